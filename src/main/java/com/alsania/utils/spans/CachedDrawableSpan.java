/*
 * Positions an image span vertically against its line of text. getSize reshapes the line's font
 * metrics so the line makes room for the image, and draw translates the canvas to put the
 * drawable's bounds at the matching offset. Both read the drawable's bounds, so the bounds must be
 * set before the span is measured.
 */
package com.alsania.utils.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CachedDrawableSpan extends ImageSpan {

    // Alignments handled by this span besides the framework's ALIGN_BOTTOM and ALIGN_BASELINE
    private static final int ALIGN_TOP = 3;
    private static final int ALIGN_MIDDLE = 4;

    private WeakReference<Drawable> drawableRef;

    public CachedDrawableSpan(Drawable d) {
        this(d, ALIGN_MIDDLE);
    }

    public CachedDrawableSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * Reuses the weakly held drawable while something else still references it; once the reference
     * is cleared, it fetches getDrawable again and caches that instance.
     */
    private Drawable getCachedDrawable() {
        Drawable d = null;

        if (drawableRef != null) {
            d = drawableRef.get();
        }

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Rect rect = b.getBounds();

        float transY;
        // Offset of the image's top edge; for ALIGN_MIDDLE with top 0, bottom 50 and image height
        // 40 it is (50 - 0 - 40) / 2 = 5. Unknown alignments fall back to bottom alignment.
        switch (mVerticalAlignment) {
            case ALIGN_BOTTOM:
                transY = bottom - rect.height();
                break;

            case ALIGN_BASELINE:
                transY = y - rect.height();
                break;

            case ALIGN_MIDDLE:
                transY = top + (bottom - top - rect.height()) / 2;
                break;

            case ALIGN_TOP:
                transY = top;
                break;

            default:
                transY = bottom - rect.height();
                break;
        }

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Adjusts the font metrics to the image's height and alignment.
     *
     * @param paint      Style
     * @param text       Text
     * @param start      Start
     * @param end        End
     * @param fontMetric Font
     * @return int Width
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetric) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // fontMetric is null when only the width is wanted; fields that a case leaves unset keep
        // the caller's values.
        if (fontMetric != null) {
            Paint.FontMetrics fmPaint = paint.getFontMetrics();
            // Padding beyond ascent and beyond descent, reapplied to top and bottom so the image
            // keeps the font's extra space.
            float fontHeightAboveBaseline = fmPaint.top - fmPaint.ascent;
            float fontHeightBelowBaseline = fmPaint.bottom - fmPaint.descent;
            int imageHeight = rect.height();
            float fontHeight = fmPaint.descent - fmPaint.ascent;
            switch (mVerticalAlignment) {
                case ALIGN_BASELINE:
                    fontMetric.ascent = -imageHeight;
                    fontMetric.top = (int) (fontMetric.ascent + fontHeightAboveBaseline);
                    break;

                case ALIGN_TOP:
                    float descent = imageHeight + fmPaint.ascent;
                    fontMetric.descent = (int) descent;
                    fontMetric.bottom = (int) (descent + fontHeightBelowBaseline);
                    break;

                // With ascent -28, descent 7, top -32, bottom 8 and image height 40: baseline
                // -10.5, imageTop -30.5, imageBottom 9.5, giving ascent -30, top -34, descent 9
                // and bottom 10 after truncation.
                case ALIGN_MIDDLE:
                    float baseline = fmPaint.descent - (fontHeight / 2f);
                    float imageTop = baseline - imageHeight / 2;
                    float imageBottom = baseline + imageHeight / 2;
                    fontMetric.ascent = (int) imageTop;
                    fontMetric.top = (int) (imageTop + fontHeightAboveBaseline);
                    fontMetric.descent = (int) imageBottom;
                    fontMetric.bottom = (int) (imageBottom + fontHeightBelowBaseline);
                    break;

                // Covers ALIGN_BOTTOM and unknown alignments: the image bottom sits at the font
                // descent, so only ascent and top change.
                default:
                    baseline = fmPaint.descent - imageHeight;
                    fontMetric.ascent = (int) baseline;
                    fontMetric.top = (int) (baseline + fontHeightAboveBaseline);
                    break;
            }
        }

        // The advance width is the bounds' right edge, which equals the image width only when left
        // is 0.
        return rect.right;
    }
}
