package com.alsania;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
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
import com.alsania.utils.Debouncer;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    private ActivityController<PullStreamActivity> roomRun;

    @Before
    public void setUp() {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false; // a static the last test's room may have left set
        // Debouncer keys are released by a post on the main looper; one taken in another test's looper stays taken.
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
            server.store.create("roomuser", "secret1", "Viewer").mobile = "13800000001";
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowGuideSlide(false);
        PrefsUtils.markLeftSlideShown();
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
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        if (started[0] == null) return null;
        roomRun = Robolectric.buildActivity(PullStreamActivity.class, started[0]).setup();
        return roomRun.get();
    }

    /** The single-task room takes the next room the app starts as a new intent, as Android hands it on. */
    private boolean nextRoomIntent() {
        Intent[] started = new Intent[1];
        if (!after(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000)) return false;
        assertEquals(PullStreamActivity.class.getName(), started[0].getComponent().getClassName());
        roomRun.pause().newIntent(started[0]).resume();
        return true;
    }

    /** A finger drawn across v from (x0, y0) to (x1, y1), as fractions of its size. */
    static void swipe(View v, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float w = v.getWidth(), h = v.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = i / 10f;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, at[0] + w * (x0 + (x1 - x0) * f), at[1] + h * (y0 + (y1 - y0) * f), 0);
            e.offsetLocation(-at[0], -at[1]);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // The pager settles in its draw passes (computeScroll), which the test host doesn't run by itself.
        after(() -> {
            v.computeScroll();
            return v.getScrollX() % Math.max(1, v.getWidth()) == 0;
        }, 3000);
    }

    private int members(int roomid) {
        synchronized (server.store) {
            return server.store.rooms.get(roomid).members;
        }
    }

    private int uid() {
        synchronized (server.store) {
            return server.store.find("roomuser").uid;
        }
    }

    /** Swipe up to the recommended room, then down back to the first one. */
    @Test
    public void swipeToTheNextAndPreviousRoom() {
        room = enterRoom("Anchor A");
        PullStreamActivity a = (PullStreamActivity) room;
        assertTrue(after(() -> a.pageManager.hasMoreRooms(), 10000));
        assertEquals(121, members(20001));
        View pager = room.findViewById(R.id.vertical_view_pager);
        swipe(pager, 0.5f, 0.8f, 0.5f, 0.1f);
        assertTrue(nextRoomIntent());
        assertEquals(20002, a.roomId);
        assertTrue(after(() -> members(20002) == 81 && members(20001) == 120, 10000));
        assertTrue(after(() -> a.anchorBean != null && "Anchor B".equals(a.anchorBean.getAnchor_nickname()), 10000));
        assertTrue(after(() -> a.pageManager.hasMoreRooms(), 10000));

        swipe(pager, 0.5f, 0.1f, 0.5f, 0.8f);
        assertTrue(nextRoomIntent());
        assertEquals(20001, a.roomId);
        assertTrue(after(() -> members(20001) == 121 && members(20002) == 80, 10000));
    }

    /** A left swipe on the room opens the drawer; an anchor there leads into that room. */
    @Test
    public void theSideDrawerListsAnchorsAndEntersOne() {
        synchronized (server.store) {
            server.store.followsOf(server.store.find("roomuser").uid).add(20003);
        }
        room = enterRoom("Anchor A");
        PullStreamActivity a = (PullStreamActivity) room;
        assertTrue(after(() -> a.roomBaseInfo != null, 10000));
        View pager = room.findViewById(R.id.horizontal_view_pager);
        swipe(pager, 0.9f, 0.5f, 0.1f, 0.5f);
        assertTrue(after(() -> AppRun.dialog() != null && withText(AppRun.dialog().getWindow().getDecorView(), "Anchor B") != null, 10000));
        String drawer = AppRun.screen(room);
        assertTrue(drawer, drawer.contains("Newcomer") && drawer.contains("Recommended") && !drawer.contains("Anchor A"));
        click(withText(AppRun.dialog().getWindow().getDecorView(), "Anchor B"));
        assertTrue(nextRoomIntent());
        assertEquals(20002, a.roomId);
        assertTrue(after(() -> members(20002) == 81 && members(20001) == 120, 10000));
        assertNull(AppRun.dialog());
    }

    /** Leaving: the first close shows the swipe guide once, the next one takes the viewer out of the room. */
    @Test
    public void leaveTheRoomBackToTheHall() {
        room = enterRoom("Anchor A");
        PullStreamActivity a = (PullStreamActivity) room;
        assertTrue(after(() -> a.pageManager.hasMoreRooms(), 10000));
        View close = room.findViewById(R.id.btn_stop_close);
        close.performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_slide_guide).getVisibility());
        assertTrue(!room.isFinishing());
        close.performClick();
        assertTrue(room.isFinishing());
        roomRun.pause().stop().destroy();
        room = null;
        assertTrue(after(() -> members(20001) == 120, 10000));
        assertTrue(!home.isFinishing());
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
        View bar = ((PullStreamActivity) room).inputFragment.getView();
        assertTrue(after(() -> bar.findViewById(R.id.btn_chat_send).hasOnClickListeners(), 10000));
        ((EditText) bar.findViewById(R.id.et_chat_context)).setText("hello room");
        bar.findViewById(R.id.btn_chat_send).performClick();
        assertTrue(after(() -> !server.room.relayed.isEmpty(), 5000));
        assertTrue(after(() -> AppRun.screen(room).contains("hello room"), 5000));
        assertEquals("hello room", server.room.relayed.get(0).optString("text"));

        ((EditText) bar.findViewById(R.id.et_chat_context)).setText("   ");
        bar.findViewById(R.id.btn_chat_send).performClick();
        after(() -> false, 1000);
        assertTrue(ShadowToast.showedToast(room.getString(R.string.toast_text_please_input_sth)));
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
        assertTrue(ShadowToast.showedToast("This room does not exist"));

        server.stop();
        click(withText(home.getWindow().getDecorView(), "Anchor A"));
        assertNull(AppRun.next(3000));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.network_cannot_use)));
    }
}
