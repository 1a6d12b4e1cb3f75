/*
 * Shows a pull-to-refresh, paged list of products under a header of sharing rows, and lets the
 * user spend a money balance on a chosen product. Each resume triggers a header refresh, which
 * resets startIndex and sends list task 1008. Confirming an item in a dialog sends task 1010 for
 * that product. Both replies come back through refresh, which dispatches on the task key, updates
 * exposureList, money and startIndex, and then redraws via refreshViews. A roomid extra switches
 * the title and header texts and makes refreshViews empty the list.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.VoteActAdapter;
import com.alsania.domain.ProductInfo;
import com.alsania.image.DialogHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.AppConfig;
import com.alsania.utils.ListUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExposureActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	
	private RelativeLayout sinaLayout, qqLayout, weixinLayout, weixinPengyouLayout;
	private TextView sinaTextView, weixinTextView, qqTextView, weixinPengyouTextView,listTitleView;
	private TextView notificationNumView;
	private TextView moneyView;
	private ListView listView;
	private VoteActAdapter adapter;
	private View headerView;
	private PullToRefreshView refreshView;
	/**
	 * Backs the adapter directly, so changes show only after notifyDataSetChanged in refreshViews.
	 */
	private List<ProductInfo> exposureList;
	
	/**
	 * Offset of the next page; reset to 0 by a header refresh and advanced by the number of
	 * products each reply adds.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private int money = 0;
	/**
	 * Row of the product last sent in task 1010, read back when its reply arrives.
	 */
	private int selectedIndex = -1;
	/**
	 * Set while a list request is out so overlapping refreshes send only one; refresh clears it on
	 * any reply.
	 */
	private boolean loading = false;
	/**
	 * -1 means no roomid extra was given.
	 */
	private int roomId = -1;
	private int fuid = -1;
	private String avatar = null;
	private Tencent tencent;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page each time the screen returns to the foreground, including the
		// first start.
		refreshView.startHeaderRefresh();
	}

	/**
	 * Only the back button reacts; the header rows that share this listener get no action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_nav_left) {
				ExposureActivity.this.finish();
			}
		}
	};
	
	/**
	 * Ends the pull-to-refresh animation, shows the list title only when items exist and no room
	 * id is set, writes the balance and redraws the list.
	 */
	private void refreshViews() {
		// 刷新列表视图
		refreshView.onHeaderRefreshComplete();
		if(exposureList.size() > 0){
			if(roomId==-1)
				listTitleView.setVisibility(View.VISIBLE);
		}else{
			listTitleView.setVisibility(View.GONE);
		}
		moneyView.setText(getResources().getString(R.string.my_money) + money);
		// With a room id the list is emptied here, so products loaded by task 1008 are not
		// displayed.
		if(roomId!=-1)
			exposureList.clear();
		adapter.notifyDataSetChanged();
	}
	
	private void requestList() {
		// 发送请求
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("type", "BAO");
			// The room id is sent only when one was given.
			if (roomId != -1)
				map.put("roomid", roomId);
			map.put("startindex", startIndex);
			map.put("recordnum", pageSize);
			map.put("subcategory", "android");
			ServiceTask serviceTask = new ServiceTask(1008, map);
			addTask(serviceTask, this);
		}
	}
	
	public void exposeProduct(int index) {
		selectedIndex = index;
		Utils.showProgressDialog(this);
		// index is a list index, already shifted past the header by the item listener.
		ProductInfo product = exposureList.get(index);
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("pid", product.getProductId());
		ServiceTask serviceTask = new ServiceTask(1010, map);
		addTask(serviceTask, this);
	}

	@Override
	public void init() {
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		Button leftNavButton = (Button) findViewById(R.id.btn_nav_left);
		leftNavButton.setOnClickListener(clickListener);
		notificationNumView = (TextView) findViewById(R.id.tv_notification_num);
		moneyView = (TextView) findViewById(R.id.tv_exposure_my_money);
		moneyView.setText(getResources().getString(R.string.my_money));
		headerView = LayoutInflater.from(this).inflate(R.layout.askvote_act_header_view, null);
		headerView.findViewById(R.id.ll_headerview_weixin_fg).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.ll_headerview_qq_fg).setVisibility(View.VISIBLE);
		sinaLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_sina);
		qqLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_qq);
		weixinLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_weixin);
		weixinPengyouLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_weixinpenyou);
		weixinLayout.setVisibility(View.VISIBLE);
		weixinPengyouLayout.setVisibility(View.VISIBLE);
		sinaLayout.setOnClickListener(clickListener);
		qqLayout.setOnClickListener(clickListener);
		weixinLayout.setOnClickListener(clickListener);
		weixinPengyouLayout.setOnClickListener(clickListener);
		weixinTextView = (TextView) headerView.findViewById(R.id.tv_headerview_weixin);
		weixinPengyouTextView = (TextView) headerView.findViewById(R.id.tv_headerview_weixinpenyou);
		sinaTextView = (TextView) headerView.findViewById(R.id.tv_headerview_sina);
		qqTextView = (TextView) headerView.findViewById(R.id.tv_headerview_qq);
		listTitleView = (TextView) headerView.findViewById(R.id.tv_headerview_list_title);
		// Room mode picks a separate set of header texts and the screen title.
		if(roomId != -1) {
			titleView.setText("拉人气");
			weixinTextView.setText(R.string.larenqi_weixin);
			weixinPengyouTextView.setText(R.string.larenqi_weixinpengyou);
			sinaTextView.setText(R.string.larenqi_sina);
			qqTextView.setText(R.string.larenqi_qq);
		} else {
			titleView.setText(R.string.notification_exposure);
			weixinTextView.setText(R.string.exposure_weixin);
			weixinPengyouTextView.setText(R.string.exposure_weixinpenyou);
			sinaTextView.setText(R.string.exposure_sina);
			qqTextView.setText(R.string.exposure_qq);
		}
		listTitleView.setText(R.string.exposure_showself);
		listView = (ListView)findViewById(R.id.lv_exposure);
		// Adding the header shifts every item position by one, which ItemClickListener undoes.
		listView.addHeaderView(headerView);
		exposureList = new ArrayList<ProductInfo>();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_exposure);
		refreshView.setOnHeaderRefreshListener(this);
		adapter = new VoteActAdapter(this, exposureList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands activity results to the Tencent SDK instance created in onCreate.
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposure_act_content);
		tencent = Tencent.createInstance(AppConfig.qqAppId, this.getApplicationContext());
		// roomId must be read before init(), which chooses the header texts from it.
		roomId = getIntent().getIntExtra("roomid", -1);
		fuid = getIntent().getIntExtra("fuid", -1);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("avatar")) {
				avatar = bundle.getString("avatar");
			}
		}
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ServiceHelper.onTaskFinished(this);
		ListUtils.clear(exposureList);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		requestList();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(this);
		loading = false;
		// params[0] is the task key given to ServiceTask and params[1] the reply map, which may be
		// null; the progress dialog and loading flag are reset before that check.
		int key = (Integer) params[0];
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			switch (key) {
			case 1008: {
				int code = (Integer) map.get(ApiConfig.statusCodeKey);
				String msg = (String) map.get(ApiConfig.messageKey);
				// Only a status equal to ApiConfig.channelFlag counts as success; anything else
				// shows the server message.
				if (ApiConfig.channelFlag == code) {
					money = (Integer) map.get("money");
					// A first-page reply replaces the list and later pages append; e.g. two full
					// pages of 20 leave startIndex at 40.
					if (startIndex == 0) {
						exposureList.clear();
					}
					List<ProductInfo> temp = (List<ProductInfo>) map.get("products");
					if (temp != null) {
						exposureList.addAll(temp);
						startIndex += temp.size();
					}
				} else {
					Utils.showToast(this, msg);
				}
				break;
			}
			case 1010: {
				int code = (Integer) map.get(ApiConfig.statusCodeKey);
				String msg = (String) map.get(ApiConfig.messageKey);
				if (ApiConfig.channelFlag == code) {
					Utils.showToast(this, R.string.exposure_success);
					ProductInfo product = exposureList.get(selectedIndex);
					// The amount spent is the chosen product's money, taken from the local list
					// rather than from the reply.
					money -= product.getMoney();
					moneyView.setText(getResources().getString(R.string.my_money) + money);
				} else if (code == -300) {
					DialogHelper.showHintDialog(this, msg);
				} else {
					Utils.showToast(this, msg);
				}
				break;
			}
			default:
				break;
			}
		}
		// Runs whatever the outcome, so the refresh animation also stops after a failed or null
		// reply.
		refreshViews();
		ServiceHelper.onTaskFinished(this);
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// position 0 is the list header view
			if (position > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ExposureActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.exposure_alert);
				builder.setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exposeProduct(position - 1);
					}
				});
				builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
	}
	
}
