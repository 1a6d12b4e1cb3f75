/*
 * Starts a QQ or WeChat sign-in for a screen and reports back through a single LoginCallback. The
 * caller sets the callback, calls authorize, and forwards its activity results to onActivityResult
 * so the QQ SDK can deliver the login to qqListener. Calling release clears the callback, so SDK
 * answers that arrive later are ignored.
 */
package com.alsania.ui.auth;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.auth.model.LoginResult;
import com.alsania.utils.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Third-party sign-in for one platform: 1 QQ (QQ Connect), 2 WeChat (OpenSDK auth request; its code
 * comes back through the WeChat client). Other platforms (3 Weibo, 6 one-key phone login) have no
 * sign-in SDK in the app and report an error.
 */
public class PlatformShareHelper {
    private final int platform;
    private final Activity activity;
    private LoginCallback callback;
    private Tencent tencent;
    private IWXAPI wxApi;

    /**
     * Turns the QQ SDK's answer into callback calls; each method checks callback first because
     * release may already have cleared it.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (callback == null) return;
            // A response that is not JSON becomes an empty object, so the token and open id come
            // out null and expires_in reads as 0.
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String token = json.optString("access_token", null);
            // expires_in counts seconds from now; for example, 7200 gives the current time plus
            // 7,200,000 ms. The one access token fills both token fields of the result.
            long expireTime = System.currentTimeMillis() + json.optLong("expires_in") * 1000;
            callback.onSuccess(new LoginResult(1, token, token, json.optString("openid", null), expireTime));
        }

        @Override
        public void onError(UiError error) {
            if (callback != null) callback.onError(String.valueOf(error));
        }

        @Override
        public void onCancel() {
            if (callback != null) callback.onCancel();
        }
    };

    public PlatformShareHelper(int platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void authorize() {
        if (platform == 1) {
            // The Tencent instance is kept in a field so that onActivityResult can pass it the
            // login screen's result.
            tencent = Tencent.createInstance(AppConfig.qqAppId, activity.getApplicationContext());
            tencent.login(activity, "all", qqListener);
        } else if (platform == 2) {
            wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId, true);
            if (!wxApi.isWXAppInstalled()) {
                // callback must be set before authorize, because this branch and the
                // other-platform branch call it without a null check.
                callback.onError("WeChat is not installed");
                return;
            }
            wxApi.registerApp(AppConfig.wechatAppId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            wxApi.sendReq(req);
        } else {
            callback.onError("No sign-in for platform " + platform);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ branch creates tencent, so for any other platform this method does nothing.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        callback = null;
        tencent = null;
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }
}
