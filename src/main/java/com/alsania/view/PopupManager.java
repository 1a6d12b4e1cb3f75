package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.SelectableItem;
import com.jumei.ui.R;

import java.util.ArrayList;

/**
 * The daily login-reward pop-up that the background service shows over any screen: the day in
 * the series, the rewards and the extra rewards (icon, count and unit), and a button to close.
 */
public class PopupManager {
    private static PopupManager instance;
    private final Context context;
    private Dialog dialog;
    private int day;
    private ArrayList<SelectableItem> rewards, extraRewards;

    private PopupManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PopupManager getInstance(Context context) {
        if (instance == null) instance = new PopupManager(context);
        return instance;
    }

    public void setRewards(int day, ArrayList<SelectableItem> rewards, ArrayList<SelectableItem> extraRewards) {
        this.day = day;
        this.rewards = rewards;
        this.extraRewards = extraRewards;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) dialog.dismiss();
        dialog = null;
    }

    /** Shows the rewards set last; cancelable lets back close it, outside a touch outside. */
    public void show(boolean cancelable, boolean outside) {
        dismiss();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(40, 40, 40, 40);
        addText(root, context.getString(R.string.popup_reward_day, day));
        addRow(root, rewards);
        if (extraRewards != null && !extraRewards.isEmpty()) {
            addText(root, context.getString(R.string.popup_reward_extra));
            addRow(root, extraRewards);
        }
        Button ok = new Button(context);
        ok.setText(R.string.popup_reward_ok);
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outside);
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    private void addText(LinearLayout parent, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        parent.addView(tv);
    }

    private void addRow(LinearLayout parent, ArrayList<SelectableItem> items) {
        if (items == null) return;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (SelectableItem item : items) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(12, 12, 12, 12);
            ImageView icon = new ImageView(context);
            if (item.icon != null) icon.setImageBitmap(item.icon);
            cell.addView(icon, new LinearLayout.LayoutParams(120, 120));
            TextView count = new TextView(context);
            count.setText("x" + item.count + item.getLabel());
            cell.addView(count);
            row.addView(cell);
        }
        parent.addView(row);
    }
}
