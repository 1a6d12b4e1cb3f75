package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jumei.ui.R;

/** DialogHelper for pop-up panels: shows with explicit size and animation, or builds a dialog without showing it. */
public class PopupDialogHelper extends DialogHelper {

    public Dialog showDialog(Context context, View contentView, float minWidth, int gravity, int width, int height, int styleId) {
        return showDialogWithAnimation(context, contentView, minWidth, gravity, width, height, styleId);
    }

    /** Same layout rules as showDialogWithAnimation, but the caller shows the returned dialog. */
    public Dialog createDialog(Context context, View contentView, float minWidth, int gravity, int width, int height, int styleId) {
        // Built on the dialog style, not a default theme.
        Dialog dialog = new Dialog(context, R.style.dialog);
        // minWidth is a fraction of the screen width: 0.8 on a 1080 px screen gives at least 864
        // px.
        contentView.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * minWidth));
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(gravity);
        // A styleId of 0 keeps the style's own window animation.
        if (styleId != 0) dialog.getWindow().setWindowAnimations(styleId);
        // The window size is set only when neither width nor height is -100; otherwise the window
        // keeps its default size.
        if (width != -100 && height != -100) dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
