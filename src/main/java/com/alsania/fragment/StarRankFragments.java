/*
 * Shows one leaderboard category as swipeable pages with a tab strip, one page per sub-board.
 * newInstance stores the category and the sub-board list in the fragment arguments. onCreate
 * copies them into fields, and initViews then builds the pager adapter. The adapter takes its page
 * count, titles and child fragments from that list, and creates each child from the category plus
 * the sub-board's id. So the arguments must be read before the adapter is first asked for pages.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.domain.ItemEntry;
import com.alsania.show.fragment.UserRankListFragment;
import com.alsania.view.anchor.AnchroSelectorTab;

import java.util.ArrayList;

/**
 * 对于大排行榜的排行索引
 *
 */
public class StarRankFragments extends BaseFragment{
	/**
	 * Holds -1 only until onCreate copies the argument; Bundle.getInt yields 0 if the key is
	 * absent.
	 */
	private int category=-1;
	private ArrayList<ItemEntry> subBoards;
	
	private AnchroSelectorTab tabs;
	private ViewPager viewPager;
	private RankPagerAdapter pagerAdapter;
	public static StarRankFragments newInstance(int category,ArrayList<ItemEntry> subBoards){
		StarRankFragments fragments = new StarRankFragments();

		Bundle bundle = new Bundle();
		bundle.putInt("category",category);
		bundle.putSerializable("subBoards",subBoards);
		fragments.setArguments(bundle);
		return fragments;
	}
	@Override
	public void refreshData(){
	}
	
	/**
	 * @Features: 返回当前界面
	 */
	@Override
	protected View createView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.follow_notifications, null);
	}

	/**
	 * @Features: 初始化界面 
	 */
	@Override
	protected void initViews() {
		tabs = (AnchroSelectorTab) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.pagers);
		pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Converts 4 dp into pixels for the current screen density, e.g. 4 dp at density 2.0 gives
		// 8 px.
		int pageViewMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageViewMargin);
		tabs.setUpPager(viewPager);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() is null unless arguments were set, as newInstance does, so the getInt
		// call below needs a fragment built through newInstance.
		Bundle bundle=getArguments();
		category=bundle.getInt("category");
		subBoards=(ArrayList<ItemEntry>) bundle.getSerializable("subBoards");
		// The fields are filled before super.onCreate so they are ready for whatever the base
		// class runs from there.
		super.onCreate(savedInstanceState);
	}
	public class RankPagerAdapter extends FragmentPagerAdapter {
		public RankPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position exists
			// yet in the child FragmentManager.
			return UserRankListFragment.newInstance(category, subBoards.get(position).getId());
		}

		@Override
		public int getCount() {
			// An empty sub-board list yields a pager with no pages.
			return subBoards.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return subBoards.get(position).getName();
		}
	}
}
