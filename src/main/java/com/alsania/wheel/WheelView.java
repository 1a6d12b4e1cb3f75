/*
 * The adapter supplies the item count and texts, current holds the selected index, and dragOffset
 * shifts every row by the pixels dragged so far. On release the offset is rounded to whole rows
 * and passed to setCurrentItem, which clamps the index and notifies listeners only when it
 * changes. setViewAdapter resets the selection to 0 without notifying.
 */
package com.alsania.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows with the current item in the middle band;
 * dragging scrolls the items, releasing snaps to the nearest one and reports the change.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    /**
     * Must be positive, since both the row height and the measured height scale with it.
     */
    private int visibleItems = 5;
    private int current;
    /**
     * dragOffset is in pixels, positive when the finger moved down, and is cleared on release;
     * lastY is the previous touch y.
     */
    private float dragOffset, lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(0xFFCCCCCC);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        current = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        // Clamps into range: with 5 items, 7 becomes 4 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != current) {
            int old = current;
            current = index;
            for (OnWheelChangedListener l : listeners) l.onChanged(this, old, index);
        }
        invalidate();
    }

    private float itemHeight() {
        // Example: a height of 300 with 5 visible rows gives 60 per row; before layout, when the
        // height is 0, it falls back to twice the text size, the same row height onMeasure asks
        // for.
        return getHeight() > 0 ? getHeight() / (float) visibleItems : paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two text heights per visible row, e.g. 48px text and 5 rows gives 480, then
        // fits it to the parent's spec.
        int h = resolveSize((int) (paint.getTextSize() * 2 * visibleItems), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) return;
        float ih = itemHeight(), mid = getHeight() / 2f;
        canvas.drawLine(0, mid - ih / 2, getWidth(), mid - ih / 2, linePaint);
        canvas.drawLine(0, mid + ih / 2, getWidth(), mid + ih / 2, linePaint);
        // ascent is negative and descent positive, so this offset centres the glyphs vertically on
        // each row's y.
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // Example: row height 60, mid 150, current 2, row 4 and drag -30 give 150 + 120 - 30 =
            // 240.
            float y = mid + (i - current) * ih + dragOffset;
            if (y < -ih || y > getHeight() + ih) continue;
            float d = Math.min(1f, Math.abs(y - mid) / (getHeight() / 2f));
            paint.setColor(i == current && dragOffset == 0 ? 0xFF222222 : 0xFF888888);
            // Alpha drops with distance from the middle: 255 at the centre and 76 at half the
            // height or beyond.
            paint.setAlpha((int) (255 * (1f - 0.7f * d)));
            canvas.drawText(String.valueOf(adapter.getItemText(i)), getWidth() / 2f, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items leaves touches to other views.
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a parent such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: dragging down 96px with 60px rows rounds to 2 steps, so current goes
                // back by 2 and the items follow the finger.
                int steps = Math.round(dragOffset / itemHeight());
                dragOffset = 0;
                setCurrentItem(current - steps);
                break;
        }
        return true;
    }
}
