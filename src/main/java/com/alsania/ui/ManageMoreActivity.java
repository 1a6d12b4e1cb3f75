/*
 * Shows PropShallBean cards for the user id in the launching intent, starting from the list passed
 * as the "list" extra. Each card can open its room or send a cancel request for that room. Both
 * actions go through ManageClickListener, and the requests are direct HttpRequest calls that
 * report back through their own main-thread callbacks. onCreate sets propList, targetUid, userInfo
 * and clickListener before calling init, which needs all of them to pick between the adapter and
 * the empty view.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.PropCardAdapter;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.domain.UserMedalResponse;
import com.alsania.domain.ManageRoomsResponse;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.GeneralEmptyView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ManageMoreActivity extends BaseActivity {

	private Button leftNavButton;
	private TextView titleTextView;
	private ListView userListView;
	private UserInfo userInfo;
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
    private PropCardAdapter adapter;
	private int targetUid,isSelf = 0;
	private ManageClickListener clickListener;
	private LinearLayout listLayout;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1); // 刷新界面
        }
    };

	/**
	 * Uses the same endpoint, the same UserMedalResponse parser and the same fixed paging values
	 * (startindex 0, recordnum 20) as the other card lists. Only the key read in
	 * onManageRoomsLoaded differs.
	 */
	private void loadManageRooms() {
		RequestParams requestParams = new RequestParams();
		requestParams.addParam("anchor_uid", targetUid);
		requestParams.addParam("type", 2);
		requestParams.addParam("startindex", 0);
		requestParams.addParam("recordnum", 20);
		String url = HttpRequest.transform("serv_getprop_shall.php", 0);
		UserMedalResponse userMedalResponse = new UserMedalResponse();
		HttpRequest httpRequest2 = new HttpRequest(url, requestParams,
				userMedalResponse, ManageMoreActivity.this);
		httpRequest2.executeOnMain(new OnRequestFinishListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(HttpRequest request, Object object) {
				HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) object;
                onManageRoomsLoaded(parsredStr);
			}
		});

	}

    private void enterRoom(final PropShallBean item) {
        // Without Wi-Fi a dialog asks first: continuing opens the room by its roomid, and
        // declining just closes the dialog. On Wi-Fi the room opens at once.
        if(!Utils.isWifiConnected(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.show_not_found_wifi);
            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RoomLauncher.enterPullStreamRoom(ManageMoreActivity.this, item.getRoomid());
                }
            });
            builder.setNegativeButton("暂不观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }else{
            RoomLauncher.enterPullStreamRoom(this, item.getRoomid());
        }
    }

    private void cancelRoomManage(PropShallBean item) {
        RequestParams params = new RequestParams();
        // roomid_arr is the room id followed by a comma; for example, roomid 123 gives "123,". It
        // is sent alongside the plain roomid and action 45.
        params.addParam("roomid_arr", item.getRoomid()+",");
        params.addParam("roomid", item.getRoomid());
        params.addParam("action", 45 );

        String url = HttpRequest.transform("serv_interact_shall.php", 0);
        ManageRoomsResponse rsp = new ManageRoomsResponse();
        HttpRequest httpRequest2 = new HttpRequest(url, params, rsp,this);
        httpRequest2.executeOnMain(new OnRequestFinishListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(HttpRequest request, Object object) {
                HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) object;
                onActionResult(parsredStr); // 处理结果
            }
        });
    }

	@Override
	public void finish() {
        // Every exit through finish(), including the nav button, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
		super.finish();
	}

	@SuppressWarnings("unchecked")
	private void onManageRoomsLoaded(HashMap<Object, Object> parsredStr) {
		if (parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// Only ApiConfig.channelFlag swaps in the list stored under "manageRoomsBean". Any
			// other status keeps the current cards and shows the server message.
			if (nRequestCode == ApiConfig.channelFlag) {
                adapter.notifyDataSetChanged();
                propList = (ArrayList<PropShallBean>) parsredStr
                        .get("manageRoomsBean");
                adapter.setPropList(propList);
			} else {
				Utils.showToast(this, strMessage);
			}
		}
	}

	protected void onActionResult(HashMap<Object, Object> parsredStr) {
		if (parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// Status 0 reloads the list with no toast. Any other status shows the server message
			// and leaves the list as it is.
			if (nRequestCode == 0) {
				loadManageRooms();
			} else{
				Utils.showToast(this, strMessage);
			}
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
		userInfo = PrefsUtils.loadLoginInfo(this);
		clickListener = new ManageClickListener();
		init();
	}

	/**
	 * Left empty: every request here reports through HttpRequest callbacks, not the handler.
	 */
	@Override
	public void refresh(Object... params) {

	}

	private class ManageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.btn_nav_left:
				finish();
				break;
            case R.id.user_card_motoring_use1:
            case R.id.user_card_motoring_use2:
                // The tag on each card button is its PropShallBean, so the room comes from the
                // clicked view.
                PropShallBean propToEnter = (PropShallBean) view.getTag();
                enterRoom(propToEnter);
                break;
            case R.id.user_card_motoring_cancleuser1:
            case R.id.user_card_motoring_cancleuser2:
                PropShallBean propToCancel = (PropShallBean) view.getTag();
                // Cancelling sends the request immediately, with no confirmation dialog.
                cancelRoomManage(propToCancel);
                break;
			}
		}

	}

	@Override
	public void init() {
		leftNavButton = (Button) findViewById(R.id.btn_nav_left);
		titleTextView = (TextView) findViewById(R.id.tv_nav_title);
		titleTextView.setText("场控"); 
		titleTextView.setSelected(true);
		leftNavButton.setOnClickListener(clickListener);
		findViewById(R.id.lv_glory_anchor).setVisibility(View.GONE);
		userListView = (ListView) findViewById(R.id.lv_glory_user);
        listLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
		userListView.setBackgroundResource(R.drawable.main_background_image);  
		// isSelf becomes 1 only for the logged-in user's own id, and it is passed to
		// PropCardAdapter.
		if(targetUid == userInfo.getUserId()){ 
			isSelf = 1;
		}
        // A null or empty list hides the list layout and shows the manager empty view, with the
        // own-page or other-user hint. Otherwise the adapter is built here and filled with the
        // intent list.
        if(propList == null || propList.size() == 0){
            listLayout.setVisibility(View.GONE);
            GeneralEmptyView emptyView = (GeneralEmptyView) findViewById(R.id.general_empty_view);
            emptyView.setEmptyInfo(R.drawable.empty_view_icon_manager,targetUid == userInfo.getUserId() ? R.string.empty_view_hint_manager_me : R.string.empty_view_hint_manager_ta) ;
            emptyView.setEmptyVisible(true);
        }else{
            adapter = new PropCardAdapter(ManageMoreActivity.this, isSelf, clickListener);
            userListView.setAdapter(adapter);
            adapter.setPropList(propList);
        }
	}
	
}
