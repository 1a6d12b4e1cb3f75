package com.alsania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import com.jumei.ui.R;

import com.alsania.net.ServerConfig;
import com.alsania.standin.RoomActionsEndpoints;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Debouncer;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alsania.LiveRoomJobsTest.after;
import static com.alsania.LiveRoomJobsTest.click;
import static com.alsania.LiveRoomJobsTest.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room actions from the room's chest box (AudioShowDialogController): songs, guard and manager panels, guard shop, army rally, share. */
@RunWith(RobolectricTestRunner.class)
public class RoomActionsJobsTest {
    private static final int ROOM = 20001;
    private StandInServer server;
    private Store.Account me;
    private Activity home;
    private Activity room;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            me = server.store.create("actuser", "secret1", "Singer");
            me.mobile = "13800000003";
            me.money = 1000;
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        PrefsUtils.markLeftSlideShown();
    }

    /** A saved account logs in from the launcher to the home hall. */
    private void login(String account) {
        LoginPrefs.getInstance().saveAccountCredentials(0, account, "secret1");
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

    private void enterRoom() {
        login("actuser");
        AppRun.until(() -> withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        click(withText(home.getWindow().getDecorView(), "Anchor A"));
        room = AppRun.next(10000);
        PullStreamActivity r = (PullStreamActivity) room;
        assertTrue(after(() -> r.roomBaseInfo != null && r.roomInfo != null, 10000));
    }

    private static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private static View dialogView(String text) {
        Dialog d = dialog();
        return d == null ? null : withText(d.getWindow().getDecorView(), text);
    }

    /** Opens the room's chest box and taps one of its boxes. */
    private void chest(String box) {
        tap(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView(box) != null, 5000));
        tap(dialogView(box)); // the anchor's bar takes the same tap lock as the chest's boxes
    }

    /** A tap after the last one's 200 ms tap lock (Debouncer) has passed. */
    private static void tap(View v) {
        after(() -> false, 300);
        click(v);
    }

    /** The row's own button (a list row holding text). */
    private static View rowButton(View text, int id) {
        View v = text;
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private void confirm() {
        assertTrue(after(() -> dialog() instanceof AlertDialog, 5000));
        after(() -> false, 300);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private long money() {
        synchronized (server.store) {
            return me.money;
        }
    }

    private String requests() {
        synchronized (server.store) {
            return String.valueOf(server.store.songRequests.get(ROOM));
        }
    }

    /** A song from the anchor's list and one typed by name each cost the price and wait in the queue the requests tab lists. */
    @Test
    public void requestSongsFromTheRoomsSongPanel() {
        enterRoom();
        chest("点歌");
        assertTrue(after(() -> dialogView("月亮代表我的心") != null, 5000));
        click(rowButton(dialogView("月亮代表我的心"), R.id.bt_clicksong));
        confirm();
        assertTrue(after(() -> money() == 1000 - RoomActionsEndpoints.PRICE, 5000));
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.toast_text_song_succeed)), 5000));
        assertTrue(after(() -> ((AudioShowActivity) room).roomBaseInfo.getMoney() == 1000 - RoomActionsEndpoints.PRICE, 5000));

        View panel = dialog().getWindow().getDecorView();
        ((EditText) panel.findViewById(R.id.tv_input_song)).setText("Blue Moon");
        click(panel.findViewById(R.id.bt_clicksong_send));
        confirm();
        assertTrue(after(() -> money() == 1000 - 2 * RoomActionsEndpoints.PRICE, 5000));
        assertTrue(after(() -> ((EditText) panel.findViewById(R.id.tv_input_song)).getText().length() == 0, 5000));
        assertTrue(requests(), requests().contains("月亮代表我的心") && requests().contains("Blue Moon"));

        click(panel.findViewById(R.id.tv_select_song));
        assertTrue(after(() -> withText(panel, "Blue Moon") != null && withText(panel, "排队中") != null, 5000));
    }

    /** The anchor's song panel opens once the server tells his room it is live; it lists a viewer's request queued for him. */
    @Test
    public void theAnchorSeesTheSongsRequestedInHisRoom() throws Exception {
        Store.Account star;
        synchronized (server.store) {
            star = server.store.create("actstar", "secret1", "Livestar");
            star.anchor = true;
            server.store.addRoom(star.uid, star.nickname, 0, 0, false);
            server.store.songRequests.put(star.uid, new org.json.JSONArray().put(new JSONObject().put("songName", "月亮代表我的心")
                    .put("nickname", "Singer").put("dateline", "0").put("status", 1)));
        }
        login("actstar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        assertTrue(AppRun.until(() -> AppRun.screen(home).contains("我要开播"), 10000));
        after(() -> false, 300);
        home.findViewById(R.id.rl_user_card_state).performClick();
        room = AppRun.next(10000);
        assertTrue(String.valueOf(room), room instanceof PushStreamActivity);
        GoLiveJobsTest.cameraReady(room);
        after(() -> false, 300);
        room.findViewById(R.id.btn_start).performClick();
        assertTrue(after(() -> {
            synchronized (server.store) {
                return server.store.rooms.get(star.uid).live;
            }
        }, 10000));
        chest("点歌");
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.toast_text_host_off_line)), 5000));
        assertNull(dialogView("月亮代表我的心"));
        // The server tells the room the anchor is live (type 221), as the song panel opens only in a live room.
        JSONObject live = new JSONObject().put("type", 221).put("roomid", star.uid).put("uid", star.uid).put("liveType", 1).put("liveStatus", 1);
        assertTrue(after(() -> server.room.post(star.uid, live) > 0, 10000));

        chest("点歌");
        assertTrue(after(() -> dialogView("月亮代表我的心") != null, 5000));
        View panel = dialog().getWindow().getDecorView();
        click(panel.findViewById(R.id.tv_select_song));
        assertTrue(after(() -> withText(panel.findViewById(R.id.lv_checksong), "月亮代表我的心") != null
                && withText(panel, "Singer") != null && withText(panel, "排队中") != null, 5000));
        ShadowCamera.clearCameraInfo();
    }

    /** An anchor taking no songs keeps the panel shut; a short balance offers recharge and requests nothing; an empty name is refused. */
    @Test
    public void songRequestsNeedAnOpenQueueCoinsAndAName() {
        synchronized (server.store) {
            server.store.songsClosed.add(ROOM);
        }
        enterRoom();
        chest("点歌");
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.toast_text_cannot_song)), 5000));
        assertNull(dialogView("月亮代表我的心"));

        synchronized (server.store) {
            server.store.songsClosed.clear();
            me.money = 10;
        }
        ((AudioShowActivity) room).roomBaseInfo.setMoney(10);
        chest("点歌");
        assertTrue(after(() -> dialogView("月亮代表我的心") != null, 5000));
        View panel = dialog().getWindow().getDecorView();
        click(rowButton(dialogView("月亮代表我的心"), R.id.bt_clicksong));
        assertTrue(after(() -> dialog() instanceof AlertDialog, 5000));
        assertTrue(AppRun.screen(room), AppRun.screen(room).contains(room.getString(R.string.dialog_text_gold_low)));
        dialog().dismiss();

        after(() -> false, 300);
        click(panel.findViewById(R.id.bt_clicksong_send));
        assertTrue(ShadowToast.showedToast(room.getString(R.string.toast_text_please_input_song_name)));
        click(panel.findViewById(R.id.tv_select_song));
        after(() -> false, 1000);
        assertNull(withText(panel, "排队中"));
        assertEquals("null", requests());
        assertEquals(10, money());
    }

    /** The song panel's close icon shuts the panel. */
    @Test
    public void theSongPanelsCloseIconShutsIt() {
        enterRoom();
        chest("点歌");
        assertTrue(after(() -> dialogView("月亮代表我的心") != null, 5000));
        Dialog panel = dialog();
        panel.findViewById(R.id.iv_clicksong_close).performClick();
        assertFalse(panel.isShowing());
        assertNull(dialogView("月亮代表我的心"));
    }

    /** Without network the song panel does not open and nothing is requested. */
    @Test
    public void songPanelWithoutNetworkStaysShut() {
        enterRoom();
        server.stop();
        chest("点歌");
        after(() -> false, 2000);
        assertNull(dialogView("月亮代表我的心"));
        assertTrue(AppRun.screen(room), room.findViewById(R.id.icon_show_chest).isShown());
    }

    /** The guard and manager boxes open their panels, which a tap closes; the guard shop (task 20007) lists the anchor's guards. */
    @Test
    public void guardManagerAndGuardShopPanels() {
        enterRoom();
        chest("守护");
        assertTrue(after(() -> dialogView("守护") != null, 5000));
        click(dialogView("守护"));
        assertTrue(after(() -> dialogView("守护") == null, 5000));

        chest("管理");
        assertTrue(after(() -> dialogView("宝箱管理") != null, 5000));
        click(dialogView("宝箱管理"));
        assertTrue(after(() -> dialogView("宝箱管理") == null, 5000));

        chest("守护商城");
        assertTrue(after(() -> dialog() != null && LiveRoomJobsTest.holds(dialog().getWindow().getDecorView(), "白银守护"), 5000));
    }

    /** A team manager's rally from the room (task 200029, then sendmass.do) calls the team to the room; a plain member may not. */
    @Test
    public void armyRallyFromTheRoom() {
        Store.Team team;
        synchronized (server.store) {
            team = server.store.addTeam("Night owls", server.store.create("captain", "secret1", "Cap").uid);
            team.roles.put(me.uid, 1);
        }
        enterRoom();
        chest("集结");
        assertTrue(after(() -> dialog() != null && dialog().findViewById(R.id.btn_send_mass) != null, 5000));
        Dialog mass = dialog();
        assertEquals(String.valueOf(ROOM), ((EditText) mass.findViewById(R.id.et_mass_room)).getText().toString());
        tap(mass.findViewById(R.id.btn_send_mass));
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.army_start_assemble)) && !mass.isShowing(), 5000));
        synchronized (server.store) {
            assertEquals(1, team.rallies.size());
            assertEquals(ROOM, team.rallies.get(0)[0]);
        }

        synchronized (server.store) {
            team.roles.put(me.uid, 0);
        }
        chest("集结");
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.no_jurisdiction)), 5000));
    }

    /** The rally needs a room number, and a room the server does not know is refused with the dialog left open. */
    @Test
    public void aRallyNeedsAKnownRoom() {
        Store.Team team;
        synchronized (server.store) {
            team = server.store.addTeam("Night owls", me.uid);
        }
        enterRoom();
        chest("集结");
        assertTrue(after(() -> dialog() != null && dialog().findViewById(R.id.btn_send_mass) != null, 5000));
        Dialog mass = dialog();
        ((EditText) mass.findViewById(R.id.et_mass_room)).setText("  ");
        tap(mass.findViewById(R.id.btn_send_mass));
        assertTrue(ShadowToast.showedToast(room.getString(R.string.mass_input_room_num)));
        ((EditText) mass.findViewById(R.id.et_mass_room)).setText("99999");
        tap(mass.findViewById(R.id.btn_send_mass));
        assertTrue(after(() -> ShadowToast.showedToast("房间不存在"), 5000));
        assertTrue(mass.isShowing());
        synchronized (server.store) {
            assertTrue(team.rallies.isEmpty());
        }
    }

    /** Sharing the room: without the app the panel says so; with QQ the share ends in the stand-in SDK's failure (no template, no account). */
    @Test
    public void shareTheRoom() {
        enterRoom();
        chest("分享");
        assertTrue(after(() -> dialog() != null && dialog().findViewById(R.id.iv_share_wx_space) != null, 5000));
        Dialog share = dialog();
        share.findViewById(R.id.iv_share_wx_space).performClick();
        assertTrue(ShadowToast.showedToast(room.getString(R.string.no_install_wx_tip)));

        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        org.robolectric.Shadows.shadowOf(room.getPackageManager()).installPackage(qq);
        share.findViewById(R.id.iv_share_qzone).performClick();
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.share_fail)), 5000));
    }

    /** The chest's 隐身榜单 opens the room's fans board, its givers listed by the coins they gave, most first. */
    @Test
    public void theFansBoardListsTheRoomsGiversInOrder() throws Exception {
        Store.Account small, big;
        synchronized (server.store) {
            small = server.store.create("small", "secret1", "Small");
            big = server.store.create("big", "secret1", "Big");
            small.money = big.money = 5000;
        }
        AppRun.post(server, small, "serv_givegift_shall.php", "{\"roomid\":" + ROOM + ",\"fuid\":" + ROOM + ",\"gids\":1,\"giftcount\":3}");
        AppRun.post(server, big, "serv_givegift_shall.php", "{\"roomid\":" + ROOM + ",\"fuid\":" + ROOM + ",\"gids\":2,\"giftcount\":1}");
        AppRun.post(server, small, "serv_givegift_shall.php", "{\"roomid\":" + ROOM + ",\"fuid\":" + ROOM + ",\"gids\":1,\"giftcount\":2}");
        enterRoom();
        chest("隐身榜单");
        assertTrue(after(() -> dialog() != null && dialog().findViewById(R.id.lv_consum) != null, 5000));
        android.widget.ListView list = dialog().findViewById(R.id.lv_consum);
        // The rows as the list draws them (the dialog's short window lays out only the first).
        assertTrue(after(() -> !boardRows(list).isEmpty(), 5000));
        assertEquals("Big 1000;Small 50;", boardRows(list));
    }

    /** The fans board's rows as the list draws them, "name coins;" each. */
    private static String boardRows(android.widget.ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((android.widget.TextView) row.findViewById(R.id.tv_nickname)).getText()).append(' ')
                    .append(((android.widget.TextView) row.findViewById(R.id.tv_consum_num)).getText()).append(';');
        }
        return rows.toString();
    }

    /** A fans board tab tapped while the first board is still loading shows its own board: the total board keeps an older gift. */
    @Test
    public void aFansBoardTabTappedWhileTheFirstBoardLoadsShowsItsOwnBoard() throws Exception {
        Store.Account small, big;
        synchronized (server.store) {
            small = server.store.create("small", "secret1", "Small");
            big = server.store.create("big", "secret1", "Big");
            small.money = 5000;
            // Big's gift of 1000 coins two days ago counts on the total board only.
            server.store.roomGifts.computeIfAbsent(ROOM, k -> new java.util.ArrayList<>())
                    .add(new long[]{big.uid, 1000, System.currentTimeMillis() / 1000 - 2 * 86400});
        }
        AppRun.post(server, small, "serv_givegift_shall.php", "{\"roomid\":" + ROOM + ",\"fuid\":" + ROOM + ",\"gids\":1,\"giftcount\":5}");
        enterRoom();
        tap(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView("隐身榜单") != null, 5000));
        tap(dialogView("隐身榜单"));
        // The main looper runs one task at a time until the board opens, so its first board's reply has not run yet.
        android.os.Looper main = android.os.Looper.getMainLooper();
        for (long end = System.currentTimeMillis() + 5000; dialogView("总榜") == null && System.currentTimeMillis() < end; ) {
            if (shadowOf(main).isIdle()) Thread.sleep(10);
            else shadowOf(main).runOneTask();
        }
        click(dialogView("总榜"));
        android.widget.ListView list = dialog().findViewById(R.id.lv_consum);
        after(() -> boardRows(list).contains("Big"), 5000);
        assertEquals("Big 1000;Small 50;", boardRows(list));
    }

    /** The chest's 推荐主播 lists the other live rooms; tapping one takes the user there, whose talk lists start empty. */
    @Test
    public void recommendedRoomsListTheOtherLiveRoomsAndEnterOne() throws Exception {
        Store.Account lily;
        synchronized (server.store) {
            lily = server.store.create("lily", "secret1", "Lily Wu");
            lily.money = 1000;
        }
        enterRoom();
        rosesShowLast(lily, ROOM, 10);
        chest("推荐主播");
        assertTrue(after(() -> dialogView("Anchor B") != null, 5000));
        assertFalse(after(() -> AppRun.screen(room).split("Anchor B", -1).length > 2, 2000));
        assertNull(dialogView("Anchor A"));
        assertNull(dialogView("Newcomer"));
        tap(dialogView("Anchor B"));
        takeNextRoomIntent(room);
        assertEquals(20002, ((AudioShowActivity) room).getRoomId());
        assertNull(LiveRoomJobsTest.lastRow(room.findViewById(R.id.fl_public)));
        assertNull(LiveRoomJobsTest.lastRow(room.findViewById(R.id.fl_private)));
        assertTrue(viewerIn(20002));
        rosesShowLast(lily, 20002, 5); // a gift in the new room shows there
        // A swipe up from the middle of the room (where the poster banner was) leads to the next room.
        PullStreamActivity r = (PullStreamActivity) room;
        assertTrue(after(() -> r.pageManager.hasMoreRooms(), 10000));
        androidx.viewpager.widget.ViewPager pager = room.findViewById(R.id.vertical_view_pager);
        int item = pager.getCurrentItem();
        LiveRoomJobsTest.swipe(pager, 0.5f, 0.5f, 0.5f, 0.1f);
        assertEquals(item + 1, pager.getCurrentItem());
        takeNextRoomIntent(room);
        assertEquals(20001, r.getRoomId());
        assertTrue(viewerIn(20001)); // its requests end before the server stops
    }

    /** Whether the room server has me in that room within 10 s. */
    private boolean viewerIn(int roomId) {
        return after(() -> {
            synchronized (server.store) {
                return me.room == roomId;
            }
        }, 10000);
    }

    /** The room started again: the single-task room takes it as a new intent, as Android hands it on (paused, then resumed). */
    static void takeNextRoomIntent(Activity room) {
        Intent[] started = new Intent[1];
        assertTrue(after(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(PullStreamActivity.class.getName(), started[0].getComponent().getClassName());
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(room);
        in.callActivityOnNewIntent(room, started[0]);
        in.callActivityOnResume(room);
    }

    /** The giver sends roses in the room, once the viewer's room socket is in it (the gift's line is pushed there); the line shows last in the public talk. */
    private void rosesShowLast(Store.Account giver, int roomId, int count) throws Exception {
        assertTrue(after(() -> server.room.post(roomId, new JSONObject()) > 0, 10000));
        AppRun.post(server, giver, "serv_givegift_shall.php", "{\"roomid\":" + roomId + ",\"fuid\":" + roomId + ",\"gids\":1,\"giftcount\":" + count + "}");
        assertTrue(after(() -> LiveRoomJobsTest.holds(LiveRoomJobsTest.lastRow(room.findViewById(R.id.fl_public)), "送出" + count + "个玫瑰"), 10000));
    }
}
