/*
 * Wraps a bitmap as a Drawable whose intrinsic size is the bitmap's pixel size and which draws it
 * at the canvas origin without reading its bounds, so any scaling comes only from the canvas
 * matrix.
 */
package com.alsania.utils.zoom.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Draws a bitmap at its own size with filtering, and hands the bitmap back. */
public class FastBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap when a matrix scales it; setAlpha and setColorFilter calls land
     * on this same paint.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever pixels the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }
}
