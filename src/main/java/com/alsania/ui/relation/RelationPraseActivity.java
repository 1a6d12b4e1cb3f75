/*
 * Shows a paged, pull-to-refresh list of praise records for the user whose id arrives in the
 * launching intent, and opens a card screen when a row is tapped. onCreate reads the extras and
 * calls init to wire the views and listeners, then starts the header refresh. Each request is sent
 * by loadPraiseList as a ServiceTask keyed 10018, and the reply comes back through refresh, which
 * fills the shared friends list, advances startIndex and updates hasMore. The loading and hasMore
 * flags gate loadPraiseList, so no new request is sent while one is outstanding.
 */
package com.alsania.ui.relation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.RelationListAdapter;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.service.ServiceHelper;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.GeneralEmptyView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *Description：赞
 */
public class RelationPraseActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private Button backButton;
	private TextView titleView;
	private PullToRefreshView refreshLayout;
	private ListView rankListView;
	private RelationListAdapter adapter;
	/**
	 * The adapter holds this same list, so changes made in refresh appear once
	 * notifyDataSetChanged runs.
	 */
	private List<ShowDetailInfo> friends = new ArrayList<ShowDetailInfo>();
	/**
	 * Offset of the next page: the number of records received since the last reset to 0.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private LoadingMoreView footerLoader;
	private View footerView;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Last reported scroll state, so that onScroll calls made while the list is idle do not
	 * trigger paging.
	 */
	private int scrollState;
	/**
	 * Created on the activity's thread, so what 1 refreshes the adapter on that thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private int targetUserId;
	private int userId;
	private Bundle extras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_prase_tab);
		StatusBarUtils.setImmersive(this, null);
        //设置顶部状态栏颜色
		StatusBarUtils.setStatusBarColor(this,findViewById(R.id.immersive_status_bar),R.color.WhiteColor,true);
		extras = getIntent().getExtras();
		// The intent must carry extras with an int "id". This is the user whose praises are
		// listed.
		targetUserId = extras.getInt("id");
		// userId stays 0 when absent. It is used only to pick the empty-view hint.
		if(extras.containsKey("userId")){
			userId = extras.getInt("userId");
		}
		init();
		// Must follow init, which assigns refreshLayout.
		refreshLayout.startHeaderRefresh();
	}

	@Override
	public void init(){
		backButton = (Button)findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new NavLeftClickListener());
		titleView = (TextView)findViewById(R.id.tv_nav_title);
		// Viewing one's own praises changes the title and the adapter's first flag.
		if(PrefsUtils.loadLoginInfo(this).getUserId() == targetUserId){
			// 我赞
			titleView.setText(R.string.prase_me);
			adapter = new RelationListAdapter(true,this, friends, 5);
		}else{
			// TA赞
			titleView.setText(R.string.prase_ta);
			adapter = new RelationListAdapter(false, this, friends, 5);
		}
		footerLoader = new LoadingMoreView(this);
		footerView = footerLoader.createView();
		refreshLayout = (PullToRefreshView)findViewById(R.id.refresh_relation_prase);
		rankListView = (ListView) findViewById(R.id.lv_relation_prase_rank);
		// The footer is added before setAdapter because older ListView versions require that
		// order.
		rankListView.addFooterView(footerView);
		refreshLayout.setOnHeaderRefreshListener(this);
		rankListView.setAdapter(adapter);
		rankListView.setOnItemClickListener(new ItemClickListener());
		adapter.notifyDataSetChanged();
		rankListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RelationPraseActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					int lastItem = firstVisibleItem + visibleItemCount -1;
					// Example: first 0, visible 10, total 21 (20 rows plus footer) gives lastItem
					// 20, which equals 20, so the next page is requested.
					if (lastItem == totalItemCount - 1) {
						loadPraiseList(targetUserId, startIndex, pageSize);
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		// RESULT_OK is returned on every exit, including the back button.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	public void refresh(Object... params) {
		// Cleared before anything else, so even a failed or null reply allows further requests.
		loading = false;
		int key = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String,Object> data = (HashMap<String,Object>)params[1];
		if (data != null){
			int tag = (Integer)data.get(ApiConfig.statusCodeKey);
			String messageString = (String)data.get(ApiConfig.messageKey);
			switch (key) {
			case 10018:
				// A status equal to channelFlag means success. Any other status shows the server
				// message.
				if(tag == ApiConfig.channelFlag){
					// A reply for offset 0 replaces the list instead of appending to it.
					if(startIndex == 0){
						friends.clear();
					}
					@SuppressWarnings("unchecked")
					List<ShowDetailInfo> infos = (List<ShowDetailInfo>)data.get("friends");
					if(infos != null){
						friends.addAll(infos);
						// Example: with pageSize 20, a page of 7 sets hasMore to false, while a
						// full page of 20 keeps paging on.
						if(infos.size() < pageSize){
							footerLoader.setState(2);
							hasMore = false;
						}else{
							footerLoader.setState(0);
							hasMore = true;
						}
						startIndex = startIndex + infos.size();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}else{
						footerLoader.setState(2);
						hasMore = false;
					}
					// With no records at all, the list is hidden and replaced by the empty view.
					if(friends.size() == 0){
						GeneralEmptyView emptyView = (GeneralEmptyView)this.findViewById(R.id.general_empty_view);
						if(userId == PrefsUtils.getLoginInfo().getUserId()){
							emptyView.setEmptyInfo(R.drawable.empty_view_icon_follow,R.string.empty_view_hint_likes_me);
						}else{
							emptyView.setEmptyInfo(R.drawable.empty_view_icon_follow,R.string.empty_view_hint_likes_ta);
						}
						emptyView.setEmptyVisible(true);
						refreshLayout.setVisibility(View.GONE);
					}
				}else{
					Utils.showToast(this, messageString);
				}
				break;
			}
		}
		refreshLayout.setLastUpdated(System.currentTimeMillis());
		ServiceHelper.onTaskFinished(this);
	}


	/**
	 * The parameters shadow the fields, and callers pass the current field values.
	 */
	private void loadPraiseList(int targetUserId,int startIndex,int pageSize){
		if(!hasMore||loading){ 
			return; 
		}
		loading = true;
		// Footer state 0 is used for a first page and 1 for later pages.
		if(startIndex == 0){
			footerLoader.setState(0);
		}else{
			footerLoader.setState(1);
		}
		HashMap<Object,Object> dataMap = new HashMap<Object,Object>();
		dataMap.put("fuid", targetUserId);
		dataMap.put("type", "profilepraisephoto");
		dataMap.put("startindex", startIndex);
		dataMap.put("recordnum", pageSize);
		// Key 10018 is the case that refresh handles for this reply.
		addTask(new ServiceTask(10018, dataMap), this);
	}

	private class NavLeftClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.btn_nav_left) {
				RelationPraseActivity.this.finish();
			}
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The bound excludes the footer row: with 20 records the footer is at position 20 and
			// is ignored.
			if(friends != null && friends.size() > 0 && position < friends.size()){
				ShowDetailInfo showDetailInfo = friends.get(position);
				Intent intent = new Intent(RelationPraseActivity.this,CardActivity.class);
				intent.putExtra("id", showDetailInfo.getMediaType());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(loading){
			return;
		}
		// Resetting to 0 makes the reply clear the old list. hasMore is reset so loadPraiseList
		// does not return early.
		startIndex = 0;
		hasMore = true;
		loadPraiseList(targetUserId,0,pageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
