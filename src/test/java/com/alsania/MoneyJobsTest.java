/*
 * Drives the app's money and store screens under Robolectric against a StandInServer started for
 * each test, with one account logged in through the loading screen. Each test sets the user's coin
 * balance in the server's store and clicks through activities and dialogs. It then waits with run,
 * which advances the main looper, until a text, toast or dialog appears, and checks the balance
 * and the server's holdings. store and products open the screens, positive confirms dialogs once
 * settle has let the tap debounce pass, and button and text find a list row's button by its label.
 */
package com.alsania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.AuctionActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.ExposureActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.LoginNotifyPropDetialActivity;
import com.alsania.ui.MyProductActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.activity.AskForVoteActivity;
import com.alsania.ui.activity.VoteActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Debouncer;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.wheel.WheelView;
import com.jumei.ui.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

/** Money and store after the app's auto-login: recharge channels (unpaid), diamond exchange, the store (cars, cards, pretty numbers, VIP), gifts, the gift auction, exposure and votes, chat props. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * The user who logs in and pays (me), and a second account that receives gifts and votes or
     * competes for numbers and bids (peer); both are created fresh in setUp.
     */
    private StandInServer server;
    private Store.Account me, peer;

    @Before
    public void setUp() throws Exception {
        // Called before the server starts and the app loads, so every test begins from the same
        // click state.
        AppRun.releaseClickKeys();
        server = StandInServer.start();
        // Both the API URL and its override point at this test's server, so every request the app
        // makes reaches it.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // Accounts are created under the store's lock, as is every other change to server state in
        // these tests.
        synchronized (server.store) {
            me = server.store.create("moneyuser", "secret1", "Payer");
            peer = server.store.create("peeruser", "secret1", "Peer");
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // Saved credentials with login type 0 let LoadingActivity log in as moneyuser without any
        // input.
        LoginPrefs.getInstance().saveAccountCredentials(0, "moneyuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // Setup finishes only when the loading screen has started its next activity, which the
        // tests take as the end of login; the wait allows up to 15 s.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 15000);
    }

    @After
    public void tearDown() {
        // Stopping the server here keeps one test's port and state from reaching the next.
        server.stop();
    }

    /** Runs the main looper with its clock moving (delayed refreshes, debounces) until done holds. */
    private static boolean run(BooleanSupplier done) {
        // Gives up after 10 s of wall-clock time and returns false, so a failing wait ends the
        // test through its assertTrue rather than hanging.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Each pass moves the looper's clock 50 ms, which fires posted delays and debounces
            // that plain idling would leave pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            try {
                // The short sleep leaves time for the server and network threads to answer before
                // the next check. An interrupt ends the wait with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Matches any substring of the screen text, so "50" is also found inside a larger number.
     */
    private static boolean shows(Activity a, String text) {
        return run(() -> AppRun.screen(a).contains(text));
    }

    /**
     * Compares the string resource with the newest toast only. An older toast with the same text
     * also matches, which is why the card test resets toasts between purchases.
     */
    private static boolean toast(int res) {
        String want = RuntimeEnvironment.getApplication().getString(res);
        return run(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the activity through its whole lifecycle up to resumed and returns it. The intent's
     * class is replaced with type.
     */
    private static <T extends Activity> T open(Class<T> type, Intent i) {
        return Robolectric.buildActivity(type, i.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * A negative argument only reads the balance. A value of zero or more first sets it, so
     * money(50) sets the balance and money(-1) reads it.
     */
    private long money(long set) {
        synchronized (server.store) {
            if (set >= 0) me.money = set;
            return me.money;
        }
    }

    /** The store as the profile's prop button opens it. */
    private static Activity store() {
        // The label waited for appears only once the store's list has loaded, so callers get a
        // filled store.
        Activity a = open(FragmentContainerActivity.class, new Intent().putExtra("className", StoreShowFragment.class.getName()));
        assertTrue(shows(a, "单车"));
        return a;
    }

    /**
     * The activity is passed as the assertion message, so a wrong screen names itself in the
     * failure.
     */
    private static Activity next(Class<?> type) {
        Activity a = AppRun.next(5000);
        assertTrue(String.valueOf(a), type.isInstance(a));
        return a;
    }

    /** The store's recharge button opens the coin products (channels). */
    private static Activity products() {
        Activity s = store();
        // The products screen counts as loaded once the 支付宝 channel text shows.
        s.findViewById(R.id.tv_recharge).performClick();
        Activity p = next(ProductsActivity.class);
        assertTrue(shows(p, "支付宝"));
        return p;
    }

    /** Lets the app's 200 ms tap debounce (Debouncer) pass, as a user's next tap would. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Confirms the next dialog. A platform AlertDialog is confirmed with its positive button, and
     * the app's own dialog layout with tv_artel_positive.
     */
    private static void positive() {
        assertTrue(run(() -> AppRun.dialog() != null));
        settle();
        // settle runs first because a tap arriving within 200 ms of the previous one would fall
        // inside the debounce.
        if (AppRun.dialog() instanceof AlertDialog) ((AlertDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else AppRun.dialog().findViewById(R.id.tv_artel_positive).performClick();
    }

    /** A short balance (-300) asks to recharge, and its button opens the coin products. */
    private static void rechargeOffered() {
        // Waiting for tv_artel_positive tells the app's recharge dialog apart from the AlertDialog
        // that may still be closing.
        assertTrue(run(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.tv_artel_positive) != null));
        positive();
        next(ProductsActivity.class);
    }

    @Test
    public void alipayRechargeStaysUnpaid() {
        // The balance is set before products opens, so the screen shows it.
        money(50);
        Activity p = products();
        assertTrue(shows(p, "50"));
        // Product rows carry integer tags, and the row tagged 116 is the one that leads to the
        // Alipay channels.
        p.findViewById(R.id.lv_system_product).findViewWithTag(116).performClick();
        Activity ali = next(AliRechargeActivity.class);
        ListView list = ali.findViewById(R.id.lv_recharge_channel);
        // The channel list is filled once the server answers, so the test waits for all three rows
        // before clicking the first.
        assertTrue(run(() -> list.getChildCount() == 3));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The payment fails, so the balance stays at 50.
        assertTrue(toast(R.string.pay_failed));
        assertEquals(50, money(-1));
    }

    @Test
    public void yeePayOpensItsPayPageAndWeChatNeedsItsApp() {
        money(50);
        Activity p = products();
        // The row tagged 121 leads to the YeePay channels. The row tagged 131 is used below, and
        // that one needs WeChat installed.
        p.findViewById(R.id.lv_system_product).findViewWithTag(121).performClick();
        Activity yb = next(YBDepositPayActivity.class);
        ListView list = yb.findViewById(R.id.lv_recharge_channel);
        assertTrue(run(() -> list.getChildCount() == 3));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity page = next(HtmlDisplayActivity.class);
        // The page opened is the server's YeePay page. Opening it charges nothing, so the balance
        // stays at 50.
        assertTrue(page.getIntent().getStringExtra("url").startsWith(server.base + "/pay/yeepay"));
        assertEquals(50, money(-1));
        // Back on the first products screen, which is still alive, the WeChat row only toasts
        // because no WeChat app is present.
        p.findViewById(R.id.lv_system_product).findViewWithTag(131).performClick();
        assertTrue(toast(R.string.no_install_wx_tip));
    }

    @Test
    public void diamondsConvertToCoinsWithinTheRules() throws Exception {
        // The peer is given coins so it can pay for the gift with id 2. The gift it sends is what
        // gives me diamonds to convert.
        synchronized (server.store) {
            peer.money = 1000;
        }
        AppRun.post(server, peer, "serv_givegifts.php", "{\"fuid\":" + me.uid + ",\"gids\":\"2\",\"type\":0}");
        Activity p = products();
        p.findViewById(R.id.tv_nav_right_more).performClick();
        Activity c = next(ConvertActivity.class);
        EditText field = c.findViewById(R.id.tv_show_jewel1);
        // Three bad inputs are tried in turn, each answered with its own toast: an empty field,
        // 5000 (more diamonds than are held) and 15 (an amount the rules refuse).
        c.findViewById(R.id.bt_action).performClick();
        assertTrue(toast(R.string.diamond_empty_note));
        field.setText("5000");
        c.findViewById(R.id.bt_action).performClick();
        assertTrue(toast(R.string.diamond_not_enough));
        field.setText("15");
        c.findViewById(R.id.bt_action).performClick();
        assertTrue(toast(R.string.diamond_illegal));
        // 100 diamonds pass the checks and need the confirm dialog. They become 10 coins, the
        // balance goes from 0 to 10, and the shown diamond count then ends in ":900".
        field.setText("100");
        c.findViewById(R.id.bt_action).performClick();
        positive();
        assertTrue(shows(c, ":900"));
        assertEquals(10, money(-1));
    }

    @Test
    public void productsWithoutServerListNothing() {
        // The server is stopped before the screen opens, so every request it makes fails.
        server.stop();
        Activity p = open(ProductsActivity.class, new Intent());
        // A condition that never holds makes run use its full 10 s, giving the failed load time to
        // finish before the check.
        run(() -> false);
        assertTrue(!p.isFinishing() && !AppRun.screen(p).contains("支付宝"));
    }

    @Test
    public void giftToUnknownUserIsRefused() {
        money(100);
        // Uid 99999 belongs to no account, so the server refuses the gift with its own message.
        Activity g = open(GiftActivity.class, new Intent().putExtra("fuid", 99999).putExtra("gift", 1));
        assertTrue(shows(g, "玫瑰"));
        g.findViewById(R.id.rl_gift_item_layout1).performClick();
        AppRun.dialog().findViewById(R.id.bt_buy).performClick();
        assertTrue(run(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!g.isFinishing());
        // The refused gift leaves the balance at 100, and the gift screen stays open.
        assertEquals(100, money(-1));
    }

    @Test
    public void boughtCarIsPaidAndListedAsMine() {
        // The first tv_buy found is the car's. It costs 500, so the balance goes from 600 to 100.
        money(600);
        Activity s = store();
        s.findViewById(R.id.tv_buy).performClick();
        positive();
        assertTrue(toast(R.string.buy_success));
        assertEquals(100, money(-1));
    }

    @Test
    public void vipIsBoughtThenRenewed() {
        // VIP costs 3000 both to open and to renew: 6500 falls to 3500 and then to 500. The second
        // purchase shows the renew toast because VIP is already held.
        money(6500);
        Activity s = store();
        assertTrue(shows(s, s.getString(R.string.open) + "VIP"));
        s.findViewById(R.id.tv_open).performClick();
        positive();
        assertTrue(toast(R.string.buy_success));
        assertEquals(3500, money(-1));
        settle();
        s.findViewById(R.id.tv_open).performClick();
        positive();
        assertTrue(toast(R.string.renew_success));
        assertEquals(500, money(-1));
    }

    /** A refused VIP list is told, and the store stays open with its other pages. */
    @Test
    public void aRefusedVipListIsToldAndTheStoreStays() {
        // Every request for the VIP list now fails with code -1. The app shows the server's
        // message as a toast, and the store's other pages still load.
        server.on("v2/mall/vip/list", c -> {
            throw new StandInServer.Fail(-1, "VIP list closed");
        });
        Activity s = store();
        assertTrue(run(() -> "VIP list closed".equals(ShadowToast.getTextOfLatestToast())));
        settle();
        assertTrue(shows(s, "单车"));
    }

    /** Two cards bought in the store are listed in 我的物品, each with its 使用 button; one used is gone from the list and the store. */
    @Test
    public void boughtCardsAreListedUsableAndUsed() {
        money(500);
        Activity s = store();
        // Climbs from the card's label to its RecyclerView so the test can scroll to each card's
        // row.
        View list = text(s.getWindow().getDecorView(), "改名卡");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        String[] cards = {"改名卡", "座驾体验卡"};
        for (int i = 0; i < cards.length; i++) {
            ((RecyclerView) list).scrollToPosition(i);
            assertTrue(shows(s, cards[i]));
            // Clearing the toasts keeps the first purchase's buy_success from satisfying the
            // second purchase's wait.
            ShadowToast.reset();
            button(s, cards[i], R.id.tv_buy).performClick();
            positive();
            assertTrue(toast(R.string.buy_success));
            settle();
        }
        // The two cards use up the 500 coins between them.
        assertEquals(0, money(-1));
        s.findViewById(R.id.tv_nav_right_more).performClick();
        Activity mine = next(MyProductActivity.class);
        assertTrue(shows(mine, "座驾体验卡"));
        assertTrue(button(mine, "改名卡", R.id.tv_item_product_use).isShown());
        View use = button(mine, "座驾体验卡", R.id.tv_item_product_use);
        assertTrue(use.isShown());
        settle();
        use.performClick();
        assertTrue(run(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(run(() -> !AppRun.screen(mine).contains("座驾体验卡") && AppRun.screen(mine).contains("改名卡")));
        synchronized (server.store) {
            // After the second card is used, only 801 is left with a count of 1, so 801 is the
            // remaining 改名卡.
            assertEquals("{801=1}", server.store.holdings.get(me.uid).coupons.toString());
        }
        // The last card used leaves the list empty.
        View last = button(mine, "改名卡", R.id.tv_item_product_use);
        settle();
        last.performClick();
        assertTrue(run(() -> !AppRun.screen(mine).contains("改名卡")));
    }

    /** The view id in the list row that shows text (the row's button). */
    private static View button(Activity a, String text, int id) {
        // Finds the label, then climbs through its parents until one contains the id, so the
        // button returned is the one in the same row.
        View row = text(a.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    /**
     * Reads the buy button's text in the row, which shows whether a number is still for sale or
     * already sold.
     */
    private static String label(Activity a, String text) {
        return ((TextView) button(a, text, R.id.tv_buy)).getText().toString();
    }

    /** A number nobody holds is for sale; bought, it is the buyer's and sold; one another account took meanwhile is refused, then listed sold. */
    @Test
    public void prettyNumberIsSoldOnce() throws Exception {
        money(20000);
        synchronized (server.store) {
            peer.money = 10000;
        }
        Activity s = store();
        assertTrue(shows(s, "66666"));
        String buy = s.getString(R.string.sms_pay_ok), sold = s.getString(R.string.salsed_tex);
        // Both numbers show as for sale when the store opens.
        assertEquals(buy, label(s, "88888"));
        assertEquals(buy, label(s, "66666"));
        // The peer buys 902 through the server after the store screen has loaded, so my screen
        // still offers it (66666) as for sale.
        AppRun.post(server, peer, "v2/mall/prettyno/buy", "{\"adminPropId\":902}");
        button(s, "88888", R.id.tv_buy).performClick();
        positive();
        assertTrue(toast(R.string.buy_success));
        // Buying 88888 (901) costs 8888 and relabels its row as sold at once.
        assertEquals(sold, label(s, "88888"));
        assertEquals(20000 - 8888, money(-1));
        settle();
        // The stale offer on 66666 is refused with the server's sold message, and no coins are
        // taken.
        button(s, "66666", R.id.tv_buy).performClick();
        positive();
        assertTrue(run(() -> "该靓号已售出，请选择其他靓号".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(20000 - 8888, money(-1));
        synchronized (server.store) {
            // Each account holds exactly the one number it bought.
            assertEquals("[901]", server.store.holdings.get(me.uid).prettyNos.toString());
            assertEquals("[902]", server.store.holdings.get(peer.uid).prettyNos.toString());
        }
        Activity again = store();
        assertTrue(shows(again, "66666"));
        // A freshly opened store learns from the server that 66666 is sold. Tapping a sold number
        // only toasts bug_pretty_no_tex.
        assertTrue(run(() -> sold.equals(label(again, "66666"))));
        assertEquals(sold, label(again, "88888"));
        settle();
        button(again, "66666", R.id.tv_buy).performClick();
        assertTrue(toast(R.string.bug_pretty_no_tex));
    }

    private static View text(View v, String text) {
        // Depth-first search for the first view whose text equals the given text exactly. It
        // returns null when no view matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = text(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void shortBalanceInStoreOffersRecharge() {
        money(100);
        // The car costs 500 and only 100 is held, so confirming the purchase brings the recharge
        // dialog instead, and nothing is charged.
        store().findViewById(R.id.tv_buy).performClick();
        positive();
        rechargeOffered();
        assertEquals(100, money(-1));
    }

    @Test
    public void giftIsPaidAndGiven() {
        // The gift in the first slot costs 10: the balance falls from 100 to 90, and the gift
        // screen closes once the gift is given.
        money(100);
        Activity g = open(GiftActivity.class, new Intent().putExtra("fuid", peer.uid).putExtra("gift", 1));
        assertTrue(shows(g, "玫瑰"));
        g.findViewById(R.id.rl_gift_item_layout1).performClick();
        AppRun.dialog().findViewById(R.id.bt_buy).performClick();
        assertTrue(run(g::isFinishing));
        assertEquals(90, money(-1));
        // The peer's gift notification counter is set to 1 by the gift.
        assertEquals(Integer.valueOf(1), peer.notif.get("gift"));
    }

    @Test
    public void giftWithShortBalanceOffersRecharge() {
        // The balance is not set, so the first gift cannot be paid and the recharge dialog
        // follows.
        Activity g = open(GiftActivity.class, new Intent().putExtra("fuid", peer.uid).putExtra("gift", 1));
        assertTrue(shows(g, "玫瑰"));
        g.findViewById(R.id.rl_gift_item_layout1).performClick();
        AppRun.dialog().findViewById(R.id.bt_buy).performClick();
        rechargeOffered();
    }

    /** Each bid adds the step picked to the price shown; the leader's coins are held for his bid (a raise costs the difference) and given back when another tops it; a bid on a price another has raised is refused and the new price shown. */
    @Test
    public void auctionBidsAddTheStepAndAStalePriceIsRefused() throws Exception {
        money(1000);
        Activity g = open(GiftActivity.class, new Intent().putExtra("fuid", peer.uid).putExtra("gift", 1));
        assertTrue(shows(g, "拍卖"));
        g.findViewById(R.id.rl_gift_item_layout3).performClick();
        Activity a = next(AuctionActivity.class);
        assertTrue(shows(a, "100乐币"));
        // The first bid uses the wheel's first step, 10, so 100 becomes 110. Item 1 of the wheel
        // is a step of 20, so the next bid makes 130.
        a.findViewById(R.id.btn_buy).performClick();
        assertTrue(run(() -> "出价成功，当前价格 110 乐币".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows(a, "110乐币"));
        ((WheelView) a.findViewById(R.id.wv_price)).setCurrentItem(1);
        a.findViewById(R.id.btn_buy).performClick();
        assertTrue(shows(a, "130乐币"));
        assertEquals(1000 - 130, money(-1));
        synchronized (server.store) {
            peer.money = 500;
        }
        // The peer bids at the 130 price with a step of 50, taking the lead at 180. My bid still
        // carries 130, so it is refused and the screen moves to 180.
        AppRun.post(server, peer, "serv_auctiongift.php", "{\"gid\":9999,\"money\":130,\"addrate\":50}");
        a.findViewById(R.id.btn_buy).performClick();
        assertTrue(run(() -> "价格已变为 180 乐币，请按新价格出价".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows(a, "180乐币"));
        // Losing the lead returns my held 130, so the balance is back to 1000, while the peer's
        // 180 is held: 500 - 180 = 320.
        assertEquals(1000, money(-1));
        synchronized (server.store) {
            assertEquals(500 - 180, peer.money);
            // The auction record for gift 9999 holds the price at index 0 and the leader's uid at
            // index 1.
            assertEquals(180, server.store.auctions.get(9999)[0]);
            assertEquals(peer.uid, server.store.auctions.get(9999)[1]);
        }
    }

    /** Private chat's 道具 button lists the props the user holds, with their counts; using the 喇叭 says it was used. */
    @Test
    public void chatPropsButtonListsHeldProps() throws Exception {
        money(250);
        // Two prop purchases of 200 and 50 spend the 250 coins. The holdings below show 501 held
        // twice and 502 once.
        AppRun.post(server, me, "serv_buyprop.php", "{\"admin_pid\":501,\"used\":200}");
        AppRun.post(server, me, "serv_buyprop.php", "{\"admin_pid\":502,\"used\":50}");
        Activity card = open(CardActivity.class, new Intent().putExtra("id", peer.uid));
        assertTrue(shows(card, "Peer"));
        card.findViewById(R.id.rl_card_private_letter).performClick();
        Activity chat = next(ChatActivity.class);
        assertTrue(run(() -> chat.findViewById(R.id.iv_chat_prop) != null));
        chat.findViewById(R.id.iv_chat_prop).performClick();
        // The dialog lists each prop as its count then its name: 喇叭 held once and 定位卡 held twice,
        // so 喇叭 is 502 and 定位卡 is 501.
        assertTrue(AppRun.screen(chat), run(() -> AppRun.screen(chat).contains("[dialog]\n1\n喇叭\n2\n定位卡\n")));
        synchronized (server.store) {
            assertEquals("{501=2, 502=1}", server.store.holdings.get(me.uid).props.toString());
        }
        ((ViewGroup) AppRun.dialog().findViewById(R.id.gv_prop_list)).getChildAt(0).performClick();
        assertTrue(run(() -> "已使用喇叭".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (server.store) {
            // 501 keeps its two, so using a prop takes one from that prop alone.
            assertEquals("{501=2, 502=0}", server.store.holdings.get(me.uid).props.toString());
        }
    }

    /** A prop's detail page lists the users of its page, as many as a page holds (here the one the user follows). */
    @Test
    public void propDetailListsAPageOfUsers() throws Exception {
        money(100);
        AppRun.post(server, me, "serv_buyprop.php", "{\"admin_pid\":501,\"used\":100}");
        synchronized (server.store) {
            server.store.followsOf(me.uid).add(peer.uid);
        }
        // Passing null returns the endpoint currently registered, which the new handler below
        // calls first and then adds the persons array to its answer.
        StandInServer.Endpoint detail = server.on("serv_getprop_detail.php", null);
        server.on("serv_getprop_detail.php", c -> { // the users followed, paged by start_index and record_num
            org.json.JSONObject data = (org.json.JSONObject) detail.serve(c);
            org.json.JSONArray persons = new org.json.JSONArray();
            // Counts every followed uid with i. A user is added only from index start_index on and
            // only while fewer than record_num have been added, so one page is returned.
            int start = c.p.optInt("start_index"), i = 0;
            for (int uid : server.store.followsOf(c.user().uid)) {
                Store.Account a = server.store.accounts.get(uid);
                if (i++ >= start && persons.length() < c.p.optInt("record_num")) {
                    persons.put(new org.json.JSONObject().put("fuid", a.uid).put("nickname", a.nickname).put("valid", 1).put("unit", "张").put("avatar", a.avatar));
                }
            }
            return data.put("persons", persons);
        });
        // The page title shows the prop's name, and the followed peer appears in the list as Peer.
        Activity d = open(LoginNotifyPropDetialActivity.class, new Intent().putExtra("admin_pid", 501));
        assertTrue(shows(d, "定位卡"));
        assertTrue(AppRun.screen(d), shows(d, "Peer"));
    }

    @Test
    public void exposureIsPaidAndShortBalanceOffersRecharge() {
        money(150);
        Activity e = open(ExposureActivity.class, new Intent());
        assertTrue(shows(e, "曝光1小时"));
        ListView list = e.findViewById(R.id.lv_exposure);
        // The second option costs 100 (150 down to 50) and puts exposedUntil, a time in seconds,
        // more than 3500 s after now.
        list.performItemClick(list.getChildAt(1), 1, 0);
        positive();
        assertTrue(toast(R.string.exposure_success));
        assertEquals(50, money(-1));
        synchronized (server.store) {
            assertTrue(me.exposedUntil - System.currentTimeMillis() / 1000 > 3500);
        }
        // The same option again needs 100 while 50 is held, so the recharge dialog is offered.
        list.performItemClick(list.getChildAt(1), 1, 0);
        positive();
        rechargeOffered();
    }

    /** A vote from the contestant's page is charged, recorded, and lists its voter there. */
    @Test
    public void paidVoteIsChargedAndListsTheVoter() {
        money(15);
        Intent page = new Intent().putExtra("fuid", peer.uid).putExtra("aid", 1).putExtra("aname", "Event").putExtra("nickname", peer.nickname);
        // The contestant's page opens the vote screen for event 1 and the peer.
        open(AskForVoteActivity.class, page).findViewById(R.id.btn_ask_vote).performClick();
        Activity v = next(VoteActivity.class);
        assertTrue(shows(v, "1票"));
        v.findViewById(R.id.btn_vote_item).performClick();
        // One vote costs 10, so the balance reaches 5 once the server has charged it.
        assertTrue(run(() -> money(-1) == 5));
        synchronized (server.store) {
            // Votes are keyed by "event:contestant", then by voter uid, and the count here is one.
            // A reopened contestant page then lists my nickname.
            assertEquals(Integer.valueOf(1), server.store.votes.get("1:" + peer.uid).get(me.uid));
        }
        assertTrue(shows(open(AskForVoteActivity.class, page), "Payer"));
    }
}
