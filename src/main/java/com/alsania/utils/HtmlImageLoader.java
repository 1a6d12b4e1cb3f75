/*
 * Scans the HTML for img tags on a new thread started by load, downloads and decodes each src, and
 * sorts the bitmaps into two lists. When the scan ends, one callback is posted through a
 * main-looper Handler. The constructor only stores the HTML and the callback. Each load call
 * starts its own thread and posts its own result.
 */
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
 * Loads the pictures named by the &lt;img src&gt; tags of a fly message's image HTML off the main
 * thread; tags marked "activity" go to the second list.
 * The callback runs on the main thread.
 */
public class HtmlImageLoader {
    public interface HtmlImageCallback {
        void onImagesLoaded(ArrayList<Bitmap> images, ArrayList<Bitmap> activityImages);

        void onNoImages();
    }

    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the quoted value up to the first quote, so an unquoted src is not matched; for
     * example <img class="activity" src='a.png'> gives "a.png".
     */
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
                // The lists are final so the posted runnable can read them; the worker has stopped
                // filling them by the time it posts.
                final ArrayList<Bitmap> images = new ArrayList<>(), activityImages = new ArrayList<>();
                // Null HTML is scanned as empty, so it ends in onNoImages.
                Matcher tag = IMG.matcher(html == null ? "" : html);
                while (tag.find()) {
                    Matcher src = SRC.matcher(tag.group());
                    Bitmap bitmap = null;
                    // A tag without src yields a null stream, which try-with-resources skips
                    // closing; a bad URL, a network error or a decode failure is logged and that
                    // tag is skipped.
                    try (InputStream in = src.find() ? new URL(src.group(1)).openStream() : null) {
                        bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // "activity" anywhere in the lower-cased tag text counts, the URL included.
                    if (bitmap != null) {
                        (tag.group().toLowerCase().contains("activity") ? activityImages : images).add(bitmap);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Two empty lists never reach onImagesLoaded.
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
