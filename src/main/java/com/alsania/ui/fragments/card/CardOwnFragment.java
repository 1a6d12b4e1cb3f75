/*
 * Shows a user card, either for the logged-in user or, outside a tab, for another user id: it
 * loads profile, props and achievement data, fills the header and function rows, and routes taps
 * to other screens. Data arrives by three paths: ServiceTask jobs whose results come back through
 * onTaskResult keyed by action id, HttpRequest callbacks for props and achievements, and EventBus
 * events or broadcasts that trigger refreshes. Screens opened for a result report back through
 * onActivityResult, where the request code decides which loads run again. initViews has to run
 * first, because it creates the views and the achievement holder that later callbacks write into.
 */
package com.alsania.ui.fragments.card;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.callback.FileCallback;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.WardPropsBean;
import com.alsania.domain.UserCardResponse;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserMedalResponse;
import com.alsania.domain.UserPageInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.image.UserCardAchievementHolder;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.permission.PermissionHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.show.event.CardEvent;
import com.alsania.show.event.RecallEvent;
import com.alsania.ui.AnchorCoverActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.activity.card.AlbumActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.utils.EmojiUtils;
import com.alsania.utils.H5Launcher;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.utils.Debouncer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Uses state inherited from CardBaseFragment without declaring it, such as pageInfo, userId,
 * currentUser, titleStyle, activity, context, handler and the header and nav views; one onClick
 * serves both the card rows and the avatar dialog buttons.
 */
public class CardOwnFragment extends CardBaseFragment implements View.OnClickListener {
    // Fields
    private boolean firstLoad = true;
    /**
     * Unread message badge; it stays null until initViews runs, which is why refreshData checks it
     * first.
     */
    private TextView msgNumberView;
    /**
     * Set while a 1004 user-info request is outstanding, so requestUserInfo sends at most one at a
     * time; onTaskResult clears it on a null result as well as on any non-null one.
     */
    private boolean userInfoLoading;
    /**
     * Starts true and is overwritten by the clothes key in applyFunctionVisibility; initViews and
     * reloadAfterEdit call loadClothes only while it is true.
     */
    private boolean clothesEnabled = true;

    // My card sections
    private RelativeLayout medalRow;
    private RelativeLayout clothRow;
    private RelativeLayout carRow;
    private RelativeLayout photoRow;
    private RelativeLayout petsRow;
    /**
     * Opens MessageActivity when tapped; its visibility follows the messages key in
     * applyFunctionVisibility.
     */
    private RelativeLayout rightMsgRow;

    // Shall props data
    private ArrayList<WardPropsBean> wardProps;
    /**
     * These medal lists, together with the level URLs, counts and status fields below, are filled
     * by handleShallData and passed as they are to CardMedalMoreActivity when the medal row is
     * tapped; before the first successful response they stay null or zero.
     */
    private ArrayList<MedalListBean> userMedals;
    private ArrayList<MedalListBean> anchorMedals;
    /**
     * Passed as the list extra to MotoringMoreActivity when the vehicle H5 page is not configured.
     */
    private ArrayList<PropShallBean> vehicleProps;
    /**
     * Phone number from the latest successful 1004 result; a non-empty value is also written into
     * the saved login info.
     */
    private String mobile;
    /**
     * Handed to the achievement holder together with wardProps and luckNumberProps in a single
     * bindManagerGuardLuck call.
     */
    private ArrayList<PropShallBean> manageRooms;
    private ArrayList<PropShallBean> luckNumberProps;
    private int anchorMedalNum;
    private int userMedalNum;
    private String anchorLevelUrl;
    private String userLevelUrl;
    private int userMedalStatus;
    /**
     * Read from a 1004 result only when that result carries a user page, and passed to
     * ProfileActivity as v_url.
     */
    private String vUrl;

    // Functions layout
    private LinearLayout functionsLayout;
    /**
     * Created in initViews before applyFunctionVisibility, which configures it, and before the
     * requests whose callbacks bind data into it.
     */
    private UserCardAchievementHolder achievementHolder;
    /**
     * Avatar action sheet built by showCardDialog; the btn_one, btn_two and btn_cancel branches of
     * onClick dismiss it, and showCardDialog assigns it before wiring those buttons.
     */
    private Dialog dialog;
    /**
     * Created lazily by whichever permission request runs first and reused after that;
     * onRequestPermissionsResult passes results to it.
     */
    private PermissionHelper permissionHelper;
    /**
     * Compressed image from the gallery or camera path, which uploadAvatar reads.
     */
    private File photoFile;
    /**
     * The file most recently sent with a 20112 upload; after a successful result, onTaskResult
     * shows this local file as the circular avatar.
     */
    private File uploadingFile;
    /**
     * Last state passed to updateAnchorStatus, 0 until then; with real-name verification on,
     * isAnchorVerified requires it to equal 2.
     */
    private int authStatus;
    /**
     * Becomes true when an ANCHOR_AUTHENTICATION_STATUS event arrives; until then, with real-name
     * on and identifyStatus 1, taps on the state row are ignored.
     */
    private boolean anchorAuthDone;

