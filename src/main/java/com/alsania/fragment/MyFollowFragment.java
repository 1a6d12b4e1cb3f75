/*
 * Shows one of four follow-notification lists in tabs, paged through service task 10063 with a
 * type, a start index and a count. A tab switch or a pull-to-refresh clears items, raises
 * requestGeneration and asks for the list from index 0. Scrolling to the footer asks for the next
 * page at items.size(). Each request has its own handler, which drops results from an older
 * generation; onTaskResult appends the page and sets the adapter type for currentTab. Tab badges
 * are read from the shared follow counters in AppMessageManager.
 */
package com.alsania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.adapter.FollowNotificationAdapter;
import com.alsania.domain.FollowedUser;
import com.alsania.domain.AppMessageManager;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private FollowNotificationAdapter followAdapter;
	private BaseActivity activity;
	private ListView listView;
	// 添加ListView的底部轮子，用于载入更多
	private View footerView;
	private Context context;
	private LoadingMoreView footerLoader;
	// 当前ListView的滚动状态
	private int scrollState;
	private EnCustomTabView tabView;
	/**
	 * Tab number shown first, from 1 to 4; onCreate forces any value outside that range back to 1.
	 */
	int category = 1;
	private List<FollowedUser> items = new ArrayList<>();
	// 读取深度
	private int pageSize = 20;
	private boolean hasMore = true;
	// true while a list request has not yet returned
	private boolean loading = false;
	// Raised each time items is cleared; results of requests made before that are dropped.
	private int requestGeneration = 0;
	/**
	 * Kind of list being shown, from 1 to 4, also sent as the request type. Only switchTab changes
	 * it.
	 */
	private int currentTab = 1;
	RefreshReceiver receiver;

	/**
	 * The "com.teltezo.updata_load" broadcast triggers a pull-to-refresh, which reloads the current
	 * tab from index 0.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView.startHeaderRefresh();
		}
	}
	/**
	 * Used for the delayed first refresh. onDestroy sets it to null, and that also tells every
	 * request handler to drop its result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// if activity is destoried return.
			if (handler == null) {
				return;
			}
			MyFollowFragment.this.onTaskResult(msg.what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void refreshData() {
	}

	// 获取网络数据
	private void requestFollowList(int type, int startIndex, int num) {
		HashMap<Object, Object> params = new HashMap<>();
		// startindex is an item offset, not a page number. For example, with 40 items loaded the
		// next request asks for 20 starting at 40.
		params.put("type", type);
		params.put("startindex", startIndex);
		params.put("recordnum", num);
		ServiceTask task = new ServiceTask(10063, params);
		// Stays true until onTaskResult runs, and the scroll listener starts no new page
		// meanwhile.
		loading = true;
		// Captured when the request is sent. A tab switch or a refresh raises requestGeneration,
		// which makes this result stale.
		final int generation = requestGeneration;
		activity.addTask(task, context, new Handler() {
			public void handleMessage(Message msg) {
				if (handler == null || generation != requestGeneration) {
					return;
				}
				MyFollowFragment.this.onTaskResult(msg.what, msg.obj, msg.arg1);
			}
		});
	}

	/**
	 * Results of requests made before the last tab switch or refresh are dropped before they
	 * reach here.
	 */
	public void onTaskResult(Object... params) {
		refreshView.onHeaderRefreshComplete();
		loading = false;
		int taskId = (Integer) params[0];
		HashMap<String, Object> map =  (HashMap<String, Object>) params[1];
		if (map == null) {
			return;
		}
		int status = (Integer)map.get(ApiConfig.statusCodeKey);
		String message = (String)map.get(ApiConfig.messageKey);
		switch (taskId) {
		case 10063:
			if (status == 0) {
				List<FollowedUser> list = (List<FollowedUser>) map.get("users");
				// A null user list sets the footer to state 2 and returns without touching items
				// or hasMore.
				if (list == null) {
					footerLoader.setState(2);
					return;
				}
				// A page shorter than 20 marks the end. For example, 13 users means no further
				// requests until a tab switch or a refresh sets hasMore again.
				if (list.size() < 20) {
					hasMore = false;
					footerLoader.setState(2);
				}
				// Every tab appends to the same items list; only the adapter type differs. The
				// upload tab also clears its counter and refreshes the badges.
				switch (currentTab) {
				case 1:
					items.addAll(list);
					followAdapter.setType(1);
					followAdapter.setItems(items);
					AppMessageManager.getInstance().getFollowCounts().setUploadCount(0);
					updateTabBadges();
					break;
				case 2:
					items.addAll(list);
					followAdapter.setType(2);
					followAdapter.setItems(items);
					break;
				case 3:
					items.addAll(list);
					followAdapter.setType(3);
					followAdapter.setItems(items);
					break;
				case 4:
					items.addAll(list);
					followAdapter.setType(4);
					followAdapter.setItems(items);
					break;
				default:
					break;
				}
			} else {
				Utils.showToast(context, message);
			}
			break;
		}
	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.follow_notification, null);
	}

	@Override
	protected void initViews() {

		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltezo.updata_load");
		activity.registerReceiver(receiver, filter);
		// 下拉刷新
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
		refreshView.setOnHeaderRefreshListener(this);
		// 添加底部刷新
		footerLoader = new LoadingMoreView(activity);
		footerView = footerLoader.createView();

		//通知列表
		listView = (ListView) findViewById(R.id.lv_notification_follow);
		// The adapter is built over items, which later pages append to in place.
		followAdapter = new FollowNotificationAdapter(activity, items);
		listView.addFooterView(footerView);
		listView.setAdapter(followAdapter);
		followAdapter.notifyDataSetChanged();

		String[] names = { "上传", "礼物", "荣誉" ,"关注"};

		EnCustomTabView customTab = (EnCustomTabView) findViewById(R.id.custom_tab_view_friend);
		tabView = customTab;
		// Tab indexes are zero-based, so category 1 selects the first tab.
		customTab.setTabs(names, category - 1);

		// 设置tab点击回调
		customTab.setTabListener(new EnCustomTabView.TabListener() {

			@Override
			public void onTabSelected(EnCustomTabView tab, int index) {
				// Turns the zero-based tab index into the 1-based number that selectTab expects.
				selectTab(index + 1);
			}
		});

		// Requests the first tab right away. The delayed header refresh below clears items and
		// requests again, raising requestGeneration, so this first result is dropped if it arrives
		// after that.
		selectTab(category);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyFollowFragment.this.refreshView.startHeaderRefresh();
			}
		}, 200);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MyFollowFragment.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Skipped while a request is out, so a fling over the footer sends only one page
				// request.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
					if ((firstVisibleItem + visibleItemCount) - 1 == totalItemCount - 1) {
						// All four tabs page the same way; tab 0, or any other value, requests
						// nothing.
						switch (currentTab) {
						case 1:
							if (!hasMore) {
								break;
							}
							requestFollowList(currentTab, items.size(), pageSize);
							footerLoader.setState(1);
							break;
						case 2:
							if (!hasMore) {
								break;
							}
							requestFollowList(currentTab, items.size(), pageSize);
							footerLoader.setState(1);
							break;
						case 3:
							if (!hasMore) {
								break;
							}
							requestFollowList(currentTab, items.size(), pageSize);
							footerLoader.setState(1);
							break;
						case 4:
							if (!hasMore) {
								break;
							}
							requestFollowList(currentTab, items.size(), pageSize);
							footerLoader.setState(1);
							break;
						case 0:
							break;
						}
					}
				}

			}
		});
		updateTabBadges();
		if (currentTab ==1) {
			AppMessageManager.getInstance().getFollowCounts().setUploadCount(0);
			// 通知更新
			updateTabBadges();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activity and context are taken before super.onCreate. context is the application
		// context, and inflation, requests and toasts use it.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		super.onCreate(savedInstanceState);
		if (category > 4 || category < 1) {
			category = 1;
		}
	}

	/**
	 * Maps tab numbers 1 to 4 to tags; any other number gives no tag and does nothing. For
	 * example, the third tab (index 2) gives 3, which becomes tag "honor", and switchTab then sets
	 * currentTab to 4.
	 */
	private void selectTab(int position) {
		// 执行切换
		String tag = null;
		if (position == 1) {
			tag = "uploading";
		} else if (position == 2) {
			tag = "gift";
		} else if (position == 3) {
			tag = "honor";
		} else if (position == 4) {
			tag = "attention";
		}

		if (!TextUtils.isEmpty(tag)) {
			switchTab(tag);
		}
	}
	// 切换tab视图
	private void switchTab(String tag) {
		hasMore = true;
		// Clears the badge counter of the chosen tab, then resets the list the same way a
		// pull-to-refresh does and asks for the first page.
		if (tag.endsWith("uploading")) {
			currentTab = 1;
			AppMessageManager.getInstance().getFollowCounts().setUploadCount(0);
		} else if (tag.endsWith("gift")) {
			currentTab = 2;
			AppMessageManager.getInstance().getFollowCounts().setGiftCount(0);
		} else if (tag.endsWith("attention")) {
			currentTab = 3;
			AppMessageManager.getInstance().getFollowCounts().setAttentionCount(0);
		} else if (tag.endsWith("honor")) {
			currentTab = 4;
			AppMessageManager.getInstance().getFollowCounts().setHonorCount(0);
		}
		updateTabBadges();
		// Raised before items is cleared, so a page still on its way for the old tab is dropped by
		// its handler and not appended to the new list.
		requestGeneration++;
		items.clear();
		followAdapter.notifyDataSetChanged();
		requestFollowList(currentTab, 0, pageSize);
		footerLoader.setState(1);

	}

	/**
	 * Badge slots are zero-based: slot 0 shows the upload count, 1 the gift count, 2 the honor
	 * count and 3 the attention count. Each shows the number up to 99, "99+" above that, and null
	 * when the count is zero or less.
	 */
	private void updateTabBadges() {
		int cnt = AppMessageManager.getInstance().getFollowCounts().getAttentionCount();
		String numberStr =null;
		if(cnt > 0){
			if(cnt > 99){
				numberStr = "99+";
			}else{
				numberStr = ""+ cnt;
			}
		}
		tabView.setBadge(3, numberStr);

		int cntGift = AppMessageManager.getInstance().getFollowCounts().getGiftCount();
		numberStr = null;
		if(cntGift > 0){
			if(cntGift > 99){
				numberStr = "99+";
			}else{
				numberStr = ""+ cntGift;
			}
		}
		tabView.setBadge(1, numberStr);

		int cntHonorLevel = AppMessageManager.getInstance().getFollowCounts().getHonorCount();
		numberStr = null;
		if(cntHonorLevel > 0){
			if(cntHonorLevel > 99){
				numberStr = "99+";
			}else{
				numberStr = ""+ cntHonorLevel;
			}
		}
		tabView.setBadge(2, numberStr);

		int cntUpload = AppMessageManager.getInstance().getFollowCounts().getUploadCount();
		numberStr = null;
		if(cntUpload > 0){
			if(cntUpload > 99){
				numberStr = "99+";
			}else{
				numberStr = ""+ cntUpload;
			}
		}
		tabView.setBadge(0, numberStr);
		// Broadcasts the same count-change action that MessageFragment's receiver listens for.
		activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
	}

	@Override
	public void onDestroy() {
		handler = null;
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets hasMore, raises the generation and clears items, then asks for the first page of
		// the current tab. onTaskResult closes the header.
		hasMore = true;
		requestGeneration++;
		items.clear();
		switch (currentTab) {
		case 1:
			requestFollowList(currentTab, 0, pageSize);
			break;
		case 2:
			requestFollowList(currentTab, 0, pageSize);
			break;
		case 3:
			requestFollowList(currentTab, 0, pageSize);
			break;
		case 4:
			requestFollowList(currentTab, 0, pageSize);
			break;
		default:
			break;
		}

	}

}
