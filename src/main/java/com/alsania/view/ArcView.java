/*
 * Draws a countdown pie wedge in a 36dp square. start(duration) advances the wedge's start angle
 * every 500 ms through a Handler loop, and onDraw draws a sweep that shrinks from a full disc as
 * that angle moves from -90 toward 270. When the next step would reach 270, the angle resets, the
 * loop ends and the OnFinishListener runs; stop and reset cancel the loop without calling it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

public class ArcView extends View {
    public float startAngle = -90f;
    private RectF arcBounds = null;
    private Paint paint = null;
    private OnFinishListener listener = null;
    private float angleStep = 0f;
    private boolean animating = false;
    private final int frameDelay = 500;
    /**
     * Ticks use message code 100, and each tick that continues posts the next one 500 ms later.
     * start and reset remove any pending tick first, so only one chain runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (animating) {
                    if (startAngle + angleStep < 270f) {
                        startAngle += angleStep;
                        invalidate();
                        handler.sendEmptyMessageDelayed(100, frameDelay);
                    } else {
                        startAngle = -90f;
                        invalidate();
                        animating = false;
                        if (listener != null)
                            listener.onFinish();
                    }
                }
            }
        }
    };

    public ArcView(Context context) {
        super(context);
        initView();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    void initView() {
        if (paint == null)
            paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(
                R.color.twentyFivePercentWhite));
        if (arcBounds == null)
            arcBounds = new RectF(0, 0,
                    DensityUtils.dp2px(getContext(), 36f),
                    DensityUtils.dp2px(getContext(), 36f));
        angleStep = 0f;
        startAngle = -90.0f;
        animating = false;
    }

    public void start(long duration, final OnFinishListener listener) {
        this.listener = listener;
        // Example: 3000 ms gives 6 steps of 60°, so five ticks move the angle from -90 through -30
        // up to 210, and the sixth tick at 3000 ms finishes. A duration of 0 gives an infinite
        // step, so the first tick finishes.
        float stepCount = duration / (float) frameDelay;
        angleStep = 360.0f / stepCount;

        animating = true;
        startAngle = -90.0f;
        handler.removeMessages(100);
        invalidate();
        handler.sendEmptyMessageDelayed(100, frameDelay);
    }

    public void reset() {
        handler.removeMessages(100);
        animating = false;
        startAngle = -90.0f;
        invalidate();
    }

    /**
     * Unlike reset, this leaves the wedge frozen where it is and does not redraw.
     */
    public void stop() {
        handler.removeMessages(100);
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float angle = 0f;
        // The sweep is 360 minus how far the start has moved from -90: a full disc at -90, a 60°
        // wedge at 210.
        angle = 360 - Math.abs(startAngle + 90);
        canvas.drawArc(arcBounds, startAngle, angle, true, paint);
    }

    /**
     * set paint color
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
