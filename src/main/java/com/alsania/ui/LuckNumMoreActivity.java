/*
 * Shows the luck-number cards of the user whose id arrives in the launching intent, starting from
 * the list passed as the "list" extra and re-fetching it from the server after each action. Card
 * clicks reach LuckNumClickListener. A use button sends a direct HttpRequest whose callback
 * reloads the list. A renew button asks for confirmation and then queues a ServiceTask whose reply
 * is delivered through handler into refresh. onCreate must fill propList, targetUid, userInfo and
 * clickListener before calling init, because init reads all four to choose between the card list
 * and the empty view.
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
import com.alsania.adapter.LuckNumberCardAdapter;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.domain.PropShallResponse;
import com.alsania.domain.UserMedalResponse;
import com.alsania.domain.UserInfo;
import com.alsania.image.DialogHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.GeneralEmptyView;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class LuckNumMoreActivity extends BaseActivity {

	private Button leftNavButton;
	private TextView titleTextView;
	private ListView userListView;
	private UserInfo userInfo;
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
    private LuckNumberCardAdapter adapter;
	/**
	 * isSelf becomes 1 only when targetUid equals the logged-in user's id, and it is passed to the
	 * card adapter. targetUid falls back to 0 when the intent carries no "id" extra.
	 */
	private int targetUid,isSelf = 0;
	private LuckNumClickListener clickListener;
	private LinearLayout listLayout;

	/**
	 * Re-fetches the list with the fixed paging values startindex 0 and recordnum 20. The reply is
	 * parsed by UserMedalResponse and handed to onLoadResult on the main thread.
	 */
	private void loadLuckNumbers() {
		RequestParams requestParams = new RequestParams();
		requestParams.addParam("anchor_uid", targetUid);
		requestParams.addParam("type", 2);
		requestParams.addParam("startindex", 0);
		requestParams.addParam("recordnum", 20);
		String url = HttpRequest.transform("serv_getprop_shall.php", 0);
		UserMedalResponse userMedalResponse = new UserMedalResponse();
		HttpRequest httpRequest2 = new HttpRequest(url, requestParams,
				userMedalResponse, LuckNumMoreActivity.this);
		httpRequest2.executeOnMain(new OnRequestFinishListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(HttpRequest request, Object object) {
				HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) object;
				onLoadResult(parsredStr);
			}
		});

	}

	/**
	 * Sends the card's admin_pid and current status with action 52 and the fixed roomid shown. The
	 * result goes to onUseResult, which reloads the list on success.
	 */
	private void useLuckNumber(PropShallBean item) {
		RequestParams params = new RequestParams();
		params.addParam("admin_pid", item.getAdmin_pid());
		params.addParam("status", item.getStatus());
		params.addParam("action", 52);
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
				onUseResult(parsredStr,true); // 处理结果
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void onLoadResult(HashMap<Object, Object> parsredStr) {
		if (parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// Only a status equal to ApiConfig.channelFlag swaps in the list stored under
			// "luckNumberPropsBean". Any other status keeps the current cards and shows the server
			// message.
			if (nRequestCode == ApiConfig.channelFlag) {
                adapter.notifyDataSetChanged();
                propList = (ArrayList<PropShallBean>) parsredStr
                        .get("luckNumberPropsBean");
                adapter.setPropList(propList);
			} else {
				Utils.showToast(this, strMessage);
			}
		}
	}


	private void onUseResult(HashMap<Object, Object> parsredStr, Boolean act) {
		if (parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// A successful use starts a fresh loadLuckNumbers. The server message is shown as a
			// toast whether the call succeeded or failed.
			if (nRequestCode == ApiConfig.channelFlag) {
				loadLuckNumbers();
			}
			Utils.showToast(this, strMessage);
		}
	}


    @Override
    public void finish() {
        // Every exit routed through finish(), including the nav button, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		StatusBarUtils.setImmersive(this,null);
		StatusBarUtils.setStatusBarColor(this,findViewById(R.id.immersive_status_bar), R.color.WhiteColor,true);
		Intent intent = getIntent();
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		targetUid = intent.getIntExtra("id", 0);
		userInfo = PrefsUtils.loadLoginInfo(this);
		clickListener = new LuckNumClickListener();
		init();
	}


	/**
	 * Renewal goes through ServiceTask 10085 rather than HttpRequest; the reply comes back
	 * through handler into refresh. The renew_pid is sent, not admin_pid, together with the card's
	 * own roomid.
	 */
	private void renewLuckNumber(PropShallBean item) {
		HashMap<Object, Object> obj = new HashMap<Object, Object>();
		obj.put("uid", targetUid);
		obj.put("fuid", userInfo.getUserId());
		obj.put("type", 2);
		obj.put("admin_pid", item.getRenew_pid());
		obj.put("used", 2);
		obj.put("roomid", item.getRoomid());
		ServiceTask task = new ServiceTask(10085,
				obj);
        addTask(task, this, handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// params holds msg.what, msg.obj and msg.arg1 in that order, as passed by handler. Only
		// the second, the parsed reply map, decides the outcome.
		int nAction = -1; // 动作类型
		nAction = (Integer) params[0];
		HashMap<Object, Object> parsredStr = (HashMap<Object, Object>) params[1];
		if (parsredStr != null) {
			int nRequestCode = (Integer) parsredStr
					.get(ApiConfig.statusCodeKey);
			String strMessage = (String) parsredStr.get(ApiConfig.messageKey);
			// Status 0 reloads the list and then shows a toast. Status -300 or -310 shows a hint
			// dialog with the message and returns before the toast. Any other status only shows
			// the toast.
			if (nRequestCode == 0) {
				// 重新请求网络数据
				loadLuckNumbers();
			}else if (nRequestCode == -300 || nRequestCode == -310) {
				DialogHelper.showHintDialog(this, strMessage);
				return;
			}
			Utils.showToast(this, strMessage);
		}
	}

	private class LuckNumClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2:
				// Each card button carries its PropShallBean as the view tag, so the item is read
				// from the clicked view rather than looked up by list position.
				PropShallBean propToUse = (PropShallBean) view.getTag();
				useLuckNumber(propToUse);
				break;
			case R.id.user_card_motoring_cancleuser1:
			case R.id.user_card_motoring_cancleuser2:
				final PropShallBean propToRenew = (PropShallBean) view.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LuckNumMoreActivity.this);
				// Renewal is confirmed first, and the confirmation text includes the card's luck
				// number.
				builder.setMessage("确认续费靓号" + propToRenew.getLuck_number()+"?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// When Debouncer.forKey(0).acquire() returns true the tap is
								// dropped, so a repeated tap does not queue a second renewal task.
								if (Debouncer.forKey(0).acquire()) return;
								renewLuckNumber(propToRenew);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (Debouncer.forKey(0).acquire()) return;
							}
						});
				builder.create().show();
				break;
			}
		}

	}


	@Override
	public void init() {
		leftNavButton = (Button) findViewById(R.id.btn_nav_left);
		titleTextView = (TextView) findViewById(R.id.tv_nav_title);
		titleTextView.setText("靓号"); 
		titleTextView.setSelected(true);
		leftNavButton.setOnClickListener(clickListener);
		findViewById(R.id.lv_glory_anchor).setVisibility(View.GONE);
		userListView = (ListView) findViewById(R.id.lv_glory_user);
        listLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
		if(targetUid == userInfo.getUserId()){ 
			isSelf = 1;
		}
		// A null or empty initial list hides the list layout and shows GeneralEmptyView, with a
		// hint chosen by whether the page belongs to the logged-in user. Otherwise the adapter is
		// created here and filled with the intent list.
		if(propList == null || propList.size() == 0){
            listLayout.setVisibility(View.GONE);
            GeneralEmptyView emptyView = (GeneralEmptyView) findViewById(R.id.general_empty_view);
            emptyView.setEmptyInfo(R.drawable.empty_view_icon_lucky_number,targetUid == userInfo.getUserId() ? R.string.empty_view_hint_lucky_number_me : R.string.empty_view_hint_lucky_number_ta) ;
            emptyView.setEmptyVisible(true);
		}else{
            adapter = new LuckNumberCardAdapter(LuckNumMoreActivity.this, isSelf, clickListener);
            userListView.setAdapter(adapter);
            adapter.setPropList(propList);
		}
	}

    /**
     * Delivers replies to ServiceTasks queued by renewLuckNumber into refresh on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1); // 刷新界面
        }
    };
}
