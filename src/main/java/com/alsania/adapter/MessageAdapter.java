/*
 * Shows stored messages as screens_row cells inside a dialog and hands the tapped one to the
 * hosting service. Each row takes its picture from the section description and its two text lines
 * from the first action item's content and first button, or blanks when there are no items. A tap
 * closes the dialog and, when the context is the service, sets its push source, items and index 0
 * before possibly running the first action. The fox view is refreshed after every tap.
 */
package com.alsania.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.ActivityItem;
import com.alsania.domain.ActivitySection;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.alsania.view.FoxManager;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.List;

/**
 * The fox's stored messages (title = fox id, description = its picture, items = its actions):
 * tapping one closes the list and has the service run the message's first action.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActivitySection> messages;
    private final FoxManager fox;
    private final Dialog dialog;

    public MessageAdapter(Context context, List<ActivitySection> messages, FoxManager fox, Dialog dialog) {
        this.context = context;
        this.messages = messages;
        this.fox = fox;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // messages must be non-null from construction. There is no setter, so only the caller's
        // own edits to this list change what is shown.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.screens_row, parent, false);
        ActivitySection section = messages.get(position);
        List<ActivityItem> items = section.getItems();
        ImageLoader.getInstance(context).displayImage(section.getDescription(), (ImageView) row.findViewById(R.id.iv_screens_row));
        ((TextView) row.findViewById(R.id.tv_screens_row_title)).setText(items != null && !items.isEmpty() ? items.get(0).getContent() : "");
        ((TextView) row.findViewById(R.id.tv_screens_row_text)).setText(items != null && !items.isEmpty() ? items.get(0).getFirstButton() : "");
        row.setOnClickListener(v -> {
            dialog.dismiss();
            // Runs only when the adapter was built with a ShowselfService as its context and the
            // message has at least one action; otherwise the tap just closes the dialog and
            // refreshes.
            if (context instanceof ShowselfService && items != null && !items.isEmpty()) {
                ShowselfService service = (ShowselfService) context;
                // Source, items and index are all set before executeAction is called.
                service.setPushFrom(section.getTitle());
                service.setPushItems(items);
                service.setPushIndex(0);
                // A first action whose type parses to 3 is handed to the service but not executed
                // here.
                if (Utils.parseInt(items.get(0).getActionType()) != 3) service.executeAction(items.get(0));
            }
            // Runs after every tap, including those that skipped the service branch.
            fox.refresh();
        });
        return row;
    }
}
