/*
 * Robolectric tests for PK battles, run against a local StandInServer. In most tests the anchor
 * pkanchor goes live from the hall; the test then drives the live room's PK sheet and pushes room
 * socket messages to the room's PK views. Two tests enter Anchor A's room as a viewer instead, and
 * the fight-the-landlord test builds the PK views in a bare room activity and feeds them messages
 * directly. PkEndpoints starts, feeds and ends PKs in the server's store, which is changed under
 * its own lock. Checks read the server's store (invites, PK records, coins) and the screen text.
 */
package com.alsania;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.ServerConfig;
import com.alsania.show.utils.pk.FightTheLandlordView;
import com.alsania.show.utils.pk.PkManager;
import com.alsania.show.utils.pk.PkScoreView;
import com.alsania.standin.PkEndpoints;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PK battles in my live room (launcher → home → my card's go-live → start): the room's PK sheet (gold,
 * specified and random matches), and the room socket's PK messages to the room's PK views (state,
 * scores, result, MVP, contributors, kill gift, PK gift bar). Fight-the-landlord: nothing in the app
 * hands it socket messages, so its view is made as RoomUIPushStreamFragment makes it and fed directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PkJobsTest {
    /**
     * A Base64 image that is decoded and saved as the fan's avatar file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private StandInServer server;
    /**
     * The live anchor, and a fan whose gifts raise a side's score. The viewer tests also log in as
     * me.
     */
    private Store.Account me, fan;
    private android.app.Activity home;
    private PushStreamActivity live;
    private PullStreamActivity room;
    private org.robolectric.android.controller.ActivityController<PullStreamActivity> roomRun;
    private View ui;
    /**
     * The PK manager made by pkViews, kept so tearDown can destroy it.
     */
    private PkManager pk;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            // The anchor gets a room through addRoom under its own uid, and the tests later
            // address that room by me.uid.
            me = server.store.create("pkanchor", "secret1", "Anchor");
            me.anchor = true;
            server.store.addRoom(me.uid, "Anchor", 0, 0, false);
            fan = server.store.create("pkfan", "secret1", "Fan One");
            fan.avatar = server.saveFile("fan.png", java.util.Base64.getDecoder().decode(PNG));
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "pkanchor", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = AppRun.next(15000);
    }

    @After
    public void tearDown() {
        // Ten seconds of posted work run first so that pending PK timers finish before the manager
        // and the room are torn down.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        if (pk != null) pk.destroy();
        if (live != null) live.finish();
        // Camera info is static in the Robolectric shadow, so it is cleared here so it does not
        // carry over to the next test.
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    /** The room UI's PK views, made as RoomUIPushStreamFragment.initViews makes them, as the room's screen. */
    private void pkViews() {
        // The room activity is only built, not set up. Its roomId is set by hand, and the PK views
        // are inflated and attached as its content before it is made visible.
        roomRun = Robolectric.buildActivity(PullStreamActivity.class, new Intent().putExtra("roomid", 9));
        room = roomRun.get();
        room.roomId = 9;
        ui = LayoutInflater.from(room).inflate(R.layout.room_ui_push_fragment_layout, null);
        PkScoreView self = new PkScoreView(room), to = new PkScoreView(room);
        // Each score view inflates its layout into its container, one for our side and one for the
        // other.
        self.inflate(ui.findViewById(R.id.rl_score_self_container));
        to.inflate(ui.findViewById(R.id.rl_score_to_container));
        pk = new PkManager(room, ui.findViewById(R.id.rl_pk_container), self, to, ui.findViewById(R.id.rl_poster_normal_container));
        room.setContentView(ui);
        roomRun.visible();
        // A 200 ms wait lets the newly shown views run their first posted work.
        AppRun.until(() -> false, 200);
    }

    /**
     * Unlike LiveRoomJobsTest.holds, this only counts visible text: texts skips any view that is
     * not VISIBLE, together with all its children, and joins the texts with newlines.
     */
    private boolean shows(String text) {
        StringBuilder out = new StringBuilder();
        texts(ui, out);
        return out.toString().contains(text);
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static void idle(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** My card's "go live" opens my room (PushStreamActivity); the camera hands its surface; start goes live, joins the room socket and asks for the PK state. */
    private PushStreamActivity goLive() {
        // Recording needs both permissions granted and a front camera registered at id 0 before
        // the live room opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        // Waits on the me tab until its go-live text shows, and lets a second pass before tapping
        // the card.
        assertTrue(AppRun.until(() -> AppRun.screen(home).contains("我要开播"), 10000));
        idle(1);
        home.findViewById(R.id.rl_user_card_state).performClick();
        live = (PushStreamActivity) AppRun.next(10000);
        // The camera's surface is handed over through GoLiveJobsTest's helper before start is
        // pressed.
        GoLiveJobsTest.cameraReady(live);
        idle(1);
        live.findViewById(R.id.btn_start).performClick();
        // The live room is taken as ready once the server has recorded a PK state request from
        // this anchor, which can take up to 30 s. On failure the screen text is printed.
        assertTrue(AppRun.screen(live), LiveRoomJobsTest.after(() -> {
            synchronized (server.store) {
                return server.store.pkAsked.contains(me.uid);
            }
        }, 30000));
        return live;
    }

    @Test
    public void goldMatchPkRunsFromJoinToScoresResultMvpAndContributors() throws Exception {
        synchronized (server.store) {
            // The invite is stored before going live, so the gold tab lists Anchor B from the
            // start.
            server.store.pkInvites.put(me.uid, new JSONArray().put(new JSONObject().put("id", 20002).put("fromRoomid", 20002).put("fromNickname", "Anchor B").put("globalPk", 1)));
        }
        PushStreamActivity room = goLive();
        idle(1);
        room.findViewById(R.id.rl_show_pk).performClick();
        Dialog sheet = AppRun.dialog();
        sheet.findViewById(R.id.tv_gold_pk_type).performClick();
        assertTrue(LiveRoomJobsTest.after(() -> LiveRoomJobsTest.withText(sheet.getWindow().getDecorView(), "Anchor B") != null, 5000));
        ((View) LiveRoomJobsTest.withText(sheet.getWindow().getDecorView(), "Anchor B").getParent()).findViewById(R.id.tv_pk_anchor_agree).performClick();
        // The server starts the PK and pushes it on the room socket: the sheet closes, the PK view names the rival.
        assertTrue(AppRun.until(() -> !sheet.isShowing(), 10000));
        assertTrue(AppRun.until(() -> AppRun.screen(room).contains("Anchor B"), 5000));

        // A 100-coin gift from the fan should show as a score of 100 and put the fan on our side's
        // contributor list with "100贡献值".
        PkEndpoints.gift(server, me.uid, fan, 100);
        assertTrue(AppRun.until(() -> AppRun.screen(room).contains("100"), 5000));
        room.findViewById(R.id.ally_first).performClick();
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.screen(room).contains("Fan One"), 5000));
        assertTrue(AppRun.screen(room).contains("100贡献值"));
        AppRun.dialog().dismiss();

        PkEndpoints.end(server, me.uid);
        // The result animation plays and ends, then the MVP (the top contributor, with the avatar) shows.
        assertTrue(AppRun.until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return room.findViewById(R.id.mvp_name_text).isShown() && AppRun.screen(room).contains("Fan One");
        }, 10000));
        // The show time over, the PK view clears.
        assertTrue(LiveRoomJobsTest.after(() -> !AppRun.screen(room).contains("Anchor B"), 15000));
    }

    /** From the hall into Anchor A's room, whose PK against Anchor B then starts: the room names the rival. */
    private void watchAPkOfAnchorA() throws Exception {
        // Waits for Anchor A's card in the hall, taps it, and takes the started room activity.
        AppRun.until(() -> LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A"));
        room = (PullStreamActivity) AppRun.next(10000);
        assertTrue(LiveRoomJobsTest.after(() -> room.anchorBean != null, 10000));
        // The PK's start is pushed on the room socket: start it once the viewer's socket is in the room.
        assertTrue(LiveRoomJobsTest.after(() -> server.room.post(20001, new JSONObject()) > 0, 10000));
        synchronized (server.store) {
            PkEndpoints.start(server, 20001, 20002, 0);
        }
        assertTrue(AppRun.until(() -> AppRun.screen(room).contains("Anchor B"), 5000));
    }

    /**
     * A viewer in Anchor A's room when its PK against Anchor B starts: the room names the rival, a gift sent through his
     * side's "send a gift" raises his anchor's score, and when the PK's time is up the result names him its MVP.
     */
    @Test
    public void aViewerSupportsHisAnchorInAPkAndSeesTheResultWhenTheTimeIsUp() throws Exception {
        // me is the logged-in viewer here with 100 coins. The 12-second PK keeps the result within
        // the test's 30-second wait.
        synchronized (server.store) {
            me.money = 100;
            me.avatar = fan.avatar;
            server.store.pkSeconds = 12;
        }
        watchAPkOfAnchorA();
        room.findViewById(R.id.ally_first).performClick();
        // The contributor dialog of our side offers a send-gift entry, which opens the gift sheet.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.screen(room).contains(room.getString(R.string.pk_regals_send_gift)), 5000));
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(AppRun.dialog().getWindow().getDecorView(), room.getString(R.string.pk_regals_send_gift)));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.bt_show_send_bt) != null && AppRun.screen(room).contains("玫瑰"), 10000));
        RoomGiftJobsTest.send(AppRun.dialog(), "玫瑰");
        TextView score = room.findViewById(R.id.own_score_text);
        // One rose raises our score to 10 and lowers the balance from 100 to 90.
        assertTrue(AppRun.until(() -> "10".contentEquals(score.getText()), 10000));
        assertEquals(90, me.money);
        TextView mvp = room.findViewById(R.id.mvp_name_text);
        // The MVP is the viewer himself, named by his nickname.
        assertTrue(LiveRoomJobsTest.after(() -> mvp.isShown() && me.nickname.contentEquals(mvp.getText()), 30000));
        room.finish();
    }

    /**
     * A viewer in Anchor A's room when Anchor B's side wins its PK: both rooms, the losing one too, name the winning
     * side's top contributor (who gave most, not who gave first) the MVP.
     */
    @Test
    public void aPkWonByTheRivalSideNamesItsTopContributorInBothRooms() throws Exception {
        // Two extra accounts give the rival side an early, smaller gift and a later, larger one.
        Store.Account first, top;
        synchronized (server.store) {
            first = server.store.create("pkfirst", "secret1", "Early Bird");
            top = server.store.create("pktop", "secret1", "Big Spender");
            top.avatar = fan.avatar;
        }
        watchAPkOfAnchorA();
        // Our side gets 30, and the rival side gets 20 from Early Bird and then 50 from Big
        // Spender, 70 in all. The rival side wins, and its top giver is Big Spender, with 50
        // against 20.
        PkEndpoints.gift(server, 20001, fan, 30);
        PkEndpoints.gift(server, 20002, first, 20);
        PkEndpoints.gift(server, 20002, top, 50);
        PkEndpoints.end(server, 20001);
        synchronized (server.store) {
            // Both rooms' PK records in the store name the same MVP.
            assertEquals("Big Spender", server.store.pks.get(20001).optString("topUserName"));
            assertEquals("Big Spender", server.store.pks.get(20002).optString("topUserName"));
        }
        TextView mvp = room.findViewById(R.id.mvp_name_text);
        assertTrue(LiveRoomJobsTest.after(() -> mvp.isShown() && "Big Spender".contentEquals(mvp.getText()), 30000));
        room.finish();
    }

    /** A room socket message to my room. */
    private void post(JSONObject m) throws Exception {
        // Exactly one socket, the live anchor's own, must receive the message. roomid is written
        // into m before it is sent.
        assertEquals(1, server.room.post(me.uid, m.put("roomid", me.uid)));
    }

    /** The live room's PK button opens the PK sheet. */
    private Dialog sheet() {
        // A second passes before the PK button is pressed.
        idle(1);
        live.findViewById(R.id.rl_show_pk).performClick();
        return AppRun.dialog();
    }

    @Test
    public void specifiedMatchInvitesTheChosenRoomAndAnUnknownRoomIsRefused() throws Exception {
        goLive();
        Dialog sheet = sheet();
        sheet.findViewById(R.id.tv_pk_type_specified).performClick();
        View panel = sheet.findViewById(R.id.lv_pk_layout_random);
        assertTrue(AppRun.until(() -> panel.findViewById(R.id.et_pk_specified) != null, 5000));
        EditText to = panel.findViewById(R.id.et_pk_specified);
        View start = panel.findViewById(R.id.startMathLayout), startText = panel.findViewById(R.id.start_random_match);
        // 777 is not a room the store knows, so the toast shows and the start text stays.
        to.setText("777");
        start.performClick();
        assertTrue(AppRun.until(() -> "该主播不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, startText.getVisibility());
        // Five seconds pass before the next tap.
        idle(5);
        to.setText("20002");
        start.performClick();
        // A known room turns the panel to its matching state and stores an invite to 20002 whose
        // fromRoomid is this anchor's uid.
        assertTrue(AppRun.until(() -> panel.findViewById(R.id.start_random_matching_layout).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, startText.getVisibility());
        synchronized (server.store) {
            assertEquals(me.uid, server.store.pkInvites.get(20002).getJSONObject(0).getInt("fromRoomid"));
        }
    }

    @Test
    public void anchorStartsAndCancelsARandomPk() {
        goLive();
        Dialog sheet = sheet();
        View start = sheet.findViewById(R.id.random_pk_start_layout), matching = sheet.findViewById(R.id.tv_pk_random_matching_layout);
        // The first tap starts matching and the second, five seconds later, cancels it.
        start.performClick();
        assertTrue(AppRun.until(() -> matching.getVisibility() == View.VISIBLE, 10000));
        assertTrue(sheet.findViewById(R.id.tv_pk_random_match).getVisibility() != View.VISIBLE);
        idle(5);
        start.performClick();
        assertTrue(AppRun.until(() -> matching.getVisibility() != View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_pk_random_match).getVisibility());
        synchronized (server.store) {
            // With the store's sessions cleared, the third tap ends in some toast and matching
            // does not start.
            server.store.sessions.clear();
        }
        ShadowToast.reset();
        idle(5);
        start.performClick();
        assertTrue(AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(matching.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aMatchWithNoOpponentEndsAndAWithdrawnInviteOrNoPkStartsNothing() throws Exception {
        goLive();
        Dialog sheet = sheet();
        View matching = sheet.findViewById(R.id.tv_pk_random_matching_layout);
        sheet.findViewById(R.id.random_pk_start_layout).performClick();
        assertTrue(AppRun.until(() -> matching.getVisibility() == View.VISIBLE, 5000));
        // No opponent in time: the room socket's 223/35.
        post(new JSONObject().put("type", 223).put("subtype", 35));
        assertTrue(AppRun.until(() -> matching.getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_pk_random_match).getVisibility());

        synchronized (server.store) {
            server.store.pkInvites.put(me.uid, new JSONArray().put(new JSONObject().put("id", 20002).put("fromRoomid", 20002).put("fromNickname", "Anchor B").put("globalPk", 1)));
        }
        sheet.findViewById(R.id.tv_gold_pk_type).performClick();
        assertTrue(LiveRoomJobsTest.after(() -> LiveRoomJobsTest.withText(sheet.getWindow().getDecorView(), "Anchor B") != null, 5000));
        // The invite is cleared after the list has shown it, so accepting it now meets an invite
        // that no longer exists.
        synchronized (server.store) {
            server.store.pkInvites.clear();
        }
        ((View) LiveRoomJobsTest.withText(sheet.getWindow().getDecorView(), "Anchor B").getParent()).findViewById(R.id.tv_pk_anchor_agree).performClick();
        assertTrue(AppRun.until(() -> "邀请已失效".equals(ShadowToast.getTextOfLatestToast()), 5000));
        sheet.dismiss();
        // The room asked for its PK state when it went live: there is none.
        AppRun.until(() -> false, 1500);
        assertFalse(AppRun.screen(live).contains("Anchor B"));
        assertTrue(server.store.pks.isEmpty());
    }

    @Test
    public void contributorsOfASideWithoutGiftsShowTheEmptyList() throws Exception {
        goLive();
        synchronized (server.store) {
            // The PK is started in the store under its lock, and the test waits for the live
            // screen to name the rival.
            PkEndpoints.start(server, me.uid, 20002, 0);
        }
        assertTrue(AppRun.until(() -> AppRun.screen(live).contains("Anchor B"), 5000));
        // The other side's contributor list is empty, since no gifts were sent.
        live.findViewById(R.id.enemy_first).performClick();
        assertTrue(AppRun.until(() -> AppRun.screen(live).contains("对方本场贡献榜") && AppRun.screen(live).contains(live.getString(R.string.pk_regals_empty)), 5000));
        assertFalse(AppRun.screen(live).contains(live.getString(R.string.pk_regals_send_gift))); // only our side is asked to send gifts
    }

    /** The PK sheet's refresh shows my room's PK power: the coins my side gathered in the PKs it had. */
    @Test
    public void pkSheetShowsThePowerOfThePksMyRoomHad() throws Exception {
        // A whole PK, started, given a 120-coin gift and ended, runs before going live, so
        // refreshing the sheet shows 120.
        synchronized (server.store) {
            PkEndpoints.start(server, me.uid, 20002, 0);
            PkEndpoints.gift(server, me.uid, fan, 120);
            PkEndpoints.end(server, me.uid);
        }
        goLive();
        Dialog sheet = sheet();
        sheet.findViewById(R.id.ivRefresh).performClick();
        TextView power = sheet.findViewById(R.id.tv_pk_score);
        assertTrue(AppRun.until(() -> "120".equals(power.getText().toString()), 5000));
    }

    /** A fight-the-landlord message: this room 9 and two rivals, Rival One the landlord (and the winner at the end). */
    private static JSONObject landlord(int subtype, int status, int... money) throws Exception {
        JSONArray items = new JSONArray();
        String[] names = {"Anchor", "Rival One", "Rival Two"};
        int[] rooms = {9, 20001, 20002};
        for (int i = 0; i < 3; i++) {
            items.put(new JSONObject().put("roomId", rooms[i]).put("nickname", names[i]).put("money", money[i])
                    .put("isLandlord", i == 1 ? 1 : 0).put("colorId", i + 1).put("win", i == 1 ? 1 : 0));
        }
        JSONObject data = new JSONObject().put("ddzItems", items).put("ddzData", new JSONObject().put("status", status)
                .put("phaseName", "抢地主").put("pkRestTime", 60).put("farmLand", 3).put("coinAmount", 10).put("firstNickname", "Rival One"));
        // The data object is sent as a JSON string in dataJson, as the room socket's messages
        // carry it.
        return new JSONObject().put("subtype", subtype).put("roomid", 9).put("dataJson", data.toString());
    }

    @Test
    public void fightTheLandlordRunsFromRoundToScoresToTheChampion() throws Exception {
        pkViews();
        FightTheLandlordView view = ui.findViewById(R.id.fight_landlord_view);
        // The view stays hidden until its first message arrives.
        assertEquals(View.GONE, view.getVisibility());
        view.onPkMessage(landlord(1, 1, 0, 0, 0));
        AppRun.until(() -> false, 300);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(shows("抢地主") && shows("Ri"));
        view.onPkMessage(landlord(4, 6, 0, 0, 0));
        AppRun.until(() -> false, 300);
        view.onPkMessage(landlord(7, 6, 30, 50, 20));
        AppRun.until(() -> false, 300);
        // Our side is shown as 我方, and the assertions expect each rival under the first two
        // letters of their name, "Ri".
        assertTrue(shows("我方 30") && shows("Ri 50") && shows("Ri 20"));
        view.onPkMessage(landlord(5, 2, 30, 50, 20));
        AppRun.until(() -> false, 300);
        assertTrue(shows("Rival One"));
        assertTrue(shows("我方 30")); // the winners' order leaves our side first
        // At subtype 5 the result group shows the winner's name, while our side's score stays
        // first.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.view_group_result).getVisibility());
        view.onPkMessage(landlord(6, 3, 30, 50, 20));
        // Subtype 6 hides the view at once, with no wait.
        assertEquals(View.GONE, view.getVisibility());
    }

    private static JSONObject bar(int subtype, JSONObject data) throws Exception {
        // Wraps data as a string under a given subtype of type 270, the PK gift bar's messages.
        return new JSONObject().put("type", 270).put("subtype", subtype).put("dataJson", data.toString());
    }

    @Test
    public void pkGiftBarFollowsTheRoomSocketAndStaysHiddenAfterThePk() throws Exception {
        goLive();
        View gift = live.findViewById(R.id.iv_chun_huang_bao_ji);
        TextView other = live.findViewById(R.id.tv_chun_huang_other_btn);
        JSONObject show = new JSONObject().put("giftId", 1).put("show", 1).put("price", 10).put("giftName", "玫瑰");
        // Subtype 1 lists the PK's rooms, and the bar names the other side, Anchor B.
        post(bar(1, new JSONObject().put("pkItems", new JSONArray().put(new JSONObject().put("roomId", me.uid).put("nickName", "Anchor"))
                .put(new JSONObject().put("roomId", 20002).put("nickName", "Anchor B")))));
        assertTrue(AppRun.until(() -> "Anchor B".equals(other.getText().toString()), 5000));
        assertEquals(View.VISIBLE, other.getVisibility());
        post(bar(4, show)); // the gift blinks in (the bar's views show, empty, before any PK)
        assertTrue(AppRun.until(() -> gift.getBackground() != null && gift.getVisibility() == View.VISIBLE, 5000));
        // The order matters: after subtype 2 a gift message stays hidden, after subtype 3 the
        // other side's name hides, and after that a gift shows again.
        post(bar(2, new JSONObject())); // the PK is over
        assertTrue(AppRun.until(() -> gift.getVisibility() == View.GONE, 5000));
        post(bar(4, show)); // a late gift message stays hidden
        post(bar(3, new JSONObject()));
        assertTrue(AppRun.until(() -> other.getVisibility() == View.GONE, 5000));
        assertEquals(View.GONE, gift.getVisibility());
        post(bar(4, show));
        assertTrue(AppRun.until(() -> gift.getVisibility() == View.VISIBLE, 5000));
    }

    /** A room socket PK message (234/7605) of the given status over my room's PK state. */
    private JSONObject state(int status, String key, int value) throws Exception {
        // The store's PK record is copied by a string round trip, so changing status and key does
        // not alter the record the server keeps.
        synchronized (server.store) {
            return new JSONObject().put("type", 234).put("productId", 7605).put("nickname", "Anchor B")
                    .put("dataJson", new JSONObject(server.store.pks.get(me.uid).toString()).put("status", status).put(key, value).toString());
        }
    }

    @Test
    public void killGiftShowsDuringThePkAndTheShowEndStopsIt() throws Exception {
        synchronized (server.store) {
            PkEndpoints.start(server, me.uid, 20002, 0);
        }
        goLive();
        assertTrue(AppRun.until(() -> AppRun.screen(live).contains("Anchor B"), 5000));
        View killGift = live.findViewById(R.id.gift_view);
        // Status 14 shows the kill gift and 15 hides it; status 17 ends the PK, so the rival's
        // name leaves the screen.
        post(state(14, "giftid", 1));
        assertTrue(AppRun.until(() -> killGift.getVisibility() == View.VISIBLE, 5000));
        post(state(15, "giftid", 1));
        assertTrue(AppRun.until(() -> killGift.getVisibility() == View.GONE, 5000));
        post(state(17, "giftid", 0));
        assertTrue(AppRun.until(() -> !AppRun.screen(live).contains("Anchor B"), 5000));
    }

    @Test
    public void pkGiftBarInMyOwnRoomAsksForCoinsButSendsNothingToMyself() throws Exception {
        synchronized (server.store) {
            me.money = 100;
        }
        goLive();
        View gift = live.findViewById(R.id.iv_chun_huang_bao_ji);
        // In the anchor's own room the gift still shows and asks to confirm its cost.
        post(bar(4, new JSONObject().put("giftId", 1).put("show", 1).put("price", 10).put("giftName", "玫瑰")));
        assertTrue(AppRun.until(() -> gift.getVisibility() == View.VISIBLE, 5000));
        gift.performClick();
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.screen(live).contains("玫瑰"), 5000));
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(AppRun.dialog().getWindow().getDecorView(), live.getString(R.string.positive)));
        // Sending is refused with the send_gift_myself toast, the gift stays visible and the
        // balance stays at 100.
        assertTrue(AppRun.until(() -> live.getString(R.string.send_gift_myself).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertEquals(100, me.money);
    }
}
