/*
 * Builds and handles the panel shown before going live over an AudioShowActivity, with start,
 * close, beauty-settings and share controls. createView inflates the layout and makes this object
 * the click listener for every control. It must run before clicks or setPanelHidden have anything
 * to act on. The start and beauty actions are posted as MiscEvents on the event bus. Share buttons
 * pass their share type to GiftSender with content built from a randomly chosen stored template.
 */
package com.alsania.show.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.domain.ContactInfo;
import com.alsania.show.event.MiscEvent;
import com.alsania.ui.share.ShareDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.GiftSender;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartLivePanel implements View.OnClickListener {

	private Context context;
	private AudioShowActivity activity;
	private View rootView;
 	private Button startButton;
	private ImageView closeButton;
	private LinearLayout beautyLayout;
	private View shareButtons[];
	/**
	 * Parallel to shareTypes: createView sets entry i of shareTypes as the tag of the button with
	 * entry i of this array, and onClick reads that tag back.
	 */
	private final int shareIds[] = {
		R.id.iv_start_live_share_weibo,
		R.id.iv_start_live_share_qq,
		R.id.iv_start_live_share_qzone,
		R.id.iv_start_live_share_wx_friend,
		R.id.iv_start_live_share_wx
	};
	private final int shareTypes[] = {
		3,
		1,
		11,
		22,
		2,
	};

	public StartLivePanel(AudioShowActivity activity) {
		context = activity;
		this.activity = activity;
	}

	/**
	 * Set only by the beauty button. setPanelHidden does nothing while it is false and clears it
	 * once the panel is shown again.
	 */
	private boolean beautyOpened = false;

	private void shareTo(int type) {
		GiftSender.share(
			type,
			100003,
			activity,
			buildShareInfo(),
			new ShareDialog(activity, new ShareDialog.Callback() {
				@Override
				public void onShared() {
					// The share callback can arrive after the room has begun closing; then no
					// share result is requested.
					if(activity == null || activity.isRoomClosing()) {
						return;
					}
					activity.requestShareResult();
				}
			})
		);
	}

	/**
	 * Returns null when nothing is stored, the stored array is empty, or it fails to parse.
	 * Otherwise {nickname} and {roomId} in the chosen template are filled from the login info and
	 * the room id.
	 */
	private ContactInfo buildShareInfo() {
		Random random = new Random();
		String jsonStr = PrefsUtils.getMyLive();
		if(TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		try {
			JSONArray array = new JSONArray(jsonStr);
			// An empty stored array has no template to pick from.
			if(array.length() == 0) {
				return null;
			}
			JSONObject obj = array.optJSONObject(random.nextInt(array.length()));

			ContactInfo data = new ContactInfo();
			data.name = obj.optString("content").replace("{nickname}", PrefsUtils.loadLoginInfo(activity).getNickname());
			data.text = obj.optString("title");
			data.summary = obj.optString("url").replace("{roomId}", "" + activity.getRoomId());
			data.detail = PrefsUtils.loadLoginInfo(activity).getAvatar();
			return data;
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Runs through post after layout, so a measured height is available. If the panel is taller
	 * than the screen, the margin grows by the overflow: a 2000 px root on a 1920 px screen gives
	 * 25dp plus 80 px.
	 */
	private void adjustButtonMargin() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) startButton.getLayoutParams();

		int screenHeight = Utils.getScreenHeight();
		int rootHeight = rootView.getMeasuredHeight();
		if(screenHeight < rootHeight) {
			lp.bottomMargin = DensityUtils.dp2px(25) + (rootHeight - screenHeight);
			startButton.setLayoutParams(lp);
		}
	}

	public View createView() {
		rootView = View.inflate(context, R.layout.yj_start_live_layout, null);
		// Setting even a null listener makes the root clickable, so touches on empty parts of the
		// panel are consumed by it.
		rootView.setOnClickListener(null);

		startButton = (Button) rootView.findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);

		closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
		closeButton.setOnClickListener(this);

		beautyLayout = (LinearLayout) rootView.findViewById(R.id.ll_beauty_setting);
		beautyLayout.setVisibility(View.VISIBLE);
		beautyLayout.setOnClickListener(this);

		rootView.post(()->adjustButtonMargin());

		shareButtons = new View[shareIds.length];
		for(int i = 0; i < shareIds.length; i++) {
			shareButtons[i] = rootView.findViewById(shareIds[i]);
			shareButtons[i].setTag(shareTypes[i]);
			shareButtons[i].setOnClickListener(this);
		}

		return rootView;
	}

	public void setPanelHidden(boolean hidden) {
		if(!beautyOpened) {
			return;
		}
		if(rootView != null) {
			rootView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		}
		if(!hidden) {
			beautyOpened = false;
		}
	}

	@Override
	public void onClick(View view) {
		if(!Debouncer.forKey(0).acquire()) {
			switch(view.getId()) {
				case R.id.btn_start:
					if(activity.shouldHandleTouch) {
						((PushStreamActivity)activity).noticeAllowed = true;
						EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.ENTER_ROOM));
						rootView.setVisibility(View.GONE);
					} else {
						Utils.showToast(context, "正在初始化相机，请稍后");
					}
					break;
				case R.id.iv_close:
					activity.onDialogDismissed(true);
					break;
				case R.id.ll_beauty_setting:
					// The flag must be set first, or setPanelHidden returns without hiding the
					// panel.
					beautyOpened = true;
					setPanelHidden(true);
					EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_BEAUTY_SETTING));
					break;
				case R.id.iv_start_live_share_weibo:
				case R.id.iv_start_live_share_qzone:
				case R.id.iv_start_live_share_wx_friend:
				case R.id.iv_start_live_share_wx:
				case R.id.iv_start_live_share_qq:
					shareTo((Integer)view.getTag());
					break;
			}
		}
	}
}
