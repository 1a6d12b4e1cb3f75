// Stand-in for the QQ open SDK's Tencent entry point: no QQ client here, so every share and sign-in ends as cancelled (no account).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
