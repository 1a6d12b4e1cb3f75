/*
 * Drives a settings screen in which each row of a shared row layout shows either a switch or an
 * arrow; initViews binds the switches to stored preferences and sends every navigation row to one
 * click listener that opens other screens, clears caches or offers an update. At setup it posts
 * task 10032, and the result comes back through the handler into handleTaskResult, which fills the
 * version fields that the update click later reads. Dark mode works the other way: the click asks
 * DarkModeManager to switch, and this code flips the switch itself only when an EventBus event
 * reaches getMessage. onCreate must run first, because it sets the activity, context and manager
 * that every later method uses. onResume refreshes the account labels each time the screen comes
 * back.
 */
package com.alsania.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.UserInfo;
import com.alsania.gift.DarkModeManager;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.provider.GiftProvider;
import com.alsania.service.ServiceTask;
import com.alsania.service.UpdateService;
import com.alsania.show.utils.download.PreloadManager;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.helper.JuvenileMode;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.view.RapidLogoutDialog;
import com.alsania.view.SlipButton;
import com.alsania.utils.ConfirmDialogHelper;
import com.alsania.utils.Debouncer;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment {
    /**
     * Host activity, cast from getActivity in onCreate; used to enqueue service tasks, build
     * dialogs and post work from background threads back to the UI thread.
     */
    private BaseActivity activity;
    /**
     * Application context taken from the host in onCreate; used for inflating, toasts, intents and
     * loading preferences.
     */
    private Context context;
    ImageLoader imageLoader;
    /**
     * Logged-in user, loaded in initViews and reloaded in every onResume; its id keys the gift
     * effect preference and is sent with the version request.
     */
    private UserInfo userInfo;

    private SlipButton messageSoundSwitch;// 消息提示
    private SlipButton giftEffectSwitch;// 礼物特效
    private SlipButton earpieceSwitch;// 听筒模式

    private TextView loginNameText;

    private TextView bindPhoneText;

    private TextView notificationNumText;

    private LoginPrefs userPrefs;

    /**
     * These four fields are set only by a successful task 10032 response; until one arrives
     * hasNewVersion stays false, so an update click shows the already-newest toast.
     */
    private boolean hasNewVersion;
    private String currentVersion;
    private String latestVersion;
    private String downloadUrl;
    private SettingClickListener clickListener;

    private LinearLayout contentLayout;
    private View modificationPasswordItem;
    private LoginPrefs accountPrefs;

    /**
     * Receives service task results: what carries the task id and obj the result map, and both are
     * forwarded to handleTaskResult.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null, so a result that arrives after destruction is
            // dropped instead of touching released views.
            if (handler == null) {
                return;
            }
            int taskId = msg.what;
            handleTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };

    private Button logoutButton;
    private SlipButton darkModeSwitch;
    private TextView juvenileStatusText;

    private TextView versionText;
    private DarkModeManager darkModeManager;

    /**
     * params[0] is the boxed task id and params[1] the result map; any further values are ignored.
     * The progress dialog is dismissed whatever the outcome, and a null map ends the handling
     * there. The map must hold an Integer under the status key, because that value is unboxed
     * directly.
     */
    private void handleTaskResult(Object... params) {
        Utils.dismissProgressDialog(null);
        int taskId = ((Integer) params[0]).intValue();
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (null != result) {
            int status = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (taskId) {
                case 10031:
                    // Status 0 means success; on any other status this task shows the server
                    // message, while task 10032 ignores the failure without a message.
                    if (status == 0) {
                        String isNewAndroid = (String) result.get("is_new_android");
                        Utils.handleForceUpdate(activity, isNewAndroid, true);
                    } else {
                        Utils.showToast(context, message);
                    }
                    break;
                case 10032:
                    if (status == 0) {
                        JSONObject data = (JSONObject) result.get("data");
                        if (null != data) {
                            currentVersion = data.optString("currentVersion");
                            latestVersion = data.optString("latestVersion");
                            downloadUrl = data.optString("downloadUrl");
                            hasNewVersion = data.optBoolean("needUpdate");
                            // Example: currentVersion "3.2.1" gives the prefix "当前版本:" (5 chars,
                            // gray span 0..5) followed by "3.2.1(可升级)", so the red span covers
                            // 5..15 and the whole version plus its upgrade marker is highlighted.
                            if (hasNewVersion) {
                                SpannableStringBuilder builder = new SpannableStringBuilder("当前版本:");
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0,
                                        "当前版本:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(currentVersion + "(可升级)");
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4c46")),
                                        "当前版本:".length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                versionText.setText(builder);
                            } else {
                                // Without an update the whole label is a single gray color with no
                                // spans.
                                versionText.setTextColor(Color.parseColor("#666666"));
                                versionText.setText("当前版本:" + currentVersion);
                            }
                            // The label is revealed only once a response with a data object
                            // arrives; on a failure it stays as the layout set it.
                            versionText.setVisibility(View.VISIBLE);
                            updateItem.setClickable(true);
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void refreshData() {
        String message = AppMessageManager.getInstance().getUnreadCountText();
        if (message == null) {
            notificationNumText.setVisibility(View.GONE);
        }else{
            notificationNumText.setVisibility(View.VISIBLE);
            notificationNumText.setText(message);
        }

    }

    @Override
    protected View createView() {
        // Inflates with the application context set in onCreate and no parent, so onCreate must
        // already have run.
        return LayoutInflater.from(context).inflate(R.layout.setting_content, null);
    }

    @Override
    protected void initViews() {
        userInfo = PrefsUtils.loadLoginInfo(context);
        // Read once here and used below: any value other than 0 hides the password row.
        int loginType = LoginPrefs.getInstance().getLoginType();
        imageLoader = ImageLoader.getInstance(activity);
        userPrefs = LoginPrefs.getInstance();
        accountPrefs = LoginPrefs.getInstance();
        contentLayout = (LinearLayout) findViewById(R.id.ll_setting_content);
        View telephoneItem = findViewById(R.id.telephone);
        View giftEffectItem = findViewById(R.id.setting_gift_effect);
        View openDarkModeItem = findViewById(R.id.open_dark_mode);
        View messageReminderItem = findViewById(R.id.setting_message_reminder);
        View deleteImageItem = findViewById(R.id.setting_delete_image);
        View deleteMediaItem = findViewById(R.id.setting_delete_media);

        View loginNameItem = findViewById(R.id.setting_login_name);
        View blacklistItem = findViewById(R.id.setting_black_name);
        View bindPhoneItem = findViewById(R.id.setting_bind_phone);
        modificationPasswordItem = findViewById(R.id.setting_modification_password);
        View ideaBackItem = findViewById(R.id.setting_idea_back);
        updateItem = findViewById(R.id.setting_soft_update);
        View clauseItem = findViewById(R.id.setting_clause);
        View aboutItem = findViewById(R.id.setting_about);
        View netDetectionItem = findViewById(R.id.setting_network_diagnosis);
        // 隐藏网络诊断项
        netDetectionItem.setVisibility(View.GONE);
        View juvenileModeItem = findViewById(R.id.setting_juvenile_mode);
        View privacySetItem = findViewById(R.id.setting_privacy_set);

        // 听筒模式
        telephoneItem.setVisibility(View.GONE);
        // Every row uses the same layout, so each row is set to show either the slip button
        // (toggle rows) or the arrow area (navigation rows). The earpiece row itself is hidden,
        // yet its switch is still bound to its preference below.
        telephoneItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        telephoneItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) telephoneItem.findViewById(R.id.tv_text)).setText("开启听筒模式");
        // 礼物特效
        giftEffectItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        giftEffectItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) giftEffectItem.findViewById(R.id.tv_text)).setText("特效开关");
        //深色模式
        openDarkModeItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        openDarkModeItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) openDarkModeItem.findViewById(R.id.tv_text)).setText("开启深色模式");
        // 消息提示
        messageReminderItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        messageReminderItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) messageReminderItem.findViewById(R.id.tv_text)).setText("消息提示音");
        // 清除图片缓存
        deleteImageItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        deleteImageItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) deleteImageItem.findViewById(R.id.tv_text)).setText("清除图片缓存");

        // 清除媒体缓存
        deleteMediaItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        deleteMediaItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) deleteMediaItem.findViewById(R.id.tv_text)).setText("清除多媒体缓存");

        //隐私设置
        privacySetItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        privacySetItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) privacySetItem.findViewById(R.id.tv_text)).setText("隐私设置");
        // 未成年人模式
        juvenileModeItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        juvenileModeItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) juvenileModeItem.findViewById(R.id.tv_text)).setText(R.string.juvenile_mode);
        // Secondary text of the row, filled with the on or off status in onResume.
        juvenileStatusText = (TextView) juvenileModeItem.findViewById(R.id.tv_setting_item_username);
        juvenileStatusText.setVisibility(View.VISIBLE);
        // When juvenile mode is disabled app-wide, both the row and its divider are hidden.
        if(!JuvenileMode.isEnabled()){
            findViewById(R.id.setting_juvenile_divider_line).setVisibility(View.GONE);
            juvenileModeItem.setVisibility(View.GONE);
        }

        // 登录名
        loginNameItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        loginNameItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) loginNameItem.findViewById(R.id.tv_text)).setText("登录名");
        // 黑名单
        blacklistItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        blacklistItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) blacklistItem.findViewById(R.id.tv_text)).setText("黑名单");
        // 绑定手机
        bindPhoneItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        bindPhoneItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) bindPhoneItem.findViewById(R.id.tv_text)).setText("绑定手机");
        // Filled in onResume with the bound phone number or a not-bound label.
        bindPhoneText = (TextView) bindPhoneItem.findViewById(R.id.tv_setting_item_username);
        bindPhoneText.setVisibility(View.VISIBLE);
        // 修改密码
        modificationPasswordItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        modificationPasswordItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) modificationPasswordItem.findViewById(R.id.tv_text)).setText(accountPrefs.getFastLogin() ? "设置密码" : "修改密码");

        // 意见反馈
        ideaBackItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        ideaBackItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) ideaBackItem.findViewById(R.id.tv_text)).setText("意见反馈");

        // 软件更新
        updateItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        updateItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        TextView updateText = (TextView) updateItem.findViewById(R.id.tv_text);
        // The version label lives in the update row's secondary text; handleTaskResult writes to
        // it once the response arrives.
        versionText = (TextView) updateItem.findViewById(R.id.tv_setting_item_username);
        updateItem.setClickable(false);
        updateText.setText("软件更新");
        // Starts the asynchronous version lookup; the fields and label are filled later through
        // the handler.
        requestVersionInfo();

        // 条款
        clauseItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        clauseItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) clauseItem.findViewById(R.id.tv_text)).setText("条款");

        // 关于
        aboutItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        aboutItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) aboutItem.findViewById(R.id.tv_text)).setText("关于");

        netDetectionItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        netDetectionItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) netDetectionItem.findViewById(R.id.tv_text)).setText("网络诊断");

        Button leftBtn = (Button) findViewById(R.id.btn_nav_left);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        title.setText("设置");

        notificationNumText = (TextView) findViewById(R.id.tv_notification_num);

        // A single instance serves the back button and every navigation row, and it dispatches on
        // the clicked view's id.
        clickListener = new SettingClickListener();
        darkModeSwitch = (SlipButton) openDarkModeItem.findViewById(R.id.slipbutton_telephone);
        darkModeSwitch.setInterceptAutoSwitch(true);
        // Initial state is the inverse of the stored light-mode flag. After that, this code
        // changes the state only in getMessage, once the manager reports a completed switch.
        darkModeSwitch.setState(!PrefsUtils.isLightMode(getContext()));
        darkModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from the debouncer for key 0 drops this click, which keeps
                // repeated taps from sending several switch requests.
                if(Debouncer.forKey(0).acquire()){
                    return;
                }
                // With no network, the request is not sent and the switch keeps its current state.
                if(!Utils.isNetworkAvailable(getContext())){
                    Utils.showToast(ShowSelfApp.getAppContext(),R.string.network_cannot_use);
                    return;
                }
                // The progress dialog opened here is closed by getMessage on either the success
                // event or the failure event.
                Utils.showProgressDialog(getContext());
                // Passes the switch's current, still unflipped state; getMessage inverts it on
                // success.
                darkModeManager.switchRsMode(darkModeSwitch.getState());
            }
        });

        messageSoundSwitch = (SlipButton) messageReminderItem.findViewById(R.id.slipbutton_telephone);
        earpieceSwitch = (SlipButton) telephoneItem.findViewById(R.id.slipbutton_telephone);
        giftEffectSwitch = (SlipButton) giftEffectItem.findViewById(R.id.slipbutton_telephone);

        // Each toggle both sets the live flag in ShowSelfApp and stores the value in LoginPrefs,
        // so the running app and the saved preference agree.
        messageSoundSwitch.setOnChangedListener(new SlipButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean enabled) {
                ShowSelfApp.setMessageSoundEnabled(enabled);
                userPrefs.setSound(enabled);
            }
        });
        // The listener is registered before the stored value is applied to the switch.
        messageSoundSwitch.setState(userPrefs.isSound());
        earpieceSwitch.setOnChangedListener(new SlipButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean enabled) {
                ShowSelfApp.setEarpieceModeEnabled(enabled);
                userPrefs.setTele(enabled);
            }
        });
        earpieceSwitch.setState(userPrefs.isTele());
        giftEffectSwitch.setOnChangedListener(new SlipButton.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean enabled) {
                ShowSelfApp.setGiftEffectEnabled(enabled);
                // The gift effect value is stored per user id, so each account keeps its own
                // setting.
                userPrefs.setGiftEffect(userInfo.getUserId(), enabled);

            }
        });
        // Reads the same per-user key that the listener writes.
        giftEffectSwitch.setState(userPrefs.isGiftEffect(userInfo.getUserId()));

        leftBtn.setOnClickListener(clickListener);
        aboutItem.setOnClickListener(clickListener);
        clauseItem.setOnClickListener(clickListener);
        netDetectionItem.setOnClickListener(clickListener);
        ideaBackItem.setOnClickListener(clickListener);
        updateItem.setOnClickListener(clickListener);
        modificationPasswordItem.setOnClickListener(clickListener);
        privacySetItem.setOnClickListener(clickListener);
        deleteImageItem.setOnClickListener(clickListener);
        deleteMediaItem.setOnClickListener(clickListener);
        blacklistItem.setOnClickListener(clickListener);
        bindPhoneItem.setOnClickListener(clickListener);
        juvenileModeItem.setOnClickListener(clickListener);
        loginNameText = (TextView) loginNameItem.findViewById(R.id.tv_setting_item_username);
        loginNameText.setVisibility(View.VISIBLE);

        // Only login type 0 keeps the password row and its divider line; every other type hides
        // both.
        if (loginType != 0) {
            findViewById(R.id.rl_setting_modification_password).setVisibility(View.GONE);
            findViewById(R.id.setting_modifcation_pw_line).setVisibility(View.GONE);
        }

        String expireTime = (String) userPrefs.getLoginInfo(1).get("expiretime");

        logoutButton = (Button) findViewById(R.id.btn_setting_logout);
        // Every logout path goes through showLogoutDialog, which picks the dialog by account type.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

    }

    /**
     * 获取软件版本信息
     */
    public void requestVersionInfo() {
        // Sends nt 2, the user id and the installed versionName as task 10032.
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("nt", 2);
        parameters.put("uid", userInfo.getUserId());
        parameters.put("version_str", Tracker.getPackageInfo(activity).versionName);
        ServiceTask serviceTask = new ServiceTask(10032, parameters);
        // Passing the handler makes the result come back to handleTaskResult; the activity also
        // serves as the task's context.
        activity.addTask(serviceTask, activity, handler);
    }

    /**
     * 显示退出对话框
     */
    public void showLogoutDialog() {
        // Accounts of type 1 get a RapidLogoutDialog in mode 1 (the password row uses mode 0); all
        // other accounts confirm through a plain dialog.
        if (PrefsUtils.loadLoginInfo(context.getApplicationContext()).getAccountType() == 1) {
            RapidLogoutDialog rapidLogoutDialog = new RapidLogoutDialog(getActivity(), 1);
            rapidLogoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rapidLogoutDialog.show();
        } else {
            new AlertDialog.Builder(activity).setTitle("退出登录")
                    .setMessage("退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                    .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the logout request with empty parameters and a null handler, so its
                    // result is never delivered back to this fragment.
                    activity.addTask(new ServiceTask(10128, new HashMap<Object, Object>()),
                            context, null);
                    // Clears the cached gift data, then announces the logout through the
                    // session-expired broadcast.
                    GiftProvider.getInstance().clear();
                    Intent intent = new Intent();
                    // Restricting the intent to this app's package keeps the broadcast inside the
                    // app; skip_to_page 1 tells the receiver where to go.
                    intent.setPackage(Tracker.getPackageInfo(getContext()).packageName);
                    intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
                    intent.putExtra("skip_to_page", 1);
                    activity.sendBroadcast(intent);
                }
            }).show();
        }
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActivity, or this cast throws. The EventBus registration made
        // here is paired with the unregister call in onDestroy.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        darkModeManager = new DarkModeManager();
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigned in initViews; the version response and the shared click listener both use it.
     */
    private View updateItem;

    /**
     * Dispatches clicks by view id; the back button finishes the host, and most rows open a
     * screen.
     */
    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    activity.finish();
                    break;
                case R.id.setting_bind_phone:
                    intent = new Intent(context, BindPhoneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_juvenile_mode:
                    intent = new Intent(activity, JuvenileStateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_privacy_set:
                    intent = new Intent(activity, PrivacySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_about:
                    intent = new Intent(context, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_clause:
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "条款");
                    intent.putExtra("currentType", 2);
                    // The terms page opens in HtmlDisplayActivity with a fixed URL, a title and
                    // currentType 2.
                    String url = "https://static.example/mobile/agreement/clause.html";
                    intent.putExtra("url", url);
                    startActivity(intent);
                    break;
                case R.id.setting_delete_image:
                    // The dialog cannot be cancelled, so it stays on screen until the worker
                    // thread has cleared the image loader's disk cache and both image directories.
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("正在清除缓存...");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance(activity).clearDiscCache(activity);
                            ImageFileUtils.clearCacheDir();
                            ImageFileUtils.clearTempDir();
                            progressDialog.dismiss();
                            // run() executes on the worker thread, so the success toast is posted
                            // back to the UI thread.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showToast(context, "清除图片缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.setting_delete_media:
                    // Same pattern as image clearing, but it empties the media cache and the
                    // preload cache.
                    final ProgressDialog progressKBDialog = new ProgressDialog(activity);
                    progressKBDialog.setMessage("正在清除缓存...");
                    progressKBDialog.setCancelable(false);
                    progressKBDialog.setCanceledOnTouchOutside(false);
                    progressKBDialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            Utils.clearMediaCache();
                            PreloadManager.clearCache();
                            progressKBDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showToast(context, "清除多媒体缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.setting_black_name:
                    intent = new Intent();
                    intent.setClass(context, BlacklistActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_idea_back:// 意见反馈
                    // Feedback opens a web page only when the config flag is 1 and the URL is
                    // non-empty; otherwise it falls back to AdviceActivity with type 1.
                    int mCanSendPictures = ResourceConfig.getConfigInt("constants", "key", "h5.user.feedback.enabled", "value");
                    String mHtmlUrl = ResourceConfig.getConfigString("constants", "key", "h5.user.feedback", "value");
                    intent = new Intent();
                    if (mCanSendPictures == 1 && !TextUtils.isEmpty(mHtmlUrl)) {
                        intent.setClass(context, HtmlDisplayActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("url", mHtmlUrl);
                        // The web page is shown without a title bar, and type 2 marks it as
                        // feedback.
                        intent.putExtra("displayTitle",false);
                    } else {
                        intent.putExtra("type", 1);
                        intent.setClass(context, AdviceActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.setting_modification_password:
                    // Type 1 accounts get the rapid dialog in mode 0 here instead of a password
                    // screen.
                    if (PrefsUtils.loadLoginInfo(context.getApplicationContext()).getAccountType() == 1) {
                        RapidLogoutDialog rapidLogoutDialog = new RapidLogoutDialog(getActivity(), 0);
                        rapidLogoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        rapidLogoutDialog.show();
                    } else {
                        intent = new Intent();
                        // Fast-login accounts have no password to change, so they go to the
                        // identify flow flagged with fastLogin; other accounts open the change
                        // screen.
                        if (accountPrefs.getFastLogin()) {
                            intent.setClass(context, FindPassGetIdentifyActivity.class);
                            intent.putExtra("fastLogin", true);
                        } else {
                            intent.setClass(context, ChangePasswordActivity.class);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.setting_soft_update:// 软件更新
                    // hasNewVersion, currentVersion, latestVersion and downloadUrl all come from
                    // the last task 10032 response; the dialog text shows both versions.
                    if (hasNewVersion) {
                        new ConfirmDialogHelper(activity, new UserActionCallback() {
                                    @Override
                                    public void userAction(boolean isRight) {
                                        // Only a true answer starts UpdateService, which receives
                                        // the app name and the download URL from the version
                                        // response, then a prompt toast is shown.
                                        if (isRight) {
                                            Tracker.getInstance().track(EventBuilder.create().withCategory("Me").withPage("Setting").withAction("Upgrade").withType(EventType.Click).build());
                                            Intent intent = new Intent(activity, UpdateService.class);
                                            intent.putExtra("Key_App_Name",
                                                    activity.getResources().getString(R.string.app_name));
                                            intent.putExtra("Key_Down_Url", downloadUrl);
                                            activity.startService(intent);
                                            Utils.showToast(R.string.download_update_package_prompt);
                                        }
                                    }
                                }, true).showDialog(null,
                                "您的版本号为" + currentVersion + ", 当前最新版本" + latestVersion, ShowSelfApp.getAppString(R.string.negative),
                                Color.parseColor("#a3a3a3"), "更新",
                                Color.parseColor("#007aff"));
                    } else {
                        Utils.showToast(R.string.already_newest_versions);
                    }
                    // This click event is tracked whether or not an update exists.
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Me").withPage("Setting").withAction("Upgrade").withType(EventType.Click).build());
                    break;

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(NamedValue value) {
        switch (value.getName()) {
            case "SETTING_FRAGMENT_REFRESH_MODE_FAIL":
                // Failure: the switch keeps its state, and the progress dialog opened on click is
                // closed before the error text is shown.
                Utils.dismissProgressDialog(getContext());
                Utils.showToast(ShowSelfApp.getAppContext(),(String)value.getValue());
                break;
            case "SETTING_FRAGMENT_REFRESH_DARK_MODE_STATE":
                // Success: flips the switch to match the mode the manager applied, then closes the
                // dialog; a null or empty message ends handling with no toast.
                darkModeSwitch.setState(!darkModeSwitch.getState());
                Utils.dismissProgressDialog(getContext());
                String dMsg = (String)value.getValue();
                if(StringUtils.isEmpty(dMsg)){
                    return ;
                }
                Utils.showToast(ShowSelfApp.getAppContext(),dMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads the user on every return, so changes made in other screens (bound phone,
        // juvenile mode) show up here.
        super.onResume();
        contentLayout.setVisibility(View.VISIBLE);
        userInfo = PrefsUtils.loadLoginInfo(context);
        int loginType = userPrefs.getLoginType();
        String userPhone;
        // Bind status 1 shows the phone number in gray; any other status shows the not-bound label
        // in red.
        if (userInfo.getBindStatus() == 1) {
            bindPhoneText.setText(userInfo.getPhone());
            bindPhoneText.setTextColor(getResources().getColor(R.color.ccapl_gray));
        } else {
            bindPhoneText.setText(R.string.not_bind);
            bindPhoneText.setTextColor(Color.parseColor("#ff4b45"));
        }
        // Juvenile status 1 shows the open label in gray; any other status shows the closed label
        // in red.
        if(userInfo.getJuvenileStatus() == 1){
            juvenileStatusText.setText(R.string.juvenile_mode_open);
            juvenileStatusText.setTextColor(getResources().getColor(R.color.ccapl_gray));
        }else{
            juvenileStatusText.setText(R.string.juvenile_mode_closed);
            juvenileStatusText.setTextColor(Color.parseColor("#ff4b45"));
        }
        // Login types 5, 1 and 2 show a fixed label and type 0 shows the account name; any other
        // type leaves whatever text the label already has.
        switch (loginType) {
            case 5:
                userPhone = "微信登录";
                loginNameText.setText(userPhone);
                break;
            case 0:
                userPhone = userInfo.getAccount();
                loginNameText.setText(userPhone);
                break;
            case 1:
                userPhone = "@新浪微博";
                loginNameText.setText(userPhone);
                break;
            case 2:
                userPhone = "QQ空间";
                loginNameText.setText(userPhone);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the setup from onCreate: it stops EventBus delivery, releases the manager, and
        // nulls the handler so that late task results are dropped.
        EventBus.getDefault().unregister(this);
        darkModeManager.release();
        handler = null;
        super.onDestroy();
    }

}
