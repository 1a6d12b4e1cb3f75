/*
 * A horizontally scrolling tab strip whose tabs split the screen width evenly. setTabs inflates
 * one item per name into the container, tags each item with its index and selects a default tab. A
 * click goes through itemClickListener to selectTab, which turns the old label gray and the new
 * one black, then slides the selector image with a TranslateAnimation. selectedIndex is shared by
 * the click handler, selectTab and setTabs, and setTabs must run before setBadge or any click,
 * because every item lookup is by tag. The TabListener is told only about clicks, never about the
 * selection that setTabs makes.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;

public class EnCustomTabView extends FrameLayout {
	
	private HorizontalScrollView scrollView;
	private LinearLayout tabContainer;
	private ImageView selectorImage;
	/**
	 * Width in pixels of each tab and of the selector: the screen width divided by the tab count,
	 * or the full screen width when there are no tabs.
	 */
	private int tabWidth;
	/** 当前选中的项目 */
	private int selectedIndex;
	private TabListener tabListener;
	
	/**
	 * item点击事件
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in addTab. Clicking the tab that is already
			// selected returns early, so there is no animation and no callback.
			int tabIndex = (Integer) v.getTag();
			if (tabIndex == selectedIndex) {
				return;
			}
			selectTab(tabIndex, true);
			
			if (tabListener != null) {
				tabListener.onTabSelected(EnCustomTabView.this, tabIndex);
			}
		}
	};
	/**
	 * 标签名称
	 */
	private String[] tabs = null;

	public EnCustomTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// -1 means nothing is selected, and selectTab then skips the step that turns the old label
		// gray.
		selectedIndex = -1;
		tabListener = null;
		initViews();
	}
	
	public EnCustomTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initViews() {
		setBackgroundResource(R.drawable.nagivation_bar_action);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.en_custom_tab_view_layout, this, true);
		scrollView = (HorizontalScrollView) findViewById(R.id.hsv_en_custom_tab_view_scroll);
		tabContainer = (LinearLayout) findViewById(R.id.ll_en_custom_tab_view_container);
		selectorImage = (ImageView) findViewById(R.id.iv_en_custom_tab_view_sel);
	}

	/**
	 * Only a negative index is rejected. Any other index must match a tag set by addTab, because
	 * both lookups use findViewWithTag.
	 */
	private void selectTab(int index, boolean animate) {
		if (index < 0) {
			return;
		}
		
		// 重置旧页文字为灰色
		int lastTab = 0;
		if (selectedIndex >= 0) {
			FrameLayout itemContainer = (FrameLayout) tabContainer.findViewWithTag(selectedIndex);
			TextView textTextView = (TextView) itemContainer.findViewById(R.id.tv_custom_tab_view_item_text);
			textTextView.setTextColor(Color.GRAY);
			lastTab = selectedIndex;
		}
		
		selectedIndex = index;
		FrameLayout itemContainer = (FrameLayout) tabContainer.findViewWithTag(selectedIndex);
		TextView textTextView = (TextView) itemContainer.findViewById(R.id.tv_custom_tab_view_item_text);
		textTextView.setTextColor(Color.BLACK);

		// Example: with a tabWidth of 270, moving from tab 1 to tab 3 slides the selector from 270
		// px to 810 px.
		int fromX = lastTab * tabWidth;
		int toX = selectedIndex * tabWidth;
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
		if (animate) {
			anim.setDuration(150);
		}
		else {
			// This path is taken without animation (from setTabs). It scrolls the strip only when
			// the new tab's left offset lies beyond the screen width.
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			anim.setDuration(0);
			if (toX > screenWidth) {
				scrollView.scrollTo(toX - screenWidth + tabWidth, 0);
			}
		}
		// The selector is only drawn at toX; its layout position stays at 0. That is why the next
		// fromX is computed from lastTab and not read from the view.
		anim.setFillAfter(true);
		selectorImage.startAnimation(anim);
	}

	/**
	 * 加载一个标签，连续顺序添加可以添加一行
	 * @param index 标签位于的标签顺序
	 * @param name  标签的名称
	 */
	private void addTab(int index, String name) {
		// Inflated without a parent; addView then gives it a width of tabWidth and a height of
		// MATCH_PARENT.
		FrameLayout itemContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.en_custom_tab_view_item, null, false);
		TextView textTextView = (TextView) itemContainer.findViewById(R.id.tv_custom_tab_view_item_text);
		
		tabContainer.addView(itemContainer, tabWidth, LayoutParams.MATCH_PARENT);
		textTextView.setText(name);
		itemContainer.setOnClickListener(itemClickListener);
		// selectTab and setBadge find this item by its index tag; findViewWithTag compares with
		// equals, so an autoboxed int matches it.
		itemContainer.setTag(index);
	}
	
	/**
	 * @描述:设置item右上角的小标标记,（小红点或者数字）
	 * 
	 * @param index 选项索引
	 * @param badge 显示的内容，传null时隐藏
	 */
	public void setBadge(int index, String badge) {
		// The index must already have an item. A null badge hides and clears the badge; any other
		// string, even an empty one, shows it.
		FrameLayout itemContainer = (FrameLayout) tabContainer.findViewWithTag(index);
		TextView badgeTextView = (TextView) itemContainer.findViewById(R.id.tv_custom_tab_view_item_badge);
		int visibility = View.VISIBLE;
		if (badge != null) {
			badgeTextView.setText(badge);
		}
		else {
			visibility = View.GONE;
			badgeTextView.setText("");
		}
		badgeTextView.setVisibility(visibility);
	}
	
	/**
	 * @描述:设置显示的数据
	 * 
	 * @param tabs 显示的数据
	 * @param defaultIndex 默认选择项
	 */
	public void setTabs(String[] tabs, int defaultIndex) {
		tabContainer.removeAllViews();
		
		// Keeps a copy, so later changes to the caller's array do not change the stored names.
		this.tabs = tabs == null ? null : tabs.clone();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		selectedIndex = 0;
		tabWidth = screenWidth;
		if (this.tabs != null && this.tabs.length > 0) {
			// Integer division: 1080 px over 4 tabs gives 270 each, while 1080 over 7 gives 154,
			// which leaves 2 px unused.
			tabWidth = screenWidth / this.tabs.length;
			for (int i = 0; i < this.tabs.length; i++) {
				addTab(i, this.tabs[i]);
			}
			selectorImage.getLayoutParams().width = tabWidth;
			selectorImage.setVisibility(View.VISIBLE);
			// A defaultIndex outside the range falls back to 0.
			if (defaultIndex >= 0 && defaultIndex < this.tabs.length) {
				selectedIndex = defaultIndex;
			}
		}
		else {
			// With no tabs, the index is -1, so the selectTab call that follows returns at once.
			selectedIndex = -1;
			selectorImage.setVisibility(View.INVISIBLE);
		}
		// selectedIndex was already set to the target, so selectTab turns that same tab gray, then
		// black, and animates from it to itself in zero time. Resetting selectedIndex first keeps
		// it from looking up an item that removeAllViews has just removed.
		selectTab(selectedIndex, false);
	}
	
	public TabListener getTabListener() {
		return tabListener;
	}
	
	public void setTabListener(TabListener listener) {
		tabListener = listener;
	}
	
	/**
	 * 切换标签的回调接口
	 */
	public interface TabListener {
		
		/**
		 * @描述:切换标签
		 * 
		 * @param tabView   标签控件
		 * @param tabIndex  被选中的标签索引
		 */
		void onTabSelected(EnCustomTabView tabView, int tabIndex);
	}
}
