/*
 * Changes the account password. The confirm button checks both fields, then sends task 1006 with
 * the old and new passwords. refresh() handles the reply: on success it stores the new password
 * against the saved account and closes; otherwise it shows the server's message. The submitting
 * flag keeps a second request from going out before the first reply arrives.
 */
package com.alsania.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChangePasswordActivity extends BaseActivity {
	private EditText oldPasswordEdit, newPasswordEdit;
	private LoginPrefs accountManager;
	private HashMap<Object, Object> accountInfo;
	/**
	 * True from when a change request is sent until refresh() handles its reply.
	 */
	boolean submitting;
	/**
	 * The new password as it was when the request was sent. It is saved only after the server
	 * accepts it.
	 */
	private String newPassword;
	private NavClickListener clickListener;

	private void submit() {
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();

		// Checks run in order: old field empty, new field empty, then new password format. The
		// first failure shows its toast and stops.
		if (TextUtils.isEmpty(oldPassword)) {
			Toast.makeText(this, R.string.input_old_password, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(this, R.string.input_new_password, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the new field is cleared on a format failure; the old password stays entered.
		if (!Utils.isValidPassword(newPassword)) {
			Toast.makeText(this, R.string.change_faild, Toast.LENGTH_SHORT).show();
			newPasswordEdit.setText("");
			return;
		}
		// The stored login info is read before the request, because refresh() needs its "account"
		// entry to save the new credentials.
		accountManager = LoginPrefs.getInstance();
		accountInfo = accountManager.getLoginInfo(accountManager.getLoginType());
		requestChange();
	}

	private void requestChange() {
		if (!submitting) {
			submitting = true;
			newPassword = newPasswordEdit.getText().toString();
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("old_password", oldPasswordEdit.getText().toString());
			map.put("password", newPassword);

			addTask(new ServiceTask(1006, map), this);
		}
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.modification_passeword);
		findViewById(R.id.btn_nav_left).setOnClickListener(clickListener);
		Button rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setText("");
		rightButton.setBackgroundResource(R.drawable.custom_navi_right_confirm);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(clickListener);
		oldPasswordEdit = (EditText) findViewById(R.id.et_setting_changepw_old);
		newPasswordEdit = (EditText) findViewById(R.id.et_setting_changepw_new);
		// Toggles the soft keyboard once, 200 ms after init(), on the executor's own thread rather
		// than the UI thread.
		final ScheduledExecutorService exec = Executors
				.newSingleThreadScheduledExecutor();
		exec.schedule(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) oldPasswordEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_changepassword);
		clickListener = new NavClickListener();
		StatusBarUtils.setStatusBarColor(ChangePasswordActivity.this,
				StatusBarUtils.setStatusBarLightMode(ChangePasswordActivity.this, false) ? Color.WHITE : Color.BLACK,
				0);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... objects) {
		// Reset first, so the user can retry after any reply, including an error.
		submitting = false;
		HashMap map = null;
		map = (HashMap) objects[1];
		if (map != null) {
			int code = (Integer) map.get(ApiConfig.statusCodeKey);
			if (code == 0) {
				// Stores the new password under login type 0 with the account read in submit().
				accountManager.saveAccountCredentials(0, (String) accountInfo.get("account"), newPassword);
				Toast.makeText(this, R.string.change_success, Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				String errorMessage = (String) map.get(ApiConfig.messageKey);
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
		ServiceHelper.onTaskFinished(ChangePasswordActivity.this);
	}

	private class NavClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// When acquire() returns true for key 0 the tap is dropped, so rapid repeated taps
				// do not call submit() again.
				if(Debouncer.forKey(0).acquire()){
					return;
				}
				submit();
				break;
			}
		}
	}
}
