package com.alsania.view.store;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** Row of page dots under a pager; the dot of the current page takes the selected colour. */
public class BottomDotLayout extends LinearLayout {

    /** Dot settings: sizes in dp, colours as colour resource ids. */
    public static class DotLayoutBuilder {
        int count, width = 6, height = 6, margin = 4, selectedColor, unselectedColor;

        public DotLayoutBuilder setDotCount(int count) {
            this.count = count;
            return this;
        }

        public DotLayoutBuilder setDotWidth(int dp) {
            width = dp;
            return this;
        }

        public DotLayoutBuilder setDotHeight(int dp) {
            height = dp;
            return this;
        }

        public DotLayoutBuilder setDotMargin(int dp) {
            margin = dp;
            return this;
        }

        public DotLayoutBuilder setSelectedColor(int colorRes) {
            selectedColor = colorRes;
            return this;
        }

        public DotLayoutBuilder setUnselectedColor(int colorRes) {
            unselectedColor = colorRes;
            return this;
        }
    }

    private DotLayoutBuilder config = new DotLayoutBuilder();

    public BottomDotLayout(Context context) {
        this(context, null);
    }

    public BottomDotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void applyConfig(DotLayoutBuilder builder) {
        config = builder;
        removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < builder.count; i++) {
            LayoutParams lp = new LayoutParams((int) (builder.width * d), (int) (builder.height * d));
            lp.leftMargin = lp.rightMargin = (int) (builder.margin * d / 2);
            addView(new View(getContext()), lp);
        }
        select(0);
    }

    public void setUpWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(getResources().getDisplayMetrics().density * config.height / 2);
            int res = i == position ? config.selectedColor : config.unselectedColor;
            dot.setColor(res == 0 ? 0 : getResources().getColor(res));
            getChildAt(i).setBackground(dot);
        }
    }
}
