/*
 * Splits a list of chest box beans into pages of eight and shows each page in a ViewPager as a
 * four-column RecyclerView driven by its own ChestBoxAdapter. Paging is done once in the
 * constructor, into a map of subList views over a private copy of the data. The tap listener
 * passed in is shared by every page.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.AudioShowDialogController;
import com.alsania.show.utils.ChestBoxDialog;
import com.alsania.show.view.ItemSpacingDecoration;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 宝箱 grid 分页适配
public class ChestBoxPagerAdapter extends PagerAdapter
{
    ChestBoxDialog.ItemClickListener clickCallback;
    
    private Context context;

    private List<BoxItemBean> items = new ArrayList<>();

    private int pageCount;

    /**
     * With four columns, a full page holds two rows.
     */
    private int pageSize = 8;

    private HashMap<Integer, List<BoxItemBean>> pages = new HashMap<Integer, List<BoxItemBean>>();
    
    public ChestBoxPagerAdapter(Context context,ArrayList<BoxItemBean> data, ChestBoxDialog.ItemClickListener callback)
    {
        this.context = context;
        this.clickCallback=callback;
        paginate(data);
    }
    
    @Override
    public int getCount()
    {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Page views are built fresh on each instantiate and removed in destroyItem; nothing is
        // cached between them.
        View page = createPageView(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    /**
     * 构建宝箱列表
     */
    private View createPageView(int position)
    {
        RecyclerView recyclerView=new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        // 间距设置
        int size= DensityUtils.dp2px((AudioShowDialogController.sLayoutState == 0?12.0F:13.0F));
        int hSize= DensityUtils.dp2px(10.0F);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(4,size,hSize));
        // 遮挡线去除
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);//滑动到尽头时不显示边缘效果
        ChestBoxAdapter adapter=new ChestBoxAdapter((AudioShowDialogController.sLayoutState == 0?R.layout.chestbox_small_item:R.layout.chestbox_item),pages.get(position),clickCallback);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Rebuilds the pages, so each box shows its current state. */
    public void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and rebuild every page when refresh is called, so new
        // ChestBoxAdapters bind the current state of the same beans; the split into pages is not
        // recomputed.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }

    /**
     * 分页
     */
    private void paginate(ArrayList<BoxItemBean> sets) {
        items.clear();
        if (sets != null) {
            items.addAll(sets);
        }
        // Ceiling division: 17 items give (17+7)/8 = 3 pages, the last holding only item 16. Zero
        // items or null data give 0 pages.
        pageCount = (items.size() + pageSize - 1) / pageSize;
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            // fromIndex 包含 toIndex不包含
            int fromIndex = i * pageSize;
            int toIndex = (i == pageCount - 1) ? items.size() : (i + 1) * pageSize;
            // subList returns views backed by items, so items must not be changed structurally
            // without repaginating.
            List<BoxItemBean> page = items.subList(fromIndex, toIndex);
            pages.put(i, page);
        }
    }
    
}
