/*
 * Builds the personal-card section that shows another user's medals, vehicles, guard and other
 * props, clothes and achievement data. During view setup it creates a UserCardAchievementHolder
 * over the layout container and applies the server-configured visibility flags to it. It then
 * routes clicks back here and fires up to three independent requests: props via executeOnMain,
 * achievements via executeGet, and ServiceTask 20016, which goes through the activity and returns
 * via the Handler into onTaskResult. Every response is handed to the holder for binding. The medal
 * and vehicle data are also kept in fields so that onClick can pass them to the detail screens.
 */
package com.alsania.ui.fragments.card;

import android.content.Context;
import com.alsania.service.ServiceHelper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jumei.ui.R;
import com.alsania.domain.UserCardResponse;
import com.alsania.domain.UserMedalResponse;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ResourceConfig;
import com.alsania.image.UserCardAchievementHolder;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.PrefsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人卡 - 关于他的其他成就信息
 */
public class CardOtherPrivilegeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onCreate from the host. It is used to start the detail screens and to queue the
	 * service task.
	 */
	private BaseActivity activity;
	private Context context;
	private LinearLayout container;
	/**
	 * Created in initViews before any request is fired, because every response handler binds its
	 * data through it.
	 */
	private UserCardAchievementHolder presenter;
	private int uid;//用户uid
	private UserPageInfo pageInfo;//主页user信息

	//勋章部分
	private ArrayList<MedalListBean> anchorMedals;//主播勋章列表
	private ArrayList<MedalListBean> userMedals; //用户勋章列表
	private String anchorLevelUrl; //主播等级勋章icon地址
	private int userMedalTotalStatus;
	private String userLevelUrl; //用户等级勋章icon地址
	private int anchorMedalNum; //有几个勋章
	private int userMedalNum; //有几个勋章

	private UserInfo userSettings;
	private ArrayList<PropShallBean> vehicleProps;//座驾列表

	public static CardOtherPrivilegeFragment newInstance(int uid, UserPageInfo pageInfo) {
		// The keys "id" and "pageInfo" must match the ones onCreate reads back.
		CardOtherPrivilegeFragment fragment = new CardOtherPrivilegeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", uid);
		bundle.putSerializable("pageInfo", pageInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		// The application context is used for the stored login info and for queuing the service
		// task.
		context = activity.getApplicationContext();
		userSettings = PrefsUtils.loadLoginInfo(context);
		uid = getArguments().getInt("id");
		Serializable serializable = getArguments().getSerializable("pageInfo");
		// When no page info was passed, the instanceof test fails and pageInfo stays null.
		// initViews then skips the privilege request, and the medal click returns early.
		if (serializable instanceof UserPageInfo) {
			pageInfo = (UserPageInfo) serializable;
		}
	}

	@Override
	protected View createView() {
		return View.inflate(getContext(), R.layout.fragment_card_other_privilege, null);
	}

	@Override
	protected void initViews() {
		container = (LinearLayout) findViewById(R.id.ll_card_other_privilege);
		// The holder must exist before applyPrivilegeConfig and bindClickListeners, since both act
		// on it.
		presenter = new UserCardAchievementHolder(activity, container, false, userSettings, uid);
		applyPrivilegeConfig();
		presenter.bindClickListeners(this);
		// The requests run independently, so their responses may bind in any order.
		requestShallProps();//获取座驾以及勋章信息
		requestAchievement();//获取装备成就信息
		// Only the privilege request depends on pageInfo, because its result is bound together
		// with it.
		if (pageInfo != null) {
			requestPrivilegeInfo();
		}
	}


	@Override
	public void refreshData() {

	}

	//设置主页用户信息并重新请求
	public void setPageInfo(UserPageInfo pageInfo) {
		this.pageInfo = pageInfo;
		requestPrivilegeInfo();
	}

	//处理用户卡片信息请求结果
	public void onTaskResult(Object... obj) {
		Utils.dismissProgressDialog((Context) null);
		int taskId = (Integer) obj[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) obj[1];
		if (result != null) {
			// The status code is unboxed, so the map must hold an Integer under this key.
			int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result.get(ApiConfig.messageKey);
			if (taskId == 20016) {
				if (statusCode == ApiConfig.channelFlag) {
					JSONObject json = (JSONObject) result.get("data");
					presenter.bindUserInfo(pageInfo, json, uid);
				}
			}
		}
		ServiceHelper.onTaskFinished(getActivity());
	}

	@Override
	public void onDestroy() {
		// Pending messages are removed and the handler is nulled. handleMessage checks for null,
		// so any message delivered after this is dropped.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	//获取勋章、座驾、幸运号码等数据
	private void requestShallProps() {
		RequestParams params = new RequestParams();
		params.addParam("anchor_uid", uid);
		params.addParam("type", 2);
		params.addParam("startindex", 0);
		params.addParam("recordnum", 20);
		String url = HttpRequest.transform("serv_getprop_shall.php", 0);
		UserMedalResponse userMedalResponse = new UserMedalResponse();
		HttpRequest httpRequest = new HttpRequest(url, params, userMedalResponse, getBaseActivity());
		httpRequest.executeOnMain(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest request2, Object obj) {
				HashMap<Object, Object> result = (HashMap<Object, Object>) obj;
				applyPropData(result);
			}
		});
	}


	private void applyPropData(HashMap<Object, Object> result) {
		// A null result does nothing. A failure status shows the server message as a toast.
		if (result != null) {
			int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result.get(ApiConfig.messageKey);
			if (statusCode == ApiConfig.channelFlag) {
				// Each Integer value read here is unboxed, so the success response must contain
				// all of these keys.
				int wardSwitch = (Integer) result.get("ward_switch");
				setWardSwitch(wardSwitch);

				anchorMedals = (ArrayList<MedalListBean>) result.get("anchor_medal");
				userMedals = (ArrayList<MedalListBean>) result.get("user_medal");

				ArrayList wardProps = (ArrayList) result.get("wardPropsBean");
				vehicleProps = (ArrayList<PropShallBean>) result.get("vehiclePropsBean");
				ArrayList luckNumberProps = (ArrayList) result.get("luckNumberPropsBean");
				ArrayList manageRooms = (ArrayList) result.get("manageRoomsBean");

				anchorLevelUrl = (String) result.get("anchor_level_url");
				userMedalTotalStatus = (Integer) result.get("usermedal_totalstatus");
				userLevelUrl = (String) result.get("user_level_url");
				anchorMedalNum = (Integer) result.get("anchor_medal_num");
				userMedalNum = (Integer) result.get("user_medal_num");

				// All six lists are handed to the holder. Only the medal and vehicle lists are
				// also kept for onClick.
				presenter.bindMedalAndCar(manageRooms, wardProps, luckNumberProps, anchorMedals, userMedals, vehicleProps);
			} else {
				Utils.showToast(message);
			}
		}
	}

	/**
	 * 保存守护开关值
	 */
	private void setWardSwitch(int wardSwitch) {
		PrefsUtils.setCardSwitch(wardSwitch);
	}

	//请求卡片成就数据
	private void requestAchievement() {
		RequestParams params = new RequestParams();
		// %d inserts the uid; for example, uid 1234 gives "v2/users/1234/achievement".
		String url = HttpRequest.transform(String.format("v2/users/%d/achievement", uid), 1);
		UserCardResponse userCardResponse = new UserCardResponse();
		HttpRequest httpRequest2 = new HttpRequest(url, params, userCardResponse, getBaseActivity());
		httpRequest2.executeGet(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest request2, Object obj) {
				HashMap<Object, Object> result = (HashMap<Object, Object>) obj;
				if (result == null) {
					return;
				}
				int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
				if (statusCode == ApiConfig.channelFlag) {
					// Binds only when the response parser produced this entry. Otherwise the
					// achievement area is left as it was.
					if (result.containsKey("UserCardAchievementInfo")) {
						UserCardAchievementInfo achievement = (UserCardAchievementInfo) result.get("UserCardAchievementInfo");
						presenter.bindAchievement(achievement);
					}
				}
			}
		});
	}


	/**
	 * 设置需要显示的信息
	 */
	private void applyPrivilegeConfig() {
		String itemsKeys = ResourceConfig.getPersonalItemsKeys();
		String itemsEnabled = ResourceConfig.getPersonalItemsEnabled();
		// If either list is missing or empty, the holder keeps its default visibility.
		if (TextUtils.isEmpty(itemsKeys) || TextUtils.isEmpty(itemsEnabled)) return;
		String[] keyArray = itemsKeys.split(",");
		String[] enableArray = itemsEnabled.split(",");
		for (int i = 0; i < keyArray.length; i++) {
			String key = keyArray[i];
			switch (key) {
				case "flowers":
					presenter.setShowFlower(enableArray[i]);
					break;
				case "guards":
					presenter.setShowGuard(enableArray[i]);
					break;
				case "armies":
					presenter.setShowArmy(enableArray[i]);
					break;
				case "roommanager":
					presenter.setShowManager(enableArray[i]);
					break;
				case "vips":
					presenter.setShowVip(enableArray[i]);
					break;
				case "anchorlevels":
					presenter.setShowStar(enableArray[i]);
					break;
				case "userlevels":
					presenter.setShowWealth(enableArray[i]);
					break;
				case "vehicles":
					presenter.setShowCar(enableArray[i]);
					break;
				case "messages":
					break;
				case "medals":
					presenter.setShowMedal(enableArray[i]);
					break;
				case "clothes":
					presenter.setShowCloth(enableArray[i]);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		Bundle bundle;
		switch (id) {
			case R.id.rl_achievement_medal:
				// pageInfo is needed to derive the isAnchor flag, which is true when getIsAnchor
				// is above 0.
				if (pageInfo == null) {
					return;
				}
				intent = new Intent(activity, CardMedalMoreActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("user_list", userMedals);
				bundle.putSerializable("anchor_list", anchorMedals);
				bundle.putInt("id", uid);
				bundle.putBoolean("isAnchor", pageInfo.getIsAnchor() > 0);
				bundle.putInt("mType", 2);
				bundle.putString("user_level_url", userLevelUrl);
				bundle.putInt("user_medal_num", userMedalNum);
				bundle.putInt("usermedal_totalstatus", userMedalTotalStatus);
				bundle.putString("anchor_level_url", anchorLevelUrl);
				bundle.putInt("anchor_medal_num", anchorMedalNum);
				intent.putExtras(bundle);
				break;
			case R.id.rl_achievement_car:
				// Config decides between an H5 page and the native vehicle list.
				if (ResourceConfig.isUserProfileVehicleH5()) {
					intent = new Intent(activity, HtmlDisplayActivity.class);
					intent.putExtra("title", "座驾");
					String url = ResourceConfig.getVehicleH5Url(false);
					if (!TextUtils.isEmpty(url)) {
						// The uid is appended with & when the URL already has a query, otherwise
						// with ?. For example, uid 42 turns "page?x=1" into "page?x=1&uid=42" and
						// "page" into "page?uid=42".
						intent.putExtra("url", Utils.buildWebUrl(url.contains("?") ? url + "&uid=" + uid : url + "?uid=" + uid));
						intent.putExtra("type", 2);
						intent.putExtra("displayTitle", false);
					} else {
						return;
					}
				} else {
					intent = new Intent(activity, MotoringMoreActivity.class);
					bundle = new Bundle();
					// This is null if the props response has not arrived yet.
					bundle.putSerializable("list", vehicleProps);
					bundle.putInt("id", uid);
					intent.putExtras(bundle);
				}
				break;
			case R.id.rl_achievement_cloth:
				//跳转到个人时装
				intent = new Intent(activity, HtmlDisplayActivity.class);
				intent.putExtra("title", "时装");
				intent.putExtra("displayTitle", false);
				String url = ResourceConfig.getPersonalClothesH5Url();
				if (!TextUtils.isEmpty(url)) {
					// Uses the same uid-appending rule as the vehicle page. An empty URL means
					// nothing opens.
					intent.putExtra("url", Utils.buildWebUrl(url.contains("?") ? url + "&uid=" + uid : url + "?uid=" + uid));
				} else {
					return;
				}
				break;
			default:
				return;
		}
		activity.startActivity(intent);
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Messages from the service task carry the task id in what and the result in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			int what = msg.what;
			CardOtherPrivilegeFragment.this.onTaskResult((Object) msg.what, msg.obj, msg.arg1);
		}
	};


	private void requestPrivilegeInfo() {
		HashMap<Object, Object> params = new HashMap<>();
		params.put("fuid", uid);
		// Task id 20016 must match the id onTaskResult checks. The result comes back through
		// handler.
		ServiceTask task = new ServiceTask(20016, params);
		activity.addTask(task, context, handler);
	}
}
