/*
 * Clips each frame of the web view to a rounded rectangle with an 8dp corner radius.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** Web view clipped to rounded corners (room poster banner). */
public class CircleWebView extends X5WebView {
    private final Path clip = new Path();
    private final float radius;

    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The canvas here is in scrolled content coordinates, so the clip rect starts at the
        // scroll offset in order to cover the visible area.
        int x = getScrollX(), y = getScrollY();
        clip.addRoundRect(new RectF(x, y, x + getWidth(), y + getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting drawing after onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
