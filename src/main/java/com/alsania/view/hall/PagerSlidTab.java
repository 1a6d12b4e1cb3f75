package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RoomTag;
import com.alsania.utils.DensityUtils;

import java.util.List;

/**
 * The home hall's strip of room-tag tabs over the tag pager: tapping a tab turns the pager, the
 * pager moves the short indicator under the current tab. The light style (over the category
 * page's banner) draws the indicator in the indicator colour, the dark one in the selected text
 * colour; its strength fades the indicator.
 */
public class PagerSlidTab extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout container;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int textColor = Color.GRAY, selectTextColor = Color.BLACK, indicatorColor = Color.WHITE;
    private int indicatorWidth, textPadding, selected;
    private float offset, lightPercent = 1;
    private boolean light;

    public PagerSlidTab(Context context) {
        this(context, null);
    }

    public PagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        // The container wraps its content and tabs carry no weight, so they pack from the start
        // even when fillViewport stretches the row.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorWidth = DensityUtils.dp2px(context, 17);
        textPadding = DensityUtils.dp2px(context, 10);
    }

    public void setViewPager(ViewPager viewPager, List<RoomTag> tags) {
        // Re-attaching the same pager does not register twice; switching pagers moves the
        // listener.
        if (pager != viewPager) {
            if (pager != null) pager.removeOnPageChangeListener(this);
            pager = viewPager;
            pager.addOnPageChangeListener(this);
        }
        container.removeAllViews();
        // Null tags give no tabs, but the pager must still be non-null for the getCurrentItem call
        // below.
        for (int i = 0; tags != null && i < tags.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tags.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(textPadding, 0, textPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only turns the pager; the styling follows through onPageSelected.
                    pager.setCurrentItem(index);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(pager.getCurrentItem());
    }

    public void selectTab(int position) {
        selected = position;
        // The offset is reset so the indicator sits exactly under the tab after a jump.
        offset = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setTextColor(i == position ? selectTextColor : textColor);
            tab.getPaint().setFakeBoldText(i == position);
        }
        View tab = container.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        selectTab(selected);
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
        selectTab(selected);
    }

    public void setIndicatorColor(int color, int widthDp) {
        indicatorColor = color;
        indicatorWidth = DensityUtils.dp2px(getContext(), widthDp);
        invalidate();
    }

    /**
     * The percent is clamped to 0..1 so the alpha below stays within 0..255.
     */
    public void setLightStyle(boolean lightStyle, float percent) {
        light = lightStyle;
        lightPercent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    public void setDefaultTextPadding(int padding) {
        textPadding = padding;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Updates the existing tabs; tabs built later read textPadding.
            container.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = container.getChildAt(selected);
        if (tab == null) return;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = container.getChildAt(selected + 1);
        // During a swipe the centre moves linearly toward the next tab: centres 50 and 150 at
        // offset 0.3 give 80.
        if (next != null && offset > 0) center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        // The bar is 3dp tall, with a 3dp gap above the bottom edge, and its h/2 corner radius
        // makes it a pill.
        float h = DensityUtils.dp2px(getContext(), 3);
        paint.setColor(light ? indicatorColor : selectTextColor);
        // Set after setColor, which resets alpha to the colour's own. The colour's alpha is
        // discarded: 0.5 gives 127.
        paint.setAlpha((int) (255 * lightPercent));
        RectF r = new RectF(center - indicatorWidth / 2f, getHeight() - 2 * h, center + indicatorWidth / 2f, getHeight() - h);
        canvas.drawRoundRect(r, h / 2, h / 2, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator follows the drag; text styles change only on onPageSelected.
        selected = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
