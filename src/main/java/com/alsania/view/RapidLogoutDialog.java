/*
 * Collects an account name and password, checks them, and sends them as service task 10131 through
 * the hosting BaseActivity, whose handler passes the result back to onResponse. On success the
 * credentials are saved. Then, by logoutMode, either the loaded login info is updated (0), or task
 * 10128 runs, gifts are cleared and a session-expired broadcast is sent (1), and the dialog
 * closes. The submitting flag keeps one request in flight at a time. The context must be a
 * BaseActivity because both requests cast it.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.provider.GiftProvider;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.analytics.Tracker;

import java.util.Calendar;
import java.util.HashMap;

public class RapidLogoutDialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private EditText usernameInput;
	private EditText passwordInput;
	private TextView cancelButton;
	private Button submitButton;
	private String username;
	private String password;
	private UserInfo userInfo;
	private LoginPrefs accountManager;
	/**
	 * Acts as a gate: true means a request may be sent. It is cleared on submit and set again on a
	 * failed response or when there is no network.
	 */
	private Boolean submitting=true;
	/**
	 * Only 0 and 1 change what a success does; with -1 or any other value a success just saves
	 * credentials, shows the message and dismisses.
	 */
	private int logoutMode=-1;
	/**
	 * Hands every message to onResponse as what, obj and arg1, so the request code becomes
	 * values[0].
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(handler==null){
				return;
			}
			switch (msg.what) {
			default:
				onResponse(msg.what, msg.obj, msg.arg1);
				break;
			}
		};
	};

	public RapidLogoutDialog(Context context,int logoutMode) {
		super(context);
		this.logoutMode=logoutMode;
		this.context=context;
		userInfo=PrefsUtils.loadLoginInfo(context);
		accountManager=LoginPrefs.getInstance();
	}
	
	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * On no network it resets submitting and returns, so a later submit can try again.
	 */
	private void submitLogin() {
		if (!Utils.isNetworkAvailable(context)) {
			submitting=true;
			Utils.showToast(context,context.getResources().getString(R.string.no_connectivity_internet));
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(1993, Calendar.MARCH, 3);
		calendar.getTime();
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("account", username);
		params.put("password", password);
		// Code 10131 is the one onResponse matches; the handler passed with it routes the reply
		// back here.
		ServiceTask task=new ServiceTask(10131, params);
		((BaseActivity)context).addTask(task, context, handler);
	}
	
	/**
	 * values are what, obj and arg1 from the handler message. A null obj is ignored.
	 */
	public void onResponse(Object... values){
		int msgId=(Integer) values[0];
		HashMap map=(HashMap)values[1];
		if(map!=null){
			Integer statusCode=(Integer)map.get(ApiConfig.statusCodeKey);
			String message=(String)map.get(ApiConfig.messageKey);
			switch (msgId) {
			case 10131:
				if(statusCode==0){
					accountManager.saveAccountCredentials(0, username, password);
					if(logoutMode==0){
						// Loaded from the application context and changed in memory: login type 0
						// and the new account name.
						UserInfo userInfo=PrefsUtils.loadLoginInfo(context.getApplicationContext());
						userInfo.setLoginType(0);
						userInfo.setAccount(username);
					}else if(logoutMode==1){
						// Sent with no handler, so its reply is not handled by this dialog.
						ServiceTask task = new ServiceTask(10128, new HashMap<Object, Object>());
						((BaseActivity)context).addTask(task, (BaseActivity)context, null);
						GiftProvider.getInstance().clear();

						Intent myIntent = new Intent();
						// Setting the package keeps the broadcast inside this app's own package.
						myIntent.setPackage(Tracker.getPackageInfo(getContext()).packageName);
						myIntent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
						myIntent.putExtra("skip_to_page", 1);
						context.sendBroadcast(myIntent);
					}
					Utils.showToast(context, message);
					dismiss();
				}else{
					// Reopens the gate so the user can retry after a rejected request.
					submitting=true;
					Utils.showToast(context, message);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id=view.getId();
		switch (id) {
		case R.id.rapid_logout_cancle:
			dismiss();
			break;
		case R.id.rapid_logout_submit:
			// Both values are trimmed, then checks run in this order and stop at the first
			// failure: empty name, name format, password format, empty password, password length 6
			// to 20, name length 4 to 18. A name "abc" that passes the format check still fails
			// the last check with length 3.
			username=usernameInput.getText().toString().trim();
			password=passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(username)){
				Utils.showToast(context,"请输入登录名");
				return;
			}
			if (!Utils.isValidLoginName(username)) {
				Utils.showToast(context, R.string.error_login_name);
				usernameInput.setText("");
				return;
			}
			if (!Utils.isValidPassword(password)){
				Utils.showToast(context, R.string.error_pwd);
				passwordInput.setText("");
				return;
			}
			if (TextUtils.isEmpty(password)){
				Utils.showToast(context,"请输入密码");
				return;
			}
			if(password.length()>20 || password.length()<6){
				Utils.showToast(context,"密码不符合规则");
				return;
			}
			if(username.length()>18 || username.length()<4){
				Utils.showToast(context,"用户名不符合规则");
				return;
			}
			// The gate is closed before sending, so a second tap cannot start a second request
			// while one is pending.
			if(submitting){
				submitting=false;
				submitLogin();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up here, so bindListeners and onClick rely on onCreate having run.
		setContentView(R.layout.rapid_logout_dia);
		usernameInput=(EditText)findViewById(R.id.rapid_logout_username);
		passwordInput=(EditText)findViewById(R.id.rapid_logout_password);
		cancelButton=(TextView)findViewById(R.id.rapid_logout_cancle);
		submitButton=(Button)findViewById(R.id.rapid_logout_submit);
		bindListeners();
	}
}
