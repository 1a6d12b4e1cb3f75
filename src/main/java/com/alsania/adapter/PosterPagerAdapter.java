/*
 * Supplies a fixed list of poster views to a ShowPosterScrollableViewPager. With more than one
 * view it reports Integer.MAX_VALUE pages and maps each page onto the list by modulo, so paging
 * appears endless. The same View objects back many pages, so a child is detached from any current
 * parent before it is added again.
 */
package com.alsania.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.view.ShowPosterScrollableViewPager;

import java.util.List;

public class PosterPagerAdapter extends PagerAdapter{
	
	private List<View> views;
	
	public PosterPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}


	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		if ((position == 0 || position == 1) && views.size() != 1) {
			return null;
		}
		// With 3 views, page 7 maps to index 1.
		position = position % views.size();
		if (position >= views.size()) {
			return null;
		}
		View child = views.get(position);

		if (child.getParent() != null) {
			ViewGroup group = (ViewGroup) child.getParent();
			group.removeView(child);
		}

		((ShowPosterScrollableViewPager) view).addView(child);
		return child;
	}

	@Override
	public void destroyItem(View view, int arg1, Object object) {
		((ShowPosterScrollableViewPager) view).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		if (views == null || views.size() == 0) {
			return 0;
		}
		return views.size() == 1 ? 1 : Integer.MAX_VALUE;
	}

}
