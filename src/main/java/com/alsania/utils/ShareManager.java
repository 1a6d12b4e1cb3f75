/*
 * Wraps three SDKs behind one share call. The constructor fixes the platform used only by
 * isAppInstalled, while share picks its SDK from the share type alone. WeChat's send result goes
 * straight to the listener through done, whereas QQ and Weibo report later through their own
 * callbacks. After a QQ share, the hosting activity must pass its results to onActivityResult so
 * the kept Tencent instance can deliver them.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alsania.ui.share.ShareListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares to one platform (1 QQ, 2 WeChat, 3 Weibo). Share types: 1 QQ friend, 11 Qzone (QQ SDK),
 * 2 WeChat chat, 22 WeChat moments (WeChat SDK), 3 Weibo (Weibo SDK).
 */
public class ShareManager {
    private final int platform;
    private final Activity activity;
    /**
     * Null until a QQ share runs; kept for onActivityResult.
     */
    private Tencent tencent;
    /**
     * Held in a field so the listener stays referenced while QQ is in front.
     */
    private IUiListener qqListener;

    public ShareManager(int platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        // Any platform other than 1 or 2 checks the Weibo package.
        String pkg = platform == 1 ? "com.tencent.mobileqq" : platform == 2 ? "com.tencent.mm" : "com.sina.weibo";
        try {
            // A missing package makes this throw, and the catch turns that into false.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shares a link (title, text, url, image url) or, with no url, the local image at image. */
    public void share(int type, String title, String text, String url, String image, final ShareListener l) {
        try {
            if (type == 2 || type == 22) {
                WXMediaMessage msg;
                // A non-null url wins, and the image path is then ignored for WeChat.
                if (url != null) {
                    msg = new WXMediaMessage(new WXWebpageObject(url));
                } else {
                    // image is a local file path; if it can't be decoded, bm is null and the next
                    // calls throw, which the outer catch reports as a failure.
                    Bitmap bm = BitmapFactory.decodeFile(image);
                    msg = new WXMediaMessage(new WXImageObject(bm));
                    // The thumbnail is 120 px wide with its height kept in proportion; for
                    // example, 1080x1920 gives 120x213. Math.max stops a zero width from dividing
                    // by zero.
                    msg.setThumbImage(Bitmap.createScaledBitmap(bm, 120, 120 * bm.getHeight() / Math.max(1, bm.getWidth()), true));
                }
                msg.title = title;
                msg.description = text;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp gives each request its own transaction string.
                req.transaction = "share" + System.currentTimeMillis();
                req.message = msg;
                req.scene = type == 22 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // sendReq's boolean, saying whether the request was handed to WeChat, is reported
                // as the final outcome; no later WeChat result is handled here.
                done(WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId, true).sendReq(req), l);
            } else if (type == 11 || type == 1) {
                Bundle params = new Bundle();
                // QQ friend: 1 a link, 5 a local image; Qzone takes its images as a list.
                params.putInt("req_type", type == 1 && url == null ? 5 : 1);
                params.putString("title", title);
                params.putString("summary", text);
                params.putString("targetUrl", url);
                if (type == 1) {
                    // A QQ friend share takes one string: the local-path key when there is no url,
                    // a remote image url otherwise.
                    params.putString(url == null ? "imageLocalUrl" : "imageUrl", image);
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(image);
                    // Qzone gets a list holding the single image.
                    params.putStringArrayList("imageUrl", images);
                }
                qqListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        l.onShareSuccess();
                    }

                    @Override
                    public void onError(UiError error) {
                        l.onShareFail();
                    }

                    @Override
                    public void onCancel() {
                        l.onShareCancel();
                    }
                };
                // A fresh instance for each share, replacing any earlier one held for
                // onActivityResult.
                tencent = Tencent.createInstance(AppConfig.qqAppId, activity.getApplicationContext());
                if (type == 1) {
                    tencent.shareToQQ(activity, params, qqListener);
                } else {
                    tencent.shareToQzone(activity, params, qqListener);
                }
            } else {
                WeiboMultiMessage msg = new WeiboMultiMessage();
                msg.textObject = new TextObject();
                // For example, title "Hi", text "Look" and url "u" give "Hi Look u".
                msg.textObject.text = (title == null ? "" : title + " ") + text + (url == null ? "" : " " + url);
                // A local image is attached only for an image share, that is one with no url and a
                // path.
                if (url == null && image != null) {
                    msg.imageObject = new ImageObject();
                    msg.imageObject.imagePath = image;
                }
                WBAPIFactory.createWBAPI(activity).shareMessage(activity, msg, false, new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        l.onShareSuccess();
                    }

                    @Override
                    public void onError(com.sina.weibo.sdk.common.UiError error) {
                        l.onShareFail();
                    }

                    @Override
                    public void onCancel() {
                        l.onShareCancel();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from any branch ends here and is reported as a failure.
            e.printStackTrace();
            done(false, l);
        }
    }

    private static void done(boolean ok, ShareListener l) {
        // A null listener is allowed here, and the result is then dropped.
        if (l != null) {
            if (ok) {
                l.onShareSuccess();
            } else {
                l.onShareFail();
            }
        }
    }

    /** Hands the QQ SDK its result (request codes 10103/10104). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored when this instance has not yet run a QQ share.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
