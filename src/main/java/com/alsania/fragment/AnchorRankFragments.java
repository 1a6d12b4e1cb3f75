/*
 * Shows one AnchorListFragment page per sub-board in a ViewPager tied to a tab strip. newInstance
 * stores the category and the sub-board list as arguments, and onCreate reads them back. initViews
 * then builds the pager adapter on the child fragment manager, so each page is created from the
 * category and its sub-board's id.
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
import com.alsania.show.fragment.AnchorListFragment;
import com.alsania.view.anchor.AnchroSelectorTab;

import java.util.ArrayList;

public class AnchorRankFragments extends BaseFragment {

    private AnchroSelectorTab tabs;
    private ViewPager viewPager;
    private SubBoardPagerAdapter pagerAdapter;
    private int category = -1;
    private ArrayList<ItemEntry> subBoards;

    /**
     * The arguments go in a Bundle so they survive recreation of the fragment; the ItemEntry
     * elements must be Serializable for that Bundle to be saved.
     */
    public static AnchorRankFragments newInstance(int category, ArrayList<ItemEntry> subBoards) {
        AnchorRankFragments fragment = new AnchorRankFragments();
        Bundle b = new Bundle();

        b.putInt("category", category);
        b.putSerializable("subBoards", subBoards);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.follow_notifications, null);
    }

    @Override
    protected void initViews() {
        tabs = (AnchroSelectorTab) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pagers);
        pagerAdapter = new SubBoardPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels for the gap between pages; at density 2.0 that is 8 px.
        int tabSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(tabSpacing);
        tabs.setUpPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Requires the arguments set by newInstance; getArguments returns null otherwise, and this
        // line throws.
        category = arg.getInt("category");
        subBoards = (ArrayList<ItemEntry>) arg.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refreshData() {

    }

    public class SubBoardPagerAdapter extends FragmentPagerAdapter {

        SubBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page i pairs the category with the id of subBoards.get(i); FragmentPagerAdapter
            // calls this only when that page's fragment is not already in the manager.
            return AnchorListFragment.newInstance(category, subBoards.get(i).getId());
        }

        @Override
        public int getCount() {
            // The page count and the titles below both come from subBoards, so tabs and pages stay
            // one-to-one.
            return subBoards.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getName();
        }
    }
}
