/*
 * Turns raw touches into zoom, pan and tap actions on the base class's image scaling. Each event
 * goes first to a pinch detector, and then to a gesture detector only when no pinch is under way.
 * Pinches and double taps call zoomTo, and drags call panBy, all starting from getScale. After
 * each event, the view tells its parent whether it may take over the drag, based on the current
 * scale.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.ImageLoader;

/** Pinch to zoom, drag to pan, double tap to zoom in or back out; a single tap goes to the listener. */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    /**
     * From scale 1, a double tap zooms to 2.5. From any scale above 1, it returns to 1.
     */
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scale compounds frame by frame: at 2 with a factor of 1.1, it becomes 2.2 around
                // the pinch focus.
                zoomTo(getScale() * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1f && !scaleDetector.isInProgress()) {
                    // The detector's distances are previous position minus current position, so
                    // negating them makes the image follow the finger.
                    panBy(-dx, -dy);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY(), 200);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once no second tap follows, so a double tap never reaches the
                // listener.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    /** Loads url through the image loader; listener shows the result. */
    public void setImageUrl(String url, ImageLoader imageLoader, ImageLoader.ImageListener listener) {
        // The view's image is not set here; only the listener receives the loaded result.
        imageLoader.get(url, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event so that it can track fingers. Skipping the gesture
        // detector mid-pinch keeps finger motion from counting as a scroll or tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed in, keep the drag from the parent (a ViewPager flips photos otherwise).
        if (getParent() != null) {
            // The 1.01 threshold lets a scale barely above 1, such as 1.005, still hand swipes to
            // the parent.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        // Claiming every event keeps the rest of each gesture coming to this view.
        return true;
    }
}
