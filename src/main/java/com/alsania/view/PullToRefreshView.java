/*
 * Hides a header text row above the content with a negative top margin equal to its height, and
 * pulls it into view by raising that margin. onInterceptTouchEvent takes over a downward drag only
 * when the content can't scroll further up. onTouchEvent then moves the margin by a share of the
 * finger's travel and flips between PULL and RELEASE at margin 0. Letting go in RELEASE enters
 * REFRESHING and calls the listener; while refreshing, all touch handling is left to LinearLayout.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.utils.DensityUtils;

/**
 * Pull-down-to-refresh container: a header row above its content. Dragging the content down from
 * its top past the header's height and letting go starts a refresh, which the listener serves;
 * the owner ends it with onHeaderRefreshComplete or setLastUpdated.
 */
public class PullToRefreshView extends LinearLayout {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * Header states; showState picks the header text from them.
     */
    private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
    private final TextView header;
    private final int headerHeight, touchSlop;
    private int state = PULL;
    /**
     * downX and lastY are raw screen coordinates; lastY holds the touch-down y until the first
     * handled move, then the last y of the drag.
     */
    private float downX, lastY, movePercent = 0.5f;
    private boolean swipeSlide;
    private long lastUpdated;
    private OnHeaderRefreshListener listener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = DensityUtils.dp2px(context, 50);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A margin of -headerHeight keeps the header just above the visible area, and 0 shows it
        // fully.
        lp.topMargin = -headerHeight;
        addView(header, 0, lp);
        showState(PULL);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        listener = l;
    }

    /** Shows the header and tells the listener to load, as a pull would. */
    public void startHeaderRefresh() {
        showState(REFRESHING);
        setHeaderTop(0);
        if (listener != null) listener.onHeaderRefresh(this);
    }

    public void onHeaderRefreshComplete() {
        showState(PULL);
        setHeaderTop(-headerHeight);
    }

    public void setLastUpdated(long time) {
        lastUpdated = time;
        // Ending a refresh also rewrites the header text, so the new time shows in either branch.
        if (state == REFRESHING) onHeaderRefreshComplete();
        else showState(state);
    }

    /** Share of the finger's travel that moves the header. */
    public void setMovePercent(float percent) {
        movePercent = percent;
    }

    /** The content swipes sideways (swipe menus): only a mainly vertical drag pulls. */
    public void setIsSwipeSlide(boolean swipe) {
        swipeSlide = swipe;
    }

    public void setHeaderBgColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setHeaderTextColor(int colorResId) {
        header.setTextColor(getResources().getColor(colorResId));
    }

    public void setHeaderTextColor(String color) {
        header.setTextColor(Color.parseColor(color));
    }

    private void showState(int s) {
        state = s;
        String text = s == REFRESHING ? "正在刷新..." : s == RELEASE ? "松开刷新" : "下拉刷新";
        // The time line is added only once a positive time has been set.
        if (lastUpdated > 0) text += "\n最后更新: " + DateFormat.format("MM-dd HH:mm", lastUpdated);
        header.setText(text);
    }

    private int headerTop() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = top;
        header.setLayoutParams(lp);
    }

    private boolean contentAtTop() {
        // Child 0 is the header added in the constructor, so child 1 is the content; with no
        // content, a pull is allowed.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getRawX();
            lastY = e.getRawY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && state != REFRESHING) {
            // lastY is not updated while intercepting, so dy is the travel since touch-down.
            float dy = e.getRawY() - lastY;
            boolean vertical = !swipeSlide || Math.abs(dy) > Math.abs(e.getRawX() - downX);
            // Example: with a slop of 24 px, a 30 px drag down is taken only if the content is at
            // its top and, when swipeSlide is set, only if the drag is more vertical than
            // horizontal.
            return dy > touchSlop && vertical && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (state == REFRESHING) return super.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a 150 px header (50dp at density 3) and movePercent 0.5, the first
                // handled move after a 300 px drag from touch-down raises the margin from -150 to
                // 0, and the state becomes RELEASE. The floor of -headerHeight stops upward drags
                // from pushing the header further out; there is no ceiling.
                int top = Math.max(-headerHeight, headerTop() + (int) ((e.getRawY() - lastY) * movePercent));
                lastY = e.getRawY();
                setHeaderTop(top);
                showState(top >= 0 ? RELEASE : PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh snaps the header to margin 0 however far it was pulled; anything short
                // of RELEASE hides it again.
                if (state == RELEASE) startHeaderRefresh();
                else setHeaderTop(-headerHeight);
                return true;
        }
        return super.onTouchEvent(e);
    }
}
