/*
 * Hosts a broadcaster's room screen: a push fragment fills the player container, and a two-page
 * pager with a side panel and the push-stream room UI sits over it. A start-live overlay is added
 * on top of both. init reads the room id and RoomInfo from the intent, passes RoomInfo's quality
 * to the push fragment, then builds the pager and the overlay. EventBus events drive chat counts,
 * H5 notices, box download progress, game auto-start and the overlay's visibility. Leaving always
 * goes through onDialogDismissed, which asks for confirmation while streaming and otherwise stops
 * the live signal and finishes.
 */
package com.alsania.ui.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.events.MediaEvent;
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
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.RoomUILeftFragment;
import com.alsania.show.fragment.RoomUIPushStreamFragment;
import com.alsania.show.utils.ChatDialogManager;
import com.alsania.show.utils.popup.ScreenshotSharer;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.StartLivePanel;
import com.alsania.show.view.TwoFragmentPagerAdapter;
import com.alsania.ui.ShowSelfApp;
import com.alsania.service.ServiceHelper;
import com.alsania.utils.Utils;
import com.alsania.utils.GiftSender;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Logger;
import com.alsania.view.DialogHelper;
import com.alsania.view.PopupManager;
import com.alsania.utils.ConfirmDialogHelper;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PushStreamActivity extends AudioShowActivity {
    public InputFragment inputFragment;
    private CustomViewPager viewPager;
    private TwoFragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Read by onDialogDismissed: while true, leaving the room first needs the user to confirm.
     */
    public boolean streaming;
    public RoomUIPushStreamFragment pushStreamFragment;
    public JinshanPushFragment pushFragment;
    public ChatDialogManager messageManager;
    private ScreenshotSharer lifecycleHelper;
    /**
     * True while the stop confirmation is on screen; it keeps onKeyDown from opening a second one.
     */
    private boolean exitDialogShowing;
    StartLivePanel streamOverlay;
    private RoomUILeftFragment leftFragment;
    /**
     * Gates "room"-located notices in showPendingNotice, which stay queued while it is false;
     * "all" notices ignore it.
     */
    public boolean noticeAllowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.room_bg), 0);
        setContentView(R.layout.activity_push_stream);
        engineAttached = true;
        // Paired with the unregister in onDestroy; the @Subscribe methods below only run while
        // registered.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // A missing extra yields room id 0.
        roomId = intent.getIntExtra("roomid", 0);
        Serializable temp = intent.getSerializableExtra("roomInfo");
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

        messageManager = new ChatDialogManager(this);
        lifecycleHelper = new ScreenshotSharer(this);
        inputFragment = new InputFragment();
        // roomInfo must be non-null here, since its quality setting is read. A missing "roomInfo"
        // extra leaves whatever super.init assigned.
        pushFragment = JinshanPushFragment.newInstance(roomInfo.getParamQuality());
        fragmentManager = getSupportFragmentManager();
        // Both fragments go in one transaction; commitAllowingStateLoss lets it run even after
        // state was saved, but then it is not restored with that state.
        fragmentManager.beginTransaction().replace(R.id.show_input_container, inputFragment, "input")
                .replace(R.id.room_player_container, pushFragment, "push").commitAllowingStateLoss();

        // 设置推流窗口高度 = 屏幕 - 状态栏
        View playContainer = findViewById(R.id.room_player_container);
        // The height is written straight into the existing layout params, so it takes effect on
        // the view's next layout pass.
        playContainer.getLayoutParams().height = Utils.getScreenHeight() - StatusBarUtils.getStatusBarHeight();

        setupPager();
        registerNetworkReceiver();
    }


    /**
     * Adds the StartLivePanel's view as a full-screen layer over the content; streamOverlay keeps
     * a handle so the MediaEvent handler can unhide its panel.
     */
    protected void registerNetworkReceiver() {
        DialogHelper helper = new DialogHelper();
        helper.setCancelable(false);
        streamOverlay = new StartLivePanel(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(streamOverlay.createView(), params);
    }

    /**
     * Page 0 is the left panel and page 1 the stream UI, in the order they are handed to the
     * adapter.
     */
    private void setupPager() {
        leftFragment = new RoomUILeftFragment();
        pushStreamFragment = new RoomUIPushStreamFragment();
        viewPager = (CustomViewPager) findViewById(R.id.horizontal_view_pager);
        pagerAdapter = new TwoFragmentPagerAdapter(fragmentManager, leftFragment, pushStreamFragment);
        viewPager.setAdapter(pagerAdapter);
        // Starts on the stream page; the listener is attached afterward, so this first selection
        // does not update leftPanelShown.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    leftPanelShown = true;
                    switchPage(0);
                } else {
                    leftPanelShown = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Every touch on the pager is also handed to the push fragment; returning false leaves the
        // pager free to treat the same event as a swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pushFragment != null) {
                    pushFragment.handleTouch(event);
                }
                return false;
            }
        });
    }

    /**
     * Here this only opens the chat menu.
     */
    public void initAnimationContainer() {
        messageManager.showChatMenu();
    }

    /**
     * Shows at most one queued H5 notice for "room" or "all", and only when no popup or H5 dialog
     * is visible and this activity is on top. "room" notices also need noticeAllowed. The first
     * matching entry is removed from the shared list before being shown, so it appears once.
     * synchronized lets only one call run on this instance at a time.
     */
    public synchronized void showPendingNotice() {
        if (PopupManager.getInstance(this).isShowing())
            return;
        NewsNoticeInfo pushstreamNews = null;
        List<NewsNoticeInfo> noticeInfoList = H5NoticeManager.getNotification();
        if (noticeInfoList != null) {
            Logger.error("H5NoticeManager---AudioShow", "" + noticeInfoList.size());
            for (NewsNoticeInfo noticeInfo : noticeInfoList) {
                if (noticeInfo == null)
                    continue;
                String location = noticeInfo.getLocation();
                if (!TextUtils.isEmpty(location) && (location.equals("room") || location.equals("all"))) {
                    pushstreamNews = noticeInfo;
                    Logger.error("H5NoticeManager-AudioShow", noticeInfo.toString());
                    break;
                }
            }
            // If an H5 dialog is already up, the notice stays queued for the next call from
            // handleNews or onResume.
            boolean isShowing = H5NotificationDialog.getInstance().dialogIsShowing();
            if (pushstreamNews != null) {
                String location = pushstreamNews.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    if (location.equals("all")) {
                        if (isShowing)
                            return;
                        if (!Utils.isActivityOnTop("com.alsania.ui.show.PushStreamActivity"))
                            return;
                        H5NoticeManager.removeNotice(noticeInfoList, pushstreamNews);
                    } else if (location.equals("room")) {
                        if (isShowing)
                            return;
                        // Example: a "room" notice with noticeAllowed false returns here without
                        // being removed, so a later call made after the flag turns true can still
                        // show it.
                        if (!Utils.isActivityOnTop("com.alsania.ui.show.PushStreamActivity") || !noticeAllowed)
                            return;
                        H5NoticeManager.removeNotice(noticeInfoList, pushstreamNews);
                    } else {
                        return;
                    }
                    H5NoticeManager.showH5Notice(PushStreamActivity.this, pushstreamNews);
                } else {
                    H5NoticeManager.removeNotice(noticeInfoList, pushstreamNews);
                }
            }
        }
    }

    /**
     * Example while streaming: a back press calls this with false, which shows the stop
     * confirmation and sets exitDialogShowing. Confirming re-enters with true, which stops the
     * live signal and finishes; cancelling only clears the flag through the dismiss listener. When
     * not streaming, or when called with true, it stops and finishes at once.
     */
    @Override
    public void onDialogDismissed(boolean isCallback) {
        if (!isCallback && streaming) {
            new ConfirmDialogHelper(this, new UserActionCallback() {
                        @Override
                        public void userAction(boolean isExit) {
                            if (isExit) {
                                onDialogDismissed(true);
                            }
                        }
                    }, true).showDialog(null, "确认要停播吗？", getString(R.string.negative), getResources()
                            .getColor(R.color.custom_dialog_negative), getString(R.string.positive),
                    getResources().getColor(R.color.custom_dialog_positive)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exitDialogShowing = false;
                        }
                    });
            // Set after showDialog returns; the dismiss listener clears it whichever way the
            // dialog closes.
            exitDialogShowing = true;
        } else {
            pushStreamFragment.stopLiveSignal();
            finish();
        }
    }

    /**
     * Any caller here asks to leave the room through the same confirmation flow as the back key.
     */
    @Override
    public void initGameView() {
        onDialogDismissed(false);
    }

    @Override
    public void onGmCommand(int commandType) {
        if (pushStreamFragment != null) {
            pushStreamFragment.showGameDialog(commandType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(RecallEvent event) {
        // Only RECALLED_MESSAGE is handled; the null check covers an event that arrives before
        // init has created the chat manager.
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
        // The event's content is not read; any non-null event just re-runs the notice check.
        if (event == null) return;
        showPendingNotice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat manager gets first claim on every result; only when it returns false do the
        // gift sender and screenshot helper see it. super is called in every case.
        if (!messageManager.onActivityResult(requestCode, resultCode, data)) {
            GiftSender.onActivityResult(requestCode, resultCode, data);
            lifecycleHelper.onActivityResult(requestCode, resultCode, data);
            messageManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCocosToAppMinimize(int gameType, String screenshotString) {
        // Remembers which game was minimised and shows its screenshot string as the player cover.
        currentGameType = gameType;
        pushStreamFragment.setPlayerCover(true, screenshotString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery before the screenshot receiver is released, so no handler runs on a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        lifecycleHelper.unregisterScreenshotReceiver();
        ServiceHelper.onTaskFinished(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEvent codedEvent) {
        // args[0] must be the box key as a String and args[1] the progress as an Integer; other
        // types throw ClassCastException. Keys with no matching box are ignored.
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
            // only if the app is running, no game is up and the download is for this room. The key
            // is parsed as the game id; a non-numeric key is printed and skipped.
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
        // Only forwards to super; the room id and RoomInfo keep the values read from the original
        // intent.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queued notices are re-checked every time the screen returns to the foreground.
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
        // Only the first back event of a press is handled here. A running game is closed first.
        // Otherwise, unless the stop dialog is already up, the press starts the leave flow and is
        // consumed. While the dialog is showing, the press falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (gameRunning) {
                closeGame();
                gameRunning = false;
                return true;
            } else if (!exitDialogShowing) {
                initGameView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMediaEvent(MediaEvent mediaEvent) {
        // Only BEAUTY_DIALOG_DISMISS is handled: once that dialog closes, the overlay's panel is
        // shown again.
        switch (mediaEvent.getAction()) {
            case BEAUTY_DIALOG_DISMISS:
                if (streamOverlay != null) {
                    streamOverlay.setPanelHidden(false);
                }
                break;
        }
    }

    @Override
    public void refresh(Object... args) {

    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject animoptions) {
        // optString returns "" for a missing key, so isEmpty covers both absent and empty values.
        // svga wins when both are present; with neither, nothing is posted.
        if (!TextUtils.isEmpty(animoptions.optString("svga"))) {
            EventBus.getDefault().post(new TaggedEvent(0, animoptions));
        } else if (!TextUtils.isEmpty(animoptions.optString("vap"))) {
            EventBus.getDefault().post(new FlaggedEvent(0, animoptions));
        }
    }
}
