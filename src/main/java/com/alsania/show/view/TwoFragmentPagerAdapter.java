/*
 * Pager adapter over two fragments supplied up front: position 0 returns the first, position 1 the
 * second, and any other position null. getItem returns the stored instances themselves rather than
 * creating new fragments.
 */
package com.alsania.show.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TwoFragmentPagerAdapter extends FragmentPagerAdapter {

    Fragment firstFragment;
    Fragment secondFragment;

    public TwoFragmentPagerAdapter(FragmentManager fm, Fragment first, Fragment second) {
        super(fm);
        firstFragment = first;
        secondFragment = second;
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
            default:
                return null;
        }
    }
}
