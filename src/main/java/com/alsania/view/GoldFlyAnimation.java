package com.alsania.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Coin flight: moves the view along a quadratic curve from (fromX, fromY) to (toX, toY) whose
 * middle bulges sideways by bend px (negative bends left).
 */
public class GoldFlyAnimation extends Animation {
    private final float fromX, toX, fromY, toY, bend;

    public GoldFlyAnimation(long duration, float fromX, float toX, float fromY, float toY, float bend) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.bend = bend;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float t, Transformation out) {
        // The control point is the midpoint pushed sideways by bend, so the path itself passes
        // only bend/2 off-centre at t = 0.5. For example, x from 0 to 200 with bend 80 passes x =
        // 140.
        float cx = (fromX + toX) / 2 + bend, cy = (fromY + toY) / 2, u = 1 - t;
        float x = u * u * fromX + 2 * u * t * cx + t * t * toX;
        float y = u * u * fromY + 2 * u * t * cy + t * t * toY;
        // t is the interpolated progress, 0 to 1. The point is an offset from the view's laid-out
        // position.
        out.getMatrix().postTranslate(x, y);
    }
}
