package com.alsania.ui.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Chat previews from Html.fromHtml: keeps the spans, drops the trailing line breaks that paragraphs leave. */
public class SpannableUtils {
    public static SpannableStringBuilder buildSpannable(Spanned text) {
        SpannableStringBuilder b = new SpannableStringBuilder(text);
        int end = b.length();
        while (end > 0 && Character.isWhitespace(b.charAt(end - 1))) end--;
        return b.delete(end, b.length());
    }
}
