/*
 * Shows a pull-to-refresh list of rooms recommended for one room id, fetched from the server in
 * pages of 20. Each reply lands in onRoomsLoaded, which resets or extends the shared rooms list,
 * sets hasMore and the footer, and refreshes the adapter. A header pull restarts from offset 0,
 * scrolling to the bottom asks for the next page, and the loading flag stops overlapping requests.
 * Replies and room taps are reported to the tracker.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.adapter.RoomListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RoomListResponse;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.alsania.view.hall.RoomThemeItemNew;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 
 * 推荐主播
 *
 *
 */
public class RecommendRoomController implements AbsListView.OnScrollListener,PullToRefreshView.OnHeaderRefreshListener{
	private View rootView;
	private PullToRefreshView refreshView;
	private ListView listView;
	private RoomListAdapter adapter;
	/**
	 * Offset of the next record to request, not a page number: it grows by the count of rooms
	 * received, so two full pages make it 40.
	 */
	private int pageIndex;
	private final int pageSize = 20;
	private ArrayList<ShowRoomInfo> rooms=new ArrayList<ShowRoomInfo>();
	/**
	 * Set when a refresh or page request starts, cleared when any reply arrives.
	 */
	private boolean loading;
	private boolean hasMore;
	private LoadingMoreView footer;
	private Context context;
	/**
	 * Last state from onScrollStateChanged; onScroll only loads more while it is not idle.
	 */
	private int scrollState;
	private DialogHelper listener;
	private int roomId;
	
	public RecommendRoomController(Context context,DialogHelper listener, int roomId){
		this.context=context;
		this.listener=listener;
		this.roomId = roomId;
	}
	
	/**
	 * The type string is passed through to onRoomsLoaded, where it picks the tracking event.
	 */
	private void requestRooms(final String type) {
		RequestParams params = new RequestParams();
		params.addParam("startindex", pageIndex);
		params.addParam("recordnum", pageSize);
		params.addParam("roomid", roomId);
		String url = HttpRequest.transform("serv_get_refrooms.php", 0);
		RoomListResponse parser = new RoomListResponse();
		HttpRequest request = new HttpRequest(url, params, parser, context);
		request.executeOnMain(new OnRequestFinishListener() {


			@Override
			public void onRequestFinish(HttpRequest request, Object o) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) o;
				onRoomsLoaded(map, type);
			}
		});
	}

	/**
	 * Maps the request type to a tracking event and action; an unknown type sends nothing. The
	 * room ids go out as a JSON array string, "[]" when the list is null or empty.
	 */
	private void reportRoomList(String type, ArrayList<ShowRoomInfo> roomList) {
		String action = "";
		EventType eventType = null;
		if ("enter_refresh".equals(type)) {
			eventType = EventType.View;
			action = "RoomList";
		} else if ("dropdown_refresh".equals(type)) {
			eventType = EventType.FlipDown;
			action = "Room";
		} else if ("pull_up_loading".equals(type)) {
			eventType = EventType.FlipUp;
			action = "Room";
		}

		if (eventType == null) {
			return;
		}

		JSONArray rooms = new JSONArray();
		if (roomList != null && roomList.size() > 0) {
			for (int i = 0; i < roomList.size(); i++) {
				rooms.put(roomList.get(i).roomid);
			}
		}

		Tracker.getInstance().track(
				EventBuilder.create().withCategory("TreasureBox")
						.withPage("ChangeRoomPage").withAction(action)
						.withType(eventType)
						.withParam("roomId", roomId)
						.withParam("rooms", rooms.toString()).build());
	}
	/**
	 * 初始化界面
	 * @return
	 */
	public View createView() {
		rootView = View.inflate(context, R.layout.show_recommand_dialog, null);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_recommanded_view);
		listView = (ListView) rootView.findViewById(R.id.lv_recommanded);
		pageIndex = 0;
		// Both the footer and the adapter cast the context, so it must be an Activity.
		footer = new LoadingMoreView((Activity) context);
		listView.addFooterView(footer.createView());
		listView.setOnScrollListener(this);
		adapter=new RoomListAdapter((Activity)context);
		adapter.setCallBack(new RoomThemeItemNew.OnThemeItemClickListener() {
			@Override
			public void onThemeItemClick(View view, ShowRoomInfo info, int position,int typeFlag) {	
				// The tapped position is sent as the room's rank.
				Tracker.getInstance().track(
				EventBuilder.create().withCategory("TreasureBox")
						.withPage("ChangeRoomPage").withAction("Room")
						.withType(EventType.Click)
						.withParam("roomId", roomId)
						.withParam("cal_rank", position)
						.withParam("targetRoomId", info.roomid).build());
				RoomLauncher.enterPullStreamRoom(context, info.roomid);
			}
		});
		listView.setAdapter(adapter);
		// Shows the header spinner for the first load; onRoomsLoaded ends it.
		refreshView.startHeaderRefresh();
		refreshView.setOnHeaderRefreshListener(this);
		loading = false;
		pageIndex = 0;
		requestRooms("enter_refresh");
		return rootView;
	}

	/**
	 * 网络请求结果处理
	 * @param map
	 * @param type
	 */
	protected void onRoomsLoaded(HashMap<Object, Object> map, String type) {
		// Runs for every reply, including failures, so the header always stops and a new request
		// can start.
		loading = false;
		refreshView.onHeaderRefreshComplete();
		if (map != null) {
			Integer statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
			String message = (String) map.get(ApiConfig.messageKey);
			if (statusCode == 0) {
				ArrayList<ShowRoomInfo> arrarys = (ArrayList<ShowRoomInfo>) map.get("rooms");
				reportRoomList(type, arrarys);
				// An offset of 0 means a fresh load or refresh, so old rooms are replaced rather
				// than appended.
				if (pageIndex == 0) {
					rooms.clear();
				} 
				if (arrarys != null && !arrarys.isEmpty()) {
					rooms.addAll(arrarys);
					// A short page means the server has no more: with 20 rooms and then 7, hasMore
					// becomes true and then false, and the offset ends at 27.
					if (arrarys.size() < pageSize) {
						hasMore = false;
					} else {
						hasMore = true;
					}							
					pageIndex += arrarys.size();
				} else {
					hasMore=false;
				}
				if(hasMore){
					footer.setState(0);
				}
				else{
					footer.setState(2);
				}
				adapter.setRooms(rooms, -1);
				adapter.notifyDataSetChanged();
				return;
			}
			// A nonzero status shows the server message and falls through to footer state 2.
			Utils.showToast(context, message);
		} else if (hasMore) {
			footer.setState(0);
			return;
		}
		footer.setState(2);
	}
	
	/**
	 *下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(!loading){
			loading=true;
			pageIndex=0;
			requestRooms("dropdown_refresh");
		}
	}
	
	
	/**
	 * ListView滑动事件
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//firstvisibleItemindex 从0开始
		//已显示ListItem数目
		if (scrollState != SCROLL_STATE_IDLE) {
			// Return directly if IDLE
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				//显示到最后一项
				if (hasMore && !loading) {
					// The last visible index equals the last adapter index, footer included, so
					// the list has reached its bottom; with first item 10, 10 visible and 20 in
					// total, 10+10-1 equals 19.
					loading = true;
					requestRooms("pull_up_loading");
				} else if (!hasMore) {
					footer.setState(2);
				}
			}
		}
	}

	
	/**
	 * Stored for onScroll, which ignores scroll callbacks while the list is idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		//定义当前滑动状态
		this.scrollState = scrollState;
	}
}
