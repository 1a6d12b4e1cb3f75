/*
 * Shows the emoji map as pages of 24 in an eight-column GridView, each page backed by a new
 * EmojiAdapter over its slice; the caller supplies the page count.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.ui.emoji.EmojiCache;
import com.alsania.ui.view.EmojiView;

public class EmojiPagerAdapter extends PagerAdapter {
	
	// 每页表情数
	private static final int EMOJI_PER_PAGE = 24;
	
	private Context context;
	
	private EmojiView.OnEmojiSelectListener selectListener;
	
	private int pageCount;
	
	public EmojiPagerAdapter(Context context, int pageCount, EmojiView.OnEmojiSelectListener selectListener) {
		this.context = context;
		this.selectListener = selectListener;
		this.pageCount = pageCount;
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
		GridView grid = new GridView(context);
		grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Eight columns by three rows fill one page of 24.
		grid.setNumColumns(8);
		int firstRow, lastRow;
		firstRow = position * EMOJI_PER_PAGE;
		// The last page runs to the end of the map. For example, with 50 emojis and 3 pages, page
		// 2 covers 48 to 50 and holds two emojis.
		if (position == pageCount - 1) {
			lastRow = EmojiCache.emojiMap.size();
		} else {
			lastRow = firstRow + EMOJI_PER_PAGE;
		}
		
		grid.setAdapter(new EmojiAdapter(context, firstRow, lastRow, selectListener));
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
