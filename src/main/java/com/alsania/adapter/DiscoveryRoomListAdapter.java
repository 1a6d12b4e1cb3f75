/*
 * Feeds a list view with rows of two rooms each. setRooms cuts the room list into consecutive
 * pairs keyed by row number, and getView hands each pair, with its row index, to a
 * RoomThemeItemNew row view. getCount and getItem read the same map, so they follow whatever
 * setRooms last built.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.hall.RoomThemeItemNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 房间列表适配器
 */
public class DiscoveryRoomListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Keys are row indexes 0 to n-1, put in order. getView and getItem look rows up by key, so the
     * keys must stay contiguous from 0.
     */
    private HashMap<Integer, List<ShowRoomInfo>> pages = new LinkedHashMap<>();

    public DiscoveryRoomListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Splits the rooms into pairs, one pair per row. For example, 5 rooms with pageSize 2 give
     * maxIndex 3 and the ranges [0,2), [2,4), [4,5), so the last row holds one room.
     */
    public void setRooms(ArrayList<ShowRoomInfo> rooms) {
        // Clearing first means a null argument leaves zero rows rather than the previous pages.
        pages.clear();
        if (rooms != null) {
            int pageSize = 2;
            int maxIndex = (rooms.size() + pageSize - 1) / pageSize;
            for (int i = 0; i < maxIndex; i++) {
                // subList returns views backed by the given list, so that list must not be changed
                // structurally while these pages are in use. This method does not call
                // notifyDataSetChanged; the caller has to.
                pages.put(i, rooms.subList(i * pageSize, i < (maxIndex - 1) ? (i + 1) * pageSize : rooms.size()));
            }
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int i) {
        return pages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row returns the same id, the page count, rather than its own position.
        return pages.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The map returns null for a row index it does not hold.
        List<ShowRoomInfo> rooms = pages.get(i);
        RoomThemeItemNew roomItem;
        if (view == null) {
            // Inflated only when no recycled view is offered. Passing the parent with attachToRoot
            // false lets the list view add the row itself while the parent's layout params still
            // apply.
            view = LayoutInflater.from(context).inflate(R.layout.room_list_adapter_anchor_new, viewGroup, false);
        }
        // The layout's root view must be a RoomThemeItemNew, or this cast throws.
        roomItem = (RoomThemeItemNew) view;
        roomItem.setData(rooms, i, 1, 0, false, false);
        return view;
    }
}
