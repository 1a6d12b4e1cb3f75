package com.alsania.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.emoji.EmojiCache;

import android.graphics.Bitmap;

import java.util.Map;

/** Shows emoji codes in a text as their images, for the codes whose image is loaded (EmojiCache). */
public class EmojiUtils {
    private static final EmojiUtils instance = new EmojiUtils();

    public static EmojiUtils getInstance() {
        return instance;
    }

    public CharSequence replaceEmoji(String text) {
        if (text == null) return "";
        return addEmoji(new SpannableStringBuilder(text));
    }

    /** Draws the emoji codes in b as their images. */
    public SpannableStringBuilder addEmoji(SpannableStringBuilder b) {
        // The text is read once; setting spans never changes it, so the indexes stay valid.
        String text = b.toString();
        for (Map.Entry<String, String> e : EmojiCache.emojiMap.entrySet()) {
            Bitmap bitmap = EmojiCache.getBitmap(e.getValue());
            // An empty code would match at every index, so it is skipped, as are codes whose
            // bitmap is not loaded.
            if (bitmap == null || e.getKey().isEmpty()) continue;
            // Each search resumes after the previous match, so matches of one code never overlap.
            for (int i = text.indexOf(e.getKey()); i >= 0; i = text.indexOf(e.getKey(), i + e.getKey().length())) {
                b.setSpan(new ImageSpan(ShowSelfApp.getInstance(), bitmap), i, i + e.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return b;
    }
}
