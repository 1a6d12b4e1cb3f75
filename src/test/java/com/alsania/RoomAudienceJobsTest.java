package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.standin.Store.Account;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's audience: the live avatar strip, the audience dialog, the user card and its mute/kick sheet, a kicked viewer. */
@RunWith(RobolectricTestRunner.class)
public class RoomAudienceJobsTest {
    private StandInServer server;
    /**
     * me is the anchor who owns myRoom; fan starts as a viewer inside it, so the strip holds one
     * avatar once the room is live.
     */
    private Account me, fan;
    private Store.Room myRoom;
    private Activity home, room;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // The store is changed under its own lock, the same lock every assertion in this file
        // takes before reading it.
        synchronized (server.store) {
            me = server.store.create("liveme", "secret1", "Livestar");
            me.anchor = true;
            myRoom = server.store.addRoom(me.uid, me.nickname, 0, 0, false);
            fan = server.store.create("fanone", "secret1", "Fan One");
            // A viewer is in a room when his room field holds that room's id; the anchor's uid is
            // also his room's id.
            fan.room = me.uid;
        }
        // These prefs mark first-run prompts as seen so that none covers the views the tests tap.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowGuideSlide(false);
        PrefsUtils.markLeftSlideShown();
        PrefsUtils.setMsgShowPermissions(true);
        // The push room needs camera and audio permissions and a camera to open; one front camera
        // is registered at index 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        // The kicked-viewer test finishes the room itself, so it is finished here only if it is
        // still open.
        if (room != null && !room.isFinishing()) room.finish();
        // Work still queued on the main looper runs before the server stops.
        idle(300);
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    private void logIn(String account) {
        LoginPrefs.getInstance().saveAccountCredentials(0, account, "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = AppRun.next(15000);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due within that
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View v) {
        // The 300 ms wait lets the previous tap's lock expire, or the click could be ignored.
        idle(300);
        v.performClick();
    }

    /** I go live from my card (as GoLiveJobsTest does); the room then loads its audience. */
    private void goLive() {
        logIn("liveme");
        home.findViewById(R.id.tv_home_tab_me).performClick();
        AppRun.until(() -> AppRun.screen(home).contains("我要开播"), 10000);
        // Tapping the card's state row while on the me tab opens the push room for going live.
        tap(home.findViewById(R.id.rl_user_card_state));
        room = AppRun.next(10000);
        assertTrue(String.valueOf(room), room instanceof PushStreamActivity);
        GoLiveJobsTest.cameraReady(room);
        tap(room.findViewById(R.id.btn_start));
        // The room counts as live only once the server's store says so; roomBaseInfo is then
        // awaited, as the strip and the dialog read from it.
        assertTrue(LiveRoomJobsTest.after(() -> {
            synchronized (server.store) {
                return myRoom.live;
            }
        }, 10000));
        assertTrue(LiveRoomJobsTest.after(() -> ((PushStreamActivity) room).roomBaseInfo != null, 10000));
    }

    private RecyclerView strip() {
        return room.findViewById(R.id.recycleview_horizental_audience);
    }

    /** The strip's avatar at position i, drawn as the strip draws it. */
    private View avatar(int i) {
        RecyclerView list = strip();
        // Binding a new holder reads row i straight from the adapter, whether or not the strip has
        // laid that row out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(row, i);
        return row.itemView;
    }

    private boolean stripHolds(int n) {
        // Polls for up to 5 s until the adapter holds exactly n avatars; a count that never
        // settles at n gives false.
        return LiveRoomJobsTest.after(() -> strip().getAdapter().getItemCount() == n, 5000);
    }

    /** Taps a strip avatar: the user card opens with that user's name. */
    private View openCard(int i, String nickname) {
        LiveRoomJobsTest.click(avatar(i));
        // The card opens as a dialog, and the screen must show the nickname before its view is
        // returned.
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.screen(room).contains(nickname), 5000));
        return AppRun.dialog().getWindow().getDecorView();
    }

    /** From the card: the manage button, then an action of the sheet (mute or kick), which shows both sides' values. */
    private View act(View card, int action) {
        // The card's manage button opens a sheet; once the chosen action is tapped, the confirm
        // view holding tv_punishment appears.
        tap(card.findViewById(R.id.view_user_profile_manage));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(action) != null, 5000));
        tap(AppRun.dialog().findViewById(action));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.tv_punishment) != null, 5000));
        return AppRun.dialog().getWindow().getDecorView();
    }

    @Test
    public void theStripShowsTheAudienceAndFollowsEnterAndLeave() throws Exception {
        goLive();
        assertTrue(stripHolds(1));
        Account other;
        synchronized (server.store) {
            other = server.store.create("fantwo", "secret1", "Fan Two");
        }
        // A type 104 message for a new uid adds Fan Two to the strip, making two avatars.
        server.room.post(me.uid, new JSONObject().put("type", 104).put("roomid", me.uid).put("uid", other.uid).put("userShowValue", "5"));
        assertTrue(stripHolds(2));
        // The anchor's own type 104 adds no avatar, and the type 223 subtype 11 message for the
        // fan removes him; only Fan Two is left at position 0.
        server.room.post(me.uid, new JSONObject().put("type", 104).put("roomid", me.uid).put("uid", me.uid));
        server.room.post(me.uid, new JSONObject().put("type", 223).put("subtype", 11).put("roomid", me.uid).put("uid", fan.uid));
        assertTrue(stripHolds(1));
        openCard(0, "Fan Two");
    }

    @Test
    public void theAudienceDialogListsTheRoomByTab() {
        synchronized (server.store) {
            // The fan is a room admin and Fan Two a plain viewer, which lets the tabs tell them
            // apart.
            myRoom.admins.add(fan.uid);
            server.store.create("fantwo", "secret1", "Fan Two").room = me.uid;
        }
        goLive();
        tap(room.findViewById(R.id.iv_audience_number));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.screen(room).contains("Fan Two"), 5000));
        View sheet = AppRun.dialog().getWindow().getDecorView();
        ListView list = sheet.findViewById(R.id.lv_audience);
        String screen = AppRun.screen(room);
        // The header counts two viewers while the list holds three rows, the anchor's row plus
        // both viewers.
        assertTrue(screen, screen.contains("(2)") && screen.contains("Livestar") && screen.contains("Fan One"));
        assertEquals(3, list.getAdapter().getCount());

        // The first tab narrows the list to two rows and leaves out Fan Two, the only non-admin.
        tap(sheet.findViewById(R.id.ctv_tab1));
        assertTrue(LiveRoomJobsTest.after(() -> list.getAdapter().getCount() == 2 && !AppRun.screen(room).contains("Fan Two"), 5000));
        // Row 1 in this tab is Fan One; clicking it opens his card with its manage button.
        list.performItemClick(null, 1, 1);
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.view_user_profile_manage) != null
                && AppRun.screen(room).contains("Fan One"), 5000));
    }

    /** Twenty-one viewers and a guest: the next page, as the list scrolls, brings the viewer the first page left out. */
    @Test
    public void theAudienceDialogsNextPageFollowsTheGuestRow() {
        synchronized (server.store) {
            // Fans 2 to 21 join Fan One, giving twenty-one viewers, and the guest makes the
            // header's 22.
            for (int i = 2; i <= 21; i++) server.store.create("fan" + i, "secret1", "Fan " + i).room = me.uid;
            Account guest = server.store.create("visitor1", "", "Guest");
            guest.visitor = true;
            guest.room = me.uid;
        }
        goLive();
        tap(room.findViewById(R.id.iv_audience_number));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.screen(room).contains("(22)"), 5000));
        ListView list = AppRun.dialog().findViewById(R.id.lv_audience);
        assertTrue(LiveRoomJobsTest.after(() -> list.getAdapter().getCount() == 22, 5000)); // the anchor, twenty viewers, the guest row
        // The list's scroll listener is a private field, so it is read by reflection and fed a
        // touch scroll ending at the last row.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        // The next page adds one row, the viewer the first page of 22 rows left out.
        assertTrue(LiveRoomJobsTest.after(() -> list.getAdapter().getCount() == 23, 5000));
    }

    @Test
    public void theAnchorMutesAViewerFromTheCard() {
        goLive();
        assertTrue(stripHolds(1));
        View confirm = act(openCard(0, "Fan One"), R.id.tv_user_profile_mute);
        assertTrue(AppRun.screen(room).contains(room.getString(R.string.my_room_manager_nospeak)));
        tap(confirm.findViewById(R.id.tv_punishment));
        // A mute lands in the room's silenced set only; the kicked set stays empty.
        assertTrue(LiveRoomJobsTest.after(() -> ShadowToast.showedToast("禁言成功"), 5000));
        synchronized (server.store) {
            assertTrue(myRoom.silenced.contains(fan.uid));
            assertFalse(myRoom.kicked.contains(fan.uid));
        }
    }

    @Test
    public void theAnchorKicksAViewerOutOfTheRoom() {
        goLive();
        assertTrue(stripHolds(1));
        View confirm = act(openCard(0, "Fan One"), R.id.tv_user_profile_kick_out);
        tap(confirm.findViewById(R.id.tv_punishment));
        assertTrue(LiveRoomJobsTest.after(() -> ShadowToast.showedToast("踢出成功"), 5000));
        // A kick removes the avatar, adds the fan to kicked and clears his room to 0.
        assertTrue(stripHolds(0));
        synchronized (server.store) {
            assertTrue(myRoom.kicked.contains(fan.uid));
            assertEquals(0, fan.room);
        }
    }

    /** A kicked viewer who comes back gets the notice, and confirming it takes them out of the room. */
    @Test
    public void aKickedViewerIsTurnedAwayFromTheRoom() {
        Store.Room a;
        synchronized (server.store) {
            // Room 20001 already lists the fan as kicked, and he starts outside every room.
            a = server.store.rooms.get(20001);
            a.kicked.add(fan.uid);
            fan.room = 0;
        }
        // The member count is saved so the test can check that turning him away did not change it.
        int before = a.members;
        logIn("fanone");
        assertTrue(AppRun.until(() -> LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000));
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A"));
        room = AppRun.next(10000);
        assertTrue(String.valueOf(room), room instanceof PullStreamActivity);
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("你已被踢出该房间"), 10000));
        // The notice's right button closes the room, which the finishing check confirms.
        AppRun.dialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
        assertTrue(room.isFinishing());
        synchronized (server.store) {
            assertEquals(0, fan.room);
            assertEquals(before, a.members);
        }
    }

    /** A manager can't be muted: the sheet shows why and offers only to close; without network the sheet says so. */
    @Test
    public void aRefusedMuteAndNoNetworkLeaveTheViewerAlone() {
        synchronized (server.store) {
            // As an admin, the fan is refused by the mute action, and the sheet explains why.
            myRoom.admins.add(fan.uid);
        }
        goLive();
        assertTrue(stripHolds(1));
        View refused = act(openCard(0, "Fan One"), R.id.tv_user_profile_mute);
        assertTrue(AppRun.screen(room).contains("不能对管理员操作"));
        // The punish button is gone, so the cancel button is all the sheet offers.
        assertEquals(View.GONE, refused.findViewById(R.id.tv_punishment).getVisibility());
        tap(refused.findViewById(R.id.tv_attack_fail_cancel));
        View card = openCard(0, "Fan One");
        // The server stops after the card is open, so only the kick request meets the missing
        // network.
        server.stop();
        tap(card.findViewById(R.id.view_user_profile_manage));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.tv_user_profile_kick_out) != null, 5000));
        tap(AppRun.dialog().findViewById(R.id.tv_user_profile_kick_out));
        assertTrue(LiveRoomJobsTest.after(() -> ShadowToast.showedToast(room.getString(R.string.network_cannot_use)), 5000));
        // Neither the refused mute nor the failed kick changed the room's sets.
        synchronized (server.store) {
            assertTrue(myRoom.silenced.isEmpty() && myRoom.kicked.isEmpty());
        }
    }

    /** With nobody in the room the strip and the dialog's audience tab are empty. */
    @Test
    public void anEmptyRoomHasAnEmptyStripAndDialog() {
        synchronized (server.store) {
            // With the fan out of the room, nobody but the anchor is there.
            fan.room = 0;
        }
        goLive();
        // The extra second lets the room finish loading its audience before the strip is checked.
        idle(1000);
        assertTrue(stripHolds(0));
        tap(room.findViewById(R.id.iv_audience_number));
        // The header shows (0) because the anchor himself is not counted as a viewer.
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.screen(room).contains("(0)"), 5000));
        ListView list = AppRun.dialog().findViewById(R.id.lv_audience);
        assertEquals(1, list.getAdapter().getCount()); // the anchor's own row
    }
}
