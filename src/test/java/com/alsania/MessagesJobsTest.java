/*
 * Drives the whole app under Robolectric against a local HTTP server and an XMPP chat server, then
 * checks both what the screens show and what the server's store recorded. Each test creates
 * accounts in the store and lets home() log the app in on its own and start its background
 * service. It then works the message centre, chat screens, notification lists, push pop-ups or the
 * service. setUp starts a fresh server and empties the retry scheduler. tearDown destroys the
 * service, drops both chat connections and stops the server. The helpers share the fields server,
 * peer and service, and every read or write of server.store holds that store's lock.
 */
package com.alsania;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.provider.ChatProvider;
import com.alsania.standin.ChatServer;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: private chat over the real chat server, the message centre, notification lists, the background service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesJobsTest {
    /**
     * Started anew for each test in setUp and stopped in tearDown; tests put accounts, photos,
     * pushes and notification counts into its store, and the app's HTTP calls land there.
     */
    private StandInServer server;
    /**
     * The other account's own chat connection, as opened by peer(); each call replaces it, so only
     * the latest is disconnected in tearDown, and deliver() and the receipt in the first chat test
     * send through whatever it holds.
     */
    private XMPPConnection peer;
    /**
     * Set by home(); it stays null in a test that never calls home(), which is why tearDown checks
     * it, and pollWithoutNetworkKeepsTheCounts swaps in a second service that tearDown then
     * destroys.
     */
    private ServiceController<ShowselfService> service;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Runs before any app code so that resends scheduled by an earlier test cannot fire into
        // this one.
        resetRetries();
    }

    @After
    public void tearDown() {
        // The service goes first, then the two chat connections, and the server last.
        if (service != null) service.destroy();
        // The chat manager is a process-wide singleton, so its connection would otherwise still be
        // open when the next test starts.
        PrivateChatXmppManager.getInstance().disconnect();
        if (peer != null) peer.disconnect();
        server.stop();
    }

    /**
     * Creates the account under the store's lock and gives it a mobile number built from its uid.
     */
    private Store.Account account(String name, String pass) {
        synchronized (server.store) {
            Store.Account a = server.store.create(name, pass, name + "Nick");
            // The uid's last four digits, as an int, go after the prefix: uid 12345 gives
            // "13800002345", while uid 10007 gives only "13800007" because 7 has no leading zeros.
            a.mobile = "1380000" + (a.uid % 10000);
            return a;
        }
    }

    /** The app logs in as me by itself and shows home; the service LaunchNavigator starts is created. */
    private HomeActivity home(Store.Account me, String pass) {
        // Stages a known start, launches the app and returns its home screen, with the service
        // that startup asked for actually created.
        ChatProvider chats = new ChatProvider();
        // Deletes up to 1000 of me's stored chats, so the message centre shows only what the
        // calling test adds.
        for (ChatRecord r : chats.queryChats(me.uid, 0, 1000)) chats.deleteChat(me.uid, r.getTargetUid());
        // Zeroes the app-wide message counts, so badges and rows reflect only this test's data.
        AppMessageManager.getInstance().clearAll();
        // Sets both message display preferences to fixed values before the app reads them.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // Saved credentials with login type 0 are what let LoadingActivity log in without showing
        // a login screen.
        LoginPrefs.getInstance().saveAccountCredentials(0, me.account, pass);
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // setup() takes LoadingActivity through create, start and resume, and the login that
        // follows moves the app on to the next screen.
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // Allows up to 15 seconds for the login round trip to the server.
        Activity next = AppRun.next(15000);
        assertTrue(next instanceof HomeActivity);
        // Makes the ActivityManager's task list report home as the top activity, so any
        // running-task check made by the app sees it in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(next, HomeActivity.class);
        shadowOf((ActivityManager) next.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Under Robolectric a started service is only recorded, so the intent is taken from the
        // application shadow and checked to name ShowselfService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ShowselfService.class.getName(), started.getComponent().getClassName());
        // Builds that service from the same intent and runs onCreate and onStartCommand with flags
        // 0 and start id 1.
        service = Robolectric.buildService(ShowselfService.class, started).create().startCommand(0, 1);
        return (HomeActivity) next;
    }

    private XMPPConnection peer(Store.Account a, String pass) throws Exception {
        return peer(a.uid, pass);
    }

    /**
     * Registers uid with the chat server and logs a second connection in as that user, whose user
     * name is the decimal uid and whose resource is "test"; the connection is kept in the peer
     * field as well as returned.
     */
    private XMPPConnection peer(int uid, String pass) throws Exception {
        ChatServer.register(uid, pass);
        peer = new XMPPConnection(new ConnectionConfiguration(ChatServer.HOST, ChatServer.PORT));
        peer.connect();
        peer.login("" + uid, pass, "test");
        return peer;
    }

    /** peer sends text to me until the app has stored it (a resend keeps its _seq, which the app stores once). */
    private void deliver(Store.Account me, int from, String name, String text) throws Exception {
        // Addressed to the app's own user at the chat host, in the chat message type the app
        // listens for.
        Message m = new Message(me.uid + "@" + ChatServer.HOST, Message.Type.chat);
        // The body is JSON: type 1 with the text and sender name, a nanoTime _seq that marks this
        // delivery, and the dateline in epoch seconds.
        m.setBody(new JSONObject().put("type", 1).put("message", text).put("name", name).put("_seq", System.nanoTime())
                .put("dateline", System.currentTimeMillis() / 1000).toString());
        // The unread count is taken before the first send, so any rise afterwards shows that this
        // message was stored.
        int before = new ChatProvider().getUnreadCount(me.uid, from);
        // Up to 10 sends of the same packet, each followed by a wait of up to 1000 ms, so a
        // message dropped while the app's chat is still settling gets another try, about ten
        // seconds in all before the AssertionError.
        for (int i = 0; i < 10; i++) {
            peer.sendPacket(m);
            if (AppRun.until(() -> new ChatProvider().getUnreadCount(me.uid, from) > before, 1000)) return;
        }
        throw new AssertionError("not delivered: " + text);
    }

    /** other writes to me; the app's message centre lists it and its row opens the chat. */
    private ChatActivity chatFrom(HomeActivity home, Store.Account me, Store.Account other) throws Exception {
        // Delivers a fixed line from other, and the later checks search both screens for that same
        // text.
        deliver(me, other.uid, other.nickname, "hello from the other side");
        // Switches home to its message tab, where lv_system_notification lists the chats.
        home.findViewById(R.id.tv_home_tab_message).performClick();
        ListView list = home.findViewById(R.id.lv_system_notification);
        // On timeout the assertion message is the screen's text dump, which shows what the tab
        // listed instead.
        assertTrue(AppRun.screen(home), AppRun.until(() -> AppRun.screen(home).contains("hello from the other side"), 5000));
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof ChatRecord && ((ChatRecord) list.getItemAtPosition(row)).getTargetUid() == other.uid)) row++;
        // Passes the row's position as both the position and the id to the list's item-click
        // handling.
        list.performItemClick(list.getChildAt(row), row, row);
        ChatActivity chat = (ChatActivity) AppRun.next(5000);
        assertTrue(AppRun.screen(chat), AppRun.until(() -> AppRun.screen(chat).contains("hello from the other side"), 5000));
        return chat;
    }

    /** The handler MessageRetryScheduler sends and resends on: idling its looper runs its due sends now. */
    private static android.os.Handler retries() {
        try {
            java.lang.reflect.Field f = com.alsania.ui.notificationbox.MessageRetryScheduler.class.getDeclaredField("handler");
            f.setAccessible(true);
            return (android.os.Handler) f.get(com.alsania.ui.notificationbox.MessageRetryScheduler.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tests call shadowOf on this looper with idle() or idleFor(...) to run the scheduler's due
     * sends and resends without waiting in real time.
     */
    static android.os.Looper retryLooper() {
        return retries().getLooper();
    }

    /** Drops the resends an earlier test left scheduled (the scheduler is an app-wide singleton). */
    static void resetRetries() {
        // A null token removes every pending callback and message on the handler.
        retries().removeCallbacksAndMessages(null);
        try {
            // The pendingTasks map is cleared as well, so the scheduler's own record matches the
            // emptied handler.
            java.lang.reflect.Field f = com.alsania.ui.notificationbox.MessageRetryScheduler.class.getDeclaredField("pendingTasks");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(com.alsania.ui.notificationbox.MessageRetryScheduler.getInstance(RuntimeEnvironment.getApplication()))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_context)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /** Waits, running the app's looper, for the peer to get a message holding text. */
    private static JSONObject received(PacketCollector got, String text, long ms) throws Exception {
        // A one-element array serves as a slot the lambda can write, since a captured local must
        // stay effectively final.
        String[] body = new String[1];
        AppRun.until(() -> {
            // Each poll takes the packet out of the collector, so packets that do not contain text
            // are dropped for good and a later call cannot see them.
            for (Object in; body[0] == null && (in = got.pollResult()) != null; ) {
                if (((Message) in).getBody().contains(text)) body[0] = ((Message) in).getBody();
            }
            return body[0] != null;
        }, ms);
        // Returns null on timeout, which lets callers assert with assertNull that no matching
        // packet arrived.
        return body[0] == null ? null : new JSONObject(body[0]);
    }

    @Test
    public void chatWithAnotherAccountOverTheChatServer() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("chatme", "secret1"), other = account("chatother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        // The collector is made before the chat opens, so it catches the receipt the app sends for
        // the delivered line.
        PacketCollector got = peer(other, "secret2").createPacketCollector(new PacketTypeFilter(Message.class));
        ChatActivity chat = chatFrom(home, me, other);
        assertNotNull(received(got, "_res", 10000)); // the app's receipt for the other's line
        send(chat, "hi back");
        JSONObject sent = received(got, "hi back", 10000);
        assertNotNull(sent);
        ChatProvider store = new ChatProvider();
        List<ChatMessage> mine = store.loadMessages(me.uid, other.uid, 0, 1);
        // Offset 0 with count 1 loads only the newest stored message between the two users, here
        // the line just sent.
        assertEquals("hi back", mine.get(0).getContent());
        // State 2 is what a sent line holds before any receipt arrives.
        assertEquals(2, mine.get(0).getState());
        Message ack = new Message(me.uid + "@" + ChatServer.HOST, Message.Type.chat);
        ack.setBody(new JSONObject().put("_res", sent.getString("_seq")).toString()); // the other app's receipt
        peer.sendPacket(ack);
        // The receipt moves the stored line from state 2 to state 3.
        assertTrue(AppRun.until(() -> store.getState(mine.get(0).getId()) == 3, 10000));
        // Ten seconds on the retry looper would let any scheduled resend run, and the next check
        // expects none for a line that has its receipt.
        shadowOf(retryLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(received(got, "hi back", 2000));
    }

    @Test
    public void messageSentWhileTheChatIsDownIsResentOnceItIsBack() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("retryme", "secret1"), other = account("retryother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        peer(other, "secret2");
        ChatActivity chat = chatFrom(home, me, other);
        android.widget.TextView title = chat.findViewById(R.id.tv_nav_title);
        // The title showing the peer's nickname is the sign that the chat screen's own login has
        // finished.
        assertTrue(AppRun.until(() -> other.nickname.contentEquals(title.getText()), 10000)); // the chat's own login is done
        ChatProvider store = new ChatProvider();
        // The stored count before the blank send is kept, so the next checks can show that nothing
        // was added.
        int stored = store.loadMessages(me.uid, other.uid, 0, 100).size();
        // Input of only spaces brings up the empty-message toast and stores nothing.
        send(chat, "   ");
        assertEquals(chat.getString(R.string.empty_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, store.loadMessages(me.uid, other.uid, 0, 100).size());
        // Closes both connections and stops the chat server, so the next send has nowhere to go.
        peer.disconnect();
        PrivateChatXmppManager.getInstance().disconnect();
        assertTrue(ChatServer.stop());
        send(chat, "while you were away");
        // The line is stored at once even with no chat server, and it is the newest message.
        ChatMessage pending = store.loadMessages(me.uid, other.uid, 0, 1).get(0);
        assertEquals("while you were away", pending.getContent());
        // Running only the retry work that is already due makes the first send attempt, which
        // fails and leaves the line in state 2.
        shadowOf(retryLooper()).idle(); // the first send finds no chat server
        assertEquals(2, store.getState(pending.getId()));
        assertTrue(ChatServer.start());
        // The peer logs in again on the restarted chat server and collects from then on.
        PacketCollector got = peer(other, "secret2").createPacketCollector(new PacketTypeFilter(Message.class));
        shadowOf(retryLooper()).idleFor(Duration.ofSeconds(10)); // the scheduler's resend logs in again and sends
        assertNotNull(received(got, "while you were away", 10000));
    }

    @Test
    public void refusedChatLoginLeavesTheChatUnconnectedAndTheMessagePending() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("refusedme", "secret1"), other = account("refusedother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        peer(other, "secret2");
        deliver(me, other.uid, other.nickname, "hello from the other side");
        // Registers me again with a different password, so the app's next login with its own
        // password is refused.
        ChatServer.register(me.uid, "not-the-app-password");
        PrivateChatXmppManager.getInstance().disconnect();
        // After a disconnect, loginCurrentUser reports false and the manager stays not ready.
        assertFalse(PrivateChatXmppManager.getInstance().loginCurrentUser(me.uid));
        assertFalse(PrivateChatXmppManager.getInstance().isReady());
        Activity chat = openRow(home, "hello from the other side");
        // A chat opened without a connection shows its 未连接 text.
        assertTrue(AppRun.until(() -> AppRun.screen(chat).contains("未连接"), 10000));
        send((ChatActivity) chat, "pending");
        ChatProvider store = new ChatProvider();
        ChatMessage last = store.loadMessages(me.uid, other.uid, 0, 1).get(0);
        assertEquals("pending", last.getContent());
        // Running the due retry work leaves the line in state 2, and the manager is still not
        // ready afterwards.
        shadowOf(retryLooper()).idle();
        assertEquals(2, store.getState(last.getId()));
        assertFalse(PrivateChatXmppManager.getInstance().isReady());
    }

    /** The message centre's row holding text, clicked; returns the screen it opens. */
    private static Activity openRow(HomeActivity home, String text) {
        home.findViewById(R.id.tv_home_tab_message).performClick();
        assertTrue(AppRun.until(() -> AppRun.screen(home).contains(text), 10000));
        ListView list = home.findViewById(R.id.lv_system_notification);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text)) {
                // Child views count only visible rows, so the adapter position is the first
                // visible position plus the child index; the id passed is 0.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return AppRun.next(5000);
            }
        }
        throw new AssertionError(AppRun.screen(home));
    }

    /**
     * Depth-first search over a view tree that returns true at the first TextView whose text
     * contains the given text, as a substring.
     */
    private static boolean find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (find(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Two accounts comment on my photo; the comments list says each was said to me, the photo's owner. */
    @Test
    public void servicePollsNewCommentsIntoTheMessageCentreAndTheirList() throws Exception {
        Store.Account me = account("pollme", "secret1"), other = account("pollother", "secret2"), third = account("pollthird", "secret3");
        synchronized (server.store) {
            // Photo ids of 9000 plus the owner's uid keep each test's photo apart from those of
            // other accounts in the same store.
            server.store.photos.put(9000 + me.uid, new JSONObject().put("pid", 9000 + me.uid).put("uid", me.uid).put("url", "").put("bigurl", "")
                    .put("note", "").put("comment", new org.json.JSONArray()));
        }
        // Both comments are posted over HTTP as the commenting accounts before the app starts, so
        // the service's poll finds two new ones.
        AppRun.post(server, other, "serv_commentalbum.php", "{\"rid\":" + (9000 + me.uid) + ",\"note\":\"nice photo\"}");
        AppRun.post(server, third, "serv_commentalbum.php", "{\"rid\":" + (9000 + me.uid) + ",\"note\":\"lovely light\"}");
        HomeActivity home = home(me, "secret1");
        Activity comments = openRow(home, "2条新评论");
        assertTrue(AppRun.screen(comments), AppRun.until(() -> AppRun.screen(comments).contains("对(pollmeNick)说：nice photo")
                && AppRun.screen(comments).contains("对(pollmeNick)说：lovely light"), 10000));
        ListView list = comments.findViewById(R.id.lv_notification_discuss);
        // The first row's linearLayout3 is what opens that comment's menu.
        list.getChildAt(0).findViewById(R.id.linearLayout3).performClick();
        android.app.Dialog menu = AppRun.dialog(); // the comment's menu: reply, delete
        assertEquals(comments.getString(R.string.comment_menu_reply), ((android.widget.TextView) menu.findViewById(R.id.btn_one)).getText().toString());
        assertEquals(comments.getString(R.string.menu_delete), ((android.widget.TextView) menu.findViewById(R.id.btn_two)).getText().toString());
        // btn_two, the delete entry, removes one of the two comments from the store's comment
        // array.
        menu.findViewById(R.id.btn_two).performClick();
        assertTrue(AppRun.until(() -> {
            synchronized (server.store) {
                // Read under the store's lock, because the server's threads change the same photo.
                return server.store.photos.get(9000 + me.uid).optJSONArray("comment").length() == 1;
            }
        }, 10000));
    }

    /** A voice comment of 15 seconds on my photo: its photo, opened from the comments list, shows the viewer's audio time as 15". */
    @Test
    public void voiceCommentsPhotoOpensWithItsAudioTime() throws Exception {
        Store.Account me = account("voiceme", "secret1"), other = account("voiceother", "secret2");
        synchronized (server.store) {
            server.store.photos.put(9000 + me.uid, new JSONObject().put("pid", 9000 + me.uid).put("uid", me.uid).put("url", "").put("bigurl", "")
                    .put("note", "").put("comment", new org.json.JSONArray().put(new JSONObject().put("uid", other.uid).put("nickname", other.nickname)
                            .put("content", "").put("audio_url", server.base + "/files/voice.amr").put("audio_duration", "15"))));
            // Bumps me's comment count, and the message centre row then reads 1条新评论.
            me.bump("comment");
        }
        HomeActivity home = home(me, "secret1");
        Activity comments = openRow(home, "1条新评论");
        assertTrue(AppRun.screen(comments), AppRun.until(() -> AppRun.screen(comments).contains("15\""), 10000));
        ((ListView) comments.findViewById(R.id.lv_notification_discuss)).getChildAt(0).findViewById(R.id.iv_notification_comment_item_photo).performClick();
        Activity photo = AppRun.next(5000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the viewer sets its audio bar a second after it opens
        assertEquals("15\"", ((android.widget.TextView) photo.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void messageCentreCountsUnreadChatsAndDeletesOne() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("centreme", "secret1"), other = account("centreother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        peer(other, "secret2");
        deliver(me, other.uid, other.nickname, "delete me later");
        home.findViewById(R.id.tv_home_tab_message).performClick();
        assertTrue(AppRun.until(() -> AppRun.screen(home).contains("delete me later"), 10000));
        // Exactly one chat is unread after the delivery.
        assertEquals(1, AppMessageManager.getInstance().getChatUnreadCount());
        ListView list = home.findViewById(R.id.lv_system_notification);
        for (int i = 0; i < list.getChildCount(); i++) {
            // clickText only clicks an exact text match, so it taps the 删除 inside the row that
            // holds the delivered line.
            if (find(list.getChildAt(i), "delete me later")) clickText(list.getChildAt(i), "删除");
        }
        assertTrue(AppRun.until(() -> !AppRun.screen(home).contains("delete me later"), 5000));
        // Deleting the row also removes the chat's stored messages and takes the unread count back
        // to 0.
        assertEquals(0, new ChatProvider().loadMessages(me.uid, other.uid, 0, 10).size());
        assertEquals(0, AppMessageManager.getInstance().getChatUnreadCount());
    }

    /** A full page of stored chats holding two customer-service chats (shown as one) still pages on to the older chats. */
    @Test
    public void olderChatsLoadAfterAFullPageWithTwoServiceChats() throws Exception {
        Store.Account me = account("pageme", "secret1");
        HomeActivity home = home(me, "secret1");
        ChatProvider chats = new ChatProvider();
        // Datelines are epoch seconds, and each record is one second older than the one before.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 21; i++) {
            // The first two records go to peers 1000 and 1001, the two service chats, and the rest
            // to 60002 through 60020.
            int peer = i < 2 ? 1000 + i : 60000 + i;
            // With dateline now minus i, record 0 is the newest, 60019 is the twentieth newest and
            // 60020 is the oldest.
            chats.saveRecord(new ChatRecord(peer, me.uid, "paged chat " + i, 1, 0, now - i, me.uid, "", "pager" + i, 1, 0, peer), false);
        }
        home.findViewById(R.id.tv_home_tab_message).performClick();
        // Sends the incoming-message broadcast by its action string, after which the list is
        // expected to show the saved records.
        home.sendBroadcast(new Intent("com.teltezo.receive_openfiremsg"));
        ListView list = home.findViewById(R.id.lv_system_notification);
        assertTrue(AppRun.until(() -> shows(list, 60019), 10000));
        // The list's scroll listener is read from AbsListView's private mOnScrollListener, so the
        // test can drive paging calls directly.
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // A scroll while a page is still loading is dropped, so the user scrolls on until the older chats show.
        assertTrue(AppRun.until(() -> {
            // Every poll reports the whole list as visible, which is a scroll to the bottom, until
            // the oldest chat, 60020, shows.
            scroll.onScroll(list, 0, list.getCount(), list.getCount());
            return shows(list, 60020);
        }, 10000));
    }

    /** A finger drags a chat's row to the left: its 删除 shows at the row's right end, and a tap on it deletes the chat. */
    @Test
    public void chatRowDraggedLeftShowsItsDeleteThatDeletesIt() throws Exception {
        Store.Account me = account("swipeme", "secret1");
        HomeActivity home = home(me, "secret1");
        ChatProvider chats = new ChatProvider();
        chats.saveRecord(new ChatRecord(60001, me.uid, "swipe me away", 1, 0, System.currentTimeMillis() / 1000, me.uid, "", "swiper", 1, 0, 60001), false);
        home.findViewById(R.id.tv_home_tab_message).performClick();
        home.sendBroadcast(new Intent("com.teltezo.receive_openfiremsg"));
        ListView list = home.findViewById(R.id.lv_system_notification);
        assertTrue(AppRun.until(() -> shows(list, 60001), 10000));
        int row = 0;
        while (!find(list.getChildAt(row), "swipe me away")) row++;
        // The drag runs along the row's vertical middle, with x measured against the list's width.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f, w = list.getWidth();
        long down = android.os.SystemClock.uptimeMillis();
        // Down at 80% of the width, then six moves 10 ms apart that each go a further tenth left,
        // ending at 20%, and an up at 70 ms: a drag of 60% of the width.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 6; i++) list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10 * i, android.view.MotionEvent.ACTION_MOVE, w * (0.8f - 0.1f * i), y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 70, android.view.MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        long tap = android.os.SystemClock.uptimeMillis();
        // A separate tap 10 pixels from the right edge, where the revealed delete sits.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(tap, tap, android.view.MotionEvent.ACTION_DOWN, w - 10, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(tap, tap + 50, android.view.MotionEvent.ACTION_UP, w - 10, y, 0));
        assertTrue(AppRun.screen(home), AppRun.until(() -> !shows(list, 60001), 5000));
        // No stored chat may still have 60001 as its target.
        for (ChatRecord r : chats.queryChats(me.uid, 0, 100)) assertFalse(r.getTargetUid() == 60001);
    }

    /**
     * Searches every adapter position, not only the rows on screen, for a ChatRecord with the
     * given target uid.
     */
    private static boolean shows(ListView list, int peer) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ChatRecord && ((ChatRecord) list.getItemAtPosition(i)).getTargetUid() == peer) return true;
        }
        return false;
    }

    /**
     * Clicks each TextView whose whole text equals text, going on through the tree after a match,
     * so every matching view in it is clicked.
     */
    private static void clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) v.performClick();
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) clickText(((android.view.ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void chatMenuBlocksThePeer() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("blockme", "secret1"), other = account("blockother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        peer(other, "secret2");
        ChatActivity chat = chatFrom(home, me, other);
        chat.findViewById(R.id.btn_nav_right_more).performClick();
        // The first entry of the more menu is block, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> {
            synchronized (server.store) {
                // The store keeps blocks as a map from blocker uid to the blocked uids, and a
                // missing entry counts as an empty map.
                return server.store.blocks.getOrDefault(me.uid, Collections.emptyMap()).containsKey(other.uid);
            }
        }, 10000));
        assertTrue(AppRun.until(() -> chat.getString(R.string.block_user_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** 更多 → 举报 in a chat files a report on the peer (the in-app report, which sends no note). */
    @Test
    public void chatMenuReportsThePeer() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("reportme", "secret1"), other = account("reportother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        peer(other, "secret2");
        ChatActivity chat = chatFrom(home, me, other);
        chat.findViewById(R.id.btn_nav_right_more).performClick();
        // The second entry of the more menu is report.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertTrue(AppRun.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        synchronized (server.store) {
            // A single report is recorded, with the reporter in uid and the reported peer in fuid.
            assertEquals(1, server.store.reports.size());
            assertEquals(me.uid, server.store.reports.get(0).optInt("uid"));
            assertEquals(other.uid, server.store.reports.get(0).optInt("fuid"));
        }
    }

    /** One fan likes both my photos, another one of them: the likes list shows each fan once, with his likes of mine and his age and star sign; a pull after the load shows a new liker. */
    @Test
    public void likesAndFriendsFeedRowsOpenTheirLists() throws Exception {
        Store.Account me = account("likeme", "secret1"), fan = account("likefan", "secret2"), friend = account("likefriend", "secret3");
        Store.Account fan2 = account("likefan2", "secret4");
        // Two photo ids offset by uid, so they do not clash with other tests' photos.
        int[] mine = {9100 + me.uid, 9150 + me.uid};
        synchronized (server.store) {
            for (int pid : mine) server.store.photos.put(pid, new JSONObject().put("pid", pid).put("uid", me.uid).put("url", "").put("note", "")
                    .put("comment", new org.json.JSONArray()));
            server.store.photos.put(9200 + friend.uid, new JSONObject().put("pid", 9200 + friend.uid).put("uid", friend.uid).put("url", "")
                    .put("note", "sunset at the pier").put("dateline", 1).put("comment", new org.json.JSONArray()));
            // me follows friend, so friend's photo with its note shows in me's friends feed.
            server.store.followsOf(me.uid).add(friend.uid);
            // The birthday is stored as epoch seconds for noon on 15 June 2000 in the default
            // zone, and the row's age and sign are worked out from it.
            fan.profile.put("birthday", java.time.LocalDate.of(2000, 6, 15).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
        }
        // fan likes both photos and fan2 likes the second, three likes in all, which gives the row
        // 3个新的赞.
        for (int pid : mine) AppRun.post(server, fan, "serv_interact.php", "{\"type\":\"praisephoto\",\"objectid\":" + pid + "}");
        AppRun.post(server, fan2, "serv_interact.php", "{\"type\":\"praisephoto\",\"objectid\":" + mine[1] + "}");
        HomeActivity home = home(me, "secret1");
        Activity likes = openRow(home, "3个新的赞");
        assertTrue(AppRun.screen(likes), AppRun.until(() -> AppRun.screen(likes).contains(fan2.nickname), 10000));
        ListView list = likes.findViewById(R.id.lv_relation_prase_rank);
        for (Store.Account f : new Store.Account[]{fan, fan2}) {
            int rows = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!find(list.getChildAt(i), f.nickname)) continue;
                rows++;
                // Each fan's row gives the count of that fan's likes on me's photos: 2 for fan and
                // 1 for fan2.
                assertEquals(f == fan ? "赞2次" : "赞1次", ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_private_praise)).getText().toString());
                if (f == fan) { // his age and star sign, from the birthday the row carries
                    // The expected age is the whole years from the birthday to today, so a fan
                    // born on 15 June 2000 is 24 on 14 June 2025 and 25 a day later.
                    assertEquals(java.time.Period.between(java.time.LocalDate.of(2000, 6, 15), java.time.LocalDate.now()).getYears() + "岁",
                            ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_friend_notification_age_gender)).getText().toString());
                    assertEquals("双子座", ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_friend_notification_constellation)).getText().toString());
                }
            }
            // Each fan shows up in exactly one row, however many photos he liked.
            assertEquals(1, rows);
        }
        // The server's like counts follow the posts: one on the first photo and two on the second.
        assertEquals(1, server.store.photos.get(mine[0]).optInt("praisenum"));
        assertEquals(2, server.store.photos.get(mine[1]).optInt("praisenum"));
        Store.Account fan3 = account("likefan3", "secret5");
        // A new like after the list has loaded must show after a pull-down refresh.
        AppRun.post(server, fan3, "serv_interact.php", "{\"type\":\"praisephoto\",\"objectid\":" + mine[0] + "}");
        ScreenShapeJobsTest.pullDown(likes, list);
        assertTrue(AppRun.screen(likes), AppRun.until(() -> AppRun.screen(likes).contains(fan3.nickname), 10000));
        // Closing the likes screen returns to home, so openRow can reach the feed row.
        likes.finish();
        Activity feed = openRow(home, "好友动态");
        assertTrue(AppRun.screen(feed), AppRun.until(() -> AppRun.screen(feed).contains("sunset at the pier"), 10000));
    }

    /** The feed's first page, answered only after the screen's own refresh has reloaded it, is not added a second time. */
    @Test
    public void friendsFeedShowsALateFirstPageOnce() throws Exception {
        Store.Account me = account("feedme", "secret1"), friend = account("feedfriend", "secret3");
        synchronized (server.store) {
            server.store.photos.put(9200 + friend.uid, new JSONObject().put("pid", 9200 + friend.uid).put("uid", friend.uid).put("url", "")
                    .put("note", "sunset at the pier").put("dateline", 1).put("comment", new org.json.JSONArray()));
            server.store.followsOf(me.uid).add(friend.uid);
        }
        // release ends the hold on the first feed request; asked counts requests as they arrive
        // and answered counts them as they finish.
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger(), answered = new java.util.concurrent.atomic.AtomicInteger();
        // The endpoint that server.on returns for this path is kept, and the wrapper hands every
        // request on to it.
        StandInServer.Endpoint feed = server.on("serv_user_attention.php", null);
        server.on("serv_user_attention.php", c -> {
            // Holds the first request for up to 10 s in 50 ms waits on the store until release,
            // and wait gives the store's monitor up meanwhile.
            if (asked.incrementAndGet() == 1) { // held without the store's lock, so the refresh's request is answered meanwhile
                long end = System.currentTimeMillis() + 10000;
                while (release.getCount() > 0 && System.currentTimeMillis() < end) server.store.wait(50);
            }
            try {
                return feed.serve(c);
            } finally {
                // Counted in finally, so a request counts as answered even if serving it throws.
                answered.incrementAndGet();
            }
        });
        HomeActivity home = home(me, "secret1");
        Activity page = openRow(home, "好友动态");
        assertTrue(AppRun.until(() -> asked.get() == 1, 10000));
        // Moves the main looper 250 ms forward to fire the screen's delayed refresh, which asks
        // for the first page a second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the screen's delayed refresh
        assertTrue(AppRun.screen(page), AppRun.until(() -> AppRun.screen(page).contains("sunset at the pier"), 10000));
        release.countDown();
        // Once the held request has also been answered, a further 500 ms gives the screen time to
        // show what it returned.
        assertTrue(AppRun.until(() -> answered.get() == 2, 10000));
        AppRun.until(() -> false, 500);
        String shown = AppRun.screen(page);
        // The same first index and last index mean the note shows only once; on failure the
        // message is the screen text.
        assertEquals(shown, shown.indexOf("sunset at the pier"), shown.lastIndexOf("sunset at the pier"));
    }

    @Test
    public void customerServiceChatOpensFromTheMessageCentreAndTakesAPhoto() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("csme", "secret1");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        // Uid 1000 is the customer-service account, logged in with its own password.
        PacketCollector got = peer(1000, "service").createPacketCollector(new PacketTypeFilter(Message.class));
        deliver(me, 1000, "Customer service", "how can we help");
        Activity cs = openRow(home, "how can we help");
        // A chat from uid 1000 opens in ChatServiceCenterActivity, not in the ordinary chat
        // screen.
        assertTrue(cs instanceof ChatServiceCenterActivity);
        assertTrue(AppRun.screen(cs), AppRun.until(() -> AppRun.screen(cs).contains("how can we help"), 5000));
        ((EditText) cs.findViewById(R.id.et_chat_context)).setText("my coins are missing");
        cs.findViewById(R.id.btn_chat_send).performClick();
        assertNotNull(received(got, "my coins are missing", 10000));
        cs.findViewById(R.id.bt_chat_photo).performClick();
        // The photo button starts the album picker for a result, and its intent is kept so the
        // result can be matched to it.
        Intent album = shadowOf(cs).getNextStartedActivityForResult().intent;
        // The picker is built from that intent and run for real, and it starts its own activity
        // for a result in turn.
        Activity picker = Robolectric.buildActivity(com.huantansheng.easyphotos.ui.EasyPhotosActivity.class, album).setup().get();
        // The picker's inner request is answered with the picked file's URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(cs)));
        // The picker's result code and intent are handed back to the chat screen against the
        // original album request.
        shadowOf(cs).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The sent picture message is the one whose body holds chat_, and type 2 marks it as a
        // picture.
        JSONObject sent = received(got, "chat_", 10000);
        assertNotNull(sent);
        assertEquals(2, sent.getInt("type"));
    }

    /** A small PNG in the app's cache, as a picker hands it back. */
    private static android.net.Uri photo(Activity a) throws Exception {
        // A blank 40x30 bitmap written as a PNG into the activity's cache directory, returned as a
        // file URI; PNG is lossless, so the quality of 100 does not change it.
        java.io.File photo = new java.io.File(a.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(photo);
    }

    @Test
    public void servicePopsUpAPushAndRunsItsAction() throws Exception {
        Store.Account me = account("pushme", "secret1"), other = account("pushother", "secret2");
        int pid = 9300 + other.uid;
        synchronized (server.store) {
            server.store.photos.put(pid, new JSONObject().put("pid", pid).put("uid", other.uid).put("url", "").put("comment", new org.json.JSONArray()));
            // A push with id 7 whose action asks to like the other account's photo by its pid,
            // with the pop-up text and first button label taken from the push.
            me.push = new JSONObject().put("pushid", "7").put("action", new org.json.JSONArray().put(new JSONObject().put("action_type", "1")
                    .put("action_sub_type", "1").put("pid", String.valueOf(pid)).put("content", "Like pushother's new photo?").put("first_button", "Like")));
        }
        home(me, "secret1");
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.tv_content) != null, 10000));
        assertEquals("Like pushother's new photo?", ((android.widget.TextView) AppRun.dialog().findViewById(R.id.tv_content)).getText().toString());
        // The test expects the tap on btn_cancel to run the push's like.
        AppRun.dialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(AppRun.until(() -> {
            synchronized (server.store) {
                // The like shows on the server as praisenum 1 on the photo.
                return server.store.photos.get(pid).optInt("praisenum") == 1;
            }
        }, 10000));
    }

    @Test
    public void closingAPushPopUpReportsTheChoice() throws Exception {
        Store.Account me = account("pushclose", "secret1");
        synchronized (server.store) {
            // A push with id 8, action type 3 and no pid, just to put up a pop-up that can be
            // closed.
            me.push = new JSONObject().put("pushid", "8").put("action", new org.json.JSONArray().put(new JSONObject().put("action_type", "3")
                    .put("content", "Weekend PK tonight").put("first_button", "Go")));
        }
        home(me, "secret1");
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.iv_message_dialog_close) != null, 10000));
        AppRun.dialog().findViewById(R.id.iv_message_dialog_close).performClick();
        assertTrue(AppRun.until(() -> {
            synchronized (server.store) {
                // Each recorded choice is an array of uid, push id and choice, and closing the
                // pop-up records choice 1 for push 8.
                return server.store.pushChoices.stream().anyMatch(c -> c[0] == me.uid && c[1] == 8 && c[2] == 1);
            }
        }, 10000));
    }

    /** The service's notice pop-up, its background in the cache as the notice's download leaves it: a share whose picture can't be fetched ends the wait. */
    @Test
    public void noticeShareWhosePictureIsMissingEndsTheWait() throws Exception {
        // Writes a 300x400 PNG to bg_image in the cache, where the pop-up reads its background.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "bg_image"))) {
            android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.HashMap<Object, Object> data = new java.util.HashMap<>();
        data.put("content", "Top fan of the week");
        // The share picture points at a path the server has no file for, so its download fails.
        data.put("share_image", server.base + "/files/no-such-share.png");
        // what 2 with the data map opens GloryDialogActivity as the notice pop-up with the share
        // button.
        Robolectric.buildActivity(com.alsania.ui.GloryDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.alsania.ui.GloryDialogActivity.class)
                .putExtra("what", 2).putExtra("data", data)).setup();
        AppRun.dialog().findViewById(R.id.bt_wx).performClick();
        // Tapping share puts up a progress dialog while the picture is fetched.
        assertTrue(AppRun.dialog() instanceof android.app.ProgressDialog);
        // The failed fetch must dismiss that dialog within 5 s.
        assertTrue(AppRun.until(() -> AppRun.dialog() == null, 5000));
    }

    @Test
    public void messageTabBadgeShowsTheServicesNewCountsWhileHomeShows() {
        Store.Account me = account("badgeme", "secret1");
        synchronized (server.store) {
            // Three new comments waiting on the server, for the service's poll to find.
            me.notif.put("comment", 3);
        }
        HomeActivity home = home(me, "secret1");
        // The badge is read from HomeActivity's messageBadge field, and the check passes once it
        // turns visible.
        assertTrue(AppRun.until(() -> home.messageBadge.getVisibility() == android.view.View.VISIBLE, 10000));
    }

    @Test
    public void pollWithoutNetworkKeepsTheCounts() {
        Store.Account me = account("offlineme", "secret1");
        home(me, "secret1");
        // Stops the first service, then waits 1 s so any poll it started can finish before the
        // counts are reset.
        service.destroy();
        AppRun.until(() -> false, 1000);
        AppMessageManager.getInstance().clearAll();
        // The count of 2 is set locally after clearing, so a poll that fails must leave it as it
        // is.
        AppMessageManager.getInstance().setCommentCount(2);
        // With the server stopped, the new service's poll cannot reach it.
        server.stop();
        // Built without a start intent and only created, so the 2 s wait that follows covers what
        // onCreate sets going.
        service = Robolectric.buildService(ShowselfService.class).create();
        AppRun.until(() -> false, 2000);
        assertEquals(2, AppMessageManager.getInstance().getUnreadCount());
    }

    @Test
    public void chatSendsAPickedPhotoThroughTheUpload() throws Exception {
        assertTrue(ChatServer.start());
        Store.Account me = account("photome", "secret1"), other = account("photoother", "secret2");
        HomeActivity home = home(me, "secret1");
        assertTrue(AppRun.until(() -> PrivateChatXmppManager.getInstance().isReady(), 15000));
        PacketCollector got = peer(other, "secret2").createPacketCollector(new PacketTypeFilter(Message.class));
        ChatActivity chat = chatFrom(home, me, other);
        // The picker is only started once the storage permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.bt_chat_photo).performClick();
        // The chat's photo button asks for an ACTION_PICK result, which is answered with the
        // cached PNG.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(chat)));
        JSONObject sent = received(got, "chat_", 10000);
        assertNotNull(sent);
        assertEquals(2, sent.getInt("type"));
        // The picture is uploaded first, and the message carries the URL the server gave it under
        // /files/chat_.
        assertTrue(sent.getString("url").startsWith(server.base + "/files/chat_"));
    }
}
