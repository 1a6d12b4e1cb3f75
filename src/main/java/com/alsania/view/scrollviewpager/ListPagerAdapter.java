/*
 * Shows a fixed list of views as an endless pager. With two or more views it reports
 * Integer.MAX_VALUE pages and maps each position back to a view by modulo. Views are reused and
 * moved between parents rather than created, and destroyItem leaves them attached.
 */
package com.alsania.view.scrollviewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 用list合成滚动的查看器
 * 提供无限循环机制的Adapter
 */

public class ListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so the pager keeps no adapter state when it is recreated.
        return null;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // With several views, positions 0 and 1 get no page; a single view is shown at any
        // position.
        if (position != 0 && position != 1 || views.size() == 1) {
            // For example, 3 views at position 7 give index 1.
            int index = position % views.size();
            // 循环
            if (index >= views.size()) {
                return null;
            }
            View view = views.get(index);
            // A view can have only one parent, so it is detached from its current parent before
            // being added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((ScrollViewPager) container).addView(view);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages; a single view gives one page, so it does not
        // loop.
        if (views != null && views.size() != 0) {
            if (views.size() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        } else {
            return 0;
        }
    }
}
