/*
 * Keeps one process-wide instance holding the application context and the last rewards passed to
 * setRewards, which show reads to build the window's views in code. show first dismisses any
 * earlier dialog from this instance, then lays out a title with the day, a row of reward cells, an
 * optional extra section and an OK button. It opens the new dialog as an overlay window so that it
 * can appear without an activity.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.SelectableItem;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating pop-up (an overlay window, so a service can show it) with the daily sign-in rewards:
 * the day, each reward's icon and amount, then any extra rewards.
 */
public class PopupManager {
    /**
     * Created once by getInstance; later calls ignore the context they pass.
     */
    private static PopupManager instance;
    private final Context context;
    private Dialog dialog;
    private int day;
    private ArrayList<SelectableItem> rewards;
    private ArrayList<SelectableItem> extraRewards;

    private PopupManager(Context context) {
        this.context = context;
    }

    public static synchronized PopupManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to whichever activity or
            // service called first.
            instance = new PopupManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only stores the values, which are read when show runs, so this call has to come first.
     */
    public void setRewards(int day, ArrayList<SelectableItem> rewards, ArrayList<SelectableItem> extraRewards) {
        this.day = day;
        this.rewards = rewards;
        this.extraRewards = extraRewards;
    }

    public void show(boolean cancelable, boolean cancelOnTouchOutside) {
        // Replacing any open dialog keeps at most one reward pop-up from this manager on screen.
        dismiss();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(text(context.getString(R.string.popup_reward_title, day)));
        addRow(root, rewards);
        // The extra heading and row appear only for a non-empty list; a null main list leaves just
        // the title and the button.
        if (extraRewards != null && !extraRewards.isEmpty()) {
            root.addView(text(context.getString(R.string.popup_reward_extra)));
            addRow(root, extraRewards);
        }
        Button ok = new Button(context);
        ok.setText(R.string.popup_reward_ok);
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Overlay windows need the draw-over-other-apps permission; API 26 and up use
        // TYPE_APPLICATION_OVERLAY, while older versions use TYPE_SYSTEM_ALERT.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    private void addRow(LinearLayout root, List<SelectableItem> items) {
        if (items == null) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        for (SelectableItem item : items) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            // A missing icon still takes its 48dp square, which keeps the cells aligned.
            if (item.icon != null) {
                icon.setImageBitmap(item.icon);
            }
            cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            // Shows the count followed by the label, e.g. a count of 5 and the label coins give
            // x5coins.
            cell.addView(text("x" + item.count + item.getLabel()));
            // Zero width with weight 1 splits the row equally between the cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private TextView text(String s) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    private int dp(int value) {
        // Truncates, e.g. 48dp at density 2.75 is 132 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
