package com.alsania.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the pictures named by the &lt;img src&gt; tags of a fly message's image HTML off the main
 * thread (cached like the message's own images); tags marked "activity" go to the second list.
 * The callback runs on the main thread.
 */
public class HtmlImageLoader {
    public interface HtmlImageCallback {
        void onImagesLoaded(ArrayList<Bitmap> images, ArrayList<Bitmap> activityImages);

        void onNoImages();
    }

    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);
    private final String html;
    private final HtmlImageCallback callback;

    public HtmlImageLoader(String html, HtmlImageCallback callback) {
        this.html = html;
        this.callback = callback;
    }

    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> images = new ArrayList<>(), activityImages = new ArrayList<>();
                File dir = new File(ShowSelfApp.getInstance().getCacheDir(), "globalMsgPic");
                dir.mkdirs();
                Matcher tag = IMG.matcher(html == null ? "" : html);
                while (tag.find()) {
                    Matcher src = SRC.matcher(tag.group());
                    Bitmap bitmap = src.find() ? Utils.loadBitmap(dir, src.group(1)) : null;
                    if (bitmap != null) {
                        (tag.group().toLowerCase().contains("activity") ? activityImages : images).add(bitmap);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (images.isEmpty() && activityImages.isEmpty()) {
                            callback.onNoImages();
                        } else {
                            callback.onImagesLoaded(images, activityImages);
                        }
                    }
                });
            }
        }).start();
    }
}
