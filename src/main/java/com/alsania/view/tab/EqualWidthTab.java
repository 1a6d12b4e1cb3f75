/*
 * Lays out a horizontal row of tabs that share the width equally, and draws a bar or bitmap
 * indicator under the selected one that slides as an attached ViewPager scrolls. setConfig copies
 * a TabConfig into fields and builds the children at once, as bare TextViews or as TextViews
 * centred in RelativeLayout wrappers. onMeasure derives tabWidth from the measured width and tab
 * count, and onDraw combines tabWidth, selectedIndex and scrollOffset into the indicator position.
 * Clicks and pager callbacks update selectedIndex and scrollOffset, and selectTab restyles the
 * titles.
 */
package com.alsania.view.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;

public class EqualWidthTab extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private ViewPager viewPager;
    private OnTabSelectedListener callback;
    private Paint paint;
    private RectF indicatorRect;
    /**
     * Styling copied from the config by setConfig and read by selectTab; a zero color or size
     * leaves the TextView default.
     */
    int normalColor = 0;
    boolean boldSelected;
    int textSize;
    int selectedTextSize;
    int selectedColor;
    private int tabCount = 0;
    private int selectedIndex = 0;
    private boolean showIndicator = true;
    /**
     * Pixel width of one tab, set in onMeasure; it stays 0 until a measure pass runs with tabs
     * present and the indicator enabled.
     */
    private double tabWidth = 0;
    private double indicatorWidth = DensityUtils.dp2px(20);
    private double indicatorHeight = DensityUtils.dp2px(3);
    private int indicatorColorRes = R.color.room_dialog_select_text_color;
    private Bitmap indicatorBitmap;
    private double scrollOffset = 0;

    public EqualWidthTab(Context context) {
        this(context, null);
    }

    public EqualWidthTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualWidthTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setOrientation(LinearLayout.HORIZONTAL);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        indicatorRect = new RectF();
    }

    /**
     * Replaces the children and records tabCount for onMeasure and onDraw; all views share the one
     * layoutParams instance.
     */
    private <T extends  View>void layoutTabs(ArrayList<T> views, LinearLayout.LayoutParams layoutParams) {
        removeAllViews();
        tabCount = views.size();
        for (T view : views) {
            addView(view,layoutParams);
        }
        postInvalidate();
    }

    /**
     * Applies selected color, size and bold to the tab at index and normal styling to the rest;
     * the callback fires first on every call, and the indicator moves separately through
     * selectedIndex.
     */
    public void selectTab(int index) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        if (callback != null) {
            callback.onTabSelected(index);
        }
        for (int i = 0; i < childCount; i++) {
            TextView child;
            if (getChildAt(i) instanceof RelativeLayout) {
                getChildAt(i).setSelected(i == index);
                child = (TextView) ((RelativeLayout) getChildAt(i)).getChildAt(0);
                child.setSelected(i == index);
            } else {
                child = (TextView) getChildAt(i);
            }
            child.setSelected(i == index);
            if (normalColor != 0) {
                int color = i == index ? selectedColor : normalColor;
                child.setTextColor(getResources().getColor(color));
            }
            if (textSize != 0) {
                int textSize = i == index ? selectedTextSize : this.textSize;
                child.setTextSize(textSize);
            }
            if(boldSelected){
                TextPaint paint = child.getPaint();
                paint.setFakeBoldText(i == index);
            }
        }
    }

    /**
     * Chainable settings for setConfig; zero or null means unset, and for indicatorColorRes and
     * indicatorBitmap an unset value keeps the tab's current one.
     */
    public static class TabConfig {
        int bottomMargin =0;
        String[] titles = new String[0];
        ArrayList<String> titleList = new ArrayList<>();
        int backgroundRes = 0;
        int itemWidth = 0;
        int itemHeight = 0;
        int textSize = 0;
        int normalColor = 0;
        int selectedColor = 0;
        int selectedTextSize = 0;
        boolean boldSelected = false;
        int indicatorColorRes = 0;
        Bitmap indicatorBitmap = null;

        public TabConfig setIndicatorColor(int color) {
            indicatorColorRes = color;
            return this;
        }

        public TabConfig setTitles(String[] titles) {
            this.titles = titles;
            return this;
        }

        public TabConfig setNormalColor(int normalColor) {
            this.normalColor = normalColor;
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

        public TabConfig setBottomMargin(int bottom) {
            bottomMargin = bottom;
            return this;
        }
    }

    /**
     * Builds the tabs immediately, without waiting for a measured width; it does not reset
     * selectedIndex or mark any tab selected, so every title starts in the normal color until
     * selectTab runs.
     */
    public void setConfig(TabConfig config) {
        ArrayList<String> titles = new ArrayList<>();
        if (config.indicatorBitmap != null) {
            indicatorBitmap = config.indicatorBitmap;
        }
        if (config.indicatorColorRes != 0) {
            indicatorColorRes = config.indicatorColorRes;
        }
        if (config.titles.length > 0) {
            Collections.addAll(titles, config.titles);
        }
        // A non-empty titleList takes precedence over titles.
        if (config.titleList.size() > 0) {
            titles = config.titleList;
        }
        boldSelected = config.boldSelected;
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
        // Width 0 with weight 1 gives each child an equal share of the row, which onMeasure relies
        // on when it divides the width by tabCount.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.bottomMargin = DensityUtils.dp2px(config.bottomMargin);
        // A zero bottom margin also hides the indicator.
        showIndicator = config.bottomMargin != 0;
        // With a background resource, each TextView gets a fixed itemWidth by itemHeight in dp,
        // centred in a RelativeLayout that fills the weighted slot; selectTab reaches the text
        // through the wrapper's first child.
        if (config.backgroundRes != 0) {
            ArrayList<RelativeLayout> views = new ArrayList<RelativeLayout>();
            for (int i = 0; i < titles.size(); i++) {
                RelativeLayout layout = new RelativeLayout(getContext());
                TextView child = new TextView(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(config.itemWidth), DensityUtils.dp2px(config.itemHeight));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                child.setGravity(Gravity.CENTER);
                child.setText(titles.get(i));
                if (textSize != 0) {
                    child.setTextSize(textSize);
                }
                if (normalColor != 0) {
                    child.setTextColor(getResources().getColor(normalColor));
                }
                child.setBackgroundResource(config.backgroundRes);
                child.setOnClickListener(new TabClickListener(i));
                layout.addView(child, params);
                views.add(layout);
            }
            layoutTabs(views,layoutParams);
        } else {
            ArrayList<TextView> views = new ArrayList<TextView>();
            for (int i = 0; i < titles.size(); i++) {
                TextView child = new TextView(getContext());
                child.setGravity(Gravity.CENTER);
                child.setText(titles.get(i));
                if (textSize != 0) {
                    child.setTextSize(textSize);
                }
                if (normalColor != 0) {
                    child.setTextColor(getResources().getColor(normalColor));
                }
                child.setOnClickListener(new TabClickListener(i));
                views.add(child);
            }
            layoutTabs(views,layoutParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMeasuredWidth() == 0 || tabCount == 0 || !showIndicator) {
            return;
        }
        // Example: width 1080 and 4 tabs give tabWidth 270; with indicator 60, selectedIndex 1 and
        // offset 0.5, left = 270 + 135 + 105 = 510, so the bar centres at 540, halfway between the
        // centres of tabs 1 and 2.
        indicatorRect.left = (float) (selectedIndex * tabWidth + scrollOffset * tabWidth + (tabWidth - indicatorWidth) / 2);
        indicatorRect.right = (float) (indicatorRect.left + indicatorWidth);
        indicatorRect.top = (float) (getMeasuredHeight() - indicatorHeight);
        indicatorRect.bottom = getMeasuredHeight();
        if (indicatorBitmap == null) {
            paint.setColor(getResources().getColor(indicatorColorRes));
            canvas.drawRoundRect(indicatorRect,
                    (float) indicatorHeight, (float) indicatorHeight, paint);
        } else {
            // A configured bitmap is stretched into the same rectangle instead of the colored bar.
            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // tabWidth is recomputed on every measure while the indicator is shown; with no tabs the
        // division is skipped.
        if (getMeasuredWidth() != 0 && tabCount != 0&& showIndicator) {
            tabWidth = getMeasuredWidth() * 1.0 / tabCount;
        }
    }

    public void setCallBack(OnTabSelectedListener callback) {
        this.callback = callback;
    }

    private class TabClickListener implements OnClickListener {
        private int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // selectedIndex is set before selectTab so the redraw puts the indicator on the tapped
            // tab.
            selectedIndex=index;
            selectTab(index);
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
            postInvalidate();
        }
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new TabPageListener());
    }

    private class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        // params始终是当前页，offset从0-1，就表示从当前页滚动到下一页
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollOffset = positionOffset;
            // The indicator starts from the left page of the scroll and moves scrollOffset of a
            // tab width toward the next.
            selectedIndex=position;
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Restyles the titles when the pager settles on a page.
            selectTab(position);
        }
    }
}
