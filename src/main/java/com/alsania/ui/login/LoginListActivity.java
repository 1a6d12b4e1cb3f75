/*
 * Runs the login-choice screen: buttons for third-party authorization, phone login, account login,
 * registration and visitor entry, each gated on a persisted agreement checkbox. Third-party
 * results come back through a LoginCallback, are posted to a LoginHandler bound to the main
 * thread, and reach handleAuthResult, which stores credentials in LoginPrefs and moves on to
 * LoadingActivity. The static roomId read from the launch intent is passed on to each follow-up
 * screen so that screen can return to it. Error and account-cancelled prompts are shown both on
 * creation and when the activity receives a new intent.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AppInfo;
import com.alsania.domain.ResponseHandler;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.RegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.auth.LoginCallback;
import com.alsania.ui.auth.PlatformShareHelper;
import com.alsania.ui.auth.model.LoginResult;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;
import com.alsania.utils.ConfirmDialogHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginListActivity extends BaseActivity {
    public static int roomId; // 登录成功后返回该房间（注：从哪个房间进入）
    private int errorCode; // 错误码
    private String errorMsg; // 错误信息
    /**
     * Mirrors the agreement flag kept by PrefsUtils; every gated action reads it through
     * isAgreementChecked.
     */
    private CheckBox agreementCheckBox;

    private LoginPrefs loginManager;
    /**
     * Created in onCreate, before init, so auth callbacks always have a handler to post to;
     * cleared of pending messages in onDestroy.
     */
    private LoginHandler handler;
    /**
     * Replaced on each startThirdPartyAuth call; onActivityResult forwards results to whichever
     * one is current.
     */
    private PlatformShareHelper authManager;
    private LoginCallback authListener;
    private LoginClickListener clickListener = new LoginClickListener();
    private RelativeLayout oneKeyLoginLayout;
    private TextView ruleText;

    /**
     * Reads the extra from the current intent, so after onNewIntent (which calls setIntent first)
     * it reflects the newest launch.
     */
    private void showAccountCancelledDialog() {
        Intent intent = getIntent();
        boolean isShow = intent.getBooleanExtra("showPromptDialog", false);
        if (isShow) {
            new ConfirmDialogHelper(LoginListActivity.this, null, true).showDialog(null, "您的账号已完成注销",
                    null, 0, getString(R.string.confirm),
                    getResources().getColor(R.color.custom_dialog_positive));

        }
    }

    /**
     * Builds a fresh PlatformShareHelper for the given platform id, wires a callback that turns
     * each outcome into a handler message, then starts authorization. Posting through the handler
     * moves the result onto the main thread before any UI or activity work.
     */
    private void startThirdPartyAuth(int id) {
        authManager = new PlatformShareHelper(id, this);
        authListener = new LoginCallback() {
            @Override
            public void onSuccess(LoginResult obj) {
                if (handler != null) {
                    // The LoginResult travels in msg.obj and is cast back in LoginHandler for
                    // AUTH_SUCCESS.
                    Message msg = new Message();
                    msg.what = LoginHandler.AUTH_SUCCESS;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String error) {
                if (handler != null) {
                    handler.sendEmptyMessage(LoginHandler.AUTH_ERROR);
                }
            }

            @Override
            public void onCancel() {
                if (handler != null) {
                    handler.sendEmptyMessage(LoginHandler.AUTH_CANCEL);
                }
            }
        };
        authManager.setCallback(authListener);
        authManager.authorize();
    }

    /**
     * Platform 5 restarts authorization with getNextPlatform() instead of logging in. Platform 1
     * takes the access token, platforms 2 and 8 take getToken(), and the login type equals the
     * platform id. Any other platform leaves type at -1, so nothing is saved and the screen stays
     * open.
     */
    private void handleAuthResult(LoginResult authResult) {
        if (authResult.getPlatform() == 5) {
            startThirdPartyAuth(authResult.getNextPlatform());
        } else {
            String token = null;
            int type = -1;
            if (authResult.getPlatform() == 1) {
                token = authResult.getAccessToken();
                type = 1;
            } else if (authResult.getPlatform() == 2) {
                // 微信登录
                token = authResult.getToken();
                type = 2;
            } else if (authResult.getPlatform() == 8) {
                token = authResult.getToken();
                type = 8;
            }
            String openId = authResult.getOpenId();
            long expireTime = authResult.getExpireTime();
            // Both conditions are needed; an empty openId also blocks the login, even for a
            // recognized platform.
            if (type != -1 && !TextUtils.isEmpty(openId)) {
                loginManager.setLoginType(type);
                // Expire time is stored as text, e.g. 7200 becomes "7200".
                loginManager.saveThirdPartyLogin(type, token, openId, "" + expireTime);
                startLoadingActivity();
                // Runs the overridden finish(), which also marks the session inactive.
                finish();
            }
        }
    }

    @Override
    public void init() {
        ruleText = (TextView) findViewById(R.id.tv_yujia_rule);
        ruleText.setOnClickListener(clickListener);
        findViewById(R.id.tv_yujia_agreement).setOnClickListener(clickListener);
        oneKeyLoginLayout = (RelativeLayout) findViewById(R.id.rl_one_key_login);
        oneKeyLoginLayout.setOnClickListener(clickListener);
        RelativeLayout qqLayout = (RelativeLayout) findViewById(R.id.rl_login_list_qq_login);
        qqLayout.setOnClickListener(clickListener);
        findViewById(R.id.rl_login_list_phone_login).setOnClickListener(clickListener);
        findViewById(R.id.tv_login_login).setOnClickListener(clickListener);
        findViewById(R.id.tv_login_reg).setOnClickListener(clickListener);
        RelativeLayout weiboLayout = (RelativeLayout) findViewById(R.id.rl_login_list_sina_login);
        // The row is hidden but keeps its listener, so its click case remains reachable if it is
        // shown again.
        weiboLayout.setVisibility(View.GONE);
        weiboLayout.setOnClickListener(clickListener);
        RelativeLayout wxLayout = (RelativeLayout) findViewById(R.id.rl_login_list_wx_login);
        wxLayout.setOnClickListener(clickListener);
        View visitorView = findViewById(R.id.tv_login_visitor);
        visitorView.setOnClickListener(clickListener);
        // Visitor entry is offered only when LoginPrefs enables it.
        visitorView.setVisibility(LoginPrefs.getInstance().isVisitorEnable() ? View.VISIBLE : View.GONE);
        agreementCheckBox = findViewById(R.id.agreement_check_box);
        // Restores the saved agreement choice so the user isn't asked again.
        if (PrefsUtils.isLoginRuleChecked()) {
            agreementCheckBox.setChecked(true);
        } else {
            agreementCheckBox.setChecked(false);
        }
        agreementCheckBox.setOnClickListener(clickListener);
        // The same check runs in onNewIntent. The room voice in the foreground activity is stopped
        // before the dialog appears.
        if (errorCode == ApiConfig.networkErrorCode && !TextUtils.isEmpty(errorMsg)) {
            if (ShowSelfApp.getInstance().getCurrentActivity() != null) {
                ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
            }
            com.alsania.image.DialogHelper.showOffNumberDialog(LoginListActivity.this, errorMsg);

        }
        showAccountCancelledDialog();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The auth helper sees every result first, since authorization may itself start another
        // activity.
        if (authManager != null) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }

        // A successful result that carries a data Uri is treated as a picked image and decoded for
        // Utils.handlePickedImage.
        if (resultCode == LoginListActivity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                Utils.handlePickedImage(this, ImageFileUtils.decodeUri(uri, this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginlist_layout);
        StatusBarUtils.setImmersive(this, null);

        // Static, so it is shared by all instances; onNewIntent does not refresh it. With no extra
        // it falls back to 0.
        roomId = getIntent().getIntExtra("roomid", 0);
        errorCode = getIntent().getIntExtra("errorCode", 0);
        errorMsg = getIntent().getStringExtra("errorMsg");

        loginManager = LoginPrefs.getInstance();
        // The handler holds the activity only weakly, so a queued message does not keep a
        // destroyed activity alive.
        handler = new LoginHandler(new WeakReference<LoginListActivity>(this));

        init();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null drops every pending message, so no auth result is handled after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }

        if (authManager != null) {
            // Releasing and nulling the helper also stops onActivityResult from forwarding to it.
            authManager.release();
            authManager = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // exit() runs on back key down, and the event is then still passed on to super.
                case KeyEvent.KEYCODE_BACK:
                    exit();
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every path that closes this screen, including a successful login, marks the session
        // inactive.
        ShowSelfApp.setSessionActive(false);
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come first so the reads below and showAccountCancelledDialog see the new intent's
        // extras.
        setIntent(intent);

        errorCode = getIntent().getIntExtra("errorCode", 0);
        errorMsg = getIntent().getStringExtra("errorMsg");

        if (errorCode == ApiConfig.networkErrorCode && !TextUtils.isEmpty(errorMsg)) {
            if (ShowSelfApp.getInstance().getCurrentActivity() != null) {
                ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
            }
            com.alsania.image.DialogHelper.showOffNumberDialog(LoginListActivity.this, errorMsg);


        }
        showAccountCancelledDialog();
    }

    @Override
    protected void onResume() {
        Utils.onLoginResume();

        // Hidden on every resume, so the one-key row stays hidden whenever this screen is shown.
        oneKeyLoginLayout.setVisibility(View.GONE);

        super.onResume();
    }

    /**
     * One shared listener routes every button by view id. Tracking events fire before the
     * agreement gate, so a click is recorded even when the rule dialog blocks it.
     */
    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_nav_left: {
                    finish();
                    break;
                }
                case R.id.agreement_check_box:
                    boolean isChecked = agreementCheckBox.isChecked();
                    // Persists the user's own tick or untick so init restores it next time.
                    PrefsUtils.setLoginRuleChecked(isChecked);
                    break;
                case R.id.rl_one_key_login://本机号码一键登录
                    //增加统计
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Login")
                            .withPage("FastLoginPage")
                            .withAction("LoginButton")
                            .withType(EventType.Click)
                            .build());

                    // When acquire() returns true, the click is dropped before the agreement check
                    // and before authorization starts.
                    if (Debouncer.forKey(0).acquire()) {
                        return;
                    }
                    if (isAgreementChecked()) {
                        startOneKeyLogin();
                    }
                    break;
                case R.id.tv_login_login:
                    if (isAgreementChecked()) {
                        intent = new Intent(
                                getApplicationContext(),
                                TeltezoLoginListActivity.class);
                        intent.putExtra("roomid", roomId);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_login_visitor:
                    //增加统计,游客
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Login")
                            .withPage("LoginPage")
                            .withAction("LoginButton")
                            .withType(EventType.Click)
                            .withParam("type", "Visitor")
                            .build());
                    if (isAgreementChecked()) {

                            // Visitor login stores type 4 and goes straight to the loading screen
                            // with no authorization step.
                            loginManager.setLoginType(4);
                            startLoadingActivity();
                            finish();

                    }
                    break;
                case R.id.tv_login_reg:
                    if (isAgreementChecked()) {
                        intent = new Intent(
                                getApplicationContext(),
                                RegisterActivity.class);
                        intent.putExtra("roomid", roomId);
                        startActivity(intent);

                    }
                    break;

                case R.id.rl_login_list_qq_login:
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Login")
                            .withPage("LoginPage")
                            .withAction("LoginButton")
                            .withType(EventType.Click)
                            .withParam("type", "QQ")
                            .build());
                    if (isAgreementChecked()) {
                        // Platform ids passed here reach handleAuthResult through the handler;
                        // only 1, 2 and 8 lead to a saved login there.
                        startThirdPartyAuth(1);
                    }
                    break;
                case R.id.rl_login_list_sina_login:
                    //埋点统计
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Login")
                            .withPage("LoginPage")
                            .withAction("LoginButton")
                            .withType(EventType.Click)
                            .withParam("type", "Weibo")
                            .build());
                    if (isAgreementChecked()) {
                        startThirdPartyAuth(3);
                    }
                    break;
                case R.id.rl_login_list_wx_login:
                    //埋点统计
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Login")
                            .withPage("LoginPage")
                            .withAction("LoginButton")
                            .withType(EventType.Click)
                            .withParam("type", "Wechat")
                            .build());
                    if (isAgreementChecked()) {
                        startThirdPartyAuth(2);
                    }
                    break;
                case R.id.rl_login_list_phone_login:
                    if (isAgreementChecked()) {

                        intent = new Intent(
                                getApplicationContext(),
                                PhoneRegActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_yujia_rule:
                    // The two document links are not gated on the agreement, so the user can read
                    // them before agreeing.
                    openAgreementPage("https://pics.showroom.example/mobile/agreement/privacyPolicy.html");
                    break;
                case R.id.tv_yujia_agreement:
                    openAgreementPage("https://pics.showroom.example/mobile/agreement/userAgreement.html");
                    break;
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. Created without a Looper argument
     * in onCreate, it binds to the main thread's looper. It turns callback outcomes into toasts
     * and, on success, into handleAuthResult.
     */
    private static class LoginHandler extends Handler {
        /**
         * Values are 4, 2 (4 - 2) and 3 (4 - 1), distinct so the switch can tell them apart.
         */
        final static int AUTH_SUCCESS = 0x04;
        final static int AUTH_CANCEL = AUTH_SUCCESS - 0x02;
        final static int AUTH_ERROR = AUTH_SUCCESS - 0x01;
        private WeakReference<LoginListActivity> loginListActivityRef;

        LoginHandler(WeakReference<LoginListActivity> loginListActivity) {
            loginListActivityRef = loginListActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTH_ERROR: {
                    Utils.showToast(R.string.author_fail);
                    break;
                }
                case AUTH_CANCEL:
                    Utils.showToast(R.string.author_cancel);
                    break;
                case AUTH_SUCCESS: {
                    Utils.showToast(R.string.author_success);
                    LoginResult authResult = (LoginResult) msg.obj;
                    // The activity is reached through the weak reference; onDestroy removes
                    // pending messages before the activity goes away.
                    loginListActivityRef.get().handleAuthResult(authResult);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 一键登录
     */
    private void startOneKeyLogin() {
        // The one-key login uses the same authorization path, with platform id 6.
        startThirdPartyAuth(6);
    }

    /**
     * Only closes the dialog; the clicked view is ignored, and the agreement state is left as it
     * was.
     */
    private static void dismissRuleDialog(DialogHelper dialogHelper, View view) {
        dialogHelper.dismiss();
    }


    /**
     * Opens the in-app HTML viewer with a fixed title, display type 2 and the given page address.
     */
    private void openAgreementPage(String agreementUrl) {
        Intent intent = new Intent();
        intent.setClass(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", agreementUrl);
        startActivity(intent);
    }

    /**
     * 微信登录的代码
     *
     * @param code
     */
    private void loginWithWeixinCode(String code) {
        RequestParams mParams = new RequestParams();
        mParams.addParam("code", code);
        mParams.addParam("type", 5);
        mParams.addParam("account", "1111");
        String getCodeUrl = HttpRequest.transform("serv_loginweixin.php", 0);
        ResponseHandler resHandler = new ResponseHandler(this);
        HttpRequest httpThreadLogin = new HttpRequest(getCodeUrl,
                mParams, resHandler, this);
        httpThreadLogin.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request2, Object object) {
                HashMap<Object, Object> results = (HashMap<Object, Object>) object;
                handleWeixinLoginResult(results);
            }
        });
    }

    private void handleWeixinLoginResult(HashMap<Object, Object> results) {
        int ret;
        ret = (Integer) results.get(ApiConfig.statusCodeKey);
        String message = (String) results.get(ApiConfig.messageKey);
        if (ret == ApiConfig.channelFlag) {
            saveWeixinLoginInfo(results);
            UserInfo userInfo = PrefsUtils.loadLoginInfo(this);
            LoginPrefs preference = LoginPrefs.getInstance();
            if (!preference.isHistoryUser("" + userInfo.getUserId(),
                    AppInfo.getInstance().getVersionName())) {
                preference.addHistoryUser("" + userInfo.getUserId(), AppInfo
                        .getInstance().getVersionName());
            }
            startLoadingActivity();
            finish();

        } else if (ret == ApiConfig.networkErrorCode && !TextUtils.isEmpty(message)) {
            //封停掉线
            com.alsania.image.DialogHelper.showOffNumberDialog(this, message);
        } else {
            Utils.showToast(message);
        }
    }

    private void saveWeixinLoginInfo(HashMap<Object, Object> current) {
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        loginPrefs.setLoginType(5);
        loginPrefs.setFastLogin(false);
        String openId = (String) current.get("union_id");
        String timesTamp = (String) current.get("refresh_token");
        String ver = "";
        loginPrefs.saveThirdPartyLogin(5, openId, timesTamp, ver);
        String access_token = (String) current.get("access_token");
        String open_id = (String) current.get("open_id");
        String refresh_token = (String) current.get("refresh_token");
        String union_id = (String) current.get("union_id");
        loginPrefs.saveWeixinAuth(open_id, access_token, refresh_token, union_id);

    }

    /**
     * Carries roomId forward so the loading screen can return to the same room; each caller
     * finishes this activity afterwards.
     */
    private void startLoadingActivity() {
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        startActivity(intent);

    }

    /**
     * Returns true only when the box exists and is ticked. Otherwise it shows the rule dialog and
     * returns false, so the tapped action does not run; after agreeing, the user must tap again.
     */
    private boolean isAgreementChecked() {
        if (agreementCheckBox == null || !agreementCheckBox.isChecked()) {
            showLoginRuleDialog();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a non-cancelable dialog whose text links to the user agreement and the privacy
     * policy. The user must pick exit or agree.
     */
    private void showLoginRuleDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_login_show_rule, null);
        TextView ruleContentTv = dialogContent.findViewById(R.id.tv_rule_content);
        View exitTv = dialogContent.findViewById(R.id.tv_rule_exit);
        View agreeTv = dialogContent.findViewById(R.id.tv_rule_agree);
        String ruleContent = getString(R.string.login_rule_content);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(ruleContent);
        // Overriding updateDrawState without calling super removes the default link styling,
        // including the underline; the ForegroundColorSpan set below supplies the color instead.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementPage("https://pics.showroom.example/mobile/agreement/userAgreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The text must hold two 《…》 pairs; with none, the start index is -1, which setSpan does
        // not accept. Example: for "请阅读《A》和《B》", the start is 3 and the end is 5 + 1 = 6, so the
        // span [3,6) covers 《A》 including both brackets.
        int firstLeftIndex = ruleContent.indexOf("《");
        int firstRightIndex = ruleContent.indexOf("》") + 1;
        spannableString.setSpan(span1, firstLeftIndex, firstRightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleContentTv.setText(spannableString);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec675a")), firstLeftIndex, firstRightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementPage("https://pics.showroom.example/mobile/agreement/privacyPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The search resumes after the first pair; in the example, 《 is found at 7 and 》 at 9,
        // giving the span [7,10) over 《B》.
        int secondLeftIndex = ruleContent.indexOf("《", firstRightIndex + 1);
        int secondRightIndex = ruleContent.indexOf("》", firstRightIndex) + 1;
        spannableString.setSpan(span2, secondLeftIndex, secondRightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec675a")), secondLeftIndex, secondRightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it, the links
        // are inert.
        ruleContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again after all four spans are attached so the shown text carries both links and
        // both colors.
        ruleContentTv.setText(spannableString);
        // A transparent highlight hides the background flash when a link is pressed.
        ruleContentTv.setHighlightColor(Color.TRANSPARENT);


        exitTv.setOnClickListener(v -> dismissRuleDialog(dialogHelper, v));

        agreeTv.setOnClickListener(v -> onRuleAgreed(dialogHelper, v));

        // Back and outside taps are ignored, so only the exit or agree buttons close the dialog.
        dialogHelper.setCancelable(false);
        // The fixed 275×152 dp size is converted to pixels for the current screen density.
        int height = DensityUtils.dp2px(152f);
        int width = DensityUtils.dp2px(275f);
        dialogHelper.showDialogWithStyle(this, dialogContent, 1f, Gravity.CENTER, width, height, 0, R.style.dialog);

    }

    /**
     * Ticks the box and saves the choice, the same result as the user ticking it, but the blocked
     * action is not replayed.
     */
    private void onRuleAgreed(DialogHelper dialogHelper, View v) {
        boolean isChecked = true;
        dialogHelper.dismiss();
        agreementCheckBox.setChecked(isChecked);
        PrefsUtils.setLoginRuleChecked(isChecked);
    }
}