    /**
     * Either of the two registered actions re-reads the unread count through refreshData; it is
     * registered in initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltezo.ui.notification_num_action".equals(intent.getAction())) {
                refreshData();
            } else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                refreshData();
            }
        }
    };

    /**
     * Stores the arguments under the keys id, tab and isTab; this class does not read any of them
     * itself.
     */
    public static CardOwnFragment newInstance(int id, int tab, boolean isTab) {
        CardOwnFragment fragment = new CardOwnFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("tab", tab);
        bundle.putBoolean("isTab", isTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshData() {
        // Broadcasts, recall events and onResume can all arrive before initViews has found the
        // badge view.
        if (msgNumberView == null) {
            return;
        }
        // A null count text hides the badge, and any returned text is shown.
        String countText = AppMessageManager.getInstance().getUnreadCountText();
        if (countText != null) {
            msgNumberView.setText(countText);
            msgNumberView.setVisibility(View.VISIBLE);
        } else {
            msgNumberView.setVisibility(View.GONE);
        }
    }

    // ====================================================================
    // Task result handling
    // ====================================================================

    @Override
    public void onTaskResult(Object... params) {
        // Handles results of ServiceTask jobs queued with activity.addTask; params[0] is the
        // action id given to the job by requestUserInfo (1004), requestUserDetail (20016) or an
        // avatar upload (20112), and params[1] is the result map or null.
        Utils.dismissProgressDialog((Context) null);
        int actionId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];

        // A null 1004 result also clears the user-info loading flag, so a later requestUserInfo
        // call can send again.
        if (result == null) {
            if (actionId == 1004) {
                userInfoLoading = false;
            }
            Utils.dismissProgressDialog(getActivity());
            return;
        }

        // Both keys are read before the switch; a non-null result has to carry an Integer status,
        // because unboxing a missing value would throw.
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String message = (String) result.get(ApiConfig.messageKey);

        switch (actionId) {
            case 1004 -> {
                // Cleared before the status check, so a failed response also allows a new request.
                userInfoLoading = false;
                if (statusCode == ApiConfig.channelFlag) {
                    UserPageInfo freshPage = (UserPageInfo) result.get("user");
                    titleStyle = (Integer) result.get("vip_status");
                    mobile = (String) result.get("mobile");
                    // Only a non-empty phone number changes the stored login info, which is
                    // loaded, updated and saved back.
                    if ((mobile != null && !TextUtils.isEmpty(mobile))) {
                        UserInfo loginInfo = PrefsUtils.loadLoginInfo(context);
                        loginInfo.setPhone(mobile);
                        PrefsUtils.saveLoginInfo(context, loginInfo);
                    }
                    // Any non-zero vip_status tints the title, while zero leaves its current
                    // color.
                    if (titleStyle != 0) {
                        navTitle.setTextColor(Color.parseColor("#ffbb44"));
                    }
                    if (freshPage != null) {
                        // The nickname, location, avatar and full location already held locally
                        // are copied onto the fresh page before it replaces pageInfo, so those
                        // four fields keep their current values across reloads.
                        if (pageInfo != null) {
                            freshPage.setNickname(pageInfo.getNickname());
                            freshPage.setLocation(pageInfo.getLocationText());
                            freshPage.setAvatar(pageInfo.getAvatar());
                            freshPage.setLocationFullStr(pageInfo.getLocationFullText());
                        }
                        pageInfo = freshPage;
                        vUrl = (String) result.get("v_url");
                        // refreshUserInfo reads pageInfo, so it runs only after the assignment
                        // above.
                        refreshUserInfo();
                        navTitle.setText(pageInfo.getTitle());
                    }
                    // The 20016 detail request follows any successful 1004, even one without a
                    // user page; because it is sent here, it always starts after pageInfo has been
                    // updated, and its handler binds pageInfo into the holder.
                    requestUserDetail();
                } else {
                    Utils.showToast(message);
                }
            }
            case 20016 -> {
                // A failed detail request is silent, unlike 1004 and 20112, which both show the
                // server message.
                if (statusCode == ApiConfig.channelFlag) {
                    JSONObject data = (JSONObject) result.get("data");
                    achievementHolder.bindUserInfo(pageInfo, data, userId);
                }
            }
            case 20112 -> {
                // A success with no recorded upload file also takes the else branch and shows the
                // server message.
                if (statusCode == ApiConfig.channelFlag && uploadingFile != null) {
                    ImageLoaderHelper.loadImageCircle(context, uploadingFile.getAbsolutePath(), avatarIcon);
                } else {
                    Utils.showToast(message);
                }
            }
        }

        Utils.dismissProgressDialog(getActivity());
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_card_own, null);
    }

