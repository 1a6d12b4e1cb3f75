/*
 * Builds and shows a confirm dialog with an optional title, an optional left button and a right
 * button, and reports which button was pressed. The constructor sets up the DialogHelper once.
 * Each showDialog call inflates a fresh layout and rebinds the view fields. Both buttons send
 * their clicks to onClick, which dismisses the dialog and then calls the callback.
 */
package com.alsania.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.view.DialogHelper;

/**
 * 带可选标题和左右按钮的提示dialog
 */

public class ConfirmDialogHelper implements View.OnClickListener {
    private Context context;
    private DialogHelper dialog;
    private UserActionCallback callback;
    private TextView noteView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private View centralLine;

    /**
     * The cancelable flag drives both setCancelable and setTouchOutsideCancel on the DialogHelper.
     */
    public ConfirmDialogHelper(Context context, UserActionCallback callback, boolean cancelable) {
        this.context = context;
        this.callback = callback;
        dialog = new DialogHelper();
        dialog.setCancelable(cancelable);
        dialog.setTouchOutsideCancel(cancelable);
    }


    public Dialog showDialog(String title, String note, String left, int leftColor, String right, int rightColor) {
        View contentView = View.inflate(context, R.layout.custom_notice_dialog, null);
        noteView = (TextView) contentView.findViewById(R.id.tv_custom_notice_dialog_note);
        titleView = (TextView) contentView.findViewById(R.id.tv_custom_notice_dialog_title);
        leftButton = (Button) contentView.findViewById(R.id.btn_custom_notice_dialog_left);
        rightButton = (Button) contentView.findViewById(R.id.btn_custom_notice_dialog_right);
        centralLine = contentView.findViewById(R.id.central_line);

        // 下面的处理是为了在没有标题的时候, 调整文字的布局。
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noteView.getLayoutParams();
        // Without a title, the note gets a top margin from DensityUtils.dp2px for 20 and a larger
        // 17 dp text size to fill the freed space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            lp.topMargin = DensityUtils.dp2px(context, 20f);
            noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        } else {
            titleView.setText(title);
        }
        noteView.setText(note);


        // An empty left label hides the left button together with the divider line, leaving only
        // the right button, which is always shown and always wired to onClick.
        if (TextUtils.isEmpty(left)) {
            leftButton.setVisibility(View.GONE);
            centralLine.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            centralLine.setVisibility(View.VISIBLE);

            leftButton.setText(left);
            leftButton.setTextColor(leftColor);
            leftButton.setOnClickListener(this);
        }

        rightButton.setText(right);
        rightButton.setTextColor(rightColor);
        rightButton.setOnClickListener(this);

        // The dialog fills the width, wraps its height, sits centered and uses the given animation
        // style.
        return dialog.showDialogWithAnimation(context, contentView, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    @Override
    public void onClick(View view) {
        boolean confirmed;
        // Only the right button counts as confirmation; the left button, or any other view, yields
        // false.
        switch (view.getId()) {
            case R.id.btn_custom_notice_dialog_right:
                confirmed = true;
                break;
            default:
                confirmed = false;
                break;
        }
        // Dismissal happens whether or not a callback was supplied, and it happens before the
        // callback runs.
        dialog.dismiss();
        if (callback != null) {
            callback.userAction(confirmed);
        }
    }
}
