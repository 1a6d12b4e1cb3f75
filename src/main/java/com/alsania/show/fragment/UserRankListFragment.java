/*
 * Shows a paged ranking list in an expandable list, with the first three entries in a header view
 * and the rest in the adapter. Pages of 60 are requested through ResourceLoader.requestPageTask
 * along with this fragment's handler. Results arrive as messages with what 1002, and WeakHandler
 * passes them to handleRefreshResult. onResume and pull-to-refresh ask for the page starting at 0,
 * while scrolling to the last row asks for the next page starting at the current item count. The
 * loading and hasMore flags decide whether a scroll may start a load, and each page that is
 * accepted is also sent to the Tracker along with the ids it contains.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.jumei.ui.R;
import com.alsania.adapter.StarRankAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RankDataSet;
import com.alsania.domain.RankUserInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceLoader;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.anchor.AnchorListHeader;
import com.alsania.view.LoadingMoreView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class UserRankListFragment extends BaseFragment implements AbsListView.OnScrollListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private BaseActivity activity;
	private Context appContext;
	private LoadingMoreView loadMoreFooter;
	private View footerView;
	private ArrayList<RankDataSet> items = new ArrayList<>();

	/**
	 * Last state passed to onScrollStateChanged; 0 (idle) stops the scroll-triggered load.
	 */
	private int scrollState;
	/**
	 * Set false once a page returns fewer than 60 items, which stops further scroll loads.
	 */
	private boolean hasMore = true;
	/**
	 * True from the moment a request is sent until handleRefreshResult runs, so duplicate page
	 * requests are blocked.
	 */
	private boolean loading = false;
	private int category;
	private int subcategory;
	/**
	 * Count of items already loaded; 0 makes the next result replace the list instead of
	 * appending.
	 */
	private int offset = 0;
	private PullToRefreshView refreshView;

	/**
	 * Created in onCreate and passed with every request; results come back through it.
	 */
	private Handler handler;
	private StarRankAdapter adapter;
	private View blankView;
	private ExpandableListView listView;
	private AnchorListHeader headerView;


	/**
	 * Stores both values in the arguments bundle, which initViews reads back.
	 */
	public static UserRankListFragment newInstance(int category, int subcategory) {
		UserRankListFragment fragment = new UserRankListFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("subcategory", subcategory);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Only the three known refresh types produce an event; any other type returns without
	 * tracking.
	 */
	private void reportRankList(String refreshType, ArrayList<RankDataSet> items) {
		EventType type = null;
		if ("enter_refresh".equals(refreshType)) {
			type = EventType.View;
		} else if ("dropdown_refresh".equals(refreshType)) {
			type = EventType.FlipDown;
		} else if ("pull_up_loading".equals(refreshType)) {
			type = EventType.Browse;
		}
		if (type == null) {
			return;
		}
		JSONArray array = new JSONArray();
		String param = "users";
		String action = "UserList";
		// Category 35 reports room ids under "rooms"; every other category reports uids under
		// "users".
		if (category == 35) {
			param = "rooms";
			action = "RoomList";
		}
		// Ids are collected in two passes, top-level ranks first and then every sub rank; two sets
		// with one sub rank each give [own0, own1, sub0, sub1].
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				array.put(category == 35 ? items.get(i).getOwnRank().getRoomId() : items.get(i).getOwnRank().getUid());
			}
		}
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				ArrayList<RankUserInfo> subRanks = items.get(i).getSubRanks();
				if (subRanks != null && subRanks.size() > 0) {
					for (int j = 0; j < subRanks.size(); j++) {
						array.put(category == 35 ? subRanks.get(j).getRoomId() : subRanks.get(j).getUid());
					}
				}
			}
		}
		Tracker.getInstance().track(
				EventBuilder.create().withCategory("Ranking").withPage("RankingList").
						withAction(action).withType(type).withParam("rankTypeId", Integer.valueOf(category)).withParam("subtype", Integer.valueOf(subcategory))
						.withParam(param, array.toString()).build()
		);
	}

	/**
	 * Needs activity, category and subcategory set first, which initViews does before calling
	 * this. The adapter starts empty.
	 */
	private void setupListView() {
		listView = (ExpandableListView) findViewById(R.id.lv_notification_follow);
		loadMoreFooter = new LoadingMoreView(activity);
		footerView = loadMoreFooter.createView();
		adapter = new StarRankAdapter(activity, new ArrayList(), category, subcategory);

		headerView = new AnchorListHeader(getContext());
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		//去掉自带的右边箭头
		listView.setGroupIndicator(null);
		listView.setOnScrollListener(this);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The arrow is chosen from the state before the toggle. Returning false leaves the
				// default expand and collapse in place.
				if (parent.isGroupExpanded(groupPosition)) {
					v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_sel);
				} else {
					v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_dissel);
				}
				return false;
			}
		});

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
		refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
		refreshView.setHeaderTextColor(R.color.WhiteColor);
		refreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	public void refreshData() {

	}

	/**
	 * params[0] is the message's what and params[1] its result map.
	 */
	public void handleRefreshResult(Object... params) {
		// Cleared and completed first, so a failed or empty result still unblocks loading and
		// closes the refresh header.
		loading = false;
		refreshView.onHeaderRefreshComplete();
		int what = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];

		if (resultMap != null) {
			int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
			String msgContent = (String) resultMap.get(ApiConfig.messageKey);
			switch (what) {
				case 1002:
					if (statusCode == 0) {
						@SuppressWarnings("unchecked")
						ArrayList<RankDataSet> items = (ArrayList<RankDataSet>) resultMap.get("items");
						if (items == null) {
							loadMoreFooter.setState(2);
							return;
						}
						reportRankList((String) resultMap.get("refresh_type"), items);
						// A short page means the end has been reached; for example, 45 items set
						// hasMore to false.
						if (items.size() < 60) {
							hasMore = false;
							loadMoreFooter.setState(2);
						} else {
							hasMore = true;
						}
						// At offset 0 this is a first page, so earlier items are dropped before
						// appending.
						if (offset == 0) {
							this.items.clear();
						}
						this.items.addAll(items);
						this.offset += items.size();
						ArrayList<RankDataSet> headDatas = new ArrayList<>();
						ArrayList<RankDataSet> bottomDatas = new ArrayList<>();
						// For example, 65 stored items give the header indexes 0–2 and the adapter
						// the other 62. With three or fewer, the header gets them all and the
						// adapter is left as it was.
						if (this.items.size() > 3) {
							for (int i = 0; i < this.items.size(); i++) {
								if (i < 3) {
									headDatas.add(this.items.get(i));
								} else {
									bottomDatas.add(this.items.get(i));
								}
							}
						} else {
							// This aliases the stored list and does not copy it.
							headDatas = this.items;
							bottomDatas = null;
						}
						if (items.size() == 0)
							blankView.setVisibility(View.GONE);

						headerView.setRankDataWithSubType(headDatas, category, subcategory);
						if (bottomDatas != null) {
							adapter.setData(bottomDatas, subcategory);
						}
					} else {
						Utils.showToast(msgContent);
					}
					break;
			}
		}
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.userrank_list_fragment, null);
	}

	@Override
	protected void initViews() {
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subcategory = bundle.getInt("subcategory");
		// Any subcategory outside 1..2, such as 0 or 5, becomes 1.
		if (subcategory > 2 || subcategory < 1) {
			subcategory = 1;
		}
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
		blankView = findViewById(R.id.v_blank_bg);
		setupListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler holds only a weak reference, so queued results do not keep a destroyed
		// fragment alive.
		handler = new WeakHandler(new WeakReference<UserRankListFragment>(this));
	}

	@Override
	public void onDestroy() {
		// Drops pending results so none is delivered after destruction.
		handler.removeMessages(1002);
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The shown list is emptied right away, before the new first page arrives.
		items.clear();
		adapter.notifyDataSetChanged();//清楚界面数据
		loading = true;
		ResourceLoader.requestPageTask((BaseActivity) getActivity(), subcategory, 0, 60, category, handler, "dropdown_refresh");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from the start, so the result replaces the list.
		offset = 0;
		ResourceLoader.requestPageTask(activity, subcategory, 0, 60, category, handler, "enter_refresh");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The blank background shows only when the top row is visible, items exist, and the header
		// has scrolled up by less than 5dp.
		blankView.setVisibility(firstVisibleItem == 0 && items.size() > 0
				&& (-headerView.getY()) < DensityUtils.dp2px(ShowSelfApp.getAppContext(), 5.0F) ? View.VISIBLE : View.GONE);
		// A load starts when the user is scrolling, the last visible row is the last row, more
		// pages exist and no request is in flight. It starts at items.size().
		if (scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
			loading = true;
			ResourceLoader.requestPageTask((BaseActivity) getActivity(), subcategory, (items.size()),
					60, category, handler, "pull_up_loading");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Delivers results to the fragment while it is still reachable.
	 */
	private static class WeakHandler extends Handler {
		private WeakReference<UserRankListFragment> activityRef;

		WeakHandler(WeakReference<UserRankListFragment> activityReference) {
			activityRef = activityReference;
		}

		@Override
		public void handleMessage(Message msg) {
			// The fragment has been collected, so the result is dropped.
			if (activityRef.get() == null) {
				return;
			}
			try {
				// Passes what, obj and arg1 as the params array. Any exception is printed and
				// swallowed, so a malformed result does not crash the message loop.
				activityRef.get().handleRefreshResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
