/*
 * Runs a background Service for the logged-in user. It polls the server for notifications, keeps
 * the private-chat XMPP session up while the app's task is on top, and turns incoming packets and
 * server results into local storage, broadcasts and pop-up windows. Foreground, background and
 * launch broadcasts drive startPolling, startXmpp, stopXmppConnect and the repeating alarm.
 * PacketHandler stores and acknowledges chat and room messages away from the main thread, while
 * every view change goes through handler by message code. Push items move from showPushDialog into
 * pushItems and pushIndex, and each successful action result in onServiceResult moves on to the
 * next item.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ActivityItem;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.FamilyChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.ImMessage;
import com.alsania.domain.SectionGroup;
import com.alsania.domain.SelectableItem;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.ActivitytFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.provider.RoomMessageStore;
import com.alsania.service.ServiceCallback;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.event.InstallEvent;
import com.alsania.show.event.RecallEvent;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.activity.AskForVoteActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.fragments.SearchFragment;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.MessageRetryScheduler;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.PrivateChatXmppManager;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.FoxManager;
import com.alsania.view.PopupManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServiceCallback so that tasks submitted with this service as the callback report back
 * through onServiceResult. The static instance is assigned in onCreate and onStart and cleared in
 * onDestroy, so getInstance returns null while no service is running.
 */
public class ShowselfService extends Service implements ServiceCallback {

    private static ShowselfService instance;
    /**
     * Public so other code can reach it. initPacketListener fills it in during onCreate, and
     * nothing in this class attaches it to a connection.
     */
    public PacketListener packetListener;
    private UserInfo userInfo;
    private ChatProvider chatStore;
    private RoomMessageStore roomMessageStore;
    private GiftProvider pushStateStore;
    private ServiceReceiver backgroundReceiver;
    private FoxManager dialogManager;
    /**
     * Position in pushItems of the push action being handled. It starts at -100 so that it never
     * equals 0 until showPushDialog calls setPushIndex(0). Until then, a successful result in
     * onServiceResult does not mark a push as handled.
     */
    private int pushIndex = -100;
    /**
     * Queue of push actions stored by showPushDialog. onServiceResult and showActionDialog step
     * through it one item at a time and stop once pushIndex passes the last element.
     */
    private List<ActivityItem> pushItems;
    /**
     * Together with pushId, this identifies the push passed to GiftProvider.markPushHandled. Both
     * come from setPushFrom or direct assignment, and this class never derives them itself.
     */
    private String pushFrom;
    private Timer pollTimer;
    /**
     * Static flag flipped only by ServiceReceiver: true on the foreground and finish-launch
     * broadcasts, false on the background broadcast. Decisions in this class use isAppForeground()
     * instead.
     */
    public static boolean inForeground = false;
    /**
     * When true, PacketHandler drops type 1003 and 1010 messages before storing them and before
     * sending any acknowledgement.
     */
    public static boolean suppressNotice = false;
    public int pushId;
    /**
     * The single slot shared by showTextDialog, showActionDialog and showPushDialog. Each method
     * dismisses whatever is showing before it builds a new dialog, so at most one of these dialogs
     * is visible. Click listeners cancel whatever dialog this field holds at click time.
     */
    Dialog messageDialog;

    public static ShowselfService getInstance() {
        return instance;
    }

