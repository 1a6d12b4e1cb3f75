/*
 * Adds a pager binding to the inherited tab strip, built from gift categories, plus a click
 * callback. bindPager replaces all tabs with one per category, in list order, and makes the tab
 * selection follow page swipes. Every tab click, including one made through setSelectedPosition,
 * runs the inherited handling first and then the listener.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.GiftTabBean;

import java.util.List;

/** Gift dialog tab strip: one tab per gift category; the last tab (backpack) may have no pager page. */
public class PagerSlideGiftTab extends SlidingTabToPager {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private OnTabClickListener tabClickListener;

    public PagerSlideGiftTab(Context context) {
        this(context, null);
    }

    public PagerSlideGiftTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldExpand(true);
    }

    public void bindPager(ViewPager viewPager, List<GiftTabBean> tabs) {
        pager = viewPager;
        // Swiping the pager selects the tab with the same index.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) addTab(i, tabs.get(i).getTabName());
        updateTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
        if (tabClickListener != null) tabClickListener.onTabClick(position);
    }

    public void setSelectedPosition(int position) {
        // Goes through onTabClick so that the listener also hears selections made in code.
        onTabClick(position);
    }
}
