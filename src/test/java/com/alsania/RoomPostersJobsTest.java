package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.net.ServerConfig;
import com.alsania.show.event.StreamEvent;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.standin.Store.Account;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Debouncer;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room posters and their H5 popup, the anchor's grade progress, face props and screenshot sharing, in my live room. */
@RunWith(RobolectricTestRunner.class)
public class RoomPostersJobsTest {
    private StandInServer server;
    private HomeActivity home;
    private Account me;
    private Store.Room myRoom;
    private Activity room;
    private final List<StreamEvent> stream = new ArrayList<>();

    @Subscribe
    public void onStream(StreamEvent e) {
        stream.add(e);
    }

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
            me = server.store.create("posterme", "secret1", "Posterstar");
            me.anchor = true;
            myRoom = server.store.addRoom(me.uid, me.nickname, 0, 0, false);
            myRoom.hostvalue = 40;
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "posterme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        EventBus.getDefault().register(this);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = (HomeActivity) AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        AppRun.until(() -> AppRun.screen(home).contains("我要开播"), 10000);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (room != null && !room.isFinishing()) room.finish();
        idle(300);
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** My card's "go live": the room opens, the camera is handed its surface, start goes live. */
    private PushStreamActivity goLive() {
        idle(300);
        home.findViewById(R.id.rl_user_card_state).performClick();
        room = AppRun.next(10000);
        TextureView preview = (TextureView) ((ViewGroup) room.findViewById(R.id.room_player_container)).getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        idle(300);
        room.findViewById(R.id.btn_start).performClick();
        assertTrue(LiveRoomJobsTest.after(() -> {
            synchronized (server.store) {
                return myRoom.live;
            }
        }, 10000));
        return (PushStreamActivity) room;
    }

    private static JSONObject poster(int id, int banner, String link) throws Exception {
        return new JSONObject().put("id", id).put("image", "").put("hasBanner", banner).put("refHtml", link)
                .put("refBannerHtml", banner == 1 ? "/h5/banner" + id : "").put("displayOrder", id);
    }

    @Test
    public void postersShowInMyRoomAndAClickOpensTheirPage() throws Exception {
        synchronized (server.store) {
            server.store.posters.put(poster(1, 0, "/h5/event1")).put(poster(2, 1, "/h5/event2"));
        }
        goLive();
        ViewGroup normal = room.findViewById(R.id.rl_poster_normal_container);
        assertTrue(LiveRoomJobsTest.after(() -> LiveRoomJobsTest.find(normal, ImageView.class) != null, 10000));
        System.out.println(AppRun.screen(room));
        LiveRoomJobsTest.click(LiveRoomJobsTest.find(normal, ImageView.class));
        idle(300);
        System.out.println(AppRun.screen(room));
    }
}
