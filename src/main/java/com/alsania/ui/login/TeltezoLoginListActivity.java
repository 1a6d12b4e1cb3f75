/*
 * Presents the login screen with three ways in: account and password, third-party authorization
 * through PlatformShareHelper, and links to registration, phone login and password recovery.
 * Password login sends service task 1000, whose reply arrives in refresh. Third-party callbacks
 * are turned into messages for messageHandler, and a platform-5 result instead posts the returned
 * code to an HTTP endpoint, with the reply going to handleWeixinLogin. Every successful path
 * stores credentials in LoginPrefs, opens LoadingActivity with the roomid received at start, and
 * then calls finish, which marks the session inactive first. onCreate must set loginPrefs before
 * init, because init reads saved credentials from it.
 */
package com.alsania.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AppInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.ResponseHandler;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.RegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.auth.LoginCallback;
import com.alsania.ui.auth.PlatformShareHelper;
import com.alsania.ui.auth.model.LoginResult;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.image.DialogHelper;

import java.util.HashMap;

public class TeltezoLoginListActivity extends BaseActivity {
	private LoginClickListener clickListener = new LoginClickListener();
	/**
	 * Replaced on each third-party attempt and kept so onActivityResult can forward the
	 * authorization result to the current helper.
	 */
	private PlatformShareHelper thirdPartyLogin;
	private LoginPrefs loginPrefs;
	/**
	 * Taken from the "roomid" extra, defaulting to 0; it is sent with password login and passed on
	 * to LoadingActivity and RegisterActivity.
	 */
	private int roomId;
	private EditText accountInput;
	private EditText passwordInput;
	/**
	 * account and password keep the submitted values so refresh can save exactly what the server
	 * accepted.
	 */
	private String account;
	private String password;
	private ScrollView scrollRoot;
	private RelativeLayout contentLayout;
	
