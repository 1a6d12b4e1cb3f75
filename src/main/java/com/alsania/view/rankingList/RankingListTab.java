/*
 * Horizontal scrolling tab strip tied to a ViewPager, with one TextView per ItemCategory and a
 * rounded bar under the current tab. setupWithViewPager stores the pager and list and builds the
 * tabs. From then on the page listener records the scroll position and offset, scrolls the strip
 * and redraws, and onDraw reads those same fields to slide the bar between tabs. Clicking a tab or
 * landing on a page restyles the tabs through selectTab, which tracks the highlighted index.
 */
package com.alsania.view.rankingList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.domain.ItemCategory;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class RankingListTab extends HorizontalScrollView {

    private static final int FWV = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int FMP = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Horizontal padding on each side of every tab; computeTabPadding replaces it when there are
     * exactly five tabs.
     */
    private int tabPadding = DensityUtils.dp2px(17);
    private ArrayList<ItemCategory> tabs;
    private int selectedIndex = 0;
    /**
     * Written by onPageScrolled and read by onDraw: the page the bar starts from, and the fraction
     * of the way it has moved toward the next page.
     */
    private int currentPosition;
    private float positionOffset;
    /**
     * Passed to TextView.setTextSize, which reads it as sp, and to Paint.setTextSize in
     * computeTabPadding, which reads it as pixels.
     */
    private int normalTextSize = 15;
    private int selectedTextSize = 15;
    private int normalTextColor = this.getResources().getColor(R.color.sixtyPercentWhite);
    private int selectedTextColor = this.getResources().getColor(R.color.WhiteColor);
    private int indicatorWidth = DensityUtils.dp2px(18);
    private int indicatorHeight = DensityUtils.dp2px(2.5f);
    private int indicatorBottomMargin = DensityUtils.dp2px(0);
    private LinearLayout tabContainer;
    private ViewPager viewPager;

    private Paint indicatorPaint;
    private RectF indicatorRect;

    private PageChangeListener pageChangeListener;

    public RankingListTab(Context context) {
        this(context, null);
    }

    public RankingListTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to the full width when the tabs are narrower than the view.
        this.setFillViewport(true);
        // A ViewGroup skips onDraw by default; this is needed for the indicator to be painted.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FMP, FMP));
        addView(tabContainer);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.WHITE);
        indicatorRect = new RectF();
        pageChangeListener = new PageChangeListener();
    }

    /**
     * The old tab is restyled through selectedIndex before that index is overwritten, so
     * selectedIndex must point to an existing child; when old and new are equal, the tab ends up
     * selected.
     */
    private void selectTab(int newSelectedIndex) {
        TextView tabView = (TextView) tabContainer.getChildAt(selectedIndex);
        tabView.setTextColor(normalTextColor);
        tabView.setTextSize(normalTextSize);
        tabView.getPaint().setFakeBoldText(false);

        tabView = (TextView) tabContainer.getChildAt(newSelectedIndex);
        tabView.setTextColor(selectedTextColor);
        tabView.setTextSize(selectedTextSize);
        tabView.getPaint().setFakeBoldText(true);
        selectedIndex = newSelectedIndex;
    }

    private void scrollToTab(int tabPosition, int positionOffset) {

        final int tabCount = tabContainer.getChildCount();
        if (tabCount == 0) {
            return;
        }

        // Scrolls so the tab before the target sits at the left edge. For example, at position 3
        // with the previous tab's left at 240 and an offset of 40 px, the result is 280 before the
        // padding is subtracted.
        int newScrollX = tabPosition < 1 ? 0 : tabContainer.getChildAt(tabPosition - 1).getLeft() + positionOffset;
        // At position 0 with no offset the strip stays at 0; otherwise the scroll is shifted left
        // by tabPadding.
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= tabPadding;
        }
        scrollTo(newScrollX, 0);
    }

    private void populateTabs() {

        tabContainer.removeAllViews();
        // Runs before the views are created, so the new padding applies to every tab.
        computeTabPadding();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(tabs.get(i).getName());
            tabView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tabView.setSingleLine();
            tabView.setFocusable(true);
            // Styling follows selectedIndex, which keeps its value when the tabs are rebuilt.
            tabView.getPaint().setFakeBoldText((i == selectedIndex));
            tabView.setTextColor(i == selectedIndex ? selectedTextColor : normalTextColor);
            tabView.setTextSize(i == selectedIndex ? selectedTextSize : normalTextSize);
            tabView.setPadding(tabPadding, 0, tabPadding, 0);
            tabView.setOnClickListener(new TabClickListener(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FWV, FMP);
            // The extra 5 dp keeps the text clear of the indicator bar drawn at the bottom.
            layoutParams.bottomMargin = indicatorBottomMargin + DensityUtils.dp2px(5);
            tabContainer.addView(tabView, layoutParams);
        }
        // Redraws so the indicator matches the new tabs.
        postInvalidate();
    }

    public void computeTabPadding() {
        // Only five-tab lists are spread evenly; any other count keeps the current padding.
        if (tabs.size() != 5) {
            return;
        }
        float tabTotal = 0;
        for (int i = 0; i < tabs.size(); i++) {
            Paint paint = new Paint();
            paint.setTextSize(normalTextSize);
            tabTotal += paint.measureText(tabs.get(i).getName());
        }
        // Screen width minus the measured text, split into ten paddings, two per tab. For example,
        // a 1080 px screen and a text total of 100 passed through dp2px as 300 px give (1080 −
        // 300) / 10 = 78 px.
        tabPadding = (Utils.getScreenWidth() - DensityUtils.dp2px(tabTotal)) / 10;
    }

    private class TabClickListener implements OnClickListener {
        int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // onPageSelected may also call selectTab with the same index, which leaves this tab
            // selected.
            viewPager.setCurrentItem(position);
            selectTab(position);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabContainer.getChildCount() <= 0) {
                return;
            }
            currentPosition = position;
            RankingListTab.this.positionOffset = positionOffset;
            // Converts the offset fraction to pixels using the current tab's width, so 0.25 of a
            // 160 px tab gives 40.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Must be called before any click or page event, since viewPager and tabs stay null until
     * then.
     */
    public void setupWithViewPager(ViewPager viewPager, ArrayList<ItemCategory> tabs) {
        this.viewPager = viewPager;
        this.tabs = tabs;
        viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skipped in layout preview and before any tabs exist, since getChildAt would return null.
        if (isInEditMode() || tabContainer.getChildCount() == 0) {
            return;
        }

        View currentTabView = tabContainer.getChildAt(currentPosition);

        float lineLeft;
        // Interpolates only while moving toward a next tab that exists; otherwise the bar is
        // centered on the current tab.
        if (positionOffset > 0f && currentPosition < tabContainer.getChildCount() - 1) {

            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            // For example, with the current tab at left 0 and width 100, the next at left 100 and
            // width 120, offset 0.5 and indicatorWidth 54, the result is 50 + 55 − 27 = 78.
            final float nextTabLeft = nextTab.getLeft();

            // 在当前和下一个Tab的中心之间按滑动比例插值
            lineLeft = positionOffset * nextTabLeft + (1f - positionOffset) * currentTabView.getLeft()
                    + (positionOffset * nextTab.getMeasuredWidth() / 2f
                    + (1f - positionOffset) * currentTabView.getMeasuredWidth() / 2f)
                    - indicatorWidth / 2;

        } else {
            // Uses integer halves, so a width of 101 with indicatorWidth 54 gives left + 50 − 27.
            lineLeft = currentTabView.getLeft() + currentTabView.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }

        indicatorRect.left = lineLeft;
        indicatorRect.right = lineLeft + indicatorWidth;

        // The bar sits indicatorBottomMargin above the bottom edge of this view.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - indicatorBottomMargin;
        indicatorRect.bottom = getMeasuredHeight() - indicatorBottomMargin;
        // The corner radius is half the height by integer division, so the ends are rounded; a
        // height of 7 gives 3.
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }
}
