package com.alsania.ui.emoji;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.LinkedHashMap;
import java.util.Map;

/** The emoji set (code to static image url, in panel order) and the bitmaps loaded for them, by url. */
public class EmojiCache {
    public static final Map<String, String> emojiMap = new LinkedHashMap<>();
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<>(200);

    public static Bitmap getBitmap(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) bitmaps.put(url, bitmap);
    }
}
