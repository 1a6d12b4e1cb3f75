/*
 * Builds a confirmation dialog from an inflated layout with a title, content text and two buttons,
 * and shows it through a DialogHelper it owns. The constructor fills in the views and wires the
 * buttons, and createDialog must then be called to put the dialog on screen. dismiss and both
 * buttons close it through that same helper. Each button closes the dialog before calling its
 * listener, so a listener that opens another dialog does not find this one still showing.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

public class AlterDialog {
    private DialogHelper dialogHelper;
    private TextView titleText;
    private TextView contentText;
    private TextView positiveText;
    private TextView negativeText;
    private TextView durationText;

    private OnDialogButtonListener positiveListener;
    private OnDialogButtonListener negativeListener;

    private View contentView;


    public AlterDialog(Context context, String title, String content) {
        init(context, title, content);
    }

    private void init(Context context, String title, String content) {
        dialogHelper = new DialogHelper();

        // Inflated with a null parent, so the size comes from the window layout set in
        // createDialog rather than from a container.
        contentView = LayoutInflater.from(context).inflate(R.layout.my_alter_dialog_layout, null);
        titleText = (TextView) contentView.findViewById(R.id.tv_artel_title);
        contentText = (TextView) contentView.findViewById(R.id.tv_artel_content);
        negativeText = (TextView) contentView.findViewById(R.id.tv_artel_negative);
        positiveText = (TextView) contentView.findViewById(R.id.tv_artel_positive);
        durationText = (TextView) contentView.findViewById(R.id.tv_alter_pretty_duration);
        titleText.setText(title);
        contentText.setText(content);

        // A click closes the dialog even when no listener has been set; the listener is called
        // only when present.
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });

    }

    public Dialog createDialog(Context context) {
        // Centred, with a minimum width of 80% of the display width and a fixed window of 270 by
        // 180 dp converted to pixels; the last argument 0 means no window animation.
        return dialogHelper.showDialogWithAnimation(context, contentView, 0.8f, Gravity.CENTER, DensityUtils.dp2px(context, 270.0F), DensityUtils.dp2px(context, 180.0F), 0);
    }

    public void dismiss() {
        // The helper reports not showing before createDialog has run, so this does nothing until
        // the dialog is on screen.
        if (dialogHelper.isShowing()) {
            dialogHelper.dismiss();
        }
    }

    public void setPositiveListener(OnDialogButtonListener listener) {
        positiveListener = listener;
    }

    /**
     * Edits the view built in the constructor, so it works both before and after createDialog.
     */
    public void setPositiveText(String text) {
        if (positiveText != null) {
            positiveText.setText(text);
        }
    }

    public interface OnDialogButtonListener {
        void onClick();
    }

}
