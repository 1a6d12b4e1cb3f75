/*
 * Splits the ShowProp list into pages of six and shows each page in a ViewPager as a GridView
 * driven by BeautifulNumAdapter. Pages and pageCount are computed once in the constructor, so
 * later changes to the list's size do not change the page count.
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
 * 靓号购买适配器
 */
public class BeautifulNumPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ShowProp> props;
    private int pageCount;
    private HashMap<Integer, List<ShowProp>> pages = new HashMap<Integer, List<ShowProp>>();
    private ShowPropPanel propListener;

    public BeautifulNumPagerAdapter(Context context, ArrayList<ShowProp> props, ShowPropPanel lisenter) {
        this.context = context;
        this.props = props;
        this.propListener = lisenter;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ceiling division: 13 entries give 13 / 6 + 1 = 3 pages, while an empty list gives 0
        // pages and no GridViews.
        pageCount = (props.size() % 6 == 0) ? (props.size() / 6) : (props.size() / 6 + 1);
        for (int i = 0; i < pageCount; i++) {
            int endIndex = (i + 1) * 6;
            // Only the last page is clipped to the list size, so page 2 of 13 entries covers index
            // 12 alone.
            if (i == pageCount - 1) {
                endIndex = props.size();
            }
            // subList returns a view backed by props rather than a copy, so each page reads the
            // caller's list.
            List<ShowProp> page = props.subList(i * 6, endIndex);
            pages.put(i, page);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        GridView gv = (GridView) inflater.inflate(R.layout.item_beautifulnum_girdview, null);
        // A fully transparent selector removes the grid's default press highlight.
        gv.setSelector(new ColorDrawable(0));
        BeautifulNumAdapter adapter = new BeautifulNumAdapter(propListener, context, pages.get(position));
        gv.setAdapter(adapter);
        // The pager needs instantiateItem to add the view itself. destroyItem removes it again,
        // and isViewFromObject matches because the returned key is that same view.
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
