/*
 * Reports a share's outcome on the UI thread. Each listener method picks a string resource and a
 * success flag and passes them to finish. runOnUiThread runs the work at once when already on the
 * activity's UI thread and posts it otherwise, so the listener may be called from any thread.
 */
package com.alsania.ui.share;

import android.app.Activity;

import com.jumei.ui.R;
import com.alsania.utils.Utils;

/** Reports a share's outcome on the sharing screen: ends its progress dialog, toasts the result, and tells the callback of a success. */
public class ShareDialog implements ShareListener {
    public interface Callback {
        void onShared();
    }

    private final Activity activity;
    private final Callback callback;

    public ShareDialog(Activity activity) {
        this(activity, null);
    }

    public ShareDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onShareSuccess() {
        finish(R.string.share_success, true);
    }

    @Override
    public void onShareFail() {
        finish(R.string.share_fail, false);
    }

    @Override
    public void onShareCancel() {
        finish(R.string.share_cancel, false);
    }

    private void finish(final int text, final boolean shared) {
        activity.runOnUiThread(() -> {
            Utils.dismissProgressDialog(activity);
            Utils.showToast(activity, text);
            // The one-argument constructor leaves callback null, so a success then only ends the
            // progress dialog and shows the toast.
            if (shared && callback != null) callback.onShared();
        });
    }
}
