/*
 * Drives the profile screens under Robolectric against a StandInServer. setUp seeds two accounts,
 * a follow, two photos and a room, and buys three props through the server's API. It then logs in
 * through LoadingActivity and opens the me tab of HomeActivity. Each test clicks real views, waits
 * with AppRun.until for the server store or the rendered screen to change, and checks both sides.
 * The helpers open, row, openAchievement and result advance the main looper, take the next started
 * activity, and hand activity results back by hand, which Robolectric does not do on its own.
 */
package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store.Account;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.fragment.SettingFragment;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.LuckNumMoreActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.activity.card.AlbumActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.service.UploadService;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.ui.photo.ReportPhotoActivity;
import com.alsania.ui.takepicture.PictureAcitivityPreview;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.PullToRefreshView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: my card and another's, follows, profile editing, the album and photo viewer, medals and props. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Started fresh for each test and stopped in tearDown; its store is the server-side state the
     * tests read and change directly.
     */
    private StandInServer server;
    /**
     * The HomeActivity reached after login, left on the me tab; most tests start from its views.
     */
    private HomeActivity home;
    /**
     * me is the logged-in account; other is the account me follows, the owner of photo 901 and of
     * OtherRoom.
     */
    private Account me, other;

    /**
     * Order matters here. The API URLs must point at the server before any app code reads them.
     * The store is seeded before login, so the first card load sees it. The purchases go through
     * the API, so holdings and prop ends are recorded as the app's own buys would record them.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Both apiUrl and its override are set, so requests reach this server's /inf path
        // whichever field the client reads.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // Seeding holds the store's lock, the same lock later tests take when they change the
        // store outside the server.
        synchronized (server.store) {
            me = server.store.create("cardme", "secret1", "Carder");
            other = server.store.create("cardother", "secret1", "Other");
            // The only follow, so other is row 0 of the follow list that theirCard opens.
            server.store.followsOf(me.uid).add(other.uid);
            // Photo 900 is mine and the only one in my album. praisenum and commentnum start at 0,
            // so one like or one comment reads as 1. The empty comment array is the one
            // commentsRefuseEmptyTextAndKeepTheRest watches grow.
            server.store.photos.put(900, new JSONObject().put("pid", 900).put("uid", me.uid).put("url", server.base + "/p.jpg")
                    .put("bigurl", server.base + "/p.jpg").put("nickname", me.nickname).put("avatar", "").put("gender", 1)
                    .put("note", "beach").put("praisenum", 0).put("commentnum", 0).put("type", 1).put("dateline", 1)
                    .put("comment", new JSONArray()));
            // Photo 901 is parsed from 900's JSON text, so it gets its own comment array. Only pid
            // and uid change, making it other's photo, which theirPhotoIsReported expects the
            // report to name.
            server.store.photos.put(901, new JSONObject(server.store.photos.get(900).toString()).put("pid", 901).put("uid", other.uid));
            // A room owned by other with me as an admin; the managed-rooms list shows it and
            // cancellingAManagedRoomEndsTheRole removes me from it.
            server.store.addRoom(other.uid, "OtherRoom", 0, 0, false).admins.add(me.uid);
            // The balance the three purchases below draw on. renewingWithoutEnoughCoinsIsRefused
            // expects the balance to be zero after them, so their prices must add up to this
            // amount.
            me.money = 10166;
        }
        // What the user bought in the store: a car, a pretty number and a VIP (its medal).
        AppRun.post(server, me, "v2/mall/car/buy", "{\"adminPropId\":701}");
        AppRun.post(server, me, "v2/mall/prettyno/buy", "{\"adminPropId\":902}");
        AppRun.post(server, me, "v2/mall/vip/buy", "{\"adminPropId\":601}");
        AppRun.releaseClickKeys();
        // Both message prefs are set before LoadingActivity starts, so the app reads them on its
        // first run.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // Saved credentials and login type 0 let LoadingActivity sign in as cardme by itself; the
        // next screen must be HomeActivity, with no login form to fill.
        LoginPrefs.getInstance().saveAccountCredentials(0, "cardme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        // A launcher intent, as the home screen would send, so LoadingActivity takes its normal
        // start path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // Waits up to 15 seconds for the activity that LoadingActivity starts next; the cast fails
        // the test if that activity is not HomeActivity.
        home = (HomeActivity) AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        // The me tab counts as loaded once the card shows my uid after "ID:" and two spaces.
        AppRun.until(() -> AppRun.screen(home).contains("ID:  " + me.uid), 10000);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each one must be stopped here.
        server.stop();
    }

    /** Clicks a view and opens the screen it starts, letting delayed first loads run. */
    private static Activity open(View v) {
        v.performClick();
        // Waits up to five seconds for the screen the click started.
        Activity a = AppRun.next(5000);
        // Runs 500 ms of fake time on the paused main looper, so work posted from onCreate or
        // onResume has run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    /** Builds row i of a screen's list, as the list would show it. */
    private static View row(Activity a, int id, int i) {
        ListView lv = a.findViewById(id);
        // Waits until the adapter holds at least one data row besides headers and footers; with
        // headers and footers alone, row 0 would land on a footer or past the end.
        AppRun.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 10000);
        // Adapter positions count headers first, so data row i sits at headerCount + i; with one
        // header, row 0 is position 1. A null convertView makes the adapter build a fresh view.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** My follow list, then the first one's card, loaded. */
    private Activity theirCard() {
        Activity list = open(home.findViewById(R.id.ll_card_header_follow));
        assertTrue(list instanceof FriendActivity);
        // The friend row's icon is the tap target that opens a card; row 0 is other, the only
        // follow seeded.
        Activity card = open(row(list, R.id.lv_store_content, 0).findViewById(R.id.iv_friend_notification));
        assertTrue(card instanceof CardActivity);
        // The card loads over the network, so the helper waits for other's nickname before
        // returning.
        assertTrue(AppRun.until(() -> AppRun.screen(card).contains("Other"), 10000));
        return card;
    }

    @Test
    public void followListOpensTheirCardAndUnfollows() {
        Activity card = theirCard();
        // On a followed card the follow button asks first; the dialog's positive button sends the
        // unfollow.
        card.findViewById(R.id.rl_card_follow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> !server.store.followsOf(me.uid).contains(other.uid), 10000));
        // The exact toast text is awaited as well as the store change, since both come after the
        // server answers.
        assertTrue(AppRun.until(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()), 10000));
        card.findViewById(R.id.rl_card_follow).performClick(); // and follows again
        // Following again asks nothing: one tap, then the toast. The store is then read without
        // waiting.
        assertTrue(AppRun.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(server.store.followsOf(me.uid).contains(other.uid));
    }

    @Test
    public void theirCardOpensTheirTabsBigAvatarAndChat() throws Exception {
        synchronized (server.store) {
            // Gives other an intro, so the copy checks below can tell the id apart from the intro.
            other.profile.put("intro", "Just me");
        }
        Activity card = theirCard();
        card.findViewById(R.id.card_tab3).performClick();
        // Their data tab shows their ID, and both copy buttons copy it, not the intro.
        String uid = String.valueOf(other.uid);
        // tv_id may not exist until the tab's content is inflated, which is why the null check
        // sits inside the wait.
        assertTrue(AppRun.until(() -> card.findViewById(R.id.tv_id) != null
                && uid.equals(((TextView) card.findViewById(R.id.tv_id)).getText().toString()), 5000));
        ClipboardManager clip = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        card.findViewById(R.id.tv_copy_id).performClick();
        assertEquals(uid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Clears the clipboard between the two copies, so the second check cannot pass on the
        // first copy's text.
        clip.setPrimaryClip(ClipData.newPlainText("text", ""));
        card.findViewById(R.id.tv_copy_uid).performClick();
        assertEquals(uid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        card.findViewById(R.id.card_tab2).performClick();
        // Only the selected state of tab 2 is checked; its photos are used in
        // theirPhotoIsReported.
        assertTrue(card.findViewById(R.id.card_tab2).isSelected());
        card.findViewById(R.id.iv_avator_icon).performClick();
        // Runs the fragment transaction that the avatar tap posted before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The big avatar is shown as a fragment tagged dialog, held in the child manager of the
        // card's first fragment and not in the activity's own manager.
        assertTrue(((CardActivity) card).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("dialog") instanceof BigAvatarFragment);
        Activity chat = open(card.findViewById(R.id.rl_card_private_letter));
        assertTrue(chat instanceof ChatActivity);
        // The chat screen gets the other user's uid in the fuid extra; the default 0 would mean
        // the extra was missing.
        assertEquals(other.uid, chat.getIntent().getIntExtra("fuid", 0));
    }

    @Test
    public void nicknameEditReachesTheServerAndMyCard() {
        Activity profile = open(home.findViewById(R.id.iv_nav_right));
        assertTrue(profile instanceof ProfileActivity);
        rename(profile, "Renamed");
        // me is the same Account object the server edits, so its nickname changes in place when
        // the rename lands.
        assertTrue(AppRun.until(() -> "Renamed".equals(me.nickname), 10000));
        assertTrue(AppRun.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Robolectric does not deliver results on its own. After finish, ProfileActivity's result
        // is handed to home for the request home made, and the card then shows the new name.
        profile.finish();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        // The screen dump is the failure message, so a failure shows what the card held instead.
        assertTrue(AppRun.screen(home), AppRun.until(() -> AppRun.screen(home).contains("Renamed"), 10000));
    }

    @Test
    public void albumPhotoOpensTheViewerAndTakesALike() throws Exception {
        Activity album = open(home.findViewById(R.id.rl_photo));
        assertTrue(album instanceof AlbumActivity);
        // album_frame_1 is the first photo slot of row 0, which holds photo 900.
        Activity viewer = open(row(album, R.id.album_listView, 0).findViewById(R.id.album_frame_1));
        assertTrue(viewer instanceof PhotoScrollActivity);
        viewer.findViewById(R.id.fl_photoscroll_praise).performClick();
        // The like is checked on the server's copy of photo 900.
        assertTrue(AppRun.until(() -> server.store.photos.get(900).optInt("praisenum") == 1, 10000));
        // Emptied elsewhere, the album shows no photo after a pull to refresh.
        synchronized (server.store) {
            server.store.photos.remove(900);
        }
        ((PullToRefreshView) album.findViewById(R.id.album_refresh)).startHeaderRefresh();
        // isShown needs the empty view and all its parents to be visible, not just present in the
        // layout.
        assertTrue(AppRun.until(() -> album.findViewById(R.id.general_empty_view).isShown(), 10000));
    }

    /** My card's go-live as a non-anchor shows the server's tip. */
    @Test
    public void goLiveAsANonAnchorShowsTheServersTip() {
        // rl_user_card_state is the go-live entry; me is no anchor, so the app shows an alert here
        // instead of starting a stream.
        home.findViewById(R.id.rl_user_card_state).performClick();
        AlertDialog tip = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip != null && tip.isShowing());
        // The title is the app's own prompt string; the message comes from the server, so only its
        // presence is checked.
        assertEquals(home.getString(R.string.prompt), shadowOf(tip).getTitle().toString());
        assertTrue(shadowOf(tip).getMessage().length() > 0);
    }

    @Test
    public void myCardShowsMyId() {
        // Repeats setUp's wait condition as a test of its own, with no wait needed because setUp
        // already waited for it.
        assertTrue(AppRun.screen(home).contains("ID:  " + me.uid));
    }

    /** Medals, vehicles, pretty numbers and managed rooms open from my card and show what I hold; 衣柜 opens its page. */
    @Test
    public void medalsVehiclesNumbersAndRoomsShowWhatIHold() {
        // Waits for the pretty-number icon, which appears once the card's details have loaded,
        // before opening anything from the card.
        assertTrue(AppRun.until(() -> ((ImageView) home.findViewById(R.id.iv_luck_number)).getDrawable() != null, 10000));
        Activity medals = open(home.findViewById(R.id.rl_medal));
        assertTrue(medals instanceof CardMedalMoreActivity);
        assertTrue(AppRun.screen(medals).contains("用户勋章"));
        assertTrue(AppRun.screen(medals).contains("VIP 30天"));
        Activity cars = open(home.findViewById(R.id.rl_car));
        assertTrue(cars instanceof MotoringMoreActivity);
        assertTrue(AppRun.screen(cars).contains("单车"));
        // One car: no "no car yet" note, and no use button of an empty second card.
        assertFalse(AppRun.screen(cars).contains(cars.getString(R.string.no_car)));
        // Splits the screen text into lines and counts the lines equal to the use label; exactly 1
        // means only the one bought car has a use button.
        assertEquals(1, java.util.Collections.frequency(java.util.Arrays.asList(AppRun.screen(cars).split("\n")), cars.getString(R.string.label_user_card_motoring_use)));
        // The pretty-number row answers only once the card's details have loaded; until then a tap does nothing.
        View numbersRow = home.findViewById(R.id.rl_achievement_luck_number);
        // performClick returns true whenever a click listener ran, even one that ignores the tap,
        // so only a started activity shows the tap was taken; the wait taps again until one is.
        assertTrue(AppRun.until(() -> numbersRow.performClick() && shadowOf(home.getApplication()).peekNextStartedActivity() != null, 10000));
        // peekNextStartedActivity leaves the intent queued, so AppRun.next can still take it here.
        Activity numbers = AppRun.next(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(numbers instanceof LuckNumMoreActivity);
        assertTrue(AppRun.screen(numbers).contains("66666"));
        Activity rooms = open(home.findViewById(R.id.rl_achievement_manager));
        assertTrue(rooms instanceof ManageMoreActivity);
        assertTrue(AppRun.screen(rooms).contains("场控"));
        assertTrue(AppRun.screen(rooms).contains("OtherRoom"));
        Activity clothes = open(home.findViewById(R.id.rl_cloth)); // 衣柜: the wardrobe's web page, at the stand-in's address
        // The URL must start with the server's files path and end that prefix in my uid, so the
        // page comes from the web host set in setUp; anything after the uid goes unchecked. The
        // activity itself is the failure message.
        assertTrue(String.valueOf(clothes), clothes != null && clothes.getIntent().getStringExtra("url").startsWith(server.base + "/files/h5.personal.clothes.html?uid=" + me.uid));
    }

    /** Opens a row of my card's achievements, which takes clicks once my card's details (request 20016) have come. */
    private static Activity openAchievement(View row) {
        // The wait's result is dropped, so if nothing starts within ten seconds, the miss surfaces
        // at AppRun.next below.
        AppRun.until(() -> {
            row.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 10000);
        Activity a = AppRun.next(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    /** Taps the first card's use button on a card list and waits for the card's mark. */
    private static void useFirst(Activity list, int mark) {
        // user_card_motoring_use1 is the first card's use button; the same id serves the car,
        // number and medal lists.
        list.findViewById(R.id.user_card_motoring_use1).performClick();
        // mark is a string resource id, read through the list activity so it matches the text on
        // the screen.
        assertTrue(AppRun.until(() -> AppRun.screen(list).contains(list.getString(mark)), 10000));
    }

    /** 使用 on my car puts it in use (the list marks it, the store holds it); 取消使用 then takes it out of use. */
    @Test
    public void usingACarPutsItInUse() {
        Activity cars = open(home.findViewById(R.id.rl_car));
        useFirst(cars, R.string.have_use);
        // carInUse maps a uid to the prop id in use; 701 is the car bought in setUp.
        assertEquals(701, (int) server.store.carInUse.get(me.uid));
        // The same button now takes the car out of use; the store entry goes first, then the list
        // drops its mark.
        cars.findViewById(R.id.user_card_motoring_use1).performClick();
        assertTrue(AppRun.until(() -> !server.store.carInUse.containsKey(me.uid), 10000));
        assertTrue(AppRun.until(() -> !AppRun.screen(cars).contains(cars.getString(R.string.have_use)), 10000));
    }

    @Test
    public void usingANumberPutsItInUse() {
        Activity numbers = openAchievement(home.findViewById(R.id.rl_achievement_luck_number));
        useFirst(numbers, R.string.have_use);
        // numberInUse maps a uid to the number's prop id; 902 is the number bought in setUp.
        assertEquals(902, (int) server.store.numberInUse.get(me.uid));
    }

    /** 续费 on my car, after 使用 has reloaded the list: the dialog's price is the one taken, and its end moves on by a term. */
    @Test
    public void renewingACarTakesItsPriceAndAddsATerm() {
        synchronized (server.store) {
            // A balance of 1000 makes the charge visible: after a 400 renewal, 600 remains.
            me.money = 1000;
        }
        Activity cars = open(home.findViewById(R.id.rl_car));
        // The term reads 30 before renewal and 60 after it, one more 30-day term.
        assertTrue(AppRun.screen(cars).contains("有效期：30天"));
        useFirst(cars, R.string.have_use);
        // cancleuser1 is the first card's second button; on the car list it opens the renewal
        // price dialog.
        cars.findViewById(R.id.user_card_motoring_cancleuser1).performClick();
        // The discounted price shown is 400, the amount the final check expects to be taken.
        assertTrue(AppRun.screen(cars), AppRun.screen(cars).contains("折后价：400乐币"));
        // bt_buy in the price dialog leads to a confirm dialog, which confirm() accepts after 300
        // ms of looper time.
        AppRun.dialog().findViewById(R.id.bt_buy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        confirm();
        assertTrue(AppRun.until(() -> AppRun.screen(cars).contains("有效期：60天"), 10000));
        // 1000 − 400 = 600, so the charge equals the price the dialog showed.
        assertEquals(600, me.money);
    }

    /** 续费 on my pretty number without the coins: the short-balance hint; no coins taken, its end stays. */
    @Test
    public void renewingWithoutEnoughCoinsIsRefused() {
        Activity numbers = openAchievement(home.findViewById(R.id.rl_achievement_luck_number));
        // propEnds is keyed by "uid:propId"; the end before the attempt is kept for comparison
        // afterwards.
        long end = server.store.propEnds.get(me.uid + ":902");
        // On the number list this button goes straight to a confirm dialog, with no price dialog
        // first.
        numbers.findViewById(R.id.user_card_motoring_cancleuser1).performClick();
        confirm();
        assertTrue(AppRun.until(() -> AppRun.screen(numbers).contains("余额不足，请充值"), 10000));
        // The balance was already 0 after setUp's purchases, so 0 here shows nothing was taken.
        assertEquals(0, me.money);
        assertEquals(end, (long) server.store.propEnds.get(me.uid + ":902"));
    }

    @Test
    public void wearingAMedalMarksIt() {
        Activity medals = open(home.findViewById(R.id.rl_medal));
        useFirst(medals, R.string.card_medal_worn);
        // medalWorn maps a uid to the id of the medal worn.
        assertEquals(1, (int) server.store.medalWorn.get(me.uid));
    }

    /** My card shows the 场控 row; 取消场控 there ends my role in the room, which leaves the list. */
    @Test
    public void cancellingAManagedRoomEndsTheRole() {
        assertTrue(AppRun.until(() -> home.findViewById(R.id.rl_achievement_manager).isShown(), 10000));
        Activity rooms = openAchievement(home.findViewById(R.id.rl_achievement_manager));
        // On the rooms list the second button ends the role directly, with no confirm dialog.
        rooms.findViewById(R.id.user_card_motoring_cancleuser1).performClick();
        assertTrue(AppRun.until(() -> !server.store.rooms.get(other.uid).admins.contains(me.uid), 10000));
        assertTrue(AppRun.until(() -> !AppRun.screen(rooms).contains("OtherRoom"), 10000));
    }

    @Test
    public void theirPhotoIsReported() {
        Activity card = theirCard();
        card.findViewById(R.id.card_tab2).performClick();
        // album_image_1 appears once the album tab has loaded other's photos, and 901 is the only
        // one.
        assertTrue(AppRun.until(() -> card.findViewById(R.id.album_image_1) != null, 10000));
        Activity viewer = open(card.findViewById(R.id.album_image_1));
        assertTrue(viewer instanceof PhotoScrollActivity);
        viewer.findViewById(R.id.btn_nav_right_more).performClick();
        // The more button opens a dialog whose bt_all button starts the report screen.
        Activity report = open(AppRun.dialog().findViewById(R.id.bt_all));
        assertTrue(report instanceof ReportPhotoActivity);
        ((EditText) report.findViewById(R.id.et_report_photo_content)).setText("spam");
        report.findViewById(R.id.btn_nav_right).performClick();
        // Sending files the report and finishes the screen, so isFinishing marks the request as
        // done.
        assertTrue(AppRun.until(report::isFinishing, 10000));
        // reports keeps filed reports in order; index 0 is the only one here.
        JSONObject filed = server.store.reports.get(0);
        assertEquals(901, filed.optInt("pid"));
        assertEquals("spam", filed.optString("note"));
    }

    /**
     * Presses the positive button of the newest dialog; the cast throws if that dialog is not an
     * AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sends a nickname through ProfileActivity's edit screen as the user would. */
    private static void rename(Activity profile, String name) {
        Activity edit = open(profile.findViewById(R.id.rl_profile_item_nickname));
        ((EditText) edit.findViewById(R.id.et_edit_contxt)).setText(name);
        // The send sets the edit screen's result, which is handed back to ProfileActivity by hand.
        // Its effect shows in the server's nickname and the toasts the tests check.
        edit.findViewById(R.id.btn_nav_right).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void emptyOrTakenNicknameIsRefused() {
        Activity profile = open(home.findViewById(R.id.iv_nav_right));
        // A name of two spaces is refused inside the app, so the toast is read at once without
        // waiting.
        rename(profile, "  ");
        assertEquals(profile.getString(R.string.nickname_empty_note), ShadowToast.getTextOfLatestToast());
        // "Other" is other's nickname, so the server refuses it as already taken.
        rename(profile, "Other");
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("该昵称已被使用"), 10000));
        // The server still holds the nickname given in setUp.
        assertEquals("Carder", me.nickname);
    }

    @Test
    public void commentsRefuseEmptyTextAndKeepTheRest() throws Exception {
        Activity album = open(home.findViewById(R.id.rl_photo));
        Activity viewer = open(row(album, R.id.album_listView, 0).findViewById(R.id.album_frame_1));
        Activity comments = open(viewer.findViewById(R.id.fl_photoscroll_comment));
        assertTrue(comments instanceof PhotoCommentsActivity);
        // The input stays hidden until 添加评论 opens it.
        assertFalse(comments.findViewById(R.id.et_photo_comment).isShown());
        comments.findViewById(R.id.tv_nav_right_more).performClick();
        assertTrue(comments.findViewById(R.id.et_photo_comment).isShown());
        // Sending with an empty input is refused in the app, with a toast.
        comments.findViewById(R.id.bn_photo_comment_submit).performClick();
        assertEquals(comments.getString(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_photo_comment)).setText("lovely");
        // The live comment array of photo 900 in the store, so its length shows when the comment
        // lands.
        JSONArray stored = server.store.photos.get(900).getJSONArray("comment");
        // A send while the first page of comments still loads is dropped; the user sends again.
        assertTrue(AppRun.until(() -> {
            // Sends only while nothing has landed, so a retry after success cannot add a second
            // comment.
            if (stored.length() == 0) comments.findViewById(R.id.bn_photo_comment_submit).performClick();
            return stored.length() == 1;
        }, 10000));
        assertEquals("lovely", stored.getJSONObject(0).getString("content"));
        assertTrue(AppRun.until(() -> AppRun.screen(comments).contains("lovely"), 10000));
        // The sent comment closed the input box: Back leaves with the new count, which the viewer shows.
        assertFalse(comments.findViewById(R.id.et_photo_comment).isShown());
        // onKeyDown is called directly with Back; the screen finishes and sets a result carrying
        // the new count.
        comments.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(comments.isFinishing());
        // The viewer receives that result by hand and shows the count it carries.
        result(viewer, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("1", ((TextView) viewer.findViewById(R.id.tv_photoscroll_comment_number)).getText().toString());
    }

    @Test
    public void ownerDeletesAPhoto() {
        Activity album = open(home.findViewById(R.id.rl_photo));
        Activity viewer = open(row(album, R.id.album_listView, 0).findViewById(R.id.album_frame_1));
        // Deleting asks first; confirming sends the delete, then the store loses photo 900.
        viewer.findViewById(R.id.fl_photoscroll_delete).performClick();
        confirm();
        assertTrue(AppRun.until(() -> !server.store.photos.containsKey(900), 10000));
    }

    @Test
    public void blacklistShowsBlockedUsersAndClearsThem() {
        synchronized (server.store) {
            // computeIfAbsent creates me's ordered block map when it is missing, then adds other
            // to it.
            server.store.blocks.computeIfAbsent(me.uid, k -> new java.util.LinkedHashMap<>()).put(other.uid, 1L);
        }
        // FragmentContainerActivity hosts the fragment named in className, so the settings screen
        // is built directly and not reached by taps.
        Intent i = new Intent(home, FragmentContainerActivity.class).putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, i).setup().get();
        Activity black = open(settings.findViewById(R.id.setting_black_name));
        assertTrue(black instanceof BlacklistActivity);
        assertTrue(AppRun.until(() -> AppRun.screen(black).contains("Other"), 10000));
        // The more button opens a dialog; btn_one and then the confirm clear the list.
        black.findViewById(R.id.tv_nav_right_more).performClick();
        AppRun.dialog().findViewById(R.id.btn_one).performClick();
        confirm();
        assertTrue(AppRun.until(() -> server.store.blocks.get(me.uid).isEmpty(), 10000));
    }

    @Test
    public void noServerLeavesTheFollowInPlace() {
        Activity card = theirCard();
        // Stopping the server before the tap makes the unfollow request fail.
        server.stop();
        card.findViewById(R.id.rl_card_follow).performClick();
        confirm();
        assertTrue(AppRun.until(() -> card.getString(R.string.network_cannot_use).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The card still reads as followed, and the store, read with the server stopped, still
        // holds the follow.
        assertTrue(AppRun.screen(card).contains("已关注"));
        assertTrue(server.store.followsOf(me.uid).contains(other.uid));
    }

    /**
     * Writes a real 40×30 JPEG and creates any missing folders, so code that decodes the picked or
     * taken file gets a valid image; returns the same File.
     */
    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Hands the screen the result of the last activity it started for one. */
    private static void result(Activity a, int code, Intent data) {
        // Uses the intent of the next activity a started for a result, so the request matches what
        // a is waiting for.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        // Granting storage first keeps the app from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = open(home.findViewById(R.id.iv_nav_right));
        profile.findViewById(R.id.btn_profile_change_auth_avatar).performClick();
        // The avatar button opens a choice dialog; btn_two is the gallery path.
        AppRun.dialog().findViewById(R.id.btn_two).performClick();
        // The gallery's answer is built by hand: a file URI to a fresh JPEG in the cache dir.
        result(profile, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(profile.getCacheDir(), "pick.jpg")))));
        // me.avatar changes in place once the upload is stored; only the avatar_ part of its value
        // is checked.
        assertTrue(AppRun.until(() -> me.avatar.contains("avatar_"), 10000));
    }

    @Test
    public void cityPickerSavesTheLocation() {
        Activity profile = open(home.findViewById(R.id.iv_nav_right));
        Activity pick = open(profile.findViewById(R.id.rl_profile_item_city));
        ListView lv = pick.findViewById(R.id.lv_profile_selsect);
        // Each tap takes the first item of the current level, for up to three levels, stopping
        // early once the picker finishes.
        for (int i = 0; i < 3 && !pick.isFinishing(); i++) {
            lv.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pick.isFinishing());
        result(profile, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The saved location is three numbers joined by dashes, such as 1-2-3, one for each level
        // picked.
        assertTrue(AppRun.until(() -> me.profile.optString("location").matches("\\d+-\\d+-\\d+"), 10000));
    }

    @Test
    public void takenPhotoIsPreviewedAndUploadedToTheAlbum() throws Exception {
        // Camera and storage are granted so the capture path starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = open(home.findViewById(R.id.rl_photo));
        Activity take = open(album.findViewById(R.id.iv_nav_right));
        assertTrue(take instanceof TakePictureActivity);
        // The capture is faked by writing a JPEG to myPhoto/temp under the storage path, where the
        // app reads the taken photo.
        jpeg(new File(Utils.getStoragePath() + "/myPhoto/temp"));
        // RESULT_OK with no data, like a camera that wrote to its output file.
        result(take, Activity.RESULT_OK, null);
        Activity preview = AppRun.next(3000);
        assertTrue(preview instanceof PictureAcitivityPreview);
        // Back asks whether to retake and leaves the preview open until the user answers.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(preview.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed without an answer, so the preview stays open for the skip button.
        ShadowDialog.getLatestDialog().dismiss();
        // iv_picture_skip moves on to the upload screen.
        Activity upload = open(preview.findViewById(R.id.iv_picture_skip));
        ((EditText) upload.findViewById(R.id.et_video_discrible)).setText("sunset");
        upload.findViewById(R.id.btn_nav_right).performClick();
        Intent service;
        // Skips any other services the app started on the way, until the UploadService intent
        // comes up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UploadService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services, so the UploadService intent is handled here
        // on the test thread; the upload has finished when handleIntent returns, so the store is
        // checked without waiting.
        Robolectric.buildIntentService(UploadService.class, service).handleIntent();
        assertTrue(server.store.photos.values().stream().anyMatch(p -> "sunset".equals(p.optString("note")) && p.optInt("uid") == me.uid));
    }
}
