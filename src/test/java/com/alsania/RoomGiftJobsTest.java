/*
 * Robolectric tests that launch the app cold, let it log in with saved credentials and enter a
 * hall anchor's room, all against a local StandInServer whose in-memory Store holds accounts,
 * coins, bags, gift ranks, flowers and red packets. Each test seeds the store under its lock,
 * enters the room by clicking the anchor on the home screen, works through dialogs found by view
 * id or text, and then checks both the screen and the store. The helpers shown, panel and texts
 * search every showing Robolectric dialog. Several helpers idle the main looper between clicks so
 * the app's static click keys are released before the next tap. The red-packet strip tests skip
 * the hall, build a bare room activity and drive RedPacketNewManager directly.
 */
package com.alsania;

import android.app.Activity;
import android.content.Intent;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.show.utils.RedPacketNewManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.json.JSONArray;
import org.json.JSONObject;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live room gifts in a room entered from the hall after the app's auto-login: the gift panel and its backpack and count picker, gifts for coins, the seats' user card (gift, stamp), the free flower, the gift bag; refusals and no server. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftJobsTest {
    /**
     * Started fresh for every test and stopped in tearDown; some tests stop it partway to exercise
     * the no-network paths.
     */
    private StandInServer server;
    /**
     * me is the logged-in viewer whose coins the assertions track; anchor is only used as the
     * owner uid of a stored red packet.
     */
    private Store.Account me, anchor;
    /**
     * entered is the room last opened by enterRoom, kept so tearDown can finish it.
     */
    private Activity home, entered;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // A room launch still flagged as requesting by an earlier test would otherwise block the
        // click on the anchor.
        com.alsania.ui.show.RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // Store writes hold the store's lock, as every other write in these tests does.
        synchronized (server.store) {
            me = server.store.create("giftuser", "secret1", "Gifter");
            anchor = server.store.create("anchor1", "secret1", "Anchor");
            // With one 玫瑰 costing 10 coins, 100 covers one rose (100 to 90) or a count of ten (100
            // to 0), but not a 跑车, which the short-balance test relies on.
            me.money = 100;
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // Credentials saved with login type 0 before launch let LoadingActivity log in by itself
        // and go on to the home screen.
        LoginPrefs.getInstance().saveAccountCredentials(0, "giftuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // home is the activity the launch leads to, the hall where the anchors are listed.
        home = AppRun.next(15000);
    }

    @After
    public void tearDown() {
        // The room is finished before the looper idles, so its own delayed work runs out during
        // that idle too.
        if (entered != null) entered.finish();
        // Clicks hold the app's static Debouncer keys until their delayed release runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        server.stop();
    }

    /** The room of a hall anchor, entered by clicking the anchor on the home screen, once the server has let the viewer in. */
    private PullStreamActivity enterRoom(String anchorName) {
        // The hall list fills in only after the server answers, so the anchor's name is waited for
        // before clicking it.
        AppRun.until(() -> LiveRoomJobsTest.withText(home.getWindow().getDecorView(), anchorName) != null, 10000);
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(home.getWindow().getDecorView(), anchorName));
        PullStreamActivity room = (PullStreamActivity) AppRun.next(10000);
        entered = room;
        assertTrue(LiveRoomJobsTest.after(() -> room.anchorBean != null, 10000));
        return room;
    }

    /** The room's gift button, then the gift panel once it shows the gift. */
    private android.app.Dialog openPanel(PullStreamActivity room, String gift) {
        // The panel shown before the click is remembered, so the wait below passes only on a newly
        // shown panel; with no panel open before, last is null and any panel counts.
        android.app.Dialog last = shown(R.id.backpack_view_pager);
        room.pullStreamFragment.getView().findViewById(R.id.icon_show_gift).performClick();
        // Also requires the gift's name among the dialogs' texts, which shows the gift list has
        // loaded.
        assertTrue(LiveRoomJobsTest.after(() -> shown(R.id.backpack_view_pager) != last && panel().contains(gift), 10000));
        return shown(R.id.backpack_view_pager);
    }

    /** Picks a gift on the panel's shown tab and presses send. */
    static void send(android.app.Dialog d, String gift) {
        View pager = d.findViewById(R.id.backpack_view_pager);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the last tap's click key is let go
        // The backpack pager is searched when its tab is shown, otherwise nested_view_pager, which
        // holds the regular gifts.
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(pager.isShown() ? pager : d.findViewById(R.id.nested_view_pager), gift));
        // A second idle lets the selection apply and its click key go before the send button is
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        d.findViewById(R.id.bt_show_send_bt).performClick();
    }

    @Test
    public void giftSentFromTheRoomsPanelTakesCoinsAndShowsInTheRoom() {
        PullStreamActivity room = enterRoom("Anchor A");
        android.app.Dialog d = openPanel(room, "玫瑰");
        // The panel opens with the viewer's coins and the anchor as receiver (v2/users/money, task 20004 action 33).
        assertTrue(panel(), panel().contains("100") && panel().contains("Anchor A"));
        send(d, "玫瑰");
        // The room's chat shows 送出1个玫瑰 once the server has accepted the gift, so the coins are
        // checked only after it.
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("送出1个玫瑰"), 10000));
        assertEquals(90, me.money);
        // The room's VIP seats and gift rank (socket type 202) now hold the sender.
        String screen = AppRun.screen(room);
        // The 10 is the rose's price, 100 coins before minus 90 after.
        assertTrue(screen, screen.contains("Gifter") && screen.contains("10"));
    }

    /** The C位: the rob icon (room message 280 subtype 1, as the viewer joins) opens the run page; its 抢C位 opens the gift panel, and a gift sent there brings in the banner. */
    @Test
    public void robIconsPageOpensTheGiftPanelAndItsGiftBringsInTheBanner() {
        PullStreamActivity room = enterRoom("Anchor A");
        // The banner is taken before anything is clicked, so the final wait watches the same view
        // come into sight.
        View rob = room.findViewById(R.id.room_rob_center_img), banner = room.findViewById(R.id.space_center_bg_view);
        assertTrue(LiveRoomJobsTest.after(rob::isShown, 10000));
        rob.performClick();
        // The poster dialog holds an X5 WebView; its getView returns the platform WebView, which
        // Robolectric can shadow.
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) shown(R.id.wv_show_poster_show_view).findViewById(R.id.wv_show_poster_show_view)).getView();
        assertEquals(server.base + "/files/c.position.run.url.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showself://pullupgift");
        assertTrue(LiveRoomJobsTest.after(() -> shown(R.id.backpack_view_pager) != null && panel().contains("玫瑰"), 10000));
        send(shown(R.id.backpack_view_pager), "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> banner.isShown() && LiveRoomJobsTest.holds(banner, "x1抢C位"), 10000));
    }

    /** The panel's count picker (GiftCountAndUserView, the giftTemplatesNew counts) sets how many go out. */
    @Test
    public void countPickedOnThePanelSendsThatMany() {
        PullStreamActivity room = enterRoom("Anchor A");
        android.app.Dialog d = openPanel(room, "玫瑰");
        d.findViewById(R.id.tv_show_giftcount).performClick();
        // The count list has no id used here, so it is found as the picker's ListView child; with
        // several, the last one wins.
        android.view.ViewGroup picker = d.findViewById(R.id.gift_count_and_user_view);
        android.widget.ListView list = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof android.widget.ListView) list = (android.widget.ListView) picker.getChildAt(i);
        }
        // A final copy is needed for the lambda below.
        android.widget.ListView counts = list;
        assertTrue(LiveRoomJobsTest.after(() -> counts.isShown() && counts.getAdapter().getCount() > 1, 5000));
        // Item 1 is the count the assertion reads as 10; ten roses at 10 coins take all 100 coins.
        counts.performItemClick(counts.getAdapter().getView(1, null, counts), 1, 1);
        assertEquals("10", ((TextView) d.findViewById(R.id.tv_show_giftcount)).getText().toString());
        send(d, "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("送出10个玫瑰"), 10000));
        assertEquals(0, me.money);
    }

    /** The room's chest holds the gift bag (AudioShowDialogController action 11): its notices list the sender, its packs the gift. */
    @Test
    public void giftBagFromTheRoomsChestListsTheSentGift() {
        PullStreamActivity room = enterRoom("Anchor A");
        send(openPanel(room, "玫瑰"), "玫瑰");
        // Waiting for the coins to drop makes sure the gift is recorded before the bag is opened.
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 90, 10000));
        Activity bag = giftBag(room);
        assertTrue(AppRun.until(() -> AppRun.screen(bag).contains("Gifter"), 5000));
        ((androidx.viewpager.widget.ViewPager) bag.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(AppRun.until(() -> AppRun.screen(bag).contains("玫瑰"), 5000));
        bag.finish();
    }

    @Test
    public void giftBagWithoutServerTellsTheNetworkFailed() {
        PullStreamActivity room = enterRoom("Anchor A");
        send(openPanel(room, "玫瑰"), "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 90, 10000));
        // The server goes down after the gift went through, so only the bag's own requests fail.
        server.stop();
        // Cleared so the check below sees the bag's failure toast and not an older one.
        ShadowToast.reset();
        Activity bag = giftBag(room);
        ((androidx.viewpager.widget.ViewPager) bag.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(AppRun.until(() -> bag.getString(R.string.network_cannot_use).equals(ShadowToast.getTextOfLatestToast()), 5000));
        String screen = AppRun.screen(bag);
        // Neither the sender nor the gift may show, proving nothing was drawn from earlier data.
        assertTrue(screen, !screen.contains("Gifter") && !screen.contains("玫瑰"));
        bag.finish();
    }

    /** The room's chest, then its gift-bag entry. */
    private Activity giftBag(PullStreamActivity room) {
        // The previous click's key is released first, or the chest click could be swallowed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        room.pullStreamFragment.getView().findViewById(R.id.icon_show_chest).performClick();
        assertTrue(LiveRoomJobsTest.after(() -> panel().contains("礼包"), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Other dialogs such as the gift panel may still be showing, so the last showing dialog
        // that holds 礼包 is taken.
        android.app.Dialog chest = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && LiveRoomJobsTest.withText(d.getWindow().getDecorView(), "礼包") != null) chest = d;
        }
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(chest.getWindow().getDecorView(), "礼包"));
        Activity bag = AppRun.next(5000);
        assertTrue(String.valueOf(bag), bag instanceof GiftPackActivity);
        return bag;
    }

    /** The room's free flower (FreeFlowerView: v2/yrooms/%s/flowerDetail) grows one a grow interval while the anchor is live; a tap gives one (task 200070). */
    @Test
    public void freeFlowerGrowsAndATapGivesItToTheAnchor() {
        PullStreamActivity room = enterRoom("Anchor A");
        View flower = room.pullStreamFragment.getView().findViewById(R.id.rl_flower);
        TextView count = flower.findViewById(R.id.tv_flower);
        // The flower first shows with a count of 0.
        assertTrue(LiveRoomJobsTest.after(() -> flower.isShown() && "0".equals(count.getText().toString()), 10000));
        flower.performClick();
        // A tap while the count is 0 only shows the wait toast and gives nothing.
        assertTrue(ShadowToast.showedToast("鲜花正在增长，请耐心等待！"));
        // Idling three seconds of looper time is enough for one flower to grow, so the count reads
        // 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("1", count.getText().toString());
        flower.performClick();
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("送出1朵鲜花"), 10000));
        // The store counts the flowers given per room; room 20001 got exactly one.
        assertEquals(Integer.valueOf(1), server.store.flowers.get(20001));
    }

    /** With the day's free flowers given, no more grow. */
    @Test
    public void freeFlowersStopAtTheDaysLimit() {
        synchronized (server.store) {
            // With a day limit of 1 the room shows one flower on entry, and once it is given none
            // grows in the five seconds idled below.
            server.store.flowersADay = 1;
        }
        PullStreamActivity room = enterRoom("Anchor A");
        View flower = room.pullStreamFragment.getView().findViewById(R.id.rl_flower);
        TextView count = flower.findViewById(R.id.tv_flower);
        assertTrue(LiveRoomJobsTest.after(() -> flower.isShown() && "1".equals(count.getText().toString()), 10000));
        flower.performClick();
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("送出1朵鲜花"), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("0", count.getText().toString());
    }

    /** What I gave the room counts: the room's extras carry my coins given there, and a gift's poster on the panel names its top sender. */
    @Test
    public void myGiftsInTheRoomShowInItsExtrasAndTheGiftsPoster() {
        synchronized (server.store) {
            // Gives me 500 coins in room 20001's gift rank before entry, so the room's first
            // request already reports it.
            server.store.giftRanks.computeIfAbsent(20001, k -> new java.util.LinkedHashMap<>()).put(me.uid, 500);
        }
        PullStreamActivity room = enterRoom("Anchor A");
        // lastRequestTime carries the 500 from the rank.
        assertTrue(LiveRoomJobsTest.after(() -> room.lastRequestTime == 500, 10000));
        android.app.Dialog d = openPanel(room, "玫瑰");
        send(d, "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 90, 10000));
        d.findViewById(R.id.iv_show_gift_expand).performClick(); // the panel folded as the gift went out
        // Clicking 跑车 and then 玫瑰 changes the selection, so the poster is drawn for the rose; the
        // idle releases each click key.
        for (String gift : new String[]{"跑车", "玫瑰"}) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            LiveRoomJobsTest.click(LiveRoomJobsTest.withText(d.findViewById(R.id.nested_view_pager), gift));
        }
        TextView poster = d.findViewById(R.id.upper_text_view);
        assertTrue(LiveRoomJobsTest.after(() -> poster.isShown() && poster.getText().toString().contains("Gifter"), 10000));
    }

    @Test
    public void shortBalanceShowsTheServerHintAndLetsTheNextSendThrough() {
        PullStreamActivity room = enterRoom("Anchor A");
        android.app.Dialog d = openPanel(room, "跑车");
        send(d, "跑车");
        // The server's refusal text shows in a dialog, and the coins stay at 100.
        assertTrue(LiveRoomJobsTest.after(() -> panel().contains("金币不足"), 10000));
        assertEquals(100, me.money);
        // The next send goes through normally, 100 to 90.
        send(openPanel(room, "玫瑰"), "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 90, 10000));
    }

    /** A viewer on the room's VIP seats (the gift rank) opens a user card; its gift button opens the panel for that viewer. */
    @Test
    public void giftToAViewerFromTheSeatsCardReachesThemAndAGoneViewerIsRefused() {
        // The rank is seeded before entering, so the room's seats include this viewer from the
        // start.
        Store.Account viewer = seatViewer();
        PullStreamActivity room = enterRoom("Anchor A");
        send(openPanel(room, "玫瑰"), "玫瑰");
        // Viewer on screen means the seats are drawn and iv_vip1 holds them.
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 90 && AppRun.screen(room).contains("Viewer"), 10000));
        viewerCard(room).findViewById(R.id.view_send_gift).performClick();
        assertTrue(LiveRoomJobsTest.after(() -> panel().contains("玫瑰") && panel().contains("Viewer"), 10000));
        android.app.Dialog d = shown(R.id.backpack_view_pager);
        send(d, "玫瑰");
        // The second rose takes 10 more, 90 to 80.
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 80, 10000));
        synchronized (server.store) {
            // With the account gone the server refuses the next gift with 用户不存在 and the coins stay
            // at 80.
            server.store.accounts.remove(viewer.uid);
        }
        send(d, "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> ShadowToast.showedToast("用户不存在"), 10000));
        assertEquals(80, me.money);
    }

    /** A viewer who has given the room's anchor more than this test will: the first VIP seat once the room's seats are sent. */
    private Store.Account seatViewer() {
        synchronized (server.store) {
            Store.Account viewer = server.store.create("viewer1", "secret1", "Viewer");
            // 500 is more than any test here gives (at most 20 coins), so this viewer stays first
            // in the rank.
            server.store.giftRanks.computeIfAbsent(20001, k -> new java.util.LinkedHashMap<>()).put(viewer.uid, 500);
            return viewer;
        }
    }

    /** Clicks the first VIP seat and waits for the user card. */
    private android.app.Dialog viewerCard(PullStreamActivity room) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        room.pullStreamFragment.getView().findViewById(R.id.iv_vip1).performClick();
        // The result is not checked; if no card shows, null is returned and the caller fails on
        // it.
        LiveRoomJobsTest.after(() -> shown(R.id.view_send_gift) != null, 10000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the seat's click key is let go
        return shown(R.id.view_send_gift);
    }

    @Test
    public void noServerTellsTheNetworkFailedAndTakesNoCoins() {
        PullStreamActivity room = enterRoom("Anchor A");
        android.app.Dialog d = openPanel(room, "玫瑰");
        // Stopped after the panel loaded, so the gift can be picked but its send cannot reach the
        // server.
        server.stop();
        send(d, "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> RuntimeEnvironment.getApplication().getString(R.string.network_cannot_use).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(100, me.money);
    }

    @Test
    public void backpackGiftIsSentFromTheBackpackTab() {
        synchronized (server.store) {
            // The bag entry under key 1 starts at 3; sending from the backpack lowers it to 2 and
            // leaves the coins at 100.
            me.bag.put(1, 3);
        }
        PullStreamActivity room = enterRoom("Anchor A");
        // Waits for the 背包 tab label before switching to it.
        android.app.Dialog d = openPanel(room, "背包");
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(d.getWindow().getDecorView(), "背包"));
        assertTrue(LiveRoomJobsTest.after(() -> d.findViewById(R.id.backpack_view_pager).isShown(), 5000));
        send(d, "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> me.bag.get(1) == 2, 10000));
        assertEquals(100, me.money);
    }

    @Test
    public void stampFromASeatsCardTakesCoins() {
        seatViewer();
        PullStreamActivity room = enterRoom("Anchor A");
        send(openPanel(room, "玫瑰"), "玫瑰");
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 90 && AppRun.screen(room).contains("Viewer"), 10000));
        viewerCard(room).findViewById(R.id.view_stamp).performClick();
        assertTrue(LiveRoomJobsTest.after(() -> panel().contains("爱心章"), 10000));
        // The stamp dialog is the one holding the stamp send button.
        android.app.Dialog stamps = shown(R.id.bt_show_stamp_bt);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(stamps.getWindow().getDecorView(), "爱心章"));
        stamps.findViewById(R.id.bt_show_stamp_bt).performClick();
        // After the first rose (100 to 90), the stamp takes 20 more, 90 to 70.
        assertTrue(LiveRoomJobsTest.after(() -> me.money == 70, 10000));
    }

    /** The room UI's red-packet strip (RoomUIPushStreamFragment's ll_red_packet_new) with its manager. */
    private RedPacketNewManager packets(PullStreamActivity room, LinearLayout[] strip) {
        // The room UI layout is inflated with no parent only to get the strip; the manager is
        // given that strip directly, and strip[0] hands it back to the caller.
        View ui = LayoutInflater.from(room).inflate(R.layout.room_ui_push_fragment_layout, null);
        strip[0] = ui.findViewById(R.id.ll_red_packet_new);
        return new RedPacketNewManager(room, strip[0]);
    }

    @Test
    public void roomRedPacketCountsDownAndOpensItsPage() throws Exception {
        synchronized (server.store) {
            // Room 7 gets one packet with a 30-second countdown, owned by the anchor account.
            server.store.redPackets.put(7, new JSONArray().put(new JSONObject().put("gameId", 31).put("countDown", 30).put("uid", anchor.uid)));
        }
        // The activity is built but not created, and roomId is set by hand, so only the manager
        // and strip are used.
        PullStreamActivity room = Robolectric.buildActivity(PullStreamActivity.class, new Intent().putExtra("roomid", 7)).get();
        room.roomId = 7;
        LinearLayout[] strip = new LinearLayout[1];
        packets(room, strip).requestRoomPackets();
        assertTrue(AppRun.until(() -> strip[0].getVisibility() == View.VISIBLE, 10000));
        TextView count = strip[0].findViewById(R.id.tv_red_packet_new_count_down);
        // The countdown text ends in s once it is ticking.
        assertTrue(AppRun.until(() -> count.getText().toString().endsWith("s"), 3000));
        strip[0].performClick();
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 3000));
        String page = shadowOf(LiveRoomJobsTest.find(AppRun.dialog().getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        // The detail page is the server's red-packet page with an activity query.
        assertTrue(page, page.startsWith(server.base + "/files/new.red.packet.h5.detail.html?activity="));
    }

    @Test
    public void noRedPacketOrNoServerKeepsTheStripHidden() {
        // Room 8 has no packets in the store, so the first request gets an empty list; the second
        // runs with the server down.
        PullStreamActivity room = Robolectric.buildActivity(PullStreamActivity.class, new Intent().putExtra("roomid", 8)).get();
        room.roomId = 8;
        LinearLayout[] strip = new LinearLayout[1];
        RedPacketNewManager m = packets(room, strip);
        int before = strip[0].getVisibility();
        m.requestRoomPackets();
        AppRun.until(() -> false, 1500);
        server.stop();
        m.requestRoomPackets();
        AppRun.until(() -> false, 1500);
        assertEquals(before, strip[0].getVisibility());
        // The strip started hidden and neither answer made it visible.
        assertTrue(before != View.VISIBLE);
    }

    /** The dialog on screen that holds the view. */
    private static android.app.Dialog shown(int view) {
        // Dialogs are searched in the order shown, so the first showing one that holds the view is
        // returned.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(view) != null) return d;
        }
        return null;
    }

    /** The texts of the dialogs on screen. */
    private static String panel() {
        // Texts of all showing dialogs are joined one per line, so a contains check looks across
        // every dialog at once.
        StringBuilder out = new StringBuilder();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Buttons and edit fields are TextViews too, so their labels are collected; the walk goes
        // depth first through every ViewGroup.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
