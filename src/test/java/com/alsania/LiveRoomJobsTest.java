package com.alsania;

import android.app.Activity;
import android.content.Intent;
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

import static org.junit.Assert.assertTrue;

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
        AppRun.until(() -> false, 3000);
        try {
            Object pv = room.findViewById(R.id.room_player_view);
            for (String f : new String[]{"liveStatus", "mediaUrl", "requestingMedia", "retryCount"}) {
                java.lang.reflect.Field fl = pv.getClass().getDeclaredField(f);
                fl.setAccessible(true);
                System.out.println("DBG " + f + "=" + fl.get(pv));
            }
            Object lp = com.media.live.LivePlayer.getInstance("1");
            for (String f : new String[]{"playing", "failed", "streamId", "listener", "view"}) {
                java.lang.reflect.Field fl = lp.getClass().getDeclaredField(f);
                fl.setAccessible(true);
                System.out.println("DBG lp " + f + "=" + fl.get(lp));
            }
            System.out.println("DBG pv=" + pv + " live=" + ((PullStreamActivity) room).roomInfo.getLive_status() + " vis=" + loading.getVisibility() + " " + loading);
        } catch (Exception e) {
            e.printStackTrace();
        }
        assertTrue(AppRun.until(() -> loading.getVisibility() == View.GONE, 5000));
        room.finish();
    }

    @Test
    public void roomChatReachesTheRoom() {
        room = enterRoom("Anchor A");
        AppRun.until(() -> false, 1500);
        ((EditText) room.findViewById(R.id.et_chat_context)).setText("hello room");
        room.findViewById(R.id.btn_chat_send).performClick();
        assertTrue(AppRun.until(() -> !server.room.relayed.isEmpty(), 5000));
        assertTrue(AppRun.until(() -> AppRun.screen(room).contains("hello room"), 5000));
        System.out.println(AppRun.screen(room));
    }
}
