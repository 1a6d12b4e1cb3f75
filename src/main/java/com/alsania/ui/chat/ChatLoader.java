/*
 * Prepares chat text that holds emoji codes. load fetches, on a background thread, the images of
 * codes in a message that EmojiCache lacks, then calls back on the main thread so the caller can
 * render. canHandle and containsSpans decide whether a message needs styled handling.
 * appendStyledText adds coloured, sized text with its codes replaced through EmojiUtils. All of
 * them read EmojiCache.emojiMap, which is keyed by code with the image source as value.
 */
package com.alsania.ui.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.emoji.EmojiCache;
import com.alsania.utils.EmojiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Chat text with emoji codes: loads the emoji images a message needs before it is shown, and styles text that holds codes. */
public class ChatLoader {
    public interface ChatLoadCallback {
        void onLoaded();
    }

    /**
     * Matches a tag opening: "<b>" and "</font>" match, but "a < b" does not, since a letter or
     * slash must follow the bracket.
     */
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z/][^>]*>");
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Loads the images of the emoji codes in content that are not cached yet, then calls back on the main thread. */
    public static void load(final String content, final ChatLoadCallback callback) {
        main.post(() -> {
        // Copied on the main thread so the worker iterates a snapshot rather than the live map.
        final Map<String, String> emojis = new HashMap<>(EmojiCache.emojiMap);
        new Thread(() -> {
            if (content != null) {
                for (Map.Entry<String, String> e : emojis.entrySet()) {
                    // Empty codes are skipped because every string contains the empty string, and
                    // images already cached are not fetched again.
                    if (e.getKey().isEmpty() || !content.contains(e.getKey()) || EmojiCache.getBitmap(e.getValue()) != null) continue;
                    try {
                        // This get blocks until the image arrives, which is why it runs off the
                        // main thread.
                        Bitmap b = Glide.with(ShowSelfApp.getInstance()).asBitmap().load(e.getValue()).submit().get();
                        EmojiCache.putBitmap(e.getValue(), b);
                    } catch (Exception ignored) {
                    }
                }
            }
            // The callback runs even when content is null or some images failed.
            if (callback != null) main.post(callback::onLoaded);
        }).start();
        });
    }

    /** True when the text holds an emoji code. */
    public static boolean canHandle(String text) {
        if (TextUtils.isEmpty(text)) return false;
        for (String code : EmojiCache.emojiMap.keySet()) {
            if (!code.isEmpty() && text.contains(code)) return true;
        }
        return false;
    }

    /** Appends text in the colour and size (dp), its emoji codes drawn as their images. */
    public static void appendStyledText(String text, SpannableStringBuilder builder, String color, int fontSize) {
        // The spans cover only the appended part, from the old length to the new one.
        int start = builder.length();
        builder.append(EmojiUtils.getInstance().replaceEmoji(text));
        // Color.parseColor throws on a colour string it cannot parse.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(fontSize, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** True when the message is HTML markup (styled text or images) or holds emoji codes, rather than plain text. */
    public static boolean containsSpans(String content) {
        return content != null && (TAG.matcher(content).find() || canHandle(content));
    }
}
