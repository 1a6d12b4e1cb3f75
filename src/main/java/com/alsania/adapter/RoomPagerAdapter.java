/*
 * Supplies pages to a vertical room pager, one per RoomVerticalVewPagerBean, and reuses page views
 * the pager has dropped. destroyItem detaches a page and puts it in recycledViews. instantiateItem
 * takes a view from that pool before inflating a new one, then loads the room avatar with Glide
 * and tags the view with its position and bean. The first time page 0 is built, its view is handed
 * to the RoomInitCallback.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jumei.ui.R;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.alsania.show.bean.RoomVerticalVewPagerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Detached page views waiting for reuse; only destroyItem fills this list and only
     * instantiateItem drains it.
     */
    private ArrayList<View>recycledViews = new ArrayList<>();
    private List<RoomVerticalVewPagerBean> rooms;

    /**
     * Cleared the first time page 0 is built, so onInitRoom fires once per adapter even when page
     * 0 is rebuilt later.
     */
    private boolean firstPage = true;

    private RoomInitCallback initCallback;

    public interface RoomInitCallback{
        void onInitRoom(ViewGroup roomView);
    }

    public RoomPagerAdapter(Context context , List<RoomVerticalVewPagerBean>rooms ,
                            RoomInitCallback initCallback) {
        this.context = context;
        this.rooms = rooms;
        this.initCallback = initCallback;

        // A null callback fails here in the constructor rather than later inside instantiateItem.
        Objects.requireNonNull(this.initCallback);
    }



    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check
        // matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        if (recycledViews.size() >0){
            view = recycledViews.remove(0);
        }else {
            //重新new一个view添加
            view = LayoutInflater.from(context).inflate(R.layout.room_vertical_view_pager_item , null);
        }
        container.addView(view);
        //初始化第一个房间入口
        if (firstPage && position == 0) {
            firstPage = false ;
            // Runs after addView, so the callback receives a view that is already in the
            // container.
            initCallback.onInitRoom((ViewGroup) view);
        }
        RequestBuilder requestBuilder = Glide.with(context)
                .load(rooms.get(position).getAvatar())
                .placeholder(R.drawable.normal_room_load_bg)
                .error(R.drawable.normal_room_load_bg)
                .transform(new RoundedCornersTransformation(5, 8));
        requestBuilder.into((ImageView)view.findViewById(R.id.iv_avatar));
        // The id and tag are rewritten on every bind because a pooled view still carries the
        // values of the page it last showed.
        view.setId(position);
        view.setTag(rooms.get(position));
        return view ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        //回收view
        recycledViews.add(view);
    }
}
