package com.alsania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.jumei.ui.R;

import com.alsania.gift.GiftSendController;
import com.alsania.net.ServerConfig;
import com.galvavik.poker.PokerJavaCppBridge;
import com.galvavik.poker.util.RobatXMPPUtil;
import com.alsania.show.view.RoomSvgaView;
import com.alsania.show.view.RoomVapView;
import com.alsania.standin.RoomEffectsEndpoints;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AnimationResourceLoader;
import com.alsania.utils.FileNameHelper;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.alsania.LiveRoomJobsTest.after;
import static com.alsania.LiveRoomJobsTest.click;
import static com.alsania.LiveRoomJobsTest.tap;
import static com.alsania.LiveRoomJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Room effects in a room entered from the hall: classic red packets, gift and entry animations, the chest box and game panel. */
@RunWith(RobolectricTestRunner.class)
public class RoomEffectsJobsTest {
    private static final int ROOM = 20001;
    private StandInServer server;
    private Store.Account me, sender;
    private Activity home;
    private PullStreamActivity room;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            me = server.store.create("fxuser", "secret1", "Viewer");
            me.mobile = "13800000002";
            sender = server.store.create("fxsender", "secret1", "Boss");
            sender.money = 1000;
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        RobatXMPPUtil.destroyInstance();
        PrefsUtils.markLeftSlideShown(); // the side drawer's first-visit guide would cover the room's dialogs
        LoginPrefs.getInstance().saveAccountCredentials(0, "fxuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = AppRun.next(15000);
    }

    @After
    public void tearDown() {
        RobatXMPPUtil.getInstance().closeConnect();
        RobatXMPPUtil.destroyInstance();
        if (room != null) room.finish();
        server.stop();
    }