    /**
     * Created as the service is constructed, on the main thread, so every case here may touch
     * views. The poll timer thread, the packet thread and the icon download thread post message
     * codes here instead of building UI themselves. The handler is also passed to getNotifications
     * in the poll loop.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ServiceTask task = null;
            switch (msg.what) {
                // Code 1 carries the dialog text in obj and shows it in the plain text dialog.
                case 1:
                    String text = (String) msg.obj;
                    showTextDialog(text);
                    break;
                // Code 2 shows the floating fox only if it is not already visible.
                case 2:
                    if (!FoxManager.isFoxVisible()) {
                        // The long literal is the simple names of sign-in and registration screens
                        // joined by underscores. contains() does a substring test, so when
                        // LoginActivity is on top nothing pops up. Any activity name that happens
                        // to be a substring of the literal is excluded too.
                        if (isAppForeground() && (!"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity".contains(((ShowSelfApp) getApplication()).getCurrentActivity().getClass().getSimpleName()))) {
                            FoxManager dialogManager = FoxManager.getInstance(ShowselfService.this);
                            dialogManager.show();
                        }
                    }
                    break;
                // Code 3 carries a SectionGroup. Its title holds the numeric push id and its first
                // item decides the path: action type 10 fetches the push content from the server,
                // and any other type shows the push dialog directly.
                case 3:
                    SectionGroup group = (SectionGroup) msg.obj;
                    // Only items.get(0) is inspected. A group with no items throws here on the
                    // main thread.
                    if (Utils.parseInt(group.getItems().get(0).getActionType()) == 10) {
                        HashMap<Object, Object> map = new HashMap<Object, Object>();
                        map.put("category", 10);
                        map.put("sub_category", Utils.parseInt(group.getItems().get(0).getActionSubType()));
                        map.put("pushid", Utils.parseInt(group.getTitle()));
                        // Task 10121 with category 10, the first item's sub type and the push id.
                        // The reply comes back in onServiceResult case 10121, which posts code 8
                        // to open the dialog activity.
                        task = new ServiceTask(10121,
                                map);
                        ServiceHelper.addListener(ShowselfService.this);
                        ServiceHelper.submit(task, ShowselfService.this);
                    } else {
                        // Pop up push and load animation
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.dismiss();
                        }

                        // The no-argument getInstance result is null-checked before use, unlike
                        // the context overload used in case 2.
                        final FoxManager dialogManager = FoxManager
                                .getInstance();
                        if (dialogManager != null) {
                            // Refreshes the fox before the foreground check, so it runs even when
                            // the dialog itself is suppressed.
                            dialogManager.refresh();
                        }

                        String currentActivityName = ((ShowSelfApp) getApplication())
                                .getCurrentActivity().getClass().getSimpleName();
                        if (isAppForeground()
                                && (!"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
                                .contains(currentActivityName))) {

                            // Toggles the fox animation only while it is visible, then shows the
                            // push text with showPushDialog.
                            if (dialogManager != null
                                    && FoxManager.foxVisible) {
                                dialogManager.toggleAnimation();
                            }

                            showPushDialog(group);
                        }
                    }
                    break;
                // Code 4 requests data with task 10089 and an empty parameter map. onServiceResult
                // then downloads the reward icons and posts code 5.
                case 4:
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    task = new ServiceTask(10089,
                            map);
                    ServiceHelper.addListener(ShowselfService.this);
                    ServiceHelper.submit(task, ShowselfService.this);
                    break;
                // Code 5 carries the 10089 result map with "day", "rewards" and "extra_rewards".
                // By now the icons inside the reward items were filled in on the download thread.
                case 5: {
                    final HashMap<Object, Object> data = (HashMap<Object, Object>) msg.obj;
                    // Pop up dialog
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }

                    String currentActivityName = ((ShowSelfApp) getApplication())
                            .getCurrentActivity().getClass().getSimpleName();
                    if (isAppForeground()
                            && (!"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
                            .contains(currentActivityName))) {
                        PopupManager dialogManager = PopupManager
                                .getInstance(ShowselfService.this);
                        // Skipped when the reward popup is already showing, so a second result
                        // does not reset a popup the user is looking at.
                        if (!dialogManager.isShowing()) {
                            dialogManager.setRewards(
                                    (Integer) data.get("day"),
                                    (ArrayList<SelectableItem>) data
                                            .get("rewards"),
                                    (ArrayList<SelectableItem>) data
                                            .get("extra_rewards"));
                            dialogManager.show(false, false);
                        }
                    }
                }
                break;
                // Code 6 comes from the poll timer when advanceClickCount() reports true, and
                // toggles the animation on the main thread.
                case 6:
                    FoxManager dialogManager = FoxManager.getInstance();
                    if (dialogManager != null && FoxManager.foxVisible) {
                        dialogManager.toggleAnimation();
                    }
                    break;
                // Code 7 requests task 10121 with category 1 only. Its result takes the same code
                // 8 path as case 3.
                case 7:
                    HashMap<Object, Object> data = new HashMap<Object, Object>();
                    data.put("category", 1);
                    task = new ServiceTask(10121, data);
                    ServiceHelper.addListener(ShowselfService.this);
                    ServiceHelper.submit(task, ShowselfService.this);
                    break;
                // Code 8 is posted by onServiceResult for a successful 10121 result. Unlike cases
                // 2, 3 and 5, it checks only that a current activity exists and is not an excluded
                // screen, without calling isAppForeground().
                case 8:
                    // Pop up dialog activity
                    Activity current = ((ShowSelfApp) getApplication()).getCurrentActivity();
                    if (current != null
                            && (!"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
                            .contains(current.getClass().getSimpleName()))) {
                        // obj is the "allData" map from the server result. arg1 is 1 when
                        // show_type was 1 and 2 otherwise, and is passed on as the "what" extra.
                        HashMap<Object, Object> hashmap = (HashMap<Object, Object>) msg.obj;
                        Intent dialogIntent = new Intent(getApplicationContext(),
                                GloryDialogActivity.class);
                        dialogIntent.putExtra("data", hashmap);
                        // A Service is not an Activity, so the platform requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from this context.
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (msg.arg1 == 1) {
                            dialogIntent.putExtra("what", 1);
                        } else {
                            dialogIntent.putExtra("what", 2);
                        }
                        startActivity(dialogIntent);
                    }

                    break;
            }
        }
    };

    /**
     * Listens for the app's own background, foreground and finish-launch broadcasts, registered in
     * onCreate and unregistered in onDestroy.
     */
    private class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Going to the background stops polling and disconnects XMPP on a worker thread.
            // scheduleMidNotification always cancels the alarm first and re-arms it only when
            // isAppForeground() is true, so once another app's task is on top this call only
            // cancels the alarm.
            if ("com.teltezo.action_enter_background".equals(intent.getAction())) {

                inForeground = false;

                stopPolling();
                scheduleMidNotification();

                stopXmppConnect();
            } else if ("com.teltezo.action_enter_foreground"
                    .equals(intent.getAction())) {

                // Foreground and finish-launch run the same steps: restart polling (a no-op
                // without an access token), reconnect XMPP in the background and re-arm the alarm.
                inForeground = true;
                startPolling();
                Logger.debug("test", "start xmpp enter 1");
                startXmpp();
                scheduleMidNotification();
            } else if ("com.teltezo.action_finish_launch"
                    .equals(intent.getAction())) {

                inForeground = true;
                startPolling();
                Logger.debug("test", "start xmpp enter 2");
                startXmpp();
                scheduleMidNotification();
            }


        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        instance = this;
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null)
            action = intent.getAction();
        if (action != null && action.equals("com.teltezo.ui.mid_notification")) {
            if (userInfo == null)
                userInfo = PrefsUtils
                        .loadLoginInfo(getApplicationContext());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        userInfo = PrefsUtils.loadLoginInfo(getApplicationContext());

        instance = this;

        backgroundReceiver = new ServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltezo.action_enter_background");
        filter.addAction("com.teltezo.action_enter_foreground");
        filter.addAction("com.teltezo.action_finish_launch");
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        registerReceiver(backgroundReceiver, filter);

        initPacketListener();

        // Visitor logins never open an XMPP session. The login runs on a new thread because it
        // does network I/O, and startXmpp follows it on that thread.
        if (!PrivateChatXmppManager.getInstance().isEnabled()) {
            if (!LoginPrefs.isVisitorLogin()) {
                new Thread() {
                    public void run() {
                        PrivateChatXmppManager xmpp = PrivateChatXmppManager
                                .getInstance();
                        if (xmpp != null) {
                            xmpp.loginCurrentUser(userInfo.getUserId());
                        }
                        startXmpp();
                    }
                }.start();
            }
        }

        // Polling and the alarm start right away when the app is on top. Otherwise the foreground
        // broadcast starts them later.
        startPolling();
        scheduleMidNotification();

        // Publishes this service on the application object, which other code can read.
        ShowSelfApp.getInstance().service = this;
    }

    /**
     * Replaces packetListener with a new PacketHandler. The handler holds no state of its own and
     * reads and writes this service's fields.
     */
    public void initPacketListener() {
        packetListener = new PacketHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopPolling();
        cancelMidNotification();
        if (backgroundReceiver != null) {
            unregisterReceiver(backgroundReceiver);
        }

        // Drops pending handler messages and delayed runnables such as the install event, so no
        // dialog or event fires after the service is gone.
        handler.removeCallbacksAndMessages(null);
        ServiceHelper.removeListener(this);

        // disconnect does network work, so it runs on a throwaway thread and may finish after
        // onDestroy returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("test", "stop openfire 2");
                PrivateChatXmppManager manager = PrivateChatXmppManager
                        .getInstance();
                manager.disconnect();
            }
        }).start();

        instance = null;
    }

    /**
     * Parses each incoming XMPP packet and routes it to the family-room store or the private-chat
     * store. Except for type 1003 and 1010 messages dropped by suppressNotice, every routed
     * message whose seq is non-empty is acknowledged with {"_res": seq}. Messages of a type no
     * case handles are not acknowledged.
     */
    public class PacketHandler implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            try {
                // Any packet that is not a Message fails this cast. The generic catch at the end
                // swallows it.
                org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
                // Receive time in whole seconds, e.g. 1,700,000,123,456 ms becomes 1,700,000,123.
                // It is used as the broadcast dateline and the ChatRecord time.
                long dateline = System.currentTimeMillis() / 1000;
                String body = message.getBody();
                if (userInfo == null)
                    userInfo = PrefsUtils.loadLoginInfo(getApplicationContext());
                // A body containing "familyid" is a room message. Every other body is treated as a
                // private-chat message and must also be of chat type.
                if (!TextUtils.isEmpty(body) && body.contains("familyid")) {
                    FamilyChatMessage chatMsg = FamilyChatMessage
                            .parseChatMessage(body);
                    chatMsg.setLoginUserId(userInfo.getUserId());
                    // Both stores are created lazily on the first packet that needs them.
                    if (roomMessageStore == null)
                        roomMessageStore = new RoomMessageStore();
                    // Type 0 is a delivery ack for a room message this user sent. Types 1 to 3 are
                    // messages from other members. Other types are ignored.
                    switch (chatMsg.getType()) {
                        case 0:
                            // delivery ack for a sent room message
                            roomMessageStore.setStateIfPending(chatMsg.getSeq(), 3);
                            // Acks and new messages share one broadcast action. Only new messages
                            // add the body, dateline and type extras.
                            Intent ackMsgIntent = new Intent("com.teltezo.receive_openfireroommsg_success");
                            sendBroadcast(ackMsgIntent);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            // The user part of the sender address, e.g. "1234@host/res" gives
                            // "1234". It is the address the ack is sent back to.
                            String from = packet.getFrom().trim();
                            String[] fromArr = from.split("@");
                            String fromStr = fromArr[0];
                            // Echoes of the user's own messages and seqs already stored are not
                            // saved or broadcast again.
                            if (chatMsg.getUid() != userInfo.getUserId() && !roomMessageStore.existsBySeq(chatMsg)) {
                                roomMessageStore.insertMessage(chatMsg);
                                Intent intent = new Intent();
                                intent.setAction("com.teltezo.receive_openfireroommsg_success");
                                Bundle bundle = new Bundle();
                                bundle.putString("body", message.getBody());
                                bundle.putLong("dateline", dateline);
                                bundle.putInt("type", chatMsg.getType());
                                intent.putExtras(bundle);
                                sendBroadcast(intent);
                            }
                            // The ack goes out even for skipped echoes and duplicates, so every
                            // delivery of a seq gets an answer.
                            if (!TextUtils.isEmpty(chatMsg.getSeq())) {
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("_res", chatMsg.getSeq());
                                    PrivateChatXmppManager.getInstance()
                                            .sendChatMessage(fromStr, jsonObj.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Group-chat, headline and other message types stop here without storing or
                    // acking.
                    if (message.getType() != org.jivesoftware.smack.packet.Message.Type.chat)
                        return;
                    if (chatStore == null)
                        chatStore = new ChatProvider();
                    // Types 1003 and 1010 are handled before the switch because they return early
                    // and are not chat messages.
                    ImMessage immsg = ImMessage.parse(body);
                    int msgType = immsg.getType();
                    if (msgType == 1003) {
                        // H5 notice
                        if (suppressNotice) return;
                        // The raw body is saved as a notice and then acknowledged. No broadcast is
                        // sent for it.
                        H5NoticeManager.saveNotice(body);
                        replyToPacket(packet, immsg);
                        return;
                    } else if (msgType == 1010) {
                        // app update notice
                        if (suppressNotice) return;
                        // The "message" field is itself a JSON string, so it is parsed a second
                        // time. A field that is missing or not JSON throws JSONException, and the
                        // ack is then not sent.
                        final JSONObject appInfo = new JSONObject(new JSONObject(body).optString("message"));
                        // Posts to the main thread with a 500 ms delay. onDestroy's
                        // removeCallbacksAndMessages cancels it if the service stops first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new InstallEvent(InstallEvent.InstallAction.UPDATE_APP, appInfo));
                            }
                        }, 500);
                        replyToPacket(packet, immsg);
                        return;
                    }

                    // Type 0 acks a sent chat message. Types 1, 2, 3, 8 and 20 to 25 carry
                    // content. Type 4 only changes the unread count. Type 9 recalls a message.
                    switch (msgType) {
                        case 0:
                            // delivery ack for a sent chat message
                            MessageRetryScheduler.getInstance(getApplicationContext()).cancel(Long.parseLong(immsg.getSeq()));
                            // The seq was already passed to Long.parseLong above. An empty or
                            // non-numeric seq throws NumberFormatException into the outer catch,
                            // so the status update and the broadcast are skipped.
                            chatStore
                                    .updateStatus(immsg.getSeq(), 3);
                            Intent ackMsgIntent = new Intent("com.teltezo.send_openfiremsg_success");
                            // An ordered broadcast runs receivers one at a time in priority order,
                            // and any of them can abort it.
                            sendOrderedBroadcast(ackMsgIntent, null);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 8:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25: {
                            String from = packet.getFrom().trim();
                            String[] fromArr = from.split("@");
                            // The message keeps the sender's own dateline from the payload, with
                            // status 3 and this user as both receiver and owner.
                            ChatMessage chatMsg = new ChatMessage(
                                    Utils.parseInt(fromArr[0]),
                                    userInfo.getUserId(), immsg.getContent(),
                                    immsg.getType(), 3,
                                    immsg.getDateline(), userInfo.getUserId(),
                                    immsg.getMediaUrl(), immsg.getLatitude(), immsg.getLongitude(),
                                    immsg.getNickname(), immsg.getAvatar(),
                                    immsg.getMediaDuration(), immsg.getThumbUrl(),
                                    immsg.getNote(), 0, immsg.getGender());
                            chatMsg.setSeq(immsg.getSeq());
                            chatMsg.setMessageId(immsg.getMessageId());

                            // The record is built from the same payload but stamped with the local
                            // receive time in seconds rather than the sender's dateline.
                            ChatRecord chatRcd = new ChatRecord(
                                    Utils.parseInt(fromArr[0]),
                                    userInfo.getUserId(), immsg.getContent(),
                                    immsg.getType(), 3, dateline,
                                    userInfo.getUserId(), immsg.getAvatar(),
                                    immsg.getNickname(), immsg.getGender(),
                                    immsg.getRelation(), Utils.parseInt(fromArr[0]));
                            chatRcd.setNote(immsg.getNote());
                            chatRcd.setMessageId(immsg.getMessageId());
                            if (pushStateStore == null)
                                pushStateStore = GiftProvider.getInstance();

                            // Ensures this user's table exists before the duplicate check and the
                            // inserts below use it.
                            chatStore.ensureTable(userInfo.getUserId());
                            // A message already present is neither stored, counted nor broadcast
                            // again. This keeps redelivered packets from raising the unread count
                            // twice.
                            if (!chatStore.containsMessage(chatMsg)) {
                                chatStore.saveRecord(chatRcd, false);
                                chatStore.insertMessage(chatMsg);
                                chatStore.updateUnread(1, chatMsg.getSenderId(), userInfo.getUserId());
                                // Recounts the unread total from the store rather than adding one,
                                // so the app-wide counter matches the stored rows.
                                AppMessageManager.getInstance().setChatUnreadCount(chatStore.getUnreadCount(userInfo.getUserId()));
                                Intent intent = new Intent();
                                intent.setAction("com.teltezo.receive_openfiremsg");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", fromArr[0]);
                                bundle.putInt("type", immsg.getType());
                                intent.putExtras(bundle);
                                sendOrderedBroadcast(intent, null);
                            }
                            // Acknowledged whether or not the message was a duplicate.
                            if (!TextUtils.isEmpty(immsg.getSeq())) {
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("_res", immsg.getSeq());
                                    PrivateChatXmppManager.getInstance()
                                            .sendChatMessage(fromArr[0], jsonObj.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                        // Type 4 stores no message. It only raises the sender's unread count,
                        // refreshes the total and sends the same broadcast as a new message.
                        case 4: {
                            String from = packet.getFrom().trim();
                            String[] fromArr = from.split("@");
                            chatStore.updateUnread(1, Utils.parseInt(fromArr[0]), userInfo.getUserId());
                            AppMessageManager.getInstance().setChatUnreadCount(chatStore.getUnreadCount(userInfo.getUserId()));
                            Intent intent = new Intent();
                            intent.setAction("com.teltezo.receive_openfiremsg");
                            Bundle bundle = new Bundle();
                            bundle.putString("from", fromArr[0]);
                            bundle.putInt("type", immsg.getType());
                            intent.putExtras(bundle);
                            sendOrderedBroadcast(intent, null);
                            if (!TextUtils.isEmpty(immsg.getSeq())) {
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("_res", "" + immsg.getSeq());
                                    PrivateChatXmppManager.getInstance()
                                            .sendChatMessage(fromArr[0], jsonObj.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                        // Recall with a messageId deletes the stored message and recounts unread.
                        // Without one, only the ack is sent.
                        case 9: {
                            // a message was recalled
                            String from = packet.getFrom().trim();
                            // from is split here only to address the ack.
                            String[] fromArr = from.split("@");
                            if (!TextUtils.isEmpty(immsg.getMessageId())) {
                                chatStore.deleteMessage(immsg.getMessageId());
                                AppMessageManager.getInstance().setChatUnreadCount(chatStore.getUnreadCount(userInfo.getUserId()));
                                EventBus.getDefault().post(new RecallEvent(RecallEvent.RecallAction.RECALLED_MESSAGE));
                            }
                            if (!TextUtils.isEmpty(immsg.getSeq())) {
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("_res", immsg.getSeq());
                                    PrivateChatXmppManager.getInstance()
                                            .sendChatMessage(fromArr[0], jsonObj.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends {"_res": seq} to the user part of the sender address. It does nothing when the parsed
     * message is null or has an empty seq.
     */
    private void replyToPacket(Packet packet, ImMessage immsg) {
        String from = packet.getFrom().trim();
        String[] fromArr = from.split("@");
        if (immsg != null && !TextUtils.isEmpty(immsg.getSeq())) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("_res", immsg.getSeq());
                PrivateChatXmppManager.getInstance()
                        .sendChatMessage(fromArr[0], jsonObj.toString(), getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows one queued push item in the shared dialog. The button either runs the item itself or,
     * for other action types, skips to the next queued item. Any failure while building the dialog
     * is printed and the dialog is not shown.
     */
    private void showActionDialog(final ActivityItem item) {
        try {
            // Pop up dialog
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog = null;
            }
                // Every dialog here uses the same layout, with btn_cancel as the action button, so
                // only the texts and listeners differ.
                messageDialog = new Dialog(this, R.style.dialog);
                View contentView = LayoutInflater.from(this).inflate(
                        R.layout.message_second_dialog, null);
                Button btnShow = (Button) contentView
                        .findViewById(R.id.btn_cancel);

                final RelativeLayout rl_content = (RelativeLayout) contentView
                        .findViewById(R.id.rl_message_content);
                final TextView tv_content = (TextView) contentView
                        .findViewById(R.id.tv_content);
                final ImageView iv_close = (ImageView) contentView
                        .findViewById(R.id.iv_message_dialog_close);
                ImageView iv_fox = (ImageView) contentView
                        .findViewById(R.id.iv_fox);
                tv_content.setText(item.getContent());
                btnShow.setText(item.getFirstButton());

                // The line count is known only after the text view is laid out, so the container
                // height is set 100 ms later on a new main-thread handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int lineCount = tv_content.getLineCount();
                        ViewGroup.LayoutParams params = rl_content.getLayoutParams();
                        // Height is 90 dp plus 15 dp for each line after the first. For example, 3
                        // lines give 90 + 2 × 15 = 120 dp, which is converted to pixels for this
                        // device.
                        int height = 90;
                        int dValue = 15;
                        height = height + ((lineCount - 1) * dValue);
                        params.height = DensityUtils.dp2px(
                                ShowselfService.this.getApplicationContext(),
                                height);
                        rl_content.setLayoutParams(params);
                    }
                }, 100);

                messageDialog.setContentView(contentView);
                messageDialog.setCancelable(true);
                // The second setType call replaces the first, so the window is shown with
                // TYPE_SYSTEM_ALERT. That type lets a Service context show it above whatever
                // activity is on top.
                messageDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                messageDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Width is set after show() from the window's current attributes. Portrait uses
                // the full display width, landscape half of it: a 1920-pixel-wide landscape
                // display gives 960.
                messageDialog.show();

                // Full width in portrait, half width in landscape
                android.view.WindowManager.LayoutParams params = messageDialog
                        .getWindow().getAttributes();
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                if (display.getHeight() > display.getWidth()) {
                    params.width = (int) (display.getWidth() * 1.0);
                } else {
                    params.width = (int) (display.getWidth() * 0.5);
                }
                messageDialog.getWindow().setAttributes(params);

                // The dialog is cancelled before the next step, because showActionDialog replaces
                // messageDialog.
                btnShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.cancel();
                        // For action type 1 the button performs the item itself. Otherwise the
                        // item is passed over and the queue moves on.
                        if (item != null
                                && Utils.parseInt(item.getActionType()) == 1) {
                            executeAction(item);
                        } else {
                            // Moves one step through the queue. The size check keeps the index in
                            // range: with 3 items and pushIndex 0 the index becomes 1, and 3 >= 2
                            // shows item 1. Types 1 and 3 open another dialog, type 2 runs
                            // directly, and any other type ends the chain.
                            setPushIndex(pushIndex + 1);
                            if (pushItems.size() >= (pushIndex + 1)) {
                                ActivityItem item = pushItems.get(pushIndex);
                                if (Utils.parseInt(item.getActionType()) == 1) {
                                    showActionDialog(item);
                                } else if (Utils.parseInt(item.getActionType()) == 2) {
                                    executeAction(item);
                                } else if (Utils.parseInt(item.getActionType()) == 3) {
                                    showActionDialog(item);
                                }
                            }
                        }
                    }
                });
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.cancel();
                    }
                });
                // The fox image opens HomeActivity from the current activity and closes the
                // dialog.
                iv_fox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                ((ShowSelfApp) getApplication())
                                        .getCurrentActivity(), HomeActivity.class);
                        ((ShowSelfApp) getApplication()).getCurrentActivity()
                                .startActivity(intent);
                        messageDialog.cancel();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows plain text with a button and a close icon that both only cancel the dialog. The sizing
     * and window type are the same as in showActionDialog.
     */
    private void showTextDialog(String dialogText) {
        try {
            // Pop up dialog
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog = null;
            }
                messageDialog = new Dialog(this, R.style.dialog);
                View contentView = LayoutInflater.from(this).inflate(
                        R.layout.message_second_dialog, null);
                Button btnOk = (Button) contentView.findViewById(R.id.btn_cancel);

                final RelativeLayout rl_content = (RelativeLayout) contentView
                        .findViewById(R.id.rl_message_content);
                final TextView tv_content = (TextView) contentView
                        .findViewById(R.id.tv_content);
                ImageView iv_close = (ImageView) contentView
                        .findViewById(R.id.iv_message_dialog_close);
                tv_content.setText(dialogText);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int lineCount = tv_content.getLineCount();
                        ViewGroup.LayoutParams params = rl_content.getLayoutParams();
                        int height = 90;
                        int dValue = 15;
                        height = height + ((lineCount - 1) * dValue);
                        params.height = DensityUtils.dp2px(
                                ShowselfService.this.getApplicationContext(),
                                height);
                        rl_content.setLayoutParams(params);
                    }
                }, 100);

                messageDialog.setContentView(contentView);
                messageDialog.setCancelable(true);
                messageDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                messageDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                messageDialog.show();
                android.view.WindowManager.LayoutParams params = messageDialog
                        .getWindow().getAttributes();
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                if (display.getHeight() > display.getWidth()) {
                    params.width = (int) (display.getWidth() * 1.0);
                } else {
                    params.width = (int) (display.getWidth() * 0.5);
                }
                messageDialog.getWindow().setAttributes(params);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.cancel();
                    }
                });

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.cancel();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first item of a push group. The button and the close icon report the user's choice
     * with task 10073, and the button also starts the item queue.
     */
    private void showPushDialog(final SectionGroup group) {
        try {
            final List<ActivityItem> items = group.getItems();

            // Pop up dialog
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog = null;
            }

                messageDialog = new Dialog(this, R.style.dialog);
                View contentView = LayoutInflater.from(this).inflate(
                        R.layout.message_second_dialog, null);
                Button btnShow = (Button) contentView.findViewById(R.id.btn_cancel);

                final RelativeLayout rl_content = (RelativeLayout) contentView
                        .findViewById(R.id.rl_message_content);
                final TextView tv_content = (TextView) contentView
                        .findViewById(R.id.tv_content);
                ImageView iv_close = (ImageView) contentView
                        .findViewById(R.id.iv_message_dialog_close);
                ImageView iv_fox = (ImageView) contentView
                        .findViewById(R.id.iv_fox);
                // At least one item is required. An empty list throws here into the catch after
                // any previous dialog was already dismissed, so nothing is shown.
                tv_content.setText(items.get(0).getContent());
                btnShow.setText(items.get(0).getFirstButton());

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int lineCount = tv_content.getLineCount();
                        ViewGroup.LayoutParams params = rl_content.getLayoutParams();
                        int height = 90;
                        int dValue = 15;
                        height = height + ((lineCount - 1) * dValue);
                        params.height = DensityUtils.dp2px(
                                ShowselfService.this.getApplicationContext(),
                                height);
                        rl_content.setLayoutParams(params);
                    }
                }, 100);

                messageDialog.setContentView(contentView);
                messageDialog.setCancelable(true);
                messageDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                messageDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                messageDialog.show();
                android.view.WindowManager.LayoutParams params = messageDialog
                        .getWindow().getAttributes();

                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                if (display.getHeight() > display.getWidth()) {
                    params.width = (int) (display.getWidth() * 1.0);
                } else {
                    params.width = (int) (display.getWidth() * 0.5);
                }
                messageDialog.getWindow().setAttributes(params);

                // Reports type 2 with the push id from the title and foxid 0. 10073 is submitted
                // without adding a listener, and onServiceResult is the only code that skips
                // removing the listener for that code.
                btnShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<Object, Object> map = new HashMap<Object, Object>();
                        map.put("type", 2);
                        map.put("pushid", Utils.parseInt(group.getTitle()));
                        map.put("foxid", 0);
                        ServiceTask task = new ServiceTask(
                                10073, map);
                        ServiceHelper.submit(task, ShowselfService.this);

                        if (items != null && items.size() > 0) {
                            // The queue is stored with index 0 before the first item runs. A
                            // successful result can then mark the push handled and advance to item
                            // 1.
                            setPushItems(items);
                            setPushIndex(0);
                            ActivityItem item = items.get(0);
                            // Action type 3 items are not executed from this button; the dialog
                            // just closes.
                            if (Utils.parseInt(item.getActionType()) != 3) {
                                executeAction(item);
                            }
                        }
                        messageDialog.cancel();
                    }
                });
                // Closing reports type 1 for the same push and does not touch the queue.
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<Object, Object> map = new HashMap<Object, Object>();
                        map.put("type", 1);
                        map.put("pushid", Utils.parseInt(group.getTitle()));
                        map.put("foxid", 0);
                        ServiceTask task = new ServiceTask(
                                10073, map);
                        ServiceHelper.submit(task, ShowselfService.this);

                        messageDialog.cancel();
                    }
                });
                iv_fox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                ((ShowSelfApp) getApplication())
                                        .getCurrentActivity(), HomeActivity.class);
                        ((ShowSelfApp) getApplication()).getCurrentActivity()
                                .startActivity(intent);
                        messageDialog.cancel();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels any existing alarm, then re-arms it only while the app's task is on top. Calling it
     * when the app is in the background therefore just cancels the alarm.
     */
    private void scheduleMidNotification() {
        LoginPrefs prefs = LoginPrefs.getInstance();
        cancelMidNotification();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (isAppForeground()) {
            int interval = prefs.getResourceNotifInterval();
            // repeating alarm that restarts this service
            Intent intent = new Intent(getApplicationContext(),
                    ShowselfService.class);
            intent.setAction("com.teltezo.ui.mid_notification");
            // The alarm starts this service with the mid_notification action, which onStartCommand
            // handles.
            PendingIntent sender = PendingIntent.getService(
                    getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Fires at once, then every interval seconds on elapsed time that does not wake the
            // device. For example, an interval of 300 repeats every 300,000 ms.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), interval * 1000, sender);
        }
    }

    /**
     * Builds a PendingIntent with the same request code, component and action as
     * scheduleMidNotification. The platform treats the two as matching, so this cancel removes
     * that alarm.
     */
    private void cancelMidNotification() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(),
                    ShowselfService.class);
            intent.setAction("com.teltezo.ui.mid_notification");
            PendingIntent sender = PendingIntent.getService(
                    getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the notification poll only while the app is on top and a login with an access token
     * exists.
     */
    private void startPolling() {

        if (!isAppForeground())
            return;

        if (userInfo != null && userInfo.getAccessToken() != null) {
            // Any running timer is cancelled first, so repeated foreground broadcasts never leave
            // two timers polling.
            stopPolling();

            pollTimer = new Timer();
            int heartSpace = userInfo.getNotificationInterval();
            // The stored interval is clamped to at least 60 seconds. For example, 30 becomes 60
            // and the period is 60,000 ms, while 120 stays at 120,000 ms.
            if (heartSpace < 60) {
                heartSpace = 60;
            }
            // Timer runs at a fixed rate on its own thread with no initial delay. That is why UI
            // work from here goes through handler.
            pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (userInfo == null)
                            userInfo = PrefsUtils.loadLoginInfo(getApplicationContext());

                        // Checked again on every tick because the app may have left the foreground
                        // without the timer being stopped yet.
                        if (!isAppForeground() || userInfo.getAccessToken() == null)
                            return;

                        boolean isCheckLuck;
                        // The lucky-prize check is requested on the first poll ever (no stored
                        // time) and then at most once every 86,400,000 ms. A stamp from 25 hours
                        // ago gives 90,000,000 ms, so the check runs and the stamp is reset.
                        long luckTimeRecord = PrefsUtils.getLuckNotifiTime(userInfo.getUserId());

                        if (luckTimeRecord == 0) {
                            isCheckLuck = true;
                            // Request lucky prizes
                            PrefsUtils.setLuckNotifiTime(userInfo.getUserId());
                        } else {
                            long time = System.currentTimeMillis() - luckTimeRecord;
                            if (time > (24 * 3600 * 1000)) {
                                isCheckLuck = true;
                                // every 24 hours request lucky prizes
                                PrefsUtils.setLuckNotifiTime(userInfo.getUserId());
                            } else {
                                isCheckLuck = false;
                            }
                        }

                        // handler is passed along so the request can post its results to the main
                        // thread.
                        ServerApi.getInstance().getNotifications(null, null, getApplicationContext(), handler, isCheckLuck);
                        FoxManager manager = FoxManager.getInstance();
                        // The fox animation is toggled through message 6 whenever the fox is
                        // visible and advanceClickCount() returns true.
                        if (manager != null && FoxManager.foxVisible && manager.advanceClickCount()) {
                            handler.sendEmptyMessage(6);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, heartSpace * 1000);
        }
    }

    /**
     * Safe to call repeatedly: the field is cleared, so a second call does nothing.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Reconnects the XMPP session on a new thread, but only while the app is on top.
     */
    private void startXmpp() {
        Log.d("ShowselfService", "startXmppTimer");
        if (!isAppForeground()) {
            return;
        }
        new Thread() {
            public void run() {
                if (userInfo == null)
                    userInfo = PrefsUtils.loadLoginInfo(getApplicationContext());
                // A user id of 0 means no stored login, so no reconnect is attempted.
                if (userInfo.getUserId() != 0) {
                    PrivateChatXmppManager.getInstance().reconnectIfNeeded(0);
                }
            }
        }.start();
    }

    /**
     * Disconnects on a new thread because closing the session does network work.
     */
    private void stopXmppConnect() {
        Log.d("ShowselfService", "stopXmppConnect");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.debug("test", "close openfire 1");
                PrivateChatXmppManager.getInstance().disconnect();
            }
        }).start();
    }

    /**
     * The app counts as foreground when the top activity of the most recent running task belongs
     * to this package. An empty task list counts as background.
     */
    private boolean isAppForeground() {
        String currentProcName = getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // foreground when the top task belongs to this package
        if (runningTaskInfos.size() > 0 && currentProcName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
            return true;
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void setPushIndex(int pushIndex) {
        this.pushIndex = pushIndex;
    }

    /**
     * Performs one push action chosen by its sub type. Types 1, 2, 3, 4 and 6 submit server tasks
     * whose results go to onServiceResult, which moves the queue on. The navigation types start a
     * screen from the app's current activity and do not move the queue.
     */
    public void executeAction(ActivityItem item) {
        try {
            int type = Utils.parseInt(item.getActionSubType());
            switch (type) {
                // Sub type 1 sends task 10021 as "praisephoto" for the item's photo id.
                case 1:
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    map.put("pid", Utils.parseInt(item.getPid()));
                    map.put("type", "praisephoto");
                    ServiceTask task = new ServiceTask(
                            10021, map);
                    ServiceHelper.addListener(this);
                    ServiceHelper.submit(task, this);


                    break;
                // Sub type 2 also uses task 10021, with type "love", the item's fuid as pid and an
                // empty note.
                case 2:
                    HashMap<Object, Object> map2 = new HashMap<Object, Object>();
                    map2.put("pid", Utils.parseInt(item.getFuid()));
                    map2.put("type", "love");
                    map2.put("note", "");
                    ServiceTask task2 = new ServiceTask(
                            10021, map2);
                    ServiceHelper.addListener(this);
                    ServiceHelper.submit(task2, this);

                    break;
                // Sub type 3 submits task 10052 for the item's fuid with type 1.
                case 3:
                    HashMap<Object, Object> map3 = new HashMap<Object, Object>();
                    map3.put("fuid", Utils.parseInt(item.getFuid()));
                    map3.put("type", 1);
                    ServiceTask task3 = new ServiceTask(
                            10052, map3);
                    ServiceHelper.addListener(this);
                    ServiceHelper.submit(task3, this);

                    break;
                // Sub type 4 uses task 10021 with type "vote". Unlike the other cases, the
                // activity id and fuid go into the map unparsed.
                case 4:
                    HashMap<Object, Object> map4 = new HashMap<Object, Object>();
                    map4.put("pid", item.getActId());
                    map4.put("type", "vote");
                    map4.put("fuid", item.getFuid());
                    ServiceTask task4 = new ServiceTask(
                            10021, map4);
                    ServiceHelper.addListener(this);
                    ServiceHelper.submit(task4, this);

                    break;
                // Sub type 6 submits task 10074 for the item's photo id.
                case 6:
                    HashMap<Object, Object> map6 = new HashMap<Object, Object>();
                    map6.put("pid", Utils.parseInt(item.getPid()));
                    ServiceTask task6 = new ServiceTask(
                            10074, map6);
                    ServiceHelper.addListener(this);
                    ServiceHelper.submit(task6, this);

                    break;
                // Sub types 7 and up open screens, using the current activity as both the context
                // and the starter. A null current activity throws into the catch below.
                case 7:
                    Intent intent = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(), HomeActivity.class);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent);
                    break;
                // Sub types 8 and 9 open the same card screen for the item's fuid, on tab 2 and
                // tab 1 respectively.
                case 8:
                    Intent intent1 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(), CardActivity.class);
                    intent1.putExtra("id", Utils.parseInt(item.getFuid()));
                    intent1.putExtra("tab", 2);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent1);

                    break;
                case 9:
                    Intent intent2 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(), CardActivity.class);
                    intent2.putExtra("id", Utils.parseInt(item.getFuid()));
                    intent2.putExtra("tab", 1);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent2);

                    break;
                case 10:
                    RechargeLauncher.openRecharge(((ShowSelfApp) getApplication())
                            .getCurrentActivity());
                    break;
                // Both 11 and 23 open FragmentContainerActivity, with the fragment to host passed
                // as its class name.
                case 11:
                    Intent intent3 = new Intent();
                    intent3.setClass(
                            ((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FragmentContainerActivity.class);
                    intent3.putExtra("className",
                            ActivitytFragment.class.getName());
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent3);

                    break;
                // 13 and 25 open FindActivity with a fragment class name and a fixed title extra
                // passed through as it is.
                case 13:
                    Intent intent4 = new Intent();
                    intent4.setClass(
                            ((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FindActivity.class);
                    intent4.putExtra("className", NearByFragment.class.getName());
                    intent4.putExtra("title", "附近");
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent4);

                    break;
                case 16:
                    Intent intent5 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(),
                            PhotoCommentsActivity.class);
                    intent5.putExtra("pid", Utils.parseInt(item.getPid()));
                    intent5.putExtra("fuid", Utils.parseInt(item.getFuid()));
                    intent5.putExtra("fnickname", item.getNickname());
                    intent5.putExtra("imageurl", item.getBigUrl());
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent5);
                    break;
                case 17:
                    Intent intent6 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(), ExposureActivity.class);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent6);
                    break;
                case 18:
                    Intent intent7 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(), AskForVoteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", Utils.parseInt(item.getFuid()));
                    bundle.putInt("aid", Utils.parseInt(item.getActId()));
                    bundle.putString("aname", item.getActTitle());
                    bundle.putString("nickname", item.getNickname());
                    bundle.putString("picurl", item.getBigUrl());
                    intent7.putExtras(bundle);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent7);

                    break;
                case 19:
                    Intent intent8 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(),
                            ChatActivity.class);
                    Bundle bundle8 = new Bundle();
                    bundle8.putInt("fuid", Utils.parseInt(item.getFuid()));
                    bundle8.putString("favatar", item.getAvatar());
                    bundle8.putString("fnickname", item.getNickname());
                    intent8.putExtras(bundle8);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent8);

                    break;
                case 24:
                    Intent intent10 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(),
                            ActivityDiscussActivity.class);
                    intent10.putExtra("aid", Utils.parseInt(item.getActId()));
                    intent10.putExtra("aname", item.getActTitle());
                    intent10.putExtra("ruleUrl", item.getActRule());
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent10);

                    break;
                case 23:
                    Intent intent11 = new Intent();
                    intent11.setClass(
                            ((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FragmentContainerActivity.class);
                    intent11.putExtra("className",
                            SettingFragment.class.getName());
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent11);

                    break;
                case 25:
                    Intent intent9 = new Intent();
                    intent9.setClass(
                            ((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FindActivity.class);
                    intent9.putExtra("className", SearchFragment.class.getName());
                    intent9.putExtra("title", "搜索");
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent9);

                    break;
                // The photo viewer reads its photos from PhotoCache, so a one-item list is built
                // from the push fields and stored there before the viewer opens at index 0 with
                // phototype 3.
                case 26:
                    List<AlbumItem> items = new ArrayList<AlbumItem>();
                    AlbumItem item11 = new AlbumItem();
                    item11.setPid(Utils.parseInt(item.getPid()));
                    item11.setBigUrl(item.getBigUrl());
                    item11.setCommentNum(Utils.parseInt(item.getCommentNum()));
                    item11.setPraiseNum(Utils.parseInt(item.getPraiseNum()));
                    item11.setUid(Utils.parseInt(item.getFuid()));
                    item11.setGender(Utils.parseInt(item.getGender()));
                    item11.setAvatar(item.getAvatar());
                    item11.setNickname(item.getNickname());
                    item11.setActionId(Utils.parseInt(item.getPraised()));
                    items.add(item11);
                    PhotoCache.setPhotos(items);
                    Intent intent13 = new Intent(
                            ((ShowSelfApp) getApplication())
                                    .getCurrentActivity(),
                            PhotoScrollActivity.class);
                    intent13.putExtra("index", 0);
                    intent13.putExtra("phototype", 3);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent13);
                    break;
                // Opens the item's bigUrl with the system VIEW action, then marks the push handled
                // right away because no server result follows.
                case 35:
                    Uri uri = Uri
                            .parse(item.getBigUrl());
                    Intent intent12 = new Intent("android.intent.action.VIEW", uri);
                    ((ShowSelfApp) getApplication()).getCurrentActivity()
                            .startActivity(intent12);
                    GiftProvider.getInstance().markPushHandled(pushFrom, pushId);

                    break;
                // These sub types are recognised but do nothing.
                case 12:
                case 14:
                case 15:
                    break;
                // Sub type 29 shows the item in the action dialog instead of acting on it.
                case 29:
                    showActionDialog(item);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures such as unparsable ids or a missing current activity are logged as a
            // warning only, and nothing else runs for this item.
            Logger.warn("ShowselfService",
                    "executeAction()-->error");
        }
    }

    /**
     * Used only by onServiceResult, which refreshes this manager after a successful push action.
     */
    public void setDialogManager(FoxManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public void setPushItems(List<ActivityItem> items) {
        this.pushItems = items;
    }

    @Override
    public void onServiceResult(Object... params) {
        int taskCode = (Integer) params[0];
        // Every code except 10073 detaches this listener, matching the addListener call made
        // before each of those submissions.
        if (taskCode != 10073)
            ServiceHelper.removeListener(this);
        HashMap<Object, Object> hashmap = (HashMap<Object, Object>) params[1];
        if (hashmap == null)
            return;
        // The status code is unboxed, so a map without it throws a NullPointerException.
        int statusCode = (Integer) hashmap.get(ApiConfig.statusCodeKey);
        String message = (String) hashmap.get(ApiConfig.messageKey);
        switch (taskCode) {
            case 10021:
            case 10052:
            case 10074:
                // Success is when the status equals ApiConfig.channelFlag. The server message is
                // shown as a toast either way.
                if (statusCode == ApiConfig.channelFlag) {
                    Utils.showToast(getApplicationContext(),
                            message);
                    // A push is marked handled only when its first item succeeds. pushIndex is 0
                    // only right after showPushDialog resets it.
                    if (pushIndex == 0) {
                        GiftProvider.getInstance().markPushHandled(pushFrom,
                                pushId);
                    }

                    if (dialogManager != null) {
                        dialogManager.refresh();
                    }

                    // Same stepping as the dialog button. With 2 queued items, index 0 becomes 1
                    // and 2 >= 2 handles item 1; index 1 becomes 2 and the chain ends.
                    pushIndex++;
                    if (pushItems.size() >= (pushIndex + 1)) {
                        ActivityItem item = pushItems.get(pushIndex);
                        if (Utils.parseInt(item.getActionType()) == 1) {
                            showActionDialog(item);
                        } else if (Utils.parseInt(item.getActionType()) == 2) {
                            executeAction(item);
                        } else if (Utils.parseInt(item.getActionType()) == 3) {
                            showActionDialog(item);
                        }
                    }
                } else {
                    Utils.showToast(
                            getApplicationContext(), message);
                }
                break;
            // For 10068 only failures are reported.
            case 10068:
                if (statusCode != ApiConfig.channelFlag) {
                    Utils.showToast(this, message);
                }
                break;
            // On success the "allData" map goes to message 8, with arg1 set to 1 when show_type is
            // 1 and 2 for any other value.
            case 10121:
                if (statusCode == ApiConfig.channelFlag) {
                    Message msg = handler.obtainMessage();
                    // Pop up a floating window
                    HashMap<Object, Object> allMessageData = (HashMap<Object, Object>) hashmap
                            .get("allData");
                    int show_type = (Integer) allMessageData.get("show_type");
                    if (show_type == 1) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 2;
                    }
                    msg.what = 8;
                    msg.obj = allMessageData;
                    handler.sendMessage(msg);
                } else {
                    Utils.showToast(this, message);
                }
                break;
            // Icons are downloaded on a new thread because network reads are not allowed on the
            // main thread. Message 5 is sent only after every icon is set.
            case 10089:
                final Message msg2 = handler.obtainMessage();
                final HashMap<Object, Object> data = hashmap;
                final ArrayList<SelectableItem> rewards = (ArrayList<SelectableItem>) hashmap
                        .get("rewards");
                final ArrayList<SelectableItem> extra_rewards = (ArrayList<SelectableItem>) hashmap
                        .get("extra_rewards");
                // Download the reward icons before showing the popup
                new Thread() {
                    public void run() {
                        try {
                            // Each reward's name field holds the icon URL. A null list or any
                            // failed download throws, the empty catch swallows it, and no reward
                            // popup is shown.
                            for (SelectableItem item : rewards) {
                                item.icon = BitmapFactory.decodeStream(new URL(item
                                        .name).openStream());
                            }
                            for (SelectableItem item : extra_rewards) {
                                SelectableItem selectItem = item;
                                selectItem.icon = BitmapFactory.decodeStream(new URL(
                                        selectItem.name).openStream());
                            }

                            // The whole result map goes to message 5, and handleMessage reads the
                            // day and both reward lists from it.
                            msg2.what = 5;
                            msg2.obj = data;
                            handler.sendMessage(msg2);
                        } catch (Exception e) {
                        }
                    }
                }.start();

                break;
        }
    }

}