    @Override
    protected void initViews() {
        bindViews();

        functionsLayout = (LinearLayout) findViewById(R.id.ll_own_functions);
        msgNumberView = (TextView) findViewById(R.id.tv_msg_number);
        medalRow = (RelativeLayout) findViewById(R.id.rl_medal);
        clothRow = (RelativeLayout) findViewById(R.id.rl_cloth);
        carRow = (RelativeLayout) findViewById(R.id.rl_car);
        photoRow = (RelativeLayout) findViewById(R.id.rl_photo);
        petsRow = (RelativeLayout) findViewById(R.id.rl_pets);
        rightMsgRow = (RelativeLayout) findViewById(R.id.rl_right_msg);

        // The holder has to exist before applyFunctionVisibility calls its setShow methods and
        // before the requests below bind data into it.
        achievementHolder = new UserCardAchievementHolder(activity, functionsLayout, true, currentUser, userId);
        applyFunctionVisibility();
        achievementHolder.bindClickListeners(this);

        registerNotificationReceiver();

        // Viewing someone else's card outside a tab hides the title and every nav-right and
        // message control; a tab page, or the logged-in user's own id, shows them with the current
        // nickname as title. For example, isTabPage false and userId 7 while logged in as 9 takes
        // the first branch.
        if (!isTabPage && userId != PrefsUtils.loadLoginInfo(requireContext()).getUserId()) {
            navTitle.setText("");
            navRight.setVisibility(View.GONE);
            navRightRed.setVisibility(View.GONE);
            navRightMsg.setVisibility(View.GONE);
            navRightRedMsg.setVisibility(View.GONE);
            msgNumberView.setVisibility(View.GONE);
        } else {
            navTitle.setText(currentUser.getNickname());
            navRight.setVisibility(View.VISIBLE);
            navRightRed.setVisibility(View.VISIBLE);
            navRightMsg.setVisibility(View.VISIBLE);
            navRightRedMsg.setVisibility(View.VISIBLE);
        }

        // The left nav shows settings icons on the tab page and close icons everywhere else.
        if (isTabPage) {
            navLeft.setBackgroundResource(R.drawable.user_card_navi_setting_white);
            navLeftRed.setBackgroundResource(R.drawable.user_card_navi_setting);
        } else {
            navLeft.setBackgroundResource(R.drawable.icon_white_close);
            navLeftRed.setBackgroundResource(R.drawable.icon_black_close);
        }

        setTransparentStatusBar();
        setViewAlpha(titleBar, 0);

        setClickListeners();
        // The four loads are sent one after another without waiting; user info later chains
        // requestUserDetail from onTaskResult.
        requestUserInfo();
        requestShallProps();
        requestAchievement();
        // Uses the clothes switch that applyFunctionVisibility set a few lines above.
        if (clothesEnabled) {
            loadClothes();
        }
    }

    // ====================================================================
    // Data refresh
    // ====================================================================

