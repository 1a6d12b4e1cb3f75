/*
 * Splits a list of props into ViewPager pages of eight, each built on demand as a four-column
 * GridView over that page's slice, and turns a tap into a selection. Selecting stores the choice
 * and posts a StreamEvent carrying a BeautyItem; an item without a file path clears the stored
 * prop instead. The GridView returned by instantiateItem is the page key that isViewFromObject and
 * destroyItem use.
 */
package com.media.beauty.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.event.StreamEvent;
import com.alsania.utils.PrefsUtils;
import com.android.volley.toolbox.ImageLoader;
import com.media.beauty.PropItem;
import com.media.beauty.bean.BeautyItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The anchor's magic props of one tab, eight to a page (4 x 2). Tapping a prop puts it on the
 * camera (StreamEvent USE_FACE_UNITY_PROP_BY_ANCHOR) and remembers it; the tab's first, empty
 * item takes the prop off.
 */
public class MagicPropPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;
    private final Activity activity;
    private final List<PropItem> props;
    private final String tabName;

    public MagicPropPagerAdapter(Activity activity, List<PropItem> props, String tabName) {
        this.activity = activity;
        this.props = props;
        this.tabName = tabName;
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 props give (17 + 7) / 8 = 3 pages, and an empty list gives 0.
        return (props.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        // Page 2 of 17 props is subList(16, 17), one item; as a view over props, it breaks if
        // props changes size while the page is shown.
        List<PropItem> page = props.subList(position * PAGE_SIZE, Math.min(props.size(), (position + 1) * PAGE_SIZE));
        grid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Object getItem(int i) {
                return page.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // convertView is ignored, so each call builds a new view.
                PropItem prop = page.get(i);
                if (prop.iconPath == null) {
                    TextView none = new TextView(activity);
                    none.setGravity(Gravity.CENTER);
                    none.setText("×");
                    return none;
                }
                ImageView icon = new ImageView(activity);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.getInstance(activity).displayImage(prop.iconPath, icon);
                return icon;
            }
        });
        // The click index counts within this page, so it is looked up in page, not in props.
        grid.setOnItemClickListener((parent, view, i, id) -> select(page.get(i)));
        container.addView(grid);
        return grid;
    }

    private void select(PropItem prop) {
        // With no file path the item is named "none" with url "none" and type 0; otherwise it uses
        // the tab name, file path and prop type. maxFace is 1 either way.
        BeautyItem item = prop.filePath == null ? new BeautyItem("none", "none", 1, 0) : new BeautyItem(tabName, prop.filePath, 1, prop.type);
        PrefsUtils.savePropUrl(prop.filePath == null ? null : item);
        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, item));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
