/*
 * Runs a PK overlay inside the given container: a button that jumps to another room and a blinking
 * treasure icon that sends one gift to the anchor when tapped. A tap requests the user's gift list
 * as task 20004 with action 33. The reply comes back through taskHandler into handleResult, which
 * sends the gift at once if it is in the bag, or asks for confirmation and checks the balance
 * first. A successful 20006 reply for the current giftId stops the blink and hides the icon.
 * giftId, sendingGift and hidden are shared by the click listeners, the handlers and the public
 * methods. A giftId of 0 disables the icon, and hidden blocks updateGiftButton until clear,
 * resumeOtherRoom or resetLayout resets it.
 */
package com.alsania.show.utils.pk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.resource.ResourceGiftTemplateInfo;
import com.alsania.image.DialogHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.MiscEvent.MiscAction;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @ClassName: PkChunHuangView
 * @Description: 春晃PK view管理类
 */
public class PkChunHuangView {
	private AudioShowActivity activity;
	private TextView otherBtn;
	private RelativeLayout container;// 春晃PK整体背景
	RelativeLayout chunHuangLayout;// 跟其他PK玩法的共享的view
	private ImageView treasureIcon;// 宝箱图标
	/**
	 * A giftId of 0 means no active gift, and icon taps are ignored. giftTplId is set once, by
	 * loadGiftTemplate in the constructor.
	 */
	private int giftId, giftPrice, giftTplId;
	private String giftName;
	private boolean inBag = false;
	/**
	 * Guards against overlapping gift flows. It is set on tap and cleared when the list reply
	 * arrives, on a successful send, or when the view is reset.
	 */
	private boolean sendingGift = false;
	private int otherRoomId;
	private boolean hidden = false;

