/*
 * Shows dialogs the same way as DialogHelper, but with the transparent dialog theme, and it does
 * not let a failure in show escape. It declares its own private dialog, content view and setting
 * fields, separate from those in DialogHelper, so every overridden method here works on the dialog
 * made by this class's showDialogWithAnimation. The inherited showReusingDialog and
 * showDialogWithStyle fill DialogHelper's own fields, which isShowing, dismiss and cancel here do
 * not read.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.jumei.ui.R;

public class TransparentDialogHelper extends DialogHelper {

    private Dialog dialog;

    private View contentView;

    private boolean touchOutsideCancel = true;

    private boolean cancelable = false;

    private DialogInterface.OnCancelListener cancelListener;

    @Override
    public Dialog showDialog(Context context, View contentView, float minWidth, int gravity) {

        // Passing -100 for both width and height keeps the window's own layout size.
        return showDialogWithAnimation(context, contentView, minWidth, gravity, -100, -100, 0);
    }

    @Override
    public Dialog showDialog(Context context, View contentView, float minWidth, int gravity, int styleId) {

        return showDialogWithAnimation(context, contentView, minWidth, gravity, -100, -100, styleId);
    }

    @Override
    public Dialog showDialogWithAnimation(Context context, View contentView, float minWidth, int gravity, int width,
            int height, int styleId) {

        this.contentView = contentView;
        this.dialog = new Dialog(context, R.style.dialog_transparent);
        dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            this.dialog.setOnCancelListener(cancelListener);
        }

        WindowManager manager = this.dialog.getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        int w = display.getWidth();

        // The minimum width is a fraction of the display width; for example, 0.5 on a 720 px
        // display gives 360 px.
        contentView.setMinimumWidth((int) (w * minWidth));

        this.dialog.setContentView(contentView);

        this.dialog.getWindow().setGravity(gravity);

        if (styleId != 0)
            this.dialog.getWindow().setWindowAnimations(styleId);

        // A fixed size applies only when neither value is -100.
        if (width != -100 && height != -100) {
            this.dialog.getWindow().setLayout(width, height);
        }

        this.dialog.setCanceledOnTouchOutside(touchOutsideCancel);
        // An exception from show is swallowed and the dialog is still returned, so the returned
        // dialog may not be on screen; isShowing reports whether it is.
        try {

            this.dialog.show();
        } catch (Exception e) {

        }
        return dialog;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {

        // Must follow showDialogWithAnimation, because the dialog field is used directly here.
        this.dialog.setOnDismissListener(listener);
    }

    @Override
    public void setTouchOutsideCancel(boolean touchOutsideCancel) {

        this.touchOutsideCancel = touchOutsideCancel;
    }

    @Override
    public boolean isShowing() {

        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void dismiss() {

        // Same precondition as setOnDismissListener: a dialog must already have been created by
        // this class.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {

        this.cancelable = cancelable;
    }

    @Override
    public void cancel() {

        // Unlike dismiss, this calls cancel, so any cancel listener on the dialog runs as well.
        if (this.dialog.isShowing()) {
            this.dialog.cancel();
        }
    }

    @Override
    public View getContentView() {

        return this.contentView;
    }
}
