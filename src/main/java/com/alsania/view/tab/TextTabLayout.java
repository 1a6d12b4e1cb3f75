/*
 * Shows a horizontally scrollable row of text tabs without an indicator, built from a TabConfig
 * inside one inner LinearLayout. setConfig chooses between two layouts: with sideMargin 0 each
 * TextView sits centred in a RelativeLayout taking an equal weighted share, otherwise bare
 * TextViews use a fixed or wrapped width with that margin on both sides. A compact flag with
 * exactly 3 or 4 titles swaps in preset widths and margins. Taps and ViewPager page changes both
 * go through selectTab, which records selectedPosition and restyles titles, and only taps reach
 * the callback.
 */
package com.alsania.view.tab;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TextTabLayout extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int index, View v);
    }

    private OnTabClickListener callback;
    private ViewPager viewPager;
    /**
     * The scroll view's single direct child; every tab is added inside it.
     */
    private LinearLayout container;
    int normalColor = 0;
    int itemWidth = 0;
    int itemHeight = 0;
    /**
     * Preset compact sizes: 3 tabs of 96 dp with 9 dp on each side plus 9 dp container margins
     * total 360 dp, and 4 tabs of 77 dp with 5 dp spacing plus 6 dp container margins also total
     * 360 dp.
     */
    private final int threeTabSpacing=DensityUtils.dp2px(9);
    private final int threeTabWidth=DensityUtils.dp2px(96);
    private final int threeTabMargin=DensityUtils.dp2px(9);
    private final int fourTabSpacing=DensityUtils.dp2px(5);
    private final int fourTabWidth=DensityUtils.dp2px(77);
    private final int fourTabMargin=DensityUtils.dp2px(6);
    private int selectedPosition = 0;
    int textSize;
    int selectedTextSize;
    int selectedColor;

    public TextTabLayout(Context context) {
        this(context, null);
    }

    public TextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        removeAllViews();
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * Bounds in screen coordinates, matching the raw MotionEvent coordinates that isTouchInside
     * compares against.
     */
    public static RectF getViewRect(View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /**
     * All views share the one layoutParams instance.
     */
    private <T extends View> void addTabs(ArrayList<T> views, LinearLayout.LayoutParams layoutParams) {
        container.removeAllViews();
        for (View view : views) {
            container.addView(view, layoutParams);
        }
        container.postInvalidate();
    }

    /**
     * selectedPosition is stored before the empty check, so getSelectedPosition reports index even
     * before tabs exist; no listener is called from here.
     */
    public void selectTab(int index) {
        selectedPosition = index;
        int childCount = container.getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            container.getChildAt(i).setSelected(i == index);
            // Wrapped tabs keep the TextView as the RelativeLayout's first child; both get the
            // selected state so a selector on either reacts.
            TextView child = (container.getChildAt(i) instanceof RelativeLayout) ? (TextView) ((RelativeLayout) container.getChildAt(i)).getChildAt(0) : (TextView) container.getChildAt(i);
            child.setSelected(i == index);
            if (normalColor != 0) {
                int color = i == index ? selectedColor : normalColor;
                child.setTextColor(getResources().getColor(color));
            }
            if (textSize != 0) {
                int textSize = i == index ? selectedTextSize : this.textSize;
                child.setTextSize(textSize);
            }
        }
    }

    /**
     * Settings for setConfig; sideMargin, itemWidth and itemHeight are in dp and converted there,
     * and 0 means use the default layout.
     */
    public static class TabConfig {
        int sideMargin = 0;
        String[] titles = new String[0];
        ArrayList<String> titleList = new ArrayList<>();
        int backgroundRes = 0;
        int itemWidth = 0;
        int itemHeight = 0;
        int textSize = 0;
        int normalColor = 0;
        int selectedColor = 0;
        int selectedTextSize = 0;
        boolean compactLayout = false;

        public TabConfig setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public TabConfig setTitles(ArrayList<String> titles) {
            this.titleList = titles;
            return this;
        }

        public TabConfig setCompactLayout(boolean compact) {
            this.compactLayout = compact;
            return this;
        }

        public TabConfig setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public TabConfig setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TabConfig setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public TabConfig setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }
    }

    /**
     * Rebuilds all tabs and stores styling for selectTab; no tab is marked selected, so titles
     * start in the normal color.
     */
    public void setConfig(TabConfig config) {
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams layoutParamsWeight;
        FrameLayout.LayoutParams containerLayoutParams;
        ArrayList<String> titles = new ArrayList<String>();
        if (config.titles.length > 0) {
            Collections.addAll(titles, config.titles);
        }
        if (config.titleList.size() > 0) {
            titles = config.titleList;
        }
        textSize = config.textSize;
        selectedTextSize = config.selectedTextSize;
        if (selectedTextSize == 0) {
            selectedTextSize = textSize;
        }
        normalColor = config.normalColor;
        selectedColor = config.selectedColor;
        if (selectedColor == 0) {
            selectedColor = normalColor;
        }
        // compact mode with 3 or 4 tabs uses preset widths and spacings
        boolean compact = config.compactLayout && (titles.size() == 3 || titles.size() == 4);
        itemWidth = config.itemWidth;
        // itemWidth 0 means the preset compact width or, outside compact mode, WRAP_CONTENT; a
        // non-zero value is read as dp.
        if(itemWidth==0){
            if(compact){
                itemWidth=titles.size()==3?threeTabWidth:fourTabWidth;
            }else{
                itemWidth=LayoutParams.WRAP_CONTENT;
            }
        }else{
            itemWidth = DensityUtils.dp2px(itemWidth);
        }
        itemHeight = config.itemHeight;
        if (itemHeight == 0) {
            itemHeight = LayoutParams.WRAP_CONTENT;
        } else {
            itemHeight = DensityUtils.dp2px(itemHeight);
        }
        // Weighted params for the RelativeLayout wrappers, which split the row equally and each
        // centre their TextView.
        layoutParamsWeight = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParamsWeight.weight = 1;
        RelativeLayout.LayoutParams layoutParamsRelative = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        layoutParamsRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.gravity = Gravity.CENTER;
        int margin =DensityUtils.dp2px(config.sideMargin);
        if (config.compactLayout && (titles.size() == 3 || titles.size() == 4)) {
            if(titles.size()==3){
                margin=threeTabSpacing;
                // Writing the spacing into config.sideMargin makes it non-zero, so compact mode
                // always takes the bare TextView branch below with fixed widths; the caller's
                // config keeps this value.
                config.sideMargin=threeTabSpacing;
            }else{
                margin=fourTabSpacing;
                config.sideMargin=fourTabSpacing;
            }
        }
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        if (config.compactLayout && (titles.size() == 3 || titles.size() == 4)) {
            // Only compact mode sets the container's margins; container was added to this
            // FrameLayout-based view, so its params are FrameLayout.LayoutParams.
            containerLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            int leftMargin=titles.size()==3?threeTabMargin:fourTabMargin;
            containerLayoutParams.leftMargin = leftMargin;
            containerLayoutParams.rightMargin = leftMargin;
            container.setLayoutParams(containerLayoutParams);
        }
        ArrayList<RelativeLayout> views = new ArrayList<>();
        ArrayList<TextView> tabViews = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            RelativeLayout layout = new RelativeLayout(getContext());
            TextView child = new TextView(getContext());
            child.setGravity(Gravity.CENTER);
            child.setText(titles.get(i));
            if (textSize != 0) {
                child.setTextSize(textSize);
            }
            if (normalColor != 0) {
                child.setTextColor(getResources().getColor(normalColor));
            }
            if (config.backgroundRes != 0) {
                child.setBackgroundResource(config.backgroundRes);
            }
            child.setOnClickListener(new TabClickListener(i));
            tabViews.add(child);
            // With sideMargin 0 each TextView is wrapped; otherwise only tabViews is used and no
            // wrappers are built.
            if(config.sideMargin==0){
                layout.addView(child, layoutParamsRelative);
                views.add(layout);
            }
        }
        if (config.sideMargin == 0) {
            addTabs(views, layoutParamsWeight);
        } else {
            addTabs(tabViews, layoutParams);
        }
    }


    public boolean isTouchInside(MotionEvent event) {
        final RectF rect = getViewRect(this);
        return rect.contains(event.getRawX(), event.getRawY());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // For touches inside the view, the event goes to the scroll view's own onTouchEvent so it
        // can scroll, and returning false lets it continue to the tab under the finger so clicks
        // still register.
        if (isTouchInside(ev)) {
            onTouchEvent(ev);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCallBack(OnTabClickListener callback) {
        this.callback = callback;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new TabPageListener());
    }

    private class TabClickListener implements OnClickListener {
        private int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Restyles first, then moves the pager, then passes the tapped view to the callback; a
            // resulting onPageSelected may call selectTab again with the same index.
            selectTab(index);
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
            if (callback != null) {
                callback.onTabClick(index, v);
            }
            postInvalidate();
        }
    }


    private class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        // params始终是当前页，offset从0-1，就表示从当前页滚动到下一页
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page changes, including ones started by a tap, restyle the titles without notifying
            // the callback.
            selectTab(position);
        }
    }
}
