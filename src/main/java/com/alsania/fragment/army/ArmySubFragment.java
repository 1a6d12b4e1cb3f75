package com.alsania.fragment.army;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.adapter.ArmyListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.UserInfo;
import com.alsania.domain.event.NamedValue;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.service.ServiceTask;
import com.alsania.ui.HomeActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ArmySubFragment extends BaseFragment implements AbsListView.OnScrollListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private ListView listView;
	private ArmyHomeInfoBean homeInfo;
	public ArmyListAdapter adapter; // 大军列表适配器
	private ArrayList<ArmyListBean> armyList;
	private LoadingMoreView footer; // 加载更多布局
	private boolean loading = false;
	private boolean hasMore; // 是否有更多数据
	/**
	 * A full page of 20 rows means more may follow; a shorter page ends paging.
	 */
	private static int pageSize = 20; // 每次获取数据个数
	private int startIndex = 0; // 开始获取的序号
	/**
	 * The request sends type + 1, so a type of 0 here asks the server for type 1.
	 */
	private int type; // 分类：0 今日 1 全部 2 本周 3 上周，为 -1 时不请求
	private int scrollState;
	private PullToRefreshView refreshView;
	private int userStatus = 0; // 用户状态
	private int memberCount = 0; // 军团成员数
	private int massCount = 0; // 集结申请数
	private int armyRole; // 大军角色
	private ArrayList<MassHintListBean> massHints; // 集结提醒
	private String armyName; // 大军名称
	private int armyGroupId; // 大军 id
	
	/**
	 * Holds the fragment weakly so pending messages don't keep it alive; messages after it is
	 * collected are dropped, and response errors are caught and printed.
	 */
	private static class WeakArmyHandler extends Handler{
		
		private WeakReference<ArmySubFragment> activityRef;
		
		WeakArmyHandler(WeakReference<ArmySubFragment> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null) {
				return;
			}
			try {
				activityRef.get().handleResponse(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Handler handler = new WeakArmyHandler(new WeakReference<ArmySubFragment>(this));

	// 获取大军列表
	private void requestArmyList(int type, int startIndex, int recordnum) {
		// Only one request runs at a time; a refresh started while loading just closes the pull
		// header.
		if (!loading) {
			loading = true;
			UserInfo userInfo = PrefsUtils.loadLoginInfo(getActivity());
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("type", type);
			map.put("startindex", startIndex);
			map.put("uid", userInfo.getUserId());
			map.put("recordnum", recordnum);
			ServiceTask task = new ServiceTask(20020, map);
			getBaseActivity().addTask(task, getBaseActivity(), handler);
		} else {
			refreshView.onHeaderRefreshComplete();
		}
	}
	
	private void trackArmyList(int type,ArrayList<ArmyListBean> list){
		String typeStr = "";
		String page = "";
		String param = "";
		// type is the server's 1 to 4 value; types 3 and 4 report room ids, other values give an
		// empty list and type.
		if (type == 1){
			typeStr = "Daily";
			page = "ArmyList";
			param = "armies";
		}else if (type == 2){
			typeStr = "Total";
			page = "ArmyList";
			param = "armies";
		}else if (type == 3){
			typeStr = "ThisWeek";
			page = "RoomList";
			param = "rooms";
		}else if (type == 4){
			typeStr = "LastWeek";
			page = "RoomList";
			param = "rooms";
		}
		
		JSONArray array = new JSONArray();
		if (list != null){
			for (int i = 0;i < list.size();i ++){
				int value = 0;
				if (type == 1 || type == 2){
					value = list.get(i).getId();
				}else if (type == 3 || type == 4){
					value = list.get(i).getRoomId();
				}else {
					continue;
				}
	 			array.put(value);
			}
		}
		
		Tracker.getInstance().track(EventBuilder.create()
				.withCategory("Army")
				.withPage("ArmyRankList")
				.withAction(page)
				.withType(EventType.Click)
				.withParam(param, array.toString())
				.withParam("type", typeStr)
				.build());
	}
	
	private void handleResponse(Object... arr) {
		refreshView.onHeaderRefreshComplete();
		loading = false;
		int what = (Integer) arr[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) arr[1];
		if (null != resultMap) {
			// 获取http请求之后的状态码
			int statusCode = (Integer) (resultMap
					.get(ApiConfig.statusCodeKey));
			// 获取服务器端返回的信息
			String message = (String) resultMap
					.get(ApiConfig.messageKey);
			switch (what) {
			case 20020:
				// homeInfo is cleared before the status check, so a failed answer leaves it null.
				homeInfo = null;
				if (statusCode == 0) {
					// 获取大军首页信息
					homeInfo = (ArmyHomeInfoBean) resultMap
							.get("armyhomeinfo");
					// 获取大军列表信息
					@SuppressWarnings("unchecked")
					ArrayList<ArmyListBean> armylist = (ArrayList<ArmyListBean>) resultMap
							.get("armylist");
					// 分类类型 1 今日榜 2 全部榜 3 本周 4 上周
					int type = (Integer) resultMap.get("type");
					
					// A first page replaces the list and sends the tracking event; later pages
					// only append.
					if (startIndex == 0) {
						trackArmyList(type,armylist);
						armyList.clear();
						adapter = new ArmyListAdapter(getActivity(),
								armylist, this.type);
						listView.setAdapter(adapter);
					}
					if (armylist != null && !armylist.isEmpty()) {
						armyList.addAll(armylist);
						// For example a page of 20 gives hasMore true and startIndex moves from 0
						// to 20; 12 rows end paging.
						hasMore = (armylist.size() >= pageSize);
						startIndex += armylist.size();
					} else {
						hasMore = false;
					}
					if (hasMore) {
						footer.setState(0);
					} else {
						footer.setState(2);
					}
					// 集结提醒
					massHints = (ArrayList<MassHintListBean>) resultMap
							.get("massHint");
					adapter.updateData(armyList, this.type);
					// 保存大军信息
					if (null != homeInfo) {
						armyGroupId = homeInfo.getArmyGroupId();
						armyRole = homeInfo.getArmyRole();
						userStatus = homeInfo.getUserStatus();
						armyName = homeInfo.getArmyName();
						memberCount = homeInfo.getMemberCount();
						massCount = homeInfo.getMassCount();

					}
					EventBus.getDefault().post(
							new NamedValue("ARMY_FRAGMENT_CHANGE_TITLE_IMAGE",
									R.drawable.icon_army_title_open));
					// 设置集结令数量
					AppMessageManager.getInstance().setMassCount(massCount);
					
					// Role 0 sets the member count to 0 for the message counts.
					if (armyRole == 0) {
						AppMessageManager.getInstance().setMemberCount(0);
					}else {
						AppMessageManager.getInstance().setMemberCount(memberCount);
					}
					// 右上角红色标记
					if (AppMessageManager.getInstance().getUnreadCount() > 0) {
						EventBus.getDefault().post(
								new NamedValue("ARMY_FRAGMENT_CONTROL_RIGHT_TAG_VISIBILITY", 
										View.VISIBLE));
					}else {
						EventBus.getDefault().post(
								new NamedValue("ARMY_FRAGMENT_CONTROL_RIGHT_TAG_VISIBILITY", 
										View.INVISIBLE));
					}
					AppMessageManager.getInstance().setMassCount(massCount);
					updateRightTagVisibility();
				} else {
					Utils.showToast(message);
				}
				// The right button event is posted on every 20020 answer, success or not.
				EventBus.getDefault().post(
						new NamedValue("ARMY_FRAGMENT_SHOW_RIGHT_BUTTON"));

				break;
			}
		}
	}
	@Override
	public void refreshData() {
		
	}
	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_army_sub, null);
	}

	@Override
	protected void initViews() {
		// Every field the request and adapter need is set here before the first refresh.
		type = getArguments().getInt("type");
		listView = (ListView) findViewById(R.id.viewPager_army_list);
		footer = new LoadingMoreView(getActivity());
		View footView = footer.createView();
		listView.addFooterView(footView);
		listView.setOnScrollListener(this);
		
		armyList = new ArrayList<ArmyListBean>();
		adapter = new ArmyListAdapter(getActivity(), armyList,
				type);
		listView.setAdapter(adapter);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow_army);
		refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
		refreshView.setHeaderTextColor(R.color.WhiteColor);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startHeaderRefresh();
	}
	
	// 获取首页大军信息
	public ArmyHomeInfoBean getHomeInfo() {
		return homeInfo;
	}

	// 获取军团成员数
	public int getMemberCount() {
		return memberCount;
	}

	// 获取集结申请数量
	public int getMassCount() {
		return massCount;
	}

	// 获取大军角色
	public int getArmyRole() {
		return armyRole;
	}

	// 获取集结提醒
	public ArrayList<MassHintListBean> getMassHints() {
		return massHints;
	}

	// 获取大军名称
	public String getArmyName() {
		return armyName;
	}

	// 获取大军 id
	public int getArmyGroupId() {
		return armyGroupId;
	}

	// 获取用户状态
	public int getUserStatus() {
		return userStatus;
	}

	// 刷新列表
	public void refreshList() {
		// Resetting startIndex to 0 makes the next answer replace the list rather than append.
		startIndex = 0;
		if (type != -1) {
			requestArmyList(type + 1, startIndex, pageSize);
		}
	}
	
	// 更新右上角红色标记
	public void updateRightTagVisibility() {
		// Assumes the host is HomeActivity; any other host fails the cast.
		HomeActivity activity = (HomeActivity) getActivity();
		if (AppMessageManager.getInstance().getUnreadCount() > 0) {
			activity.messageBadge.setVisibility(View.VISIBLE);
		}else {
			activity.messageBadge.setVisibility(View.GONE);
		}
	}

	
	/** 下拉刷新列表 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Idle scrolls, including the first layout, never load more.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}
		// 拉到最后一个时
		if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
			if (hasMore) {
				// 如果有更多
				hasMore = false;
				requestArmyList(type + 1, startIndex, pageSize);
			} else {
				footer.setState(2);
			}
		}	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
