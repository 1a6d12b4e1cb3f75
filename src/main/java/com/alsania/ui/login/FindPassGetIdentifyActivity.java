/*
 * Runs the first step of password recovery: the user enters an account, asks for a verification
 * code, then submits that code. requestPin sends task 10034 and submitPin sends task 20019; both
 * share the requesting flag so only one call is pending, and refresh tells the replies apart by
 * the task id in params[0]. A successful code request starts a 60-second countdown driven by
 * timerHandler, which redraws the code button each second through updatePinButton and sets
 * isCounting to block repeat requests. A successful code check opens
 * FindPassEnterNewPasswordActivity with the account, the returned token and the fastLogin flag.
 */
package com.alsania.ui.login;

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
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class FindPassGetIdentifyActivity extends BaseActivity {
    private EditText accountInput;
    private EditText pinInput;
    private Button submitButton;
    private Button pinButton;
    private String account;
    /**
     * Seconds left before another code can be requested; refresh sets it to 60 after a successful
     * request, and each tick of timerHandler lowers it by one.
     */
    private int countdown;
    /**
     * Holds countdown > 0 as last drawn by updatePinButton; the click listener reads it to ignore
     * taps on the code button during the wait.
     */
    private boolean isCounting;
    private boolean requesting = false;
    private boolean fastLogin;
    private Button backButton;
    private TextView titleView;

    /**
     * Message 0 is one countdown tick: decrement, redraw, then post itself again one second later
     * while time remains, so the chain stops by itself at zero. For example, starting from 60 it
     * shows 59 down to 1, and the tick that reaches 0 restores the normal button without posting
     * again.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == timerHandler) {
                return;
            }
            try {
                switch (msg.what) {
                    case 0:
                        countdown--;
                        updatePinButton();
                        if (countdown > 0) {
                            sendEmptyMessageDelayed(0, 1000);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_findpass_getidentify_submit:
                    submitPin();
                    break;
                case R.id.btn_get_pin:
                    if (!isCounting) {
                        requestPin();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The account is read again on every request and stored in the field, so refresh later
     * forwards the value that was actually sent.
     */
    private void requestPin() {
        account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.showToast(this, R.string.register_get_pin_num_note);
            return;
        }
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(this, getString(R.string.getpining), false, false);
            HashMap<Object, Object> arg = new HashMap<Object, Object>();
            arg.put("type", 2);
            arg.put("account", account);
            ServiceTask serviceTask = new ServiceTask(10034, arg);
            addTask(serviceTask, FindPassGetIdentifyActivity.this);
        }
    }

    /**
     * Only the first missing field is reported, account before code; nothing is sent until both
     * are non-empty.
     */
    private void submitPin() {
        account = accountInput.getText().toString().trim();
        String pin = pinInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.showToast(this, R.string.register_get_pin_num_note);
        } else if (TextUtils.isEmpty(pin)) {
            Utils.showToast(this, R.string.input_code);
        } else {
            if (!requesting) {
                requesting = true;
                Utils.showProgressDialog(this);
                HashMap<Object, Object> arg = new HashMap<Object, Object>();
                arg.put("yz", pin);
                arg.put("account", account);
                ServiceTask serviceTask = new ServiceTask(20019, arg);
                addTask(serviceTask, FindPassGetIdentifyActivity.this);
            }
        }
    }

    /**
     * The waiting label is the remaining seconds followed by the register_pin_button_wait string;
     * for example, countdown 42 shows "42" followed by that text.
     */
    protected void updatePinButton() {
        if (countdown > 0) {
            pinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            pinButton.setText(countdown + getString(R.string.register_pin_button_wait));
            isCounting = true;
        } else {
            pinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
            pinButton.setText(getString(R.string.register_pin_button));
            isCounting = false;
        }
    }

    @Override
    public void init() {
        backButton = findViewById(R.id.btn_nav_left);
        titleView = findViewById(R.id.tv_nav_title);
        accountInput = findViewById(R.id.et_findpass_account);
        pinInput = findViewById(R.id.et_findpass_pin);
        submitButton = findViewById(R.id.btn_findpass_getidentify_submit);
        pinButton = findViewById(R.id.btn_get_pin);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        pinButton.setOnClickListener(clickListener);
        // In fast-login mode the account comes from the stored login info and the field is locked,
        // so the user only types the code.
        if (fastLogin) {
            titleView.setText(getResources().getString(R.string.set_password));
            accountInput.setText(PrefsUtils.loadLoginInfo(this).getAccount());
            accountInput.setEnabled(false);
            accountInput.setFocusable(false);
            pinInput.setSelected(true);
        } else {
            titleView.setText(getResources().getString(R.string.find_password));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpass_get_act);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        fastLogin = getIntent().getBooleanExtra("fastLogin", false);
        init();
    }

    @Override
    public void refresh(Object... params) {
        // Cleared before the result is checked, so a null result or a failure status leaves both
        // buttons usable again.
        Utils.dismissProgressDialog(FindPassGetIdentifyActivity.this);
        requesting = false;
        int id = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            Integer statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            if (ApiConfig.channelFlag == statusCode) {
                switch (id) {
                    case 10034:
                        // The tick is only queued here. When refresh runs on the thread that owns
                        // timerHandler, countdown is already 60 by the time the first tick handles
                        // it, and the button shows 59.
                        timerHandler.sendEmptyMessage(0);
                        countdown = 60;
                        Utils.showToast(this, message);
                        break;
                    case 20019: {
                        // The token returned by the code check goes to the next screen, which
                        // sends it back with the new password.
                        String token = (String) result.get("token");
                        Intent intent = new Intent();
                        intent.setClass(this, FindPassEnterNewPasswordActivity.class);
                        intent.putExtra("fastLogin", fastLogin);
                        intent.putExtra("account", account);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        break;
                    }
                }
            } else {
                Utils.showToast(this, message);
            }
        }
        // Called for every reply, whatever its task id or status.
        ServiceHelper.onTaskFinished(this);
    }
}
