package com.alsania;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatRecord;
import com.alsania.net.ServerConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.show.view.chat.ChatMenuView;
import com.alsania.show.view.chat.ChatView;
import com.alsania.standin.ChatServer;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Debouncer;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.XmppManager2;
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

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat inside a live room (ChatDialogManager: conversation list, chat view) over the real chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RoomChatJobsTest {
    private static final int ANCHOR = 20001; // Anchor A's room id is its uid
    private StandInServer server;
    private ServiceController<ShowselfService> service;
    private XMPPConnection peer;
    private Store.Account me;
    private PullStreamActivity room;

    @Before
    public void setUp() {
        server = StandInServer.start();
        assertTrue(ChatServer.start());
        RoomLauncher.isRequesting = false;
        try {
            java.lang.reflect.Field f = Debouncer.class.getDeclaredField("instances");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            me = server.store.create("roomchatme", "secret1", "Viewer");
            me.mobile = "13800000002";
        }
        ChatProvider chats = new ChatProvider();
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
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ShowselfService.class, started).create().startCommand(0, 1);
        assertTrue(AppRun.until(() -> XmppManager2.getInstance().isReady(), 15000));
        AppRun.until(() -> LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A"));
        room = (PullStreamActivity) AppRun.next(10000);
        assertTrue(LiveRoomJobsTest.after(() -> room.anchorBean != null, 10000));
    }

    @After
    public void tearDown() {
        if (room != null) room.finish();
        if (service != null) service.destroy();
        XmppManager2.getInstance().disconnect();
        if (peer != null) peer.disconnect();
        server.stop();
    }

    /** The anchor's account on the chat server. */
    private PacketCollector anchorPeer() throws Exception {
        ChatServer.register(ANCHOR, "anchorpass");
        peer = new XMPPConnection(new ConnectionConfiguration(ChatServer.HOST, ChatServer.PORT));
        peer.connect();
        peer.login("" + ANCHOR, "anchorpass", "test");
        return peer.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    /** The anchor writes to me until the app has stored it. */
    private void deliver(String text) throws Exception {
        Message m = new Message(me.uid + "@" + ChatServer.HOST, Message.Type.chat);
        m.setBody(new JSONObject().put("type", 1).put("message", text).put("name", "Anchor A").put("_seq", System.nanoTime())
                .put("dateline", System.currentTimeMillis() / 1000).toString());
        int before = new ChatProvider().getUnreadCount(me.uid, ANCHOR);
        for (int i = 0; i < 10; i++) {
            peer.sendPacket(m);
            if (AppRun.until(() -> new ChatProvider().getUnreadCount(me.uid, ANCHOR) > before, 1000)) return;
        }
        throw new AssertionError("not delivered: " + text);
    }

    private static JSONObject received(PacketCollector got, String text, long ms) throws Exception {
        String[] body = new String[1];
        AppRun.until(() -> {
            for (Object in; body[0] == null && (in = got.pollResult()) != null; ) {
                if (((Message) in).getBody().contains(text)) body[0] = ((Message) in).getBody();
            }
            return body[0] != null;
        }, ms);
        return body[0] == null ? null : new JSONObject(body[0]);
    }

    private ChatMenuView openMenu() {
        room.findViewById(R.id.icon_show_chat).performClick();
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.lv_system_notification) != null, 5000));
        return (ChatMenuView) ((View) AppRun.dialog().findViewById(R.id.lv_system_notification).getParent()).getParent();
    }

    @Test
    public void privateChatWithTheAnchorFromTheRoom() throws Exception {
        PacketCollector got = anchorPeer();
        deliver("see you after the show");
        ChatMenuView menu = openMenu();
        assertTrue(AppRun.screen(room), AppRun.until(() -> AppRun.screen(room).contains("see you after the show"), 5000));
        ListView list = AppRun.dialog().findViewById(R.id.lv_system_notification);
        assertEquals("1", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_chat_notification_num)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.et_chat_context) != null, 5000));
        View chat = AppRun.dialog().findViewById(R.id.lv_chat_context);
        assertTrue(AppRun.screen(room), AppRun.until(() -> AppRun.screen(room).contains("see you after the show"), 5000));
        ((EditText) AppRun.dialog().findViewById(R.id.et_chat_context)).setText("great show");
        AppRun.dialog().findViewById(R.id.btn_chat_send).performClick();
        assertNotNull(received(got, "great show", 10000));
    }
}
