/*
 * Shows a drawable through two matrices: resetMatrix fits the image into the view and clears the
 * user matrix whenever the image, the view size or the display type changes. zoomTo and panBy then
 * post changes onto the user matrix. Each such change ends in center, which shifts the user matrix
 * so the mapped image rect stays centred or edge-to-edge, then pushes base followed by user as the
 * image matrix. getScale reads only the user matrix, so 1 means the fitted size whatever the base
 * scale is.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsania.utils.zoom.graphics.FastBitmapDrawable;

/**
 * An ImageView drawn through a Matrix: a base matrix fits the image to the view (by display
 * type), a second one holds the user's zoom and pan, kept inside the image's bounds.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * NONE keeps pixel size, FIT_TO_SCREEN scales up or down to fit, and FIT_IF_BIGGER only
     * shrinks; all three centre the image.
     */
    public enum DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    protected static final float MAX_SCALE = 4f;
    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    /**
     * One instance is rebuilt by each getDisplayMatrix call, so a matrix returned earlier changes
     * on the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer reused by getScale for reading the matrix.
     */
    private final float[] values = new float[9];
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw with the image matrix set here instead of scaling the image
        // itself.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        // Changing the type drops any zoom and pan, since resetMatrix clears the user matrix.
        resetMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new FastBitmapDrawable(bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a real size or position change refits; a plain re-layout keeps the user's zoom.
        if (changed) {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        if (suppMatrix == null) {
            return; // ImageView's constructor sets an android:src before the fields are made
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // Without a drawable, a laid-out view and a positive intrinsic size, both matrices stay
        // identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // Example: a 1080x1920 view and a 540x960 image give min(2, 2) = 2; FIT_TO_SCREEN
            // keeps 2 and translates by (0, 0), while FIT_IF_BIGGER turns it into 1 and centres it
            // with (270, 480).
            float scale = Math.min(w / dw, h / dh);
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
                scale = 1f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
        }
        setImageMatrix(getDisplayMatrix());
    }

    protected Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the user matrix after the base one, so zoom and pan work in view
        // pixels.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The user's zoom on top of the fitted size: 1 when fitted. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDisplayMatrix().mapRect(r);
        return r;
    }

    /** Zooms to scale (between 1 and MAX_SCALE) around the view point (cx, cy). */
    public void zoomTo(float scale, float cx, float cy) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        // The user matrix is scaled by the ratio, e.g. going from 2 to 3 is a factor of 1.5, and
        // postScale around (cx, cy) keeps that view point still.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, cx, cy);
        center();
    }

    /** Animates the zoom to scale over durationMs with a cubic ease-out. */
    public void zoomTo(final float scale, final float cx, final float cy, final long durationMs) {
        final float from = getScale();
        final long start = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // t runs from 0 to 1 on the uptime clock; the ease p = 1 - (1 - t)^3 gives 0.875
                // at t = 0.5, so most of the change happens early. Each frame goes through the
                // clamping zoomTo and reposts itself until t reaches 1.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) durationMs);
                float p = 1f - (1f - t) * (1f - t) * (1f - t);
                zoomTo(from + (scale - from) * p, cx, cy);
                if (t < 1f) {
                    post(this);
                }
            }
        });
    }

    public void panBy(float dx, float dy) {
        // A pan past an edge is undone by center, so the image can't be dragged off its bounds.
        suppMatrix.postTranslate(dx, dy);
        center();
    }

    /** Keeps the image centred where it is smaller than the view and its edges on screen otherwise. */
    protected void center() {
        RectF r = getBitmapRect();
        if (r == null) {
            return;
        }
        float dx = 0, dy = 0, w = getWidth(), h = getHeight();
        // Example: a view width of 1000 and an image width of 800 at left 50 give dx = 100 - 50 =
        // 50; a width of 1200 at left 30 gives dx = -30, pulling the left edge back to 0.
        if (r.width() <= w) {
            dx = (w - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < w) {
            dx = w - r.right;
        }
        if (r.height() <= h) {
            dy = (h - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < h) {
            dy = h - r.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }
}
