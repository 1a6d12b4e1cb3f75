package com.alsania;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PullStreamActivity;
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
    private Activity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            server.store.create("roomuser", "secret1", "Viewer");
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

    @Test
    public void watchARoomFromTheHall() {
        assertTrue(home instanceof HomeActivity);
        AppRun.until(() -> withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        System.out.println(AppRun.screen(home));
        click(withText(home.getWindow().getDecorView(), "Anchor A"));
        Activity room = AppRun.next(10000);
        assertTrue(room instanceof PullStreamActivity);
        AppRun.until(() -> false, 3000);
        System.out.println(AppRun.screen(room));
    }
}
