// Stand-in for the Weibo SDK's WBAPIFactory: no Weibo client or account here, so registering the app fails and a share reports the error that a missing account gives.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context ctx, AuthInfo authInfo, SdkListener listener) {
                listener.onInitFailure(new Exception("Weibo SDK not present"));
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly, WbShareCallback callback) {
                callback.onError(new UiError(-1, "No Weibo account signed in", null));
            }
        };
    }
}
