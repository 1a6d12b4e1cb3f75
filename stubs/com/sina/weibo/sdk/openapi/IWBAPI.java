// Stand-in for the Weibo SDK's IWBAPI: the Weibo client interface of the app (registering it, sharing to Weibo).
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo, SdkListener listener);

    /** Posts message; its outcome comes to callback (the SDK hands it on from the Weibo client's result). */
    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly, WbShareCallback callback);
}
