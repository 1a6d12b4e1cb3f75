/*
 * Builds a horizontal row of equal-width text tabs from a title array, with one tab selected at a
 * time. setItems creates the tabs and tags each TextView with its Integer index; every later
 * lookup goes through findViewWithTag. A selection change moves the selected flag and text colour
 * from the old tab to the new one and updates selectedIndex. Clicks also notify the listener,
 * while setCurrentSelectIndex and setTitleSelected change the selection silently. Each tab's
 * background is a state list chosen by whether it is the first, a middle or the last tab.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;

/**
 * 自定义顶部栏视图
 *
 */

public class EnCustomSegmentView extends LinearLayout {

    /**
     * Index of the selected tab, equal to its view tag; it stays 0 until setItems sets it.
     */
    private int selectedIndex;
    private String[] titles;
    private OnSegmentSelectedListener listener;

    /**
     * Clicking the already selected tab does nothing. Otherwise the old tab returns to unselected
     * with red text (255, 75, 69), the clicked tab turns selected with white text, and the
     * listener gets the new index.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are boxed Integers set in setItems; findViewWithTag matches by equals, so an
            // index finds its tab.
            int index = (int) v.getTag();
            if (index != selectedIndex) {
                TextView selectedItem = findViewWithTag(selectedIndex);
                selectedItem.setSelected(false);
                selectedItem.setTextColor(Color.rgb(0xff, 0x4b, 0x45));
                TextView clickedItem = findViewWithTag(index);
                clickedItem.setSelected(true);
                clickedItem.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                selectedIndex = index;
                if (listener != null) {
                    listener.onSegmentSelected(selectedIndex);
                }
            }
        }
    };

    public EnCustomSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnSegmentSelectedListener {
        /**
         * 选中回调
         *
         * @param index selectedIndex.
         */
        void onSegmentSelected(int index);
    }

    /**
     * 设置标题项
     *
     * @param titles   title
     * @param listener listener
     * @param index    index
     */
    public void setItems(String[] titles, OnSegmentSelectedListener listener, int index) {
        // A null array or fewer than two titles is ignored, and the current tabs and listener
        // stay.
        if (titles == null || titles.length < 2) {
            return;
        }
        this.titles = titles;
        this.listener = listener;
        removeAllViews();
        int padding;
        // Horizontal padding is 2dp with four or more titles, otherwise 15dp.
        if (this.titles.length >= 4) {
            padding = DensityUtils.dp2px(getContext(), 2);

        } else {
            padding = DensityUtils.dp2px(getContext(), 15);
        }

        int paddingV = DensityUtils.dp2px(getContext(), 6);
        // One params object serves every tab: width 0 with weight 1 splits the row equally.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        int type;
        StateListDrawable selector;
        for (int i = 0; i < this.titles.length; ++i) {
            // Background type by position: first 0, last 2, others 1. Three titles give 0, 1, 2,
            // and two titles give 0, 2.
            if (i == 0) {
                type = 0;
            } else if (i == this.titles.length - 1) {
                type = 2;
            } else {
                type = 1;
            }
            selector = createItemBackground(type);
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.rgb(0xff, 0x4b, 0x45));
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(itemClickListener);
            textView.setBackgroundDrawable(selector);
            textView.setText(this.titles[i]);
            // 14dp is converted to px through the application context and applied as a px size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(ShowSelfApp.getInstance().getApplicationContext(), 14f));
            textView.setSingleLine(true);
            textView.setSelected(false);
            textView.setPadding(padding, paddingV, padding, paddingV);
            addView(textView, i, lp);
        }
        // An out-of-range index falls back to the first tab.
        if (index >= 0 && index < this.titles.length) {
            selectedIndex = index;
        } else {
            selectedIndex = 0;
        }
        TextView selectedItem = findViewWithTag(selectedIndex);
        selectedItem.setSelected(true);
        selectedItem.setTextColor(Color.rgb(0xff, 0xff, 0xff));
    }

    /**
     * 根据item的位置创建不同的背景
     *
     * @param id id
     * @return sid StateListDrawable
     */
    private StateListDrawable createItemBackground(int id) {
        // Type 0 and any other value take the left pair.
        switch (id) {
            case 1:
                return createStateDrawable(R.drawable.top_item_middle_select, R.drawable.top_item_middle_deselect);
            case 2:
                return createStateDrawable(R.drawable.top_item_right_select, R.drawable.top_item_right_deselect);
            default:
                return createStateDrawable(R.drawable.top_item_left_select, R.drawable.top_item_left_deselect);
        }
    }

    /**
     * StateListDrawable picks the first matching state set, so the empty set goes last as the
     * fallback; pressed, focused and selected all show the first drawable.
     */
    private StateListDrawable createStateDrawable(int pressed, int nothing) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressed));
        selector.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(pressed));
        selector.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(pressed));
        selector.addState(new int[]{}, getResources().getDrawable(nothing));
        return selector;
    }

    /**
     * 设置当前选中项，不回调监听
     *
     * @param index index
     */
    public void setCurrentSelectIndex(int index) {
        // index must match an existing tab tag, since the lookup result is used without a check.
        if (index == selectedIndex) {
            return;
        }
        TextView selectedItem = findViewWithTag(selectedIndex);
        selectedItem.setSelected(false);
        selectedItem.setTextColor(Color.rgb(0xff, 0x4b, 0x45));
        TextView clickedItem = findViewWithTag(index);
        clickedItem.setSelected(true);
        clickedItem.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        selectedIndex = index;
    }

    /**
     * 设置当前点击状态
     */
    public void setTitleSelected(int index) {
        // Same selection change as setCurrentSelectIndex, also without calling the listener.
        if (index == selectedIndex) {
            return;
        }
        TextView selectedItem = findViewWithTag(selectedIndex);
        selectedItem.setSelected(false);
        selectedItem.setTextColor(Color.rgb(0xff, 0x4b, 0x45));
        TextView clickedItem = findViewWithTag(index);
        clickedItem.setSelected(true);
        clickedItem.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        selectedIndex = index;

    }
}
