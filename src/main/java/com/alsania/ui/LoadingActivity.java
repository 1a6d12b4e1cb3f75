/*
 * Runs the launch screen: it shows the agreement dialog and then the permissions notice as saved
 * flags require, and then tries to sign the stored user back in without asking. onCreate chooses
 * among showAgreement, showPermissionsDialog and startApp from two PrefsUtils flags. Confirming
 * each dialog moves on to the next, so the chain reaches startApp unless the agreement is
 * declined. startApp sets up the SDKs and calls autoLogin, which queues one ServiceTask chosen by
 * the stored login type. Replies come back through refresh under the same task code, where success
 * hands off to LaunchNavigator and failure opens LoginListActivity with the error.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jumei.ui.R;
import com.alsania.domain.AppInfo;
import com.alsania.domain.UserInfo;
import com.alsania.gift.LaunchNavigator;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.utils.ConfirmDialogHelper;
import com.alsania.utils.Debouncer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public class LoadingActivity extends BaseActivity {
    /**
     * Read from the launch intent in onCreate, defaulting to 0, and forwarded with every login
     * request, to LoginListActivity and to LaunchNavigator.
     */
    private int roomId;
    /**
     * Cached from LoginPrefs in autoLogin and sent as "type" with the token login.
     */
    private int loginType;
    /**
     * Taken from the launch intent in startApp and passed to LaunchNavigator on every successful
     * reply.
     */
    private String customUrl;
    /**
     * Filled by autoLogin from the stored login map; they stay null when the stored type has no
     * matching keys.
     */
    private String account;
    private String password;
    private String accessToken;
    /**
     * Kept as a string and parsed to a long only after loginByToken checks it with
     * Utils.isNumeric.
     */
    private String expireTime;
    /**
     * Assigned in autoLogin before any token request is queued, so the 1003 branch of refresh can
     * use it.
     */
    private LoginPrefs userManager;
    /**
     * Created in startApp before autoLogin queues anything, so every success branch in refresh
     * finds it set.
     */
    private LaunchNavigator enterHelper;
    private PermissionHelper permissionHelper;

    /**
     * Builds the agreement text with the app name filled into all three placeholders, marks two
     * clickable orange ranges in it, and shows it in the rule dialog. Confirming clears the rule
     * flag and moves on to the permissions notice, and declining exits the app.
     */
    private void showAgreement() {
        String str = String.format(getString(R.string.rule_content2),getString(R.string.app_name),getString(R.string.app_name),
                getString(R.string.app_name));

        final int seconds = 5;
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);
        ClickableSpan clickableSpanUserAgreement = new ClickableSpan() {
            //可点击的文本
            @Override
            public void onClick(View widget) {
                // Both link spans ask for debouncer key 0; when acquire returns true the tap is
                // dropped, so quick repeated taps open one page.
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                openHtmlPage("https://static.app.example/mobile/agreement/userAgreement.html");
            }
        };
        ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
            //可点击的文本
            @Override
            public void onClick(View widget) {
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                openHtmlPage("https://static.app.example/mobile/agreement/privacyPolicy.html");
            }
        };

        // The start is the index of the first marker string plus 5, the marker's own length, so
        // the link begins just after it and covers the next 10 characters. For example, a marker
        // at index 12 gives a first link over 17 to 27, and the second link runs from 28 to where
        // the second marker starts.
        int userAgreementStartNum = str.indexOf("请仔细阅读")+seconds;
        int userAgreementEndNum = userAgreementStartNum+10;
        int privacyPolicyEndNum = str.indexOf("，了解");
        builder.setSpan(clickableSpanUserAgreement, userAgreementStartNum, userAgreementEndNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starting one past the first range leaves a single separator character between the two
        // links that is neither coloured nor clickable.
        builder.setSpan(clickableSpanPrivacyPolicy, userAgreementEndNum+1, privacyPolicyEndNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two separate colour spans are needed: setting the same span object again on a Spannable
        // only moves it, so one instance could colour only one range.
        ForegroundColorSpan topMethodforegroundSpan = new ForegroundColorSpan(Color.parseColor("#ed7e56"));
        ForegroundColorSpan noticeForegroundSpan = new ForegroundColorSpan(Color.parseColor("#ed7e56"));
        builder.setSpan(topMethodforegroundSpan, userAgreementStartNum, userAgreementEndNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(noticeForegroundSpan, userAgreementEndNum+1, privacyPolicyEndNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        com.alsania.image.DialogHelper.showRuleDialog(LoadingActivity.this,getString(R.string.agreement_rule), builder, new UserActionCallback() {

            @Override
            public void userAction(boolean isConfirm) {
                // Clearing the rule flag makes onCreate skip the agreement on the next launch;
                // startup then continues through the permissions notice.
                if(isConfirm) {
                    PrefsUtils.setMsgShowRule(false);
                    showPermissionsDialog();
                }
                else {
                    BaseActivity.exit();
                }
            }
        });
    }

    /**
     * Hands the room id and the failure code and message to the login list, then finishes so Back
     * does not return to this screen. Callers with no stored credentials pass code 0 and an empty
     * message.
     */
    private void goToLogin(int errorCode, String errorMsg) {
        Intent intent = new Intent(this, LoginListActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the page in HtmlDisplayActivity without finishing, so the agreement dialog is still
     * here after Back.
     */
    private void openHtmlPage(String privacyPolicyUrl) {
        Intent dpintent = new Intent();
        dpintent.setClass(this, HtmlDisplayActivity.class);
        dpintent.putExtra("title", "条款");
        dpintent.putExtra("currentType", 2);
        dpintent.putExtra("url", privacyPolicyUrl);
        startActivity(dpintent);
    }

    /**
     * Every finish, including the early exit in onCreate and goToLogin, plays the zoom transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
    }

    @Override
    public void init() {

    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        ShowSelfApp.getInstance().initWeiboSdk();
    }

    /**
     * Sets up the SDKs before any request is queued. The settings request is added only while the
     * activation flag is unset; its reply only sets that flag, and it runs alongside the login
     * request that autoLogin queues.
     */
    private void startApp() {
        initCrashReport();
        Utils.initialize();
        Utils.initActivity(this);
        Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
        customUrl = getIntent().getStringExtra("custom_url");
        enterHelper = new LaunchNavigator();
        if (!LoginPrefs.getInstance().isActivated()) {
            requestSettings();
        }
        Utils.initActivity(this);
        autoLogin();
    }

    /**
     * Loads the stored map for the saved login type and dispatches: types 1 to 3 send the stored
     * expiry, while 5 and 8 send a fixed expiry. Type 0 logs in by password, type 4 asks for
     * startup info, and any other type goes straight to the login screen.
     */
    private void autoLogin() {
        userManager = LoginPrefs.getInstance();
        loginType = userManager.getLoginType();
        HashMap<Object, Object> loginInfo = userManager.getLoginInfo(loginType);
        switch (loginType) {
            case 1:
            case 2:
            case 3:
                // Values are cast from the stored map; a missing key leaves the field null, and
                // loginByToken then sends the user to the login screen.
                account = (String) loginInfo.get("account");
                accessToken = (String) loginInfo.get("accesstoken");
                expireTime = (String) loginInfo.get("expiretime");
                loginByToken();
                break;
            case 0:
                account = (String) loginInfo.get("account");
                password = (String) loginInfo.get("password");
                loginByPassword();
                break;
            case 4:
                requestStartupInfo();
                break;
            case 5:
                account = (String) loginInfo.get("account");
                accessToken = (String) loginInfo.get("accesstoken");
                // "0" passes the isNumeric check and is sent as 0L.
                expireTime = "0";
                loginByToken();
                break;
            case 8:
                account = (String) loginInfo.get("account");
                accessToken = (String) loginInfo.get("accesstoken");
                expireTime = "0";
                loginByToken();
                break;
            default:
                goToLogin(0, "");
                break;
        }
        // The sound setting is applied after the dispatch on every path, even when goToLogin has
        // just finished the activity.
        ShowSelfApp.setMessageSoundEnabled(userManager.isSound());
    }

    /**
     * Its reply is handled under code 10055 in refresh and only affects the activation flag.
     */
    private void requestSettings() {
        HashMap<Object, Object> params = new HashMap<>();
        ServiceTask task = new ServiceTask(10055, params);
        addTask(task, this);
    }

    /**
     * Used for login type 4; a successful reply under code 20015 saves type 4 again and enters the
     * app.
     */
    private void requestStartupInfo() {
        HashMap<Object, Object> params = new HashMap<>();
        ServiceTask task = new ServiceTask(20015, params);
        addTask(task, this);
    }

    /**
     * Both stored values must be present; otherwise the login screen opens with code 0 and no
     * message.
     */
    private void loginByPassword() {
        if (null != account && null != password) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("roomid", roomId);

            ServiceTask task = new ServiceTask(1000, params);
            addTask(task, this);
        } else {
            goToLogin(0, "");
        }
    }

    /**
     * The request goes out only when the type is not -1, the account and token are non-null, and
     * expireTime passes Utils.isNumeric before Long.parseLong. For example, expiry "1700" is sent
     * as 1700L, while a null expiry falls through to the login screen.
     */
    private void loginByToken() {
        if (-1 != loginType && null != account && null != accessToken && Utils.isNumeric(expireTime)) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("roomid", roomId);
            params.put("type", loginType);
            params.put("account", account);
            params.put("accesstoken", accessToken);
            params.put("expiretime", Long.parseLong(expireTime));
            ServiceTask task = new ServiceTask(1003, params);
            addTask(task, this);
        } else {
            goToLogin(0, "");
        }
    }

    /**
     * Shows a centred 275 by 327 dp dialog that an outside touch cannot dismiss. Its button saves
     * the permissions flag, so onCreate skips this notice next time, and then runs startApp.
     */
    private void showPermissionsDialog() {
        final DialogHelper dialog = new DialogHelper();
        View dialogView = LayoutInflater.from(LoadingActivity.this).inflate(R.layout.dialog_show_permissions ,null);
        TextView content = dialogView.findViewById(R.id.tv_permissions_description);
        TextView confirm = dialogView.findViewById(R.id.tv_know);
        content.setText(String.format(getString(R.string.permissions_description),getString(R.string.app_name)));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefsUtils.setMsgShowPermissions(true);
                startApp();
            }
        });
        dialog.setTouchOutsideCancel(false);
        dialog.showDialogWithStyle(LoadingActivity.this, dialogView, 1.0F,
                Gravity.CENTER, DensityUtils.dp2px(275.0F),DensityUtils.dp2px(327.0F), 0, R.style.dialog);
    }

    /**
     * Only a cancelled result for request code 10000 leads to the permission request; other
     * results are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 10000) {
            requestPermissions();
        }
    }

    /**
     * Creates the helper on first use and reuses it afterwards. Both the granted and the denied
     * callbacks run startApp, so startup goes on whatever the user decides.
     */
    private void requestPermissions() {
        if (this.permissionHelper == null) {
            this.permissionHelper = new PermissionHelper(this);
        }
        this.permissionHelper.requestPermissions(new String[0], new PermissionCallback() {
            @Override
            public void onGranted() {
                LoadingActivity.this.startApp();
            }

            @Override
            public void onDenied(String deniedPermission) {
                LoadingActivity.this.startApp();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_act);
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_in);
        // When the app is already running and the launcher icon starts this screen again as a
        // non-root activity, it finishes at once instead of starting a second launch sequence.
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        roomId = getIntent().getIntExtra("roomid", 0);
        // With Utils.isXposedDetected true, a notice dialog comes first; its callback ignores
        // isConfirm and makes the same three-way choice as the plain path.
        if (Utils.isXposedDetected()) {
            new ConfirmDialogHelper(this, new UserActionCallback() {

                        @Override
                        public void userAction(boolean isConfirm) {
                            // The agreement flag is checked before the permissions flag. On a
                            // fresh install with the rule flag set, the user sees the agreement,
                            // then the permissions notice, and then startApp runs.
                            if(PrefsUtils.isMsgShowRule()) {
                                showAgreement();
                            }
                            else if(!PrefsUtils.isMsgShowPermissions()) {
                                showPermissionsDialog();
                            }
                            else {
                                startApp();
                            }
                        }
                    }, false).showDialog(getString(R.string.dialog_title_notice),
                    getString(R.string.dialog_xposed_note), null, 0,
                    getString(R.string.positive),
                    getResources().getColor(R.color.custom_dialog_positive_btn));
        } else {
            if(PrefsUtils.isMsgShowRule()) {
                showAgreement();
            }
            else if(!PrefsUtils.isMsgShowPermissions()) {
                showPermissionsDialog();
            }
            else {
                startApp();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is created in requestPermissions, which runs before any permission result can
        // arrive here.
        boolean result = permissionHelper.handleResult(requestCode, permissions, grantResults);
        if (result) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * params[0] is the task code and params[1] the reply map. A null reply is ignored and leaves
     * this screen without navigating. Each branch reads the status from ApiConfig.statusCodeKey.
     */
    @Override
    public void refresh(Object... params) {
        int action = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (null == result) {
            return;
        }
        int errorCode = 0;
        String message = "";
        switch (action) {
            case 10055:
                errorCode = (Integer) result.get(ApiConfig.statusCodeKey);
                // Settings reply: only a status equal to ApiConfig.channelFlag sets the activation
                // flag, and it never navigates.
                if (errorCode == ApiConfig.channelFlag) {
                    LoginPrefs.getInstance().setActivated(true);
                }
                break;
            case 20015:
                errorCode = (Integer) result.get(ApiConfig.statusCodeKey);
                message = (String) result.get(ApiConfig.messageKey);
                // Success saves login type 4, clears fast login and enters the app. Any other
                // status except sessionExpiredCode shows the message first, and every failure then
                // opens the login screen with the code and message.
                if (errorCode == 0) {
                    LoginPrefs.getInstance().setLoginType(4);
                    LoginPrefs.getInstance().setFastLogin(false);
                    enterHelper.launch(this, roomId, this.customUrl);
                    return;
                } else if (errorCode != ApiConfig.sessionExpiredCode) {
                    Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                }
                goToLogin(errorCode, message);
                break;
            case 1000:
                errorCode = (Integer) result.get(ApiConfig.statusCodeKey);
                message = (String) result.get(ApiConfig.messageKey);
                // Same success and failure handling as the startup branch, but the toast comes
                // from Utils.showToast.
                if (errorCode == 0) {
                    enterHelper.launch(this, roomId, this.customUrl);
                    return;
                }else if (errorCode != ApiConfig.sessionExpiredCode) {
                    Utils.showToast(message);
                }
                goToLogin(errorCode, message);
                break;
            case 1003:
                errorCode = (Integer) result.get(ApiConfig.statusCodeKey);
                message = (String) result.get(ApiConfig.messageKey);
                // Success here is checked against ApiConfig.channelFlag, not 0. The signed-in user
                // id and app version are added to the history only if that pair is not already
                // recorded, and then the app is entered.
                if (errorCode == ApiConfig.channelFlag) {
                    UserInfo user = PrefsUtils.loadLoginInfo(LoadingActivity.this);
                    String account = String.valueOf(user.getUserId());
                    if (!userManager.isHistoryUser(account, AppInfo.getInstance().getVersionName()))
                        userManager.addHistoryUser(account, AppInfo.getInstance().getVersionName());
                    enterHelper.launch(this, roomId, this.customUrl);
                    return;
                } else if (errorCode != ApiConfig.sessionExpiredCode) {
                    Utils.showToast(message);
                }
                goToLogin(errorCode, message);
                break;
        }


    }

}
