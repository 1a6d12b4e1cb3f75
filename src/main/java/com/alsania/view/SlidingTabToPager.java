package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip bound to a ViewPager: one TextView per page title in a horizontal row, an indicator
 * line under the selected tab; tapping a tab turns the pager, paging selects the tab.
 */
public class SlidingTabToPager extends HorizontalScrollView {
    protected final LinearLayout container;
    protected ViewPager pager;
    protected final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int selected;
    private int indicatorWidth;
    private int indicatorHeight;
    private int selectTextSize = 15, unSelectTextSize = 15;
    protected int textColor = 0xFF666666, selectTextColor = 0xFF222222;
    private int textPadding;
    private boolean shouldExpand;

    public SlidingTabToPager(Context context) {
        this(context, null);
    }

    public SlidingTabToPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets expanded tabs stretch across the strip when their total width is
        // smaller than it.
        setFillViewport(true);
        // Without this a ViewGroup skips onDraw, and the indicator would never be painted.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        textPadding = dp(12);
        indicatorPaint.setColor(0xFFFF4081);
    }

    protected int dp(float v) {
        // Rounds half up: 2dp at density 2.75 is 5.5 + 0.5, giving 6px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setCustomIndicatorWidth(int px) {
        indicatorWidth = px;
        invalidate();
    }

    public void setTabSelectTextSize(int sp) {
        selectTextSize = sp;
        updateTabs();
    }

    public void setTabUnSelectTextSize(int sp) {
        unSelectTextSize = sp;
        updateTabs();
    }

    /**
     * Expansion and padding are applied only in addTab, so these setters rebuild the tabs. Colours
     * and sizes need only updateTabs.
     */
    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
        updateTabs();
    }

    public void setDefaultTextPadding(int px) {
        textPadding = px;
        notifyDataSetChanged();
    }

    /**
     * Each call registers one more listener on the given pager.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The current item is read before the rebuild, so the first updateTabs styles the right
        // tab.
        selected = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's page titles. */
    public void notifyDataSetChanged() {
        container.removeAllViews();
        // With no pager or no adapter, the strip is left empty.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) addTab(i, adapter.getPageTitle(i));
        updateTabs();
    }

    protected void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(textPadding, 0, textPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        container.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    protected void onTabClick(int position) {
        // The index is checked against the page count before the pager is turned. The tab is
        // styled either way; onPageSelected then selects it a second time.
        if (pager != null && pager.getAdapter() != null && position < pager.getAdapter().getCount())
            pager.setCurrentItem(position);
        selectTab(position);
    }

    public void selectTab(int position) {
        selected = position;
        updateTabs();
        View tab = container.getChildAt(position);
        // Centres the tab: left 300, width 100, view width 400 scrolls to 150. smoothScrollTo
        // clamps values past either end.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    protected void updateTabs() {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child must be a TextView; a subclass overriding addTab has to keep that.
            TextView tab = (TextView) container.getChildAt(i);
            boolean on = i == selected;
            tab.setTextColor(on ? selectTextColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? selectTextSize : unSelectTextSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = container.getChildAt(selected);
        if (tab == null) return;
        // A custom width is capped at the tab's width and centred under it; 0 means the full tab
        // width.
        int w = indicatorWidth > 0 ? Math.min(indicatorWidth, tab.getWidth()) : tab.getWidth();
        int left = tab.getLeft() + (tab.getWidth() - w) / 2;
        // The indicator sits on the bottom edge and is indicatorHeight (2dp) tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + w, getHeight(), indicatorPaint);
    }
}
