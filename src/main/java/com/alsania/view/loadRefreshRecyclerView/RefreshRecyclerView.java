package com.alsania.view.loadRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.view.loadRefreshRecyclerView.indicator.LoadIndicator;
import com.alsania.view.loadRefreshRecyclerView.indicator.RefreshIndicator;

/**
 * RecyclerView with pull-down refresh: pulling at the top grows the header indicator; released
 * past the threshold it refreshes until finishRefresh. Indicator states: 34 pulling, 51 release.
 */
public class RefreshRecyclerView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    protected final RecyclerView recyclerView;
    protected final int threshold;
    private final int touchSlop;
    private View header;
    private RefreshIndicator headerIndicator;
    private OnRefreshListener refreshListener;
    protected View footer;
    protected LoadIndicator footerIndicator;
    protected boolean busy;
    private float downY;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        // The list takes weight 1, so a growing header or footer shrinks it instead of pushing it
        // off-screen.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // 60dp: the release threshold, and also the height held while busy.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setHeaderIndicator(RefreshIndicator indicator) {
        if (header != null) removeView(header);
        headerIndicator = indicator;
        header = indicator.createView(getContext(), this);
        // The header is inserted first, above the list, starting at height 0.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void finishRefresh() {
        busy = false;
        if (headerIndicator != null) headerIndicator.onRefreshEnd();
        // Either finish call clears the one busy flag.
        setHeight(header, 0);
    }

    /** Called when the footer is released past the threshold. */
    protected void onLoadMore() {
    }

    protected static void setHeight(View view, int height) {
        // Tolerates an absent header or footer, so both can be collapsed unconditionally.
        if (view == null) return;
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // downY is recorded on every down, even when busy, so each gesture measures from its own
        // start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (busy || ev.getAction() != MotionEvent.ACTION_MOVE) return false;
        float dy = ev.getY() - downY;
        // Intercepts only past the touch slop, and only at the list's matching edge; otherwise the
        // list scrolls itself. && binds tighter than ||.
        return dy > touchSlop && header != null && !recyclerView.canScrollVertically(-1)
                || dy < -touchSlop && footer != null && !recyclerView.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The drag is halved for resistance: a 240px pull gives a 120px header.
        int dy = (int) ((ev.getY() - downY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (busy) break;
                if (dy > 0 && header != null) {
                    setHeight(header, dy);
                    // 51 once at or past the threshold, 34 below it.
                    headerIndicator.updateState(dy, threshold, dy >= threshold ? 51 : 34);
                } else if (dy < 0 && footer != null) {
                    setHeight(footer, -dy);
                    footerIndicator.updateState(-dy, threshold, -dy >= threshold ? 51 : 34);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (busy) break;
                // The header is checked first. A refresh needs a finger move of twice the
                // threshold because of the halving above.
                if (header != null && dy >= threshold) {
                    busy = true;
                    setHeight(header, threshold);
                    headerIndicator.onRefreshStart();
                    // The view stays busy, with touches ignored, until finishRefresh, even with no
                    // listener.
                    if (refreshListener != null) refreshListener.onRefresh();
                } else if (footer != null && -dy >= threshold) {
                    busy = true;
                    setHeight(footer, threshold);
                    footerIndicator.onRefreshStart();
                    onLoadMore();
                } else {
                    // Below the threshold, both indicators collapse.
                    setHeight(header, 0);
                    setHeight(footer, 0);
                }
                break;
        }
        // Always consumes the event so the rest of the gesture arrives here.
        return true;
    }
}
