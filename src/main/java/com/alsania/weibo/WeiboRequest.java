/*
 * Runs each Weibo API call on its own new thread: it reads the signed-in user from ConfigManager,
 * encodes the parameters, sends them as a GET query or a POST form body, and passes the reply text
 * or a WeiboException to the callback. Both callback methods run on that background thread, so any
 * UI work in them has to be posted to the main thread.
 */
package com.alsania.weibo;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One Weibo REST call, form-encoded with the user's OAuth2 token, answered on a background thread. */
public class WeiboRequest {
    public interface RequestCallback {
        void onRequestError(WeiboException e);

        void onRequestSuccess(String result);
    }

    private final ConfigManager manager;

    public WeiboRequest(ConfigManager manager) {
        this.manager = manager;
    }

    public void request(Context context, final String url, final RequestParams params, final String method, final RequestCallback callback) {
        new Thread(() -> {
            try {
                WeiboUserInfo user = manager.getUserInfo();
                String query = params.encode();
                // Any method other than POST, in any letter case, is sent as a GET.
                boolean post = "POST".equalsIgnoreCase(method);
                HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
                conn.setRequestMethod(post ? "POST" : "GET");
                // With no signed-in user the call goes out without an Authorization header.
                if (user != null) conn.setRequestProperty("Authorization", "OAuth2 " + user.getAccessToken());
                if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                }
                int code = conn.getResponseCode();
                // Replies with status 400 or above are read from the error stream, which can be
                // null, hence the null check below.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    in.close();
                }
                String body = buf.toString("UTF-8");
                if (code >= 400) {
                    // An error body such as {"error":"x","error_code":5} becomes
                    // WeiboException("x", 5); an empty body gives "HTTP <code>" with code 0.
                    JSONObject err = new JSONObject(body.isEmpty() ? "{}" : body);
                    callback.onRequestError(new WeiboException(err.optString("error", "HTTP " + code), err.optInt("error_code")));
                } else {
                    callback.onRequestSuccess(body);
                }
            } catch (Exception e) {
                // Transport failures, or an error body that is not JSON, arrive here with code 0,
                // and a null message becomes the text "null"; an exception thrown inside
                // onRequestSuccess is also reported through onRequestError.
                callback.onRequestError(e instanceof WeiboException ? (WeiboException) e : new WeiboException(String.valueOf(e.getMessage()), 0));
            }
        }).start();
    }
}
