package com.alsania.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the images of a hall message's image HTML (its &lt;img src&gt; tags) off the main thread;
 * tags with class "activity" are the activity badges. The callback runs on the main thread.
 */
public class HtmlImageLoader {
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTIVITY = Pattern.compile("class\\s*=\\s*['\"]activity['\"]", Pattern.CASE_INSENSITIVE);
    private final String html;
    private final HtmlImageCallback callback;

    public interface HtmlImageCallback {
        void onImagesLoaded(ArrayList<Bitmap> images, ArrayList<Bitmap> activityImages);

        void onNoImages();
    }

    public HtmlImageLoader(String html, HtmlImageCallback callback) {
        this.html = html;
        this.callback = callback;
    }

    public void load() {
        new Thread(() -> {
            final ArrayList<Bitmap> images = new ArrayList<>(), activityImages = new ArrayList<>();
            Matcher tag = IMG.matcher(html == null ? "" : html);
            while (tag.find()) {
                Matcher src = SRC.matcher(tag.group());
                Bitmap bitmap = src.find() ? fetch(src.group(1)) : null;
                if (bitmap != null) (ACTIVITY.matcher(tag.group()).find() ? activityImages : images).add(bitmap);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (images.isEmpty() && activityImages.isEmpty()) callback.onNoImages();
                else callback.onImagesLoaded(images, activityImages);
            });
        }, "HtmlImageLoader").start();
    }

    private static Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
