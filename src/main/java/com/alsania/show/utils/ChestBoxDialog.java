/*
 * Builds the chest-box panel of an audio room. It filters the activity's box items into a grid of
 * pages, with one dot indicator per page, and routes each tap to a setting toggle, a game, a web
 * page or a link. createView inflates a layout, and initViews then loads the items, counts pages
 * at eight items each, and wires the ViewPager, the adapter and PageListener. Most toggles ask for
 * confirmation, store the new state, set the item's displayState (1 off, 2 on) and refresh the
 * adapter. The anchor-remind toggle instead sends a service task, and its result comes back
 * through handler into handleResult, which updates the item stored in selectedItem.
 */
package com.alsania.show.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ResourceConfig;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.adapter.ChestBoxPagerAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PropQueryEvent;
import com.alsania.show.event.VisibilityEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ConfirmDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ChestBoxDialog {
	private AudioShowActivity activity;
	private Context context;
	private View showChestboxView;
	private ViewPager show_chestbox_vp_scroll;
	private RadioGroup pageRadioGroup;
	/**
	 * Number of pages (and page dots), set by initViews; PageListener uses it as the modulus when
	 * it picks the dot to check.
	 */
	private int size;
	/**
	 * Filtered items shown by the adapter; initViews clears and refills it on every createView
	 * call.
	 */
	private ArrayList<BoxItemBean> boxItems = new ArrayList<>();
	/**
	 * Last selected page. It is kept across createView calls, so a rebuilt panel reopens on the
	 * same page.
	 */
	private int currentPage = 0;
	private RadioGroup.LayoutParams pageLayoutParams;
	private UserInfo loginInfo;
	private TextView show_chestbox_tv_title;
	private LoginPrefs settings;
	private int anchorUid;
	/**
	 * Item tapped for the anchor remind, kept so handleResult can flip its displayState once the
	 * server answers.
	 */
	private BoxItemBean selectedItem;
	/**
	 * Receives results of tasks queued through activity.addTask and unpacks what, obj and arg1
	 * into handleResult. The no-argument Handler binds to the looper of the thread that builds the
	 * dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			handleResult(msg.what, msg.obj,msg.arg1);
		};
	};

	private ChestBoxPagerAdapter adapter;

	public ChestBoxDialog(AudioShowActivity activity) {
		this.activity = activity;
		// Only the application context is kept for views and prefs; dialogs are built on the
		// activity itself.
		this.context = activity.getApplicationContext();
		loginInfo = PrefsUtils.loadLoginInfo(context);
        settings = LoginPrefs.getInstance();
	}
    private void addPageDots(int count) {
        // A single page or an empty list gets no dots; otherwise the first dot starts checked to
        // match page 0.
        if (count>1) {
            for (int i = 0; i < count; i++) {
                RadioButton rb = new RadioButton(context);
                // An empty BitmapDrawable hides the default radio circle, so only the background
                // resource shows as the dot.
                rb.setButtonDrawable(new BitmapDrawable());
                rb.setBackgroundResource(R.drawable.show_chestbox_radio);
                rb.setLayoutParams(pageLayoutParams);
                pageRadioGroup.addView(rb);
            }
			((RadioButton) pageRadioGroup.getChildAt(0)).setChecked(true);
        }
    }


	/**
	 * Shows a confirm dialog with the given title and message resources. run is passed to the
	 * callback, which calls it only when isPositiveButton is false; with a null run nothing is
	 * shown.
	 */
	private void showConfirmDialog(int title, int msg, final Runnable run) {
        if (run != null)
            new ConfirmDialogHelper(activity, new UserActionCallback() {

                        @Override
                        public void userAction(boolean isPositiveButton) {
                            if (!isPositiveButton && run != null)
                                run.run();
                        }
                    }, true).showDialog(
                    ShowSelfApp.getAppString(title), ShowSelfApp.getAppString(msg), ShowSelfApp.getAppString(R.string.positive),
                    ShowSelfApp.getAppColor(R.color.custom_dialog_positive),
                    ShowSelfApp.getAppString(R.string.negative),
                    ShowSelfApp.getAppColor(R.color.custom_dialog_negative));
	}

	private void initViews(View showChestboxView) {
		show_chestbox_tv_title = (TextView) showChestboxView.findViewById(R.id.tv_chestbox_title);
		show_chestbox_tv_title.setText(R.string.chest_box);
		// Without room info only the title is set; the pager, dots and adapter stay unset.
		if (activity.roomBaseInfo != null) {
			show_chestbox_vp_scroll = (ViewPager) showChestboxView.findViewById(R.id.vp_show_gift_scroll);
			pageRadioGroup = (RadioGroup) showChestboxView.findViewById(R.id.radioGroup);
			pageLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 7.0f), DensityUtils.dp2px(context, 7.0f));
			pageLayoutParams.rightMargin = DensityUtils.dp2px(context, 7.0f);
			// The remind requests use the uid of the first anchor in the room.
			anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
			pageRadioGroup.removeAllViews();
			boxItems.clear();
			loadBoxItems();
			pageRadioGroup.removeAllViews();
			// Rounds up to whole pages of eight: 17 items give 17 % 8 = 1, so 17 / 8 + 1 = 3
			// pages; 16 items give 2; 0 items give 0.
			size = boxItems.size() % 8 == 0 ? boxItems.size() / 8 : boxItems.size() / 8 + 1;
			addPageDots(size);
			show_chestbox_vp_scroll.setOnPageChangeListener(new PageListener());
			// The adapter gets the filtered list and a listener that sends every tap to
			// handleItemClick.
			adapter = new ChestBoxPagerAdapter(activity, boxItems,
					new ItemClickListener() {
						@Override
						public void onItemClick(BoxItemBean boxItemBean) {
							handleItemClick(boxItemBean);
						}
					});
			show_chestbox_vp_scroll.setAdapter(adapter);
			show_chestbox_vp_scroll.setCurrentItem(currentPage);
		}

	}

	private void handleItemClick(final BoxItemBean item) {
		// When the debouncer for key 0 returns true, the tap is dropped before any event is
		// posted.
		if (Debouncer.forKey(0).acquire()) {
			return;
		}
		EventBus.getDefault().post(
				new PropQueryEvent(PropQueryEvent.PropAction.DISMISS_DIALOG));
		if ("NativeCode".equals(item.type)) {
			if (item.codeKey == 5) {
				// selectedItem must be set before the request goes out, because handleResult reads
				// it when the answer arrives.
				this.selectedItem = item;
				toggleAnchorRemind();
			} else if (item.codeKey == 12) {// 礼物特效
				toggleGiftEffect(item);
			} else if (item.codeKey == 13) {// 进场特效开关
				toggleEnterRoomEffect(item);
			} else if (item.codeKey == 24) {// 话题海报
				togglePoster(item);
			} else if (item.codeKey == 26) {// 飞屏
				toggleFlyScreen(item);
			} else {
				EventBus.getDefault().post(
						new PropQueryEvent(PropQueryEvent.PropAction.GET_PROP,
								new PropQueryEvent.PropData(item.codeKey)));
			}
		} else if ("Interaction".equals(item.type)) {
			activity.startGame(item.gameCode);
			// Game code 58 also clears the chest dot flag in LoginPrefs.
			if (item.gameCode == 58) {
				LoginPrefs.getInstance().setChestDot(false);
			}
		} else if ("H5Page".equals(item.type)) {
			// Any exception while building or showing the URL is printed and the tap ends quietly.
			try {
				String url = item.url;
				activity.showPoster(Utils.buildWebUrl(url));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if ("Refer".equals(item.type)) {
			try {
				String url = item.url;
				Intent intent = UrlIntentRouter.createIntent(url, activity);
				if (intent != null) {
					// 直播间跳转 / 半屏网页 / 普通跳转
					String postUrl = intent.getStringExtra("halfwebview");
					// Room links enter the room only when the engine is not attached and the
					// intent carries a room id above 0; the fallback of 0 skips it.
					if (url.startsWith("showself://liveshow")) {
						int seatId = intent.getIntExtra("roomid", 0);
						if (!activity.engineAttached && seatId > 0) {
							RoomLauncher.enterPullStreamRoom(activity, seatId, false);
						}
					} else {
						// Other links open the halfwebview extra as a poster when present, else
						// start the routed intent.
						if (!TextUtils.isEmpty(postUrl)) {
							activity.showPoster(
									Utils.buildWebUrl(postUrl));
						} else {
							context.startActivity(intent);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Marks an item as on (2) or off (1) before adding it, so the adapter can draw its switch
	 * state.
	 */
	private void addBoxItem(BoxItemBean bean, boolean isChecked) {
		bean.displayState = isChecked ? 2
				: 1;
		boxItems.add(bean);
	}

	/**
	 * Sends one click event under the TreasureBox category with the new on/off status and the room
	 * id.
	 */
	private void trackEvent(String action,boolean isOpen) {
		Tracker.getInstance().track(
				EventBuilder.create().withCategory("TreasureBox")
						.withPage("TreasureBoxPage").withAction(action)
						.withType(EventType.Click)
						.withParam("status", isOpen)
						.withParam("roomId", activity.getRoomId()).build());
	}

	/**
	 * datas holds msg.what, msg.obj and msg.arg1 in that order; only the first two are read. The
	 * progress dialog is closed and the task is reported finished before the result is checked.
	 */
	private void handleResult(Object... datas) {
		Utils.dismissProgressDialog(activity);
		ServiceHelper.onTaskFinished(activity);
		int resultCode = (Integer) datas[0];
		HashMap<String, Object> map = (HashMap<String, Object>) datas[1];
		if (map != null) {
			int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
			String message = (String) map.get(ApiConfig.messageKey);
			// A non-zero status shows the server message as a toast; a null map does nothing.
			if (statusCode == 0) {
				switch (resultCode) {
				// Only request 20004 is handled, and inside it only actions 34 and 35.
				case 20004:
					int action = (Integer) map.get("action");
					switch (action) {
					case 34:
						if (statusCode == 0) {
							trackEvent("Notification",true);
							Utils.showToast("开通主播提醒成功");
							// Action 34 sets gameMode to 1, the value toggleAnchorRemind and
							// loadBoxItems read as remind on.
							activity.gameMode = 1;
							selectedItem.displayState = 2;
							adapter.refresh();

						}
						break;
					case 35:
						if (statusCode == 0) {
							trackEvent("Notification",false);
							Utils.showToast("关闭主播提醒成功");
							// Action 35 sets gameMode back to 0 and shows the item as off.
							activity.gameMode = 0;
							selectedItem.displayState = 1;
							adapter.refresh();
						}
						break;
					}
					break;
				default:
					return;
				}
			} else {
				Utils.showToast(message);
			}
		}
	}

	private void loadBoxItems() {
		// Reused for each item that carries a switch state; it is always set right before
		// addBoxItem uses it.
		boolean isOpen = false;

		if (activity.boxItems != null && activity.boxItems.size() > 0) {
			for (int i = 0; i < activity.boxItems.size(); i++) {
				int codeKey = activity.boxItems.get(i).codeKey;
				boolean isEnabled = activity.boxItems.get(i).enabled;
				// Every source item is reset to off first, so items added directly with add always
				// show state 1.
				activity.boxItems.get(i).displayState = 1;

				// Only enabled items in category 0 are considered at all.
				if (isEnabled
						&& activity.boxItems.get(i).category == 0) {
					switch (codeKey) {
					// Code 1 has no break and falls through to 17, so both are added only when the
					// engine is not attached.
					case 1:
					
					case 17:
						if (activity.engineAttached) {
							break;
						}
						boxItems.add(activity.boxItems.get(i));
						break;
					case 10:
						// Code 10 is shown when the engine is attached, when the user is a
						// government white user, or when lastRequestTime is above the configured
						// spend threshold.
						if (activity.engineAttached
								|| (PrefsUtils.getLoginInfo().isGovernmentWhiteUser() || activity.lastRequestTime > ResourceConfig
										.getRoomRankShowSpendMoney())) {
							boxItems.add(activity.boxItems.get(i));
						}
						break;
					case 24:// 话题海报.
						if (!activity.engineAttached) {
							isOpen = settings
									.isPosterEnabled(loginInfo.getUserId());
							addBoxItem(activity.boxItems.get(i), isOpen);
						}
						break;
					case 26:// 飞屏
						// The fly-screen state is read from activity.gameStarted, not from stored
						// prefs.
						isOpen = activity.gameStarted;
						addBoxItem(activity.boxItems.get(i), isOpen);
						break;
					case 5:// 主播提醒
						if (!activity.engineAttached) {
							isOpen = activity.gameMode == 1;
							addBoxItem(activity.boxItems.get(i), isOpen);
						}
						break;
					// Codes 4, 14 and 4130 are plain items shown only while the engine is not
					// attached.
					case 4:
					case 14:
					case 4130:
						if (!activity.engineAttached) {
							boxItems.add(activity.boxItems.get(i));
						}
						break;
					case 12:// 礼物特效开关
						isOpen = settings
								.isGiftEffect(loginInfo.getUserId());
						addBoxItem(activity.boxItems.get(i), isOpen);
						break;
					case 13:// 进场特效
						isOpen = settings
								.isEnterRoomEffect(loginInfo.getUserId());
						addBoxItem(activity.boxItems.get(i), isOpen);
						break;
					// Unlisted codes are always added, with display state 1.
					default:
						boxItems.add(activity.boxItems.get(i));
						break;
					}
				}
			}

		}

	}

	private void toggleGiftEffect(final BoxItemBean item) {
		// The current state is read once, before the dialog, and the confirm action writes its
		// inverse.
		final boolean isOpen = settings
				.isGiftEffect(loginInfo.getUserId());
		showConfirmDialog(isOpen ? R.string.gift_effects_close_title
                : R.string.gift_effects_open_title, isOpen ? R.string.gift_effects_close_note : R.string.gift_effects_open_note, new Runnable() {
			@Override
			public void run() {
				if (isOpen) {
					// Turning gift effects off also asks the activity to remove running animations
					// of kind 1.
					activity.removeAnimationAsync(1);
				}
				trackEvent("GiftEffect",!isOpen);
				settings.setGiftEffect(
						loginInfo.getUserId(), !isOpen);
				Utils.showToast(isOpen ? R.string.gift_effects_close_succeed_note
						: R.string.gift_effects_open_succeed_note);
				item.displayState = isOpen ? 1
						: 2;
				adapter.refresh();
			}
		});
	}

	private void toggleAnchorRemind() {
		// gameMode 1 leads to the cancel dialog (action 35), gameMode 0 sends action 34 at once,
		// and any other value does nothing.
		if (activity.gameMode == 1) {
			showCancelRemindDialog();
		} else if (activity.gameMode == 0) {
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("roomid", activity.getRoomId());
			data.put("fuid", anchorUid);
			data.put("action", 34);
			ServiceTask task = new ServiceTask(20004, data);
			activity.addTask(task, context, handler);
		}
	}

	private void toggleEnterRoomEffect(final BoxItemBean item) {
		final boolean isOpen = settings
				.isEnterRoomEffect(loginInfo.getUserId());
		showConfirmDialog(
                isOpen ? R.string.enter_room_effects_close_title : R.string.enter_room_effects_open_title, isOpen ? R.string.enter_room_effects_close_note : R.string.enter_room_effects_open_note, new Runnable() {
                    @Override
                    public void run() {
                        if (isOpen) {
                            // Turning enter-room effects off also removes running animations of
                            // kind 2.
                            activity.removeAnimationAsync(2);
                        }
                        trackEvent("EnterRoomEffect",!isOpen);
                        settings.setEnterRoomEffect(loginInfo.getUserId(),
                                !isOpen);
                        Utils.showToast(isOpen ? R.string.enter_room_effects_close_succeed_note
                                : R.string.enter_room_effects_open_succeed_note);
                        item.displayState = isOpen ? 1
                                : 2;
                        adapter.refresh();
                    }
                });

	}

	private void showCancelRemindDialog() {

		// The message includes the anchor nickname; only the positive button sends action 35, and
		// its result returns through handler.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.startremind_title)
				.setMessage("您确定要取消订阅主播" + activity.anchorBean.getAnchor_nickname() + "的开播通知吗？")
				.setPositiveButton(R.string.positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								HashMap<Object, Object> data = new HashMap<Object, Object>();
								data.put("roomid", activity.getRoomId());
								data.put("fuid", anchorUid);
								data.put("action", 35);
								ServiceTask task = new ServiceTask(
										20004, data);
								activity.addTask(task, context, handler);
							}
						}).setNegativeButton(R.string.negative, null).show();

	}

	// 话题海报
	private void togglePoster(final BoxItemBean item) {
		// The poster state is stored per user id in LoginPrefs; a MiscEvent tells other listeners
		// that it changed.
		final boolean isOpen = settings
				.isPosterEnabled(
						loginInfo.getUserId());
		showConfirmDialog(
                isOpen ? R.string.room_post_close_title : R.string.room_post_open_title, isOpen ? R.string.room_post_close_note : R.string.room_post_open_note, new Runnable() {
                    @Override
                    public void run() {
                        trackEvent("Poster",!isOpen);
                        settings.setPosterEnabled(
                                loginInfo.getUserId(), !isOpen);
                        EventBus.getDefault().post(
                                new MiscEvent(
                                        MiscEvent.MiscAction.CHANGE_POSTER_STATE));
                        item.displayState = isOpen ? 1
                                : 2;
                        adapter.refresh();
                    }
                });
	}

	// 飞屏
	private void toggleFlyScreen(final BoxItemBean item) {
		// The fly-screen state lives only on the activity; the action flips gameStarted and posts
		// a VisibilityEvent.
		final boolean isOpen = activity.gameStarted;
		showConfirmDialog(
                isOpen ? R.string.room_fly_screen_close_title : R.string.room_fly_screen_open_title, isOpen ? R.string.room_fly_screen_close_note : R.string.room_fly_screen_open_note, new Runnable() {
                    @Override
                    public void run() {
                        activity.gameStarted = !activity.gameStarted;
                        Utils.showToast(activity.gameStarted ? "打开飞屏"
                                : "关闭飞屏");
                        item.displayState = activity.gameStarted ? 2
                                : 1;
                        EventBus.getDefault().post(
                                new VisibilityEvent(VisibilityEvent.VisibilityAction.SET_VISIBILITY));
                        adapter.refresh();
                    }
                });
	}

	/**
	 * 创建View
	 */
	@SuppressLint("InflateParams")
	public View createView() {
		// sLayoutState 0 picks the small layout; any other value picks the full dialog layout.
		if (AudioShowDialogController.sLayoutState == 0) {
			showChestboxView = View.inflate(context, R.layout.show_chestbox_small_dialog, null);
		} else {
			showChestboxView = View.inflate(context, R.layout.show_chestbox_dialog, null);
		}
		// Every call inflates a new view and reloads the items, so the shown states reflect the
		// prefs and activity fields at that moment.
		initViews(showChestboxView);
		return showChestboxView;
	}


	/**
	 * Keeps the page dots in step with the ViewPager and records the current page.
	 */
	class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The page index is taken modulo size before the dot is looked up.
			currentPage = position;
			((RadioButton) pageRadioGroup.getChildAt(currentPage % size))
					.setChecked(true);
		}
	}

	/**
	 * Callback the adapter uses to report which item was tapped.
	 */
	public interface ItemClickListener {
		void onItemClick(BoxItemBean boxItemBean);
	}

}
