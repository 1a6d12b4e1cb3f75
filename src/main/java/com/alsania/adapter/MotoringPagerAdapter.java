/*
 * Pages the vehicle list eight entries at a time, each page shown in a ViewPager as a GridView
 * backed by MotoringAdapter. The page lists and pageCount are built once in the constructor.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.ShowPropPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆购买页适配器
 */
public class MotoringPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ShowProp> props;
    private int pageCount;
    private HashMap<Integer, List<ShowProp>> pages = new HashMap<Integer, List<ShowProp>>();
    private ShowPropPanel propListener;

    public MotoringPagerAdapter(Context context, ArrayList<ShowProp> props, ShowPropPanel lisenter) {
        this.context = context;
        this.props = props;
        this.propListener = lisenter;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ceiling division: 17 vehicles give 17 / 8 + 1 = 3 pages, 16 give exactly 2, and an empty
        // list gives none.
        pageCount = (props.size() % 8 == 0) ? (props.size() / 8) : (props.size() / 8 + 1);
        for (int i = 0; i < pageCount; i++) {
            int endIndex = (i + 1) * 8;
            // Only the last page is clipped to the list end, so page 2 of 17 vehicles spans index
            // 16 alone.
            if (i == pageCount - 1) {
                endIndex = props.size();
            }
            // Each page is a subList view over props, not a copy.
            List<ShowProp> page = props.subList(i * 8, endIndex);
            pages.put(i, page);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        GridView gv = (GridView) inflater.inflate(R.layout.item_motoring_girdview, null);
        // ColorDrawable(0) is fully transparent, which removes the grid's selection highlight.
        gv.setSelector(new ColorDrawable(0));
        MotoringAdapter adapter = new MotoringAdapter(propListener, context, pages.get(position));
        gv.setAdapter(adapter);
        // The view is added here and removed in destroyItem. The returned view is also the key
        // that isViewFromObject compares.
        viewGroup.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
