/*
 * Shows a discovery screen: a topic header above a paged list of rooms with a loading footer,
 * inside a pull-to-refresh view. initViews builds the list and starts a header refresh. A header
 * refresh resets paging and calls loadRooms, and scrolling near the end calls loadRooms for the
 * next page. loadRooms sends a GET for 20 records from startIndex. handleRoomResult then replaces
 * or appends rooms, advances startIndex and sets the footer state. The loading flag and a request
 * sequence number keep one load active and drop replies from superseded requests.
 */
package com.alsania.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.adapter.DiscoveryRoomListAdapter;
import com.alsania.domain.RoomListParser;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SearchFriendHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeDiscoveryFragment extends BaseFragment implements AbsListView.OnScrollListener,PullToRefreshView.OnHeaderRefreshListener {
	private Context context;
	private BaseActivity activity;

	private PullToRefreshView refreshView;
	private ListView listView;
	private DiscoveryRoomListAdapter adapter;
	private LoadingMoreView footerView;

	private SearchFriendHeaderView headerView;
	private ArrayList<ShowRoomInfo> rooms = new ArrayList<ShowRoomInfo>();
	/**
	 * Offset for the next page, equal to the number of rooms received since the last refresh.
	 */
	private int startIndex;
	private View statusBarView;
	private int scrollState;
	private boolean loading;
	/**
	 * Lets applyStatusBar be called before the views exist without doing anything.
	 */
	private boolean initialized = false;
	/**
	 * Incremented for each request; a reply whose captured number no longer matches is ignored.
	 */
	private int requestSeq;

	@Override
	protected View createView() {
		return LayoutInflater.from(getBaseActivity()).inflate(R.layout.find_layout, null);
	}

	@Override
	protected void initViews() {
		refreshView = (PullToRefreshView) findViewById(R.id.rv_find_layout);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setHeaderBgColor(Color.TRANSPARENT);
		listView = (ListView) findViewById(R.id.lv_find_layout);
		headerView = new SearchFriendHeaderView(activity);
		listView.addHeaderView(headerView);
		footerView = new LoadingMoreView(activity);
		listView.addFooterView(footerView.createView());
		adapter = new DiscoveryRoomListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		initialized = true;
		statusBarView=findViewById(R.id.v_find_layout_status_bar);
		// Where the status bar color can be changed, the spacer view is resized to the status bar
		// height and tinted white.
		if(StatusBarUtils.canSetStatusBarColor()){
			//状态栏背景如果可以修改的话需要重新设置改布局高度
			statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					StatusBarUtils.getStatusBarHeight()));
			applyStatusBar();
		}
		refreshView.startHeaderRefresh();
	}

	public void applyStatusBar() {
		if(initialized&&StatusBarUtils.canSetStatusBarColor()){
			StatusBarUtils.setStatusBarColor(getActivity(), statusBarView,R.color.WhiteColor,true);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refreshData() {

	}

	private void handleRoomResult(HashMap<Object, Object> result) {
		// Cleared before the null check, so a failed request still allows the next load.
		loading = false;
		// Only a first-page load stops the header spinner.
		if(startIndex == 0){
			refreshView.onHeaderRefreshComplete();
		}
		if(result != null){
			int resultCode = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result.get(ApiConfig.messageKey);
			// Status 0 is success here; any other code shows the server message as a toast.
			if(resultCode == 0){
				@SuppressWarnings("unchecked")
				HashMap<Object,Object> topics = (HashMap<Object, Object>) result.get("topicDiscovers");
				// The header topics are replaced on every page, not just the first.
				headerView.setData(topics);
				@SuppressWarnings("unchecked")
				ArrayList<ShowRoomInfo> li = (ArrayList<ShowRoomInfo>) result.get("anchors");
				if(li != null){
					// The first page replaces the list; later pages append. For example, 20 rooms
					// from index 0 give startIndex 20 and footer state 0, and a next page of 7
					// gives startIndex 27 and state 2.
					if(startIndex == 0){
						rooms.clear();
					}
					rooms.addAll(li);
					startIndex += li.size();
					if(li.size() >= 20){
						footerView.setState(0);
					}else{
						footerView.setState(2);
					}
				}else{
					// A reply with no anchors empties the list on the first page and marks the
					// footer with state 2.
					if(startIndex == 0){
						rooms.clear();
					}
					footerView.setState(2);
				}
				adapter.setRooms(rooms);
				adapter.notifyDataSetChanged();
			}else{
				Utils.showToast(message);
			}
		}
	}

	private void loadRooms() {
		// Drops calls while a load is pending; onHeaderRefresh clears the flag to force a new
		// request.
		if(loading){
			return;
		}
		loading=true;
		final int seq = ++requestSeq;
		HashMap<Object,Object> params = new HashMap<Object,Object>();
		params.put("startIndex", startIndex);
		params.put("recordNum",20);
		params.put("external",1);
		// The query carries startIndex, recordNum 20 and external 1.
		String url = ServerApi.getInstance().buildUrlWithQuery(ApiConfig.topicDiscoversUrl, params);
		RequestParams rp = new RequestParams();
		RoomListParser parser = new RoomListParser();
		HttpRequest requester = new HttpRequest(url,rp,parser,context);
		requester.executeGet(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest source, Object result) {
				if(seq != requestSeq){
					return;
				}
				@SuppressWarnings("unchecked")
				HashMap<Object,Object> map = (HashMap<Object, Object>) result;
				handleRoomResult(map);
			}
		});
		// While the request is pending, the footer shows state 0 on the first page and state 1 on
		// later pages.
		if(startIndex == 0){
			footerView.setState(0);
		}else{
			footerView.setState(1);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing loading lets a pull override a pending page load, and the new sequence number
		// makes that older reply be ignored.
		startIndex = 0;
		loading = false;
		loadRooms();
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.initActivity(getActivity());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Fires only while scrolling, when the item before the last is the last one visible.
			// For example, with a header, 20 rooms and the footer (22 items), first 10 plus 11
			// visible gives 21, which triggers the next page.
			if(firstVisibleItem + visibleItemCount == totalItemCount - 1){
				loadRooms();
			}
		}
	}
}
