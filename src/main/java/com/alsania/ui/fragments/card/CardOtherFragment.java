/*
 * Shows another user's profile card: a header with avatar, counts, live state and a follow button,
 * above a container that holds one of three tab fragments (privilege, album, profile). initViews
 * reads which items the resource config enables, then requests the user's data as task 1004.
 * onTaskResult replaces pageInfo with that result, picks the first tab fragment to show and
 * refreshes the header and follow button. Follow and unfollow go out as task 10052, guarded by
 * followRequesting; their result shifts the shared relation value and posts a MiscEvent. Between
 * onCreate and onDestroy, a refresh broadcast re-requests the user data.
 */
package com.alsania.ui.fragments.card;

import android.app.AlertDialog;
import com.alsania.service.ServiceHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.event.MiscEvent;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.EmojiUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses fields inherited from CardBaseFragment, such as pageInfo, userId, tab, handler and the
 * header views; the methods below read and write them.
 */
public class CardOtherFragment extends CardBaseFragment implements View.OnClickListener {
    private RefreshReceiver refreshReceiver;
    private String privilegeTitle;
    private String albumTitle;
    private String profileTitle;
    private View tabPrivilege;
    private View tabAlbum;
    private View tabProfile;
    private TextView tabPrivilegeText;
    private TextView tabAlbumText;
    private TextView tabProfileText;
    private RelativeLayout bottomLayout;
    private RelativeLayout privateLetterLayout;
    private RelativeLayout followLayout2;
    private ImageView followIcon;
    private TextView followText;
    private FragmentManager fragmentManager;
    private CardOtherPrivilegeFragment privilegeFragment;
    private AlbumFragment albumFragment;
    private CardOtherDataFragment profileFragment;
    /**
     * Set by requestFollow and refreshFollowState, and flipped after an accepted 10052 result, so
     * the next tap sends the opposite action.
     */
    private int followAction = 0;// 关注行为，0表示无，1表示关注，2表示取消关注
    /**
     * Cleared on every 1004 result, including one with no result map, so a failed request does not
     * block later refreshes.
     */
    private boolean loadingUser;//是否正在请求用户信息
    private boolean followRequesting;
    private BaseFragment currentFragment;
    /**
     * Both default to true, so the album tab and the clothes area stay shown when the config lists
     * are empty or omit their key.
     */
    private boolean albumVisible = true;
    private boolean clothesVisible = true;
    /**
     * Kept in step with pageInfo.getRelation(). Values 0 and 1 show the follow label; 2 and 3
     * count as already followed.
     */
    public int relation;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the empty onEvent subscriber below lets this
        // registration succeed.
        EventBus.getDefault().register(this);
        fragmentManager = activity.getSupportFragmentManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltezo.updata");
        refreshReceiver = new RefreshReceiver();
        // The receiver is registered on the activity, so onDestroy has to unregister it.
        activity.registerReceiver(refreshReceiver, filter);
        privilegeTitle = getResources().getString(R.string.user_privilege);
        albumTitle = getResources().getString(R.string.user_tackphoto);
        profileTitle = getResources().getString(R.string.user_profile);
    }

    /**
     * 广播接收，收到广播后刷新用户数据
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltezo.updata".equals(action)) {
                // Shares the loadingUser guard, so a broadcast that arrives while a request is
                // pending is dropped, not queued.
                requestUserInfo();
            }
        }
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_card_other, null);
    }

    @Override
    protected void initViews() {
        bindViews();

        tabPrivilege = findViewById(R.id.card_tab1);
        tabAlbum = findViewById(R.id.card_tab2);
        tabProfile = findViewById(R.id.card_tab3);
        tabPrivilegeText = (TextView) tabPrivilege.findViewById(R.id.tv_user_card_tab_name);
        tabAlbumText = (TextView) tabAlbum.findViewById(R.id.tv_user_card_tab_name);
        tabProfileText = (TextView) tabProfile.findViewById(R.id.tv_user_card_tab_name);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_card_bottom);
        privateLetterLayout = (RelativeLayout) findViewById(R.id.rl_card_private_letter);
        followLayout2 = (RelativeLayout) findViewById(R.id.rl_card_follow);
        followIcon = (ImageView) findViewById(R.id.iv_card_follow);
        followText = (TextView) findViewById(R.id.tv_card_follow);

        // Must run before the album tab visibility is set and before the clothes check, because it
        // overwrites albumVisible and clothesVisible.
        loadTabVisibility();
        tabAlbum.setVisibility(albumVisible ? View.VISIBLE : View.GONE);
        tabPrivilegeText.setText(privilegeTitle);
        tabAlbumText.setText(albumTitle);
        tabProfileText.setText(profileTitle);
        navRight.setVisibility(View.GONE);
        navRightRed.setVisibility(View.GONE);

        setTransparentStatusBar();
        // The title bar starts fully transparent.
        setViewAlpha(titleBar, 0);
        bindClickListeners();
        // No tab fragment is chosen here; the choice is made when the 1004 result reaches
        // onTaskResult.
        requestUserInfo();
        if (clothesVisible) {
            loadClothes();
        }
    }

    @Override
    public void refreshData() {

    }

    private void bindClickListeners() {
        tabPrivilege.setOnClickListener(this);
        tabAlbum.setOnClickListener(this);
        tabProfile.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        privateLetterLayout.setOnClickListener(this);
        followLayout2.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
    }

    /**
     * The config gives two parallel comma lists, where the i-th flag belongs to the i-th key, and
     * only the flag "1" enables an item. For example, keys "photoes,clothes" with flags "1,0" keep
     * the album tab and hide the clothes area. Other keys are ignored, and if either list is empty
     * nothing changes.
     */
    private void loadTabVisibility() {
        String itemKeys = ResourceConfig.getPersonalItemsKeys();
        String itemEnables = ResourceConfig.getPersonalItemsEnabled();
        if (!TextUtils.isEmpty(itemKeys) && !TextUtils.isEmpty(itemEnables)) {
            String[] keys = itemKeys.split(",");
            String[] enables = itemEnables.split(",");
            for (int i = 0; i < keys.length; i++) {
                String s = keys[i];
                switch (s) {
                    case "photoes":
                        albumVisible = "1".equals(enables[i]);
                        break;
                    case "clothes":
                        clothesVisible = "1".equals(enables[i]);
                        clothLayout.setVisibility(clothesVisible ? View.VISIBLE : View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Sends the lookup for userId as task 1004; the result comes back through handler into
     * onTaskResult. A call made while a lookup is in flight does nothing.
     */
    private void requestUserInfo() {
        if (!loadingUser) {
            loadingUser = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", userId);
            ServiceTask mgr = new ServiceTask(1004, params);
            activity.addTask(mgr, context, handler);
        }
    }

    /**
     * Assumes pageInfo is non-null; it is called only after onTaskResult has assigned it. Gender 1
     * picks the man head icon, and any other value picks the woman icon.
     */
    private void refreshUserInfo() {
        updateLiveStatus();
        nicknameText.setText(pageInfo.getTitle());
        idText.setText("ID:  " + pageInfo.getUserId());
        ImageLoaderHelper.loadCircleImage(pageInfo.getImageUrl(), avatarIcon);
        followNumber.setText(formatCount(pageInfo.getFollowings()));
        fansNumber.setText(formatCount(pageInfo.getFollowers()));
        supportNumber.setText(formatCount(pageInfo.getPraiseNum()));
        sexIcon.setImageResource(pageInfo.getGender() == 1 ? R.drawable.icon_user_card_head_man : R.drawable.icon_user_card_head_woman);
        shuoshuoText.setText(EmojiUtils.getInstance().replaceEmoji(pageInfo.getIntro()));
    }

    /**
     * 更新主播状态
     */
    private void updateLiveStatus() {
        if (pageInfo == null) {
            return;
        }
        if (stateLayout == null) {
            return;
        }
        // Anchor status 2 shows the live badge; every other status shows the resting badge.
        if (pageInfo.getIsAnchor() == 1) {// 主播才显示状态
            stateLayout.setVisibility(View.VISIBLE);
            if (pageInfo.getAnchorStatus() == 2) {// 直播中
                stateImage.setImageResource(R.drawable.card_live);
                stateText.setText("直播中");
                stateText.setTextColor(activity.getResources().getColor(R.color.WhiteColor));
                stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_live);
            } else {// 未直播
                stateImage.setImageResource(R.drawable.card_rest);
                stateText.setText("休息中");
                stateText.setTextColor(activity.getResources().getColor(R.color.color_light_black));
                stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_rest);
            }
        } else {// 不是主播隐藏
            stateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the next tap's action from relation. A relation of 2 or 3 means already followed, so
     * followAction becomes 2 (unfollow); 0, 1 or any other value sets it to 1 (follow). The album
     * fragment receives the new relation first.
     */
    private void refreshFollowState() {
        if (albumFragment != null) {
            albumFragment.setRelation(relation);
        }
        if(relation == 2 || relation == 3) {
            followType = 1;
            followAction = 2;
        } else {
            followType = 2;
            followAction = 1;
        }
        updateFollowButton(pageInfo.getRelation(),pageInfo.getMutualFlag(),pageInfo.getDancerLevel());
    }

    /**
     * 显示大图
     */
    private void showBigAvatar() {
        // Passes both the normal and the big avatar URL. The dialog is hosted by the child
        // fragment manager.
        AlbumItem album = new AlbumItem();
        album.setUrl(pageInfo.getImageUrl());
        album.setBigUrl(pageInfo.getBigAvatar());
        BigAvatarFragment.newInstance(album).show(getChildFragmentManager(), "dialog");
    }

    /**
     * Only the album tab pages. The end of the page is reached when the scroll offset equals
     * content height minus view height. For example, content 2000 px tall in an 800 px view
     * triggers loadMore at exactly 1200; any other offset does nothing.
     */
    @Override
    public void onScrolled(ScrollListenerView scrollView, int result) {
        if (!(currentFragment instanceof AlbumFragment)) {
            return;
        }
        // 滑动到底部，加载相册
        if (result == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) {
            ((AlbumFragment) currentFragment).loadMore();
        }
    }

    @Override
    public void onTaskResult(Object... params) {
        // The progress dialog is dismissed for every task result before that result is inspected.
        Utils.dismissProgressDialog((Context) null);
        int taskId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> errMsg = (HashMap<String, Object>) params[1];
        if (null != errMsg) {
            int result = (Integer) errMsg.get(ApiConfig.statusCodeKey);
            String errMsgTaost = (String) errMsg.get(ApiConfig.messageKey);
            if (taskId == 1004) {
                loadingUser = false;
                // Only ApiConfig.channelFlag counts as success for the lookup; any other code just
                // shows the server message.
                if (result == ApiConfig.channelFlag) {
                    UserPageInfo user = (UserPageInfo) errMsg.get("user");
                    // A non-zero vip_status sets titleStyle and turns the nav title to the
                    // highlight colour.
                    int vlevel = (Integer) errMsg.get("vip_status");
                    titleStyle = vlevel;
                    // 设置昵称颜色
                    if (vlevel != 0)
                        navTitle.setTextColor(Color.parseColor("#ffbb44"));
                    if (null != user) {
                        // When a pageInfo already exists, its nickname, location, avatar and full
                        // location are copied onto the new object. Those four fields keep their
                        // earlier values; the rest come from the server.
                        if (pageInfo != null) {
                            user.setNickname(pageInfo.getNickname());
                            user.setLocation(pageInfo.getLocationText());
                            user.setAvatar(pageInfo.getAvatar());
                            user.setLocationFullStr(pageInfo.getLocationFullText());
                        }
                        pageInfo = user;
                        relation = pageInfo.getRelation();
                        // Tab fragments that already exist get the new object here; ones not yet
                        // created receive it through newInstance in showFragment.
                        if (privilegeFragment != null) {
                            privilegeFragment.setPageInfo(pageInfo);
                        }
                        if (profileFragment != null) {
                            profileFragment.setUserInfo(userId, pageInfo);
                        }
                        // Picks at most one tab to show. With tab 1 to 3, privilege is chosen when
                        // no privilege fragment exists and either tab is 1 or the album is off.
                        // Otherwise tab 2 picks the album if it is enabled and not yet made, and
                        // tab 3 picks the profile if it is not yet made. For example, tab 3 with
                        // the album off and no privilege fragment yields "user_privilege". With
                        // tab outside 1 to 3, gender 2 opens the album if it is enabled and not
                        // yet made; failing that, privilege opens if it is not yet made.
                        String fragmentName = null;
                        if (tab >= 1 && tab <= 3) {
                            if (albumVisible && tab != 1 || privilegeFragment != null) {
                                if (tab == 2 && albumFragment == null && albumVisible) {
                                    fragmentName = "user_tackphoto";
                                } else if (tab == 3 && profileFragment == null) {
                                    fragmentName = "user_profile";
                                }
                            } else {
                                fragmentName = "user_privilege";
                            }
                        } else if (pageInfo.getGender() == 2 && albumFragment == null && albumVisible) {
                            fragmentName = "user_tackphoto";
                        } else if (privilegeFragment == null) {
                            fragmentName = "user_privilege";
                        }
                        if (fragmentName != null) {
                            showFragment(fragmentName);
                        }
                        // The count is appended only when it is positive, so zero leaves the plain
                        // title set in initViews.
                        if (pageInfo.getPhotoNum() > 0) {
                            tabAlbumText.setText(albumTitle + "(" + pageInfo.getPhotoNum() + ")");
                        }
                        refreshUserInfo();
                        navTitle.setText(pageInfo.getTitle());
                        // Runs last because it reads the relation, mutual flag and dancer level of
                        // the object just stored.
                        refreshFollowState();
                    }
                } else {
                    Utils.showToast(errMsgTaost);
                }
            } else if (taskId == 10052) {
                // A result of -770 is handled the same as channelFlag: the relation is switched
                // and the event is posted.
                if (result == ApiConfig.channelFlag || result == -770) {
                    // Following moves relation 0 to 2 and 1 to 3. Unfollowing, below, moves 2 to 0
                    // and 3 to 1 and also sets the mutual flag to 0. Any other relation value
                    // stays as it is.
                    if (followAction == 1) { // 关注
                        followAction = 2;
                        if(relation == 1) {
                            relation = 3;
                        } else if(relation == 0) {
                            relation = 2;
                        }
                        pageInfo.setRelation(relation);
                        refreshFollowState();
                    } else if (followAction == 2) { // 取消关注
                        followAction = 1;
                        if(relation == 2) {
                            relation = 0;
                        } else if(relation == 3) {
                            relation = 1;
                        }
                        pageInfo.setRelation(relation);
                        pageInfo.setMutualFlag(0);
                        refreshFollowState();
                    }
                    // Posts the user id and the new relation for subscribers elsewhere; this fires
                    // only on the two accepted result codes.
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_FOLLOW_STATUS,
                            Integer.valueOf(pageInfo.getUserId()), Integer.valueOf(relation)));
                }
                // The server message is shown whether or not the change was accepted. The guard is
                // released either way, so another tap can go out.
                Utils.showToast(errMsgTaost);
                followRequesting = false;
            }
        } else if (taskId == 1004) {
            loadingUser = false;
        }
        // Called once for every result, whichever task it belongs to.
        ServiceHelper.onTaskFinished(getActivity());
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        String fragmentTag = null;
        switch (v.getId()) {
        case R.id.card_tab1:
            // A tap on the tab that is already selected leaves fragmentTag null, so nothing is
            // replaced.
            if (!tabPrivilege.isSelected()) {
                fragmentTag = "user_privilege";
            }
            break;
        case R.id.card_tab2:
            if (!tabAlbum.isSelected()) {
                fragmentTag = "user_tackphoto";
            }
            break;
        case R.id.card_tab3:
            if (!tabProfile.isSelected()) {
                fragmentTag = "user_profile";
            }
            break;
        case R.id.iv_avator_icon:
            if (pageInfo == null) {
                return;
            }
            showBigAvatar();
            break;
        case R.id.rl_card_follow:
            if (pageInfo == null) {
                return;
            }
            // The branch depends on pageInfo's relation: 0 or 1 sends a follow at once, while 2 or
            // 3 first asks for confirmation. The second prompt text is used only when relation is
            // 3 and the mutual flag is 2.
            if (pageInfo.getRelation() == 0 || pageInfo.getRelation() == 1) {
                // 添加关注
                requestFollow(1);
            } else {
                showUnfollowDialog(getString(relation==3&&pageInfo.getMutualFlag()==2?R.string.unfollow_alerat2:R.string.unfollow_alerat));
            }
            break;
        case R.id.rl_card_private_letter:// 私信
            if (pageInfo == null) {
                return;
            }
            // Passes the other user's id, avatar URL, relation, display title and gender to the
            // chat screen as extras.
            Intent intent = new Intent(context, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("fuid", pageInfo.getUserId());
            bundle.putString("favatar", pageInfo.getImageUrl());
            bundle.putInt("relation", pageInfo.getRelation());
            bundle.putString("fnickname", pageInfo.getTitle());
            bundle.putInt("f_gender", pageInfo.getGender());
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.rl_user_card_state:
            if (pageInfo == null) {
                return;
            }
            // Logs the click with the room id before entering that room. The return skips the tab
            // switching at the end.
            Tracker.getInstance().track(EventBuilder.create()
                    .withCategory("Me")
                    .withPage("LiveStatus")
                    .withAction("Room")
                    .withType(EventType.Click)
                    .withParam("roomId", pageInfo.getRoomId())
                    .build());
            RoomLauncher.enterPullStreamRoom(getActivity(), pageInfo.getRoomId());
            return;
        }
        if (fragmentTag != null) {
            showFragment(fragmentTag);
        }
    }

    /**
     * Highlights the tab, then looks the tag up in the activity's fragment manager and reuses any
     * fragment found there. Otherwise it creates one with the current pageInfo and stores it in
     * the matching field.
     */
    private void showFragment(String tag) {
        BaseFragment fragment = null;
        if ("user_privilege".equals(tag)) {
            selectTab(tabPrivilege);
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                privilegeFragment = CardOtherPrivilegeFragment.newInstance(userId, pageInfo);
                fragment = privilegeFragment;
            }
        } else if ("user_tackphoto".equals(tag)) {
            selectTab(tabAlbum);
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                albumFragment = AlbumFragment.newInstance(userId, pageInfo, relation);
                fragment = albumFragment;
            }
        } else if ("user_profile".equals(tag)) {
            selectTab(tabProfile);
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                profileFragment = CardOtherDataFragment.newInstance(userId, pageInfo);
                fragment = profileFragment;
            }
        }
        if (fragmentManager != null && fragment != null) {
            currentFragment = fragment; // 设置当前显示的页面fragment
            // A fragment that is already added only becomes currentFragment; no transaction is
            // made.
            if (fragment.isAdded())
                return;
            // Replaces the container content and records it on the back stack under the tag.
            // commitAllowingStateLoss keeps the call from throwing when it comes from a network
            // result after the state has been saved.
            fragmentManager.beginTransaction().replace(R.id.card_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    /**
     * Only mutual flags 0 and 1 change the button; any other flag, or a relation outside 0 to 3,
     * leaves it as it was. Relations 0 and 1 show the icon in the follow colour; 2 and 3 hide the
     * icon and use the dark text colour.
     */
    private void updateFollowButton(int relation,int mutual,int dancerLevel) {
        if (mutual == 0 || mutual == 1) {
            switch (relation) {
                case 0:
                case 1:
                    followIcon.setVisibility(View.VISIBLE);
                    followText.setText("关注");
                    followText.setTextColor(getResources().getColor(R.color.color_card_follow));
                    break;

                case 2:
                    followIcon.setVisibility(View.GONE);
                    followText.setText("已关注");
                    followText.setTextColor(getResources().getColor(R.color.color_light_black));
                    break;

                case 3:
                    followIcon.setVisibility(View.GONE);
                    followText.setText("互相关注");
                    followText.setTextColor(getResources().getColor(R.color.color_light_black));
                    break;
            }
        }
    }

    /**
     * Resets all three tabs to unselected, 15 sp and normal weight, then marks the given tab
     * selected at 18 sp and bold. The given view must contain a tv_user_card_tab_name text view.
     */
    private void selectTab(View view) {
        tabPrivilege.setSelected(false);
        tabAlbum.setSelected(false);
        tabProfile.setSelected(false);
        tabPrivilegeText.setTextSize(15);
        tabAlbumText.setTextSize(15);
        tabProfileText.setTextSize(15);
        tabPrivilegeText.setTypeface(Typeface.defaultFromStyle((Typeface.NORMAL)));
        tabAlbumText.setTypeface(Typeface.defaultFromStyle((Typeface.NORMAL)));
        tabProfileText.setTypeface(Typeface.defaultFromStyle((Typeface.NORMAL)));
        view.setSelected(true);
        TextView textView = (TextView) view.findViewById(R.id.tv_user_card_tab_name);
        textView.setTextSize(18);
        textView.setTypeface(Typeface.defaultFromStyle((Typeface.BOLD)));
    }

    /**
     * 取消关注提示对话框
     */
    private void showUnfollowDialog(String message) {
        // Only the positive button sends the unfollow request; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.prompt).setMessage(message)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestFollow(2);
                    }
                }).setNegativeButton(R.string.negative, null).create().show();
    }

    /**
     * 关注与取消关注请求
     */
    private void requestFollow(int type) {
        // followAction is stored before sending so that onTaskResult knows which way to move
        // relation. Further calls are ignored until the 10052 result arrives.
        if (!followRequesting) {
            followAction = type;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            // Requires pageInfo to be set; every caller checks it first.
            params.put("fuid", pageInfo.getUserId());
            params.put("type", type);
            ServiceTask mgr = new ServiceTask(10052, params);
            activity.addTask(mgr, context, handler);
            followRequesting = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MiscEvent event) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored only once user data has loaded, so a fragment that never got a result saves
        // nothing under this key.
        if (pageInfo != null) {
            outState.putSerializable("pageInfo", pageInfo);
        }
    }
}
