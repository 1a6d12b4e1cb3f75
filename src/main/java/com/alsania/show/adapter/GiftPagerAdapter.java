/*
 * Splits a gift list into pages of GiftManager.pageSize and shows each page as an inflated
 * GridView backed by a GiftListAdapter. It tracks live grids so that notifyDataSetChanged can
 * repaginate the same list and give each grid its new page.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.PanelInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

	private Context context;

	private ArrayList<GiftBean> gifts;
	public String category;
	private LayoutInflater inflater;
	private int pageCount;
	private PanelInfoCallback panelCallback;
	private HashMap<Integer, List<GiftBean>> pages = new HashMap<Integer, List<GiftBean>>();

	/**
	 * Holds only grids currently attached: they are added in instantiateItem and removed in
	 * destroyItem.
	 */
	private List<GridView> gridViews = new ArrayList<GridView>();
	
	public GiftPagerAdapter(Context context, ArrayList<GiftBean> gifts, String category, PanelInfoCallback panelCallback) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.category = category;
		this.gifts = gifts;
		this.panelCallback = panelCallback;
		paginate();
	}

	private void paginate() {
		pageCount = (gifts.size() + GiftManager.pageSize - 1) / GiftManager.pageSize;
		pages.clear();
		for (int i = 0; i < pageCount; i++) {
			// fromIndex 包含 toIndex不包含  subList
			int fromIndex = i * GiftManager.pageSize;
			int toIndex = (i == pageCount - 1) ? gifts.size() : (i + 1) * GiftManager.pageSize;
			// Each page is a copy, so later changes to gifts show up only after paginate runs
			// again.
			ArrayList<GiftBean> page = new ArrayList<GiftBean>(gifts.subList(fromIndex, toIndex));
			pages.put(i, page);
		}
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView layout = (GridView) inflater.inflate(R.layout.show_new_gift_grid, null);
		layout.setClipChildren(false);
		layout.setClipToPadding(false);
		layout.setAdapter(new GiftListAdapter(context, R.layout.show_gift_grid_item, pages.get(position), position, category, panelCallback));
		container.addView(layout);
		// The tag keeps the page index, so a grid can look up its page after repagination.
		layout.setTag(position);
		gridViews.add(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		gridViews.remove(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		// Repaginates before calling super, because POSITION_NONE makes the pager re-instantiate
		// pages from the new map.
		paginate();
		super.notifyDataSetChanged();
		
		for (GridView gridView : gridViews) {
			for (int i = 0; i < gridView.getChildCount(); i++) {
				GiftListAdapter giftAdapter = (GiftListAdapter) gridView.getAdapter();
				// The boxed Integer tag matches the map's keys, so each grid gets the page at its
				// own index.
				giftAdapter.updateGifts(pages.get(gridView.getTag()));
			}
		}

	}
}
