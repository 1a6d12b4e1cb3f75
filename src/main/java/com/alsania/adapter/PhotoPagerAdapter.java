package com.alsania.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alsania.domain.AlbumItem;
import com.alsania.ui.fragments.ImageDetailFragment;

import java.util.List;

/** One ImageDetailFragment per photo; each gets the shared arguments plus its "photo" and "index". */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private final List<AlbumItem> photos;
    private final Bundle args;

    public PhotoPagerAdapter(FragmentManager fm, List<AlbumItem> photos, Bundle args) {
        super(fm);
        this.photos = photos;
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {
        // Copy the shared arguments so each page's "photo" and "index" stay in its own bundle and
        // don't overwrite another page's.
        Bundle b = new Bundle(args);
        b.putSerializable("photo", photos.get(position));
        // The index is the page position, in the order of photos.
        b.putInt("index", position);
        return ImageDetailFragment.newInstance(b);
    }

    @Override
    public int getCount() {
        return photos.size();
    }
}
