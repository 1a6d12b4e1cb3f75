/*
 * Wires the viewer's room screen to its room. initViews builds the helpers and calls joinRoom,
 * which sends task 20001, connects the chat socket and announces the viewer with a type 104
 * message. Socket messages reach onPacket on the UI thread through packetListener and are routed
 * by type. Task replies and VipSeatsPanel signals arrive on uiHandler, and other screens send
 * MiscEvent over EventBus. joinedRoomId is the shared join state: non-zero while joined, and zero
 * after leaveRoom, which makes a second leave do nothing.
 */
package com.alsania.show.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import com.alsania.fragment.BaseFragment;
import com.alsania.gift.TalkDispatcher;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.chat.OpenfireConnector;
import com.alsania.show.chat.ShowCallback;
import com.alsania.show.event.LiveEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.SpeakEvent;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.net.ApiConfig;
import com.alsania.utils.Utils;
import com.alsania.show.flyscreen.manager.FlyScreenManager;
import com.alsania.show.utils.AudienceStrip;
import com.alsania.show.utils.AudioShowDialogController;
import com.alsania.show.utils.PacketDialogManager;
import com.alsania.show.utils.FreeFlowerView;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.PosterController;
import com.alsania.show.utils.RedPacketNewManager;
import com.alsania.show.utils.StampGiftDialog;
import com.alsania.show.utils.UserProfileCardController;
import com.alsania.show.utils.VipSeatsPanel;
import com.alsania.show.utils.pk.PkManager;
import com.alsania.show.utils.pk.PkScoreView;
import com.alsania.gift.GiftSendController;
import com.alsania.view.DialogHelper;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import android.view.Gravity;
import com.alsania.ui.center.SpaceCenterMsgManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.jumei.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The viewer's room UI over the video (the anchor's counterpart is RoomUIPushStreamFragment):
 * joins the room's chat socket and shows its public and private talk, the anchor's header, the
 * audience count and strip, the posters, the multi red packets, the room's PK, the chest boxes, the
 * minimized game's cover and the slide guide. resetRoomState() moves it to the room the activity
 * has switched to.
 */
public class RoomUIPullStreamFragment extends BaseFragment {
    private AudioShowActivity activity;
    /**
     * Values of what other than 1 and 2 are task ids, and obj then holds the task's result map.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1 || msg.what == 2) showVipSeats(msg.what == 2); // VipSeatsPanel: 2 shows, 1 hides
        else onTaskResult(msg.what, (HashMap<Object, Object>) msg.obj);
        return true;
    });
    private FrameLayout publicTalkContainer;
    private FrameLayout privateTalkContainer;
    private View publicTalkDot;
    private View privateTalkDot;
    private View minimizedGameIcon;
    private RelativeLayout slideGuide;
    private TalkDispatcher talkDispatcher;
    private TalkManager publicTalkManager;
    private TalkManager privateTalkManager;
    private FlyScreenManager flyScreenManager;
    private AudioShowDialogController treasureBoxManager;
    private OpenfireConnector socketClient;
    private PacketDialogManager packetDialogManager;
    /**
     * 0 while not joined, so leaveRoom runs at most once per join.
     */
    private int joinedRoomId;
    private GiftManager giftManager;
    private VipSeatsPanel vipSeats;
    private UserProfileCardController userCard;
    private FreeFlowerView freeFlower;
    private ImageView headIcon;
    private TextView anchorNicknameText;
    private TextView roomIdText;
    private TextView membersText;
    private AudienceStrip audienceStrip;
    private PosterController posterManager;
    private RedPacketNewManager redPacketManager;
    private PkManager pkManager;
    /**
     * A single instance, so leaveRoom removes the same listener it added. The listener moves each
     * packet to the UI thread because onPacket changes views.
     */
    private final PacketListener packetListener = packet -> activity.runOnUiThread(() -> onPacket(packet));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first, because createView and initViews both use it.
        activity = (AudioShowActivity) getBaseActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView() {
        return View.inflate(activity, R.layout.room_ui_pull_fragment_layout, null);
    }

