package com.alsania.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jumei.ui.R;

/**
 * Guard ("守护") panel of the room's box menu: the guard title; a tap closes the dialog. The
 * guard store itself is ShowPropPanel, opened through the box menu's go-to action.
 */
public class WardDialogView {
    private final Context context;
    private final DialogHelper dialog;
    private final int roomId;

    public WardDialogView(Context context, DialogHelper dialog, int roomId) {
        this.context = context;
        this.dialog = dialog;
        this.roomId = roomId;
    }

    public View createView() {
        // Inflated with no parent, so the layout_* attributes of the xml root apply only once it
        // is added to a parent.
        View root = View.inflate(context, R.layout.show_ward_dialog, null);
        ((TextView) root.findViewById(R.id.tv_title)).setText("守护");
        // The root carries roomId, as an Integer, in its tag.
        root.setTag(roomId);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a tap after dismissal a no-op.
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        return root;
    }
}
