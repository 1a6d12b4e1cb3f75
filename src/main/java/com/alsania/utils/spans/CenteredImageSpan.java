/*
 * Draws a drawable centered on the vertical middle of the surrounding text. getSize records the
 * line's metrics and text height but leaves the metrics unchanged, so the line is not enlarged for
 * the image.
 */
package com.alsania.utils.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    private static final char[] ELLIPSIS = new char[]{'\u2026'};
    private static final char[] TWO_DOT_LEADER = new char[]{'\u2025'};
    private Paint.FontMetricsInt fontMetrics;
    private boolean isMeasured = false;
    private int textHeight = 0;

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    private Drawable resolveDrawable() {
        Drawable drawable = getDrawable();
        if (textHeight == 0) {
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = resolveDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        int transY;
        // Center the drawable on the middle of the text around the baseline
        transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // With baseline y 100, ascent -28, descent 7 and bounds bottom 40: (7 - 28) / 2 truncates
        // to -10, and subtracting 20 gives an offset of 70, so the image spans 70 to 110.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        if (fm != null) {
            fontMetrics = fm;
            textHeight = fm.descent - fm.ascent;//计算文本高度
        }
        // The width is the bounds' right edge.
        return resolveDrawable().getBounds().right;
    }
}
