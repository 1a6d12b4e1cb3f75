package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.PullStreamActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teams ("army") from the team tab the home screen hosts: create and rename, search and join, approve, members, rallies, contribution. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    /**
     * Started fresh for every test and stopped in tearDown, so no store state carries from one
     * test to the next.
     */
    private StandInServer server;
    /**
     * me is the signed-in account; other is a second account that serves as another team's captain
     * or as the recruit.
     */
    private Store.Account me, other;

    @Before
    public void setUp() throws Exception {
        AppRun.releaseClickKeys();
        // The static flag is cleared before each test because a static value outlives a single
        // test.
        RoomLauncher.isRequesting = false;
        server = StandInServer.start();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // The store is read and written by the server's threads too, so seeding holds its lock;
        // team() and addRoom do the same.
        synchronized (server.store) {
            me = server.store.create("captain", "secret1", "Captain");
            other = server.store.create("recruit", "secret1", "Recruit");
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // These credentials match the seeded "captain" account, so startup signs in as me.
        LoginPrefs.getInstance().saveAccountCredentials(0, "captain", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        // Storage permissions are granted up front so the album pick and image read in pickIcon
        // run without a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A launcher intent, as a home-screen tap sends; setup() takes the activity through
        // create, start and resume, and later screens are reached through AppRun.next.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen's team tab (ArmyFragment), opened from the tab bar. */
    private static Activity teamTab() {
        // The longer allowance covers loading and sign-in before the home screen appears.
        Activity home = AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_army).performClick();
        // The result is not asserted, because openMenu retries its taps anyway.
        AppRun.until(() -> home.findViewById(R.id.layout_army_title_right).isClickable(), 5000);
        return home;
    }

    /** Taps the team title button until its menu shows: before the team home has loaded, a tap only says there is no data. */
    private static Dialog openMenu(Activity home) {
        // Each poll taps once, advances the main looper past the debounce, then checks for a
        // dialog, so taps that land before the data loads are simply repeated.
        assertTrue(AppRun.until(() -> {
            home.findViewById(R.id.layout_army_title_right).performClick();
            // The title button's debouncer frees itself 200 ms later on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return AppRun.dialog() != null;
        }, 5000));
        return AppRun.dialog();
    }

    /** Opens the team menu and taps one of its entries; returns the screen it opens. */
    private static Activity menu(Activity home, int entry) {
        openMenu(home).findViewById(entry).performClick();
        return AppRun.next(5000);
    }

    /**
     * Only the latest toast is compared, so if another toast follows the expected one before a
     * poll, the check fails.
     */
    private static boolean toast(String text) {
        return AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Answers the album pick the screen started with a small PNG. */
    private static void pickIcon(Activity a) throws Exception {
        a.findViewById(R.id.imageView_army_create_icon).performClick();
        // The album request is captured here so receiveResult can answer that exact request later.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Implicit intents have no component. Draining them from the application's queue stops the
        // album launch from being taken as the next screen, and the loop stops at the first
        // explicit intent.
        while (shadowOf(a.getApplication()).peekNextStartedActivity() != null
                && shadowOf(a.getApplication()).peekNextStartedActivity().getComponent() == null) {
            shadowOf(a.getApplication()).getNextStartedActivity(); // the album, answered below
        }
        // The temp file holds an 8x8 ARGB bitmap written as PNG; PNG is lossless, so the quality
        // argument of 100 has no effect on the output.
        File png = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The condition is always false, so this is a fixed half-second wait for the screen to
        // load the picked image.
        AppRun.until(() -> false, 500);
    }

    /**
     * The seeded team has the given account as captain and is returned so tests can watch its
     * fields.
     */
    private Store.Team team(String name, Store.Account captain) {
        synchronized (server.store) {
            return server.store.addTeam(name, captain.uid);
        }
    }

    @Test
    public void createTeamOpensItsPageAndTheCaptainRenamesAndReiconsIt() throws Exception {
        // With no team yet, the menu's "mine" entry opens the create screen.
        Activity create = menu(teamTab(), R.id.layout_dialog_army_function_mine);
        type(create, R.id.editText_army_create_name, "猛虎");
        pickIcon(create);
        create.findViewById(R.id.button_army_create).performClick();
        Activity page = AppRun.next(5000);
        assertTrue(page instanceof TeamPersonActivity);
        // The team page title shows the name followed by the team id in parentheses.
        assertTrue(AppRun.until(() -> AppRun.screen(page).contains("猛虎 (100001)"), 5000));
        Store.Team t = server.store.teamOf(me.uid);
        assertTrue(t.icon.startsWith(server.base));
        // The captain's nav button opens a dialog. The rename and re-icon screens reuse the create
        // screen's field and button ids.
        page.findViewById(R.id.btn_nav_right).performClick();
        AppRun.dialog().findViewById(R.id.btn_change_army_nickname).performClick();
        Activity rename = AppRun.next(5000);
        type(rename, R.id.editText_army_create_name, "飞龙");
        rename.findViewById(R.id.button_army_create).performClick();
        assertTrue(AppRun.until(() -> "飞龙".equals(t.name), 5000));
        // The old URL is kept so the poll below can tell when the upload replaces it.
        String icon = t.icon;
        page.findViewById(R.id.btn_nav_right).performClick();
        AppRun.dialog().findViewById(R.id.btn_change_army_logo).performClick();
        Activity reicon = AppRun.next(5000);
        pickIcon(reicon);
        reicon.findViewById(R.id.button_army_create).performClick();
        assertTrue(AppRun.until(() -> !icon.equals(t.icon), 5000));
    }

    /** The home screen's own tab, its team row, and the screen that row opens. */
    private static Activity cardTeamRow() {
        Activity home = AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        View row = home.findViewById(R.id.rl_achievement_army);
        // The result is discarded, and the fixed one-second pause follows before the row is
        // tapped.
        assertTrue(AppRun.until(row::isShown, 5000));
        AppRun.until(() -> false, 1000);
        row.performClick();
        return AppRun.next(5000);
    }

    @Test
    public void theCardsTeamRowListsTeamsToJoinAndAppliesOnce() {
        Store.Team t = team("猛虎", other);
        Activity join = cardTeamRow();
        ListView list = join.findViewById(R.id.lv_join_team);
        // Only the team seeded above exists, so the list should hold exactly one row.
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 1, 5000));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_team_group_join).performClick();
        assertTrue(AppRun.until(() -> t.requests.containsKey(me.uid), 5000));
        assertTrue(toast(join.getString(R.string.screens_team_apply_sent)));
        // getView with a null convertView builds a fresh row bound to position 0, so the second
        // tap goes through the same join handler, and the server refuses it as a repeat.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_team_group_join).performClick();
        assertTrue(toast("已申请，请等待审核"));
    }

    @Test
    public void createRefusesBadNamesMissingIconAndTakenNames() throws Exception {
        // Seeding a team named 猛虎 makes that name taken.
        team("猛虎", other);
        Activity create = menu(teamTab(), R.id.layout_dialog_army_function_mine);
        // The checks run in order: empty name, Latin-only name, missing icon, then a taken name.
        // The first three are checked with assertEquals right after the tap, so they are refused
        // without waiting on the server; only the last needs a round trip.
        create.findViewById(R.id.button_army_create).performClick();
        assertEquals(create.getString(R.string.army_create_noname), ShadowToast.getTextOfLatestToast());
        type(create, R.id.editText_army_create_name, "Tiger");
        create.findViewById(R.id.button_army_create).performClick();
        assertEquals(create.getString(R.string.army_create_notext), ShadowToast.getTextOfLatestToast());
        type(create, R.id.editText_army_create_name, "猛虎");
        create.findViewById(R.id.button_army_create).performClick();
        assertEquals(create.getString(R.string.army_create_noav), ShadowToast.getTextOfLatestToast());
        pickIcon(create);
        create.findViewById(R.id.button_army_create).performClick();
        assertTrue(toast("该军团名称已存在"));
        // The refused attempts created no team, so the store still holds only the seeded one.
        assertEquals(1, server.store.teams.size());
    }

    @Test
    public void visitorFindsATeamAndAsksToJoin() {
        Store.Team t = team("猛虎", other);
        Activity search = menu(teamTab(), R.id.layout_dialog_army_function_search2);
        // An empty keyword is refused on the spot with a toast.
        search.findViewById(R.id.btn_nav_right).performClick();
        assertEquals(search.getString(R.string.input_keyword_text_search_tip), ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search_army, "猛");
        search.findViewById(R.id.btn_nav_right).performClick();
        ListView list = search.findViewById(R.id.lv_store_content);
        assertTrue(AppRun.until(() -> AppRun.screen(search).contains("猛虎"), 5000));
        // Header views count as list positions, so the first result row sits after them.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Activity page = AppRun.next(5000);
        // This waits for the visitor's join button to show; the result is not asserted.
        AppRun.until(() -> page.findViewById(R.id.btn_team_person_join).isShown(), 5000);
        page.findViewById(R.id.btn_team_person_join).performClick();
        assertTrue(AppRun.until(() -> t.requests.containsKey(me.uid), 5000));
        assertTrue(AppRun.until(() -> AppRun.screen(page).contains(page.getString(R.string.screens_team_applied)), 5000));
    }

    @Test
    public void captainApprovesARequestAndSeesTheNewMember() {
        Store.Team t = team("猛虎", me);
        // A pending request from other is placed straight into the team; the second slot holds the
        // current time in seconds.
        t.requests.put(other.uid, new long[]{0, System.currentTimeMillis() / 1000, 0, 0});
        Activity home = teamTab();
        // The team home must have loaded before the menu shows the captain's entries.
        assertTrue(AppRun.until(() -> AppRun.screen(home).contains("猛虎"), 5000));
        Activity approve = menu(home, R.id.layout_dialog_army_function_approve);
        AppRun.until(() -> AppRun.screen(approve).contains("Recruit"), 5000);
        ListView list = approve.findViewById(R.id.lv_army_approve);
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_item_army_approveadd_yes).performClick();
        assertTrue(AppRun.until(() -> t.roles.containsKey(other.uid), 5000));
        // Approving the same request again is answered by the server as already handled.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_item_army_approveadd_yes).performClick();
        assertTrue(toast("该申请已处理"));
        Activity members = menu(home, R.id.layout_dialog_army_function_member);
        assertTrue(AppRun.until(() -> AppRun.screen(members).contains("Recruit"), 5000));
    }

    @Test
    public void aPlainMembersMenuHasNoRallyOrApproval() {
        // me joins, with role 0, a team that other captains.
        team("猛虎", other).roles.put(me.uid, 0);
        Dialog menu = openMenu(teamTab());
        // Rally and approval entries are hidden for this role, while the rally list stays visible.
        for (int id : new int[]{R.id.layout_dialog_army_function_gather, R.id.layout_dialog_army_function_approve}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_dialog_army_function_state).getVisibility());
    }

    @Test
    public void captainSendsARallyThatTheRallyListOpens() {
        Store.Team t = team("猛虎", me);
        synchronized (server.store) {
            server.store.addRoom(5001, "Anchor R", 1, 10, true);
        }
        Activity home = teamTab();
        Activity send = menu(home, R.id.layout_dialog_army_function_gather);
        send.findViewById(R.id.tv_send_mass).performClick();
        // An empty room id is refused locally; 4040 is not in the store, so the server refuses it.
        assertEquals(send.getString(R.string.army_send_empty), ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_send_mass_roomid, "4040");
        send.findViewById(R.id.tv_send_mass).performClick();
        assertTrue(toast("房间不存在"));
        type(send, R.id.et_send_mass_roomid, "5001");
        send.findViewById(R.id.tv_send_mass).performClick();
        assertTrue(AppRun.until(() -> t.rallies.size() == 1, 5000));
        assertTrue(toast(send.getString(R.string.army_start_assemble)));
        // The lambda can't assign a local variable, so it writes into a one-element array.
        String[] roomAsked = new String[1];
        // The handler records the room id the app asks for, then fails so no real room opens.
        server.on("v2/yrooms/*/initialRooms", c -> { // the room's own request: only who is asked matters here
            roomAsked[0] = c.args.get(0);
            throw new StandInServer.Fail(-1, "no room here");
        });
        Activity rallies = menu(home, R.id.layout_dialog_army_function_state);
        assertTrue(AppRun.until(() -> AppRun.screen(rallies).contains("Anchor R"), 5000));
        ListView list = rallies.findViewById(R.id.lv_store_content);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_army_mass).performClick();
        // The warning dialog appears only in some network states, so it is confirmed only when
        // present.
        if (AppRun.dialog() instanceof AlertDialog) {
            ((AlertDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // not on Wi-Fi: watch anyway
        }
        assertTrue(AppRun.until(() -> "5001".equals(roomAsked[0]), 5000));
    }

    @Test
    public void aRallyCallsAMemberWatchingAnotherRoomToTheRallysRoom() throws Exception {
        Store.Team t = team("猛虎", other);
        t.roles.put(me.uid, 0);
        Activity home = AppRun.next(15000);
        // This waits for a room named "Anchor A" on the home screen before tapping it.
        AppRun.until(() -> LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A") != null, 10000);
        LiveRoomJobsTest.click(LiveRoomJobsTest.withText(home.getWindow().getDecorView(), "Anchor A"));
        PullStreamActivity room = (PullStreamActivity) AppRun.next(10000);
        // Posting to room 20001 is polled until it reports a positive value, so the rally below
        // isn't sent before the client is listening.
        assertTrue(LiveRoomJobsTest.after(() -> server.room.post(20001, new JSONObject()) > 0, 10000)); // the room socket is in
        // other, as captain, sends a rally for room 20002 through the API, as another device
        // would.
        AppRun.post(server, other, "armyservice/custarmygroupsendmass/sendmass.do", "{\"armyGroupId\":" + t.id + ",\"roomId\":20002}");
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("Recruit 召集你前往 Anchor B"), 5000));
        // Accepting the notice's right button starts the switch to the rally's room.
        AppRun.dialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
        // The room is switched in place, so the same activity now reports 20002, and the server
        // sees me there.
        RoomActionsJobsTest.takeNextRoomIntent(room);
        assertEquals(20002, room.getRoomId());
        assertTrue(LiveRoomJobsTest.after(() -> me.room == 20002, 10000));
        // Finishing the room stops it so it does not run past the test.
        room.finish();
    }

    @Test
    public void signInCountsTowardsTheContributionList() {
        team("猛虎", me);
        Activity home = teamTab();
        Activity page = menu(home, R.id.layout_dialog_army_function_mine);
        // The sign button is tapped only once it is both enabled and shown.
        AppRun.until(() -> page.findViewById(R.id.btn_team_person_sign).isEnabled() && page.findViewById(R.id.btn_team_person_sign).isShown(), 5000);
        page.findViewById(R.id.btn_team_person_sign).performClick();
        assertTrue(toast(page.getString(R.string.screens_team_sign_done)));
        page.findViewById(R.id.btn_team_person_contribution).performClick();
        Activity board = AppRun.next(5000);
        // The contribution board should list Captain with 10 after the sign-in.
        assertTrue(AppRun.until(() -> AppRun.screen(board).contains("Captain") && AppRun.screen(board).contains("10"), 5000));
    }

    @Test
    public void aTeamTaskPaysItsRewardOnce() {
        team("猛虎", me);
        // The home screen is awaited only so sign-in has finished; the activity is not used.
        AppRun.next(15000);
        // The room's task entry (AudioShowDialogController, action 13) starts the list with this intent.
        Activity tasks = Robolectric.buildActivity(TaskAwardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskAwardActivity.class)).setup().get();
        ListView list = tasks.findViewById(R.id.lv_task_award);
        AppRun.until(() -> list.getAdapter().getCount() > 0, 5000);
        View claim = null;
        // Only a row whose claim button carries a tag is taken as claimable; the loop stops at the
        // first one.
        for (int i = 0; i < list.getAdapter().getCount() && claim == null; i++) {
            View b = list.getAdapter().getView(i, null, list).findViewById(R.id.get_task_award);
            if (b != null && b.getTag() != null) claim = b;
        }
        claim.performClick();
        assertTrue(AppRun.until(() -> me.money == 100, 5000));
        assertTrue(toast("领取成功，获得100乐币"));
        // A second claim is refused, and the balance stays at 100.
        claim.performClick();
        assertTrue(toast("奖励已领取"));
        assertEquals(100, me.money);
    }

    @Test
    public void joiningWithoutTheServerSaysSo() {
        team("猛虎", other);
        Activity home = teamTab();
        Activity search = menu(home, R.id.layout_dialog_army_function_search2);
        // The server is stopped after the search screen opens, so only the search request fails.
        server.stop();
        type(search, R.id.et_search_army, "猛虎");
        search.findViewById(R.id.btn_nav_right).performClick();
        assertTrue(toast(search.getString(R.string.network_cannot_use)));
    }
}
