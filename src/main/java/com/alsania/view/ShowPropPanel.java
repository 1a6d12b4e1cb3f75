/*
 * A purchase panel for a live-room activity that builds one of three views, chosen by the type
 * passed in: guard wards shown as two horizontal rows, vehicles shown as ViewPager pages, or
 * pretty numbers grouped into three category tabs. buildView reads the category lists from the
 * shared map and fills the views. Item taps open a detail dialog, its buy button opens a
 * confirmation alert, and confirming sends a purchase or renewal ServiceTask through the activity
 * with the caller's Handler. setContentHeight must be called before buildView. The click handlers
 * share the page count, current page, dialogs and number lists held in fields.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.BeautifulNumPagerAdapter;
import com.alsania.adapter.MotoringPagerAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DialogUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ShowPropPanel {

	/**
	 * Category name to props, as supplied by the caller; buildView reads only the keys "金守护",
	 * "银守护", "座驾" and "用户靓号".
	 */
	private LinkedHashMap<String, ArrayList<ShowProp>> propMap;

	/** 宝箱道具界面 */
	private RelativeLayout wardTargetLayout;
	/**
	 * Rotated badge in the ward dialog, shown only for subcategory 4 props that have a nickname.
	 */
	private RotateTextView targetView;

	/** 警卫道具界面 */
	private View rootView;
	private LinearLayout buyContainer;
	private TextView titleView;
	private TextView moneyView;
	private RelativeLayout topUpView;
	private LinearLayout wardContainer;
	private LinearLayout silverContainer;
	private LinearLayout goldContainer;
	private LinearLayout.LayoutParams itemLayoutParams;

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioGroup.LayoutParams radioParams;
	private LinearLayout motorContainer;
	private MotoringPagerAdapter wardAdapter;

	/** 警卫Dialog */
	private DialogHelper wardDialog;
	private ImageView wardCloseView;
	/** 坐驾Dialog */
	private DialogHelper vehicleDialog;
	private ImageView vehicleCloseView;

	private AudioShowActivity activity;
	/**
	 * Set in buildView from the room's first anchor; requestBuyWard sends it as fuid for type 1
	 * props, so it stays 0 until buildView has run with room info present.
	 */
	private int anchorUid;
	private Context context;
	private int userId;
	private DialogHelper parentDialog;
	private Handler handler;
	/**
	 * Must be set through setContentHeight before buildView, which derives the buy area height
	 * from it.
	 */
	private int contentHeight;
	/**
	 * One listener is shared by ward items, both dialog close buttons and the top-up row;
	 * PropClickListener tells them apart by the view's tag and id.
	 */
	private PropClickListener clickListener = new PropClickListener();
	private ImageLoader imageLoader;

	/**
	 * Shared by the vehicle and number panels and read by PropPageChangeListener to map a page to
	 * its dot; tab clicks recompute it.
	 */
	private int pageCount;
	private int currentPage = 0;
	private int panelType;//道具Type
	/**
	 * Values compared with panelType to pick the panel layout and title.
	 */
	private static final int WARD = 1;
	private static final int VEHICLE = 3;
	private static final int NUMBER = 16;

	/** 美靓号相关 */
	private BeautifulNumPagerAdapter propAdapter;   //美靓号的adapter
	/**
	 * Holds the listener of the last tab built; each tab's button keeps its own instance.
	 */
	private TabClickListener tabClickListener;
	private LinearLayout tabContainer;
	private RelativeLayout emptyView;   //用户还没有购买过该分类下的美靓号

	/** 热门 */
	private ArrayList<ShowProp> hotList = new ArrayList<ShowProp>();

	/** 高大上 */
	private ArrayList<ShowProp> highList = new ArrayList<ShowProp>();

	/** 奢华 */
	private ArrayList<ShowProp> luxuryList = new ArrayList<ShowProp>();

	/**
	 * 道具面板的构造器
	 *
	 * @param hand 处理购买成功后数据和UI的刷新
	 */
	public ShowPropPanel(AudioShowActivity activity, DialogHelper parent, Handler hand,
	                     int typeProp, LinkedHashMap<String, ArrayList<ShowProp>> propWardList) {
		// Views are inflated with the application context, while AlertDialogs are built with the
		// activity, since Android dialogs need an activity window.
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.handler = hand;
		this.parentDialog = parent;
		this.propMap = propWardList;
		imageLoader = ImageLoader.getInstance(context);
		this.userId = PrefsUtils.loadLoginInfo(context).getUserId();
		this.panelType = typeProp;
	}

	/**
	 * Inflates one item per prop and routes it by subcategory: 4 goes to the gold row and 0 to the
	 * silver row. Items with other subcategories are built but not attached. Each view carries its
	 * prop as a tag, which PropClickListener uses to open the ward dialog.
	 */
	private void addWardItems(ArrayList<ShowProp> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		for(int i=0;i<list.size();i++){
			ShowProp prop = list.get(i);
			View wardItem = View.inflate(context, R.layout.item_constellation_ward, null);
			ImageView picView = (ImageView)wardItem.findViewById(R.id.iv_constellation_ward);
			TextView daysView = (TextView)wardItem.findViewById(R.id.tv_ward_days);
			TextView nameView = (TextView)wardItem.findViewById(R.id.tv_ward_name);
			String days=prop.remain;
			if(!TextUtils.isEmpty(prop.remain)){
				days=prop.remain;
			}
			// The remaining-days badge shows only when remain is non-empty; otherwise it is
			// removed from layout with GONE.
			if(!TextUtils.isEmpty(days)){
				daysView.setText(days);
				daysView.setBackgroundResource(R.drawable.icon_ward_surplus_days);
			}else{
				daysView.setVisibility(View.GONE);
			}

			imageLoader.displayImage(prop.pic_url, picView);
			nameView.setText(prop.name);
			wardItem.setTag(prop);
			wardItem.setOnClickListener(clickListener);

			if(prop.subcategory == 4){//金守护
				goldContainer.addView(wardItem, itemLayoutParams);
			}else if(prop.subcategory == 0){//银守护
				silverContainer.addView(wardItem, itemLayoutParams);
			}
		}
	}

	/**
	 * Adds one dot per page only when there are at least two pages, then checks the first dot so
	 * the indicator starts on page 0. With one or zero pages the group stays empty.
	 */
	private void addPageDots(int pageCount) {
		if (pageCount > 1) {
			for (int i = 0; i < pageCount; i++) {
				RadioButton rButton = new RadioButton(context);
				rButton.setButtonDrawable(new BitmapDrawable());
				rButton.setBackgroundResource(R.drawable.show_chestbox_radio);
				rButton.setLayoutParams(radioParams);
				radioGroup.addView(rButton);
			}
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Opens the detail dialog for one ward prop. Any dialog still showing is cancelled first, so
	 * at most one ward dialog is open, and wardDialog always refers to the latest one, which
	 * confirmPurchase later cancels.
	 */
	@SuppressLint("NewApi")
	private void showWardDialog(final ShowProp prop) {
		if (prop == null) {
			return;
		}
		if(wardDialog != null && wardDialog.isShowing()) {
			wardDialog.cancel();
		}
		wardDialog = new DialogHelper();
		View dialog = View.inflate(context, R.layout.buy_ward_dialog, null);
		wardTargetLayout = (RelativeLayout)dialog.findViewById(R.id.rl_gold_ward_target);
		targetView = (RotateTextView)dialog.findViewById(R.id.tv_ward_target);
		ImageView picView = (ImageView)dialog.findViewById(R.id.iv_ward_pic);
		TextView nameView = (TextView)dialog.findViewById(R.id.tv_ward_name);
		TextView moneyView = (TextView)dialog.findViewById(R.id.tv_ward_price);
		TextView daysView = (TextView)dialog.findViewById(R.id.tv_ward_days);
		TextView descView = (TextView)dialog.findViewById(R.id.tv_ward_desc);
		TextView buyButton = (TextView)dialog.findViewById(R.id.btn_ward_by);
		wardCloseView = (ImageView)dialog.findViewById(R.id.iv_ward_buy_close);
		wardCloseView.setOnClickListener(clickListener);

		imageLoader.displayImage(prop.pic_url, picView);
		nameView.setText(prop.name + "");
		moneyView.setText(prop.price + "");
		daysView.setText(prop.duration + "");
		descView.setText(prop.descr + "");
		// A non-empty remain means the user already holds this ward, so the button reads as renew;
		// requestBuyWard uses the same test to send a renewal.
		if (!"".equals(prop.remain)) {
			buyButton.setText(R.string.text_renew);
		}
		// Gold wards can show the target's nickname, cut to 8 characters, with remain_other on a
		// second line; for example "abcdefghij" shows as "abcdefgh". The badge is rotated -24
		// degrees.
		if(prop.subcategory == 4) {
			String name = prop.nickName;
			if(name != null && name.length() > 8) {
				name = name.substring(0, 8);
			}
			if(!TextUtils.isEmpty(prop.nickName)) {
				targetView.setText(name + "\n" + prop.remain_other);
				wardTargetLayout.setVisibility(View.VISIBLE);
				targetView.setDegrees(-24);
			}else {
				wardTargetLayout.setVisibility(View.GONE);
			}
		}
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every click handler in this panel uses debouncer key 0, so a recent tap on any
				// button also suppresses this one.
				if(Debouncer.forKey(0).acquire()){
					return;
				}
				Tracker.getInstance().track(EventBuilder.create()
						.withCategory("TreasureBox").withPage("WardPage")
						.withAction("BuyWard").withType(EventType.Click)
						.withParam("roomId", activity.getRoomId())
						.withParam("ward", prop.admin_pid)
						.build());
				confirmPurchase(prop);
			}
		});

		// Shows the dialog centered and sized to its content, with a scale in and out animation.
		wardDialog.showDialogWithStyle(activity, dialog,
				1f, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style,R.style.dialog);
	}

	/**
	 * 购买或续费道具
	 * @param prop
	 */
	private void requestBuyWard(ShowProp prop) {
		// Builds the purchase request. fuid is the user for type 0 and the anchor for type 1, and
		// it is left out for other types. A non-empty remain turns the request into a renewal
		// (type 2 with renew_id); otherwise it is a new purchase (type 1 with admin_pid). The
		// handler given to the constructor receives the result.
		HashMap<Object, Object> tParams = new HashMap<Object, Object>();
		tParams.put("uid", userId);
		if(prop.type==0){
			tParams.put("fuid", userId);
		}else if(prop.type==1){
			tParams.put("fuid", anchorUid);
		}

		if(!"".equals(prop.remain)) {
			tParams.put("type", 2);
			tParams.put("admin_pid", prop.renew_id);
		}else {
			tParams.put("type", 1);
			tParams.put("admin_pid", prop.admin_pid);
		}
		tParams.put("used", 2);
		tParams.put("roomid", activity.getRoomId());
		ServiceTask task = new ServiceTask(10085, tParams);
		activity.addTask(task, context, handler);
	}

	/**
	 * 为自己购买或续费靓号
	 * @param prop
	 */
	private void requestSelfWard(final ShowProp prop) {
		// Same request as requestBuyWard, except fuid is always the user, whatever the prop's
		// type.
		HashMap<Object, Object> tParams = new HashMap<Object, Object>();
		tParams.put("uid", userId);
		tParams.put("fuid", userId);
		if(!"".equals(prop.remain)) {
			tParams.put("type", 2);
			tParams.put("admin_pid", prop.renew_id);
		}else {
			tParams.put("type", 1);
			tParams.put("admin_pid", prop.admin_pid);
		}
		tParams.put("used", 2);
		tParams.put("roomid", activity.getRoomId());
		ServiceTask task = new ServiceTask(10085, tParams);
		activity.addTask(task, context, handler);
	}

	/**
	 * 购买、续费道具时候的确认弹框
	 * @param prop
	 */
	public void confirmPurchase(final ShowProp prop) {
		// Shows the buy or renew question, chosen by whether remain is empty. Both buttons track
		// the choice and close the dialog that matches the subcategory: 0 or 4 closes wardDialog
		// and 3 closes vehicleDialog, so that dialog must already have been opened. Other
		// subcategories close neither. Both buttons also dismiss the parent dialog.
		if (prop == null) {
			return;
		}
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if ("".equals(prop.remain)) {
			builder.setMessage(R.string.dialog_text_ask_buy);
		} else {
			builder.setMessage(R.string.dialog_text_ask_renew);
		}

		builder.setPositiveButton(R.string.dialog_button_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(Debouncer.forKey(0).acquire()){
							return;
						}
						switch (prop.subcategory){
							case 0:
							case 4:
								Tracker.getInstance().track(EventBuilder.create()
										.withCategory("TreasureBox").withPage("WardPage")
										.withAction("ConfirmBuyWard").withType(EventType.Click)
										.withParam("roomId", activity.getRoomId())
										.withParam("ward", prop.admin_pid)
										.build());
								wardDialog.cancel();
								break;
							case 3:
								Tracker.getInstance().track(EventBuilder.create()
										.withCategory("TreasureBox").withPage("VehiclePage")
										.withAction("ConfirmBuyVehicle").withType(EventType.Click)
										.withParam("roomId", activity.getRoomId())
										.withParam("vehicle", prop.admin_pid)
										.build());
								vehicleDialog.cancel();
								break;
						}
						if (parentDialog != null) {
							parentDialog.dismiss();
						}
						// Only the confirm path sends the request, after the dialogs are closed.
						requestBuyWard(prop);
					}
				});

		builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(Debouncer.forKey(0).acquire()){
					return;
				}
				switch (prop.subcategory){
					case 0:
					case 4:
						Tracker.getInstance().track(EventBuilder.create()
								.withCategory("TreasureBox").withPage("WardPage")
								.withAction("CancelBuyWard").withType(EventType.Click)
								.withParam("roomId", activity.getRoomId())
								.withParam("ward", prop.admin_pid)
								.build());
						wardDialog.cancel();
						break;
					case 3:
						Tracker.getInstance().track(EventBuilder.create()
								.withCategory("TreasureBox").withPage("VehiclePage")
								.withAction("CancelBuyVehicle").withType(EventType.Click)
								.withParam("roomId", activity.getRoomId())
								.withParam("vehicle", prop.admin_pid)
								.build());
						vehicleDialog.cancel();
						break;
				}
				if (parentDialog != null) {
					parentDialog.dismiss();
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 购买或者续费自己名下靓号时候的确认弹框
	 * @param prop
	 */
	public void confirmNumberPurchase(final ShowProp prop) {
		// Confirmation for pretty numbers. When remain_other is non-empty, a toast is shown and no
		// dialog appears, even though the message has already been built. Confirming sends
		// requestSelfWard, so fuid is always the user.
		if (prop == null) {
			return;
		}
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String propName = prop.name;
		if ("".equals(prop.remain)) {
			builder.setMessage("确认购买靓号" + propName + "?");
		} else {
			builder.setMessage("确认续费靓号" + propName + "?");
		}
		if(!"".equals(prop.remain_other)) {//已经有了
			Utils.showToast(R.string.bug_pretty_no_tex);
			return;
		}

		builder.setPositiveButton(R.string.dialog_button_confirm,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(Debouncer.forKey(0).acquire()){
							return;
						}
						switch (prop.subcategory){
							case 0:
							case 4:
								wardDialog.cancel();
								break;
							case 3:
								vehicleDialog.cancel();
								break;
						}
						if (parentDialog != null) {
							parentDialog.dismiss();
						}
						requestSelfWard(prop);
					}
				});

		builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(Debouncer.forKey(0).acquire()){
					return;
				}
				switch (prop.subcategory){
					case 0:
					case 4:
						wardDialog.cancel();
						break;
					case 3:
						vehicleDialog.cancel();
						break;
				}
				if (parentDialog != null) {
					parentDialog.dismiss();
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	public View buildView() {
		// Inflates the panel for panelType and wires the shared header: balance, top-up row and
		// buy area height. The buy area is contentHeight minus 67.5dp.
		rootView = View.inflate(context, R.layout.show_ward_dialog, null);
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		if (panelType == WARD) {
			titleView.setText("开通守护");
		} else if (panelType == VEHICLE) {
			titleView.setText("购买座驾");
		}else if(panelType ==NUMBER){  //美颜靓号界面
			titleView.setText("靓号");
			rootView = View.inflate(context, R.layout.show_beaunum_dialog, null);
		}
		buyContainer = (LinearLayout)rootView.findViewById(R.id.ll_room_buy_view);
		buyContainer.getLayoutParams().height = contentHeight - DensityUtils.dp2px(67.5f);
		moneyView = (TextView)rootView.findViewById(R.id.tv_ward_my_money);
		topUpView = (RelativeLayout)rootView.findViewById(R.id.rl_top_up);
		topUpView.setOnClickListener(clickListener);
		// Without roomBaseInfo the balance stays unset and anchorUid stays 0.
		if(activity.roomBaseInfo != null){
			moneyView.setText(activity.roomBaseInfo.getMoney() + "");
			anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
		}

		// Wards: clears both rows before adding items, so rebuilding does not duplicate them. Gold
		// items are added before silver, each with an 11dp right margin.
		if (panelType == WARD) {
			wardContainer = (LinearLayout)rootView.findViewById(R.id.ll_ward_container);
			silverContainer = (LinearLayout)rootView.findViewById(R.id.ll_ward_silver_container);
			goldContainer = (LinearLayout)rootView.findViewById(R.id.ll_ward_gold_container);
			wardContainer.setVisibility(View.VISIBLE);
			goldContainer.removeAllViews();
			silverContainer.removeAllViews();
			itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayoutParams.rightMargin = DensityUtils.dp2px(context, 11f);
			if (propMap != null && propMap.size() > 0) {
				if(propMap.containsKey("金守护")){
					ArrayList<ShowProp> goldList = propMap.get("金守护");
					addWardItems(goldList);
				}
				if(propMap.containsKey("银守护")){
					ArrayList<ShowProp> silverList = propMap.get("银守护");
					addWardItems(silverList);
				}
			}
		} else if (panelType == VEHICLE) {
			motorContainer = (LinearLayout)rootView.findViewById(R.id.ll_motor_container);
			viewPager = (ViewPager)rootView.findViewById(R.id.vp_show_motor);
			radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup_motor);
			radioParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 7f), DensityUtils.dp2px(context, 7f));
			radioParams.rightMargin = DensityUtils.dp2px(context, 10f);
			radioGroup.removeAllViews();
			motorContainer.setVisibility(View.VISIBLE);
			if(propMap != null && propMap.size() > 0){
				if(propMap.containsKey("座驾")){
					ArrayList<ShowProp> vehicleList = propMap.get("座驾");
					// Eight vehicles per page, rounded up; for example, 17 vehicles gives 17 % 8 =
					// 1, so 17 / 8 + 1 = 3 pages, and 16 gives exactly 2.
					pageCount = ((vehicleList.size() % 8) == 0) ? (vehicleList.size() / 8) : (vehicleList.size() / 8 + 1);
					addPageDots(pageCount);
					// The adapter receives this panel, and showVehicle is public, which lets pages
					// open the vehicle dialog.
					viewPager.setOnPageChangeListener(new PropPageChangeListener());
					wardAdapter = new MotoringPagerAdapter(context, vehicleList, this);
					viewPager.setAdapter(wardAdapter);
					viewPager.setCurrentItem(currentPage);
				}
			}
		} else if (panelType == NUMBER) {//美靓号界面
			motorContainer = (LinearLayout)rootView.findViewById(R.id.ll_motor_container);
			viewPager = (ViewPager)rootView.findViewById(R.id.vp_show_motor);
			radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup_motor);
			emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_number_none); //用户还没有购买靓号的时候显示
			tabContainer = (LinearLayout)rootView.findViewById(R.id.ll_show_addtab); //所有的分类tab容器
			radioParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 7f), DensityUtils.dp2px(context, 7f));
			radioParams.rightMargin = DensityUtils.dp2px(context, 10f);
			radioGroup.removeAllViews();
			motorContainer.setVisibility(View.VISIBLE);
			// Sets the screen width that the tab width formula below reads.
			DialogUtils.initScreenWidth(activity);
			if(propMap != null && propMap.size() > 0) {
				// Without a "用户靓号" entry, only the empty view and the three tabs are shown, and no
				// adapter is set.
				if(!propMap.containsKey("用户靓号")) {
					emptyView.setVisibility(View.VISIBLE);
					final String[] tabName = {"热门", "高大上", "奢华"};
					int length = tabName.length;
					String tabLength = "";
					for (int i = 0; i < length; i++) {
						tabLength = tabLength + tabName[i];
					}
					for (String tab : tabName) {
						LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						tabParams.gravity = Gravity.CENTER_VERTICAL;
						Button tabView = new Button(activity);
						tabView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						tabView.setTextColor(Color.parseColor("#505050"));
						tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 12f));
						tabView.setText(tab);
						tabView.setPadding(0, 1, 0, 0);
						tabView.setSingleLine();
						tabClickListener = new TabClickListener(tab);
						tabView.setOnClickListener(tabClickListener);
						// Tab width is screen width divided by the total character count of all
						// tab names, times this tab's length, minus 40. For a 1080px screen the
						// names total 7 characters, so "热门" gets 1080 / 7 = 154, times 2, minus 40
						// = 268px, and "高大上" gets 154 × 3 − 40 = 422px.
						tabParams.width = (DialogUtils.screenWidth / (tabName.length > 3 ? (tabLength.length() + 1) : tabLength.length())) * tab.length() - 40;
						tabParams.setMargins(20, 0, 20, 0);
						tabContainer.addView(tabView, tabParams);
					}
					Button firstButton = (Button) tabContainer.getChildAt(0);
					firstButton.setBackgroundResource(R.drawable.icon_gift_tab_background);
					firstButton.setTextColor(Color.parseColor("#ff4b45"));
					String tabText = firstButton.getText().toString();
				}else {
					// The user's numbers are split by type: 1 hot, 2 high-end, 3 luxury. Any other
					// type is dropped.
					ArrayList<ShowProp> numberList = propMap.get("用户靓号");
					if(numberList.isEmpty() || numberList == null) {
						emptyView.setVisibility(View.VISIBLE);  //没有购买靓号的空界面
					}
						for (ShowProp numberProp : numberList) {  //保存在三个不同的数组list中
							if (numberProp.type == 1) { //热门
								hotList.add(numberProp);
							} else if (numberProp.type == 2) { //高大上
								highList.add(numberProp);
							} else if (numberProp.type == 3) { //奢华
								luxuryList.add(numberProp);
							}
						}

					if(hotList.isEmpty() ||hotList == null || highList.isEmpty() || highList == null || luxuryList.isEmpty() || luxuryList == null) {
						emptyView.setVisibility(View.VISIBLE); //没有购买靓号的空界面
					}

					final String[] tabName = {"热门", "高大上", "奢华"};
					int length = tabName.length;
					String tabLength = "";
					for (int i = 0; i < length; i++) {
						tabLength = tabLength + tabName[i];
					}
					for (String tab : tabName) {
						LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						tabParams.gravity = Gravity.CENTER_VERTICAL;
						Button tabView = new Button(activity);
						tabView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						tabView.setTextColor(Color.parseColor("#505050"));
						tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 12f));
						tabView.setText(tab);
						tabView.setPadding(0, 1, 0, 0);
						tabView.setSingleLine();
						// setStateListAnimator exists only from Lollipop on, hence the version
						// check.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //去掉按钮默认的状态动画
							tabView.setStateListAnimator(null);
						}
						tabClickListener = new TabClickListener(tab);
						tabView.setOnClickListener(tabClickListener);
						tabParams.width = (DialogUtils.screenWidth / (tabName.length > 3 ? (tabLength.length() + 1) : tabLength.length())) * tab.length() - 40;
						tabParams.setMargins(20, 0, 20, 0);
						tabContainer.addView(tabView, tabParams);
					}
					Button firstButton = (Button) tabContainer.getChildAt(0);
					firstButton.setBackgroundResource(R.drawable.icon_gift_tab_background);
					firstButton.setTextColor(Color.parseColor("#ff4b45"));
					String tabText = firstButton.getText().toString();
					// The first tab is always the hot tab, so the pager starts on hotList at six
					// numbers per page; for example, 7 numbers gives 7 / 6 + 1 = 2 pages.
					if (tabText.equals(tabName[0])) {
						numberList = hotList; //默认是热门
						pageCount = ((hotList.size() % 6) == 0) ? (hotList.size() / 6) : (hotList.size() / 6 + 1);
					}
					// The final visibility follows hotList only, since that is the tab shown
					// first.
					if (!hotList.isEmpty() && hotList != null) {
						if (hotList.size() > 0) {
							emptyView.setVisibility(View.INVISIBLE);
						}
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
					addPageDots(pageCount);
					viewPager.setOnPageChangeListener(new PropPageChangeListener());
					propAdapter = new BeautifulNumPagerAdapter(context, numberList, this);  //默认数据
					viewPager.setAdapter(propAdapter);
					viewPager.setCurrentItem(currentPage);
				}
			}
		}
		return rootView;
	}


	/**
	 * Must be called before buildView, which reads this value once to size the buy area.
	 */
	public void setContentHeight(int height) {
		contentHeight = height;
	}

	/**
	 * Keeps currentPage and the checked dot in step with the pager. The dot index is position %
	 * pageCount, so with 3 pages, position 2 checks the third dot.
	 */
	class PropPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			int index = position % pageCount;
			((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
		}
	}

	/**
	 * Views tagged with a ShowProp are ward items and open the ward dialog. Untagged views are
	 * handled by id: the close buttons cancel their dialog if it is showing and track the cancel,
	 * and the top-up row closes the parent dialog before opening recharge.
	 */
	public class PropClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(Debouncer.forKey(0).acquire()){
				return;
			}
			ShowProp prop = (ShowProp) v.getTag();
			if(prop != null){
				showWardDialog(prop);
				return;
			}
			int id = v.getId();
			switch (id) {
				case R.id.iv_ward_buy_close:
					if (wardDialog != null && wardDialog.isShowing()) {
						wardDialog.cancel();
						Tracker.getInstance().track(EventBuilder.create()
								.withCategory("TreasureBox").withPage("WardPage")
								.withAction("CancelWard").withType(EventType.Click)
								.withParam("roomId", activity.getRoomId())
								.build());
					}
				case R.id.iv_motoring_buy_close:
					if (vehicleDialog != null && vehicleDialog.isShowing()) {
						vehicleDialog.cancel();
						Tracker.getInstance().track(EventBuilder.create()
								.withCategory("TreasureBox").withPage("VehiclePage")
								.withAction("CancelVehicle").withType(EventType.Click)
								.withParam("roomId", activity.getRoomId())
								.build());
					}
					break;
			case R.id.rl_top_up:
				if (parentDialog != null) {
					parentDialog.dismiss();
				}
				RechargeLauncher.openRecharge(activity);
				break;
			}
		}
	}

	/**
	 * Public entry point to the vehicle detail dialog.
	 */
	public void showVehicle(final ShowProp prop) {
		showVehicleDialog(prop);
	}

	@SuppressWarnings("deprecation")
	private void showVehicleDialog(final ShowProp prop) {
		if (prop == null) {
			return;
		}
		// As with wards, a vehicle dialog still showing is cancelled, so vehicleDialog always
		// refers to the newest one.
		if(vehicleDialog != null && vehicleDialog.isShowing()) {
			vehicleDialog.cancel();
		}
		vehicleDialog = new DialogHelper();
		View dialog = View.inflate(context, R.layout.buy_motoring_dialog, null);
		ImageView picView = (ImageView)dialog.findViewById(R.id.iv_motoring_pic);
		TextView nameView = (TextView)dialog.findViewById(R.id.tv_motoring_name);
		TextView costView = (TextView)dialog.findViewById(R.id.tv_motoring_cost_price);
		TextView costBgView = (TextView)dialog.findViewById(R.id.tv_motoring_cost_bg);
		TextView disView = (TextView)dialog.findViewById(R.id.tv_motoring_discount_price);
		TextView daysView = (TextView)dialog.findViewById(R.id.tv_motoring_days);
		TextView buyButton = (TextView)dialog.findViewById(R.id.btn_motoring_by);
		vehicleCloseView = (ImageView)dialog.findViewById(R.id.iv_motoring_buy_close);
		vehicleCloseView.setOnClickListener(clickListener);

		imageLoader.displayImage(prop.pic_url, picView);
		nameView.setText(prop.name + "");
		daysView.setText(prop.duration + "");
		// Renewals show renew_price and new purchases show price, each with its matching
		// background. The discounted figure is that amount times discount divided by 100; for
		// example, 1000 with discount 80 gives 1000 × 80 / 100 = 800.
		if(!"".equals(prop.remain)) {
			buyButton.setText(R.string.text_renew);
			costView.setText(prop.renew_price + "");
			costBgView.setBackgroundResource(R.drawable.icon_motoring_price_renew);
			disView.setText((prop.renew_price * prop.discount / 100) + "");
		}else {
			costView.setText(prop.price + "");
			costBgView.setBackgroundResource(R.drawable.icon_motoring_price_cost);
			disView.setText((prop.price * prop.discount / 100) + "");
		}
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Debouncer.forKey(0).acquire()){
					return;
				}
				Tracker.getInstance().track(EventBuilder.create()
						.withCategory("TreasureBox").withPage("VehiclePage")
						.withAction("BuyVehicle").withType(EventType.Click)
						.withParam("roomId", activity.getRoomId())
						.withParam("vehicle", prop.admin_pid)
						.build());
				confirmPurchase(prop);
			}
		});

		vehicleDialog.showDialogWithStyle(activity, dialog,
				1f, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
	}

	/**
	 *同类目美靓号tab事件处理
	 */
	class TabClickListener implements View.OnClickListener {
		/**
		 * Category name this tab stands for, compared against the three fixed names.
		 */
		private String tabName;
		public TabClickListener(String tabName){
			this.tabName = tabName;
		}

		/**
		 * Clears every tab's highlight and all page dots, then highlights the tapped tab and
		 * points the pager at its list. The empty view follows whether that list has items. The
		 * page count is recomputed at six per page, and a new adapter replaces the old one.
		 */
		@Override
		public void onClick(View v) {
			if(Debouncer.forKey(0).acquire()){
				return;
			}
			for (int i = 0; i < tabContainer.getChildCount(); i++) {  //清除原来背景框
				tabContainer.getChildAt(i).setBackgroundDrawable(null);
				((Button) tabContainer.getChildAt(i)).setTextColor(Color.parseColor("#2b2b2b"));
			}
			radioGroup.removeAllViews();
			v.setBackgroundResource(R.drawable.icon_gift_tab_background);
			((Button) v).setTextColor(Color.parseColor("#ff4b45"));
			// A name other than the three known ones leaves this list empty, which gives zero
			// pages and no dots.
			ArrayList<ShowProp> numberLists = new ArrayList<ShowProp>();
			if (tabName.equals("热门")) {
				numberLists = hotList;
				if (hotList.isEmpty() || hotList == null) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					if (hotList.size() > 0) {
						emptyView.setVisibility(View.INVISIBLE);
					}
				}
			} else if (tabName.equals("高大上")) {
				numberLists = highList;
				if (highList.isEmpty() || highList == null) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					if (highList.size() > 0) {
						emptyView.setVisibility(View.INVISIBLE);
					}
				}
			} else if (tabName.equals("奢华")) {
				numberLists = luxuryList;
				if (luxuryList.isEmpty() || luxuryList == null) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					if (luxuryList.size() > 0) {
						emptyView.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Six numbers per page, rounded up; for example, 13 numbers gives 13 % 6 = 1, so 13 /
			// 6 + 1 = 3 pages.
			pageCount = (numberLists.size() % 6) == 0 ? (numberLists.size() / 6) : (numberLists.size() / 6 + 1);

			addPageDots(pageCount);
			propAdapter = new BeautifulNumPagerAdapter(activity, numberLists, ShowPropPanel.this);
			viewPager.setAdapter(propAdapter);
		}
	}
}
