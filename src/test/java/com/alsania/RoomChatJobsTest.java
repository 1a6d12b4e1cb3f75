package com.alsania;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.net.ServerConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.standin.ChatServer;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.emoji.EmojiCache;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.PrivateChatXmppManager;
import com.jumei.ui.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat inside a live room (ChatDialogManager: conversation list, chat view) over the real chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RoomChatJobsTest {
    /**
     * The tall screen qualifier on the class makes the conversation list lay out all its rows as
     * children, which `openChat` searches.
     */
    private static final int ANCHOR = 20001; // Anchor A's room id is its uid
    private StandInServer server;
    private ServiceController<ShowselfService> service;
    /**
     * Kept in a field so tearDown can disconnect it; only one peer is logged in per test.
     */
    private XMPPConnection peer;
    private Store.Account me;
    private PullStreamActivity room;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The chat server must be up before login, so the app's XMPP manager can connect.
        assertTrue(ChatServer.start());
        MessagesJobsTest.resetRetries();
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            me = server.store.create("roomchatme", "secret1", "Viewer");
            me.mobile = "13800000002";
        }
        ChatProvider chats = new ChatProvider();
        // Stored chats survive between tests, so every conversation of `me` is deleted; unread
        // counts and rows then start from zero.
        for (ChatRecord r : chats.queryChats(me.uid, 0, 1000)) chats.deleteChat(me.uid, r.getTargetUid());
        AppMessageManager.getInstance().clearAll();
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "roomchatme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        Activity home = AppRun.next(15000);
        assertTrue(home instanceof HomeActivity);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, HomeActivity.class);
        // The shadow activity manager reports HomeActivity as the top task, as a device would with
        // the hall open.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run services the app starts, so the test builds the started service
        // from the captured intent and runs its create and start command itself.
        service = Robolectric.buildService(ShowselfService.class, started).create().startCommand(0, 1);
        // Private chat only works once the app's XMPP manager is connected, within 15 s.
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        AppRun.until(() -> LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A"));
        room = (PullStreamActivity) AppRun.next(10000);
        // The chat icon opens the anchor's chat, so the room must know its anchor first.
        assertTrue(LiveRoomJobsTest.after(() -> room.anchorBean != null, 10000));
    }

    @After
    public void tearDown() {
        if (room != null) room.finish();
        if (service != null) service.destroy();
        // Disconnects the app's XMPP connection before the peer's, so no message to a closed peer
        // is left pending.
        PrivateChatXmppManager.getInstance().disconnect();
        if (peer != null) peer.disconnect();
        server.stop();
    }

    /** uid's account on the chat server, logged in. */
    private PacketCollector peer(int uid) throws Exception {
        // The peer logs in with the uid as its user name. The collector is created after login, so
        // it holds only messages arriving later.
        ChatServer.register(uid, "peerpass");
        peer = new XMPPConnection(new ConnectionConfiguration(ChatServer.HOST, ChatServer.PORT));
        peer.connect();
        peer.login("" + uid, "peerpass", "test");
        return peer.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    /** The peer (uid from) writes to me until the app has stored it. */
    private void deliver(int from, String name, String text) throws Exception {
        Message m = new Message(me.uid + "@" + ChatServer.HOST, Message.Type.chat);
        // The body uses the app's chat JSON: type 1 is a text message, with a fresh `_seq` and a
        // unix-seconds dateline.
        m.setBody(new JSONObject().put("type", 1).put("message", text).put("name", name).put("_seq", System.nanoTime())
                .put("dateline", System.currentTimeMillis() / 1000).toString());
        int before = new ChatProvider().getUnreadCount(me.uid, from);
        // The same packet is resent up to 10 times, waiting 1 s each, until the unread count from
        // `from` rises above its value before sending (for example from 0 to 1). If it never
        // rises, the test fails.
        for (int i = 0; i < 10; i++) {
            peer.sendPacket(m);
            if (AppRun.until(() -> new ChatProvider().getUnreadCount(me.uid, from) > before, 1000)) return;
        }
        throw new AssertionError("not delivered: " + text);
    }

    private static JSONObject received(PacketCollector got, String text, long ms) throws Exception {
        String[] body = new String[1];
        AppRun.until(() -> {
            // Drains the collector until a body contains `text`. Non-matching messages polled on
            // the way are dropped, not kept for later calls.
            for (Object in; body[0] == null && (in = got.pollResult()) != null; ) {
                if (((Message) in).getBody().contains(text)) body[0] = ((Message) in).getBody();
            }
            return body[0] != null;
        }, ms);
        // Null when nothing matching arrived within `ms`.
        return body[0] == null ? null : new JSONObject(body[0]);
    }

    private void openMenu() {
        room.findViewById(R.id.icon_show_chat).performClick();
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.lv_system_notification) != null, 5000));
    }

    /** The conversation list's row with uid (the anchor's is pinned on top) opens the chat view in the room's dialog. */
    private View openChat(int uid) {
        ListView list = AppRun.dialog().findViewById(R.id.lv_system_notification);
        int[] row = {-1};
        assertTrue(AppRun.until(() -> {
            // Only laid-out child rows are searched, and a child's index is used as the item
            // position. This matches only while the list starts at its first item. If several rows
            // match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) if (((ChatRecord) list.getItemAtPosition(i)).getTargetUid() == uid) row[0] = i;
            return row[0] >= 0;
        }, 5000));
        // Clicking the row replaces the list with the chat view in the room's dialog.
        list.performItemClick(list.getChildAt(row[0]), row[0], 0);
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.et_chat_context) != null, 5000));
        return AppRun.dialog().getWindow().getDecorView();
    }

    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_context)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    @Test
    public void privateChatWithTheAnchorFromTheRoom() throws Exception {
        PacketCollector got = peer(ANCHOR);
        // The message must be stored before the menu opens, so the list shows it on first draw.
        deliver(ANCHOR, "Anchor A", "see you after the show");
        openMenu();
        assertTrue(AppRun.screen(room), AppRun.until(() -> AppRun.screen(room).contains("see you after the show"), 5000));
        ListView list = AppRun.dialog().findViewById(R.id.lv_system_notification);
        // The anchor's row is pinned on top, so its badge reads the one unread message.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_notification_num)).getText().toString());
        View chat = openChat(ANCHOR);
        assertTrue(AppRun.screen(room), AppRun.until(() -> AppRun.screen(room).contains("see you after the show"), 5000));
        // Opening the chat view marks the conversation read.
        assertEquals(0, new ChatProvider().getUnreadCount(me.uid, ANCHOR));
        send(chat, "great show");
        assertNotNull(received(got, "great show", 10000));

        // The quick-reply list is empty until the service's sync stores it.
        assertTrue(AppRun.until(() -> !GiftProvider.getInstance().getQuickReplies(0).isEmpty(), 10000)); // the service's sync stored them
        chat.findViewById(R.id.bt_chat_shortcut_message).performClick();
        ListView replies = chat.findViewById(R.id.lv_chat_reply);
        // The first quick reply, 很高兴认识你, is sent as it stands.
        replies.performItemClick(replies.getChildAt(0), 0, 0);
        assertNotNull(received(got, "很高兴认识你", 10000));

        chat.findViewById(R.id.bt_chat_photo).performClick();
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File photo = new java.io.File(room.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // Writes a 40×30 PNG to the cache as the picked photo.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the pick back as a file Uri result, which makes the chat upload it and send a
        // link.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        JSONObject sent = received(got, "chat_", 10000);
        // Type 2 is the photo message. Its url points at the server's `/files/chat_` upload path.
        assertEquals(2, sent.getInt("type"));
        assertTrue(sent.getString("url").startsWith(server.base + "/files/chat_"));
    }

    /** Picks emoji i on a shown emoji panel, once its image is loaded; returns its code. */
    private static String pickEmoji(View panel, int i) {
        assertTrue(LiveRoomJobsTest.after(() -> LiveRoomJobsTest.find(panel, GridView.class) != null, 5000));
        GridView grid = LiveRoomJobsTest.find(panel, GridView.class);
        // The cell is built fresh from the adapter, not taken from the grid's laid-out children,
        // so any index works.
        View emoji = grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_emoji);
        String code = (String) emoji.getTag();
        // The click is made only after the emoji's bitmap is cached, so the sent code can be drawn
        // as an image.
        assertTrue(AppRun.until(() -> EmojiCache.getBitmap(EmojiCache.emojiMap.get(code)) != null, 5000));
        emoji.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel button's click key is let go before the send
        return code;
    }

    /** Whether a text under v (not an input box) draws code as an image. */
    private static boolean showsImage(View v, String code) {
        // Input boxes are skipped, so only shown talk or chat lines count. Only the first
        // occurrence of `code` is checked: for a code found at 5 with length 4, spans over 5..9
        // are asked for.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            int at = text.toString().indexOf(code);
            if (at >= 0 && text.getSpans(at, at + code.length(), ImageSpan.class).length > 0) return true;
        }
        // Depth-first over all children; the first match ends the search.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (showsImage(((ViewGroup) v).getChildAt(i), code)) return true;
        return false;
    }

    /** The room's emoji set (the room config's emoji_rs_url) fills the emoji panels; a picked emoji goes out as its code and shows as its image, in the room's talk and in private chat. */
    @Test
    public void aPickedEmojiShowsAsItsImageInTheRoomAndInPrivateChat() throws Exception {
        View bar = room.inputFragment.getView();
        // The bar's send button gets its listener only once the room's input fragment is ready.
        assertTrue(LiveRoomJobsTest.after(() -> bar.findViewById(R.id.btn_chat_send).hasOnClickListeners(), 10000));
        // Tapping the talk area opens the input bar before the emoji button is pressed.
        room.findViewById(R.id.rl_talk).performClick();
        bar.findViewById(R.id.btn_chat_face).performClick();
        String said = pickEmoji(bar.findViewById(R.id.emoji_view), 2);
        bar.findViewById(R.id.btn_chat_send).performClick();
        // The room's talk draws the sent code as an image span.
        assertTrue(LiveRoomJobsTest.after(() -> showsImage(room.getWindow().getDecorView(), said), 5000));

        PacketCollector got = peer(ANCHOR);
        openMenu();
        View chat = openChat(ANCHOR);
        chat.findViewById(R.id.bt_chat_emoji).performClick();
        String written = pickEmoji(chat.findViewById(R.id.emoji_view), 0);
        chat.findViewById(R.id.btn_chat_send).performClick();
        // The code itself goes out in the message body; the image is drawn on receipt.
        assertNotNull(received(got, written, 10000));
        assertTrue(AppRun.until(() -> showsImage(chat, written), 5000));
    }

    @Test
    public void emptyTextIsRefusedAndAPeerCanBeBlocked() throws Exception {
        Store.Account other;
        synchronized (server.store) {
            other = server.store.create("roomchatother", "secret2", "Pest");
        }
        peer(other.uid);
        deliver(other.uid, other.nickname, "buy my followers");
        openMenu();
        View chat = openChat(other.uid);
        // At most 10 stored messages are counted, which is enough for this one-message chat.
        int stored = new ChatProvider().loadMessages(me.uid, other.uid, 0, 10).size();
        send(chat, "   ");
        // Blank text is refused locally with a toast, and nothing new is stored.
        assertEquals(room.getString(R.string.empty_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, new ChatProvider().loadMessages(me.uid, other.uid, 0, 10).size());
        chat.findViewById(R.id.btn_nav_right_more).performClick();
        // The first item of the more-menu list is the one the block confirmation follows.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The block is checked in the server's store: a map of blocked uids under `me`.
        assertTrue(AppRun.until(() -> {
            synchronized (server.store) {
                return server.store.blocks.getOrDefault(me.uid, Collections.emptyMap()).containsKey(other.uid);
            }
        }, 10000));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRun.until(() -> room.getString(R.string.block_user_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void withTheChatServerDownAMessageEndsFailedAfterItsRetries() {
        // The app's connection is dropped before the server stops, so the chat view opens already
        // disconnected.
        PrivateChatXmppManager.getInstance().disconnect();
        assertTrue(ChatServer.stop());
        openMenu();
        View chat = openChat(ANCHOR);
        // The chat title shows 未连接 while no connection exists.
        assertTrue(AppRun.until(() -> "未连接".equals(((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString()), 10000));
        send(chat, "are you there");
        ChatProvider store = new ChatProvider();
        // Chats were deleted in setUp, so the first stored message in this conversation is the one
        // just sent.
        ChatMessage sent = store.loadMessages(me.uid, ANCHOR, 0, 1).get(0);
        assertEquals("are you there", sent.getContent());
        Looper retries = MessagesJobsTest.retryLooper();
        // Runs what is already due on the retry looper; the state then reads 2.
        shadowOf(retries).idle();
        assertEquals(2, store.getState(sent.getId()));
        // Six steps of 10 s move the retry looper's clock 60 s, running each retry as it falls
        // due; the state then reads 4.
        for (int i = 0; i < 6; i++) shadowOf(retries).idleFor(Duration.ofSeconds(10));
        assertEquals(4, store.getState(sent.getId()));
    }
}
