/*
 * Offers every login method on one dialog-style screen. onClick first handles close and the
 * agreement links, then refuses every other action until the agreement is ticked. It routes the
 * rest: phone and code to phoneRequest, account login to TeltezoLoginListActivity, and the social
 * and one-key icons to authorize. A successful login stores its credentials in LoginPrefs and
 * calls restart. pinTimer drives the resend countdown and blocks asking for a new code while it
 * runs.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.auth.LoginCallback;
import com.alsania.ui.auth.PlatformShareHelper;
import com.alsania.ui.auth.model.LoginResult;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.teltezo.ui.binding.LoginBinding;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Login over the current screen for a visitor who tries something that needs an account: phone and
 * SMS code, one-key, WeChat/QQ/Weibo, or account and password (TeltezoLoginListActivity). Every way
 * needs the agreement ticked; a login restarts the app through LoadingActivity with the room id.
 */
public class LoginListDialogActivity extends BaseActivity implements View.OnClickListener {
    private LoginBinding binding;
    private PlatformShareHelper authHelper;
    /**
     * Non-null only while the code countdown runs.
     */
    private CountDownTimer pinTimer;
    /**
     * Picked once per screen in the range 1000 to 9999; it is sent with the login and kept in the
     * saved password.
     */
    private final int token = new SecureRandom().nextInt(9000) + 1000;
    private int roomId;
    /**
     * Set while a phone request is pending so that repeated taps send nothing.
     */
    private boolean requesting;

    /** A visitor is shown the login dialog (true: the caller stops); a logged-in user passes (false). */
    public static boolean needLogin(Activity activity) {
        // Logged-in users get false at once; visitors get the dialog with room id 0.
        if (!LoginPrefs.isVisitorLogin()) return false;
        start(activity, 0);
        return true;
    }

    public static void start(Activity activity, int roomId) {
        activity.startActivity(new Intent(activity, LoginListDialogActivity.class).putExtra("roomid", roomId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.loginlist_dialog_layout, null, false);
        setContentView(binding.getRoot());
        roomId = getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public void init() {
        binding.tvAreaCode.setText("+86");
        // The tick state is restored from preferences and saved back on each toggle.
        binding.vIconArticles.setSelected(PrefsUtils.isLoginRuleChecked());
        View[] clickable = {binding.vIconClose, binding.tvGetPin, binding.vLoginPin, binding.tvLoginOneKey, binding.vIconWechat,
                binding.vIconQq, binding.vIconSina, binding.vIconArticles, binding.tvUserAgreement, binding.tvPrivacyArticles, binding.tvLoginAccount};
        for (View v : clickable) v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.vIconClose) {
            finish();
        } else if (v == binding.vIconArticles) {
            v.setSelected(!v.isSelected());
            PrefsUtils.setLoginRuleChecked(v.isSelected());
        } else if (v == binding.tvUserAgreement || v == binding.tvPrivacyArticles) {
            startActivity(new Intent(this, HtmlDisplayActivity.class).putExtra("title", "条款").putExtra("currentType", 2)
                    .putExtra("url", "https://pics.showroom.example/mobile/agreement/" + (v == binding.tvUserAgreement ? "userAgreement" : "privacyPolicy") + ".html"));
        } else if (!binding.vIconArticles.isSelected()) {
            Utils.showToast(this, getString(R.string.register_disagree_note));
        } else if (v == binding.tvLoginAccount) {
            startActivity(new Intent(this, TeltezoLoginListActivity.class).putExtra("roomid", roomId));
            finish();
        } else if (v == binding.tvGetPin) {
            phoneRequest("serv_getcode.php");
        } else if (v == binding.vLoginPin) {
            phoneRequest("serv_loginmobile.php");
        } else {
            // Only the QQ, WeChat and Weibo icons and one-key login reach this branch, and one-key
            // login gets 6.
            authorize(v == binding.vIconQq ? 1 : v == binding.vIconWechat ? 2 : v == binding.vIconSina ? 3 : 6);
        }
    }

    /** serv_getcode.php sends the SMS code (type 3), serv_loginmobile.php logs in with it. */
    private void phoneRequest(String method) {
        String phone = binding.etPhoneNumber.getText().toString().trim();
        String code = binding.etPin.getText().toString().trim();
        // The method name decides the mode: log in with the code, or ask for one.
        boolean login = method.equals("serv_loginmobile.php");
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(this, getString(R.string.register_get_pin_num_note));
            return;
        }
        if (login && TextUtils.isEmpty(code)) {
            Utils.showToast(this, getString(R.string.input_code));
            return;
        }
        // Asking for a code is also blocked while the countdown from the last request runs.
        if (requesting || (!login && pinTimer != null)) return;
        requesting = true;
        RequestParams params = new RequestParams();
        if (login) {
            params.addParam("account", phone);
            params.addParam("token", token);
            params.addParam("pass", code);
        } else {
            params.addParam("type", 3);
            params.addParam("mobile", phone);
            params.addParam("country", 86);
        }
        // These paths go through transform in mode 0.
        new HttpRequest(HttpRequest.transform(method, 0), params, new ResponseParser(1), this).executeOnMain((request, result) -> {
            requesting = false;
            JSONObject json = (JSONObject) result;
            if (json == null) {
                Utils.showToast(this, getString(R.string.network_error));
                return;
            }
            String message = json.optString(ApiConfig.messageKey);
            // A missing status reads as -1 and counts as a failure.
            if (json.optInt(ApiConfig.statusCodeKey, -1) != 0) {
                Utils.showToast(this, message);
            } else if (login) {
                LoginPrefs prefs = LoginPrefs.getInstance();
                prefs.setLoginType(0);
                prefs.setFastLogin(true);
                // The saved password joins "mb", the token and the code: token 4821 and code
                // 123456 give "mb4821123456".
                prefs.saveAccountCredentials(0, phone, "mb" + token + code);
                restart();
            } else {
                Utils.showToast(this, message);
                // The server accepted the code request, so its message is shown and the 60-second
                // wait begins.
                startPinTimer();
            }
        });
    }

