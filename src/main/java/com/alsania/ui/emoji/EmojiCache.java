package com.alsania.ui.emoji;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.alsania.net.HttpHelper;
import com.alsania.ui.chat.ChatLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The emoji set (code to static image url, in panel order) and the bitmaps loaded for them, by url. */
public class EmojiCache {
    public static final Map<String, String> emojiMap = new LinkedHashMap<>();
    /**
     * Holds up to 200 bitmaps by entry count, since sizeOf is not overridden, and evicts the least
     * recently used.
     */
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<>(200);
    private static String loadedUrl;

    public static Bitmap getBitmap(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) bitmaps.put(url, bitmap);
    }

    /**
     * Takes the emoji set from the emoji resource the room config names (emoji_rs_url: its data is a
     * list of {code, url, static_url}) unless that set is held already, then loads its images. Call
     * off the main thread; the set changes on the main thread.
     */
    public static void load(String url) {
        // The same url is fetched only once. loadedUrl is set only after a successful parse, so a
        // failed load is retried on the next call.
        if (TextUtils.isEmpty(url) || url.equals(loadedUrl)) return;
        try {
            JSONArray list = new JSONObject(HttpHelper.sendGet(url)).getJSONArray("data");
            Map<String, String> set = new LinkedHashMap<>();
            for (int i = 0; i < list.length(); i++) {
                // Only code and static_url are kept. A duplicate code keeps the last url but its
                // first panel position.
                set.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i).getString("static_url"));
            }
            loadedUrl = url;
            // The set is swapped on the main thread, where emojiMap is read.
            new Handler(Looper.getMainLooper()).post(() -> {
                emojiMap.clear();
                emojiMap.putAll(set);
                // Joining all codes into one string makes ChatLoader preload every image in the
                // new set.
                ChatLoader.load(TextUtils.join("", set.keySet()), null);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