	/**
	 * Message codes match the LoginCallback set in startThirdPartyLogin: 2 for cancel, 3 for
	 * error, 4 for success. Only 4 carries a LoginResult in obj, which goes to handleLoginResult.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					Toast.makeText(getApplicationContext(), R.string.author_cancel, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), R.string.author_fail, Toast.LENGTH_SHORT).show();
					break;
				case 4: {
					Toast.makeText(getApplicationContext(), R.string.author_success, Toast.LENGTH_SHORT).show();
					final LoginResult loginResult = (LoginResult) msg
							.obj;
					handleLoginResult(loginResult);
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Checks run in order and stop at the first failure: network availability, empty account,
	 * empty password, then password format. A format failure also clears the password field so the
	 * user retypes it.
	 */
	public void loginWithPassword() {
		Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("PasswordLoginPage").withAction("LoginButton").withType(EventType.Click).build());
		if (!Utils.isNetworkAvailable(getApplicationContext())) {
			Utils.showToast(getResources().getString(R.string.no_connectivity_internet));
			return;
		}
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		if ((account == null) || (account.equals("")) ) {
			Utils.showToast(R.string.input_login_username);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Utils.showToast(R.string.input_pwd);
			return;
		}
		if (!Utils.isValidPassword(password)) {
			Utils.showToast(R.string.error_pwd);
			passwordInput.setText("");
			return;
		}
		Utils.showProgressDialog(this);
		HashMap<Object, Object> loginParams = new HashMap<Object, Object>();
		loginParams.put("roomid", roomId);
		loginParams.put("account", account);
		loginParams.put("password", password);
		ServiceTask serviceTask = new ServiceTask(1000,
				loginParams);
		addTask(serviceTask, this);
	}


	/**
	 * loginType selects the platform for PlatformShareHelper; the click listener passes 1, 2 or 3.
	 * The callbacks do no UI work themselves; each becomes a message for messageHandler.
	 */
	private void startThirdPartyLogin(int loginType) {
		thirdPartyLogin = new PlatformShareHelper(loginType, this);
		thirdPartyLogin.setCallback(new LoginCallback() {
			@Override
			public void onCancel() {
				messageHandler.sendEmptyMessage(2);

			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				Message message = new Message();
				message.what = 4;
				message.obj = loginResult;
				messageHandler.sendMessage(message);
			}

			@Override
			public void onError(String message) {
				messageHandler.sendEmptyMessage(3);
			}
		});
		thirdPartyLogin.authorize();
	}

	/**
	 * Platform 5 skips local storage and exchanges its token with the server through
	 * loginWithWeixinCode. Platform 1 takes getAccessToken and platform 2 takes getToken. Any
	 * other platform value becomes -1.
	 */
	private void handleLoginResult(LoginResult loginResult) {
		if(loginResult.getPlatform() == 5){
			loginWithWeixinCode(loginResult.getToken());
			return;
		}
		int loginType;
		String accessToken;
		if (loginResult.getPlatform() == 1) {
			loginType = 1;
			accessToken = loginResult.getAccessToken();
		} else if (loginResult.getPlatform() == 2){
			loginType = 2;
			accessToken = loginResult.getToken();
		} else {
			loginType = -1;
			accessToken = null;
		}
		String openId = loginResult.getOpenId();
		long expiresIn = loginResult.getExpireTime();
		// Returns without saving or navigating for an unknown platform or a missing token or
		// openId; for example, platform 2 with a token but an empty openId leaves the screen as it
		// was.
		if (loginType == -1 || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
			return;
		}
		loginPrefs.setLoginType(loginType);
		// The expiry time is stored as text by concatenating it onto an empty string.
		loginPrefs.saveThirdPartyLogin(loginType, accessToken, openId, "" + expiresIn);
		openLoading();
		finish();
	}

	/**
	 * Sends the platform-5 code with type 5 and the account field to serv_loginweixin.php; the
	 * reply map goes to handleWeixinLogin through the finish listener.
	 */
	private void loginWithWeixinCode(String code) {
		RequestParams requestParams = new com.alsania.http.RequestParams();
		requestParams.addParam("code", code);
		requestParams.addParam("type",5);
		requestParams.addParam("account", "1111");
		String url = HttpRequest.transform(
				"serv_loginweixin.php", 0);
		ResponseHandler responseHandler = new ResponseHandler(this);
		HttpRequest httpRequest = new HttpRequest(url, requestParams,
				responseHandler, this);
		httpRequest.executeOnMain(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(HttpRequest httpRequest, Object object) {
				HashMap<Object, Object> result = (HashMap<Object, Object>) object;
				handleWeixinLogin(result);
			}
		});
	}

	/**
	 * There are three outcomes. Success saves the user and navigates. networkErrorCode with a
	 * non-empty message shows a dialog. Any other status shows the message as a toast.
	 */
	private void handleWeixinLogin(HashMap<Object, Object> dataMap) {
		int statusCode = (Integer) dataMap
				.get(com.alsania.net.ApiConfig.statusCodeKey);
		String message = (String) dataMap
				.get(com.alsania.net.ApiConfig.messageKey);
		if (statusCode == com.alsania.net.ApiConfig.channelFlag) {
			saveWeixinUser(dataMap);
			// The user id read back after saving is added to the history list once for each app
			// version name, so a repeat login on the same version is not added twice.
			UserInfo userInfo = PrefsUtils
					.loadLoginInfo(TeltezoLoginListActivity.this);
			LoginPrefs loginPrefs = LoginPrefs.getInstance();
			if (!loginPrefs.isHistoryUser(userInfo.getUserId() + "",
					AppInfo.getInstance().getVersionName())) {
				loginPrefs.addHistoryUser(userInfo.getUserId() + "",
						AppInfo.getInstance().getVersionName());
			}
			openLoading();
			finish();
		} else if (statusCode == com.alsania.net.ApiConfig.networkErrorCode && !TextUtils.isEmpty(message)) {
			DialogHelper.showOffNumberDialog(TeltezoLoginListActivity.this, message);
		} else {
			com.alsania.utils.Utils.showToast(message);
		}
	}

	private void openLoading() {
		Intent intent = new Intent(getApplicationContext(),
				LoadingActivity.class);
		intent.putExtra("roomid", roomId);
		startActivity(intent);
	}
	/**
	 * save weixin user
	 */
	private void saveWeixinUser(HashMap<Object, Object> dataMap) {
		// The generic third-party slot receives union_id and refresh_token with an empty expiry.
		// All four server values also go to saveWeixinAuth. Fast login is switched off.
		LoginPrefs loginPrefs = LoginPrefs.getInstance();
		loginPrefs.setLoginType(5);
		loginPrefs.setFastLogin(false);
		loginPrefs.saveThirdPartyLogin(5, (String) dataMap.get("union_id"), (String) dataMap.get("refresh_token"), "");
		loginPrefs.saveWeixinAuth((String)dataMap.get("open_id"), (String)dataMap.get("access_token"), (String)dataMap.get("refresh_token"), (String)dataMap.get("union_id"));
	}

	/**
	 * Routes clicks by view id. The three third-party rows each log a click event with their
	 * platform label before starting authorization, and both phone-login views open
	 * PhoneRegActivity.
	 */
	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.btn_loginact_login:
					loginWithPassword();
					break;
				case R.id.tv_loginlist_register:
					intent = new Intent(getApplicationContext(),
							RegisterActivity.class);
					intent.putExtra("roomid", roomId);
					startActivity(intent);
					break;
				case R.id.rl_login_list_phone_login:
					intent = new Intent(getApplicationContext(),
							PhoneRegActivity.class);
					startActivity(intent);
					break;
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.tv_phone_login:
					intent = new Intent(getApplicationContext(),
							PhoneRegActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_loginlist_forget_password:
					intent = new Intent();
					intent.setClass(TeltezoLoginListActivity.this, FindPassGetIdentifyActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_login_list_wx_login:
					Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("LoginPage").withAction("LoginButton").withType(EventType.Click).withParam("type", "Wechat").build());
					startThirdPartyLogin(2);
					break;
				case R.id.rl_login_list_sina_login:
					Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("LoginPage").withAction("LoginButton").withType(EventType.Click).withParam("type","Weibo").build());
					startThirdPartyLogin(3);
					break;
				case R.id.rl_login_list_qq_login:
					Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("LoginPage").withAction("LoginButton").withType(EventType.Click).withParam("type","QQ").build());
					startThirdPartyLogin(1);
					break;
				default:
					break;
			}

		}

	}

	@Override
	public void finish() {
		ShowSelfApp.setSessionActive(false);
		super.finish();
	}

	@Override
	public void init() {
		Tracker.getInstance().track(EventBuilder.create().withCategory("Login").withPage("PasswordLoginPage").withAction("Page").withType(EventType.View).build());
		((TextView)findViewById(R.id.tv_nav_title)).setText(R.string.login);
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(clickListener);
		RelativeLayout mSinaLogin = (RelativeLayout) findViewById(R.id.rl_login_list_sina_login);
		mSinaLogin.setOnClickListener(clickListener);
		RelativeLayout mQQLogin = (RelativeLayout) findViewById(R.id.rl_login_list_qq_login);
		mQQLogin.setOnClickListener(clickListener);
		RelativeLayout mWXLogin = (RelativeLayout) findViewById(R.id.rl_login_list_wx_login);
		mWXLogin.setOnClickListener(clickListener);
		View phoneLogin = findViewById(R.id.rl_login_list_phone_login);
		phoneLogin.setOnClickListener(clickListener);
		View phoneLoginTip = findViewById(R.id.tv_phone_login);
		phoneLoginTip.setOnClickListener(clickListener);
		TextView tvRegister = (TextView) findViewById(R.id.tv_loginlist_register);
		tvRegister.setOnClickListener(clickListener);
		TextView tvForgetPassword = (TextView) findViewById(R.id.tv_loginlist_forget_password);
		tvForgetPassword.setOnClickListener(clickListener);
		accountInput = (EditText) findViewById(R.id.et_loginact_account);
		passwordInput = (EditText) findViewById(R.id.et_loginact_pass);
		// Saved credentials at index 0 are the ones refresh writes after a successful password
		// login, and they prefill the two fields.
		HashMap<Object, Object> loginInfo = loginPrefs.getLoginInfo(0);
		String savedAccount = (String) loginInfo.get("account");
		String savedPassword = (String) loginInfo.get("password");
		if (savedAccount != null || !"".equals(savedAccount)) {
			accountInput.setText(savedAccount);
		}
		if (savedPassword != null || !"".equals(savedPassword)) {
			passwordInput.setText(savedPassword);
		}
		Button mLbviLogin = (Button) findViewById(R.id.btn_loginact_login);
		mLbviLogin.setOnClickListener(clickListener);
		scrollRoot = (ScrollView) findViewById(R.id.sv_login_list_root);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_login_list_scroll_content);
		// Tapping blank content clears focus from both fields, moves it to the scroll view and
		// hides the soft keyboard.
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (passwordInput.hasFocus()) {
					passwordInput.clearFocus();
				}
				if (accountInput.hasFocus()) {
					accountInput.clearFocus();
				}
				scrollRoot.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (thirdPartyLogin != null) {
			thirdPartyLogin.onActivityResult(requestCode, resultCode, intent);
		}
		if (resultCode == RESULT_OK && intent != null) {
			Uri uri = intent.getData();
			if (null != uri) {
				Utils.showToast(ImageFileUtils.getPath(uri,
						this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlistact);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		roomId = getIntent().getIntExtra("roomid", 0);
		// Must run before init, which reads the saved login info through this instance.
		loginPrefs = LoginPrefs.getInstance();
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void refresh(Object... obj) {
		ServiceHelper.onTaskFinished(TeltezoLoginListActivity.this);
		Integer id = (Integer) obj[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) obj[1];
		if (result != null) {
			switch (id) {
				case 1000: {
					int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
					if (statusCode == 0) {
						loginPrefs.setLoginType(0);
						loginPrefs.setFastLogin(false);
						// Saved at index 0, the same index init reads, so the next visit to this
						// screen prefills these values.
						loginPrefs.saveAccountCredentials(0, account, password);
						if (!loginPrefs.isHistoryUser(account, AppInfo.getInstance().getVersionName())) {
							loginPrefs.addHistoryUser(account, AppInfo.getInstance().getVersionName());
						}
						openLoading();
						finish();
					} else {
						Utils.dismissProgressDialog(this);
						String message = (String) result.get(ApiConfig.messageKey);
						if (statusCode == ApiConfig.networkErrorCode && !TextUtils.isEmpty(message)) {
							DialogHelper.showOffNumberDialog(this, message);
						} else {
							Utils.showToast(message);
						}
					}
					break;
				}
			}
		}
	}
}
