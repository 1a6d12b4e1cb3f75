/*
 * Lays out a list of ShowRoomInfo entries two per row for a list view. setRooms stores the rooms
 * and works out how many rows they fill, and getView hands each row's slice to a RoomThemeItemNew
 * along with the room type, mode and click callback. setRooms must be called before the list is
 * shown, or the adapter reports zero rows.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jumei.ui.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.hall.RoomThemeItemNew;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private ArrayList<ShowRoomInfo> rooms;//房间信息
	private int rowCount;//行数
	private int roomType;
	private int mode;
	private Activity activity;
	private RoomThemeItemNew.OnThemeItemClickListener callBack;
	/**
	 * Leaves mode at 0.
	 */
	public RoomListAdapter(Activity activity){
		this.activity = activity;
	}
	public RoomListAdapter(Activity activity,int mode) {
		this.activity = activity;
		this.mode=mode;
	}
	public void setCallBack(RoomThemeItemNew.OnThemeItemClickListener callBack){
		this.callBack = callBack;
	}
	/**
	 * rowCount is size/2 rounded up: 5 rooms give (5+1)/2 = 3 rows; a null or empty list gives 0.
	 */
	public void setRooms(ArrayList<ShowRoomInfo> rooms, int roomType) {
		this.rooms = rooms;
		this.roomType = roomType;
		rowCount = 0;
		if (null != this.rooms && this.rooms.size() > 0) {
			rowCount = (this.rooms.size() + 2 - 1)
					/ 2;
		}
	}
	
	public int getCount() {
		return rowCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup grop) {
		RoomThemeItemNew item;
		if (view==null) {
			view = LayoutInflater.from(activity).inflate(R.layout.room_list_adapter_anchor_new, grop,false);
		}
		// The cast requires the root of room_list_adapter_anchor_new to be a RoomThemeItemNew.
		item = (RoomThemeItemNew) view;
		//给主题条添加点击事件
		item.setRoomThemeItemCallBack(callBack);
		//给主题条添加数据源
		item.setData(getRowRooms(position), position, roomType,mode,false,true);
		
		return item;
	}
	
	private List<ShowRoomInfo> getRowRooms(int row){
		int start, end;
		start = row * 2;
		// Full rows end two past the start, and the last row ends at the list size; with 5 rooms,
		// row 2 spans indexes 4 to 5 and holds one room.
		if (location(row)) {
			end = (row + 1) * 2;
		} else {
			end = rooms.size();
		}
		// subList returns a view backed by rooms, so a change to that list's structure after
		// setRooms makes the slice invalid.
		return rooms.subList(start, end);
	}

	/**
	 * 判断row是否不是最后一行
	 */
	private boolean location(int row) {
		// With rowCount 3, rows 0 and 1 return true and row 2 returns false.
		return (row < (rowCount - 1));
	}
}
