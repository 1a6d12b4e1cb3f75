/*
 * Hosts a viewer's room screen: a two-page pager holds a side panel and the pulled-stream room UI,
 * with an input fragment, a chat manager and a screenshot helper alongside. init reads the room
 * id, avatar URL and RoomInfo from the intent, then builds the fragments and the pager.
 * onNewIntent reuses the same instance to switch rooms by resetting that per-room state. EventBus
 * events drive chat counts, H5 notices, box download progress and game auto-start. A slide guide,
 * shown once and recorded in PrefsUtils, locks the pager and makes back presses be swallowed until
 * initAnimationContainer clears it.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.CodedEvent;
import com.alsania.show.event.CountedEvent;
import com.alsania.show.event.RecallEvent;
import com.alsania.show.event.TaggedEvent;
import com.alsania.show.event.FlaggedEvent;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomUILeftFragment;
import com.alsania.show.fragment.RoomUIPullStreamFragment;
import com.alsania.show.utils.ChatDialogManager;
import com.alsania.show.utils.RoomPagerController;
import com.alsania.show.utils.SlideGuideController;
import com.alsania.show.utils.popup.ScreenshotSharer;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.TwoFragmentPagerAdapter;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.center.SpaceCenterMsgManager;
import com.alsania.ui.juvenile.event.JuvenileEvent;
import com.alsania.service.ServiceHelper;
import com.alsania.utils.Utils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.GiftSender;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Logger;
import com.alsania.view.PopupManager;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PullStreamActivity extends AudioShowActivity {
    private CustomViewPager viewPager;
    private TwoFragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private RoomUILeftFragment leftFragment;
    public RoomUIPullStreamFragment pullStreamFragment;
    private SlideGuideController touchHandler;
    public InputFragment inputFragment;
    /**
     * Cached result of Utils.isRoomPagerLocked from the last applyScrollState; when true the pager
     * is pinned to page 0 and cannot be swiped.
     */
    private boolean noScrollEnabled;
    public RoomPagerController pageManager;
    private RelativeLayout rootLayout;
    private ScreenshotSharer lifecycleHelper;
    /**
     * Taken from the "bigAvatar" extra; null when the extra is absent, and overwritten on every
     * room switch.
     */
    private String bigAvatarUrl;
    public ChatDialogManager messageManager;
    /**
     * True while the slide guide is showing; onKeyDown swallows back presses as long as it is set.
     */
    public boolean leftPanelOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.room_bg), 0);
        setContentView(R.layout.activity_pull_stream);
        StatusBarUtils.setImmersive(this, null);
        // Paired with the unregister in onDestroy; without it none of the @Subscribe methods below
        // run, and without the unregister the bus would keep delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        init();

    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // A missing extra yields room id 0; onNewIntent ignores such intents, but init does not.
        roomId = intent.getIntExtra("roomid", 0);
        bigAvatarUrl = intent.getStringExtra("bigAvatar");
        Serializable temp = intent.getSerializableExtra("roomInfo");
        // Only a real RoomInfo replaces the field; a missing or differently typed extra leaves
        // whatever super.init left there.
        if (temp instanceof RoomInfo) {
            roomInfo = (RoomInfo) temp;
        }
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Room")
                .withPage("RoomHome")
                .withAction("Room")
                .withParam("roomId", roomId)
                .withType(EventType.View)
                .build());
        inputFragment = new InputFragment();
        rootLayout = (RelativeLayout) findViewById(R.id.root_immerse);
        rootLayout.setFitsSystemWindows(true);
        fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of it not being restored with that state.
        fragmentManager.beginTransaction().replace(R.id.show_input_container, inputFragment, "input").commitAllowingStateLoss();
        // Must come after fragmentManager is assigned, because the pager adapter is built with it.
        setupPager();
        lifecycleHelper = new ScreenshotSharer(this);
        messageManager = new ChatDialogManager(this);
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject animoptions) {
        Logger.info("xxxxxxxxxxxxxxx-onToAppPlayPlatFormAnimation", animoptions.toString());
        // optString returns "" for a missing key, so isEmpty covers both absent and empty values.
        // svga wins when both are present; with neither, nothing is posted.
        if (!TextUtils.isEmpty(animoptions.optString("svga"))) {
            EventBus.getDefault().post(new TaggedEvent(0, animoptions));
        } else if (!TextUtils.isEmpty(animoptions.optString("vap"))) {
            EventBus.getDefault().post(new FlaggedEvent(0, animoptions));
        }
    }

    /**
     * Page 0 is the left panel and page 1 the stream UI, in the order they are handed to the
     * adapter.
     */
    private void setupPager() {
        leftFragment = new RoomUILeftFragment();
        pullStreamFragment = new RoomUIPullStreamFragment();
        pageManager = new RoomPagerController(this);
        // The pager view comes from RoomPagerController rather than findViewById, so pageManager
        // has to exist first.
        viewPager = pageManager.findHorizontalPager();

        pagerAdapter = new TwoFragmentPagerAdapter(fragmentManager, leftFragment, pullStreamFragment);

        viewPager.setAdapter(pagerAdapter);
        touchHandler = new SlideGuideController(this);
        // Pager touches go through the slide guide controller, which onDestroy releases.
        viewPager.setTouchListener(touchHandler.createTouchListener());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Returning to page 0 calls switchPage(0); leftPanelShown mirrors "left panel is
                // showing" for every page change.
                if (position == 0) {
                    switchPage(0);
                }
                leftPanelShown = position == 0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // This runs after the listener is attached, so the initial setCurrentItem also goes
        // through onPageSelected and keeps leftPanelShown in step.
        applyScrollState();
    }

    /**
     * Shows at most one queued H5 notice aimed at "room" or "all", and only when no popup or H5
     * dialog is up and this activity is on top. The first non-null matching entry wins. It is
     * removed from the shared list before being shown, so a later call moves on to the next entry.
     * synchronized lets only one call run on this instance at a time.
     */
    private synchronized void showPendingNotice() {
        if (PopupManager.getInstance(this).isShowing())
            return;
        NewsNoticeInfo pullstreamNews = null;
        List<NewsNoticeInfo> noticeInfoList = H5NoticeManager.getNotification();
        if (noticeInfoList != null) {
            Logger.error("H5NoticeManager---AudioShow", "" + noticeInfoList.size());
            for (NewsNoticeInfo noticeInfo : noticeInfoList) {
                if (noticeInfo == null)
                    continue;
                String location = noticeInfo.getLocation();
                if (!TextUtils.isEmpty(location) && (location.equals("room") || location.equals("all"))) {
                    pullstreamNews = noticeInfo;
                    Logger.error("H5NoticeManager-AudioShow", noticeInfo.toString());
                    break;
                }
            }
            // Checked once after the search; if an H5 dialog is already visible, the notice stays
            // queued for a later call from handleNews, onResume or onNewIntent.
            boolean isShowing = H5NotificationDialog.getInstance().dialogIsShowing();
            if (pullstreamNews != null) {
                String location = pullstreamNews.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    if (location.equals("all")) {
                        if (isShowing)
                            return;
                        if (!Utils.isActivityOnTop("com.alsania.ui.show.PullStreamActivity")) {
                            return;
                        }
                        H5NoticeManager.removeNotice(noticeInfoList, pullstreamNews);
                    } else if (location.equals("room")) {
                        if (isShowing)
                            return;
                        if (!Utils.isActivityOnTop("com.alsania.ui.show.PullStreamActivity"))
                            return;
                        H5NoticeManager.removeNotice(noticeInfoList, pullstreamNews);
                    } else {
                        return;
                    }
                    H5NoticeManager.showH5Notice(PullStreamActivity.this, pullstreamNews);
                } else {
                    H5NoticeManager.removeNotice(noticeInfoList, pullstreamNews);
                }
            }
        }
    }

    /**
     * Example: with the room pager locked, noScrollEnabled and leftPanelShown become true and the
     * pager stays on page 0. Unlocked, the pager scrolls freely and opens on page 1, the stream.
     */
    private void applyScrollState() {
        noScrollEnabled = Utils.isRoomPagerLocked();
        leftPanelShown = noScrollEnabled;
        viewPager.setNoScroll(noScrollEnabled);
        viewPager.setCurrentItem(noScrollEnabled ? 0 : 1);
    }


    @Override
    public void onDialogDismissed(boolean isCallback) {
        finish();
    }

    /**
     * Only toggles swiping; the current page is left where it is.
     */
    public void setScrollLocked(boolean locked) {
        viewPager.setNoScroll(locked);
    }

    /**
     * Ends the activity through onDialogDismissed, which here finishes whatever flag it gets.
     * JuvenileEvent FINISH_ACTIVITY also comes through here.
     */
    @Override
    public void initGameView() {
        onDialogDismissed(false);
    }

    @Override
    public void onGmCommand(int commandType) {
        if (pullStreamFragment != null) {
            pullStreamFragment.showChestDialog(commandType);
        }
    }

    @Override
    public boolean isPosterEnabled() {
        // True exactly when pageManager reports more rooms; onKeyDown uses the same check before
        // offering the slide guide.
        return pageManager.hasMoreRooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(RecallEvent event) {
        // Only RECALLED_MESSAGE is handled and other actions are ignored; the null check covers an
        // event that arrives before init has created the chat manager.
        switch (event.getAction()) {
            case RECALLED_MESSAGE:
                if (messageManager != null) {
                    messageManager.onNewMessage(event.getCount());
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        // The event's content is not read; any non-null NewsHandleEvent just re-runs the notice
        // check.
        if (event == null) return;
        showPendingNotice();
    }


    /**
     * Shows the guide on both pages and records in prefs that it was shown, so onKeyDown triggers
     * it at most once. It then locks the pager and sets leftPanelOpen until initAnimationContainer
     * undoes both.
     */
    @Override
    public void onGameAssetsReady() {
        PrefsUtils.setMsgShowGuideSlide(true);
        pullStreamFragment.showSlideGuide();
        leftFragment.showSlideGuide();
        setScrollLocked(true);
        leftPanelOpen = true;
    }

    public String getBigAvatarUrl() {
        return bigAvatarUrl;
    }

    /**
     * Reverses onGameAssetsReady: hides both guides, unlocks swiping and clears leftPanelOpen, so
     * back presses reach super again.
     */
    public void initAnimationContainer() {
        pullStreamFragment.hideSlideGuide();
        leftFragment.dismissSlideGuide();
        setScrollLocked(false);
        leftPanelOpen = false;
    }

    public void reloadRoom() {
        pageManager.requestRecommendRooms();
    }

    @Override
    protected void onDestroy() {
        // Bus delivery stops first so no handler runs against the helpers released next: the
        // screenshot receiver, the touch controller and the player.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        lifecycleHelper.unregisterScreenshotReceiver();
        touchHandler.release();
        pageManager.pausePlayer();
        ServiceHelper.onTaskFinished(this);
        rootLayout.setFitsSystemWindows(false);
    }


    public void startMessages() {
        messageManager.showChatMenu();
    }

    public void stopMessages() {
        if (messageManager != null)
            messageManager.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat manager gets first claim on every result; only when it returns false do the
        // gift sender and screenshot helper see it. super is called in every case.
        if (!messageManager.onActivityResult(requestCode, resultCode, data)) {
            GiftSender.onActivityResult(requestCode, resultCode, data);
            lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCocosToAppMinimize(int gameType, String screenshotString) {
        // Remembers which game was minimised and shows its screenshot string as the stream page's
        // background.
        currentGameType = gameType;
        pullStreamFragment.setMinimizedGameBackground(true, screenshotString);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JuvenileEvent juvenileEvent) {
        switch (juvenileEvent.getAction()) {
            // Other juvenile actions are ignored.
            case FINISH_ACTIVITY:
                initGameView();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEvent codedEvent) {
        // args[0] must be the box key as a String and args[1] the progress as an Integer; other
        // types throw ClassCastException on the main thread. Keys with no matching box are
        // ignored.
        BoxItemBean boxItemBean = findBoxItem((String) codedEvent.args[0]);
        if (boxItemBean != null) {
            boxItemBean.progress = (int) codedEvent.args[1];
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CountedEvent downloadOkEvent) {
        String key = (String) downloadOkEvent.args[0];
        BoxItemBean boxItemBean = findBoxItem(key);
        if (boxItemBean != null) {
            // args[2] is the success flag and args[3] the room id of the download. A game starts
            // only if the app is running, no game is up and the download belongs to this room. The
            // key doubles as the numeric game id; a non-numeric key is printed and skipped.
            if ((boolean) downloadOkEvent.args[2]) {
                if (ShowSelfApp.getInstance().isRunning && !gameRunning) {
                    if (roomId == (int) downloadOkEvent.args[3]) {
                        try {
                            startGame(Integer.parseInt(key));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs whether or not a game started. Example: success sets downloadState 2 and
            // progress 100, while failure resets both to 0.
            boxItemBean.downloadState = (boolean) downloadOkEvent.args[2] ? 2 : 0;
            boxItemBean.progress = (boolean) downloadOkEvent.args[2] ? 100 : 0;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Room switch on the same instance. A missing or zero room id drops the intent entirely,
        // without even calling super, so all state stays on the current room.
        int roomid = intent.getIntExtra("roomid", 0);
        if (roomid == 0) return;
        super.onNewIntent(intent);
        roomId = roomid;
        Serializable temp = intent.getSerializableExtra("roomInfo");
        if (temp instanceof RoomInfo) {
            roomInfo = (RoomInfo) temp;
        }
        // Unlike roomInfo, the avatar URL is overwritten unconditionally and becomes null when the
        // extra is missing.
        bigAvatarUrl = intent.getStringExtra("bigAvatar");
        pageManager.onRoomChanged(roomid,bigAvatarUrl);
        // Per-room state is cleared next: box items, animations, fragment state, the guide and the
        // panel flag. applyScrollState then sets the pager page as on first launch.
        boxItems.clear();
        clearAnimations();
        pullStreamFragment.resetRoomState();
        leftFragment.hideSlideGuide();
        leftPanelOpen = false;
        applyScrollState();
        SpaceCenterMsgManager.getInstance().release();
        SpaceCenterMsgManager.getInstance().hideRobImage();
        // A notice addressed to the new room can appear straight away.
        showPendingNotice();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes each time the screen returns to the foreground; in this class only
        // onDestroy pauses it.
        pageManager.resumePlayer();
        showPendingNotice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper's onResume and onPause are tied to onStart and onStop, which follow
        // visibility rather than focus.
        lifecycleHelper.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled here. First a running game is closed.
        // Otherwise, if more rooms exist and the guide was never shown, it is shown once.
        // Otherwise the press is swallowed while the guide is open, and all remaining cases go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (gameRunning) {
                closeGame();
                gameRunning = false;
                return true;
            } else if (pageManager.hasMoreRooms()) {
                if (!PrefsUtils.isMsgShowGuideSlide()) {
                    onGameAssetsReady();
                    return true;
                }
            }
            if (leftPanelOpen) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh(Object... args) {

    }
}