    @Override
    protected void initViews() {
        flyScreenManager = new FlyScreenManager(activity, (RelativeLayout) findViewById(R.id.rl_flying_screen_container));
        publicTalkManager = new TalkManager(activity);
        privateTalkManager = new TalkManager(activity);
        talkDispatcher = new TalkDispatcher(activity, publicTalkManager, privateTalkManager, flyScreenManager);
        publicTalkManager.setMessageSource(talkDispatcher);
        privateTalkManager.setMessageSource(talkDispatcher);
        publicTalkContainer = (FrameLayout) findViewById(R.id.fl_public);
        privateTalkContainer = (FrameLayout) findViewById(R.id.fl_private);
        publicTalkContainer.addView(publicTalkManager.createView());
        privateTalkContainer.addView(privateTalkManager.createView());
        publicTalkManager.setupAdapter();
        privateTalkManager.setupAdapter();
        publicTalkDot = findViewById(R.id.dot_public_talk);
        privateTalkDot = findViewById(R.id.dot_private_talk);
        minimizedGameIcon = findViewById(R.id.view_minimized_game_icon);
        minimizedGameIcon.setOnClickListener(v -> resumeMinimizedGame());
        // The room's private-message button opens the conversation list (ChatDialogManager).
        findViewById(R.id.icon_show_chat).setOnClickListener(v -> ((PullStreamActivity) activity).startMessages());
        // The talk button opens the input bar (InputFragment), as the anchor's does, unless the room has muted the viewer.
        findViewById(R.id.rl_talk).setOnClickListener(v -> {
            // roomBaseInfo stays null until task 20001 succeeds, so before that the button does
            // nothing.
            if (activity.roomBaseInfo == null) return;
            // A silent value of 1 shows a toast saying the viewer is muted and should try later.
            if (activity.roomBaseInfo.getSilent() != 1) {
                EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakAction.NORMAL_SPEAK, new SpeakEvent.SpeakData(false)));
            } else {
                Utils.showToast(activity, "您已经被禁言，请稍后再试");
            }
        });
        slideGuide = (RelativeLayout) findViewById(R.id.rl_slide_guide);
        // Takes the touches while shown, so they don't reach the room underneath.
        slideGuide.setOnClickListener(v -> {
        });
        treasureBoxManager = new AudioShowDialogController(activity);
        packetDialogManager = new PacketDialogManager(activity);
        // The game button opens the game panel (2) above the talk list, as the chest button opens the chest box dialog (1).
        findViewById(R.id.icon_show_game).setOnClickListener(v -> treasureBoxManager.showFloatView(publicTalkContainer.getHeight(), 2));
        socketClient = new OpenfireConnector();
        giftManager = new GiftManager(activity);
        findViewById(R.id.icon_show_gift).setOnClickListener(v -> giftManager.showGiftDialogForTab("default", true));
        findViewById(R.id.icon_show_chest).setOnClickListener(v -> treasureBoxManager.showFloatView(publicTalkContainer.getHeight(), 1));
        // Given uiHandler so the panel can post what 1 or 2 to show or hide itself.
        vipSeats = new VipSeatsPanel(activity, uiHandler);
        ((RelativeLayout) findViewById(R.id.rl_vip_seats_container)).addView(vipSeats.createView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        userCard = new UserProfileCardController(activity);
        freeFlower = new FreeFlowerView(activity);
        freeFlower.createView((android.view.ViewGroup) findViewById(R.id.fl_free_flower));
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        anchorNicknameText = (TextView) findViewById(R.id.tv_anchor_nickname);
        roomIdText = (TextView) findViewById(R.id.tv_roomid);
        membersText = (TextView) findViewById(R.id.tv_members);
        audienceStrip = new AudienceStrip(activity);
        audienceStrip.createView((ViewGroup) findViewById(R.id.rl_horizontal_audience_container));
        redPacketManager = new RedPacketNewManager(activity, (LinearLayout) findViewById(R.id.ll_red_packet_new));
        RelativeLayout posterNormalContainer = (RelativeLayout) findViewById(R.id.rl_poster_normal_container);
        posterManager = new PosterController(activity);
        posterNormalContainer.addView(posterManager.getNormalView());
        posterManager.createView((ViewGroup) findViewById(R.id.rl_poster_banner_container));
        // One score view for each side of a PK, handed to PkManager together with the poster
        // container.
        PkScoreView selfScoreView = new PkScoreView(activity), toScoreView = new PkScoreView(activity);
        selfScoreView.inflate((ViewGroup) findViewById(R.id.rl_score_self_container));
        toScoreView.inflate((ViewGroup) findViewById(R.id.rl_score_to_container));
        pkManager = new PkManager(activity, (RelativeLayout) findViewById(R.id.rl_pk_container), selfScoreView, toScoreView, posterNormalContainer);
        // Registered only once; resetRoomState keeps this registration, and onDestroy removes it.
        EventBus.getDefault().register(this);
        joinRoom();
    }

    @Override
    public void refreshData() {
    }

    /** Loads the room's chest boxes, posters, red packets and PK state, tells the server the viewer is in, and joins its chat socket. */
    private void joinRoom() {
        // Without roomInfo or a user nothing is joined and joinedRoomId stays 0, so a later
        // leaveRoom does nothing.
        if (activity.roomInfo == null || activity.currentUser == null) return;
        // Set before sendRoomTask, which reads it for the roomid parameter.
        joinedRoomId = activity.getRoomId();
        treasureBoxManager.loadTreasureBoxes(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
        sendRoomTask(0);
        giftManager.refreshData();
        freeFlower.loadFlowerDetail();
        // The player pulls the stream when the room is live, else shows the anchor's album.
        EventBus.getDefault().post(new LiveEvent(LiveEvent.LiveAction.SET_LIVE_STATUS_AND_GET_MEDIA, activity.roomInfo.getLive_status()));
        socketClient.setHost(activity.roomInfo.getShall_serv_ip());
        socketClient.setPort(activity.roomInfo.getShall_serv_port());
        socketClient.connect(activity.currentUser.getUserId());
        socketClient.addListener(packetListener);
        packetDialogManager.requestPackets();
        posterManager.requestPosters();
        pkManager.requestPkState();
        // Visitors get no multi red packets here, just as cases 261 and 263 skip them.
        if (!LoginPrefs.isVisitorLogin()) redPacketManager.requestRoomPackets();
        try {
            JSONObject enter = new JSONObject();
            // The same type that onPacket reads as a viewer coming in, carrying the uid that case
            // compares.
            enter.put("type", 104);
            enter.put("uid", activity.currentUser.getUserId());
            enter.put("roomid", joinedRoomId);
            enter.put("avatar", activity.currentUser.getAvatar());
            enter.put("nickname", activity.currentUser.getNickname());
            socketClient.sendIQ(new ShowCallback(enter.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void leaveRoom() {
        if (joinedRoomId == 0) return;
        // Runs before joinedRoomId is cleared, because the task reads it.
        sendRoomTask(1);
        socketClient.removeListener(packetListener);
        socketClient.closeConnection();
        pkManager.stop();
        redPacketManager.clearPackets();
        joinedRoomId = 0;
    }

    /** Task 20001 enters (no type) or leaves (type 1) the room on the server. */
    private void sendRoomTask(int type) {
        HashMap<Object, Object> parameters = new HashMap<>();
        parameters.put("roomid", joinedRoomId);
        if (type != 0) parameters.put("type", type);
        ServiceTask task = new ServiceTask(20001, parameters);
        // Leaving goes out untagged, as the closing room drops its own tasks not yet begun.
        if (type != 0) ServiceHelper.execute(task, activity, uiHandler);
        else activity.addTask(task, activity, uiHandler);
    }

    /** Entering (task 20001) gives the room's base info: its anchor for the header, its audience count (then the strip's), and the viewer's role for the chat bar. */
    private void onTaskResult(int id, HashMap<Object, Object> result) {
        // Replies are dropped while the room is closing or when they have no status.
        if (id != 20001 || activity.isRoomClosing() || result == null || result.get(ApiConfig.statusCodeKey) == null) return;
        BaseInfoInRoom info = (BaseInfoInRoom) result.get("roominfo");
        // The status must be an Integer; a non-zero one shows the server message.
        if ((int) result.get(ApiConfig.statusCodeKey) != 0) {
            Utils.showToast((String) result.get(ApiConfig.messageKey));
            return;
        }
        if (info != null && info.getKick() == 1) { // kicked out: a notice, then out of the room (as RoomUIPushStreamFragment does)
            activity.showErrorDialog(info.getMsg());
            leaveRoom();
            return;
        }
        if (info == null || info.getAnchors() == null) return; // leaving gives no room info
        activity.roomBaseInfo = info;
        // Only the first anchor is used for the header.
        activity.anchorBean = info.getAnchors().get(0);
        ImageLoader.getInstance(activity).displayImage(activity.anchorBean.getAnchor_avatar(), headIcon, R.drawable.default_room_avatar);
        anchorNicknameText.setText(activity.anchorBean.getAnchor_nickname());
        roomIdText.setText(String.valueOf(joinedRoomId));
        updateAudienceCount(info.getMember_num());
        posterManager.refreshLayout();
        audienceStrip.requestAudience();
        EventBus.getDefault().post(new SpeakEvent(SpeakEvent.SpeakAction.INIT));
        if (activity instanceof PullStreamActivity) { // the room shows, and a swipe may lead on
            ((PullStreamActivity) activity).pageManager.showContainer();
            ((PullStreamActivity) activity).reloadRoom();
        }
    }

    private void onPacket(Packet packet) {
        if (!(packet instanceof Message) || activity.currentUser == null) return;
        String body = ((Message) packet).getBody();
        if (TextUtils.isEmpty(body)) return;
        try {
            // Strips CDATA markers, so "<![CDATA[{…}]]>" becomes "{…}".
            String json = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
            JSONObject message = new JSONObject(json);
            // A missing type gives 0, which then has to pass the room check below.
            int type = message.optInt("type");
            // Type 222 goes to every room; anything else only to its own room.
            if (type != 222 && message.optInt("roomid") != activity.getRoomId()) return;
            if (type == 202) vipSeats.updateFromJson(message);
            // Every message that passes the room check reaches the dispatcher whatever its type,
            // together with the two dots it may light.
            talkDispatcher.handleMessage(message.optInt("roomid"), message, json, activity.getRoomId(),
                    activity.currentUser.getUserId(), publicTalkContainer, privateTalkContainer, publicTalkDot, privateTalkDot);
            // Read once for the count cases; an empty value leaves the count unchanged.
            String members = message.optString("vnum_plus_guest");
            switch (type) {
                case 104: // a viewer came in (the anchor is not on the strip)
                    // Until task 20001 sets anchorBean, every entrant goes onto the strip, the
                    // anchor included.
                    if (activity.anchorBean == null || activity.anchorBean.getAnchor_uid() != message.optInt("uid")) audienceStrip.onAudienceEntered(message);
                    break;
                case 223:
                    // Only subtype 11 removes someone; other 223 messages reach only the
                    // dispatcher.
                    if (message.optInt("subtype") == 11) audienceStrip.onAudienceLeft(message);
                    break;
                case 107:
                case 208:
                case 220:
                    if (!TextUtils.isEmpty(members)) updateAudienceCount(members);
                    break;
                case 114: // a poster page the server pushes
                    // dataJson is a JSON string inside the message. If it is missing or malformed,
                    // the throw ends this packet, but the dispatcher has already handled it.
                    activity.showPoster(new JSONObject(message.optString("dataJson")).optString("taskUrl"));
                    break;
                case 121:
                    if (!TextUtils.isEmpty(message.optString("subposterurl"))) posterManager.refreshPoster(message.optString("subposterurl"), message.optString("data"));
                    break;
                case 334:
                    posterManager.updateFromJson(message);
                    break;
                case 234: // product 7606: a classic red packet sent in the room; 7605: the room's PK (state, scores, result)
                    // The two checks are separate, and a product id matches at most one of them.
                    if (message.optInt("productId") == 7606) packetDialogManager.enqueuePacket(message);
                    if (message.optInt("productId") == 7605) pkManager.handlePkMessage(message);
                    break;
                case 270: // the PK gift bar
                    pkManager.handleSubtype(message);
                    break;
                case 261: // a multi red packet, then its result
                    if (!LoginPrefs.isVisitorLogin()) redPacketManager.addPacketFromJson(message);
                    break;
                case 263:
                    // Opens the detail of the given game's packet for the current user.
                    if (!LoginPrefs.isVisitorLogin()) redPacketManager.showPacketDetailWithFlag(message.optInt("gameId"), activity.currentUser.getUserId());
                    break;
                case 229: // a team rally: 1 names who sent it, 2 is a rich text; 确定 goes to the rally's room
                    if (message.optInt("subtype") == 1) Utils.showMassInviteTip(activity, message.optString("sendMassNickname"), message.optString("massRoomName"), message.optInt("massRoomId"));
                    if (message.optInt("subtype") == 2) Utils.showMassRichTip(activity, message.optString("richtext"), message.optString("massRoomName"), message.optInt("massRoomId"));
                    break;
                case 280: // the C位: subtype 1 shows its icon, 2 hides it, 3 brings in its banner
                    SpaceCenterMsgManager.getInstance().init(activity, message);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat bar's lines (InputFragment) go out on the room socket; the audience strip's count, the
     * poster switch, the game panel's red packet, the PK contributors' "send a gift" and the C位 page's 抢C位 come in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MiscEvent event) {
        // socketClient is null until initViews runs, so an early SEND_IQ is dropped.
        if (event.action == MiscEvent.MiscAction.SEND_IQ && socketClient != null) socketClient.sendIQ((ShowCallback) event.args[0]);
        if (event.action == MiscEvent.MiscAction.SHOW_STAMP_DIALOG) showStampDialog((int) event.args[0], (String) event.args[1]);
        if (event.action == MiscEvent.MiscAction.UPDATE_AUDIENCE_COUNT) updateAudienceCount((String) event.args[0]);
        if (event.action == MiscEvent.MiscAction.CHANGE_POSTER_STATE) posterManager.togglePosterVisible();
        if (event.action == MiscEvent.MiscAction.SHOW_RED_PACKET_DIALOG) redPacketManager.showPacketDialogDefault();
        if (event.action == MiscEvent.MiscAction.SHOW_GIFT_DIALOG) {
            // sendMode is a static set just before the dialog opens: 1 for the PK contributors'
            // gift, 2 for the C位 page.
            GiftManager.sendMode = 1;
            giftManager.showGiftDialogWithPk("", true, pkManager.getCenterValue(), pkManager.getCenterState());
        }
        if (event.action == MiscEvent.MiscAction.SHOW_PACK_DIALOG) { // the C位 page's 抢C位
            GiftManager.sendMode = 2;
            giftManager.showGiftDialogForTab("default", true);
        }
    }

    /** The user card's stamp button: the stamp gifts for that user (as RoomUIPushStreamFragment shows them). */
    private void showStampDialog(int uid, String nickname) {
        DialogHelper dialog = new DialogHelper();
        StampGiftDialog stamps = new StampGiftDialog(activity, treasureBoxManager, new GiftSendController().buildStampCategoryMap(), uid, nickname, dialog);
        // The dialog is full width at the bottom, 280dp + 35dp high, and the stamp categories come
        // from a fresh GiftSendController.
        dialog.showDialogWithAnimation(activity, stamps.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(280.0f) + DensityUtils.dp2px(35.0f), 0);
    }

    private void updateAudienceCount(String count) {
        membersText.setText(Utils.formatCount(count));
    }

    private void showVipSeats(boolean shown) {
        vipSeats.setPanelShown(shown);
    }

    public void showChestDialog(int gameCode) {
        if (treasureBoxManager != null) treasureBoxManager.openBoxByGameCode(gameCode);
    }

    public void showSlideGuide() {
        slideGuide.setVisibility(View.VISIBLE);
    }

    public void hideSlideGuide() {
        slideGuide.setVisibility(View.GONE);
    }

    /** Shows the minimized game's screenshot (a file path) as a cover to tap back into the game, or removes it. */
    public void setMinimizedGameBackground(boolean visible, String screenshotPath) {
        if (visible) {
            // An empty path or a file that cannot be decoded falls back to the default image.
            Bitmap bitmap = TextUtils.isEmpty(screenshotPath) ? null : BitmapFactory.decodeFile(screenshotPath);
            if (bitmap != null) {
                minimizedGameIcon.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                minimizedGameIcon.setBackgroundResource(R.drawable.defalt_big_image);
            }
            minimizedGameIcon.setVisibility(View.VISIBLE);
        } else {
            minimizedGameIcon.setVisibility(View.GONE);
            minimizedGameIcon.setBackground(null);
        }
        // The activity handles touches only while the cover is hidden.
        activity.setShouldHandleTouch(!visible);
    }

    private void resumeMinimizedGame() {
        // The game comes back on the GL thread, and the cover is removed here without waiting for
        // it.
        activity.runOnGLThread(() -> activity.appToCocoMaximize());
        setMinimizedGameBackground(false, null);
    }

    /** The activity switched rooms in place: leave the old room, clear its UI, join the new one. */
    public void resetRoomState() {
        // Leaves with the old connector first, because leaveRoom uses socketClient before the next
        // two lines replace it.
        leaveRoom();
        // A fresh connector for the new room: the old one's queued disconnect drops every listener of its connection.
        socketClient.cleanup();
        socketClient = new OpenfireConnector();
        // Clears everything left from the old room: the open chest dialog, the game cover, the
        // guide, the unread dots and both talk lists.
        treasureBoxManager.dismissDialog();
        setMinimizedGameBackground(false, null);
        hideSlideGuide();
        publicTalkDot.setVisibility(View.GONE);
        privateTalkDot.setVisibility(View.GONE);
        publicTalkManager.release();
        privateTalkManager.release();
        // Reads the room id the activity now holds; the EventBus registration from initViews
        // carries over.
        joinRoom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops task replies still queued, so none of them reach views after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // socketClient is null only when initViews never ran, and then nothing was joined.
        if (socketClient != null) {
            leaveRoom();
            socketClient.cleanup();
        }
        if (treasureBoxManager != null) treasureBoxManager.release();
        if (packetDialogManager != null) packetDialogManager.release();
        if (giftManager != null) giftManager.unregisterEvents();
        if (userCard != null) userCard.release();
        if (freeFlower != null) freeFlower.stopAnimation();
        if (pkManager != null) pkManager.destroy();
        if (flyScreenManager != null) flyScreenManager.release();
        if (talkDispatcher != null) talkDispatcher.shutdown();
    }
}
