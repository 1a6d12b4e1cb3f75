/*
 * Binds a phone number to the logged-in account, or removes the existing binding, through an SMS
 * code. onCreate reads the isFromRoom and roomid extras and loads the saved login info, whose bind
 * status picks the mode before init lays out the screen. The pin button sends request 10034 and
 * the submit button sends 10035 with the typed code; refresh handles both. A sent code starts a
 * 60-second countdown on the pin button; a confirmed code flips the saved bind status, saves the
 * phone and closes. When opened from a room, the back button, back key and success each re-enter
 * that room.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.StatusBarUtils;

import java.util.HashMap;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton, pinButton, submitButton;
	private EditText accountEdit, pinEdit;

	/**
	 * requesting blocks a second request until refresh runs; pinCounting mirrors countdown > 0 and
	 * blocks new pin requests during the countdown.
	 */
	private boolean requesting, pinCounting;
	/**
	 * countdown is the seconds left on the pin button; pinTimerWhat is the timer message code and
	 * keeps the int default 0 unless assigned.
	 */
	protected int countdown, pinTimerWhat;
	private int roomId = 0;
	private int bindType; // 0 未绑定  1 已绑定
	/**
	 * pinType is sent as type: 4 when removing a binding, 1 otherwise; phone keeps the number of
	 * the last request so refresh can save it.
	 */
	private int pinType;
	private String phone;
	private UserInfo userInfo;
	private boolean fromRoom;
	private TextView titleView;
	private TextView boundPhoneView;
	/**
	 * Each tick decrements countdown, redraws the pin button and reposts itself one second later
	 * while countdown is above 0, so starting from 60 it runs 60 ticks and ends with the button
	 * reset. An exception is printed and stops the chain.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timerHandler == null) {
				return;
			}
			try {
				if (msg.what == pinTimerWhat) {
					countdown--;
					updatePinButton();

					if (countdown > 0) {
						sendEmptyMessageDelayed(pinTimerWhat, 1000);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};

	/**
	 * For countdown 59 the button shows 59 plus the wait text on the wait background; at 0 or
	 * below it shows the normal text and pin requests are allowed again.
	 */
	protected void updatePinButton() {
		boolean isPinCounting = false;
		if (countdown > 0) {
			pinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
			pinButton.setText(countdown + getString(R.string.register_pin_button_wait));
			isPinCounting = true;
		} else {
			pinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
			pinButton.setText(getString(R.string.register_pin_button));
			isPinCounting = false;
		}
		pinCounting = isPinCounting;
	}

	/**
	 * Enables submit only when both code and phone are non-empty; in unbind mode the phone is the
	 * saved one, so only the code matters. Empty input removes the click listener, not just the
	 * enabled look.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String tempPhone = "";
			if(bindType == 1){
				tempPhone = userInfo.getPhone();
			}else{
				tempPhone = accountEdit.getText().toString().trim();
			}
			String tempCode = pinEdit.getText().toString().trim();
			if (TextUtils.isEmpty(tempCode) || TextUtils.isEmpty(tempPhone)) {
				submitButton.setBackgroundResource(R.drawable.custom_unclickable_button);
				submitButton.setOnClickListener(null);
			} else {
				submitButton.setBackgroundResource(R.drawable.custom_login_pink_button);
				submitButton.setOnClickListener(BindPhoneActivity.this);
			}
		}
	};
	
	@Override
	public void init() {
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		accountEdit = (EditText) findViewById(R.id.et_findpass_account);
		boundPhoneView = (TextView) findViewById(R.id.tv_binded_phone_num);
		pinButton = (Button) findViewById(R.id.btn_get_pin);
		pinEdit = (EditText) findViewById(R.id.et_findpass_pin);
		submitButton = (Button) findViewById(R.id.btn_findpass_getidentify_submit);
		if(bindType == 1){
			titleView.setText(R.string.remove_bind_phone);
			accountEdit.setVisibility(View.GONE);
			findViewById(R.id.tv_binded_phone).setVisibility(View.VISIBLE);
			boundPhoneView.setVisibility(View.VISIBLE);
			// Mask the middle digits of the bound number
			String tel = userInfo.getPhone();
			tel = tel.substring(0, 3) + "****" + tel.substring(7);
			boundPhoneView.setText(tel);
			findViewById(R.id.rl_warm_prompt).setVisibility(View.VISIBLE);
			submitButton.setText(R.string.remove_bind);
			submitButton.setBackgroundResource(R.drawable.remove_bind_phone_bg);
		}else{
			titleView.setText(R.string.bind_phone);
			accountEdit.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_binded_phone).setVisibility(View.GONE);
			boundPhoneView.setVisibility(View.GONE);
			accountEdit.setHint(R.string.register_get_pin_num_note);
			accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			// The watcher goes on the number field only in bind mode, since unbind mode hides that
			// field.
			accountEdit.addTextChangedListener(inputWatcher);
			findViewById(R.id.tv_bind_phone_note).setVisibility(View.VISIBLE);
			submitButton.setText(R.string.positive);
			submitButton.setBackgroundResource(R.drawable.custom_unclickable_button);
		}

		pinEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		pinEdit.addTextChangedListener(inputWatcher);
		
		backButton.setOnClickListener(this);
		pinButton.setOnClickListener(this);
		// Submit starts with no listener in both modes; the watcher attaches it once the inputs
		// are filled.
		submitButton.setOnClickListener(null);

		pinCounting = false;
		requesting = false;
	}

	/**
	 * 输入短信验证码
	 */
	private void submitPin() {
		// Checks the number first, then the code, toasting for whichever is empty; the chosen
		// phone and pinType stay in fields for refresh.
		String yz = pinEdit.getText().toString().trim();
		if(bindType == 1){
			phone = userInfo.getPhone();
			pinType = 4;
		}else{
			phone = accountEdit.getText().toString().trim();
			pinType = 1;
		}
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast((Context) this, R.string.register_get_pin_num_note);
			return;
		}
		if (TextUtils.isEmpty(yz)) {
			Utils.showToast((Context) this, R.string.input_code);
			return;
		}
		if (!requesting) {
			requesting = true;
			Utils.showProgressDialog(this);
			HashMap<Object, Object> values = new HashMap<Object, Object>();
			values.put("yz", yz);
			values.put("type", pinType);
			values.put("mobile", phone);
			ServiceTask task = new ServiceTask(10035, values);
			addTask(task, this);
		}
	}

	/**
	 * 请求下发短信短信验证码
	 */
	private void requestPin() {
		// Asks the server to send a code to the number for this mode; the progress dialog stays
		// until refresh dismisses it.
		if(bindType == 1){
			phone = userInfo.getPhone();
			pinType = 4;
		}else{
			phone = accountEdit.getText().toString().trim();
			pinType = 1;
		}
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast((Context) this, R.string.register_get_pin_num_note);
			return;
		}
		if (!requesting) {
			requesting = true;
			Utils.showProgressDialog(this, getString(R.string.getpining), false, false);
			HashMap<Object, Object> values = new HashMap<Object, Object>();
			values.put("type", pinType);
			values.put("mobile", phone);

			ServiceTask task = new ServiceTask(10034, values);
			addTask(task, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			// From a room, the back button re-enters it before this screen closes.
			if (fromRoom) {
				RoomLauncher.enterPullStreamRoom(BindPhoneActivity.this, roomId);
			}
			finish();
			break;
		case R.id.btn_findpass_getidentify_submit:
			submitPin();
			break;
		case R.id.btn_get_pin:
			// Taps during the countdown are ignored.
			if(!pinCounting) {
				requestPin();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpass_get_act);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this,findViewById(R.id.immersive_status_bar),R.color.WhiteColor,true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("isFromRoom")) {
				fromRoom = bundle.getBoolean("isFromRoom", false);
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("roomid")) {
				// roomid must be stored as an Integer because of this cast; without the extra,
				// roomId stays 0.
				roomId = (Integer) bundle.get("roomid");
			}
		}
		userInfo = PrefsUtils.loadLoginInfo(BindPhoneActivity.this);
		// bindType must be set before init, which branches on it.
		bindType = userInfo.getBindStatus();
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also re-enters the room, then default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromRoom) {
			RoomLauncher.enterPullStreamRoom(BindPhoneActivity.this, roomId);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refresh(Object... params) {
		// Every reply, null or not, clears the request state and the progress dialog, and every
		// path reaches onTaskFinished.
		requesting = false;
		Utils.dismissProgressDialog(this);

		int id = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result == null) {
			ServiceHelper.onTaskFinished(this);
			return;
		}
		int status = (Integer) result.get(ApiConfig.statusCodeKey);
		String message = (String) result.get(ApiConfig.messageKey);
		// Success means a status equal to ApiConfig.channelFlag; any other status just shows the
		// server message.
		if (ApiConfig.channelFlag == status) {
			switch (id) {
			case 10034:
				// sendEmptyMessage only queues the tick and countdown is set right after, so when
				// refresh runs on the handler's thread the first tick counts 60 down to 59.
				timerHandler.sendEmptyMessage(pinTimerWhat);
				countdown = 60;
				Utils.showToast(this, message);
				break;
			case 10035:
				// A confirmed code flips the status: removing a binding sets 0, binding sets 1;
				// the number from the request is saved either way.
				if(bindType == 1){
					userInfo.setBindStatus(0);
				}else{
					userInfo.setBindStatus(1);
				}
				userInfo.setPhone(phone);
				PrefsUtils.saveLoginInfo(this, userInfo);
				if (fromRoom) {
					RoomLauncher.enterPullStreamRoom(BindPhoneActivity.this, roomId);
				}
				finish();
				Utils.showToast(this, message);
				break;
			}
			
		} else {
			Utils.showToast(this, message);
		}
		ServiceHelper.onTaskFinished(this);
	}
}