    public void reloadAfterEdit() {
        // Re-reads the logged-in user from preferences and points userId at that user, so after
        // this call the card and its holder show the logged-in account even if another id was
        // shown before.
        currentUser = PrefsUtils.loadLoginInfo(context);
        userId = currentUser.getUserId();
        achievementHolder.setUser(currentUser, userId);

        // The same four loads as initViews; requestUserInfo does nothing if a 1004 request is
        // still outstanding.
        requestUserInfo();
        requestShallProps();
        requestAchievement();
        if (clothesEnabled) {
            loadClothes();
        }

        // The title bar is updated on every call except the first, while firstLoad is still true.
        if (!firstLoad) {
            updateTitleBar(false);
        }
        firstLoad = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(RecallEvent event) {
        // Only recalled messages change the unread count, so only they refresh the badge.
        switch (event.getAction()) {
            case RECALLED_MESSAGE:
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新用户基本信息
     */

    public void refreshUserInfo() {
        // Nothing can be shown until a 1004 result has set pageInfo.
        if (pageInfo == null) {
            return;
        }
        // Applies the last known auth state again so the state row matches the new pageInfo.
        updateAnchorStatus(authStatus);
        nicknameText.setText(pageInfo.getTitle());
        idText.setText("ID:  " + pageInfo.getUserId());
        ImageLoaderHelper.loadImageRoundedSized(context, pageInfo.getImageUrl(),
                R.drawable.icon_avator_backet_user_header, R.drawable.icon_avator_backet_user_header, avatarIcon);
        followNumber.setText(formatCount(pageInfo.getFollowings()));
        fansNumber.setText(formatCount(pageInfo.getFollowers()));
        supportNumber.setText(formatCount(pageInfo.getPraiseNum()));
        // Gender 1 picks the male icon; every other value, 0 included, picks the female icon.
        if (pageInfo.getGender() == 1) {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_man));
        } else {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_woman));
        }
        // The intro text goes through emoji replacement before it is shown.
        shuoshuoText.setText(EmojiUtils.getInstance().replaceEmoji(pageInfo.getIntro()));
    }

    // ====================================================================
    // Activity result handling
    // ====================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the screens this fragment opens: 333 from the gallery permission
        // callback, 444 from the camera one, 222 from the clothes page, 666 from the profile or
        // real-name page, and 777 from the medal or vehicle pages.
        if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            Uri selectedUri = data.getData();
            // A missing URI shows a failure message and uploads nothing.
            if (selectedUri == null) {
                Utils.showToast(R.string.network_get_photo_fail);
                return;
            }
            String filePath = ImageFileUtils.getPath(selectedUri, getBaseActivity());
            // The picked path is compressed first, and the upload starts from the callback once
            // the compressed file is ready.
            Utils.compressImage(getBaseActivity(), filePath, new FileCallback() {
                @Override
                public void onFileReady(File imageFile) {
                    photoFile = imageFile;
                    uploadAvatar();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 444) {
            // The camera result is read from ImageFileUtils.cameraFile and compressed and uploaded
            // the same way as a gallery pick.
            Utils.compressImage(activity, ImageFileUtils.cameraFile, new FileCallback() {
                @Override
                public void onFileReady(File toBeUpload) {
                    photoFile = toBeUpload;
                    uploadAvatar();
                }
            });
        } else if (requestCode == 111) {
            // Code 111 does not check resultCode; it compresses the croptemp file under the
            // storage path and uploads it directly, and any exception is printed without reaching
            // the caller.
            try {
                File imagePath = ImageFileUtils.compressImage(context, Utils.getStoragePath() + "/myPhoto/croptemp", -1);

                HashMap<Object, Object> body = new HashMap<>();
                body.put("imagePath", imagePath.getPath());
                body.put("uid", currentUser.getUserId());
                uploadingFile = imagePath;
                ServiceTask task = new ServiceTask(20112, body);
                activity.addTask(task, context, handler);
                Utils.showProgressDialog(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Visitor logins skip the detail reload.
                if (!LoginPrefs.isVisitorLogin()) {
                    requestUserDetail();
                }
            }
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            loadClothes();
        } else if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // Profile edits and the real-name page both return 666, which reloads all card data
            // for the logged-in user.
            reloadAfterEdit();
        } else if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            // Both props and achievements are fetched again after the medal or vehicle screens
            // close with RESULT_OK.
            requestShallProps();
            requestAchievement();
        }
    }

    // ====================================================================
    // Click handling
    // ====================================================================

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.rl_user_card_state -> {
                // If acquire on debouncer key 0 returns true, handling of this tap stops here.
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                if (pageInfo == null) {
                    return;
                }
                // With real-name verification on, a user whose identifyStatus is 1 has to wait for
                // the ANCHOR_AUTHENTICATION_STATUS event before the row reacts.
                if (isRealNameEnabled()) {
                    if (pageInfo.getIdentifyStatus() == 1 && !anchorAuthDone) {
                        return;
                    }
                }
                // These checks are skipped only when this is a CardActivity and a push stream is
                // already running, which goes straight to showPushingDialog. A verified user with
                // isMobileShow 1, pushStatus 0 and appLiveStatus 0 also ends at showPushingDialog.
                if (!(activity instanceof CardActivity) || !BaseActivity.isPushStreamActivityRunning()) {
                    // Unverified users are sent to the real-name page when that feature is on, and
                    // otherwise see the server tip message; an empty tip shows nothing.
                    if (!isAnchorVerified()) {
                        if (isRealNameEnabled()) {
                            openRealNameAuth(1);
                        } else {
                            if (TextUtils.isEmpty(pageInfo.getTipMessage())) {
                                return;
                            }
                            new AlertDialog.Builder(activity).setTitle(R.string.prompt)
                                    .setMessage(pageInfo.getTipMessage())
                                    .setPositiveButton(R.string.positive, CardOwnFragment::onTipConfirmed)
                                    .create().show();
                        }
                        return;
                    }

                    // Any value other than 1 blocks going live from the phone and shows a preset
                    // notice.
                    if (pageInfo.getIsMobileShow() != 1) {
                        new AlertDialog.Builder(activity).setTitle(R.string.prompt)
                                .setMessage("您不能进入自己的房间，请登录PC端进行表演哦！")
                                .setPositiveButton(R.string.positive, CardOwnFragment::onSelfRoomConfirmed)
                                .create().show();
                        return;
                    }

                    // An active push or app-live status requests camera and audio permission and
                    // then opens the show for the room.
                    if (pageInfo.getPushStatus() == 1 || pageInfo.getAppLiveStatus() == 1) {
                        requestLiveStream();
                        return;
                    }
                }
                showPushingDialog();
            }
            // Opens the profile; for the logged-in user's own card it starts for result 666, so
            // returning with RESULT_OK runs reloadAfterEdit.
            case R.id.iv_nav_right, R.id.iv_nav_right_red -> {
                if (pageInfo == null) {
                    return;
                }
                Intent profileIntent = new Intent(context, ProfileActivity.class);
                Bundle profileBundle = new Bundle();
                profileBundle.putInt("id", userId);
                profileBundle.putInt("vip_status", titleStyle);
                profileBundle.putString("v_url", vUrl);
                profileBundle.putSerializable("pageInfo", pageInfo);
                profileIntent.putExtras(profileBundle);
                if (userId == currentUser.getUserId()) {
                    activity.startActivityForResult(profileIntent, 666);
                } else {
                    startActivity(profileIntent);
                }
            }
            case R.id.iv_avator_icon -> {
                if (pageInfo == null) {
                    return;
                }
                // Opens the avatar action sheet, whose buttons come back to the btn_one, btn_two
                // and btn_cancel branches below.
                showCardDialog();
            }
            case R.id.btn_one -> {
                // Camera option; the permission request starts before the sheet is dismissed.
                requestCameraPermission();
                dialog.dismiss();
            }
            case R.id.btn_two -> {
                // Gallery option, handled the same way as the camera option.
                requestGalleryPermission();
                dialog.dismiss();
            }
            case R.id.btn_cancel -> dialog.dismiss();
            case R.id.rl_right_msg ->
                activity.startActivity(new Intent(context, MessageActivity.class));
            case R.id.rl_achievement_cover_photo -> {
                intent = new Intent(activity, AnchorCoverActivity.class);
                startActivity(intent);
            }
            case R.id.rl_achievement_show_time -> {
                H5Launcher.launch(activity, getString(R.string.user_anchor_show_period),
                        ResourceConfig.getConstantString("h5.personal.tongji"), 0);
            }
            case R.id.rl_achievement_money ->
                RechargeLauncher.openRecharge(activity);
            case R.id.rl_achievement_anchor_authentication ->
                openRealNameAuth(1);
            // Without pageInfo the tap is ignored, because isAnchor is read from it; the medal
            // screen reports back with 777.
            case R.id.rl_medal -> {
                if (pageInfo != null) {
                    intent = new Intent(context, CardMedalMoreActivity.class);
                    Bundle medalBundle = new Bundle();
                    medalBundle.putSerializable("user_list", userMedals);
                    medalBundle.putSerializable("anchor_list", anchorMedals);
                    medalBundle.putInt("usermedal_totalstatus", userMedalStatus);
                    medalBundle.putInt("id", userId);
                    medalBundle.putBoolean("isAnchor", pageInfo.getIsAnchor() > 0);
                    medalBundle.putInt("mType", 1);
                    medalBundle.putString("user_level_url", userLevelUrl);
                    medalBundle.putInt("user_medal_num", userMedalNum);
                    medalBundle.putString("anchor_level_url", anchorLevelUrl);
                    medalBundle.putInt("anchor_medal_num", anchorMedalNum);
                    intent.putExtras(medalBundle);
                    activity.startActivityForResult(intent, 777);
                }
            }
            case R.id.rl_cloth -> {
                intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", "时装");
                intent.putExtra("displayTitle", false);
                String clothUrl = ResourceConfig.getPersonalClothesH5Url();
                // If no clothes URL is configured, the tap does nothing.
                if (!TextUtils.isEmpty(clothUrl)) {
                    // The uid is appended with & when the URL already has a query and with ?
                    // otherwise: for userId 42, a base of page gives page?uid=42, and page?a=1
                    // gives page?a=1&uid=42.
                    intent.putExtra("url",
                            Utils.buildWebUrl(clothUrl.contains("?") ? clothUrl + "&uid=" + userId : clothUrl + "?uid=" + userId));
                    activity.startActivityForResult(intent, 222);
                }
            }
            case R.id.rl_car -> {
                // Opens either the configured H5 page or the native MotoringMoreActivity with the
                // cached vehicleProps; both start for result 777.
                if (ResourceConfig.isUserProfileVehicleH5()) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "座驾");
                    String carUrl = ResourceConfig.getVehicleH5Url(true);
                    if (!TextUtils.isEmpty(carUrl)) {
                        intent.putExtra("url", Utils.buildWebUrl(
                                carUrl.contains("?") ? carUrl + "&uid=" + userId : carUrl + "?uid=" + userId));
                        intent.putExtra("displayTitle", false);
                        activity.startActivityForResult(intent, 777);
                    }
                } else {
                    intent = new Intent(context, MotoringMoreActivity.class);
                    Bundle vehicleBundle = new Bundle();
                    vehicleBundle.putSerializable("list", vehicleProps);
                    vehicleBundle.putInt("id", userId);
                    intent.putExtras(vehicleBundle);
                    activity.startActivityForResult(intent, 777);
                }
            }
            case R.id.rl_photo -> {
                intent = new Intent(context, AlbumActivity.class);
                // The album is opened for the card's userId, which may differ from the logged-in
                // user, and starts without a result code.
                intent.putExtra("id", userId);
                activity.startActivity(intent);
            }
            case R.id.rl_pets -> {
                intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", "宠物");
                intent.putExtra("displayTitle", false);
                String petsUrl = ResourceConfig.getPersonalPetsH5Url();
                if (!TextUtils.isEmpty(petsUrl)) {
                    // The click is tracked only when a pets URL is configured, just before the
                    // page opens.
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Pet")
                            .withPage("Me")
                            .withAction("Pet")
                            .withType(EventType.Click)
                            .build());
                    // Uses the same uid-appending rule as the clothes and vehicle pages.
                    petsUrl = petsUrl.contains("?") ? petsUrl + "&uid=" + userId : petsUrl + "?uid=" + userId;
                    intent.putExtra("url", Utils.buildWebUrl(petsUrl));
                    activity.startActivity(intent);
                }
            }
        }
    }

    // ====================================================================
    // Lifecycle
    // ====================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both Subscribe handlers receive events
        // from creation until destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationReceiver != null) {
            // Matches the registerNotificationReceiver call made in initViews.
            context.unregisterReceiver(notificationReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardEvent event) {
        // REPLACE_ANCHOR_AUTHENTICATION opens the real-name page with callFrom 11;
        // ANCHOR_AUTHENTICATION_STATUS expects args[0] to be an Integer auth state and also
        // unlocks taps on the state row; REFRESH_CARD_DATA reloads as after an edit.
        switch (event.action) {
            case REPLACE_ANCHOR_AUTHENTICATION:
                openRealNameAuth(2);
                break;
            case ANCHOR_AUTHENTICATION_STATUS:
                anchorAuthDone = true;
                updateAnchorStatus((Integer) event.args[0]);
                break;
            case REFRESH_CARD_DATA:
                reloadAfterEdit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the helper that the permission request methods created; its return value
        // is not used here.
        if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the unread badge each time the fragment resumes.
        refreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pageInfo is saved under the same pageInfo key that the profile bundle uses.
        if (pageInfo != null) {
            outState.putSerializable("pageInfo", pageInfo);
        }
    }

    /**
     * Wires only the nav-right icons, avatar, state row and card rows; the achievement holder's
     * rows are wired through bindClickListeners, and the dialog buttons in showCardDialog.
     */
    private void setClickListeners() {
        navRight.setOnClickListener(this);
        navRightRed.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        medalRow.setOnClickListener(this);
        clothRow.setOnClickListener(this);
        carRow.setOnClickListener(this);
        photoRow.setOnClickListener(this);
        petsRow.setOnClickListener(this);
        rightMsgRow.setOnClickListener(this);
    }

    /**
     * Listens for two broadcast actions, both of which lead to refreshData.
     */
    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltezo.ui.notification_num_action");
        filter.addAction("com.teltezo.receive_openfiremsg");
        context.registerReceiver(notificationReceiver, filter);
    }

    private void requestUserInfo() {
        // Ignores the call while a 1004 request is outstanding; onTaskResult clears the flag.
        if (userInfoLoading) {
            return;
        }
        userInfoLoading = true;
        HashMap<Object, Object> body = new HashMap<>();
        // fuid is the card's userId, which can differ from the logged-in user.
        body.put("fuid", userId);
        activity.addTask(new ServiceTask(1004, body), context, handler);
    }

    /**
     * Sent by onTaskResult after a successful 1004 and by the 555 result path; case 20016 binds
     * its result into the achievement holder.
     */
    private void requestUserDetail() {
        HashMap<Object, Object> body = new HashMap<>();
        body.put("fuid", userId);
        activity.addTask(new ServiceTask(20016, body), context, handler);
    }

    /**
     * Fetches medals, guards, vehicles, lucky numbers and managed rooms for userId in one request;
     * executeOnMain passes the response map to handleShallData.
     */
    private void requestShallProps() {
        RequestParams params = new RequestParams();
        params.addParam("anchor_uid", userId);
        params.addParam("type", 2);
        params.addParam("startindex", 0);
        params.addParam("recordnum", 20);

        String url = HttpRequest.transform("serv_getprop_shall.php", 0);
        UserMedalResponse userMedalResponse = new UserMedalResponse();
        HttpRequest request2 = new HttpRequest(url, params, userMedalResponse, getBaseActivity());
        request2.executeOnMain(new OnRequestFinishListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(HttpRequest request2, Object response) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                handleShallData(result);
            }
        });
    }

    private void requestAchievement() {
        RequestParams params = new RequestParams();
        // The path is built from userId, so userId 42 gives v2/users/42/achievement, which is
        // transformed with a second argument of 1, where the props URL uses 0.
        String url = HttpRequest.transform(String.format("v2/users/%d/achievement", Integer.valueOf(userId)), 1);
        UserCardResponse userCardResponse = new UserCardResponse();
        HttpRequest request2 = new HttpRequest(url, params, userCardResponse, getBaseActivity());
        request2.executeGet(new OnRequestFinishListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(HttpRequest request2, Object response) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                // A null response, a failure status or a missing achievement entry leaves the
                // achievement area unchanged.
                if (result == null) {
                    return;
                }
                if (((Integer) result.get(ApiConfig.statusCodeKey)).intValue() == ApiConfig.channelFlag
                        && result.containsKey("UserCardAchievementInfo")) {
                    UserCardAchievementInfo achievement = (UserCardAchievementInfo) result.get("UserCardAchievementInfo");
                    achievementHolder.bindAchievement(achievement);
                }
            }
        });
    }

    /**
     * Applies a props response: on success every cached field below is replaced and the holder is
     * bound again; on failure the server message is shown; a null map is ignored. The integer
     * entries are unboxed, so a success response has to carry ward_switch, usermedal_totalstatus,
     * anchor_medal_num and user_medal_num.
     */
    @SuppressWarnings("unchecked")
    private void handleShallData(HashMap<Object, Object> result) {
        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            if (statusCode == ApiConfig.channelFlag) {
                applyWardSwitch((Integer) result.get("ward_switch"));
                anchorMedals = (ArrayList<MedalListBean>) result.get("anchor_medal");
                userMedals = (ArrayList<MedalListBean>) result.get("user_medal");
                wardProps = (ArrayList<WardPropsBean>) result.get("wardPropsBean");
                vehicleProps = (ArrayList<PropShallBean>) result.get("vehiclePropsBean");
                luckNumberProps = (ArrayList<PropShallBean>) result.get("luckNumberPropsBean");
                manageRooms = (ArrayList<PropShallBean>) result.get("manageRoomsBean");
                anchorLevelUrl = (String) result.get("anchor_level_url");
                userMedalStatus = (Integer) result.get("usermedal_totalstatus");
                userLevelUrl = (String) result.get("user_level_url");
                anchorMedalNum = (Integer) result.get("anchor_medal_num");
                userMedalNum = (Integer) result.get("user_medal_num");
                achievementHolder.bindManagerGuardLuck(manageRooms, wardProps, luckNumberProps);
            } else {
                Utils.showToast(message);
            }
        }
    }

    private void applyWardSwitch(int value) {
        // Stores the ward switch value in preferences rather than in this fragment.
        PrefsUtils.setCardSwitch(value);
    }

    /**
     * Records the state for isAnchorVerified and, once pageInfo and the state row both exist,
     * restyles the row; the final if/else picks between the to-push-stream style without an image
     * and the live style with the live image.
     */
    private void updateAnchorStatus(int authState) {
        authStatus = authState;
        if (pageInfo != null && stateLayout != null) {
            stateText.setTextColor(activity.getResources().getColor(R.color.WhiteColor));
            if ((BaseActivity) getActivity() instanceof CardActivity
                    && BaseActivity.isPushStreamActivityRunning()) {
                stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_live);
                stateLayout.setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.card_live);
                stateText.setText("直播中");
            }
            // With real-name on, identifyStatus 1 and authStatus 2 make the user verified, so
            // pushStatus 0 and appLiveStatus 0 apply the live style; authStatus 1 would apply the
            // to-push-stream style instead.
            if (!isAnchorVerified() || pageInfo.getPushStatus() == 1 || pageInfo.getAppLiveStatus() == 1) {
                stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_to_push_stream);
                stateImage.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                stateText.setText("我要开播");
            } else {
                stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_live);
                stateLayout.setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.card_live);
                stateText.setText("直播中");
            }
        }
    }

    private boolean isRealNameEnabled() {
        // Reads the realNameId.enabled constant; only the value 1 turns the real-name flow on.
        return ResourceConfig.getConstantInt("realNameId.enabled") == 1;
    }

    private boolean isAnchorVerified() {
        // Reads pageInfo without a null check, so callers check it first. identifyStatus has to be
        // 1, and then authStatus has to be 2 when real-name is on, or identifyType has to be 1
        // when it is off.
        return pageInfo.getIdentifyStatus() == 1
                && (isRealNameEnabled() ? authStatus == 2 : pageInfo.getIdentifyType() == 1);
    }

    private void openRealNameAuth(int type) {
        Intent intent = new Intent();
        intent.putExtra("displayTitle", false);
        intent.putExtra("lightMode", true);
        intent.putExtra("is_mobile_show", pageInfo.getIsMobileShow());
        String url = "";
        int callFrom = 1;
        // Both types open the same configured page and differ only in callFrom, 1 for type 1 and
        // 11 for type 2; the page starts for result 666, which leads to reloadAfterEdit.
        if (type == 1) {
            url = "h5.personal.realNameId";
            callFrom = 1;
        } else if (type == 2) {
            url = "h5.personal.realNameId";
            callFrom = 11;
        }
        H5Launcher.launchForResult(activity, getString(R.string.user_anchor_authentication),
                ResourceConfig.getConstantString(url), callFrom, intent, 666);
    }

    private void showPushingDialog() {
        // An informational dialog whose positive button only closes it.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt)
                .setMessage(getString(R.string.dialog_text_is_pushing))
                .setPositiveButton(R.string.positive, CardOwnFragment::onPushingConfirmed)
                .create().show();
    }

    private void uploadAvatar() {
        try {
            // With no file there is no upload and no progress dialog.
            if (photoFile != null) {
                HashMap<Object, Object> body = new HashMap<>();
                body.put("imagePath", photoFile.getPath());
                body.put("uid", currentUser.getUserId());
                // Remembered so that a successful 20112 result can show the local file.
                uploadingFile = photoFile;
                ServiceTask task = new ServiceTask(20112, body);
                activity.addTask(task, context, handler);
                Utils.showProgressDialog(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows or hides card items according to the configured item keys and switches
    private void applyFunctionVisibility() {
        // Keys and switches are two comma-separated lists paired by index, so the switch list
        // needs an entry for every key. For example, keys messages,vehicles with switches 1,0 show
        // the message row and hide the vehicle row. If either list is empty, nothing changes.
        String keysString = ResourceConfig.getPersonalItemsKeys();
        String enabledString = ResourceConfig.getPersonalItemsEnabled();
        if (TextUtils.isEmpty(keysString) || TextUtils.isEmpty(enabledString)) {
            return;
        }
        String[] keys = keysString.split(",");
        String[] enabled = enabledString.split(",");
        for (int i = 0; i < keys.length; ++i) {
            int fieldType = -1;
            // Unknown keys keep fieldType -1 and match no case below, so they are skipped.
            switch (keys[i]) {
                case "messages":
                    fieldType = 0;
                    break;
                case "armies":
                    fieldType = 1;
                    break;
                case "anchorlevels":
                    fieldType = 2;
                    break;
                case "userlevels":
                    fieldType = 3;
                    break;
                case "medals":
                    fieldType = 4;
                    break;
                case "vehicles":
                    fieldType = 5;
                    break;
                case "guards":
                    fieldType = 6;
                    break;
                case "clothes":
                    fieldType = 7;
                    break;
                case "vips":
                    fieldType = 8;
                    break;
                case "roommanager":
                    fieldType = 9;
                    break;
                case "coins":
                    fieldType = 10;
                    break;
                case "flowers":
                    fieldType = 11;
                    break;
                case "photoes":
                    fieldType = 12;
                    break;
            }
            switch (fieldType) {
                case 0:
                    // For the rows set here, only the exact string 1 counts as enabled.
                    rightMsgRow.setVisibility("1".equals(enabled[i]) ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    achievementHolder.setShowArmy(enabled[i]);
                    break;
                case 2:
                    achievementHolder.setShowStar(enabled[i]);
                    break;
                case 3:
                    achievementHolder.setShowWealth(enabled[i]);
                    break;
                case 4:
                    achievementHolder.setShowMedal(enabled[i]);
                    break;
                case 5:
                    carRow.setVisibility("1".equals(enabled[i]) ? View.VISIBLE : View.GONE);
                    break;
                case 6:
                    achievementHolder.setShowGuard(enabled[i]);
                    break;
                case 7:
                    // This also decides whether initViews and reloadAfterEdit load clothes.
                    clothesEnabled = "1".equals(enabled[i]);
                    clothLayout.setVisibility(clothesEnabled ? View.VISIBLE : View.GONE);
                    achievementHolder.setShowCloth(enabled[i]);
                    break;
                case 8:
                    achievementHolder.setShowVip(enabled[i]);
                    break;
                case 9:
                    achievementHolder.setShowManager(enabled[i]);
                    break;
                case 10:
                    achievementHolder.setShowMoney(enabled[i]);
                    break;
                case 11:
                    achievementHolder.setShowFlower(enabled[i]);
                    break;
                // The "photoes" key drives the photo row.
                case 12:
                    photoRow.setVisibility("1".equals(enabled[i]) ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    /**
     * These positive-button handlers have empty bodies, so pressing the button only closes its
     * dialog.
     */
    private static void onTipConfirmed(DialogInterface dialog, int which) {
    }

    private static void onSelfRoomConfirmed(DialogInterface dialog, int which) {
    }

    private static void onPushingConfirmed(DialogInterface dialog, int which) {
    }

    private void showCardDialog() {
        // Each call builds a new dialog and replaces the stored reference.
        dialog = new Dialog(activity, R.style.dialog);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.card_dialog, null);
        Button btnOne = (Button) dialogLayout.findViewById(R.id.btn_one);
        Button btnTwo = (Button) dialogLayout.findViewById(R.id.btn_two);
        Button btnThree = (Button) dialogLayout.findViewById(R.id.btn_three);
        // The third option and its divider are hidden, leaving camera, gallery and cancel;
        // btnThree still gets the listener but cannot be tapped while it is gone.
        dialogLayout.findViewById(R.id.line_three_top).setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        dialog.setContentView(dialogLayout);
        // Full-width sheet anchored at the bottom that can be closed by touching outside it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void requestGalleryPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        // Gallery access asks only for storage write permission through the activity-level
        // request, then opens the album with code 333 for onActivityResult.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Utils.openPhotoAlbum(activity, 333);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionDeniedHandler(getActivity()).handle(permission);
                    }
                });
    }

    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        // Camera access needs both camera and storage permission; once granted, the camera starts
        // with code 444.
        permissionHelper.requestPermissionsInFragment(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Utils.startCamera(getBaseActivity(), 444);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionDeniedHandler(getActivity()).handle(permission);
                    }
                });
    }

    private void requestLiveStream() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        // Going live needs camera and audio permission, then a further availability check of each
        // with its own message, before the show opens for the room id in pageInfo.
        permissionHelper.requestPermissionsInFragment(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!permissionHelper.isCameraAvailable()) {
                            Utils.showToast("您的相机不可用，请检查相机是否被禁用");
                            return;
                        }
                        if (!permissionHelper.isRecordAudioAvailable()) {
                            Utils.showToast("您未开启录音权限，请先开启后再试！");
                            return;
                        }
                        new ActivityLauncher(activity).launchShow(pageInfo.getRoomId());
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionDeniedHandler(getActivity()).handle(permission);
                    }
                });
    }

}
