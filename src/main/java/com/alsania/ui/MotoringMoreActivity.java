/*
 * Shows the vehicle props of the user given by the intent's "id" extra, starting from the list
 * passed as the "list" extra. Card buttons go through MotoringClickListener. A use button sends a
 * request at once and refills the list from that reply. A renew button opens a detail dialog with
 * the full and discounted prices, and its confirmed button sends the renewal to serv_buyprop.php
 * and then reloads the list. onCreate must set propList, targetUid, imageLoader, userInfo and
 * clickListener before init, and showRenewDialog later needs imageLoader.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.PropAdapter;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.domain.PropShallResponse;
import com.alsania.domain.UserMedalResponse;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;

public class MotoringMoreActivity extends BaseActivity {

	private Button leftNavButton;
	private TextView titleTextView;
	private ListView userListView;
	private UserInfo userInfo;
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
	private PropAdapter adapter;
	/**
	 * discount holds the percentage of the item last opened in showRenewDialog and is overwritten
	 * each time that dialog opens.
	 */
	private int targetUid,isSelf = 0, discount;
	private MotoringClickListener clickListener;
	private ImageLoader imageLoader;
	private LinearLayout listLayout;
	private TextView emptyView;

	/**
	 * Same endpoint and fixed paging values (startindex 0, recordnum 20) as the other card lists;
	 * the reply is parsed by UserMedalResponse and passed to onVehiclePropsLoaded.
	 */
	private void loadVehicleProps() { 
		RequestParams requestParams = new RequestParams();
		requestParams.addParam("anchor_uid", targetUid);
		requestParams.addParam("type", 2);
		requestParams.addParam("startindex", 0);
		requestParams.addParam("recordnum", 20);
		String url = HttpRequest.transform("serv_getprop_shall.php", 0);
		UserMedalResponse userMedalResponse = new UserMedalResponse();
		HttpRequest httpRequest2 = new HttpRequest(url, requestParams,
				userMedalResponse, MotoringMoreActivity.this);
		httpRequest2.executeOnMain(new OnRequestFinishListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(HttpRequest request, Object object) {
				HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) object;
				onVehiclePropsLoaded(parsredStr);
			}
		});

	}

	/**
	 * Sends the card's admin_pid and status with action 40 and the fixed roomid. It passes act as
	 * true to onUseVehicleResult, so the server message is shown.
	 */
	private void useVehicleProp(PropShallBean item) {
		RequestParams params = new RequestParams();
		params.addParam("admin_pid", item.getAdmin_pid());
		params.addParam("status", item.getStatus());
		params.addParam("action", 40);
		params.addParam("uid", targetUid);
		params.addParam("roomid", 7000000);

		String url = HttpRequest.transform("serv_interact_shall.php", 0);
		PropShallResponse rsp = new PropShallResponse();
		HttpRequest httpRequest2 = new HttpRequest(url, params, rsp, this);
		httpRequest2.executeOnMain(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(HttpRequest request, Object object) {
				HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) object;
				onUseVehicleResult(parsredStr,true); // 处理结果
			}
		});
	}

	/**
	 * Sends the card's renew_pid as admin_pid, with the viewed user as both fuid and uid. The
	 * reply goes to onRenewResult.
	 */
	private void renewVehicleProp(PropShallBean item) {
		RequestParams params = new RequestParams();
		params.addParam("admin_pid", item.getRenew_pid());
		params.addParam("fuid", targetUid);
		params.addParam("uid", targetUid);
		params.addParam("type",2);
		params.addParam("used", 2);
		params.addParam("roomid", 7000000);

		String url = HttpRequest.transform("serv_buyprop.php", 0);
		PropShallResponse rsp = new PropShallResponse();
		HttpRequest httpRequest2 = new HttpRequest(url, params, rsp, this);
		httpRequest2.executeOnMain(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(HttpRequest request, Object object) {
				HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) object;
				onRenewResult(parsredStr); // 处理结果
			}
		});
	}
	
	@Override
	public void finish() {
        // Every exit through finish(), including the nav button, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
		super.finish();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 展示道具续费对话框
	 * 
	 */
	public void showRenewDialog(final PropShallBean item) { 
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(this, R.layout.show_prop_dialog, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_show_prop_pic); 
		// The picture loads into the dialog's image view through the imageLoader set in onCreate.
		imageLoader.displayImage(item.getPic_url(), imageView,
				new ImageLoadListener(imageView, this));
		TextView record = (TextView) view.findViewById(R.id.tv_content);
		record.setText(item.getName());
		
        TextView priceText = (TextView) view
                .findViewById(R.id.tv_show_prop_gold);
        TextView discountPriceText = (TextView) view
                .findViewById(R.id.tv_show_prop_renewals);
        priceText.setText(getString(R.string.prop_renew_price) + item.getRenew_price() + getString(R.string.prop_price_unit)); 
        long renew_price_discount;
        discount = item.getDiscount();
        // The discounted price is renew_price * discount / 100 with integer division. For example,
        // 300 at discount 80 gives 240, and 199 at 85 gives 169 (16915 / 100, truncated).
        renew_price_discount = item.getRenew_price()*discount/100L;
        discountPriceText.setText(getString(R.string.prop_discount_price) + renew_price_discount + getString(R.string.prop_price_unit)); 
        TextView descr = (TextView) view.findViewById(R.id.show_prop_descr);
        descr.setText(item.getDesc());  
		Button button = (Button) view.findViewById(R.id.bt_buy);
		button.setText("续费");
		button.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The outer button and both confirm buttons all use Debouncer key 0; whenever
				// acquire() returns true, that tap is dropped.
				if(Debouncer.forKey(0).acquire()) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MotoringMoreActivity.this);
				builder.setMessage("你确定要续费这个道具吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								if(Debouncer.forKey(0).acquire()) return;
								// The prop dialog is cancelled before the request, so confirming
								// leaves neither dialog open, since the AlertDialog closes itself
								// on a button click.
								dialog.cancel(); 
								renewVehicleProp(item);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								if(Debouncer.forKey(0).acquire()) return;
								dialog.cancel();
							}
						});
				builder.create().show();
			}
		});
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The close icon cancels the dialog without the Debouncer check.
				dialog.cancel();
			}
		});
		dialog.showDialog(this, view, 1, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}
	
	/**
	 * 请求网络结果处理
	 * 
	 * @param parsredStr
	 */
	@SuppressWarnings("unchecked")
	private void onUseVehicleResult(HashMap<Object, Object> parsredStr,Boolean act) {
		if(parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// On success the old list is emptied and the adapter notified before the list under
			// "tag" is handed to it. With act true, as useVehicleProp passes, the server message
			// is then shown; a false act would return without a toast.
			if(nRequestCode == ApiConfig.channelFlag) {
				if(propList != null) {
					propList.clear();
				}
				adapter.notifyDataSetChanged();
				propList = (ArrayList<PropShallBean>) parsredStr
						.get("tag");
				adapter.setProps(propList);
				if(!act) return;
			}
			Utils.showToast(this, strMessage);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void onVehiclePropsLoaded(HashMap<Object, Object> parsredStr) {
		if(parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// Only ApiConfig.channelFlag swaps in the list stored under "vehiclePropsBean". Any
			// other status keeps the current cards and shows the server message.
			if(nRequestCode == ApiConfig.channelFlag) {
				adapter.notifyDataSetChanged();
				propList = (ArrayList<PropShallBean>) parsredStr
						.get("vehiclePropsBean");
				adapter.setProps(propList);
			} else {
				Utils.showToast(this, strMessage);
			}
		}
	}

	private void onRenewResult(HashMap<Object, Object> parsredStr) {
		if(parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// 无论结果如何都重新加载列表
			loadVehicleProps();
			// The server message is shown for success and failure alike.
			Utils.showToast(this, strMessage);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		StatusBarUtils.setImmersive(this,null);
		StatusBarUtils.setStatusBarColor(this,findViewById(R.id.immersive_status_bar), R.color.WhiteColor,true);
		Intent intent = getIntent();
		// The extra may be absent, leaving propList null; init treats null and empty the same way.
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		targetUid = intent.getIntExtra("id", 0);
		imageLoader = ImageLoader.getInstance(this);
		userInfo = PrefsUtils.loadLoginInfo(this);
		clickListener = new MotoringClickListener();
		init();
	}

	@Override
	public void refresh(Object... params) {

	}

	private class MotoringClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2:
				PropShallBean propToUse = (PropShallBean) view.getTag();
				useVehicleProp(propToUse);
				break;
			case R.id.user_card_motoring_cancleuser1:
			case R.id.user_card_motoring_cancleuser2:
				PropShallBean propToRenew = (PropShallBean) view.getTag();
				showRenewDialog(propToRenew);
				break;
			}
		}

	}

	@Override
	public void init() {
		leftNavButton = this.findViewById(R.id.btn_nav_left);
		titleTextView = findViewById(R.id.tv_nav_title);
		titleTextView.setText("座驾");
		titleTextView.setSelected(true);
		leftNavButton.setOnClickListener(clickListener); 
		findViewById(R.id.lv_glory_anchor).setVisibility(View.GONE);
		userListView = findViewById(R.id.lv_glory_user);
        listLayout = findViewById(R.id.ll_motoring_list);
		emptyView = findViewById(R.id.tv_empty);
		userListView.setBackgroundResource(R.drawable.main_background_image);
		// isSelf becomes 1 only for the logged-in user's own id, and it is passed to PropAdapter.
		if(targetUid == userInfo.getUserId()){ 
			isSelf = 1;
		}
		// The empty state here is the plain tv_empty TextView with the no-car string rather than a
		// GeneralEmptyView. Otherwise the adapter is built here and filled with the intent list.
		if(propList== null || propList.size() == 0){
            listLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.no_car);
		}else{
            adapter = new PropAdapter(MotoringMoreActivity.this, isSelf, clickListener);
            userListView.setAdapter(adapter);
            adapter.setProps(propList);
		}
	}
    
}
