/*
 * Hosts a ViewPager of PK rank lists, one page per ItemEntry passed in through the arguments, with
 * the selector tabs bound to the pager. newInstance stores the rank type and the sub-board list.
 * onCreate reads them back before super.onCreate, and the pager adapter builds each page from the
 * rank type, the entry's id and its position.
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
import com.alsania.show.fragment.PkRankListFragment;
import com.alsania.view.anchor.AnchroSelectorTab;

import java.util.ArrayList;

public class PkRankFragments extends BaseFragment {
    private ViewPager pager;
    private PkRankFragments.PkRankPagerAdapter pagerAdapter;
    private AnchroSelectorTab tabs;

    // 即rankType
    private int category = -1;
    private ArrayList<ItemEntry> categories;

    /**
     * The entries are stored as a Serializable argument. category is the rank type that every page
     * shares.
     */
    public static PkRankFragments newInstance(int type, ArrayList<ItemEntry> categories) {
        PkRankFragments fragment = new PkRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("category", type);
        bundle.putSerializable("subBoards", categories);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class PkRankPagerAdapter extends FragmentPagerAdapter {
        PkRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the shared rank type, its own entry's id and its index.
            return PkRankListFragment.newInstance(category, categories.get(position).getId(), position);
        }

        @Override
        public int getCount() {
            // One page per entry; an empty list gives no pages.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.follow_notifications, null);
    }

    @Override
    protected void initViews() {
        tabs = (AnchroSelectorTab) findViewById(R.id.tab);
        pager = (ViewPager) findViewById(R.id.pagers);
        // The child fragment manager makes the page fragments belong to this fragment.
        pagerAdapter = new PkRankFragments.PkRankPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Converts 4 dp to pixels for the gap between pages.
        int margin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(margin);
        tabs.setUpPager(pager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments must be non-null, so this fragment relies on being built through
        // newInstance; a missing category key reads as 0.
        category = arguments.getInt("category");
        categories = (ArrayList<ItemEntry>)arguments.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }
}
