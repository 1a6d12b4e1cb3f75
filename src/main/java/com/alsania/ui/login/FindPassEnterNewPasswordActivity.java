/*
 * Collects a new password twice, checks both entries on the device, then submits them with the
 * account and token from the launching Intent as a background service task. onCreate reads the
 * "account", "token" and "fastLogin" extras before calling init, because init picks the title from
 * fastLogin. The reply arrives in refresh, which clears the submitting flag and, on success, opens
 * either LoginListActivity or HomeActivity depending on fastLogin before closing this screen.
 * submitPassword and refresh share the submitting flag, so only one request is pending at a time.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class FindPassEnterNewPasswordActivity extends BaseActivity {
    private boolean submitting = false;
    /**
     * Read once in onCreate; it chooses both the title shown by init and the screen refresh opens
     * after success.
     */
    private boolean fastLogin;
    private Button backButton;
    private TextView titleView;
    private Button finishButton;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String account;
    private String token;
    private String newPassword;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_findpass_finish:
                    submitPassword();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty new
     * password, empty confirmation, mismatch, then Utils.isValidPassword. For example, "abc123"
     * against "abc124" passes both emptiness checks and stops at pw_not_equal. Both values are
     * trimmed first, so leading or trailing spaces never count.
     */
    private void submitPassword() {
        newPassword = newPasswordInput.getText().toString().trim();
        String confirmedPassword = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            Utils.showToast(this, R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirmedPassword)) {
            Utils.showToast(this, R.string.input_pwd);
            return;
        }
        if (!confirmedPassword.equals(newPassword)) {
            Utils.showToast(this, R.string.pw_not_equal);
            return;
        }
        if (!Utils.isValidPassword(confirmedPassword)) {
            Utils.showToast(this, R.string.error_pwd);
            return;
        }
        // A second tap while a request is pending does nothing; refresh resets the flag when the
        // task reports back.
        if (!submitting) {
            submitting = true;
            Utils.showProgressDialog(this);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("account", account);
            map.put("password", newPassword);
            map.put("token", token);
            ServiceTask serviceTask = new ServiceTask(10131, map);
            addTask(serviceTask, this);
        }
    }

    @Override
    public void refresh(Object... params) {
        // The dialog and the flag are cleared before the result is inspected, so a null result
        // still leaves the screen ready for another attempt.
        Utils.dismissProgressDialog(this);
        submitting = false;
        // Only params[1], the response map, is read; the task id is not checked because this
        // screen starts only one kind of task.
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            Integer statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            if (ApiConfig.channelFlag == statusCode) {
                Utils.showToast(this, message);
                if (!fastLogin) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, HomeActivity.class);
                    startActivity(intent);
                    // On the fast-login path the stored fast-login flag is cleared once the
                    // password has been set.
                    LoginPrefs.getInstance().setFastLogin(false);
                }
                FindPassEnterNewPasswordActivity.this.finish();
            } else {
                Utils.showToast(this, message);
            }
        }
        // Reached for every reply, including a null result or a failure status.
        ServiceHelper.onTaskFinished(this);
    }

    @Override
    public void init() {
        backButton = findViewById(R.id.btn_nav_left);
        titleView = findViewById(R.id.tv_nav_title);
        finishButton = findViewById(R.id.btn_findpass_finish);
        newPasswordInput = findViewById(R.id.et_new_pw);
        confirmPasswordInput = findViewById(R.id.et_confirm_pw);
        backButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        if (fastLogin) {
            titleView.setText(getResources().getString(R.string.set_password));
        } else {
            titleView.setText(getResources().getString(R.string.find_password));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpass_submit_act);
        StatusBarUtils.setStatusBarColor(this, StatusBarUtils.setStatusBarLightMode(this, false) ? Color.WHITE : Color.BLACK, 0);
        account = getIntent().getStringExtra("account");
        token = getIntent().getStringExtra("token");
        fastLogin = getIntent().getBooleanExtra("fastLogin", false);
        init();
    }
}
