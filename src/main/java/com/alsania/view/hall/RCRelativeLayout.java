package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout that clips its children to rounded corners (room covers). */
public class RCRelativeLayout extends RelativeLayout {
    private final Path clip = new Path();
    private float radius;

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of 0 or less draws with no clipping.
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The path is rebuilt on every draw from the current size, so it follows resizes.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Only the children are clipped; the layout's own background is drawn before dispatchDraw.
        // Restoring keeps the clip off the drawing that follows.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
