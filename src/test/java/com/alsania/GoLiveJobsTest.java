package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store.Account;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Debouncer;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoLiveJobsTest {
    private StandInServer server;
    private HomeActivity home;
    private Account me;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false;
        java.lang.reflect.Field locks = Debouncer.class.getDeclaredField("instances");
        locks.setAccessible(true);
        ((java.util.Map<?, ?>) locks.get(null)).clear();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            me = server.store.create("liveme", "secret1", "Livestar");
            me.anchor = true;
            server.store.addRoom(me.uid, me.nickname, 0, 0, false);
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "liveme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = (HomeActivity) AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        AppRun.until(() -> AppRun.screen(home).contains("ID:  " + me.uid), 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() {
        android.hardware.Camera.CameraInfo ci = new android.hardware.Camera.CameraInfo();
        ci.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, ci);
        System.out.println(AppRun.screen(home));
        View state = home.findViewById(R.id.rl_user_card_state);
        System.out.println("state " + state + " vis " + (state == null ? -1 : state.getVisibility()));
        state.performClick();
        Activity room = AppRun.next(5000);
        System.out.println("room " + room + " toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(AppRun.screen(room));
        android.view.ViewGroup player = room.findViewById(R.id.room_player_container);
        android.view.TextureView tv = (android.view.TextureView) player.getChildAt(0);
        android.graphics.SurfaceTexture st = new android.graphics.SurfaceTexture(0);
        tv.setSurfaceTexture(st);
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(st, 720, 1280);
        System.out.println("ready " + ((com.alsania.ui.show.AudioShowActivity) room).shouldHandleTouch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        room.findViewById(R.id.btn_start).performClick();
        boolean live = LiveRoomJobsTest.after(() -> server.store.rooms.get(me.uid).live, 10000);
        System.out.println("live " + live + " toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(AppRun.screen(room));
    }
}
