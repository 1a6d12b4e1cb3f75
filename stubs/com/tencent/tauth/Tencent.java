// Stand-in for the QQ open SDK's Tencent entry point: no QQ client here, so sign-in ends as cancelled and a share (QQ friend or Qzone) reports the error that a missing QQ account gives.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** The QQ SDK's code of an unknown error, which a share with no account signed in ends in. */
    static final int ERROR_UNKNOWN = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNKNOWN, "No QQ account signed in", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