    /** Enters Anchor A's room from the hall and waits until the room socket has joined and the room's packets were asked for. */
    private void enterRoom() {
        AppRun.until(() -> withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        click(withText(home.getWindow().getDecorView(), "Anchor A"));
        room = (PullStreamActivity) AppRun.next(10000);
        assertTrue(after(() -> room.roomBaseInfo != null && asked(), 10000));
    }

    private boolean asked() {
        synchronized (server.store) {
            return server.store.packetAskers.contains(me.uid);
        }
    }

    /** Pushes a room message once the viewer's socket is in the room. */
    private void push(JSONObject m) {
        assertTrue(after(() -> server.room.post(ROOM, m) > 0, 10000));
    }

    /** The dialog on top of the room (the last one shown that still shows). */
    private static Dialog dialog() {
        java.util.List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View dialogView(String text) {
        Dialog d = dialog();
        return d == null ? null : withText(d.getWindow().getDecorView(), text);
    }

    private JSONObject packet(int coins, int shares) throws Exception {
        synchronized (server.store) {
            return RoomEffectsEndpoints.sendPacket(server.store, sender, ROOM, coins, shares);
        }
    }

    @Test
    public void redPacketFromTheRoomIsTakenForCoins() throws Exception {
        enterRoom();
        push(packet(300, 3));
        assertTrue(after(() -> dialogView("Boss") != null, 5000));
        tap(dialog().findViewById(R.id.button_redpacket_get));
        assertTrue(after(() -> dialogView("100") != null, 5000));
        assertEquals(100, me.money);
        assertEquals(700, sender.money);
    }

    @Test
    public void packetAlreadyTakenOrAllGoneGivesNothing() throws Exception {
        enterRoom();
        JSONObject first = packet(50, 1);
        push(first);
        assertTrue(after(() -> dialogView("Boss") != null, 5000));
        tap(dialog().findViewById(R.id.button_redpacket_get));
        assertTrue(after(() -> me.money == 50 && dialogView("50") != null, 5000));
        tap(dialog().findViewById(R.id.tv_close));
        after(() -> false, 500);

        push(first); // the same packet announced again
        assertTrue(after(() -> dialogView("Boss") != null, 5000));
        tap(dialog().findViewById(R.id.button_redpacket_get));
        assertTrue(after(() -> "你已经抢过这个红包了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(dialog().findViewById(R.id.tv_redpacket_nothing_close));
        tap(dialog().findViewById(R.id.tv_redpacket_nothing_close));
        after(() -> false, 500);

        synchronized (server.store) {
            server.store.packetGames.get(first.getInt("gameId")).getJSONObject("taken").remove("" + me.uid);
            server.store.packetGames.get(first.getInt("gameId")).getJSONObject("taken").put("" + sender.uid, 50);
        }
        push(first);
        assertTrue(after(() -> dialogView("Boss") != null, 5000));
        tap(dialog().findViewById(R.id.button_redpacket_get));
        assertTrue(after(() -> "红包已被抢完".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(50, me.money);
    }

    /** The red-packet gift (408) lets its sender hand a packet to the room from the send dialog; the room (sender too) can take a share. */
    @Test
    public void redPacketGiftSendsAPacketToTheRoom() {
        me.money = 500;
        enterRoom();
        GiftSendController gifts = new GiftSendController(room, null);
        gifts.anchorUid = sender.uid;
        gifts.setSelection("热门", 408, "panel", false, -1, "-1", 0);
        gifts.sendSelectedGift(1);
        assertTrue(after(() -> dialog() != null && dialog().findViewById(R.id.show_send_red_packet_send) != null
                && dialogView("100") != null, 10000));
        click(dialog().findViewById(R.id.show_send_red_packet_send));
        assertTrue(after(() -> "红包已发出".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(300, me.money);
        assertTrue(after(() -> dialogView("Viewer") != null, 5000));
        tap(dialog().findViewById(R.id.button_redpacket_get));
        assertTrue(after(() -> me.money == 320, 5000));
    }

    /** A gift (or entry) message naming an animation package; the room fetches and unpacks it for the engine. */
    private JSONObject animation(String pkg, String template, int index) throws Exception {
        return new JSONObject().put("type", 208).put("roomid", ROOM).put("templates", new JSONArray().put("giftAnimation"))
                .put("animUrl", server.base + "/files/" + pkg).put("fromUid", sender.uid).put("triggeredUid", sender.uid)
                .put("animParam", new JSONObject().put("playTemplate", template).put("playIndex", index).toString());
    }

    /** The file name of animation package pkg as the room unpacks it; none is there yet (a room of an earlier test may have unpacked it). */
    private File unpacked(String pkg, String name) {
        File dir = new File(AnimationResourceLoader.animDir, FileNameHelper.toFileName(server.base + "/files/" + pkg));
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        dir.delete();
        return new File(dir, name);
    }

    /** The room fetches and unpacks each animation and hands it to the engine, which reports ready once the room shows: none waits for it. */
    @Test
    public void giftAndEntryAnimationsPlayInTheRoom() throws Exception {
        enterRoom();
        File rose = unpacked("rose.zip", "rose.svga");
        push(animation("rose.zip", "Gift", 1));
        assertTrue(after(rose::isFile, 5000));
        assertFalse(after(() -> !room.pendingJsonList.isEmpty(), 1000));
        // The engine hands an SVGA animation back to the room (onToAppPlayPlatFormAnimation), which plays it till its end.
        RoomSvgaView svga = room.findViewById(R.id.room_svga_view);
        room.onToAppPlayPlatFormAnimation(new JSONObject().put("svga", rose.getPath()).put("playIndex", 1));
        assertTrue(after(() -> svga.getChildCount() == 1, 3000));
        assertTrue(after(() -> svga.getChildCount() == 0, 3000));

        File car = unpacked("car.zip", "car.mp4");
        push(animation("car.zip", "Vehicle", 2));
        assertTrue(after(car::isFile, 5000));
        assertFalse(after(() -> !room.pendingJsonList.isEmpty(), 1000));
        RoomVapView vap = room.findViewById(R.id.room_vap_view);
        room.onToAppPlayPlatFormAnimation(new JSONObject().put("vap", car.getPath()).put("playIndex", 2));
        assertEquals(1, vap.getChildCount());
        assertTrue(after(() -> vap.getChildCount() == 0, 3000));
    }

    @Test
    public void failedEffectDownloadOrMissingFilePlaysNothing() throws Exception {
        enterRoom();
        File missing = unpacked("missing.zip", "");
        push(animation("missing.zip", "Gift", 1));
        after(() -> false, 1500);
        assertFalse(missing.exists());

        RoomVapView vap = room.findViewById(R.id.room_vap_view);
        room.onToAppPlayPlatFormAnimation(new JSONObject().put("vap", "/no/such/file.mp4").put("playIndex", 3));
        assertEquals(1, vap.getChildCount());
        assertTrue(after(() -> vap.getChildCount() == 0, 3000));
    }

    @Test
    public void chestBoxSwitchesTheGiftEffectAndTheAnchorReminder() throws Exception {
        enterRoom();
        click(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView("礼物特效：开") != null, 5000));
        click(dialogView("礼物特效：开"));
        assertTrue(after(() -> dialog() != null && dialog().findViewById(R.id.btn_custom_notice_dialog_left) != null, 3000));
        dialog().findViewById(R.id.btn_custom_notice_dialog_left).performClick();
        assertFalse(LoginPrefs.getInstance().isGiftEffect(me.uid));
        assertEquals(room.getString(R.string.gift_effects_close_succeed_note), ShadowToast.getTextOfLatestToast());
        // With the gift effect off, a gift's animation is not fetched.
        File rose = unpacked("rose.zip", "");
        push(animation("rose.zip", "Gift", 1));
        after(() -> false, 1500);
        assertFalse(rose.exists());

        after(() -> false, 500);
        click(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView("开播提醒：关") != null, 5000));
        click(dialogView("开播提醒：关"));
        assertTrue(after(() -> "开通主播提醒成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(server.store.reminders.get(me.uid).contains(ROOM));
        after(() -> false, 500);
        click(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView("开播提醒：开") != null && dialogView("礼物特效：关") != null, 5000));
    }

    /** The side drawer (a left swipe on the room) lists the same switches; a switch closes it, and it shows the reminder on when opened again. */
    @Test
    public void sideDrawerBoxesSwitchTheLiveReminder() {
        enterRoom();
        View pager = room.findViewById(R.id.horizontal_view_pager);
        LiveRoomJobsTest.swipe(pager, 0.9f, 0.35f, 0.1f, 0.35f);
        assertTrue(after(() -> dialogView("开播提醒：关") != null && dialogView("礼物特效：开") != null, 10000));
        click(dialogView("开播提醒：关"));
        assertTrue(after(() -> "开通主播提醒成功".equals(ShadowToast.getTextOfLatestToast()) && dialog() == null, 5000));
        assertTrue(server.store.reminders.get(me.uid).contains(ROOM));
        LiveRoomJobsTest.swipe(pager, 0.9f, 0.35f, 0.1f, 0.35f);
        assertTrue(after(() -> dialogView("开播提醒：开") != null, 10000));
    }

    /** A reminder switched on from the side drawer is marked on in the room's box list, as the drawer draws it. */
    @Test
    public void sideDrawerMarksTheSubscribedReminderOn() {
        enterRoom();
        LiveRoomJobsTest.swipe(room.findViewById(R.id.horizontal_view_pager), 0.9f, 0.35f, 0.1f, 0.35f);
        assertTrue(after(() -> dialogView("开播提醒：关") != null, 10000));
        click(dialogView("开播提醒：关"));
        assertTrue(after(() -> "开通主播提醒成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, room.boxItems.stream().filter(b -> b.codeKey == 5).findFirst().get().displayState);
    }

    @Test
    public void anchorReminderTheServerRefusesStaysOff() {
        synchronized (server.store) {
            server.store.reminders.computeIfAbsent(me.uid, k -> new java.util.HashSet<>()).add(ROOM);
        }
        enterRoom();
        click(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView("开播提醒：关") != null, 5000));
        click(dialogView("开播提醒：关"));
        assertTrue(after(() -> "已开启该主播的开播提醒".equals(ShadowToast.getTextOfLatestToast()), 5000));
        after(() -> false, 500);
        click(room.findViewById(R.id.icon_show_chest));
        assertTrue(after(() -> dialogView("开播提醒：关") != null, 5000));
    }

    @Test
    public void gamePanelDownloadsAGamePackageAndAMissingOneStaysUndownloaded() {
        enterRoom();
        click(room.findViewById(R.id.icon_show_game));
        assertTrue(after(() -> dialogView("骰子") != null, 5000));
        click(dialogView("骰子"));
        assertEquals(1, box(59).downloadState);
        assertTrue(after(() -> box(59).downloadState == 0 && dialogView("骰子") != null, 5000));
        assertFalse(new File(room.getFilesDir(), "games/59").exists());

        after(() -> false, 500);
        click(dialogView("幸运转盘"));
        assertTrue(after(() -> box(58).downloadState == 2, 5000));
        assertTrue(new File(room.getFilesDir(), "games/58/main.js").isFile());
        // The engine ready, the downloaded game starts: Back closes it and the room stays.
        assertTrue(room.gameRunning);
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(room.gameRunning);
        assertFalse(room.isFinishing());
    }

    /** The poker engine (native, behind the cocos2d host) hands its game server's login to the bridge, then sends game messages through it. */
    @Test
    public void pokerBridgeSendsTheEnginesGameMessagesToTheGameServer() {
        String host = java.net.InetAddress.getLoopbackAddress().getHostAddress();
        PokerJavaCppBridge.connectXmpp("" + me.uid, "secret1", host, server.room.port);
        PokerJavaCppBridge.sendMassage("{\"action\":\"sit\"}", "com:galvavik:game:chat");
        assertTrue(RobatXMPPUtil.getInstance().isLogin());
        assertTrue(AppRun.until(() -> server.room.gameMessages.contains("{\"action\":\"sit\"}"), 5000));
        // The engine hands over another account's login: that account takes the session and its messages go out.
        PokerJavaCppBridge.connectXmpp("" + sender.uid, "secret1", host, server.room.port);
        PokerJavaCppBridge.sendMassage("{\"action\":\"call\"}", "com:galvavik:game:chat");
        assertTrue(AppRun.until(() -> server.room.gameMessages.contains("{\"action\":\"call\"}"), 5000));

        // A login the game server refuses sends nothing on the user's behalf.
        RobatXMPPUtil.getInstance().closeConnect();
        RobatXMPPUtil.destroyInstance();
        PokerJavaCppBridge.connectXmpp("" + me.uid, "wrong", host, server.room.port);
        PokerJavaCppBridge.sendMassage("{\"action\":\"fold\"}", "com:galvavik:game:chat");
        assertFalse(RobatXMPPUtil.getInstance().isLogin());
        AppRun.until(() -> false, 1000);
        assertEquals(2, server.room.gameMessages.size());
    }

    private com.alsania.show.bean.box.BoxItemBean box(int gameCode) {
        for (com.alsania.show.bean.box.BoxItemBean b : room.boxItems) if (b.gameCode == gameCode) return b;
        throw new AssertionError("no box " + gameCode);
    }
}