	/**
	 * Inflates the layout into container, so the lookups below search container. giftTplId is
	 * resolved at the end, before any tap can send a gift.
	 */
	PkChunHuangView(AudioShowActivity activity, RelativeLayout container, RelativeLayout chunHuangLayout) {
		this.activity = activity;
		this.container = container;
		this.chunHuangLayout = chunHuangLayout;
		View.inflate(activity, R.layout.rl_pk_chun_huang, container);
		RelativeLayout pkRoot = container.findViewById(R.id.pk_chun_huang_root);
		otherBtn = pkRoot.findViewById(R.id.tv_chun_huang_other_btn);
		otherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After clear() this is 0, so the button does nothing until a room is shown again.
				if (otherRoomId != 0) {
					RoomLauncher.enterPullStreamRoom(activity, otherRoomId);
				}
			}
		});
		treasureIcon = pkRoot.findViewById(R.id.iv_chun_huang_bao_ji);
		treasureIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftId != 0 && !sendingGift) {
					// The flag is set before the request is queued, so a second tap while the list
					// is loading starts no second request.
					sendingGift = true;
					requestGiftList();
				}
			}
		});
		loadGiftTemplate();
	}

	/**
	 * Receives service replies. msg.what carries the method id and msg.obj carries the status map,
	 * and both are passed on to handleResult.
	 */
	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (taskHandler == null) {
				return;
			}
			int bizCode = msg.what;
			handleResult(msg.what, msg.obj, msg.arg1);
		}
	};

	private void handleResult(Object... values) {
		// The progress dialog and task bookkeeping are finished for every reply, including one
		// with a null status map.
		Utils.dismissProgressDialog(activity);
		ServiceHelper.onTaskFinished(activity);
		int methodID = (Integer) values[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> statusMap = (HashMap<String, Object>) values[1];
		if (statusMap == null) {
			return;
		}
		int code = (Integer) statusMap.get(ApiConfig.statusCodeKey);
		String message = (String) statusMap.get(ApiConfig.messageKey);
		switch (methodID) {
			// This is the gift-list reply requested by requestGiftList. Replies whose action is
			// not 33 are dropped before any state changes.
			case 20004:
				int action = (Integer) statusMap.get("action");
				if (action != 33) {
					return;
				}
				if (code == 0) {
					if (activity == null) {
						return;
					}
					// Updating the shared balance here means the confirm dialog below compares the
					// price against the freshly returned money.
					if (statusMap.containsKey("money")) {
						int money = (Integer) statusMap.get("money");
						if (activity.roomBaseInfo != null) {
							activity.roomBaseInfo.setMoney(money);
						}
					}

					LinkedHashMap<String, ArrayList<GiftBean>> characters = (LinkedHashMap<String, ArrayList<GiftBean>>) statusMap
							.get("gift_list");
					// 背包礼物列表
					if (characters == null) {
						return;
					}

					// Bag ids are strings, so giftId is turned into a string for the match. For
					// example, giftId 512 matches a bean whose id is "512". One match is enough to
					// set inBag.
					ArrayList<GiftBean> giftsHave = characters.get("背包");
					if (giftsHave != null && giftsHave.size() > 0) {
						for (GiftBean bean : giftsHave) {
							if (bean.getId().equals("" + giftId)) {
								inBag = true;
							}
						}
					}
					// The guard is released before the send is issued. From here on, the 20006
					// reply or a reset controls the icon.
					sendingGift = false;
					if (inBag) {
						sendGift();
					} else {
						DialogHelper.showSendGiftConfirmDialog(activity, giftPrice, giftName, new UserActionCallback() {
							@Override
							public void userAction(boolean confirmed) {
								if (confirmed) {
									// The check is strict. With money 100 and giftPrice 100 the
									// user gets the insufficient-balance dialog and can go to
									// recharge.
									if (activity.roomBaseInfo.getMoney() > giftPrice) {
										sendGift();
									} else {
										DialogHelper.showInsufficientBalanceDialog(activity, new UserActionCallback() {
											@Override
											public void userAction(boolean confirmed) {
												if (confirmed) {
													RechargeLauncher.openRecharge(activity);
												}
											}
										});
									}
								}
							}
						});
					}
				} else {
					sendingGift = false;
					Utils.showToast(message);
				}
				break;
			// This is the send reply. The icon is hidden only if the returned giftid still equals
			// the current giftId, so a reply for a gift replaced in the meantime by
			// updateGiftButton leaves the new icon showing.
			case 20006:
				if (code == 0) {
					sendingGift = false;
					int giftid = (Integer) statusMap.get("giftid");
					if (giftid == giftId) {
						if (blinkHandler != null) {
							// The blink loop must be stopped before hiding the icon, or it keeps
							// rescheduling itself and swapping backgrounds on a view that is gone.
							blinkHandler.removeCallbacksAndMessages(null);
						}
						treasureIcon.setVisibility(View.GONE);
					}
				} else {
					Utils.showToast(message);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Sets the id that the other-room button's click listener reads. A value of 0 makes that
	 * button inert.
	 */
	private void showOtherBtn(int id, String name) {
		refreshLayout();
		otherBtn.setVisibility(View.VISIBLE);
		otherRoomId = id;
		otherBtn.setText(name);
	}

	private void refreshLayout() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The container spans the player height plus 37dp and is aligned with the top of the
		// player cover. The posted event (true, 2) tells other views this PK layout is active.
		layoutParams.height = Utils.getPlayerHeight() + DensityUtils.dp2px(37.0F);
		layoutParams.topMargin = activity.findViewById(R.id.room_player_cover).getTop();
		container.setLayoutParams(layoutParams);
		EventBus.getDefault().post(new MiscEvent(MiscAction.UPDATE_PK_RELATING_LAYOUT, Boolean.valueOf(true), 2));
	}

	private void requestGiftList() {
		// Reset on every request, so a bag match from an earlier gift cannot make a later gift
		// skip the confirm dialog.
		inBag = false;
		HashMap<Object, Object> statusMap = new HashMap<Object, Object>();
		statusMap.put("roomid", activity.getRoomId());
		// Here fuid is the logged-in user, whose gift list is being asked for. In sendGift, fuid
		// is the anchor who receives the gift.
		statusMap.put("fuid", PrefsUtils.loadLoginInfo(activity).getUserId());
		statusMap.put("action", 33);
		ServiceTask serviceTask = new ServiceTask(20004, statusMap);
		activity.addTask(serviceTask, activity, taskHandler);
	}

	private void sendGift() {
		// The user cannot send the gift to themselves; they get a toast and no task is queued.
		if (activity.anchorBean.getAnchor_uid() == activity.currentUser.getUserId()) {
			Utils.showToast(activity.getString(R.string.send_gift_myself));
			return;
		}
		ServiceTask serviceTask = null;
		// Both variants send one gift of type 2 with the same room, receiver, gift and template
		// ids. Only the bag variant adds category "999".
		if (inBag) {
			HashMap<Object, Object> statusMap = new HashMap<Object, Object>();
			statusMap.put("giftcount", 1);
			statusMap.put("category", "999");
			statusMap.put("type", 2);
			statusMap.put("fuid", activity.anchorBean.getAnchor_uid());
			statusMap.put("giftid", giftId);
			statusMap.put("roomid", activity.getRoomId());
			statusMap.put("gifttpl_id", giftTplId);
			serviceTask = new ServiceTask(20006, statusMap);
		} else {
			HashMap<Object, Object> statusMap = new HashMap<Object, Object>();
			statusMap.put("giftcount", 1);
			statusMap.put("type", 2);
			statusMap.put("roomid", activity.getRoomId());
			statusMap.put("fuid", activity.anchorBean.getAnchor_uid());
			statusMap.put("giftid", giftId);
			statusMap.put("gifttpl_id", giftTplId);

			serviceTask = new ServiceTask(20006, statusMap);
		}

		activity.addTask(serviceTask, activity, taskHandler);
	}

	/**
	 * Picks the template with the smallest count as the default giftTplId. For example, counts 10,
	 * 1 and 66 sort to 1, 10, 66, and the id of the count-1 template is used. If there are no
	 * templates, giftTplId stays 0.
	 */
	private void loadGiftTemplate() {
		ArrayList<GiftTpls> gifttpllist = new ArrayList<GiftTpls>();
		List<ResourceGiftTemplateInfo> resourceGiftTemplateInfos = ResourceConfig
				.getResourceList(ResourceGiftTemplateInfo.class, "giftTemplatesNew");
		Collections.sort(resourceGiftTemplateInfos, new GiftCountComparator());
		for (ResourceGiftTemplateInfo giftTemplatesInfo : resourceGiftTemplateInfos) {
			GiftTpls giftTpls = new GiftTpls();
			giftTpls.count = giftTemplatesInfo.getCount();
			giftTpls.gifttpl_id = giftTemplatesInfo.getTplId();
			giftTpls.icon = giftTemplatesInfo.getUrl();
			giftTpls.note = giftTemplatesInfo.getNote();
			gifttpllist.add(giftTpls);
		}
		if (gifttpllist.size() > 0) {
			giftTplId = gifttpllist.get(0).gifttpl_id;
		}
	}

	/**
	 * Orders templates by ascending count through subtraction. It is a raw Comparator, so every
	 * element must be a ResourceGiftTemplateInfo or the cast throws.
	 */
	public class GiftCountComparator implements Comparator {
		public int compareByCount(ResourceGiftTemplateInfo e1, ResourceGiftTemplateInfo e2) {
			return e1.getCount() - e2.getCount(); // 根据从小到大排序
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByCount((ResourceGiftTemplateInfo) lhs, (ResourceGiftTemplateInfo) rhs);
		}
	}

	/**
	 * A self-rescheduling two-frame loop. Message 0 shows the large drawable and queues 1 after
	 * 250ms; message 1 shows the small one and queues 0. That gives a 500ms cycle that runs until
	 * removeCallbacksAndMessages(null) is called.
	 */
	private Handler blinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					treasureIcon.setBackgroundResource(R.drawable.chun_huang_bao_ji);
					Message message = new Message();
					message.what = 1;
					blinkHandler.sendMessageDelayed(message, 250);
					break;
				case 1:
					treasureIcon.setBackgroundResource(R.drawable.chun_huang_bao_ji_littile);
					message = new Message();
					message.what = 0;
					blinkHandler.sendMessageDelayed(message, 250);
					break;
				default:
					break;
			}

		}
	};

	void disable() {
		// Once set, any later updateGiftButton keeps the icon hidden until clear, resumeOtherRoom
		// or resetLayout clears the flag.
		hidden = true;
		if (blinkHandler != null) {
			blinkHandler.removeCallbacksAndMessages(null);
		}
		treasureIcon.setVisibility(View.GONE);
		giftId = 0;
		sendingGift = false;
	}

	public void refresh() {
		// Only delegates, so it also clears hidden, giftId and sendingGift.
		resetLayout();
	}

	/** 显示跳转房间的主按钮 */
	void showOtherRoom(int otherRoomId, String name) {
		// Places the shared layout top-right at 100x50dp. Unlike resumeOtherRoom, it leaves hidden
		// as it is.
		showOtherBtn(otherRoomId, name);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(100.0F),
				DensityUtils.dp2px(50.0F));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		chunHuangLayout.setLayoutParams(params);
	}

	/**
	 * 更新春晃PK红包显示
	 *
	 * @param giftId  红包giftId，用作判断控制红包是否显示
	 */
	void updateGiftButton(int giftId, boolean enable, int price, String giftName) {
		// The hidden flag overrides enable, so a disabled view stays hidden even when a gift is
		// offered.
		if (hidden) {
			treasureIcon.setVisibility(View.GONE);
			return;
		}
		refreshLayout();
		this.giftId = giftId;
		giftPrice = price;
		this.giftName = giftName;
		// Enabling posts message 0, which starts the blink loop at once. Disabling stops the loop
		// and hides the icon but still stores the new gift values.
		if (enable) {
			if (blinkHandler != null) {
				Message message = new Message();
				message.what = 0;
				blinkHandler.sendMessage(message);
			}
			treasureIcon.setVisibility(View.VISIBLE);
		} else {
			if (blinkHandler != null) {
				blinkHandler.removeCallbacksAndMessages(null);
			}
			treasureIcon.setVisibility(View.GONE);
		}
	}

	/** 清除所有主、客直播间的PK元素 */
	void clear() {
		// Resets otherRoomId to 0 through showOtherBtn, which also recomputes the container layout
		// before the button is hidden again.
		showOtherBtn(0, "");
		otherBtn.setVisibility(View.GONE);
		if (blinkHandler != null) {
			blinkHandler.removeCallbacksAndMessages(null);
		}
		treasureIcon.setVisibility(View.GONE);
		hidden = false;
		giftId = 0;
		sendingGift = false;
		// Puts the shared layout back bottom-left at 130x65dp. The event (false, 2) tells other
		// views this PK layout is gone.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(130.0F),
				DensityUtils.dp2px(65.0F));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		chunHuangLayout.setLayoutParams(params);
		EventBus.getDefault().post(new MiscEvent(MiscAction.UPDATE_PK_RELATING_LAYOUT, Boolean.valueOf(false), 2));
	}

	/**
	 * 恢复春晃直播间的主PK按钮
	 */
	void resumeOtherRoom(int otherRoomId, String name) {
		// Clears hidden first, so a following updateGiftButton can show the icon again.
		hidden = false;
		showOtherBtn(otherRoomId, name);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(100.0F),
				DensityUtils.dp2px(50.0F));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		chunHuangLayout.setLayoutParams(params);
	}

	/**
	 * 隐藏春晃PK元素并恢复默认布局
	 */
	public void resetLayout() {
		// Like clear(), but it keeps otherRoomId and the container's layout params, posts no
		// event, and tolerates a null shared layout.
		hidden = false;
		otherBtn.setVisibility(View.GONE);
		if (blinkHandler != null) {
			blinkHandler.removeCallbacksAndMessages(null);
		}
		treasureIcon.setVisibility(View.GONE);
		giftId = 0;
		sendingGift = false;
		if (chunHuangLayout != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(130.0F),
					DensityUtils.dp2px(65.0F));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			chunHuangLayout.setLayoutParams(params);
		}
	}
}
