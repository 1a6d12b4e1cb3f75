/*
 * Creates, configures and shows one Android Dialog at a time around a caller's content view, and
 * keeps it so that isShowing, dismiss, cancel and setOnDismissListener act on it later. The show
 * methods share the same steps: apply the cancel settings, set a minimum width as a fraction of
 * the display width, set gravity, an optional window animation and an optional fixed size, then
 * show. Settings from setCancelable and setTouchOutsideCancel are read only while a dialog is
 * being built, so they must be set before the show call. Every show method except
 * showReusingDialog creates a new Dialog and replaces the one held.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.jumei.ui.R;

public class DialogHelper {

	private Dialog dialog;

	private View contentView;

	private boolean touchOutsideCancel = true;

	/**
	 * With the default false, the back key does not cancel the dialog unless setCancelable(true)
	 * is called before showing.
	 */
	private boolean cancelable = false;

	private DialogInterface.OnCancelListener cancelListener;

	public Dialog showDialog(Context context, View contentView, float minWidth,
			int gravity) {

		// Passing -100 for both width and height tells showDialogWithAnimation to keep the
		// window's own layout size.
		return showDialogWithAnimation(context, contentView, minWidth, gravity,
				-100, -100, 0);
	}

	public Dialog showDialog(Context context, View contentView, float minWidth,
			int gravity, int styleId) {

		return showDialogWithAnimation(context, contentView, minWidth, gravity,
				-100, -100, styleId);
	}

	public Dialog showDialogWithAnimation(Context context, View contentView,
			float minWidth, int gravity, int width, int height, int styleId) {

		this.contentView = contentView;
		this.dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(cancelable);
		if (cancelListener != null) {
			this.dialog.setOnCancelListener(cancelListener);
		}

		WindowManager manager = this.dialog.getWindow().getWindowManager();
		Display display = manager.getDefaultDisplay();
		int w = display.getWidth();

		// minWidth is a fraction of the display width in pixels; for example, 0.8 on a 1080 px
		// wide display gives a minimum of 864 px.
		contentView.setMinimumWidth((int) (w * minWidth));

		this.dialog.setContentView(contentView);

		this.dialog.getWindow().setGravity(gravity);

		// A styleId of 0 leaves the theme's default window animation in place.
		if (styleId != 0)
			this.dialog.getWindow().setWindowAnimations(styleId);

		// Both values must differ from -100 for a fixed size; if either one is -100, the layout is
		// left unchanged.
		if (width != -100 && height != -100) {
			this.dialog.getWindow().setLayout(width, height);
		}

		this.dialog.setCanceledOnTouchOutside(touchOutsideCancel);

		this.dialog.show();

		return dialog;
	}

	public Dialog showDialogWithStyle(Context context, View contentView,
			float minWidth, int gravity, int width, int height, int styleId,
			int dialogStyle) {

		this.contentView = contentView;
		// dialogStyle takes the place of the fixed theme that the other show methods use.
		this.dialog = new Dialog(context, dialogStyle);
		dialog.setCancelable(cancelable);
		if (cancelListener != null) {
			this.dialog.setOnCancelListener(cancelListener);
		}

		WindowManager manager = this.dialog.getWindow().getWindowManager();
		Display display = manager.getDefaultDisplay();
		int w = display.getWidth();

		contentView.setMinimumWidth((int) (w * minWidth));

		this.dialog.setContentView(contentView);

		this.dialog.getWindow().setGravity(gravity);

		if (styleId != 0)
			this.dialog.getWindow().setWindowAnimations(styleId);

		if (width != -100 && height != -100) {
			this.dialog.getWindow().setLayout(width, height);
		}

		this.dialog.setCanceledOnTouchOutside(touchOutsideCancel);

		this.dialog.show();

		return dialog;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		// This is ignored before any dialog exists, and it applies only to the current dialog; the
		// next show call makes a new dialog without the listener.
		if (dialog != null)
			this.dialog.setOnDismissListener(listener);
	}

	public void setTouchOutsideCancel(boolean touchOutsideCancel) {
		this.touchOutsideCancel = touchOutsideCancel;
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public Dialog showReusingDialog(Context context, View contentView,
			float minWidth, int gravity, int width, int height, int styleId) {
		this.contentView = contentView;
		// A Dialog is created only on the first call; later calls put the new content view and
		// settings on the same instance.
		if (this.dialog == null)
			this.dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(cancelable);
		if (cancelListener != null) {
			this.dialog.setOnCancelListener(cancelListener);
		}

		WindowManager manager = this.dialog.getWindow().getWindowManager();
		Display display = manager.getDefaultDisplay();
		int w = display.getWidth();

		contentView.setMinimumWidth((int) (w * minWidth));

		this.dialog.setContentView(contentView);

		this.dialog.getWindow().setGravity(gravity);

		if (styleId != 0)
			this.dialog.getWindow().setWindowAnimations(styleId);

		if (width != -100 && height != -100) {
			this.dialog.getWindow().setLayout(width, height);
		}

		this.dialog.setCanceledOnTouchOutside(touchOutsideCancel);

		this.dialog.show();

		return dialog;
	}

	public void dismiss() {
		// Must follow a show call, because the dialog field is used directly here.
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void cancel() {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.cancel();
		}
	}

	public View getContentView() {
		return this.contentView;
	}
}
