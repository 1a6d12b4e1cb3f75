/*
 * Builds the bundle for a post with text and one image and passes it to the SDK's shareToQzone on
 * a new background thread.
 */
package com.alsania.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QzoneShare {

    public static void share(final Activity activity, final Tencent tencent, String imgPath, String summary,
                             final IUiListener listener) {
        final Bundle params = new Bundle();
        // Only the summary and the single image path change from call to call; title, site and
        // target link are fixed strings.
        params.putInt("req_type", 1);
        params.putString("title", "淘色分享");
        params.putString("summary", summary);
        params.putString("targetUrl","https://download.example/down+.html");
        params.putString("site","来自淘色");
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(imgPath);//分享图片的URL或者本地路径
        params.putStringArrayList("imageUrl", imgUrlList);
        // The share call runs on a separate thread, so share returns before the request is made.
        new Thread(new Runnable() {

            @Override
            public void run() {
                tencent.shareToQzone(activity, params, listener);
            }
        }).start();
    }
}
