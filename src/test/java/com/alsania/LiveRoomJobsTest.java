package com.alsania;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

/** Live room: watch a room from the home hall, room chat over the room server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    private StandInServer server;
    private Activity home, room;

    @Before
    public void setUp() {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false; // a static the last test's room may have left set
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            server.store.create("roomuser", "secret1", "Viewer").mobile = "13800000001";
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "roomuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = AppRun.next(15000);
    }

    @After
    public void tearDown() {
        if (room != null) room.finish();
        server.stop();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Like AppRun.until, but lets the room's delayed posts (player start, chat send) fall due. */
    static boolean after(java.util.function.BooleanSupplier done, long ms) {
        return AppRun.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        }, ms);
    }

    static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private Activity enterRoom(String anchor) {
        AppRun.until(() -> withText(home.getWindow().getDecorView(), anchor) != null, 10000);
        click(withText(home.getWindow().getDecorView(), anchor));
        return AppRun.next(10000);
    }

    @Test
    public void watchARoomFromTheHall() {
        room = enterRoom("Anchor A");
        assertTrue(String.valueOf(room), room instanceof PullStreamActivity);
        View loading = room.findViewById(R.id.player_load);
        assertTrue(after(() -> loading.getVisibility() == View.GONE, 5000));
        room.finish();
    }

    @Test
    public void roomChatReachesTheRoom() {
        room = enterRoom("Anchor A");
        after(() -> false, 1500);
        ((EditText) room.findViewById(R.id.et_chat_context)).setText("hello room");
        room.findViewById(R.id.btn_chat_send).performClick();
        assertTrue(after(() -> !server.room.relayed.isEmpty(), 5000));
        assertTrue(after(() -> AppRun.screen(room).contains("hello room"), 5000));
        assertEquals("hello room", server.room.relayed.get(0).optString("text"));

        ((EditText) room.findViewById(R.id.et_chat_context)).setText("   ");
        room.findViewById(R.id.btn_chat_send).performClick();
        after(() -> false, 1000);
        assertEquals(room.getString(R.string.toast_text_please_input_sth), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.room.relayed.size());
    }

    @Test
    public void aRoomTheServerRefusesOrCannotReachStaysOnTheHall() {
        AppRun.until(() -> withText(home.getWindow().getDecorView(), "Anchor B") != null, 10000);
        synchronized (server.store) {
            server.store.rooms.remove(20002);
        }
        click(withText(home.getWindow().getDecorView(), "Anchor B"));
        assertNull(AppRun.next(3000));
        assertEquals("This room does not exist", ShadowToast.getTextOfLatestToast());

        server.stop();
        click(withText(home.getWindow().getDecorView(), "Anchor A"));
        assertNull(AppRun.next(3000));
        assertEquals(home.getString(R.string.network_cannot_use), ShadowToast.getTextOfLatestToast());
    }
}