    private void startPinTimer() {
        // Ticks every second from 60 s; at the end the button text is reset and pinTimer is
        // cleared, so a new code can be requested.
        pinTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                binding.tvGetPin.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                binding.tvGetPin.setText(R.string.register_pin_button);
                pinTimer = null;
            }
        }.start();
    }

    private void authorize(int platform) {
        // A helper from an earlier attempt is released before a new one starts.
        if (authHelper != null) authHelper.release();
        authHelper = new PlatformShareHelper(platform, this);
        authHelper.setCallback(new LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                // As on the login list: QQ (1) gives an access token, WeChat (2) and 8 a token; others are not kept.
                int p = result.getPlatform();
                String token = p == 1 ? result.getAccessToken() : result.getToken();
                // A result with an empty open id is also dropped, with no toast.
                if ((p != 1 && p != 2 && p != 8) || TextUtils.isEmpty(result.getOpenId())) return;
                LoginPrefs prefs = LoginPrefs.getInstance();
                prefs.setLoginType(result.getPlatform());
                // The expiry time is stored as text.
                prefs.saveThirdPartyLogin(result.getPlatform(), token, result.getOpenId(), "" + result.getExpireTime());
                restart();
            }

            @Override
            public void onError(String error) {
                Utils.showToast(LoginListDialogActivity.this, getString(R.string.author_fail));
            }

            @Override
            public void onCancel() {
                Utils.showToast(LoginListDialogActivity.this, getString(R.string.author_cancel));
            }
        });
        authHelper.authorize();
    }

    private void restart() {
        // Marks the session inactive before LoadingActivity starts the app again, on a fresh task,
        // with the room id.
        ShowSelfApp.setSessionActive(false);
        startActivity(new Intent(this, LoadingActivity.class).putExtra("roomid", roomId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can finish an authorization that returns through an activity
        // result.
        if (authHelper != null) authHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and frees the helper so neither outlives the screen.
        if (pinTimer != null) pinTimer.cancel();
        if (authHelper != null) authHelper.release();
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {
    }
}
