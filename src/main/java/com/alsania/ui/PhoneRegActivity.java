/*
 * Signs a user in with a phone number and a verification code. requestVerifyCode posts the number
 * and the chosen country code to serv_getcode.php. On success it starts a 60-second countdown that
 * the handler ticks once per second, and no new code can be requested until it ends.
 * submitRegister checks the fields and the agreement toggle, then loginWithPhone posts the number,
 * the code and a random four-digit token to serv_loginmobile.php; on success the credentials are
 * saved through LoginPrefs and LoadingActivity opens. The shared requesting flag keeps these
 * requests from overlapping, and the country dialog is built once in init and then only shown on
 * tap.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.ContactAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.ContactBean;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.IndexComparator;
import com.alsania.view.PinyinHelper;
import com.alsania.view.SideBar;
import com.alsania.image.DialogHelper;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhoneRegActivity extends BaseActivity implements View.OnClickListener {

	private Button navLeftButton;// 返回键
	private TextView titleText;// 快速登录
	private Button agreeButton;// 条款
	private TextView agreementText;// 条款详细界面
	private String phone;
	private String code;
	private Context context;
	private Button regButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button getPinButton;
	/**
	 * Message what value used for countdown ticks; the handler forwards other values to refresh.
	 */
	private int countdownMessage = 1;
	/**
	 * Seconds left; set to 60 after a successful code request and decremented on each tick.
	 */
	private int countdown;
	/**
	 * Set in init to a value from 1000 to 9999 and sent as the login token.
	 */
	private int randomCode = 0;
	private ScrollView scrollRoot;
	/**
	 * True while a code or login request is pending; both requests are skipped while it is set.
	 */
	private boolean requesting;
	private Button noRecordButton;
	private TextView countryCodeText;
	/**
	 * True while the countdown is above zero; the get-code button ignores taps during that time.
	 */
	private boolean countingDown;

	/**
	 * Room id taken from the launching intent and passed on to the next screen.
	 */
	private int roomId;
	private String password;
	private String registerType;
	private InputMethodManager inputMethodManager;
	private SideBar sideBar;
	private PinyinHelper pinyinHelper;
	private List<ContactBean> countries;
	private ListView countryListView;
	private Dialog countryDialog;
	private ContactAdapter countryAdapter;
	private IndexComparator comparator;
	private Button dialogBackButton;
	private TextView dialogTitle;
	/**
	 * Country picked in the dialog; it is null until a pick is made, and code requests then send
	 * 86.
	 */
	private ContactBean selectedCountry;

	/**
	 * 为国家列表设置拼音首字母
	 */
	private List<ContactBean> annotateInitials(List<ContactBean> contactBeans){
		// Sets each bean's sort letter in place and returns the same list: the upper-cased first
		// pinyin letter when it is A to Z, otherwise "#". For example, a name whose pinyin begins
		// with "z" sorts under "Z". A name with empty pinyin would make substring throw.
		for (int i = 0; i < contactBeans.size(); i++) {
			ContactBean bean = new ContactBean();
			String pinyin = pinyinHelper.getPinyin(contactBeans.get(i).getName());
			String inital = pinyin.substring(0, 1).toUpperCase();
			if (inital.matches("[A-Z]")) {
				contactBeans.get(i).setSortLetter(inital.toUpperCase());
			} else {
				contactBeans.get(i).setSortLetter("#");
			}
		}
		return contactBeans;
	}

	/**
	 * Widens the dialog window to the full display width; onClick calls it before each show.
	 */
	private void sizeDialogToScreen(Dialog dialog) {
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 国家、地区列表
	 */
	public void showCountryDialog() {
		// Builds the dialog once; init calls this, and a tap on tv_reg_phone_tag only shows it.
		countryDialog = new Dialog(context, R.style.armydialog);
		countryDialog.setCanceledOnTouchOutside(true);
		countryDialog.setContentView(R.layout.dialog_country_area);
		dialogBackButton = (Button) countryDialog.findViewById(R.id.btn_nav_left);
		dialogTitle = (TextView) countryDialog.findViewById(R.id.tv_nav_title);
		dialogTitle.setText("选择分区号");
		sideBar = (SideBar) countryDialog.findViewById(R.id.fast_scroller);
		countryListView = (ListView) countryDialog.findViewById(R.id.lv_country_content);
		pinyinHelper = PinyinHelper.getInstance();
		comparator = new IndexComparator();
		// Loads the country list, sets the sort letters and sorts it before handing it to the
		// adapter.
		countries = Utils.getCountryList();
		// 设置拼音首字母
		countries = annotateInitials(countries);
		// 按拼音排序
		Collections.sort(countries, comparator);
		countryAdapter = new ContactAdapter(this, countries);
		// 返回关闭对话框
		dialogBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				countryDialog.dismiss();
			}
		});
		countryListView.setAdapter(countryAdapter);
		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Jumps to the first row for the touched letter; the adapter returns -1
						// when no row has that letter, and the list then stays where it is.
						int position = countryAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							countryListView.setSelection(position);
						}

					}
				});
		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Stores the pick for later code requests and shows it as "+", the code, three
				// spaces and the name.
				selectedCountry = (ContactBean) countryAdapter.getItem(i);
				countryCodeText.setText("+"+selectedCountry.getCode()+"   "+selectedCountry.getName());
				countryDialog.dismiss();
			}
		});
	}
	@Override
	public void init() {
		context = this;
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText("快速登录");
		navLeftButton.setOnClickListener(this);

		// 输入法管理
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// nextInt(9000) returns 0 to 8999, so the token is 1000 to 9999 and always has four
		// digits. It stays the same for the activity's lifetime and is reused in the saved
		// credential.
		randomCode = new SecureRandom().nextInt(9000) + 1000;
		phoneEdit = (EditText) findViewById(R.id.et_phone_reg_num);
		codeEdit = (EditText) findViewById(R.id.et_reg_pin);
		getPinButton = (Button) findViewById(R.id.btn_reg_get_pin);
		regButton = (Button) findViewById(R.id.btn_phone_reg);
		countryCodeText = (TextView) findViewById(R.id.tv_reg_phone_tag);
		agreeButton = (Button) findViewById(R.id.btn_reg_agree);
		agreementText = (TextView) findViewById(R.id.tv_reg_agreement);
		noRecordButton = (Button) findViewById(R.id.btn_no_record);
		// Both toggles start selected, so the agreement counts as accepted until the user taps it
		// off.
		noRecordButton.setSelected(true);
		agreeButton.setSelected(true);
		noRecordButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		getPinButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		countryCodeText.setOnClickListener(this);
		scrollRoot = (ScrollView) findViewById(R.id.sv_reg_list_root);
		countingDown = false;

		// One watcher on both fields reevaluates the login button background after every edit.
		phoneEdit.addTextChangedListener(textWatcher);
		codeEdit.addTextChangedListener(textWatcher);
		showCountryDialog();

		Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("MobileLoginPage").withAction("Page").withType(EventType.View).build());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 		case R.id.btn_nav_left:
			finish();
 			break;
		case R.id.btn_phone_reg:
			submitRegister();
			break;
		case R.id.btn_reg_get_pin:
			// Taps during the countdown are ignored.
			if (!countingDown) {
				requestVerifyCode();
			}
			break;
		case R.id.btn_reg_agree:
			// Each tap flips the selected state, which submitRegister reads as agreement.
			if (agreeButton.isSelected()) {
				agreeButton.setSelected(false);
			} else {
				agreeButton.setSelected(true);
			}
			break;
		case R.id.btn_no_record:
			if (noRecordButton.isSelected()) {
				noRecordButton.setSelected(false);
			} else {
				noRecordButton.setSelected(true);
			}
			break;
		case R.id.tv_reg_agreement:
			openAgreement();
			break;
			case R.id.tv_reg_phone_tag:
				sizeDialogToScreen(countryDialog);
				countryDialog.show();
				break;
 		default:
 			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_rapid_login);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar),R.color.WhiteColor, true);
		// A missing extra gives room id 0.
		roomId = getIntent().getIntExtra("roomid", 0);
		init();
	}

	@Override
	public void onDestroy() {
		// Drops a pending tick, so the handler stops rescheduling once the activity is gone.
		handler.removeMessages(countdownMessage);
		super.onDestroy();
	}

	@Override
	public void refresh(Object... param) {
		Utils.dismissProgressDialog(context);
		requesting = false;
		// param[0] is the request key and param[1] the result map; with a null map nothing happens
		// beyond closing the progress dialog.
		HashMap<String, Object> map = (HashMap<String, Object>) param[1];
		int key = (Integer) param[0];
		if (map != null) {
			Integer status = (Integer) map.get(ApiConfig.statusCodeKey);
			String message = (String) map.get(ApiConfig.messageKey);

			// With status 0, key 20019 opens the nickname screen with account, password and
			// register type, key 10054 starts the countdown and falls through to the toast, and
			// any other key ends silently. A non-zero status shows the server message.
			if (status == 0) {
				if (key == 20019) {
					Intent intent = new Intent(context,
							NickNamAfterRegisterActivity.class);
					intent.putExtra("roomid", roomId);
					intent.putExtra("account", phone);
					intent.putExtra("password", password);
					intent.putExtra("registerType", registerType);
					startActivity(intent);
					return;
				} else if (key == 10054) {
					// The tick is queued on this handler, so when this runs on the handler's
					// thread, countdown is already 60 by the time the tick runs and the first tick
					// shows 59s.
					handler.sendEmptyMessage(countdownMessage);
					countdown = 60;
				} else {
					return;
				}
			}
			Utils.showToast(context, message);
		}
	}

	private void submitRegister() {
		Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("MobileLoginPage").withAction("LoginButton").withType(EventType.Click).build());
		phone = phoneEdit.getText().toString().trim();
		code = codeEdit.getText().toString().trim();
		// Checks run in order: phone, then code, then agreement; the first one that fails shows
		// its toast and stops.
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(context, getString(R.string.register_get_pin_num_note));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Utils.showToast(context, getString(R.string.input_code));
			return;
		}
		if (!agreeButton.isSelected()) {
			Utils.showToast(context, getString(R.string.register_disagree_note));
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		// Stored here and later passed to the nickname screen by refresh.
		registerType = "mobile";
		loginWithPhone();
	}

	/**
	 * 通过手机号登陆
	 */
	private void loginWithPhone() {
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(context, R.string.register_get_pin_num_note);
			return;
		}
		// One request at a time: the callback clears the flag whatever the result.
		if (!requesting) {
			requesting = true;
			Utils.showProgressDialog(context, null, false, false);
			RequestParams requestParams = new RequestParams();
			requestParams.addParam("account", phone);
			// The token and code are sent together, and the same pair is saved as "mb" + token +
			// code; token 4821 and code 5678 give "mb48215678".
			requestParams.addParam("token", randomCode);
			requestParams.addParam("pass", code);
			String url = HttpRequest.transform("serv_loginmobile.php", 0);
			ResponseParser parser = new ResponseParser(1);
			new HttpRequest(url, requestParams, parser, this).executeOnMain(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(HttpRequest task, Object response) {
					requesting = false;
					Utils.dismissProgressDialog(context);
					JSONObject jsonObject = (JSONObject) response;
					// A null response counts as a network error.
					if (jsonObject == null) {
						Utils.showToast(context, R.string.network_error);
						return;
					}
					int statuscode = jsonObject.optInt("statuscode");
					String message = jsonObject.optString("message");
					if (statuscode == 0) {
						LoginPrefs loginPrefs = LoginPrefs.getInstance();
						loginPrefs.setLoginType(0);
						loginPrefs.setFastLogin(true);
						loginPrefs.saveAccountCredentials(0, phone, "mb" + randomCode + code);
						Logger.info("roomid", this.getClass().getSimpleName() + "  roomid is " + roomId);
                        //login finish
						Intent intent = new Intent(context, LoadingActivity.class);
						intent.putExtra("roomid", roomId);
						startActivity(intent);
						ShowSelfApp.setSessionActive(false);
						finish();
					} else if(statuscode == ApiConfig.networkErrorCode && !TextUtils.isEmpty(message)){
						DialogHelper.showOffNumberDialog(PhoneRegActivity.this, message);
					}else{
                        Utils.showToast(message);
					}
				}
			});
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("MobileLoginPage").withAction("VerifyCodeButton").withType(EventType.Click).build());
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(context, R.string.register_get_pin_num_note);
			return;
		}

		if (!requesting) {
			requesting = true;
			Utils.showProgressDialog(context, getString(R.string.getpining), false, false);
			RequestParams requestParams = new RequestParams();
			requestParams.addParam("type", 3);
			requestParams.addParam("mobile", phone);
			// Country code of the picked entry, or 86 when none was picked.
			requestParams.addParam("country",selectedCountry!=null?selectedCountry.getCode():86);
			String url = HttpRequest.transform("serv_getcode.php", 0);
			ResponseParser parser = new ResponseParser(1);
			new HttpRequest(url, requestParams, parser, this).executeOnMain(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(HttpRequest task, Object response) {
					requesting = false;
					Utils.dismissProgressDialog(context);
					JSONObject jsonObject = (JSONObject) response;
					if(jsonObject!=null){
						int statuscode = jsonObject.optInt("statuscode");
						String message = jsonObject.optString("message");
						// Only status 0 starts the countdown; the server message is shown either
						// way.
						if(statuscode == 0) {
							handler.sendEmptyMessage(countdownMessage);
							countdown = 60;
						}
						Utils.showToast(context,message);

					}else{
						Utils.showToast(context,R.string.network_error);
					}
				}
			});

		}
	}

	/**
	 * Bound to the thread that creates the activity. Tick messages count down and reschedule
	 * themselves every second while the count stays above zero; other messages are forwarded to
	 * refresh as (what, obj, arg1).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			try {
				if (msg.what == countdownMessage) {
					// Trace: at 60 the first tick shows 59s and reschedules; at 1 it drops to 0,
					// the button is restored and no further message is sent.
					countdown--;
					updateCountdown();
					if (countdown > 0) {
						sendEmptyMessageDelayed(countdownMessage, 1000);
					}
				} else {
					refresh(msg.what, msg.obj, msg.arg1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Shows the seconds left on the waiting background while time remains, otherwise restores the
	 * normal label and background; countingDown follows, so onClick can block taps.
	 */
	protected void updateCountdown() {
		if (countdown > 0) {
			getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
			getPinButton.setText(countdown + "s");
			countingDown = true;
		} else {
			getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
			getPinButton.setText(getString(R.string.register_pin_button));
			countingDown = false;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable editable) {
			if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText())) {
				updateRegButton(true);
			} else {
				updateRegButton(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {
		}
	};

	/**
	 * Picks one of two backgrounds according to whether both fields have text; it neither enables
	 * nor disables the button, so submitRegister repeats the empty checks.
	 */
	protected void updateRegButton(boolean isNotEmpty) {
		if (isNotEmpty) {
			regButton.setBackgroundResource(R.drawable.custom_green_button_dis);
		} else {
			regButton.setBackgroundResource(R.drawable.custom_green_button_sel);
		}
	}

	/**
	 * Opens the terms page in HtmlDisplayActivity with a fixed title and a fixed page address.
	 */
	private void openAgreement() {
		Intent intent = new Intent();
		intent.setClass(context, HtmlDisplayActivity.class);
		intent.putExtra("title", "条款");
		intent.putExtra("currentType", 2);
		intent.putExtra("url", "https://static.app.example/mobile/agreement/clause.html");
		startActivity(intent);
	}
}
