/*
 * Robolectric tests that drive the app's home screen end to end against a StandInServer started
 * for each test. setUp points ServerConfig's API and web hosts at that server, and tearDown stops
 * it. Most tests seed server.store while holding its lock, then log a new account in through
 * LoadingActivity with home(). They then click views and poll the rendered screen text with
 * AppRun.until or LiveRoomJobsTest.after until the expected names appear. The helpers walk view
 * trees to find text, titled headers, shown pager pages and ranked names, so each assertion rests
 * on what is drawn, not on fragment fields.
 */
package com.alsania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.fragment.ActivitytFragment;
import com.alsania.fragment.ArmyFragment;
import com.alsania.fragment.HomeDiscoveryFragment;
import com.alsania.fragment.MessageFragment;
import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.FindActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.RoomListActivity;
import com.alsania.ui.AreaCache;
import com.alsania.ui.SiftActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.RankingListFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.hall.HallHeader;
import com.alsania.view.scrollviewpager.ScrollViewPager;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.jumei.ui.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen after the app's auto-login: its tabs, the live hall, discovery, search, PK boards, rankings and events. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Some tests stop this server and assign a new one, so the field always holds the instance
     * that tearDown must stop.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Releases the app-wide click keys left held by an earlier test, so this test's first
        // clicks are not dropped as repeats.
        AppRun.releaseClickKeys();
        server = StandInServer.start();
        // The same base goes into both the URL and its override, so requests go to this server's
        // /inf path whichever of the two the app reads.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        // Pages built from the web host, such as level pages and banner pages, also resolve
        // against this server.
        ServerConfig.webHost = server.base;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs a new account in through the launcher and returns the home screen it opens. */
    private Activity home(String account, int homeType) throws Exception {
        // The password matches the saved credentials below, so the auto-login succeeds. home_type
        // picks the home screen: 0 leads to HomeActivity and 2 to HomeVestActivity, as the tests
        // check. The nickname is the account plus "N", e.g. "vestuserN".
        synchronized (server.store) {
            server.store.create(account, "secret1", account + "N").profile.put("home_type", homeType);
        }
        // Both prefs are settled before launch, so the loading flow reads them already set.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // Credentials and login type 0 are saved, so LoadingActivity signs in by itself with the
        // account just created.
        LoginPrefs.getInstance().saveAccountCredentials(0, account, "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        // The intent is built like a launcher start, ACTION_MAIN with CATEGORY_LAUNCHER, aimed at
        // LoadingActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // The activity LoadingActivity starts after login, waited for up to 15 s, is the home
        // screen returned.
        return AppRun.next(15000);
    }

    /**
     * A substring check on the whole screen text, so a name inside a longer line also counts.
     */
    private static boolean shows(Activity a, String text) {
        return AppRun.screen(a).contains(text);
    }

    /**
     * Returns the first visible fragment. It returns null while none is visible, and the callers'
     * instanceof checks then fail.
     */
    private static Object shownTab(Activity home) {
        for (androidx.fragment.app.Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void homeTabsSwitchBetweenHallDiscoveryRanksTeamsMessagesAndMe() throws Exception {
        Activity h = home("hometabs", 0);
        assertTrue(h instanceof HomeActivity);
        // The hall must have loaded its seeded rooms before the tabs are switched.
        assertTrue(AppRun.until(() -> shows(h, "Anchor A"), 10000));
        h.findViewById(R.id.tv_home_tab_discovery).performClick();
        assertTrue(shownTab(h) instanceof HomeDiscoveryFragment);
        h.findViewById(R.id.tv_home_tab_rank).performClick();
        assertTrue(shownTab(h) instanceof RankingListFragment);
        h.findViewById(R.id.tv_home_tab_army).performClick();
        assertTrue(shownTab(h) instanceof ArmyFragment);
        h.findViewById(R.id.tv_home_tab_message).performClick();
        assertTrue(shownTab(h) instanceof MessageFragment);
        h.findViewById(R.id.tv_home_tab_me).performClick();
        assertTrue(shownTab(h) instanceof CardOwnFragment);
        // The card's page loads on the app's threads: it lands before the server stops, not in the next test.
        int uid;
        synchronized (server.store) {
            // The uid is read under the store's lock and copied into a local, so the lambda below
            // can capture it.
            uid = server.store.find("hometabs").uid;
        }
        // The card prints two spaces after "ID:", so the expected text keeps both.
        assertTrue(AppRun.until(() -> shows(h, "ID:  " + uid), 10000));
    }

    @Test
    public void homeTypeTwoOpensTheVestHomeWithTheOwnCard() throws Exception {
        Activity h = home("vestuser", 2);
        // With home_type 2 the login lands on the vest home. Its own card shows the account's
        // nickname.
        assertTrue(h instanceof HomeVestActivity);
        assertTrue(AppRun.until(() -> shows(h, "vestuserN"), 10000));
    }

    @Test
    public void vestCardWealthRowOpensTheLevelPageWithGradeShortScoreAndSelf() throws Exception {
        Activity h = home("vestwealth", 2);
        // The stand-in's wealth_info for a new account: grade 0 (kept one lower, as the level pages take it), short_score 100.
        assertTrue(AppRun.until(() -> shows(h, "还差100乐钻"), 10000));
        // The wealth row opens the level page in an HtmlDisplayActivity, with the page address in
        // the "url" extra.
        h.findViewById(R.id.ll_wealth).performClick();
        Activity page = AppRun.next(3000);
        assertTrue(page instanceof HtmlDisplayActivity);
        // grade, count and self carry the grade, the short score and a flag for the viewer's own
        // card.
        assertEquals("https://www.liveshow.example/sresource/html/level/moneyLevel.html?grade=-1&count=100&self=1",
                page.getIntent().getStringExtra("url"));
    }
    /** Clicks the first view showing text that is, or lies inside, a view listening for clicks; false if none. */
    private static boolean click(View v, String text) {
        // An invisible subtree is skipped whole, so a hidden copy of the same text is never
        // clicked.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // Climbs from the matching text to the first ancestor with a click listener. A row
            // whose label has no listener of its own is clicked through the row.
            for (View c = v; ; c = (View) c.getParent()) {
                if (c.hasOnClickListeners()) return c.performClick();
                // Reaching the root without a listener makes only this match fail. The caller's
                // loop then goes on to later siblings.
                if (!(c.getParent() instanceof View)) return false;
            }
        }
        // Depth-first in child order, so the first match in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Finds the room-list title view whose text equals title, depth-first, or null. The cast
     * assumes that id always marks a TextView.
     */
    private static View titled(View v, String title) {
        if (v.getId() == R.id.tv_room_list_title && title.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = titled(((ViewGroup) v).getChildAt(i), title);
            if (t != null) return t;
        }
        return null;
    }

    private static Activity open(Activity from, String link) {
        // A fresh HomeActivity is given the deep link in "custom_url". It starts the linked
        // screen, and next() returns that screen.
        Robolectric.buildActivity(HomeActivity.class, new Intent(from, HomeActivity.class).putExtra("custom_url", link)).setup();
        return AppRun.next(3000);
    }

    @Test
    public void hallRoomOpensThroughRoomLauncherAndThemeMoreListsTheCategory() throws Exception {
        Activity h = home("hallrooms", 0);
        // Waits until the hall shows the Newcomer room, so both the Newcomer and Anchor A rooms
        // are on screen.
        assertTrue(AppRun.until(() -> shows(h, "Newcomer"), 10000));
        assertTrue(click(h.getWindow().getDecorView(), "Anchor A"));
        // A condition that never holds, used only to let the app run for 1.5 s; the result is
        // ignored.
        AppRun.until(() -> false, 1500);
        // The click either started a room screen or ended in a toast, so both are captured before
        // the check below.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        // The room endpoint belongs to the room screens: either the room opened or the server was asked for this room.
        assertTrue(room != null ? room.getIntExtra("roomid", 0) == 20001 : toast.contains("yrooms/20001/initialRooms"));
        ((View) titled(h.getWindow().getDecorView(), "新人").getParent()).findViewById(R.id.rl_room_list_more).performClick();
        Activity list = AppRun.next(3000);
        assertTrue(list instanceof RoomListActivity);
        // Newcomer present and Anchor A absent shows that the list is limited to the one category.
        assertTrue(AppRun.until(() -> shows(list, "Newcomer") && !shows(list, "Anchor A"), 10000));
    }

    @Test
    public void hallWithoutServerOffersRetryThatLoadsTheTagsOnceItAnswers() throws Exception {
        // Logs in while the server runs, then stops it, so the fresh HomeActivity's hall requests
        // fail.
        home("hallretry", 0);
        server.stop();
        Activity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = h.findViewById(R.id.tv_retry);
        assertTrue(AppRun.until(() -> retry.getVisibility() == View.VISIBLE, 10000));
        // With no server the tags never load, so the category title is absent while the retry view
        // shows.
        assertFalse(shows(h, "新人"));
        server = StandInServer.start();
        retry.performClick();
        // The retry's Debouncer key is shared app-wide and released by a delayed post: let it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // After retry the tags and their rooms load from the new server.
        assertTrue(AppRun.until(() -> shows(h, "新人") && shows(h, "Anchor A"), 10000));
    }

    @Test
    public void discoveryShowsTopicsAndLiveAnchors() throws Exception {
        Activity h = home("discover", 0);
        h.findViewById(R.id.tv_home_tab_discovery).performClick();
        // The topic header and a live anchor both have to appear, since they arrive as separate
        // parts of the discovery page.
        assertTrue(AppRun.until(() -> shows(h, "热门话题") && shows(h, "Anchor B"), 10000));
    }

    @Test
    public void discoveryTopicsOpenThePkBoardAndNearbyUsers() throws Exception {
        Activity h = home("topics", 0);
        h.findViewById(R.id.tv_home_tab_discovery).performClick();
        // Both topic entries must be drawn before they can be found by text and clicked.
        assertTrue(AppRun.until(() -> shows(h, "PK榜") && shows(h, "附近的人"), 10000));
        assertTrue(click(h.getWindow().getDecorView(), "PK榜"));
        assertTrue(AppRun.next(3000) instanceof PKActivity);
        assertTrue(click(h.getWindow().getDecorView(), "附近的人"));
        Activity nearby = AppRun.next(3000);
        assertTrue(nearby instanceof FindActivity);
        // The nearby page is hosted by FindActivity, which is told which fragment to show through
        // the "className" extra.
        assertEquals(com.alsania.ui.fragments.NearByFragment.class.getName(), nearby.getIntent().getStringExtra("className"));
    }

    @Test
    public void userSearchFindsByNicknameAndRefusesAnEmptyKeyword() throws Exception {
        synchronized (server.store) {
            // The searchable account is created before login, so it is already in the store when
            // the search runs.
            server.store.create("findme", "secret1", "Findable Fox");
        }
        Activity find = open(home("searcher", 0), "showself://usersearch");
        assertTrue(find instanceof FindActivity);
        find.findViewById(R.id.btn_serch_serch).performClick();
        // An empty keyword is refused with the content_cannot_benull toast.
        assertEquals(find.getString(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
        ((EditText) find.findViewById(R.id.et_search_keyword)).setText("Fox");
        find.findViewById(R.id.btn_serch_serch).performClick();
        assertTrue(AppRun.until(() -> shows(find, "Findable Fox"), 10000));
        // "Fox" matches only that nickname, so the searcher's own name stays out of the results.
        assertFalse(shows(find, "searcherN"));
    }

    /** Turning the search screen makes it again with its one search page, not a second page over the restored one. */
    @Test
    public void userSearchTurnedKeepsOneSearchPage() throws Exception {
        Activity find = open(home("turner", 0), "showself://usersearch");
        assertTrue(find instanceof FindActivity);
        // A second FindActivity is built from the same intent, and recreate() takes it through the
        // save-and-restore path.
        ActivityController<FindActivity> turned = Robolectric.buildActivity(FindActivity.class, find.getIntent()).setup();
        turned.recreate();
        // find_content must have exactly one child after restoring, not the restored page plus a
        // new one.
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.find_content)).getChildCount());
    }

    @Test
    public void nearbyListsUsersByDistanceFromTheLastKnownLocation() throws Exception {
        synchronized (server.store) {
            // Both accounts sit at the viewer's latitude. At 40° one degree of longitude is about
            // 111.2 km × cos 40° ≈ 85.2 km. So 0.01° ≈ 0.85 km, shown as 0.9km, and 0.5° ≈ 42.6
            // km.
            server.store.create("far", "secret1", "Far").profile.put("latitude", 40.0).put("longitude", 116.5);
            server.store.create("near", "secret1", "Near").profile.put("latitude", 40.0).put("longitude", 116.01);
        }
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.0);
        here.setLongitude(116.0);
        // The last known network location is set before the nearby page opens, so the page takes
        // (40.0, 116.0) as the viewer's position.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Activity nearby = open(home("nearbyme", 0), "showself://nearby");
        assertTrue(AppRun.until(() -> shows(nearby, "0.9km") && shows(nearby, "42.6km"), 10000));
        String screen = AppRun.screen(nearby);
        // The nearer user must be listed above the farther one.
        assertTrue(screen.indexOf("0.9km") < screen.indexOf("42.6km"));
    }

    /** Taps the PK screen's title of a board beside the selected one; the gallery scrolls it to the middle and selects it. */
    private static void tapBoard(Activity pk, String title) {
        Gallery titles = pk.findViewById(R.id.gl_title);
        View tapped = null;
        for (int i = 0; i < titles.getChildCount(); i++) {
            View t = titles.getChildAt(i);
            // The selected title is skipped. If several others match, the last one found is
            // tapped.
            if (t != titles.getSelectedView() && title.equals(((TextView) t.findViewById(R.id.tv_title)).getText().toString())) tapped = t;
        }
        // Fails when the title shows only on the selected board.
        assertTrue(tapped != null);
        long now = android.os.SystemClock.uptimeMillis();
        // x is the child's centre in the gallery's coordinates, and y is the middle of its height.
        float x = tapped.getLeft() + tapped.getWidth() / 2f, y = tapped.getHeight() / 2f;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // DOWN and UP are sent at the same point, the UP 50 ms later, so the gallery reads
            // them as a tap.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now + 50, action, x, y, 0);
            titles.dispatchTouchEvent(e);
            e.recycle();
        }
        // The gallery's scroll posts its next step at once from each step: run its steps a frame apart until it settles.
        for (int frame = 0; frame < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
            // Moving the clock 16 ms each frame lets the time-based scroll advance. The 200-frame
            // and 20-task caps end the loop if the looper never goes idle.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); n++) shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void pkBoardsListTheChosenBoardsEntriesAndTheSiftFilterPicksGenderAndArea() throws Exception {
        synchronized (server.store) {
            Store st = server.store;
            // The seeded boards: 女神榜 and 新人榜 of the women, then of the men.
            st.pkBoards.get(0).points.put(st.create("pkwoman", "secret1", "Miss Pk").uid, 30L);
            st.pkBoards.get(0).points.put(st.create("pkstar", "secret1", "Miss Star").uid, 50L);
            // Miss New scores only on the second board, so the first board never shows her.
            st.pkBoards.get(1).points.put(st.create("pknew", "secret1", "Miss New").uid, 5L);
            Store.Account man = st.create("pkman", "secret1", "Mister Pk"), far = st.create("pkfar", "secret1", "Mister Far");
            // The two men get different area_ids, so an area filter can keep one and drop the
            // other.
            man.profile.put("area_id", 1);
            far.profile.put("area_id", 2);
            st.pkBoards.get(2).points.put(man.uid, 8L);
            st.pkBoards.get(2).points.put(far.uid, 9L);
        }
        Activity home = home("pkviewer", 0);
        synchronized (server.store) {
            // The viewer's account is found by nickname, "pkviewer" plus "N". It gets Mister Pk's
            // area_id before the PK screen opens, so filtering by the viewer's own area keeps him.
            server.store.accounts.values().stream().filter(a -> a.nickname.equals("pkviewerN")).findFirst().get().profile.put("area_id", 1);
        }
        Activity pk = open(home, "showself://pk");
        assertTrue(pk instanceof PKActivity);
        // Each wait also requires the refreshing label to be gone, so the list is checked once it
        // has settled, not mid-refresh.
        String refreshing = pk.getString(R.string.pull_to_refresh_refreshing_label);
        assertTrue(LiveRoomJobsTest.after(() -> shows(pk, "Miss Pk") && !shows(pk, refreshing), 10000));
        String screen = AppRun.screen(pk);
        assertTrue(screen.indexOf("Miss Star") < screen.indexOf("Miss Pk"));
        assertFalse(shows(pk, "Miss New"));
        tapBoard(pk, "新人榜");
        assertTrue(LiveRoomJobsTest.after(() -> shows(pk, "Miss New") && !shows(pk, "Miss Pk") && !shows(pk, refreshing), 10000));
        pk.findViewById(R.id.tv_nav_right_more).performClick();
        // The sift screen is started for a result. Its intent is replayed into a real SiftActivity
        // below, and the result is handed back by hand with receiveResult.
        Intent sift = shadowOf(pk).getNextStartedActivityForResult().intent;
        Activity s = Robolectric.buildActivity(SiftActivity.class, sift).setup().get();
        s.findViewById(R.id.btn_register_gender_man).performClick();
        assertEquals("北京", AreaCache.getHomeArea());
        // Picks the viewer's own area, which AreaCache reports as 北京.
        assertTrue(click(s.getWindow().getDecorView(), "北京（所在地）"));
        s.findViewById(R.id.btn_board_right).performClick();
        shadowOf(pk).receiveResult(sift, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // After the filter the men's board shows Mister Pk from the viewer's area but not Mister
        // Far.
        assertTrue(LiveRoomJobsTest.after(() -> shows(pk, "Mister Pk") && !shows(pk, "Miss New") && !shows(pk, refreshing), 10000));
        assertFalse(shows(pk, "Mister Far"));
        assertTrue(shows(pk, "北京"));
    }

    /** The page a pager shows (its scroll run on by the caller's waits). */
    private static View shownPage(ViewPager pager) {
        // A null pager means the rank tab is not on screen, so the callers' polls see nothing yet
        // and keep waiting.
        if (pager == null) return null;
        // computeScroll runs any pending scroll up to the current time before the scroll position
        // is compared.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the scroll offset. For example,
            // with 480 px pages and scrollX 480, the child at left 480 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** The rank tab's board pages. */
    private static ViewPager boards(Activity h) {
        Object tab = shownTab(h);
        // A null view (tab not shown, or not yet created) yields no pager.
        View page = tab instanceof RankingListFragment ? ((RankingListFragment) tab).getView() : null;
        return page == null ? null : page.findViewById(R.id.pager);
    }

    /** The names the rank tab's shown board and period list: its top three, then its rows. */
    private static List<String> ranked(Activity h) {
        // Two pagers nest: the board pager, then the period pager "pagers" inside the shown board.
        View board = shownPage(boards(h)), period = board == null ? null : shownPage(board.findViewById(R.id.pagers));
        List<String> names = new ArrayList<>();
        // An empty list while rl_root is hidden keeps an equality poll waiting until the board is
        // drawn.
        if (period == null || period.findViewById(R.id.rl_root).getVisibility() != View.VISIBLE) return names;
        // The three podium slots always come first. An empty slot shows the home_rank_vacant text,
        // as the test below expects.
        for (int id : new int[]{R.id.tv_first_name, R.id.tv_second_name, R.id.tv_third_name}) {
            names.add(((TextView) period.findViewById(id)).getText().toString());
        }
        ViewGroup rows = period.findViewById(R.id.lv_notification_follow);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a name view are skipped.
            TextView name = rows.getChildAt(i).findViewById(R.id.iv_anchor_rank_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the shown board's period tab. */
    private static void period(Activity h, int index) {
        GridView tabs = shownPage(boards(h)).findViewById(R.id.gv_items);
        // Position and id are both the index, which mimics a tap on that period's tab.
        tabs.performItemClick(tabs.getChildAt(index), index, index);
    }

    @Test
    public void rankBoardsListTheirOwnNamesInOrderPerPeriodAndThePkBoardItsTopThree() throws Exception {
        // Times are in seconds, with daysAgo three days before now.
        long now = System.currentTimeMillis() / 1000, daysAgo = now - 3 * 86400;
        synchronized (server.store) {
            Store st = server.store;
            int top = st.create("star1", "secret1", "Top Star").uid, second = st.create("star2", "secret1", "Second Star").uid;
            st.board(30).score(top, 900, now);
            st.board(30).score(second, 500, now);
            // In the first period Top Star's 900 leads Second Star's 500. Period 1 reaches back
            // three days, so Second Star's 500 + 600 = 1100 goes above Top Star's 900.
            st.board(30).score(second, 600, daysAgo);
            // Three rooms are added so board 18 has a full podium and board 3 has a room scored in
            // the past.
            st.addRoom(20031, "Pk Gold", 6, 0, true);
            st.addRoom(20032, "Pk Silver", 6, 0, true);
            st.addRoom(20033, "Pk Bronze", 6, 0, true);
            st.board(18).score(20031, 9, now);
            st.board(18).score(20032, 7, now);
            st.board(18).score(20033, 6, now);
            // Pk Gold's 1000 from three days ago counts only in the anchor board's second period,
            // where it ranks between Anchor A and Anchor B.
            st.board(3).score(20031, 1000, daysAgo);
        }
        Activity h = home("rankviewer", 0);
        String vacant = h.getString(R.string.home_rank_vacant);
        h.findViewById(R.id.tv_home_tab_rank).performClick();
        // Only two accounts scored, so the third podium slot shows the vacant text.
        assertTrue(LiveRoomJobsTest.after(() -> ranked(h).equals(List.of("Top Star", "Second Star", vacant)), 10000));
        period(h, 1);
        assertTrue(LiveRoomJobsTest.after(() -> ranked(h).equals(List.of("Second Star", "Top Star", vacant)), 10000));
        assertTrue(click(h.getWindow().getDecorView(), "主播榜"));
        assertTrue(LiveRoomJobsTest.after(() -> ranked(h).equals(List.of("Anchor A", "Anchor B", vacant)), 10000));
        period(h, 1);
        assertTrue(LiveRoomJobsTest.after(() -> ranked(h).equals(List.of("Anchor A", "Pk Gold", "Anchor B")), 10000));
        assertTrue(click(h.getWindow().getDecorView(), "PK榜"));
        // The PK board fills all three podium slots from board 18, then lists Anchor B as a row.
        assertTrue(LiveRoomJobsTest.after(() -> ranked(h).equals(List.of("Pk Gold", "Pk Silver", "Pk Bronze", "Anchor B")), 10000));
    }

    /**
     * Collects v and every descendant of the given type, depth-first, into out, and returns out
     * for use inline. The callers' polls pass the same list again, so entries repeat, but the
     * first one stays the first header found.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    @Test
    public void hallBannersShowTheStoresPostersAndEachOpensItsPageWithAShare() throws Exception {
        List<String> titles = new ArrayList<>();
        synchronized (server.store) {
            // A third theme: the theme list shows its banner row before it.
            server.store.addTag(7, "音乐", 1);
            server.store.addRoom(20041, "Singer", 7, 10, true);
            for (int i = 0; i < server.store.hallPosters.length(); i++) titles.add(server.store.hallPosters.getJSONObject(i).getString("title"));
        }
        // The test's pager checks assume exactly two posters.
        assertEquals(2, titles.size());
        Activity h = home("bannerviewer", 0);
        List<HallHeader> headers = new ArrayList<>();
        // Polls until a HallHeader exists and its pager has an adapter, so the pages exist before
        // they are read.
        assertTrue(AppRun.until(() -> !all(h.getWindow().getDecorView(), HallHeader.class, headers).isEmpty()
                && ((ViewPager) headers.get(0).findViewById(R.id.viewpager)).getAdapter() != null, 10000));
        ViewPager top = headers.get(0).findViewById(R.id.viewpager);
        // One dot for each poster.
        assertEquals(2, ((ViewGroup) headers.get(0).findViewById(R.id.ll_dots)).getChildCount());
        for (String title : titles) {
            // Every title after the first is reached by one right-to-left swipe.
            if (!title.equals(titles.get(0))) LiveRoomJobsTest.swipe(top, 0.8f, 0.5f, 0.2f, 0.5f);
            // Each page's tag holds its poster's JSON.
            assertEquals(title, ((JSONObject) shownPage(top).getTag()).getString("title"));
            // Keys are released before each click, or the second banner click would be dropped as
            // a repeat.
            AppRun.releaseClickKeys();
            shownPage(top).performClick();
            Activity page = AppRun.next(3000);
            assertTrue(page instanceof HtmlDisplayActivity);
            assertEquals(title, ((TextView) page.findViewById(R.id.tv_nav_title)).getText().toString());
            // The share button shows on each banner page.
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_nav_right).getVisibility());
            String url = shadowOf(all(page.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0)).getLastLoadedUrl();
            // The loaded URL is fetched directly, and its body must carry the poster's title in an
            // h1 heading.
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>" + title + "</h1>"));
            }
        }
        // Further down, the theme list's banner row shows the same posters.
        ListView hall = h.findViewById(R.id.lv_store_content_cr);
        ViewPager middle = null;
        // Swipes the hall list up as many as 10 times until a ScrollViewPager other than the top
        // one comes into view.
        for (int n = 0; n < 10 && middle == null; n++) {
            LiveRoomJobsTest.swipe(hall, 0.5f, 0.8f, 0.5f, 0.3f);
            for (ScrollViewPager p : all(hall, ScrollViewPager.class, new ArrayList<>())) if (p != top) middle = p;
        }
        // It turns pages by itself, so its pages, not the one shown, are compared.
        java.util.Set<String> middleTitles = new java.util.HashSet<>();
        for (int i = 0; i < middle.getChildCount(); i++) middleTitles.add(((JSONObject) middle.getChildAt(i).getTag()).getString("title"));
        assertEquals(new java.util.HashSet<>(titles), middleTitles);
    }

    /** A poster the hall shows no page for (app_type 1) is skipped for the backdrop too: the shown poster tints the category bar in its own colour. */
    @Test
    public void hallBannersTintTheCategoryBarInTheShownPostersColour() throws Exception {
        synchronized (server.store) {
            org.json.JSONArray posters = server.store.hallPosters;
            // Poster 1 is replaced by an app_type 1 poster with its own colour, and the old second
            // poster is appended after it, so the titled poster comes third.
            JSONObject second = posters.getJSONObject(1);
            posters.put(1, new JSONObject().put("title", "小游戏").put("action", "").put("app_type", 1)
                    .put("newImage", "").put("backImage", "").put("image", "").put("backColor", "#66bb6a"));
            posters.put(second);
        }
        Activity h = home("tintviewer", 0);
        List<HallHeader> headers = new ArrayList<>();
        assertTrue(AppRun.until(() -> !all(h.getWindow().getDecorView(), HallHeader.class, headers).isEmpty()
                && ((ViewPager) headers.get(0).findViewById(R.id.viewpager)).getAdapter() != null, 10000));
        ViewPager top = headers.get(0).findViewById(R.id.viewpager);
        View bar = h.findViewById(R.id.rl_category);
        LiveRoomJobsTest.swipe(top, 0.8f, 0.5f, 0.2f, 0.5f);
        // One swipe lands on 周末PK赛, because the app_type 1 poster has no page.
        assertEquals("周末PK赛", ((JSONObject) shownPage(top).getTag()).getString("title"));
        // Gives the tint 300 ms to follow the page change.
        AppRun.until(() -> false, 300);
        // The bar takes #42a5f5, not the skipped poster's #66bb6a.
        assertEquals(android.graphics.Color.parseColor("#42a5f5"), ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }

    /** A banner whose action opens the browser hands it the whole address, not its first segment. */
    @Test
    public void aBrowserBannerOpensItsWholeAddress() throws Exception {
        // The target address has several slashes, so the whole address must pass through, not just
        // its first segment.
        String page = server.base + "/h5/topic/hot";
        synchronized (server.store) {
            server.store.hallPosters.getJSONObject(0).put("action", "showself://browser/" + page);
        }
        Activity h = home("browserviewer", 0);
        List<HallHeader> headers = new ArrayList<>();
        assertTrue(AppRun.until(() -> !all(h.getWindow().getDecorView(), HallHeader.class, headers).isEmpty()
                && ((ViewPager) headers.get(0).findViewById(R.id.viewpager)).getAdapter() != null, 10000));
        AppRun.releaseClickKeys();
        shownPage(headers.get(0).findViewById(R.id.viewpager)).performClick();
        // A one-element array lets the lambda hand the started intent out of the poll.
        Intent[] started = new Intent[1];
        // Each poll takes the next started activity, so other started intents are passed over
        // until an ACTION_VIEW one appears.
        assertTrue(AppRun.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()), 3000));
        assertEquals(page, started[0].getDataString());
    }

    /** The search results on screen: the lines from the results' title to the recommendations' title. */
    private static String results(Activity find) {
        String screen = AppRun.screen(find);
        // The search for the recommendations title starts just after the results title, so only
        // the heading below the results ends the cut.
        int from = screen.indexOf(find.getString(R.string.search_result)), to = screen.indexOf(find.getString(R.string.recommendation_for_you), from + 1);
        // Without a results title the text is empty. Without a recommendations title the cut runs
        // to the end of the screen.
        return from < 0 ? "" : screen.substring(from, to < 0 ? screen.length() : to);
    }

    @Test
    public void roomSearchFromTheHallFindsRoomsByNameAndSaysSoWhenNoneMatches() throws Exception {
        synchronized (server.store) {
            server.store.addRoom(20021, "Cello Corner", 6, 30, true);
            // The two names differ in case and the second room has its last flag false, yet the
            // search "CELLO" must find both.
            server.store.addRoom(20022, "Late cello", 2, 0, false);
        }
        Activity h = home("roomsearcher", 0);
        assertTrue(AppRun.until(() -> shows(h, "Anchor A"), 10000));
        h.findViewById(R.id.rl_room_list_search).performClick();
        Activity find = AppRun.next(3000);
        assertTrue(AppRun.until(() -> shows(find, find.getString(R.string.recommendation_for_you)) && shows(find, "Anchor B"), 10000));
        ((EditText) find.findViewById(R.id.ed_key)).setText("CELLO");
        find.findViewById(R.id.bt_search).performClick();
        assertTrue(AppRun.until(() -> results(find).contains("Cello Corner") && results(find).contains("Late cello"), 10000));
        assertFalse(results(find).contains("Anchor"));
        // Keys are released, or the second search click would be dropped as a repeat.
        AppRun.releaseClickKeys();
        ((EditText) find.findViewById(R.id.ed_key)).setText("Tuba");
        find.findViewById(R.id.bt_search).performClick();
        // A search with no match toasts a message naming the keyword, and the results title goes
        // away.
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Tuba"), 10000));
        assertFalse(shows(find, find.getString(R.string.search_result)));
    }

    @Test
    public void rankTabWithoutServerToastsTheNetworkErrorAndShowsNoBoards() throws Exception {
        Activity h = home("rankoffline", 0);
        server.stop();
        // With the server stopped, opening the rank tab must end in the network_cannot_use toast
        // and no board titles.
        h.findViewById(R.id.tv_home_tab_rank).performClick();
        assertTrue(AppRun.until(() -> h.getString(R.string.network_cannot_use).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(shows(h, "明星榜"));
    }

    private static int rows(ListView list) {
        // Footer views are taken off the adapter's count, so only event rows are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The events list opened from the home screen of a new account, with 24 more events served and events 3 and 7 joined. */
    private Activity events(String account) throws Exception {
        Activity h = home(account, 0);
        synchronized (server.store) {
            // Events 2 to 25 add 24 events; the test expects 25 in all.
            for (int aid = 2; aid <= 25; aid++) server.store.activities.put(new JSONObject().put("aid", aid).put("title", "E" + aid).put("status", 1).put("image", ""));
            // Two joined events make the "my events" list two rows long.
            server.store.joinedEvents.put(server.store.find(account).uid, Set.of(3, 7));
        }
        // The events fragment is hosted by FragmentContainerActivity, which is named by the
        // "className" extra.
        Intent i = new Intent(h, FragmentContainerActivity.class).putExtra("className", ActivitytFragment.class.getName());
        Activity events = Robolectric.buildActivity(FragmentContainerActivity.class, i).setup().get();
        // 300 ms of looper time runs the fragment's posted start-up work before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return events;
    }

    @Test
    public void eventsListPagesAsItScrollsFollowsItsTypeAndNoServerLeavesItEmpty() throws Exception {
        Activity events = events("eventviewer");
        ListView list = events.findViewById(R.id.lv_activity_list);
        // The first page holds 20 rows.
        assertTrue(AppRun.until(() -> rows(list) == 20, 10000));
        // Swiped up to the end loads the next page; at the very end a finger first draws the list back a little.
        for (int n = 0; n < 40 && rows(list) < 25; n++) {
            // At the end, the swipe first goes down (0.4 to 0.6), then the next pass swipes up
            // again.
            boolean atEnd = !list.canScrollVertically(1);
            LiveRoomJobsTest.swipe(list, 0.5f, atEnd ? 0.4f : 0.9f, 0.5f, atEnd ? 0.6f : 0.1f);
            LiveRoomJobsTest.after(() -> false, 200);
        }
        assertEquals(25, rows(list));
        // Switching to "my events" replaces the list with the two joined events.
        assertTrue(click(events.getWindow().getDecorView(), events.getString(R.string.my_activity_list)));
        assertTrue(AppRun.until(() -> rows(list) == 2, 10000));
        server.stop();
        // A fresh screen with the server stopped must end with no rows. The 1.5 s wait lets its
        // failing requests finish first.
        Activity again = Robolectric.buildActivity(FragmentContainerActivity.class, events.getIntent()).setup().get();
        ListView none = again.findViewById(R.id.lv_activity_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppRun.until(() -> false, 1500);
        assertEquals(0, rows(none));
    }

    @Test
    public void switchingToMyEventsWhileTheFirstPageLoadsShowsMyEvents() throws Exception {
        Activity events = events("eventswitcher");
        ListView list = events.findViewById(R.id.lv_activity_list);
        // The first page of all events is still on its way when "my events" is picked.
        assertTrue(click(events.getWindow().getDecorView(), events.getString(R.string.my_activity_list)));
        assertTrue(AppRun.until(() -> rows(list) == 2, 10000));
        // The extra wait checks that the late first page of all events does not replace the "my
        // events" rows.
        AppRun.until(() -> false, 1500);
        assertEquals(2, rows(list));
    }
}
