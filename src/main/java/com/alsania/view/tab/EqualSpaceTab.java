/*
 * Lays out a horizontal row of text tabs whose widths follow their titles, and draws a bar or
 * bitmap indicator under the selected tab that slides as an attached ViewPager scrolls. setConfig
 * only stores a TabConfig. The next onMeasure with a non-zero width calls applyConfig, which sizes
 * the tabs with measureTabs, builds one TextView per title and adds them through layoutTabs using
 * tabWidths and config.margin. getRectLeft reads those same two values, so the indicator lines up
 * with the children only while both stay as measureTabs left them. Clicks and pager callbacks set
 * selectedIndex and scrollOffset, selectTab restyles the titles, and onDraw places the indicator.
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
import java.util.List;

public class EqualSpaceTab extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private ViewPager viewPager;
    private OnTabSelectedListener callback;
    private Paint paint;
    private RectF indicatorRect;
    private TabConfig config;
    private int selectedIndex = 0;
    private boolean showIndicator = true;
    /**
     * One pixel width per tab in title order, filled by measureTabs; layoutTabs and getRectLeft
     * index it by tab position, so it must hold one entry per child.
     */
    private List<Float> tabWidths = new ArrayList<>();
    private boolean configApplied = false;
    /**
     * Fraction of the way from the tab at selectedIndex toward the next one, as reported by the
     * pager; 0 when the pager rests on a page.
     */
    private double scrollOffset = 0;

    public EqualSpaceTab(Context context) {
        this(context, null);
    }

    public EqualSpaceTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualSpaceTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A LinearLayout skips onDraw by default, so without this the indicator would never be
        // painted.
        setWillNotDraw(false);
        setOrientation(LinearLayout.HORIZONTAL);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        indicatorRect = new RectF();
    }

    /**
     * Replaces all children, giving view i the width tabWidths.get(i), config.margin on both sides
     * and the dp bottom margin, which leaves room under the text for the indicator; views and
     * tabWidths must be the same length.
     */
    private <T extends  View>void layoutTabs(ArrayList<T> views) {
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LayoutParams((int) ((float) tabWidths.get(i)), LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int) ((float)tabWidths.get(i));
            layoutParams.leftMargin= (int) config.margin;
            layoutParams.rightMargin= (int) config.margin;
            layoutParams.bottomMargin= DensityUtils.dp2px(config.bottomMargin);
            addView(views.get(i),layoutParams);
        }
        postInvalidate();
    }

    /**
     * Fills tabWidths from the titles, then either keeps those widths and widens config.margin or
     * replaces them with equal widths; getMeasuredWidth must already be non-zero, which onMeasure
     * ensures before calling here.
     */
    private void measureTabs(List<String> titles){
        tabWidths.clear();
        float total =0.0f;
        for (int i = 0; i < titles.size(); i++) {
            Paint mPaint = new Paint();
            // Tab 0 is measured at the selected size because applyConfig starts with index 0
            // selected.
            mPaint.setTextSize(i == 0? config.selectedTextSize:config.textSize);
            float w = DensityUtils.dp2px(mPaint.measureText(titles.get(i)));
            tabWidths.add(w);
            total +=w;
        }

        // titles too wide to fit: share the width equally, otherwise spread the spare space as margins
        if ((int) (total+ 2 * config.margin * titles.size()) > getMeasuredWidth()) {
            // Example: titles 200 and 300 wide, margin 10, view width 400: 500 + 2·10·2 = 540
            // exceeds 400, so each tab gets (400 − 40) / 2 = 180 and the margin stays 10; despite
            // its name, margin holds a tab width here.
            float margin = (getMeasuredWidth() - 2 * config.margin * titles.size()) / titles.size();
            tabWidths.clear();
            for (int i = 0; i < titles.size(); i++) {
                tabWidths.add(margin);
            }
        } else {
            // Example: titles 100 and 200 wide, view width 400: (400 − 300) / (2·2) = 25 on each
            // side, so the row fills the view exactly; the value is written into the caller's
            // config, so a later applyConfig with the same object starts from 25 rather than 10
            // dp.
            config.margin = (getMeasuredWidth() - total) / (titles.size() * 2);
        }

    }

    /**
     * Marks the tab at index selected and the others unselected, recoloring, resizing and bolding
     * titles as configured; the indicator is moved separately through selectedIndex. The callback
     * fires first on every call, even for the already-selected tab, and nothing happens while
     * there are no children.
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
            // A child may be a RelativeLayout wrapping the TextView as its first child; both get
            // the selected state so a selector on either reacts.
            if (getChildAt(i) instanceof RelativeLayout) {
                getChildAt(i).setSelected(i == index);
                child = (TextView) ((RelativeLayout) getChildAt(i)).getChildAt(0);
                child.setSelected(i == index);
            } else {
                child = (TextView) getChildAt(i);
            }
            child.setSelected(i == index);
            // A normalColor of 0 means no colors were configured; colors are resource ids resolved
            // here.
            if (config.normalColor != 0) {
                int color = i == index ? config.selectedColor : config.normalColor;
                child.setTextColor(getResources().getColor(color));
            }
            if (config.textSize != 0) {
                int textSize = i == index ? config.selectedTextSize : config.textSize;
                // The int is passed to setTextSize(float), which reads it as scaled pixels (sp).
                child.setTextSize(textSize);
            }
            if(config.boldSelected){
                TextPaint paint = child.getPaint();
                paint.setFakeBoldText(i == index);
            }
        }
    }

    /**
     * Chainable settings for setConfig; zero in a size or color field means unset, and applyConfig
     * copies the normal value into the selected one when that is unset.
     */
    public static class TabConfig {
        String[] titles = new String[0];
        ArrayList<String> titleList = new ArrayList<>();
        int bottomMargin =0;
        int textSize = 0;
        int normalColor = 0;
        int selectedColor = 0;
        int selectedTextSize = 0;
        boolean boldSelected = false;
        int indicatorColorRes = R.color.room_dialog_select_text_color;
        Bitmap indicatorBitmap = null;
        float margin =DensityUtils.dp2px( 10);
        private double indicatorWidth =DensityUtils.dp2px( 20);
        private double indicatorHeight = DensityUtils.dp2px(3);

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
     * Returns the indicator's left edge: the widths plus both margins of every tab before
     * selectedIndex, then the offset that centres indicatorWidth in the selected tab, then
     * scrollOffset times the distance between the centres of the selected and next tabs. Example:
     * widths 100 and 200, margin 25, indicator 60, selectedIndex 0, offset 0.5: (100 − 60) / 2 +
     * 25 = 45, plus 0.5 · (50 + 50 + 100) = 100, giving 145.
     */
    public float getRectLeft() {
        float left=0;
        for ( int i =0;i< selectedIndex;i++){
            left = left + (float) tabWidths.get(i) + 2*config.margin;
        }
        left = (float) (left + ((float) tabWidths.get(selectedIndex) - config.indicatorWidth) / 2 + config.margin);


        // The last tab has no next tab, so the scroll term is skipped; reading selectedIndex + 1
        // there would be out of range.
        if (selectedIndex + 1 != tabWidths.size()) {
            left = (float) (left + scrollOffset * (tabWidths.get(selectedIndex) / 2 + config.margin * 2 + tabWidths.get(selectedIndex + 1) / 2));
        }
        return left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // showIndicator is false when bottomMargin is 0, so no indicator is drawn without space
        // reserved below the text.
        if (getMeasuredWidth() == 0 || tabWidths.size() == 0 || !showIndicator) {
            return;
        }
        indicatorRect.left = getRectLeft();
        indicatorRect.right = (float) (indicatorRect.left + config.indicatorWidth);
        indicatorRect.top = (float) (getMeasuredHeight() - config.indicatorHeight);
        indicatorRect.bottom = getMeasuredHeight();
        if (config.indicatorBitmap == null) {
            paint.setColor(getResources().getColor(config.indicatorColorRes));
            canvas.drawRoundRect(indicatorRect,
                    (float) config.indicatorHeight, (float) config.indicatorHeight, paint);
        } else {
            // A bitmap, when set, is stretched into the same rectangle instead of the colored bar.
            canvas.drawBitmap(config.indicatorBitmap, null, indicatorRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureTabs needs the measured width, so the config is applied at the first measure that
        // has one; configApplied stops later passes, including those caused by adding the
        // children, from rebuilding the tabs.
        if (getMeasuredWidth() != 0 && config != null && !configApplied) {
            applyConfig(config);
            configApplied = true;
        }
    }
    /**
     * The children are rebuilt at the next onMeasure, not here.
     */
    public void setConfig(TabConfig config) {
        this.config = config;
        configApplied = false;
        postInvalidate();
    }
    /**
     * Rebuilds the tabs and resets the selection to tab 0; a non-empty titleList replaces titles,
     * and only tab 0 gets the selected color and bold.
     */
    public void applyConfig(TabConfig config) {
        ArrayList<String> titles = new ArrayList<>();
        selectedIndex = 0;
        scrollOffset = 0;
        if (config.titles.length > 0) {
            Collections.addAll(titles, config.titles);
        }
        if (config.titleList.size() > 0) {
            titles = config.titleList;
        }
        if (config.selectedTextSize == 0) {
            config.selectedTextSize = config.textSize;
        }
        if (config.selectedTextSize == 0) {
            config.selectedTextSize = config.textSize;
        }
        if (config.selectedColor == 0) {
            config.selectedColor = config.normalColor;
        }
        measureTabs(titles);
        // bottomMargin doubles as the switch for the indicator.
        showIndicator = config.bottomMargin != 0;
        ArrayList<TextView> views = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            TextView child = new TextView(getContext());
            child.setGravity(Gravity.CENTER);
            child.setText(titles.get(i));
            if (config.textSize != 0) {
                child.setTextSize(config.textSize);
            }
            if (config.normalColor != 0) {
                int color = i == 0 ? config.selectedColor : config.normalColor;
                child.setTextColor(getResources().getColor(color));
            }
            if(config.boldSelected){
                TextPaint paint = child.getPaint();
                paint.setFakeBoldText(i == 0);
            }
            child.setOnClickListener(new TabClickListener(i));
            views.add(child);
        }
        layoutTabs(views);
    }

    public void setCallBack(OnTabSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Sets selectedIndex before selectTab so the redraw puts the indicator on the tapped tab; if
     * the pager changes page it reports through TabPageListener, so selectTab may run a second
     * time.
     */
    private class TabClickListener implements OnClickListener {
        private int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            selectedIndex=index;
            selectTab(index);
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
            postInvalidate();
        }
    }

    /**
     * Each call adds another listener; page positions are used directly as tab indices.
     */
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
            // An offset of 0 means resting on a page, so the indicator sits under that page's tab.
            scrollOffset = positionOffset;
            // selectedIndex follows the left page of the scroll, so getRectLeft interpolates from
            // it toward the next tab.
            selectedIndex=position;
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Only text styling changes here; the indicator already follows onPageScrolled.
            selectTab(position);
        }
    }
}
