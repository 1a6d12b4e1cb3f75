/*
 * Splits the gift list into pages of 8 when the adapter is constructed. Each page is shown as a
 * GridView whose GiftGridAdapter gets that page's gifts and the click listener. The pages are
 * subList views of the list passed in, so that list must not be structurally changed afterwards.
 * The page count is fixed at construction and an empty list gives no pages.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.StampGiftDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物页显示适配器
 */

public class StampGiftPagerAdapter extends PagerAdapter {

    private ArrayList<GiftBean> gifts;
    private Context context;
    private StampGiftDialog.GiftClickListener giftClickListener;
    private LayoutInflater inflater;
    private int pageCount;
    private HashMap<Integer, List<GiftBean>> pages = new HashMap<>();

    public StampGiftPagerAdapter(Context context, ArrayList<GiftBean> gifts, StampGiftDialog.GiftClickListener listener) {
        this.gifts = gifts;
        this.context = context;
        this.giftClickListener = listener;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds up: 17 gifts give 17/8+1 = 3 pages, while 16 give exactly 2.
        this.pageCount = (this.gifts.size() % 8 == 0 ? this.gifts.size() / 8
                : this.gifts.size() / 8 + 1);

        //初始化分页
        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * 8;
            // The last page ends at the list size, so with 17 gifts the pages are 0–8, 8–16 and
            // 16–17.
            if (i == pageCount - 1)
                end = this.gifts.size();
            List<GiftBean> subList = this.gifts.subList(i * 8,
                    end);
            pages.put(i, subList);
        }
    }

    @Override
    public Parcelable saveState() {
        return null; // return null always
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent and then added by hand, since instantiateItem has to add its
        // own view to the container.
        GridView view = (GridView) inflater.inflate(R.layout.show_gift_grid,
                null);
        // 放入gridveiw
        view.setAdapter(new GiftGridAdapter(pages.get(position), this.context,
                this.giftClickListener));

        container.addView(view);
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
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
