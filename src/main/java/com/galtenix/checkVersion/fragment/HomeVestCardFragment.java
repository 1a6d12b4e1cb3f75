/*
 * Shows a user's profile card: the signed-in user's own card with account actions, or a read-only
 * card for another user. onCreate compares the "id" argument with the saved login to set isSelf.
 * initViews binds the rows and hides the own-account rows for other users. Two service requests
 * (1004 for profile, 20016 for wealth level) are sent through the host activity, and their replies
 * come back on messageHandler to handleResponse. handleResponse fills the views and keeps
 * vipStatus, vUrl, userInfo, grade and shortScore for later clicks. onScroll fades the title bar
 * as the content scrolls.
 */
package com.galtenix.checkVersion.fragment;

import android.app.AlertDialog;
import com.alsania.service.ServiceHelper;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.provider.GiftProvider;
import com.alsania.service.ServiceTask;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.ColorUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.RapidLogoutDialog;
import com.alsania.analytics.Tracker;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.alsania.view.ScrollListenerView;
import com.jumei.ui.R;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeVestCardFragment extends BaseFragment implements View.OnClickListener, ScrollListenerView.OnScrollListener {
    private View titleBar;
    private TextView navTitle;
    private View navLeft;
    private View cardDivider;
    private ScrollListenerView scrollView;
    private View basicInfoRow;
    private ImageView avatar;
    private TextView nickname;
    private View chargeRow;
    private TextView chargeText;
    private View messageRow;
    private View wealthRow;
    private TextView totalWealth;
    private TextView currentWealth;
    private TextView upgradeWealthValue;
    private View bindPhoneRow;
    private TextView phoneState;
    private View clearCacheRow;
    private View changePasswordRow;
    private View feedbackRow;
    private View privateArticlesRow;
    private View aboutRow;
    private View logoutButton;
    private View statusBar;
    private BaseActivity activity;
    private Context context;
    private ImageLoader imageLoader;
    private UserInfo accountInfo;
    private int userId;
    private boolean isSelf; // 查看的自己
    private View topBg;
    private boolean isUserInfoLoading;
    private boolean isWealthLoading;
    /**
     * Set from the 1004 reply; unboxed into the profile bundle when the basic info row is clicked.
     */
    private Integer vipStatus;
    private String vUrl;
    private UserPageInfo userInfo;
    private View lowerContent;
    private ImageView currentWealthLevel;
    private ImageView nextWealthLevel;
    /**
     * Clamped to 0..1 by onScroll and read by updateStatusBarColor; 1 means the basic info row
     * sits a full title height below the title, 0 means it has reached the title.
     */
    private float scrollFraction;
    /**
     * Server grade minus one, taken from the last 20016 reply and sent to the wealth level page.
     */
    private int grade;
    /**
     * Points still needed for the next wealth level, from the last 20016 reply.
     */
    private int shortScore;

    /**
     * Stores the user id under "id"; onCreate reads it back and compares it with the logged-in
     * user id to decide isSelf.
     */
    public static HomeVestCardFragment newInstance(int id) {
        HomeVestCardFragment fragment = new HomeVestCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inserts a comma every three digits, counting from the right, by reversing the digits,
     * cutting them into chunks of three and reversing back. For 1234567 the reversed "7654321" has
     * length 7, so count is 3; the loops build "765,432,1", and reversing gives "1,234,567".
     */
    private String formatThousands(int num) {
        String str = "";
        String strNum = String.valueOf(num);
        if (TextUtils.isEmpty(strNum)) {
            return null;
        }

        strNum = new StringBuffer(strNum).reverse().toString();
        int strLen = strNum.length();
        int count;

        // count is the number of three-digit groups, rounded up, so a last partial group still
        // gets its own chunk.
        if (strLen % 3 == 0) {
            count = strLen / 3;
        } else {
            count = strLen / 3 + 1;
        }

        // Numbers with fewer than three characters skip grouping and are only reversed twice, so
        // 12 comes back as "12".
        if (strNum.length() >= 3) {

            for (int i = 0; i < count - 1; i++) {
                str = str + strNum.substring(i * 3, i * 3 + 3) + ",";
            }

            // Runs exactly once and appends the last group, which may hold fewer than three
            // characters, without a trailing comma.
            for (int j = count - 1; j < count; j++) {
                str = str + strNum.substring(j * 3, strNum.length());
            }
            strNum = str;
        }

        return new StringBuffer(strNum).reverse().toString();
    }

    /**
     * The loading flag stops a second profile request while one is in flight; handleResponse
     * clears it only when a non-null result for order 1004 arrives.
     */
    private void requestUserInfo() {
        if (!isUserInfoLoading) {
            isUserInfoLoading = true;
            HashMap<Object, Object> userInfoParams = new HashMap<Object, Object>();
            userInfoParams.put("fuid", userId);
            // The reply is posted to messageHandler, which passes it to handleResponse with 1004
            // as the order.
            activity.addTask(new ServiceTask(1004, userInfoParams), context, messageHandler);
        }
    }

    /**
     * Same guard as requestUserInfo, using its own flag, so the profile and wealth requests can
     * run at the same time but neither is duplicated.
     */
    private void requestWealthInfo() {
        if (!isWealthLoading) {
            isWealthLoading = true;
            HashMap<Object, Object> wealthParams = new HashMap<Object, Object>();
            wealthParams.put("fuid", userId);
            activity.addTask(new ServiceTask(20016, wealthParams), context, messageHandler);
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onScroll(ScrollListenerView view, int l, int t, int oldl, int oldt) {
        int[] ints1 = new int[2];
        navTitle.getLocationOnScreen(ints1);
        int[] ints2 = new int[2];
        basicInfoRow.getLocationOnScreen(ints2);
        int titleHigh = DensityUtils.dp2px(54.0f);
        // The gap is measured in units of the 54dp title height. A gap of 27dp gives 0.5, and any
        // gap of 54dp or more is clamped to 1.
        scrollFraction = (ints2[1] - ints1[1]) * 1.0f / titleHigh;
        if (scrollFraction < 0) {
            scrollFraction = 0;
        } else if (scrollFraction > 1) {
            scrollFraction = 1;
        }
        // Alpha is (1 - fraction) * 255: fully transparent at fraction 1, opaque white at 0, and
        // about 127 at 0.5.
        titleBar.setBackgroundColor(Color.argb((int) ((1 - scrollFraction) * 0xff), 0xff, 0xff, 0xff));
        navTitle.setTextColor(ColorUtils.blendColor(Color.WHITE, Color.BLACK, 1 - scrollFraction));

        updateStatusBarColor();

        // The divider shows only once the row is within half a title height of the title.
        cardDivider.setVisibility(scrollFraction <= 0.5 ? View.VISIBLE : View.GONE);
    }

    /**
     * msgParams[0] is the request order and msgParams[1] is the result map; the third value from
     * the handler is not read. The progress dialog is dismissed and ServiceHelper.onTaskFinished
     * is called whatever the outcome, even when the result is null.
     */
    public void handleResponse(Object... msgParams) {
        Utils.dismissProgressDialog(null);
        int order = (Integer) msgParams[0];
        HashMap<?, ?> result = (HashMap<?, ?>) msgParams[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String reason = (String) result.get(ApiConfig.messageKey);
            switch (order) {
                case 1004:
                    isUserInfoLoading = false;
                    // Both branches compare against ApiConfig.channelFlag as the success code; on
                    // failure the profile branch shows the server message, but the wealth branch
                    // shows nothing.
                    if (statusCode == ApiConfig.channelFlag) {
                        vipStatus = (Integer) result.get("vip_status");
                        vUrl = (String) result.get("v_url");
                        userInfo = (UserPageInfo) result.get("user");
                        // A mobile value shorter than 11 characters, or empty, counts as unbound.
                        // For example "1380013" sets bind status 0. The result is saved so the
                        // bind phone row and onResume read the same state.
                        if (result.containsKey("mobile")) {
                            String phone = (String) result.get("mobile");
                            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                                accountInfo.setBindStatus(0);
                            } else {
                                accountInfo.setBindStatus(1);
                            }
                            accountInfo.setPhone(phone);
                            PrefsUtils.saveLoginInfo(getActivity(), accountInfo);
                        }
                        // The stored userInfo is set even when null, so a later profile click
                        // passes whatever this reply held.
                        if (userInfo == null) {
                            Utils.showToast(context, R.string.get_pageinfo_err);
                        } else {
                            imageLoader.displayImage(userInfo.getAvatar(), avatar,
                                    R.drawable.rank_item_head_icon_default, new ScaledImageListener(avatar));
                            nickname.setText(userInfo.getNickname());
                            chargeText.setText("乐币余额:  " + userInfo.getMoney());
                        }
                    } else {
                        Utils.showToast(context, reason);
                    }
                    break;
                case 20016:
                    isWealthLoading = false;
                    if (statusCode == ApiConfig.channelFlag) {
                        JSONObject dataObj = (JSONObject) result.get("data");
                        if (dataObj != null) {
                            JSONObject wealthObj = dataObj.optJSONObject("wealth_info");
                            if (wealthObj != null) {
                                int levelZeroScore = wealthObj.optInt("score");
                                int nextLevelScore = wealthObj.optInt("score_up");
                                int shortScore = wealthObj.optInt("short_score");
                                String formatShortScore = formatThousands(shortScore);
                                // The level kept here is one lower than the server grade, and the
                                // value is used only in the wealth page query.
                                grade = wealthObj.optInt("grade") - 1;
                                // The local shortScore shadows the field, so the field is written
                                // through the qualified this.
                                HomeVestCardFragment.this.shortScore = shortScore;
                                imageLoader.displayImage(wealthObj.optString("image"), currentWealthLevel);
                                imageLoader.displayImage(wealthObj.optString("next_image"), nextWealthLevel);
                                // The next level icon is dimmed to show it has not been reached
                                // yet.
                                nextWealthLevel.setAlpha(0.5f);
                                if (!TextUtils.isEmpty(formatShortScore)) {
                                    upgradeWealthValue.setText("还差" + formatShortScore + "乐钻");
                                }
                                // The bar width is the share of the current level already earned.
                                // With score 1000, score_up 5000 and short_score 1000, the total
                                // is 4000 and the current score is 3000, so the bar is 75% of
                                // totalWealth's current width. When the current score is zero or
                                // below, as when short_score covers the whole span, the bar is
                                // hidden.
                                int totalScore = nextLevelScore - levelZeroScore;
                                int currentScore = totalScore - shortScore;
                                if (currentScore <= 0) {
                                    currentWealth.setVisibility(View.GONE);
                                } else {
                                    currentWealth.setVisibility(View.VISIBLE);
                                    currentWealth.getLayoutParams().width = (int) ((float) currentScore / totalScore * totalWealth.getWidth());
                                }
                            }
                        }
                    }
                    break;
            }
        }
        ServiceHelper.onTaskFinished(getActivity());
    }

    @Override
    public View createView() {
        // Inflated without a parent, so layout params from a container are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.home_vest_card_layout, null);
        return view;
    }

    @Override
    protected void initViews() {
        statusBar = findViewById(R.id.v_status_bar);
        // The placeholder view is sized to the status bar height so the content starts below the
        // system bar.
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.transparent, true);

        // title nav
        titleBar = findViewById(R.id.ll_title_bar);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navLeft = findViewById(R.id.tv_nav_left);
        cardDivider = findViewById(R.id.card_divider_line);
        // Starts hidden; onScroll shows it once the title bar becomes mostly opaque.
        cardDivider.setVisibility(View.GONE);

        scrollView = (ScrollListenerView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this);

        topBg = findViewById(R.id.view_top_bg);
        ViewGroup.LayoutParams layoutParams = topBg.getLayoutParams();
        // The header image keeps a 679:750 height-to-width ratio plus the status bar. On a
        // 1080px-wide screen that is 977px plus the status bar height.
        layoutParams.height = (Utils.getScreenWidth() * 679 / 750) + StatusBarUtils.getStatusBarHeight();

        lowerContent = findViewById(R.id.ll_lower_content);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) lowerContent.getLayoutParams();
        // Pushes the scrolling content below the title bar and status bar that sit over it.
        layoutParams1.topMargin = (int) (getResources().getDimension(R.dimen.titlebar_high) + StatusBarUtils.getStatusBarHeight());

        // 基本信息
        basicInfoRow = findViewById(R.id.rl_basic_info);
        basicInfoRow.setOnClickListener(this);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        nickname = (TextView) findViewById(R.id.tv_nickname);
        // 乐币余额
        chargeRow = findViewById(R.id.rl_charge);
        chargeText = (TextView) findViewById(R.id.tv_charge);
        chargeRow.setOnClickListener(this);
        // 系统消息
        messageRow = findViewById(R.id.rl_message);
        messageRow.setOnClickListener(this);
        // 财富等级
        wealthRow = findViewById(R.id.ll_wealth);
        currentWealthLevel = (ImageView) findViewById(R.id.iv_current_wealth_level);
        totalWealth = (TextView) findViewById(R.id.tv_wealth_total);
        currentWealth = (TextView) findViewById(R.id.tv_wealth_current);
        upgradeWealthValue = (TextView) findViewById(R.id.tv_upgrade_wealth_value);
        nextWealthLevel = (ImageView) findViewById(R.id.iv_next_wealth_level);
        wealthRow.setOnClickListener(this);

        // 绑定手机
        bindPhoneRow = findViewById(R.id.rl_bind_phone);
        bindPhoneRow.setOnClickListener(this);
        phoneState = (TextView) findViewById(R.id.tv_phone_state);
        // 清除缓存
        clearCacheRow = findViewById(R.id.rl_clear_cache);
        clearCacheRow.setOnClickListener(this);
        // 修改密码
        changePasswordRow = findViewById(R.id.rl_change_password);
        changePasswordRow.setOnClickListener(this);
        // 意见反馈
        feedbackRow = findViewById(R.id.rl_feedback);
        feedbackRow.setOnClickListener(this);
        // 隐私设置
        privateArticlesRow = findViewById(R.id.rl_private_articles);
        privateArticlesRow.setOnClickListener(this);
        // 关于
        aboutRow = findViewById(R.id.rl_about);
        aboutRow.setOnClickListener(this);
        // 退出登录
        logoutButton = findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(this);

        // For another user's card, the title becomes "TA", a back button appears, the profile row
        // is no longer clickable, and the charge, message, account management and logout rows are
        // hidden. Data is loaded here once, while the own card loads in onResume instead.
        if (!isSelf) {
            navTitle.setText("TA");
            navLeft.setVisibility(View.VISIBLE);
            navLeft.setOnClickListener(this);
            basicInfoRow.setOnClickListener(null);
            findViewById(R.id.view_basic_info_arrow).setVisibility(View.GONE);

            chargeRow.setVisibility(View.GONE);
            findViewById(R.id.view_charge_divider).setVisibility(View.GONE);
            messageRow.setVisibility(View.GONE);
            findViewById(R.id.view_message_divider).setVisibility(View.GONE);

            findViewById(R.id.ll_own_card_management_actions).setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);

            requestUserInfo();
            requestWealthInfo();
        }
    }

    /**
     * Called from onScroll after scrollFraction changes; it does nothing until initViews has set
     * statusBar.
     */
    public void updateStatusBarColor() {
        if (statusBar != null) {
            if (scrollFraction <= 0.5) {
                StatusBarUtils.setStatusBarColor(getActivity(), statusBar,
                        R.color.transparent, true);
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), statusBar,
                        R.color.transparent, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that only open a page set intent and fall through to the single startActivity at
        // the end. The clear cache, feedback and change password cases return early because they
        // start their own activity or none.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_wealth:
                intent = new Intent(activity, HtmlDisplayActivity.class);
                intent.putExtra("title", getResources().getString(R.string.user_achieve_title_wealth));
                // The page gets the stored grade, the points still needed and a 1 or 0 self flag
                // as query values.
                int addFlag = isSelf ? 1 : 0;
                intent.putExtra("url", String.format("https://www.liveshow.example/sresource/html/level/moneyLevel.html?grade=%d&count=%d&self=%d",
                        grade, shortScore, addFlag));
                break;
            case R.id.tv_logout:
                new AlertDialog.Builder(activity).setTitle("退出登录")
                        .setMessage("退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout request is sent with no handler, so no reply is
                                // processed here. The local gift data is then cleared, and a
                                // broadcast limited to this app's own package carries skip_to_page
                                // 1.
                                activity.addTask(
                                        new ServiceTask(10128, new HashMap<>()),
                                        context, null);
                                GiftProvider.getInstance().clear();
                                Intent intent = new Intent();
                                intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
                                intent.putExtra("skip_to_page", 1);
                                intent.setPackage(Tracker.getPackageInfo(getContext()).packageName);
                                activity.sendBroadcast(intent);
                            }
                        }).show();
                break;
            case R.id.tv_nav_left:
                activity.finish();
                break;
            case R.id.rl_charge:
                intent = new Intent();
                intent.setClass(getActivity().getBaseContext(), HomeVestActivity.class);
                intent.putExtra("to", 2);
                break;
            case R.id.rl_basic_info:
                intent = new Intent();
                intent.setClass(context, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                // Uses vipStatus, vUrl and userInfo from the latest 1004 reply; this row is only
                // clickable on the own card.
                bundle.putInt("vip_status", vipStatus);
                bundle.putString("v_url", vUrl);
                bundle.putSerializable("pageInfo", userInfo);
                intent.putExtras(bundle);
                break;
            case R.id.rl_message:
                intent = new Intent();
                intent.setClass(getActivity().getBaseContext(), MessageActivity.class);
                break;
            case R.id.rl_bind_phone:
                intent = new Intent(context, BindPhoneActivity.class);
                // Reads the bind status that handleResponse saved from the mobile field.
                if (PrefsUtils.loadLoginInfo(context).getBindStatus() == 1) {
                    intent.putExtra("bindPhoneStatus", 1);
                } else {
                    intent.putExtra("bindPhoneStatus", 0);
                }
                break;
            case R.id.rl_clear_cache:
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("正在清除缓存...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Cache clearing runs off the main thread; the toast is posted back to the UI
                // thread because a toast must be shown there.
                new Thread() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance(activity).clearDiscCache(activity);
                        ImageFileUtils.clearCacheDir();
                        ImageFileUtils.clearTempDir();
                        progressDialog.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(context, "清除图片缓存成功");
                            }
                        });
                    }
                }.start();
                return;
            case R.id.rl_feedback:
                // The web feedback page is used only when the config switch is 1 and a URL is set;
                // otherwise the native advice screen opens with type 1.
                int feedbackSwitchOn = ResourceConfig.getConfigInt("constants", "key",
                        "h5.user.feedback.enabled", "value");
                String feedbackUrl = ResourceConfig.getConfigString("constants", "key",
                        "h5.user.feedback", "value");
                Intent feedbackIntent = new Intent();
                if (feedbackSwitchOn == 1 && !TextUtils.isEmpty(feedbackUrl)) {
                    feedbackIntent.setClass(context, HtmlDisplayActivity.class);
                    feedbackIntent.putExtra("type", 2);
                    feedbackIntent.putExtra("url", feedbackUrl);
                    feedbackIntent.putExtra("displayTitle", false);
                } else {
                    feedbackIntent.putExtra("type", 1);
                    feedbackIntent.setClass(context, AdviceActivity.class);
                }
                startActivity(feedbackIntent);
                return;
            case R.id.rl_change_password:
                // Login type 1 shows a dialog in place of any password screen. Otherwise
                // fast-login accounts go to the identify flow with fastLogin set, and the rest go
                // to the normal change password screen.
                if (PrefsUtils.loadLoginInfo(context.getApplicationContext()).getLoginType() == 1) {
                    RapidLogoutDialog dialog = new RapidLogoutDialog(getActivity(), R.style.dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                    return;
                }
                Intent pIntent = new Intent();
                if (LoginPrefs.getInstance().getFastLogin()) {
                    pIntent.setClass(context, FindPassGetIdentifyActivity.class);
                    pIntent.putExtra("fastLogin", true);
                } else {
                    pIntent.setClass(context, ChangePasswordActivity.class);
                }
                startActivity(pIntent);
                return;
            case R.id.rl_private_articles:
                intent = new Intent(activity, PrivacySetActivity.class);
                break;
            case R.id.rl_about:
                intent = new Intent(context, AboutActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate, so they are ready for any view setup the base
        // class does. isSelf is only ever set to true here, from the argument id matching the
        // saved login.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        accountInfo = PrefsUtils.loadLoginInfo(context);
        userId = getArguments().getInt("id");
        if (userId == accountInfo.getUserId()) {
            isSelf = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The own card reloads the saved login on each resume, so changes made on the bind phone
        // or profile screens show up. It also refreshes both requests, which the loading flags
        // keep from being duplicated. phoneState must already be bound by initViews.
        if (isSelf) {
            accountInfo = PrefsUtils.loadLoginInfo(context);
            userId = accountInfo.getUserId();
            if (accountInfo.getBindStatus() == 1) {
                phoneState.setText(accountInfo.getPhone());
                phoneState.setTextColor(getResources().getColor(
                        R.color.home_vest_card_common_color));
            } else {
                phoneState.setText(R.string.not_bind);
                phoneState.setTextColor(Color.RED);
            }
            requestUserInfo();
            requestWealthInfo();
        }
        super.onResume();
    }


    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment. Every message
     * goes to handleResponse with what as the order and obj as the result map.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null)
                return;
            switch (msg.what) {
                default:
                    handleResponse(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };

}
