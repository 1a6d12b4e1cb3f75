/*
 * Outer pager with one page per category key of the LinkedHashMap, in the map's iteration order.
 * Each page inflates a layout that holds an inner ViewPager, backed by the same-named adapter from
 * the show.adapter package, and a RadioGroup of page dots. GiftPage records which inner page each
 * category last showed, so a page that is destroyed and rebuilt returns to that inner page. Live
 * inner pagers are tracked in viewPagers so that refreshGifts can tell only the matching
 * categories to redraw.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.PanelInfoCallback;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GiftPagerAdapter extends PagerAdapter {
	
	private LinkedHashMap<String, ArrayList<GiftBean>> giftGroups;
	private PanelInfoCallback giftCallback;
	/**
	 * Holds one GiftPage per outer page, index-aligned with titles.
	 */
	private ArrayList<GiftPage> pageData = new ArrayList<GiftPagerAdapter.GiftPage>();
	
	private ArrayList<String> titles = new ArrayList<String>();
	
	/**
	 * A single 5dp by 5dp params object with a 10dp left margin, shared by every dot button.
	 */
	private RadioGroup.LayoutParams params;
	private View.OnTouchListener touchListener;
	
	private ArrayList<ViewPager> viewPagers = new ArrayList<ViewPager>();

	/**
	 * initData reads the map here once; touchListener must be set through setTouchListener before
	 * pages are instantiated, because instantiateItem only reads it at that time.
	 */
	public GiftPagerAdapter(LinkedHashMap<String, ArrayList<GiftBean>> giftGroups, PanelInfoCallback giftCallback) {
		super();
		this.giftGroups = giftGroups;
		initData();
		params = new RadioGroup.LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));
		params.leftMargin = DensityUtils.dp2px(10);
		this.giftCallback = giftCallback;
	}
	
	/**
	 * Rebuilds the dots from scratch on each call. With one page or none, the group is left empty,
	 * which DotPageChangeListener checks for. selected must be below count, or getChildAt returns
	 * null and the cast call fails.
	 */
	private void setupDots(Context context, RadioGroup group, int count, int selected) {
		//移除所有子View
		group.removeAllViews();
		if(count > 1) {
			for(int i=0; i<count; i++) {
				RadioButton button = new RadioButton(context);
				// A drawable wrapping a null bitmap replaces the default radio circle, so only the
				// background drawable shows the checked state.
				button.setButtonDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));
				button.setBackgroundResource(R.drawable.show_gift_radio);
				button.setLayoutParams(params);
				group.addView(button);
			}
			//设置默认选中页
			((RadioButton)group.getChildAt(selected)).setChecked(true);
		}
	}
	
	private class DotPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		
		private RadioGroup dots;
		private int pageIndex;
		
		public DotPageChangeListener(RadioGroup dots, int pageIndex) {
			this.dots = dots;
			this.pageIndex = pageIndex;
		}
		
		@Override
		public void onPageSelected(int position) {
			// Saves the inner page first so that a rebuilt outer page restores it. The dot is then
			// chosen by position modulo the child count, which keeps the index inside the group.
			pageData.get(pageIndex).selected = position;
			//如果大于0，表示需要显示分页点
			if(dots.getChildCount() > 0) {
				((RadioButton)dots.getChildAt(position%dots.getChildCount())).setChecked(true);
			}
		}
		
	}
	
	private void initData() {
		// Cleared first so a repeat call does not append duplicate categories; since it is private
		// and called only from the constructor, later changes to the map are not picked up.
		titles.clear();
		pageData.clear();
		Iterator<Map.Entry<String, ArrayList<GiftBean>>> it = giftGroups.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<GiftBean>> entry = it
					.next();
			titles.add(entry.getKey());
			pageData.add(new GiftPage(0, entry.getValue()));
		}

	}
	
	@Override
	public int getCount() {
		return pageData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.show_gift_first_layer_pager_item, null);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// The inner adapter is given this category's gift list and title; the title is later
		// matched against by refreshGifts.
		viewPager.setAdapter(new com.alsania.show.adapter.GiftPagerAdapter(container.getContext(), pageData.get(position).gifts, titles.get(position), giftCallback));
		viewPager.setOnTouchListener(touchListener);
		//设置默认页
		viewPager.setCurrentItem(pageData.get(position).selected);
		RadioGroup dots = (RadioGroup) view.findViewById(R.id.radio_group);
		viewPager.addOnPageChangeListener(new DotPageChangeListener(dots, position));
		// Ceiling division of gifts by GiftManager.pageSize: with a pageSize of 8, 17 gifts give
		// (17 + 7) / 8 = 3 dots.
		int count = (pageData.get(position).gifts.size() + GiftManager.pageSize - 1)/GiftManager.pageSize;
		setupDots(container.getContext(), dots, count, pageData.get(position).selected);

		// Tagging the pager with its dots lets code that holds only the inner pager reach its
		// indicator.
		viewPager.setTag(dots);
		viewPagers.add(viewPager);
		container.addView(view);
		return view;
	}
	
	public void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
			// Drops the inner pager from the live list so refreshGifts no longer notifies a page
			// that is off screen.
			viewPagers.remove(((View)object).findViewById(R.id.view_pager));
		}

	/**
	 * Refreshes the outer pager, then notifies only those live inner adapters whose category
	 * equals taipilei or myBag; pagers with no adapter are skipped.
	 */
	public void refreshGifts(String taipilei, String myBag) {
		super.notifyDataSetChanged();
		for (int i = 0; i < viewPagers.size(); i++) {
			ViewPager v = viewPagers.get(i);
			com.alsania.show.adapter.GiftPagerAdapter pagerAdapter = (com.alsania.show.adapter.GiftPagerAdapter)v.getAdapter();
			if (pagerAdapter == null) {
				continue;
			}
			if (pagerAdapter.category.equals(taipilei) || pagerAdapter.category.equals(myBag)) {
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 记录当前页
	 *
	 */
	private class GiftPage {
		ArrayList<GiftBean> gifts;
		//当前选中页
		int selected;
		
		
		public GiftPage(int selected, ArrayList<GiftBean> gifts) {
			super();
			this.gifts = gifts;
			this.selected = selected;
			// A null list becomes empty so that size() in instantiateItem works and the page
			// simply has no dots.
			if(gifts == null) {
				this.gifts = new ArrayList<GiftBean>();
			}
		}
		
	}

}
