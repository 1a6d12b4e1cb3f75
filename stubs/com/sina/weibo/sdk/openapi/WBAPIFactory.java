// Stand-in for the Weibo SDK's WBAPIFactory: no Weibo client here, so registering the app fails.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return (ctx, authInfo, listener) -> listener.onInitFailure(new Exception("Weibo SDK not present"));
    }
}
