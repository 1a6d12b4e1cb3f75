/*
 * Builds, on each createView call, a new centred white text panel tagged with the room id; a tap
 * on it closes the dialog it was given, but only while that dialog is showing.
 */
package com.alsania.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Box manager ("管理") panel of the room's box menu: the title; a tap closes the dialog. */
public class BoxManagerView {
    private final Context context;
    private final DialogHelper dialog;
    private final int roomId;

    public BoxManagerView(Context context, DialogHelper dialog, int roomId) {
        this.context = context;
        this.dialog = dialog;
        this.roomId = roomId;
    }

    public View createView() {
        TextView root = new TextView(context);
        // 16dp converted to pixels and truncated to int, e.g. 48 at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setTextColor(0xFF222222);
        root.setText("宝箱管理");
        // The room id rides on the view as its tag for whoever reads it later.
        root.setTag(roomId);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        return root;
    }
}
