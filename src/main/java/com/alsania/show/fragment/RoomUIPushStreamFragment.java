/*
 * Runs the overlay of an anchor's live push-stream room: it enters the room through a service
 * task, connects a chat socket, keeps that socket alive with a once-a-second timer, and turns each
 * pushed room packet into UI changes. Service task results come back through uiHandler, whose
 * default branch passes them to handleRoomResponse; a successful 20001 result stores room and
 * anchor data on the host activity and schedules connectSocket, and an acknowledged type-104 IQ
 * there leads to onConnectSuccess, which starts the heartbeat and the first panel requests.
 * PacketReceiver moves incoming packets to the UI thread, where PacketTask routes them by their
 * "type" field. EventBus events from the rest of the room open panels, start or stop the live
 * signal and move layouts. initViews and most handlers rely on the activity, appContext and
 * currentUser fields that onCreate fills, and onDestroy releases the managers, the handler and the
 * socket.
 */
package com.alsania.show.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.media.beauty.BeautyManager;
import com.media.beauty.MoveImageView;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ContactInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.event.ActionEvent;
import com.alsania.fragment.BaseFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.chat.OpenfireConnector;
import com.alsania.show.chat.ShowCallback;
import com.alsania.show.event.LiveEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.PkStatusEvent;
import com.alsania.show.event.SpeakEvent;
import com.alsania.show.event.StreamEvent;
import com.alsania.show.flyscreen.manager.FlyScreenManager;
import com.alsania.show.utils.AnchorRankView;
import com.alsania.show.utils.AudienceListPanel;
import com.alsania.show.utils.AudienceStrip;
import com.alsania.show.utils.AudioShowDialogController;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.PacketDialogManager;
import com.alsania.show.utils.PkLaunchingManager;
import com.alsania.show.utils.PosterController;
import com.alsania.show.utils.RedPacketNewManager;
import com.alsania.show.utils.StampGiftDialog;
import com.alsania.show.utils.UserProfileCardController;
import com.alsania.show.utils.VipSeatsPanel;
import com.alsania.show.utils.effect.CameraSettingPanel;
import com.alsania.show.utils.effect.DropAnimManager;
import com.alsania.show.utils.effect.MagicPropQueue;
import com.alsania.show.utils.pk.FightTheLandlordView;
import com.alsania.show.utils.pk.PkGoldCenterManager;
import com.alsania.show.utils.pk.PkManager;
import com.alsania.show.utils.pk.PkScoreView;
import com.alsania.show.utils.stats.StatsReporter;
import com.alsania.gift.GiftSendController;
import com.alsania.gift.TalkDispatcher;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.share.ShareDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.BroadcastEffectQueue;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.GiftSender;
import com.alsania.utils.GlobalMsgEffectManager;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ScaledImageListener;
import com.alsania.utils.Utils;
import com.alsania.utils.WebPopupManager;
import com.alsania.view.CustomShowMessageView;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUIPushStreamFragment extends BaseFragment {
    /**
     * enterRoom only issues its 20001 request while this is false; handleRoomResponse sets it back
     * to false whenever any service result reaches it.
     */
    private boolean refreshing;

    //键盘
    private int keyboardOffset;
    /**
     * Animates the bottom margin of posterNormalContainer; it is kept so animateLowerLayout can
     * cancel a running animation before it starts a new one or resets the margin.
     */
    private ValueAnimator translateAnimator;
    private FrameLayout publicTalkContainer;
    private FrameLayout privateTalkContainer;
    /**
     * One TalkManager per chat tab, both fed by talkDispatcher; their views are added to
     * publicTalkContainer and privateTalkContainer in initViews.
     */
    private TalkManager publicTalkManager;
    private TalkManager privateTalkManager;
    /**
     * Unread markers for the two tabs; talkDispatcher receives both, and switchTalkTab hides the
     * marker of the tab it has just made visible.
     */
    private View publicTalkDot;
    private View privateTalkDot;
    private RelativeLayout talkButton;
    private RelativeLayout talkSwitchContainer;
    /**
     * 0 for the public tab and 1 for the private tab; switchTalkTab writes it only in
     * onAnimationEnd, so while the 100 ms animation runs the old value still applies.
     */
    private int talkSwitchState;
    private TextView talkHintView;
    /**
     * 公聊
     */
    private TextView publicSwitchText;
    /**
     * 私聊
     */
    private TextView privateSwitchText;
    /**
     * Sliding indicator that switchTalkTab moves with setTranslationX between 0 (public) and the
     * container width minus its own width (private).
     */
    private TextView switchIndicator;
    //私聊公聊容器
    private RelativeLayout talkContainer;


    /**
     * 用来显示房间当前观看人数的图标
     */
    private ImageView audienceNumberIcon;
    /**
     * 用来显示房间当前观看人数
     */
    private TextView membersText;
    /**
     * 观众进直播间容器
     */
    private RelativeLayout audienceContainer;

    /**
     * One listener shared by every clickable view here, including the entries of the share popup;
     * it dispatches on the view id.
     */
    private ClickHandler clickHandler;

    private AudienceListPanel audienceListManager;
    private ImageView shareIcon;
    private ImageView chatIcon;
    private ImageView giftIcon;
    private ImageView gameIcon;
    private ImageView chestIcon;
    private RelativeLayout showPkContainer;
    private View pkDot;
    /**
     * Read by refreshData to get the unread chat count for currentUser.
     */
    private ChatProvider chatProvider;
    private View chatDot;
    private ImageView cameraIcon;

    /**
     * Loaded from stored login info in onCreate; the heartbeat reloads it when it is null before
     * building its payload.
     */
    public UserInfo currentUser;

    private RelativeLayout smallGlobalMsgView;
    /**
     * Queue behind showTopMessage, used for packet type 223 with subtype 4; broadcastMsgManager
     * below serves subtype 5 through showBroadcastMessage.
     */
    private BroadcastEffectQueue smallGlobalMsgManager;
    private RelativeLayout broadcastMsgView;
    private BroadcastEffectQueue broadcastMsgManager;

    public ImageView headIcon;
    public ImageView anchorLevelIcon;
    public TextView anchorNicknameText;
    public TextView roomIdText;
    public RelativeLayout globalMsgContainer;
    /**
     * Shows the HTML messages that packet type 222 delivers through showSmallMessage.
     */
    public GlobalMsgEffectManager globalMsgManager;
    public FlyScreenManager flyScreenManager;
    //主播排行
    private AnchorRankView anchorRankManager;
    private RelativeLayout anchorRankContainer;


    private TextView audioBoxNum;
    private RelativeLayout audioBoxContainer;
    private CameraSettingPanel cameraPopupManager;
    private AudienceStrip enterRoomManager;
    private View minimizedGameIcon;
    private BeautyManager beautyManager;

    private MagicPropQueue effectManager;
    private RelativeLayout posterNormalContainer;
    private RelativeLayout posterBannerContainer;
    private PosterController posterManager;
    private DropAnimManager dropManager;
    private PacketDialogManager giftStatusManager;
    private RelativeLayout redPacketContainer;
    private LinearLayout hideMinimizedGame;
    private RedPacketNewManager redPacketManager;

    private ImageView navLeftIcon;
    private RelativeLayout playerCover;
    private ImageView stampImage;
    private RelativeLayout flowerRankContainer;
    private TextView audioFlowerNum;
    /**
     * Fires HeartbeatTask every second; startHeartbeat and onConnectSuccess replace it,
     * stopHeartbeat cancels it, and the task cancels it itself once the activity is finishing.
     */
    private Timer heartbeatTimer;
    /**
     * Created in initViews; connectSocket sets host and port from roomInfo, and handleRoomResponse
     * sets its resource before the first connect.
     */
    private OpenfireConnector socketClient;
    /**
     * Registered on socketClient after each connect; the heartbeat adds it again when the client
     * reports it missing.
     */
    private PacketReceiver packetListener;
    /**
     * Counts failed connect attempts; onConnectSuccess resets it to 0 and retryConnect gives up
     * when it reaches 3.
     */
    private int retryCount;

    private RelativeLayout rootLayout;
    private AudioShowActivity activity;
    private PushStreamActivity pushActivity;
    private Context appContext;
    private ImageLoader imageLoader;
    /**
     * Set in onStop so that onResume restarts the heartbeat only after the fragment was stopped,
     * not on the first resume.
     */
    private boolean wasStopped;

    private RelativeLayout pkContainer;
    private PkManager pkManager;
    private RelativeLayout selfScoreContainer;
    private PkScoreView selfScoreView;
    /**
     * Becomes true once packet type 202 or 220 carries an anchorPower object; uiHandler case 1
     * then shows the self score container again when the rank area collapses, and onDestroy clears
     * it.
     */
    private boolean pkActive = false;
    private CustomShowMessageView flipInMsgView;
    private TalkDispatcher talkDispatcher;
    private RelativeLayout vipSeatsContainer;
    private VipSeatsPanel vipSeatsManager;
    private ConstraintLayout lowerLayout;
    private PkLaunchingManager roomPkManager;
    private AudioShowDialogController treasureBoxManager;
    private GiftManager giftPanelManager;
    private RelativeLayout flyScreenContainer;
    private UserProfileCardController floatGiftManager;
    /**
     * Bubbles from roomInfo whose show flag is 1, in server order; the head is the bubble that a
     * click on the gift or game button can dismiss, and onBubbleClicked removes it.
     */
    private ArrayList<RoomInfo.Bubble> bubbleList;
    private ImageView bubbleTipsImage;
    /**
     * Set when the timer of any bubble other than the first fires; onBubbleClicked schedules the
     * next head bubble only when it is true.
     */
    private Boolean bubbleDelayFlag;
    /**
     * Holds the most recently posted bubble runnable; refreshBubbles can remove only this one, so
     * earlier posted bubble timers stay queued.
     */
    private Runnable pendingBubbleTask;
    private GiftSendController talkRequestManager;
    private WebPopupManager webPosterManager;
    private FightTheLandlordView fightLandlordView;
    /**
     * Built on the first share tap and reused by later calls to showSharePopup.
     */
    private PopupWindow sharePopup;

    /**
     * Container whose top margin updatePkLayout moves while a PK background is shown.
     */
    private RelativeLayout smallMsgContainer;

    /**
     * Message 1 collapses the anchor rank area, 2 expands it, 15 hides the stamp, and any other
     * value is a service task result, with what as the task id and obj as the result map.
     */
    private Handler uiHandler = new Handler() {

        // Messages that still arrive after onDestroy has set uiHandler to null are dropped by the
        // first check.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (uiHandler == null) return;
            switch (msg.what) {
                case 1:
                    // Collapsing only happens when the rank container is on screen; the flower
                    // rank and VIP seats panel are hidden and the PK self score returns only when
                    // a PK is active.
                    if (anchorRankContainer.isShown()) {
                        flowerRankContainer.setVisibility(View.GONE);
                        if (pkActive) {
                            selfScoreContainer.setVisibility(View.VISIBLE);
                        }
                        vipSeatsManager.setPanelShown(false);
                    }
                    break;
                case 2:
                    if (!anchorRankContainer.isShown()) {
                        // Expanding records a page view for this room before showing the flower
                        // rank, hiding the self score and opening the VIP seats panel.
                        Tracker.getInstance().track(EventBuilder.create().withCategory("Room")
                                .withPage("RoomHome")
                                .withAction("")
                                .withParam("roomId", Integer.valueOf(activity.getRoomId()))
                                .withType(EventType.View).build());
                        flowerRankContainer.setVisibility(View.VISIBLE);
                        selfScoreContainer.setVisibility(View.GONE);
                        vipSeatsManager.setPanelShown(true);
                    }
                    break;
                case 15:
                    hideStampView();
                    break;
                default:
                    // handleRoomResponse takes varargs, reading params[0] as the task id
                    // (ServiceTask 20001 or 20004) and params[1] as the result map; arg1 is passed
                    // but not read there.
                    handleRoomResponse(msg.what, msg.obj, msg.arg1);
                    break;

            }

        }
    };

    /**
     * Opens the stamp gift dialog at the bottom, full width and 280 dp plus 35 dp tall;
     * talkRequestManager must exist, which initRoomParams ensures during initViews.
     */
    public void showStampDialog(int gameId, String giftName) {
        DialogHelper dialogHelper = new DialogHelper();
        StampGiftDialog stampGiftDialog = new StampGiftDialog(activity, this.treasureBoxManager, this.talkRequestManager.buildStampCategoryMap(), gameId, giftName, dialogHelper);
        dialogHelper.showDialogWithAnimation(activity, stampGiftDialog.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(280.0f) + DensityUtils.dp2px(35.0f), 0);
    }

    /**
     * offset moves the fly screen and the poster container; a maxOffset of 0 resets the poster
     * bottom margin at once, and any other value animates it through animateBottomMargin.
     */
    private void animateLowerLayout(int offset, int maxOffset) {
        if (posterNormalContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) posterNormalContainer.getLayoutParams();
            // A running margin animation is cancelled first so two animators never write the same
            // layout params.
            if (translateAnimator != null) {
                translateAnimator.cancel();
            }
            this.flyScreenManager.setOffsetY(offset);
            if (maxOffset == 0) {
                layoutParams.bottomMargin = 0;
                posterNormalContainer.setLayoutParams(layoutParams);
            } else {
                animateBottomMargin(layoutParams, offset, maxOffset);
            }
        }
    }

    private void animateBottomMargin(ViewGroup.MarginLayoutParams layoutParams, int offset, int maxOffset) {
        // Duration shrinks with the distance already covered, in integer arithmetic: offset 100,
        // maxOffset 400 and a 300 ms resource value give (400 - 100) * 300 / 400 = 225 ms.
        // maxOffset is never 0 here because the caller handles that case.
        int duration = (maxOffset - offset) * this.activity.getResources().getInteger(R.integer.fight_the_landlord_anim_duration) / maxOffset;
        // The animation always starts from 0, whatever margin the container had before.
        this.translateAnimator = ValueAnimator.ofInt(0, offset);
        translateAnimator.addUpdateListener(animator -> onBottomMarginUpdate(layoutParams, animator));
        this.translateAnimator.setDuration(duration);
        translateAnimator.start();
    }

    /**
     * Each frame writes the animated value into the shared params and sets them again so the
     * layout is refreshed.
     */
    private void onBottomMarginUpdate(ViewGroup.MarginLayoutParams layoutParams, ValueAnimator valueAnimator) {
        layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
        posterNormalContainer.setLayoutParams(layoutParams);
    }

    /**
     * Loads the grade image for the given level into the anchor level icon; packet types 223
     * subtypes 1 and 2 call it with a new level.
     */
    public void updateAnchorLevel(int i) {
        ImageLoader.getInstance(appContext).displayImage(ResourceConfig.getShallUserGradeExt1Image(i), anchorLevelIcon);
    }

    //心跳定时器
    private void startHeartbeat() {
        // Used by onResume after a stop; any old timer is cancelled first, and a new one starts
        // only when room data is loaded and getKick() is not 1.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (activity.roomBaseInfo != null && activity.roomBaseInfo.getKick() != 1) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new HeartbeatTask(), 1000L, 1000L);
        }
    }

    private void connectSocket() {
        // Nothing happens while the activity is finishing or before roomInfo has arrived, since
        // host and port come from it.
        if (activity.isFinishing() || activity.roomInfo == null) return;
        if (socketClient == null) return;
        socketClient.setHost(activity.roomInfo.getShall_serv_ip());
        socketClient.setPort(activity.roomInfo.getShall_serv_port());
        try {
            // The socket connects with the current user id before the listener is added and the
            // entry IQ is sent.
            socketClient.connect(currentUser.getUserId());
            socketClient.addListener(packetListener);
            JSONObject jsonObject = new JSONObject();
            // Type 104 IQ carrying uid, room id, avatar and nickname, the same payload that
            // sendEnterPacket builds.
            jsonObject.put("type", 104);
            jsonObject.put("uid", currentUser.getUserId());
            jsonObject.put("roomid", activity.getRoomId());
            jsonObject.put("avatar", currentUser.getAvatar());
            jsonObject.put("nickname", currentUser.getNickname());
            ShowCallback callback = new ShowCallback(jsonObject.toString()) {
                @Override
                public void onResult(JSONObject result) {
                    // Success needs a non-null result whose "status" object has statuscode 0; a
                    // null result or a missing status leaves statusCode at -1 and leads to
                    // retryConnect.
                    boolean success = false;
                    if (result != null) {
                        JSONObject jsonObject = result.optJSONObject("status");
                        int statusCode = -1;
                        if (jsonObject != null) {
                            statusCode = jsonObject.optInt("statuscode");
                        }
                        if (statusCode == 0) {
                            success = true;
                        }
                    }
                    if (success) {
                        onConnectSuccess();
                    } else {
                        retryConnect();
                    }
                }
            };
            socketClient.sendIQ(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first and second failures retry after 500 ms, the third shows the cannot-connect notice,
     * so connectSocket runs at most three times per sequence. Once uiHandler is null the notice is
     * shown straight away.
     */
    private void retryConnect() {
        retryCount += 1;
        if (retryCount < 3 && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed retry gives up when the activity is gone or the room is closing.
                    if (activity == null || activity.roomClosing) {
                        Logger.info("AudioShowActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                        return;
                    }
                    try {
                        connectSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);
        } else {
            // The notice goes through runOnUiThread so it is shown on the main thread whatever
            // thread delivers the IQ result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showNoticeDialog(R.string.dialog_text_can_not_connect_serv);
                }
            });
        }
    }

    /**
     * Used when the server refuses entry or the user is kicked.
     */
    private void disconnectSocket() {
        if (socketClient != null) {
            socketClient.closeConnection();
        }
    }

    /**
     * Resets the retry count and restarts the heartbeat without the kick check that startHeartbeat
     * makes, then starts the first room requests on the UI thread.
     */
    private void onConnectSuccess() {
        retryCount = 0;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000L, 1000L);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visitors skip the red packet request, matching the visitor checks for packet
                // types 261 and 263.
                if (!LoginPrefs.isVisitorLogin()) {
                    redPacketManager.requestRoomPackets();
                }
                if (activity != null && activity.anchorBean != null) {
                    // Stamp time arrives in seconds and showStampImage expects milliseconds, so 5
                    // becomes 5000.
                    showStampImage(activity.anchorBean.getStampUrl(), activity.anchorBean.getStampTime() * 1000);
                }
                posterManager.requestPosters();
                enterRoomManager.requestAudience();
                giftStatusManager.requestPackets();
                pkManager.requestPkState();
                // Tells the stream side that the room connection is ready; packet type 235 later
                // posts the same action with false.
                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.START_STREAM, Boolean.valueOf(true)));
            }
        });
    }

    /**
     * Removes only the last pending bubble runnable, clears the delay flag and rebuilds bubbleList
     * from roomInfo, then schedules each kept bubble with its index; with nothing to show the tips
     * image is hidden.
     */
    private void refreshBubbles() {
        if (uiHandler != null && pendingBubbleTask != null) {
            uiHandler.removeCallbacks(pendingBubbleTask);
        }
        bubbleDelayFlag = false;
        ArrayList<RoomInfo.Bubble> roomBubbles = this.activity.roomInfo.getBubbles();
        bubbleList = new ArrayList<>();
        if (roomBubbles != null && roomBubbles.size() > 0) {
            for (int i = 0; i < roomBubbles.size(); i++) {
                RoomInfo.Bubble bubble = roomBubbles.get(i);
                if (bubble.show == 1) {
                    bubbleList.add(bubble);
                }
            }
        }
        if (bubbleList.size() > 0) {
            for (int ii = 0; ii < bubbleList.size(); ii++) {
                scheduleBubble(bubbleList.get(ii), ii);
            }
        } else {
            bubbleTipsImage.setVisibility(View.GONE);
        }
    }

    /**
     * countDown is in seconds: a countDown of 5 posts the runnable after 5000 ms, and each call
     * overwrites pendingBubbleTask.
     */
    private void scheduleBubble(RoomInfo.Bubble bubble, int i) {
        uiHandler.postDelayed(pendingBubbleTask = () -> RoomUIPushStreamFragment.this.showBubbleIfReady(i, bubble), bubble.countDown * 1000L);
    }

    /**
     * The first bubble is always shown when its timer fires. A later bubble sets bubbleDelayFlag
     * and shows itself only when no bubble is visible and exactly one is left in the list; with
     * three bubbles and one dismissed, the third waits for onBubbleClicked instead.
     */
    private void showBubbleIfReady(int i, RoomInfo.Bubble bubble) {
        if (i != 0) {
            bubbleDelayFlag = true;
            if (bubbleTipsImage.getVisibility() != View.GONE) {
                return;
            }
            if (bubbleList.size() != 1) {
                return;
            }
        }
        scheduleBubbleDisplay(bubble, 0);

    }

    /**
     * The delay is in milliseconds: 0 from showBubbleIfReady and 500 from onBubbleClicked.
     */
    private void scheduleBubbleDisplay(RoomInfo.Bubble bubble, int i) {
        uiHandler.postDelayed(pendingBubbleTask = () -> RoomUIPushStreamFragment.this.showBubble(bubble), i);
    }

    private void showBubble(RoomInfo.Bubble bubble) {
        bubbleTipsImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleTipsImage.getLayoutParams();
        // Ratio of 32 dp in pixels to 65; on a density of 3 it is 96 / 65, about 1.477.
        float a2 = DensityUtils.dp2px(requireContext(), 32.0f) / 65.0f; //缩放比例
        // Type 1 bubbles are the ones the gift button dismisses and type 2 the ones the game
        // button dismisses; each gets its own right margin. With a density of 3, type 1 gives
        // (int)(73.5 - 36 * 1.477) = 20 px and type 2 gives (int)(190.5 - 109 * 1.477) = 29 px.
        if (bubble.type == 1) {
            layoutParams.rightMargin = (int) (DensityUtils.dp2px(24.5f) - (((float) 36) * a2));
        } else {
            layoutParams.rightMargin = (int) (DensityUtils.dp2px(63.5f) - (a2 * ((float) 109)));
        }
        ImageLoader.getInstance(appContext).displayImage(bubble.bg, bubbleTipsImage);
    }

    /**
     * Called from onStop; the field is set to null so startHeartbeat later builds a new timer.
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }


    /**
     * Runs once a second on the Timer thread: it feeds one queued animation, advances the magic
     * prop queue and, every 15 ticks, sends a type 109 IQ that also checks the connection.
     * tickCount starts at -1, so the first run sees 0 and sends at once.
     */
    private class HeartbeatTask extends TimerTask {
        /**
         * Built on the first send and reused, so uid and room id stay fixed for the life of this
         * task; each restart of the heartbeat creates a new task and a new payload.
         */
        String cachedPayload = "";
        private final int intervalSeconds = 15;
        int tickCount = -1;

        private HeartbeatTask() {
        }

        /**
         * When the network is down at a send tick the method returns before tickCount is reset, so
         * counting goes on to 30 and the next send is tried 15 ticks later.
         */
        @Override
        public void run() {
            try {
                tickCount++;
                // Once the activity is finishing the timer cancels itself.
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                    }
                    return;
                }
                // While the left panel is shown the whole pending queue is dropped; otherwise at
                // most one item per tick is handed to queueAnimation, and only when a GL surface
                // exists and the app reports isRunning.
                if (activity.pendingJsonList != null && !activity.pendingJsonList.isEmpty()) {
                    if (activity.leftPanelShown) {
                        activity.pendingJsonList.clear();
                    } else if (activity.mGLSurfaceView != null) {
                        if (ShowSelfApp.getInstance().isRunning) {
                            JSONObject jsonObject = activity.pendingJsonList.remove(0);
                            activity.queueAnimation(jsonObject);
                        }
                    }
                }
                effectManager.playNextOrAnchorProp();
                if (tickCount % intervalSeconds == 0) {
                    if (!Utils.isNetworkAvailable(activity)) {
                        return;
                    }
                    if (currentUser == null) {
                        currentUser = PrefsUtils.loadLoginInfo(activity);
                    }
                    // Re-adds the packet listener in case a reconnect elsewhere left the client
                    // without it.
                    if (socketClient != null && !socketClient.hasListener(packetListener)) {
                        socketClient.addListener(packetListener);
                    }
                    tickCount = 0;
                    if (TextUtils.isEmpty(cachedPayload)) {
                        JSONObject jsonObject = new JSONObject().put("type", 109).put("uid", currentUser.getUserId()).put("roomid", activity.getRoomId());
                        cachedPayload = jsonObject.toString();
                    }
                    ShowCallback signal = new ShowCallback(cachedPayload) {
                        @Override
                        public void onResult(JSONObject response) {
                            // A null response is taken as a lost connection: the socket is closed,
                            // reconnected and given its listener again, then room action 22 is
                            // sent, whose 20004 result can resend the entry packet.
                            if (response == null && currentUser != null && !activity.isFinishing()) {
                                Logger.info("ShowTimerTask", "empty response. Try to recover connection.");
                                if (socketClient != null) {
                                    socketClient.closeConnection();
                                    socketClient.connect(currentUser.getUserId());
                                    if (!socketClient.hasListener(packetListener)) {
                                        socketClient.addListener(packetListener);
                                    }
                                }
                                sendRoomAction(22, 0, "");
                            }
                        }
                    };
                    if (socketClient != null) {
                        socketClient.sendIQ(signal);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Packets arrive on the connection thread and are re-posted to the UI thread as PacketTask,
     * since the handling touches views.
     */
    private class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            activity.runOnUiThread(new PacketTask(packet));
        }
    }

    private class PacketTask implements Runnable {
        private Packet packet;

        public PacketTask(Packet packet) {
            this.packet = packet;
        }

        /**
         * A packet that is not a smack Message fails the cast and ends in the catch block, so it
         * is ignored.
         */
        @Override
        public void run() {
            try {
                String body = ((org.jivesoftware.smack.packet.Message) packet).getBody();
                if (!TextUtils.isEmpty(body) && activity.roomBaseInfo != null) {
                    // CDATA markers are stripped so the body parses as plain JSON.
                    String json = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    JSONObject jsonObject = new JSONObject(json);
                    int type = jsonObject.optInt("type");
                    Logger.error("RoomUIPushStreamFragment", type + "");
                    // Packets for another room are dropped, except type 222, whose small messages
                    // are shown in any room.
                    if (type != 222 && jsonObject.optInt("roomid") != activity.getRoomId()) {
                        return;
                    }
                    // Each accepted packet goes to talkDispatcher for the chat lists and dots
                    // before the type switch runs.
                    talkDispatcher.handleMessage(jsonObject.optInt("roomid"),
                            jsonObject,
                            json,
                            activity.getRoomId(),
                            activity.currentUser.getUserId(),
                            publicTalkContainer,
                            privateTalkContainer,
                            publicTalkDot,
                            privateTalkDot);

                    switch (type) {
                        case 223: {
                            // Despite its name, level holds the subtype that selects the branch;
                            // richtext is only decoded by subtypes 4 and 5.
                            int level = jsonObject.optInt("subtype");
                            String hostValue = jsonObject.optString("richtext");
                            switch (level) {
                                case 1: {
                                    int eventType = jsonObject.optInt("event_type");
                                    int newLevel = jsonObject.optInt("newlevel");
                                    // Event type 11 with a non-zero new level updates the anchor
                                    // grade; event type 10 goes to the audience strip.
                                    if (eventType == 11 && newLevel != 0) {
                                        updateAnchorLevel(newLevel);
                                    } else if (eventType == 10) {
                                        if (enterRoomManager != null) {
                                            enterRoomManager.onCreditLevelChanged(jsonObject);
                                        }
                                    }
                                }
                                break;
                                case 2: {
                                    int level2 = jsonObject.optInt("newlevel");
                                    updateAnchorLevel(level2);
                                }
                                break;
                                case 4: {
                                    // richtext is Base64 of a JSON object holding text, color and
                                    // redirecturl, shown as a top message; subtype 5 decodes the
                                    // same form for the broadcast queue.
                                    byte[] data = Base64.decode(hostValue, Base64.DEFAULT);
                                    String hostValue1 = new String(data);
                                    JSONObject jsonObject2 = new JSONObject(hostValue1);
                                    String color = jsonObject2.optString("color");
                                    String text = jsonObject2.optString("text");
                                    String redirecturl = jsonObject2.optString("redirecturl");
                                    showTopMessage(text, color, redirecturl);
                                }
                                break;
                                case 5: {
                                    String hostValue2 = new String(Base64.decode(hostValue, Base64.DEFAULT));
                                    JSONObject jsonObject2 = new JSONObject(hostValue2);
                                    String redirecturl = jsonObject2.optString("redirecturl");
                                    String text = jsonObject2.optString("text");
                                    String scolor = jsonObject2.optString("color");
                                    showBroadcastMessage(text, scolor, redirecturl);
                                }
                                break;
                                case 6:
                                    activity.startGame(56);
                                    break;
                                case 8: {
                                    int level2 = jsonObject.optInt("level");
                                    // Stores the level on the activity without changing any view.
                                    activity.gameLevel = level2;
                                }
                                break;
                                case 11:
                                    enterRoomManager.onAudienceLeft(jsonObject);
                                    break;
                                case 33://收到pk邀请
                                    Logger.error("PkLaunchingManager-新的邀请", jsonObject.toString());
                                    // Marks the PK entry dot and asks the PK panel to reload its
                                    // invite records.
                                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_PK_MESSAGE_DOT_STATUS, Boolean.valueOf(true)));
                                    EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusAction.UPDATE_INVITE_RECORD));
                                    break;
                                case 34:
                                    Logger.error("PkLaunchingManager-对方发起pk后又进行取消", jsonObject.toString());
                                    EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusAction.CANCEL_PK_INVITE_OTHER));
                                    break;
                                case 35:
                                    Logger.error("PkLaunchingManager-取消pk", jsonObject.toString());
                                    EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusAction.CANCEL_PK_INVITE));
                                    break;
                            }
                        }
                        break;
                        case 105:
                            // Flower totals above 9999 are shortened by updateFlowerCount.
                            updateFlowerCount(jsonObject.optInt("flowerTotalNum"));

                            break;
                        case 104:
                            // The anchor's own entry packet is not shown in the audience strip.
                            if (activity != null && activity.anchorBean != null && activity.anchorBean.getAnchor_uid() == jsonObject.optInt("uid")) {
                                return;
                            }
                            enterRoomManager.onAudienceEntered(jsonObject);
                            break;
                        case 107:
                        case 208: {
                            long giftAddHostValue = jsonObject.optLong("giftAddHostValue");
                            // Only a positive host value adds to the anchor score; a non-empty
                            // vnum_plus_guest replaces the stored member count and the shown
                            // count.
                            if (giftAddHostValue > 0) {//增加主播个人主播分
                                anchorRankManager.addScore(giftAddHostValue);
                            }
                            String vnum_plus_guest = jsonObject.optString("vnum_plus_guest");
                            if (!TextUtils.isEmpty(vnum_plus_guest)) {
                                activity.roomBaseInfo.setMember_num(vnum_plus_guest);
                                updateAudienceCount(vnum_plus_guest);
                            }
                        }
                        break;
                        case 111:
                            // Unlike 107 and 208, any value is added here, including 0.
                            anchorRankManager.addScore(jsonObject.optLong("giftAddHostValue"));
                            break;
                        // Type 201 has no body of its own and runs the 221 block.
                        case 201:

                        case 221: {
                            int appLiveStatus = jsonObject.optInt("liveType");
                            activity.roomInfo.setApp_live_status(appLiveStatus);
                            int liveStatus = jsonObject.optInt("liveStatus");
                            activity.roomInfo.getLive_status();
                            activity.roomInfo.setLive_status(liveStatus);
                            // Live status 3 for this user's own uid closes the current dialog
                            // through onDialogDismissed(true).
                            if (liveStatus == 3 && currentUser.getUserId() == jsonObject.optInt("uid")) {
                                activity.onDialogDismissed(true);
                            }
                        }
                        break;
                        case 114: {// 后台推送的主播海报
                            // dataJson holds a nested JSON string; its taskUrl is opened as a
                            // poster.
                            JSONObject taskposterobj = new JSONObject(jsonObject.optString("dataJson"));
                            if (taskposterobj.optString("taskUrl") != null) {
                                String taskurl = taskposterobj.optString("taskUrl");
                                activity.showPoster(taskurl);
                            }
                        }
                        break;
                        case 121: {
                            String subPosterUrl = jsonObject.optString("subposterurl");
                            // The poster is refreshed only when a sub-poster URL is present.
                            if (!TextUtils.isEmpty(subPosterUrl)) {
                                posterManager.refreshPoster(subPosterUrl, jsonObject.optString("data"));
                            }
                        }
                        break;
                        case 202: {
                            // VIP seats update from every 202 packet; an anchorPower object also
                            // turns on the self PK score with grade, power and win streak and
                            // passes grade and power to the PK launcher.
                            vipSeatsManager.updateFromJson(jsonObject);
                            JSONObject obj = jsonObject.optJSONObject("anchorPower");
                            if (obj != null) {
                                pkActive = true;
                                selfScoreView.setContainerVisible(true);
                                selfScoreView.showRank(obj.optInt("pkGrade"), obj.optInt("pkPower"));
                                selfScoreView.updateStreak(obj.optInt("winTimes"));
                                roomPkManager.updateAnchorGrade(obj.optInt("pkGrade"), obj.optInt("pkPower"));
                            }
                        }
                        break;
                        case 234: {
                            int productId = jsonObject.optInt("productId");
                            // Product 7605 is handed to the PK manager and 7606 to the packet
                            // dialog queue; any other product id is ignored.
                            switch (productId) {
                                case 7605:
                                    pkManager.handlePkMessage(jsonObject);
                                    break;
                                case 7606:
                                    giftStatusManager.enqueuePacket(jsonObject);
                                    break;
                            }
                        }
                        break;
                        case 270:
                            pkManager.handleSubtype(jsonObject);
                            break;
                        case 220: {
                            // Same member count and PK power handling as 208 and 202, combined in
                            // one packet.
                            String memberNum = jsonObject.optString("vnum_plus_guest");
                            if (!TextUtils.isEmpty(memberNum)) {
                                activity.roomBaseInfo.setMember_num(memberNum);
                                updateAudienceCount(memberNum);
                            }
                            JSONObject pkData = jsonObject.optJSONObject("anchorPower");
                            if (pkData != null) {
                                pkActive = true;
                                selfScoreView.setContainerVisible(true);
                                selfScoreView.showRank(pkData.optInt("pkGrade"), pkData.optInt("pkPower"));
                                selfScoreView.updateStreak(pkData.optInt("winTimes"));
                                roomPkManager.updateAnchorGrade(pkData.optInt("pkGrade"), pkData.optInt("pkPower"));
                            }
                        }
                        break;
                        case 235:
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.START_STREAM, Boolean.valueOf(false)));
                            break;
                        case 236:
                            // The pool amount is shown and stored in prefs; handleRoomResponse
                            // also reads the stored value under the same key.
                            if (jsonObject.optString("poolMoneyNum") != null) {
                                String mPoolMonyNum = jsonObject.optString("poolMoneyNum");
                                setAudioBoxNum(mPoolMonyNum);
                                PrefsUtils.savePoolMonyNum(jsonObject.optString("poolMoneyNum"));
                            } else {
                                String mPoolMonyNum = PrefsUtils.getPoolMonyNum();
                                setAudioBoxNum(mPoolMonyNum);
                            }
                            break;
                        case 334:
                            posterManager.updateFromJson(jsonObject);
                            break;
                        case 239: {//活动弹窗
                            // Subtype 1 passes the whole packet to the poster popup and subtype 2
                            // closes it by passing an empty string.
                            int subtype = jsonObject.optInt("subtype");
                            if (subtype == 1) {
                                activity.showPosterMessage(jsonObject.toString());
                            } else if (subtype == 2) {//房间弹窗的关闭
                                activity.showPosterMessage("");
                            }
                        }
                        break;
                        case 299:
                            // Forwarded to the GL thread only while the app reports isRunning.
                            if (ShowSelfApp.getInstance().isRunning) {
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.appToCocoXmppMessage(jsonObject.toString());
                                    }
                                });
                            }
                            break;
                        case 116: {
                            // data is URL-encoded once and appended as alertData, with "&" when
                            // the URL already has a query and "?" otherwise; an empty data still
                            // appends "alertData=" with no value. The encoded value is also passed
                            // separately.
                            String url = jsonObject.optString("popUrl");
                            String alertData = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(alertData))
                                alertData = URLEncoder.encode(alertData);
                            int w = jsonObject.optInt("width");
                            int h = jsonObject.optInt("height");
                            // closeIconOff is passed to showPopup as its full-screen flag.
                            boolean isFullScreen = jsonObject.optBoolean("closeIconOff");
                            if (url.contains("?"))
                                url += "&alertData=" + alertData;
                            else
                                url += "?alertData=" + alertData;
                            webPosterManager.showPopup(activity, url, alertData, w, h, activity.getRoomId(), isFullScreen);
                        }
                        break;
                        case 229: {
                            String richText = jsonObject.optString("richtext");
                            int subtype = jsonObject.optInt("subtype");
                            int massRoomId = jsonObject.optInt("massRoomId");
                            String massRoomName = jsonObject.optString("massRoomName");
                            // Subtype 1 shows an invite tip naming the sender and subtype 2 a rich
                            // text tip; both carry the mass room id and name.
                            if (subtype == 1) {
                                String nickName = jsonObject.optString("sendMassNickname");
                                Utils.showMassInviteTip(activity, nickName, massRoomName, massRoomId);
                            } else if (subtype == 2) {
                                Utils.showMassRichTip(activity, richText, massRoomName, massRoomId);
                            }
                        }
                        break;
                        case 232: {//贴图
                            int isAnchor = jsonObject.optInt("isAnchor");
                            // Only anchor stamps are shown, for duration seconds converted to
                            // milliseconds.
                            if (isAnchor == 1) {
                                int stampId = jsonObject.optInt("");
                                if (stampId > 0) {
                                    String url = ResourceConfig.getStampImage(stampId);
                                    int second = jsonObject.optInt("duration");
                                    showStampImage(url, second * 1000);
                                }
                            }
                        }
                        break;
                        case 271:
                            // getInt throws when subtype is missing, which the outer catch
                            // absorbs. The effect name is the last path segment without ".zip", so
                            // a URL ending in "/face1.zip" yields "face1".
                            if (jsonObject.getInt("subtype") == 2) {
                                String url = jsonObject.optString("ar_anim");
                                String[] urlSplit = url.split("/");
                                String name = urlSplit[urlSplit.length - 1].replace(".zip", "");
                                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.ERASE_FACE_UNITY_PROP, name));
                            }
                            break;
                        case 209: {
                            // The flower total always updates, but the host score rises only when
                            // the gift went to this room's anchor.
                            int flowerTotal = jsonObject.optInt("flowerTotalNum");
                            updateFlowerCount(flowerTotal);
                            int toUid = jsonObject.optInt("toUid");
                            if (activity.anchorBean != null && activity.anchorBean.getAnchor_uid() == toUid) {//增加主播个人主播分
                                anchorRankManager.addScore(jsonObject.optLong("giftAddHostValue"));
                            }
                        }
                        break;
                        case 222: {
                            // richTextV2 is used when it is non-empty, richtext otherwise; both
                            // are Base64 JSON with text, redirecturl and style.
                            String richText = jsonObject.optString(!TextUtils.isEmpty(jsonObject.optString("richTextV2")) ? "richTextV2" : "richtext");
                            String decoded = new String(Base64.decode(richText, Base64.DEFAULT));
                            JSONObject textObject = new JSONObject(decoded);
                            showSmallMessage(textObject.optString("text"), textObject.optString("redirecturl"),
                                    textObject.optString("style"), jsonObject.optString("trackType"));
                        }
                        break;
                        case 261:
                            // Visitors neither collect nor open red packets; 263 opens the packet
                            // detail for gameId with the stored login uid.
                            if (!LoginPrefs.isVisitorLogin()) {
                                redPacketManager.addPacketFromJson(jsonObject);
                            }
                            break;
                        case 263:
                            if (!LoginPrefs.isVisitorLogin()) {
                                int gameId = jsonObject.optInt("gameId");
                                int uid = PrefsUtils.loadLoginInfo(getContext()).getUserId();
                                redPacketManager.showPacketDetailWithFlag(gameId, uid);
                            }
                            break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While the soft keyboard is up the banner becomes INVISIBLE, keeping its space, and the seats
     * become GONE, giving theirs up.
     */
    private void setSoftInputVisible(boolean visible) {
        int bannerVisibility = visible ? View.INVISIBLE : View.VISIBLE;
        posterBannerContainer.setVisibility(bannerVisibility);
        int seatVisibility = visible ? View.GONE : View.VISIBLE;
        vipSeatsContainer.setVisibility(seatVisibility);
    }

    /**
     * The argument is only checked for null; everything shown comes from activity.anchorBean and
     * the room id.
     */
    public void updateAnchorInfo(BaseInfoInRoom anchor) {
        if (anchor == null)
            return;
        AnchorBean anchorBean = activity.anchorBean;
        if (anchorBean == null)
            return;
        try {
            ImageLoader.getInstance(appContext).displayImage(anchorBean.getAnchor_avatar(), headIcon, new ScaledImageListener(headIcon));
            anchorNicknameText.setText(anchorBean.getAnchor_nickname());
            roomIdText.setText(activity.getRoomId() + "");
            ImageLoader.getInstance(appContext).displayImage(anchorBean.getAnchor_grade(), anchorLevelIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观众数量
     *
     * @param num
     */
    public void updateAudienceCount(String num) {
        // Called with strings from packets and room data; Utils.formatCount decides how the count
        // is shortened.
        membersText.setText(Utils.formatCount(num));
    }


    /**
     * An empty url does nothing. Otherwise pending hide message 15 is removed and sent again, so
     * the newest stamp's duration, in milliseconds, decides when it disappears.
     */
    public void showStampImage(String url, int duration) {
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, stampImage);
            if (uiHandler != null) {
                uiHandler.removeMessages(15);
                uiHandler.sendEmptyMessageDelayed(15, duration);
            }
            stampImage.setVisibility(View.VISIBLE);
        }
    }

    public void showTopMessage(String text, String color, String redirecturl) {
        // The container is made visible before the queue gets the item so the first entry has
        // somewhere to play.
        smallGlobalMsgView.setVisibility(View.VISIBLE);
        smallGlobalMsgManager.addBroadcast(text, color, redirecturl);
    }

    public void showBroadcastMessage(String msg, String color, String url) {
        broadcastMsgView.setVisibility(View.VISIBLE);
        broadcastMsgManager.addBroadcast(msg, color, url);
    }

    public void showSmallMessage(String text, String url, String style, String trackType) {
        globalMsgContainer.setVisibility(View.VISIBLE);
        globalMsgManager.showHtmlMessage(text, url, style, trackType);
    }

    /**
     * Returns early when views are not created yet. With a background, pkType 1 uses the score bar
     * height plus the gold center unit width as top margin, 2 uses 37 dp, and any other type keeps
     * the old margin; the talk container top padding follows it and the poster is hidden.
     */
    public void updatePkLayout(boolean hasBackground, int pkType) {
        if (talkContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smallMsgContainer.getLayoutParams();
        if (hasBackground) {
            if (1 == pkType) {
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.room_pk_score_bar_height) + PkGoldCenterManager.unitWidth;
            } else if (2 == pkType) {
                layoutParams.topMargin = DensityUtils.dp2px(37.0f);
            }
            talkContainer.setPadding(DensityUtils.dp2px(activity, 4.0f), layoutParams.topMargin, DensityUtils.dp2px(activity, 8.0f), 0);
            posterManager.setHidden(true);
        } else {
            layoutParams.topMargin = 0;
            talkContainer.setPadding(DensityUtils.dp2px(activity, 4.0f), 0, DensityUtils.dp2px(activity, 8.0f), 0);
            posterManager.setHidden(false);
        }
        smallMsgContainer.setLayoutParams(layoutParams);
    }

    /**
     * Showing the cover puts the minimized game icon on screen with the decoded file or a default
     * image and stops the activity from handling touch; hiding clears both and gives touch back.
     */
    public void setPlayerCover(boolean coverVisible, String coverPath) {
        if (coverVisible) {
            minimizedGameIcon.setVisibility(View.VISIBLE);
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(coverPath)) {
                bitmap = BitmapFactory.decodeFile(coverPath);
            }
            if (bitmap != null) {
                minimizedGameIcon.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                minimizedGameIcon.setBackgroundResource(R.drawable.defalt_big_image);
            }
            activity.setShouldHandleTouch(false);
        } else {
            hideMinimizedGame();
            activity.setShouldHandleTouch(true);
        }
    }

    private void hideMinimizedGame() {
        minimizedGameIcon.setVisibility(View.GONE);
        minimizedGameIcon.setBackground(null);
    }

    private void resumeMinimizedGame() {
        // The game is maximized on the GL thread while the cover is removed on the calling thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                activity.appToCocoMaximize();
            }
        });
        setPlayerCover(false, null);
    }

    /**
     * Stores the chat unread count, but the dot follows the total unread count of
     * AppMessageManager, so other unread kinds also light it.
     */
    @Override
    public void refreshData() {
        if (chatProvider != null && currentUser != null) {
            int count = chatProvider.getUnreadCount(currentUser.getUserId());
            AppMessageManager.getInstance().setChatUnreadCount(count);
            if (AppMessageManager.getInstance().getUnreadCount() > 0) {
                chatDot.setVisibility(View.VISIBLE);
            } else {
                chatDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends service task 20004; handleRoomResponse reads the echoed "action" to decide what
     * follows, and action 22 comes from the heartbeat's recovery.
     */
    public void sendRoomAction(int actionId, int targetId, String text) {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("roomid", activity.getRoomId());
        parameters.put("fuid", targetId);
        parameters.put("action", actionId);
        parameters.put("note", text);
        ServiceTask task = new ServiceTask(20004, parameters);
        activity.addTask(task, activity, uiHandler);
    }

    /**
     * The layout is inflated with the activity context and no parent.
     */
    @Override
    protected View createView() {
        return View.inflate(activity, R.layout.room_ui_push_fragment_layout, null);
    }

    /**
     * Order matters: talkDispatcher needs both TalkManagers and flyScreenManager, PkManager needs
     * both score views and the poster container, refreshData needs chatProvider, initRoomParams
     * needs treasureBoxManager and roomInfo, and the margin adjustment is posted so the root is
     * measured first.
     */
    @Override
    protected void initViews() {
        flyScreenContainer = (RelativeLayout) findViewById(R.id.rl_flying_screen_container);
        flyScreenManager = new FlyScreenManager(activity, flyScreenContainer);
        imageLoader = ImageLoader.getInstance(appContext);
        publicTalkManager = new TalkManager(activity);
        privateTalkManager = new TalkManager(activity);
        talkDispatcher = new TalkDispatcher(activity, publicTalkManager, privateTalkManager, flyScreenManager);
        publicTalkManager.setMessageSource(talkDispatcher);
        privateTalkManager.setMessageSource(talkDispatcher);
        talkDispatcher.refreshGiftData();
        talkDispatcher.refreshPcResources();
        talkDispatcher.start();
        clickHandler = new ClickHandler();
        socketClient = new OpenfireConnector();
        packetListener = new PacketReceiver();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_push_stream_root);
        // The root stays invisible until the ENTER_ROOM event makes it visible and requests the
        // room.
        rootLayout.setVisibility(View.INVISIBLE);
        bubbleTipsImage = (ImageView) findViewById(R.id.tv_bubble_tips);
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        headIcon.setOnClickListener(this.clickHandler);
        anchorLevelIcon = (ImageView) findViewById(R.id.iv_anchor_level);
        anchorNicknameText = (TextView) findViewById(R.id.tv_anchor_nickname);
        roomIdText = (TextView) findViewById(R.id.tv_roomid);
        findViewById(R.id.rl_follow).setVisibility(View.GONE);
        anchorRankContainer = (RelativeLayout) findViewById(R.id.rl_anchor_rank_container);
        anchorRankManager = new AnchorRankView(activity);
        anchorRankManager.createView(anchorRankContainer);
        navLeftIcon = (ImageView) findViewById(R.id.btn_nav_left);
        navLeftIcon.setOnClickListener(clickHandler);
        audienceNumberIcon = (ImageView) findViewById(R.id.iv_audience_number);
        audienceNumberIcon.setOnClickListener(this.clickHandler);
        membersText = (TextView) findViewById(R.id.tv_members);
        audienceContainer = (RelativeLayout) findViewById(R.id.rl_horizontal_audience_container);
        enterRoomManager = new AudienceStrip(activity);
        enterRoomManager.createView(audienceContainer);
        audienceListManager = new AudienceListPanel(activity);
        giftStatusManager = new PacketDialogManager(activity);
        redPacketContainer = (RelativeLayout) findViewById(R.id.rlv_redpacket_container);
        hideMinimizedGame = (LinearLayout) findViewById(R.id.ll_red_packet_new);
        redPacketManager = new RedPacketNewManager(activity, hideMinimizedGame);
        playerCover = (RelativeLayout) findViewById(R.id.room_player_cover);
        // Touches on the player cover toggle the rank area through uiHandler messages 1 and 2.
        playerCover.setOnTouchListener(new TouchHandler());
        playerCover.getLayoutParams().height = Utils.getScreenHeight();
        audioBoxContainer = (RelativeLayout) findViewById(R.id.rl_audio_box);
        audioBoxNum = (TextView) findViewById(R.id.tv_audio_box_num);
        audioBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startGame(57);
            }
        });
        posterNormalContainer = (RelativeLayout) findViewById(R.id.rl_poster_normal_container);
        posterManager = new PosterController(activity);
        posterNormalContainer.addView(posterManager.getNormalView());
        posterBannerContainer = (RelativeLayout) findViewById(R.id.rl_poster_banner_container);
        posterManager.createView(posterBannerContainer);
        flowerRankContainer = (RelativeLayout) findViewById(R.id.rl_flower_anchor_rank_container);
        audioFlowerNum = (TextView) findViewById(R.id.tv_audio_flower_num);
        stampImage = (ImageView) findViewById(R.id.iv_stamp);
        selfScoreContainer = (RelativeLayout) findViewById(R.id.rl_score_self_container);
        selfScoreView = new PkScoreView(activity);
        selfScoreView.inflate(selfScoreContainer);
        // The opponent's score container is placed at half the screen width plus 7 dp from the
        // left.
        RelativeLayout rl_score_to_container = (RelativeLayout) findViewById(R.id.rl_score_to_container);
        ((ViewGroup.MarginLayoutParams) rl_score_to_container.getLayoutParams()).leftMargin = Utils.getScreenWidth() / 2 + DensityUtils.dp2px(7f);
        PkScoreView toScoreView = new PkScoreView(activity);
        toScoreView.inflate(rl_score_to_container);
        flipInMsgView = (CustomShowMessageView) findViewById(R.id.flip_in_msg_view);
        effectManager = new MagicPropQueue(activity);
        pkContainer = (RelativeLayout) findViewById(R.id.rl_pk_container);
        pkManager = new PkManager(activity, pkContainer, selfScoreView, toScoreView, posterNormalContainer);
        pkManager.setListener(effectManager);

        talkContainer = (RelativeLayout) findViewById(R.id.rl_talk_container);
        privateTalkContainer = (FrameLayout) findViewById(R.id.fl_private);
        publicTalkContainer = (FrameLayout) findViewById(R.id.fl_public);
        publicTalkContainer.addView(publicTalkManager.createView());
        privateTalkContainer.addView(privateTalkManager.createView());
        publicTalkContainer.setVisibility(View.VISIBLE);
        privateTalkContainer.setVisibility(View.GONE);
        publicTalkDot = findViewById(R.id.dot_public_talk);
        privateTalkDot = findViewById(R.id.dot_private_talk);
        publicTalkDot.setVisibility(View.GONE);
        privateTalkDot.setVisibility(View.GONE);

        //消息弹幕
        smallMsgContainer = (RelativeLayout) findViewById(R.id.rl_small_global_msg_and_broadcast);
        globalMsgContainer = (RelativeLayout) findViewById(R.id.fl_global_msg);
        globalMsgContainer.setVisibility(View.GONE);
        globalMsgManager = new GlobalMsgEffectManager(activity, globalMsgContainer);
        smallGlobalMsgView = (RelativeLayout) findViewById(R.id.small_global_msg);
        smallGlobalMsgView.setVisibility(View.GONE);
        smallGlobalMsgManager = new BroadcastEffectQueue(activity, smallGlobalMsgView, false);
        broadcastMsgView = (RelativeLayout) findViewById(R.id.broadcast_msg);
        broadcastMsgView.setVisibility(View.GONE);
        broadcastMsgManager = new BroadcastEffectQueue(activity, broadcastMsgView, true);//大喇叭

        vipSeatsContainer = (RelativeLayout) findViewById(R.id.rl_vip_seats_container);
        // The seats panel gets uiHandler so it can send the handler's collapse and expand
        // messages.
        vipSeatsManager = new VipSeatsPanel(activity, uiHandler);
        vipSeatsContainer.addView(vipSeatsManager.createView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        lowerLayout = (ConstraintLayout) findViewById(R.id.ll_room_lower_layout);
        talkButton = (RelativeLayout) findViewById(R.id.rl_talk);
        talkHintView = (TextView) findViewById(R.id.tv_talk_hint);
        talkButton.setOnClickListener(clickHandler);
        talkSwitchContainer = (RelativeLayout) findViewById(R.id.rl_talk_switch);
        publicSwitchText = (TextView) findViewById(R.id.tv_talk_switch_public);
        privateSwitchText = (TextView) findViewById(R.id.tv_talk_switch_private);
        switchIndicator = (TextView) findViewById(R.id.tv_talk_switch_indicator);
        publicSwitchText.setOnClickListener(clickHandler);
        privateSwitchText.setOnClickListener(clickHandler);


        chatIcon = (ImageView) findViewById(R.id.icon_show_chat);
        chatDot = findViewById(R.id.view_chat_dot);
        shareIcon = (ImageView) findViewById(R.id.icon_show_share);
        chatIcon.setOnClickListener(this.clickHandler);
        shareIcon.setOnClickListener(this.clickHandler);
        chatProvider = new ChatProvider();


        showPkContainer = (RelativeLayout) findViewById(R.id.rl_show_pk);
        pkDot = findViewById(R.id.dot_room_pk);
        showPkContainer.setOnClickListener(this.clickHandler);
        roomPkManager = new PkLaunchingManager(activity);
        // Runs here, once chatProvider exists, so the chat dot is right from the start.
        refreshData();
        gameIcon = (ImageView) findViewById(R.id.icon_show_game);
        gameIcon.setOnClickListener(this.clickHandler);
        chestIcon = (ImageView) findViewById(R.id.icon_show_chest);
        chestIcon.setOnClickListener(this.clickHandler);
        treasureBoxManager = new AudioShowDialogController(activity);
        giftIcon = (ImageView) findViewById(R.id.icon_show_gift);
        giftIcon.setOnClickListener(this.clickHandler);
        giftPanelManager = new GiftManager(activity);
        floatGiftManager = new UserProfileCardController(activity);
        webPosterManager = new WebPopupManager(activity);
        cameraIcon = (ImageView) findViewById(R.id.icon_show_camera);
        cameraIcon.setOnClickListener(this.clickHandler);
        beautyManager = new BeautyManager(activity);
        cameraPopupManager = new CameraSettingPanel(activity);
        dropManager = new DropAnimManager((MoveImageView) findViewById(R.id.rl_drop));
        // The dispatcher shares the same magic prop queue that the heartbeat advances each second.
        talkDispatcher.setMagicPropQueue(effectManager);

        minimizedGameIcon = findViewById(R.id.view_minimized_game_icon);
        minimizedGameIcon.setOnClickListener(clickHandler);

        initRoomParams();

        // Posted so rootLayout has a measured height when the margins are worked out.
        rootLayout.post(() -> adjustLayoutMargins());
        fightLandlordView = (FightTheLandlordView) findViewById(R.id.fight_landlord_view);
    }


    /**
     * Totals above 9999 show the whole thousands without a suffix: 12345 gives "12", 10000 gives
     * "10", and 9999 stays "9999".
     */
    public void updateFlowerCount(int flowerTotal) {
        String giftString;
        if (flowerTotal > 9999) {
            giftString = flowerTotal / 1000 + "";
        } else {
            giftString = flowerTotal + "";
        }
        audioFlowerNum.setText(giftString);
    }


    private void adjustLayoutMargins() {
        // keyboardOffset is the root height minus the screen height. Above 48 dp, 48 dp is taken
        // off; a result of 0 or less becomes 0; a value between those is kept. With a density of
        // 3, 2400 - 2200 = 200 px gives 56, 100 px stays 100, and -50 becomes 0.
        int rootHeight = rootLayout.getMeasuredHeight();
        int screenHeight = Utils.getScreenHeight();
        RelativeLayout.LayoutParams loLp = (RelativeLayout.LayoutParams) lowerLayout.getLayoutParams();
        keyboardOffset = rootHeight - screenHeight;
        if (keyboardOffset > DensityUtils.dp2px(48f)) {
            keyboardOffset -= DensityUtils.dp2px(48f);
        } else if (keyboardOffset <= 0 || keyboardOffset > DensityUtils.dp2px(48f)) {
            keyboardOffset = 0;
        }
        loLp.bottomMargin = keyboardOffset;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) publicTalkContainer.getLayoutParams();
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) privateTalkContainer.getLayoutParams();
        // The talk margins are added to, not set, so every call stacks another offset; initViews
        // posts it once.
        lp.bottomMargin += keyboardOffset + DensityUtils.dp2px(10f);
        lp1.bottomMargin += keyboardOffset + DensityUtils.dp2px(10f);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bubbleTipsImage.getLayoutParams();
        lp2.bottomMargin = keyboardOffset + DensityUtils.dp2px(46f);
    }


    private void resetTalkStates() {
        // Sets the talk lists, avatars and seats panel to their non-default, non-light look.
        talkDispatcher.setDefaultTheme(false);
        privateTalkManager.setShowAvatar(false);
        publicTalkManager.setShowAvatar(false);
        vipSeatsManager.setLightTheme(false);
    }

    private void initRoomParams() {
        // A non-empty quality string is sent to the stream side as SET_PARAMS.
        String params = activity.roomInfo.getParamQuality();
        if (!TextUtils.isEmpty(params)) {
            StreamEvent.StreamData data = new StreamEvent.StreamData(params);
            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.SET_PARAMS, data));
        }

        // Created only once, since showStampDialog reads its stamp category map.
        if (talkRequestManager == null)
            talkRequestManager = new GiftSendController();
        treasureBoxManager.loadTreasureBoxes(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
        resetTalkStates();
    }

    private void enterRoom() {
        // The progress dialog opened here is dismissed by handleRoomResponse, which also clears
        // refreshing.
        if (!refreshing) {
            giftPanelManager.refreshData();
            Utils.showProgressDialog(activity, null, true, false);
            HashMap<Object, Object> parameters = new HashMap<Object, Object>();
            parameters.put("roomid", activity.getRoomId());
            ServiceTask task = new ServiceTask(20001, parameters);
            activity.addTask(task, activity, uiHandler);
        }
    }

    //离开房间
    private void leaveRoom() {
        // Leave uses the same task id 20001 as entry, told apart by type 1; it is sent from
        // onDestroy.
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("roomid", activity.getRoomId());
        parameters.put("type", 1);
        activity.addTask(new ServiceTask(20001, parameters), activity, uiHandler);
    }

    /**
     * Result codes go to the treasure box controller first, then to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        treasureBoxManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host activity must be both an AudioShowActivity and a PushStreamActivity, or the casts
     * fail. EventBus registration happens here, and onDestroy removes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = this.getBaseActivity().getApplicationContext();
        activity = (AudioShowActivity) this.getBaseActivity();
        pushActivity = ((PushStreamActivity) activity);
        currentUser = PrefsUtils.loadLoginInfo(getContext());
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops the dispatcher and sends the leave task, then releases managers that were created. The
     * handler is cleared and set to null before the socket is closed, so late results and retries
     * are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        talkDispatcher.shutdown();
        //离开房间
        leaveRoom();
        EventBus.getDefault().unregister(this);
        if (vipSeatsManager != null) {
            vipSeatsManager.reset();
        }
        if (floatGiftManager != null) {
            floatGiftManager.release();
        }

        if (treasureBoxManager != null) {
            treasureBoxManager.release();
        }
        if (giftPanelManager != null) {
            giftPanelManager.unregisterEvents();
        }
        if (giftStatusManager != null) {
            giftStatusManager.release();
        }
        if (webPosterManager != null) {
            webPosterManager.release();
        }
        if (flyScreenManager != null) {
            flyScreenManager.release();
        }
        //清空红包状态
        if (redPacketManager != null) {
            redPacketManager.clearPackets();
        }
        if (pkManager != null) {
            pkManager.destroy();
        }
        //销毁美颜面板
        if (cameraPopupManager != null) {
            cameraPopupManager.unregisterEvents();
        }

        if (dropManager != null) {
            dropManager.release();
        }
        if (roomPkManager != null) {
            roomPkManager.destroy();
        }
        if (flipInMsgView != null) {
            flipInMsgView.release();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (socketClient != null) {
            try {
                socketClient.removeListener(packetListener);
                socketClient.closeConnection();
                socketClient.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pkActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The heartbeat restarts only after onStop has set wasStopped, so the first resume leaves it
     * to onConnectSuccess.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wasStopped) {
            wasStopped = false;
            startHeartbeat();
        }
    }

    /**
     * Stops the heartbeat while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
        stopHeartbeat();
    }

    /**
     * Pull-up events are handled only while PushStreamActivity is on top, so other screens in the
     * back stack ignore them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(ActionEvent event) {
        if (event != null && Utils.isActivityOnTop("com.alsania.ui.show.PushStreamActivity")) {
            switch (event.type) {
                case PULL_UP_POSTER:
                    activity.showPoster((String) event.args[0]);
                    break;
                case PULL_UP_GIFT:
                    giftPanelManager.showGiftDialogForTab("default", true);
                    break;
                case PULL_UP_GIFT_BY_TAB_ID:
                    // The tab id arrives as a String and is parsed before the category lookup.
                    showGiftTab(Integer.parseInt((String) event.args[0]));
                    break;
                case PULL_UP_GAME:
                    showGameDialog(((Integer) event.args[0]).intValue());
                    break;
                case PULL_UP_CUSTOMER_SERVICE:
                    // Customer service opens through the activity's message manager when it
                    // exists, and through ChatRouter otherwise.
                    if (((PushStreamActivity) activity).messageManager != null) {
                        ((PushStreamActivity) activity).messageManager.openServiceCenterIfAbsent();
                        break;
                    }
                    ChatRouter.getInstance().openCustomerService(activity, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles cross-component requests on the main thread; each action reads its own arguments
     * from args or getData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MiscEvent event) {
        Object[] args = event.args;
        switch (event.action) {
            case SEND_IQ:
                if (socketClient != null) {
                    // Lets other components send an IQ over this fragment's socket.
                    socketClient.sendIQ((ShowCallback) args[0]);
                }
                break;
            case CHANGE_POSTER_STATE:
                if (posterManager != null) {
                    posterManager.togglePosterVisible();
                }
                break;
            case SOFT_INPUT:
                setSoftInputVisible((Boolean) args[0]);
                break;
            case SWITCH_TO_PUBLIC_TALK:
                switchTalkTab(0);
                break;
            case HIDE_CHEST_BOX_DIALOG:
                hideChestDialog();
                break;
            case SET_DIALOG_HEIGHT:
                setDialogHeight();
                break;
            case UPDATE_AUDIENCE_COUNT:
                updateAudienceCount((String) args[0]);
                break;
            case ADJUST_PK_CONTAINER_HEIGHT:
                // The first value of the event data is passed to the PK manager as its state.
                pkManager.updateState(true, event.getData().getFirst());
                break;
            case SHOW_DIALOG:
                if (event != null && event.getData() != null) {
                    fightLandlordView.setBanner(true, event.getData().getFirst());
                    pkManager.updateState(true, event.getData().getFirst());
                }
                break;
            case DISMISS_DIALOG:
                if (event != null && event.getData() != null) {
                    fightLandlordView.setBanner(false, event.getData().getFirst());
                    pkManager.updateState(false, event.getData().getFirst());
                }
                break;
            case SHOW_GIFT_DIALOG:
                // The static send mode is set to 1 before the gift dialog opens with the PK center
                // value and state.
                GiftManager.sendMode = 1;
                giftPanelManager.showGiftDialogWithPk("", true, pkManager.getCenterValue(), pkManager.getCenterState());
                break;
            case UPDATE_PK_RELATING_LAYOUT:
                updatePkLayout((boolean) args[0], (int) args[1]);
                break;
            case UPDATE_BANNER_LAYOUT:
                // The first value is the offset and the second the maximum offset, as
                // animateLowerLayout expects.
                if (event.getData() != null)
                    animateLowerLayout(event.getData().getFirst(), event.getData().getSecond());
                break;
            case SHOW_STAMP_DIALOG:
                showStampDialog((int) args[0], (String) args[1]);
                break;
            case SHOW_BOTTOM:
                showBottomBar();
                break;
            case HIDE_BOTTOM:
                hideBottomBar();
                break;
            case UPDATE_MSG:
                refreshData();
                break;
            case SHOW_BEAUTY_SETTING:
                beautyManager.showPanel();
                break;
            case ENTER_ROOM:
                // The room becomes visible and the 20001 entry request starts here.
                rootLayout.setVisibility(View.VISIBLE);
                enterRoom();
                break;
            case SEND_START_OF:
                startLiveSignal();
                break;
            case SEND_STOP_OF:
                // Stopping the live signal goes on to restore the minimized game, since there is
                // no break.
                stopLiveSignal();
                // falls through to restore the minimized game
            case RESUME_MINIMIZED_GAME:
                resumeMinimizedGame();
                break;
            case ON_GAME_CLOSED:
                hideMinimizedGame();
                break;
            case UPDATE_PK_MESSAGE_DOT_STATUS:
                if ((boolean) args[0]) {
                    pkDot.setVisibility(View.VISIBLE);
                } else {
                    pkDot.setVisibility(View.GONE);
                }
                break;
            case SHOW_RED_PACKET_DIALOG:
                redPacketManager.showPacketDialogDefault();
                break;
            case GET_EXTRA_INFO:
                refreshBubbles();
                break;
            case POSTER_VISIBLE_CHANGE:
                // Sets the talk container right margin to the banner margin of PosterController
                // and rebuilds both message lists.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) talkContainer.getLayoutParams();
                layoutParams.rightMargin = PosterController.bannerMargin;
                publicTalkManager.refreshMessages();
                privateTalkManager.refreshMessages();
                break;
            case CLOSE_GIFT_DIALOG:
                giftPanelManager.dismissGiftDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the category to a tab name, opens that tab and reports the opening for this user and
     * room.
     */
    private void showGiftTab(int giftTag) {
        String giftTabName = giftPanelManager.getTabNameByCategory(giftTag);
        giftPanelManager.showGiftDialogForTab(giftTabName, true);
        StatsReporter.report(PrefsUtils.loadLoginInfo(activity).getUserId(), activity.getRoomId(), -1, giftTabName, null);
    }

    private void shareToPlatform(int platformId) {
        // Share id 100003 and platformId go to GiftSender; after a share the result is requested
        // only while the app is not in the background.
        GiftSender.share(platformId, 100003, activity, buildShareInfo(), new ShareDialog(activity, new ShareDialog.Callback() {
            @Override
            public void onShared() {
                if (activity != null && !Utils.isInBackground()) {
                    activity.requestShareResult();
                }
            }
        }));
    }

    /**
     * 共享信息
     */
    private ContactInfo buildShareInfo() {
        // Picks a random template from the stored JSON array and fills {nickname} in content and
        // title and {roomId} in url. It returns null when nothing is stored, the array is empty or
        // the JSON fails to parse.
        Random random = new Random();
        ContactInfo ci = null;
        String str = PrefsUtils.getMyLive();
        if (!TextUtils.isEmpty(str)) {
            JSONArray jArray;
            try {
                jArray = new JSONArray(str);
                // An empty stored array has no template to pick from.
                if (jArray.length() == 0) {
                    return null;
                }
                JSONObject jsonObject = jArray.optJSONObject(random.nextInt(jArray.length()));
                ci = new ContactInfo();
                ci.name = jsonObject.optString("content").replace("{nickname}", activity.anchorBean.getAnchor_nickname());
                ci.text = jsonObject.optString("title").replace("{nickname}", activity.anchorBean.getAnchor_nickname());
                ci.summary = jsonObject.optString("url").replace("{roomId}", activity.getRoomId() + "");
                ci.detail = activity.anchorBean.getAnchor_avatar();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ci;
    }

    /**
     * Runs from handler message 15, which showStampImage schedules.
     */
    public void hideStampView() {
        stampImage.setVisibility(View.GONE);
    }

    public void showGameDialog(int code) {
        if (treasureBoxManager == null)
            return;
        treasureBoxManager.openBoxByGameCode(code);
    }

    public void hideChestDialog() {
        if (treasureBoxManager != null)
            treasureBoxManager.dismissDialog();
    }

    /**
     * The treasure box dialog is moved up by the current height of the talk container.
     */
    public void setDialogHeight() {
        treasureBoxManager.setDialogOffsetY(talkContainer.getHeight());
    }


    /**
     * w1 is the container width minus the indicator width; the indicator slides to 0 for public
     * and to w1 for private over 100 ms. With a 200 px container and an 80 px indicator, going
     * private animates 0 to 120, and afterwards the selected label is 80 px wide and the other 120
     * px.
     */
    @TargetApi(11)
    public void switchTalkTab(int state) {
        if (talkSwitchState != state) {
            int w1 = talkSwitchContainer.getWidth() - switchIndicator.getWidth();
            int w2 = switchIndicator.getWidth();
            ValueAnimator va = state == 0
                    ? ValueAnimator.ofFloat(w1, 0)
                    : ValueAnimator.ofFloat(0, w1);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    switchIndicator.setTranslationX((Float) animation.getAnimatedValue());
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Tab state, visibility, colors, widths and 3 dp padding change only when the
                    // animation ends, and the target tab's unread dot is cleared then.
                    talkSwitchState = state;
                    if (state == 0) {
                        publicTalkContainer.setVisibility(View.VISIBLE);
                        privateTalkContainer.setVisibility(View.GONE);
                        publicTalkDot.setVisibility(View.GONE);
                        publicSwitchText.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_selected));
                        privateSwitchText.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_un_selected));
                        publicSwitchText.getLayoutParams().width = w2;
                        privateSwitchText.getLayoutParams().width = w1;
                        publicSwitchText.setPadding(0, 0, 0, 0);
                        privateSwitchText.setPadding(0, 0, DensityUtils.dp2px(3.0f), 0);
                    } else {
                        publicTalkContainer.setVisibility(View.GONE);
                        privateTalkContainer.setVisibility(View.VISIBLE);
                        privateTalkDot.setVisibility(View.GONE);
                        privateSwitchText.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_selected));
                        publicSwitchText.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_un_selected));
                        publicSwitchText.getLayoutParams().width = w1;
                        privateSwitchText.getLayoutParams().width = w2;
                        privateSwitchText.setPadding(0, 0, 0, 0);
                        publicSwitchText.setPadding(DensityUtils.dp2px(3.0f), 0, 0, 0);
                    }
                    publicSwitchText.requestLayout();
                    privateSwitchText.requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            va.setTarget(switchIndicator);
            va.setDuration(100L).start();
        }
    }

    /**
     * Does nothing when no bubble is shown. Otherwise it hides the bubble, removes the head of the
     * list and, if more remain and a later timer has already fired, shows the next one after 500
     * ms.
     */
    private void onBubbleClicked(int bubbleType) {
        if (bubbleTipsImage.getVisibility() == View.GONE)
            return;
        bubbleTipsImage.setVisibility(View.GONE);
        bubbleList.remove(0);
        if (bubbleList.size() > 0) {
            if (bubbleDelayFlag) {
                //bubble显示的延迟时间
                scheduleBubbleDisplay(bubbleList.get(0), 500);
            }
        }
        //上报气泡点击
        RequestParams params = new RequestParams();
        // Reports the click with the room id and bubble type in the request path.
        String signature = HttpRequest.transform(String.format(Locale.CHINA, "v2/yrooms/%d/bubble/click?bubbleType=%d", Integer.valueOf(activity.getRoomId()), Integer.valueOf(bubbleType)), 1);
        HttpRequest request = new HttpRequest(signature, params, new ResponseParser(1), requireContext());
        request.executeOnMain((request_, response_) -> RoomUIPushStreamFragment.onStatusResponse(request_, response_));
    }


    /**
     * Needs roomBaseInfo and anchorBean from the 20001 result; it refreshes header, count and chat
     * adapters and drops cached gift data.
     */
    public void refreshRoomInfo() {
        updateAnchorInfo(activity.roomBaseInfo);
        updateAudienceCount(activity.roomBaseInfo.getMember_num());
        publicTalkManager.setupAdapter();
        privateTalkManager.setupAdapter();
        giftPanelManager.releaseGiftData();
    }




    /**
     * Empty strings are ignored so a stored value is not wiped by an empty packet.
     */
    public void setAudioBoxNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            this.audioBoxNum.setText(num);
        }
    }

    private static void onStatusResponse(HttpRequest request, Object response) {
        JSONObject result = (JSONObject) response;
        if (result == null)
            return;
        result.optInt("statuscode");
    }

    class ClickHandler implements View.OnClickListener {
        /**
         * Clicks are dropped while the shared debouncer for key 0 refuses them, and before room
         * data has loaded only the left nav button works.
         */
        @Override
        public void onClick(View view) {
            if (Debouncer.forKey(0).acquire())
                return;
            if (activity.roomBaseInfo == null && view.getId() != R.id.btn_nav_left)
                return;
            switch (view.getId()) {
                case R.id.btn_nav_left:
                    activity.initGameView();
                    break;
                case R.id.iv_audience_number:
                    audienceListManager.show();
                    break;
                case R.id.iv_head_icon:
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Room")
                            .withPage("RoomHome")
                            .withAction("AnchorAvatar")
                            .withType(EventType.Click)
                            .withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                    AnchorBean anchorBean = activity.anchorBean;
                    // Tapping the avatar opens the card activity when the viewer is the anchor,
                    // and the profile card otherwise.
                    if (activity.currentUser.getUserId() == anchorBean.getAnchor_uid()) {
                        Intent intent = new Intent(appContext, CardActivity.class);
                        intent.putExtra("", anchorBean.getAnchor_uid());
                        startActivity(intent);
                    } else {
                        onFloatGift(anchorBean.getAnchor_uid());
                    }
                    break;
                case R.id.tv_talk_switch_public:
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Chat")
                            .withPage("RoomHome").withAction("PublicChat")
                            .withType(EventType.View).withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                    switchTalkTab(0);
                    break;
                case R.id.tv_talk_switch_private:
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Chat")
                            .withPage("RoomHome").withAction("PrivateChat")
                            .withType(EventType.View).withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                    switchTalkTab(1);
                    break;
                case R.id.rl_talk:
                    // A user whose silent flag is 1 gets a muted notice instead of the speak
                    // input.
                    if (activity.roomBaseInfo.getSilent() != 1) {
                        EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakAction.NORMAL_SPEAK, new SpeakEvent.SpeakData(false)));
                    } else {
                        Utils.showToast(appContext, "您已经被禁言，请稍后再试");
                    }
                    break;
                case R.id.view_minimized_game_icon:
                    resumeMinimizedGame();
                    break;
                case R.id.icon_show_camera:
                    cameraPopupManager.showCameraSettingPopup(cameraIcon);
                    break;
                case R.id.icon_show_chat:
                    Tracker.getInstance().track(EventBuilder.create().withCategory("PrivateChat")
                            .withPage("RoomHome")
                            .withAction("PrivateChat").withType(EventType.Click)
                            .withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                    pushActivity.initAnimationContainer();
                    break;
                case R.id.icon_show_game: {
                    // The head bubble is dismissed only when it matches this button: type 2 here,
                    // type 1 for the gift button.
                    if (bubbleList != null && bubbleList.size() > 0) {
                        if (bubbleList.get(0).type == 2) {
                            onBubbleClicked(2);
                        }
                    }
                    int h = talkContainer.getHeight();
                    // The float view uses the talk container height for its position; mode 2 for
                    // the game box, 1 for the chest.
                    treasureBoxManager.showFloatView(h, 2);
                    Tracker.getInstance().track(EventBuilder.create().withCategory("GameBox")
                            .withPage("RoomHome")
                            .withAction("GameBox")
                            .withType(EventType.View)
                            .withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                }
                break;
                case R.id.icon_show_gift:
                    if (bubbleList != null && bubbleList.size() > 0) {
                        if (bubbleList.get(0).type == 1) {
                            onBubbleClicked(1);
                        }
                    }
                    giftPanelManager.showGiftDialogForTab("default", true);
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Gift")
                            .withPage("RoomHome")
                            .withAction("Gift")
                            .withType(EventType.Click)
                            .withParam("roomId", Integer.valueOf(activity.getRoomId())).build());

                    break;
                case R.id.icon_show_chest: {
                    Tracker.getInstance().track(EventBuilder.create().withCategory("TreasureBox")
                            .withPage("RoomHome")
                            .withAction("TreasureBox")
                            .withType(EventType.View)
                            .withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                    int h = talkContainer.getHeight();
                    treasureBoxManager.showFloatView(h, 1);
                }
                break;
                case R.id.icon_show_share:
                    //分享
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Share")
                            .withPage("RoomHome")
                            .withAction("Share")
                            .withType(EventType.Click)
                            .withParam("roomId", Integer.valueOf(activity.getRoomId())).build());
                    showSharePopup(view);

                    break;
                // Each share entry passes its own platform id to shareToPlatform.
                case R.id.ll_share_qq:
                    shareToPlatform(1);
                    break;
                case R.id.ll_share_wx:
                    //微信
                    shareToPlatform(2);
                    break;
                case R.id.ll_share_qzone:
                    shareToPlatform(11);
                    break;
                case R.id.ll_share_friend:
                    shareToPlatform(22);
                    break;
                case R.id.ll_share_weibo:
                    shareToPlatform(3);
                    break;
                // Opens the PK launching panel.
                case R.id.rl_show_pk:
                    roomPkManager.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The popup is 105 by 163 dp, centred horizontally above the tapped view. With a density of 3
     * and a 120 px view at (900, 2000): x = 900 + 60 - 157 = 803 and y = 2000 - 489 = 1511.
     */
    private void showSharePopup(View view) {
        if (sharePopup == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.share_popup_layout, null);
            sharePopup = new PopupWindow(layout,
                    DensityUtils.dp2px(appContext, 105.0f),
                    DensityUtils.dp2px(appContext, 163.0f));

            layout.findViewById(R.id.ll_share_friend)
                    .setOnClickListener(clickHandler);
            layout.findViewById(R.id.ll_share_qq).setOnClickListener(clickHandler);
            layout.findViewById(R.id.ll_share_qzone).setOnClickListener(clickHandler);
            layout.findViewById(R.id.ll_share_weibo)
                    .setOnClickListener(clickHandler);
            layout.findViewById(R.id.ll_share_wx).setOnClickListener(clickHandler);
        }
        // 显示PopupWindow
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        // A background drawable is set so the outside-touchable popup closes on touches outside
        // it, which older platform versions require.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0] + view.getWidth() / 2 - sharePopup.getWidth() / 2;
        int y = location[1] - sharePopup.getHeight();
        sharePopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void onFloatGift(int fuid) {
        floatGiftManager.loadProfile(fuid);
    }

    class TouchHandler implements View.OnTouchListener {
        /**
         * Any pending collapse is removed first. A shown rank area collapses now; a hidden one
         * expands and collapses on its own after 5 s. Returning false lets the touch go on to
         * other handlers.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            uiHandler.removeMessages(1);
            if (anchorRankContainer.isShown()) {
                uiHandler.sendEmptyMessage(1);
            } else {
                uiHandler.sendEmptyMessage(2);
                uiHandler.sendEmptyMessageDelayed(1, 5000L);
            }
            return false;
        }
    }

    /**
     * The enter animation starts before the bar becomes visible; hideBottomBar mirrors it.
     */
    public void showBottomBar() {
        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_enter);
        lowerLayout.startAnimation(anim);
        lowerLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_exit);
        lowerLayout.startAnimation(anim);
        lowerLayout.setVisibility(View.GONE);
    }

    /**
     * No-op while already streaming. Sends a type 221 IQ with status 3 and live_status 1, then
     * records and reports the push status.
     */
    public void startLiveSignal() {
        if (pushActivity.streaming)
            return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 221);
            jsonObject.put("uid", currentUser.getUserId());
            jsonObject.put("roomid", activity.getRoomId());
            jsonObject.put("status", 3);
            jsonObject.put("live_status", 1);
            ShowCallback signal = new ShowCallback(jsonObject.toString());
            socketClient.sendIQ(signal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPushStatus(true);
    }

    /**
     * No-op when not streaming; sends the type 221 IQ with status 4 and then reports the stop.
     */
    public void stopLiveSignal() {
        if (pushActivity.streaming == false)
            return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 221);
            jsonObject.put("uid", currentUser.getUserId());
            jsonObject.put("roomid", activity.getRoomId());
            jsonObject.put("status", 4);
            ShowCallback signal = new ShowCallback(jsonObject.toString());
            socketClient.sendIQ(signal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPushStatus(false);
    }

    /**
     * The streaming flag changes before the request, so later start and stop calls see the new
     * state whatever the request returns; the response is ignored.
     */
    private void sendPushStatus(boolean isStreaming) {
        pushActivity.streaming = isStreaming;
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String relaPath = String.format("v2/yrooms/%d/pushStatus?pushStatus=%s&liveType=1", Integer.valueOf(activity.getRoomId()), isStreaming ? "true" : "false");
        String signature = HttpRequest.transform(relaPath, 1);
        HttpRequest request = new HttpRequest(signature, params, parser, activity);
        request.executeOnMain((request_, response_) -> {

        });
    }


    /**
     * Every result first clears refreshing and dismisses the progress dialog, then is dropped if
     * the room is closing.
     */
    private void handleRoomResponse(Object... params) {
        refreshing = false;
        Utils.dismissProgressDialog((Context) null);
        if (activity == null || activity.roomClosing) {
            Logger.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
            return;
        }
        int id = (int) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = (int) result.get(ApiConfig.statusCodeKey);
            String statusMessage = (String) result.get(ApiConfig.messageKey);
            switch (id) {
                case 20001:
                    // A status equal to ApiConfig.channelFlag loads the room; session-expired and
                    // login-required codes finish the activity; any other code shows a dialog.
                    if (ApiConfig.channelFlag == statusCode) {
                        LoginPrefs prefs = LoginPrefs.getInstance();

                        // A login type of -1 broadcasts the session-expired action with
                        // skip_to_page 1 and closes the activity.
                        if (prefs.getLoginType() == -1) {
                            Intent intent = new Intent();
                            intent.setPackage(Tracker.getPackageInfo(getContext()).packageName);
                            intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
                            intent.putExtra("message", "");
                            intent.putExtra("skip_to_page", 1);
                            activity.sendBroadcast(intent);
                            activity.finish();
                            return;
                        }
                        String poolMoneyNum = (String) result.get("poolMoneyNum");
                        if (poolMoneyNum != null) {
                            setAudioBoxNum(poolMoneyNum);
                            PrefsUtils.savePoolMonyNum(poolMoneyNum);
                        }
                        activity.userLevel = (int) result.get("grade");
                        activity.roomBaseInfo = (BaseInfoInRoom) result.get("roominfo");
                        BaseInfoInRoom info = activity.roomBaseInfo;
                        if (info != null) {
                            // A kicked user gets the server message and the socket is closed.
                            if (info.getKick() == 1) {
                                activity.showErrorDialog(info.getMsg());
                                disconnectSocket();
                                return;
                            }
                            updateFlowerCount(((int) result.get("flower_total_num")));
                            // Only the first anchor of the room is used; no anchor ends entry with
                            // a notice.
                            activity.anchorBean = info.getAnchors() != null ? info.getAnchors().get(0) : null;
                            if (activity.anchorBean == null) {
                                activity.showNoticeDialog(R.string.dialog_text_get_baseinfo_failed);
                                return;
                            }
                            anchorRankManager.setScore(activity.anchorBean.getHostvalue());
                            // A live status other than 1 asks for the album event with that
                            // status.
                            if (activity.roomInfo.getLive_status() != 1) {
                                EventBus.getDefault().post(new LiveEvent(LiveEvent.LiveAction.GET_ALBUM, Integer.valueOf(activity.roomInfo.getLive_status())));
                            }
                            activity.gameMode = (int) result.get("has_subscribed");
                            posterManager.refreshLayout();
                            refreshRoomInfo();
                            EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakAction.INIT));
                            // The socket resource is the prefix, the room id and "_2"; room 123
                            // gives PREFIX_123_2. Visitors add the server resource id after
                            // storing the visitor credentials.
                            String resource = OpenfireConnector.RESOURCE_PREFIX + "_"
                                    + activity.getRoomId() + "_2";
                            if (LoginPrefs.isVisitorLogin()) {
                                int visitor_uid = (int) result.get("visitor_uid");
                                String resourceId = (String) result.get("resource_id");
                                String visitor_pass = (String) result.get("visitor_pass");
                                LoginPrefs.getInstance().saveAccountCredentials(4, "" + visitor_uid, visitor_pass);
                                resource += "_" + resourceId;
                            }
                            if (socketClient != null)
                                socketClient.setResource(resource);
                            if (uiHandler != null) {
                                // The socket connects 500 ms later and only if the room is not
                                // closing by then.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity == null || activity.roomClosing) {
                                            Logger.info("AudioShowActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                                            return;
                                        }
                                        try {
                                            connectSocket();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500L);
                            }
                            if (activity.cocosXmppHelper != null)
                                activity.cocosXmppHelper.start();
                        } else {
                            activity.showNoticeDialog(R.string.dialog_text_get_baseinfo_failed);
                        }
                    } else if (statusCode != ApiConfig.sessionExpiredCode
                            && statusCode != ApiConfig.loginRequiredCode) {
                        // -4004 and -4009 set the exit flag and show the room-full dialog; -4111
                        // shows the bind-phone dialog and returns without closing the socket; any
                        // other code shows the cannot-connect notice.
                        if (statusCode == -4004) {
                            ShowSelfApp.setExitRoom(true);
                            activity.showRoomFullDialog(statusMessage);
                        } else if (statusCode == -4111) {
                            activity.showBindPhoneDialog();
                            return;
                        } else if (statusCode == -4009) {
                            ShowSelfApp.setExitRoom(true);
                            activity.showRoomFullDialog(statusMessage);
                        } else {
                            activity.showNoticeDialog(R.string.dialog_text_can_not_connect_serv);
                        }
                        disconnectSocket();
                    } else {
                        activity.finish();
                    }
                    break;
                case 20004:
                    // For action 22 the entry packet is sent again unless the status is 0 and
                    // online is 2; actions 5 and 6 show the server message as a toast.
                    int action = (int) result.get("action");
                    if (action == 22) {
                        if (statusCode != 0 || ((int) result.get("online")) != 2) {
                            sendEnterPacket();
                        }
                    } else if (action == 5 || action == 6) {
                        Toast.makeText(activity, statusMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs room data and the host and port that connectSocket set. It reconnects with the stored
     * login uid and sends the type 104 entry packet without waiting for a reply.
     */
    private void sendEnterPacket() {
        if (activity.roomBaseInfo == null || socketClient == null || TextUtils.isEmpty(socketClient.getHost())
                || socketClient.getPort() == 0)
            return;
        socketClient.connect(PrefsUtils.loadLoginInfo(activity.getApplicationContext()).getUserId());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 104);
            jsonObject.put("uid", currentUser.getUserId());
            jsonObject.put("roomid", activity.getRoomId());
            jsonObject.put("avatar", currentUser.getAvatar());
            jsonObject.put("nickname", currentUser.getNickname());
            ShowCallback signal = new ShowCallback(jsonObject.toString());
            socketClient.sendIQ(signal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
