/*
 * Drives the app from its automatic login to the fans list, then checks that a pull gesture on
 * that list reloads it from the server. setUp seeds a StandInServer with three accounts, one of
 * which already follows the logged-in user, and points ServerConfig at it before the launcher
 * activity is built. The test waits for the list's first load, makes a second account follow the
 * user directly on the server, and confirms the new name appears only after pullDown has dragged
 * the list.
 */
package com.alsania;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store.Account;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens shaped as their code reads them: a list inside its pull-to-refresh view refreshes when pulled. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShapeJobsTest {
    /**
     * A fresh server per test, stopped in tearDown.
     */
    private StandInServer server;
    /**
     * me is the logged-in account, fan follows it from setUp, and newFan follows only during the
     * test, so its name can reach the screen only through a reload.
     */
    private Account me, fan, newFan;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // API calls go to the server's "/inf" path, while webHost gets the bare base address.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // Every test here writes to the store while holding the store's own monitor.
        synchronized (server.store) {
            me = server.store.create("pullme", "secret1", "Puller");
            fan = server.store.create("oldfan", "secret1", "Oldfan");
            newFan = server.store.create("newfan", "secret1", "Newfan");
            // fan follows me, so the first load of me's fans list already shows "Oldfan".
            server.store.followsOf(fan.uid).add(me.uid);
        }
        AppRun.releaseClickKeys();
        // These two prefs are set as StartTest's savedAccount sets them, so the launch goes on to
        // log in with the saved credentials below.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "pullme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // setup() runs the launcher through create, start and resume; the screens it opens are
        // collected later with AppRun.next.
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A finger drags down from near the top of the view and lets go. */
    static void pullDown(Activity a, View v) {
        // Window coordinates are used because the events are dispatched to the activity, which
        // routes them from its window's root view.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The finger lands at the horizontal centre, 10 px below the view's top edge.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, each 30 px lower, carry the finger 300 px down by t + 160 ms; the
        // release comes at t + 200 ms, at y + 300.
        for (int i = 1; i <= 10; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 300, 0));
    }

    @Test
    public void pullingMyFansListShowsANewFan() throws Exception {
        Activity home = AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        // The "me" tab is ready once the screen text shows this account's uid.
        AppRun.until(() -> AppRun.screen(home).contains("ID:  " + me.uid), 10000);
        home.findViewById(R.id.ll_card_header_fans).performClick();
        Activity fans = AppRun.next(5000);
        assertTrue(fans instanceof FriendActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's first refresh starts 200 ms in
        assertTrue(AppRun.until(() -> AppRun.screen(fans).contains("Oldfan"), 10000));
        // The follow is posted as newFan straight to the server, bypassing the app, so the open
        // list cannot know about it yet.
        AppRun.post(server, newFan, "serv_updatefriendship.php", "{\"fuid\":" + me.uid + ",\"type\":1}");
        // The screen dump is the failure message, and the name must still be absent before the
        // pull.
        assertTrue(AppRun.screen(fans), !AppRun.screen(fans).contains("Newfan"));
        pullDown(fans, fans.findViewById(R.id.lv_store_content));
        ViewGroup refresh = fans.findViewById(R.id.refresh_activity);
        // The refresh view's first child is taken as its header; a bottom at or above 0 means it
        // sits above the visible area.
        View header = refresh.getChildAt(0);
        // The stand-in's answer lists the new fan, and the refreshing header goes back out of sight above the list.
        assertTrue(AppRun.screen(fans), AppRun.until(() -> AppRun.screen(fans).contains("Newfan") && header.getBottom() <= 0, 10000));
    }
}
