package com.alsania.ui.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alsania.utils.EmojiUtils;

/** Chat previews from Html.fromHtml: keeps the spans, draws the emoji codes as their images, drops the trailing line breaks that paragraphs leave. */
public class SpannableUtils {
    public static SpannableStringBuilder buildSpannable(Spanned text) {
        SpannableStringBuilder b = EmojiUtils.getInstance().addEmoji(new SpannableStringBuilder(text));
        int end = b.length();
        while (end > 0 && Character.isWhitespace(b.charAt(end - 1))) end--;
        return b.delete(end, b.length());
    }
}
