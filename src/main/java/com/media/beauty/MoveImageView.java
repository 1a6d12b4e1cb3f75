/*
 * Lets the user drag this image view inside a fixed screen area, keeping it within bounds, and
 * reports where it ended up as fractions of that area. On a touch down it records the raw touch
 * point and notifies the listener. Each move shifts the layout by the distance since the previous
 * event, clamps the new bounds and records the point again. On release it passes the last computed
 * fractions and the width scale to the listener. Call setViewSize before dragging, because
 * clamping uses the size it stores.
 */
package com.media.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveImageView extends ImageView {
    private int touchX = 0;
    private int touchY = 0;
    private int viewWidth;
    private int viewHeight;
    private float fractionX;
    private float fractionY;
    private float scaleX;
    private float scaleY;
    private TouchListener touchListener;

    /**
     * Bounds of the drag area. setViewSize divides by them when it is called, so set them before
     * calling it.
     */
    public int screenWidth = 720;
    public int screenHeight = 1280;

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;

        // For example, w = 360 with screenWidth 720 gives scaleX 0.5.
        scaleX = (float)w / screenWidth;
        scaleY = (float)h / screenHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();

                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The offset is measured from the previous event, not from the down point, because
                // touchX and touchY are reset after every move.
                int x = (int) event.getRawX() - touchX;
                int y = (int) event.getRawY() - touchY;
                int left = getLeft() + x;
                int right = getRight() + x;
                int top = getTop() + y;
                int bottom = getBottom() + y;

                // For example, left -10 with viewWidth 100 becomes left 0 and right 100. The right
                // check runs after the left check, so if the view is wider than the area, the
                // right edge wins and left goes negative.
                if (left < 0) {
                    left = 0;
                    right = left + viewWidth;
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - viewWidth;
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + viewHeight;
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - viewHeight;
                }

                layout(left, top, right, bottom);
                // Uses the clamped left and top. For example, left 180 / 720 gives 0.25.
                fractionX = (float)left / screenWidth;
                fractionY = (float)top / screenHeight;

                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchListener != null) {
                    // The fractions come from the last move, so a tap without any movement reports
                    // the previous values (0 at first). scaleY is passed as 0 and advance as 0.8.
                    touchListener.onTouchUp(fractionX, fractionY, scaleX, 0, 0.8f);
                }
                break;
            }
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public void setTouchEvent(TouchListener listener) {
        touchListener = listener;
    }

    public interface TouchListener {
        void onTouchDown();
        void onTouchUp(float fractionX, float fractionY, float scaleX, float scaleY, float advance);
    }
}
