/*
 * Feeds a FragmentPagerAdapter from a list the caller owns. The pager asks for a page by index and
 * for the page count, and both answers come from that same list.
 */
package com.alsania.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pager over a fixed list of fragments; getItem returns the list's own instances. */
public class FragmentListAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, so position must lie in 0..size-1. The list is held
        // by reference, so later changes to it show up here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
