/*
 * A horizontal segmented control built from TextViews. setItems needs at least two titles; it
 * creates one TextView per title, tags each with its index and styles one of them as selected. The
 * click listener moves that selected styling by tag lookup and reports the new index to
 * SegmentListener. items, selectedIndex and listener are shared between setItems and the click
 * listener, so setItems must run before any segment can be clicked.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

public class EnCustonmSegmentRegist extends LinearLayout {
	
	private String[] items;
	private int selectedIndex;
	private SegmentListener listener;

	public EnCustonmSegmentRegist(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * Each branch passes the same white color for both states, so the first, middle and last
	 * segments get identical backgrounds. The middle test reads items, so setItems must have
	 * stored it first.
	 */
	private StateListDrawable createDefaultDrawable(int index) {
		if (index == 0) {
			return createStateDrawable(R.color.WhiteColor, R.color.WhiteColor);
		}
		else if (index == items.length - 1) {
			return createStateDrawable(R.color.WhiteColor, R.color.WhiteColor);
		}
		return createStateDrawable(R.color.WhiteColor, R.color.WhiteColor);
	}

	/**
	 * A StateListDrawable uses the first state set that matches. The empty set is added last, so
	 * it matches anything and acts as the fallback; pressed, focused and selected all use the
	 * first color.
	 */
	private StateListDrawable createStateDrawable(int selected, int unselected) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(selected));
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, getResources().getDrawable(selected));
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(selected));
		stateListDrawable.addState(new int[] { }, getResources().getDrawable(unselected));
		return stateListDrawable;
	}
	
	/**
	 * @描述:初始化分段控件内容
	 * 
	 * @param titles 分段控件内容，长度至少为2
	 * @param listen 内容控件点击事件
	 * @param selectedIndex 选中控件
	 */
	public void setItems(String[] titles, SegmentListener listen, int selectedIndex) {
		// Null or fewer than two titles returns before anything is touched, so the old segments
		// and the old listener stay.
		if (titles == null || titles.length < 2) {
			// 必须至少有两个控件
			return;
		}
		
		// Keeps the caller's array itself, not a copy.
		items = titles;
		listener = listen;
		removeAllViews();
		
		int buttonPadding = DensityUtils.dp2px(getContext(), 15);
		int buttonHeight = DensityUtils.dp2px(getContext(), 6);
		// All children share one LayoutParams: width wraps the content and weight 1 shares any
		// spare horizontal space equally among them.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		for (int i = 0; i < items.length; i++) {
			StateListDrawable backgroundDrawable = null;
			
			if (i == 0) {
				backgroundDrawable = createDefaultDrawable(0);
			}
			else if (i == items.length - 1) {
				backgroundDrawable = createDefaultDrawable(2);
			}
			else {
				backgroundDrawable = createDefaultDrawable(1);
			}
			
			TextView textView = new TextView(getContext());
			textView.setTextColor(getResources().getColor(R.color.classify_black));
			textView.setTag(i);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(clickListener);
			textView.setBackgroundDrawable(backgroundDrawable);
			textView.setText(items[i]);
			textView.setTextSize(14);
			textView.setSingleLine(true);
			textView.setSelected(false);
			// 15dp of padding on the left and right and 6dp on the top and bottom, inside a fixed
			// height of 40dp.
			textView.setPadding(buttonPadding, buttonHeight, buttonPadding, buttonHeight);
			textView.setHeight(DensityUtils.dp2px(getContext(),40));
			addView(textView, i, layoutParams);
		}
		
		// A selectedIndex outside the range falls back to 0.
		if (selectedIndex >= 0 && selectedIndex < items.length) {
			this.selectedIndex = selectedIndex;
		}
		else {
			this.selectedIndex = 0;
		}
		TextView selectedButton = (TextView) findViewWithTag(this.selectedIndex);
		selectedButton.setSelected(true);
		// Selected segments get this color literal and 16sp text; the click listener puts
		// classify_black and 14sp back on the one it deselects.
		selectedButton.setTextColor(0xFFFF4B45);
		selectedButton.setTextSize(16);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the index set in setItems. A click on the current segment is ignored, and
			// no callback fires.
			int buttonIndex = (Integer) v.getTag();
			if (buttonIndex == selectedIndex) {
				return;
			}
			
			// The old button has to be reset before selectedIndex changes, because it is found
			// through that same field.
			TextView formerButton = (TextView) findViewWithTag(selectedIndex);
			formerButton.setSelected(false);
			formerButton.setTextColor(getResources().getColor(R.color.classify_black));
			formerButton.setTextSize(14);
			
			
			selectedIndex = buttonIndex;
			TextView currentButton = (TextView) findViewWithTag(selectedIndex);
			currentButton.setSelected(true);
			currentButton.setTextColor(0xFFFF4B45);
			currentButton.setTextSize(16);
			
			if (listener != null) {
				// The listener gets the new index only after both buttons have been restyled.
				listener.onSegmentSelected(selectedIndex);
			}
		}
	};
	
	
	public interface SegmentListener {
		void onSegmentSelected(int position);
	}
}
