/*
 * Robolectric tests for watching a live room. Each test runs the app from its launcher screen
 * against a local StandInServer and reaches the home hall as the prepared viewer. It then enters a
 * room by tapping an anchor's name, builds the activity that the tap started, and drives it with
 * clicks, synthetic swipes and typed chat. The server's shared store is read and changed under its
 * own lock, because its request threads use the same objects. Results are checked on both sides:
 * member counts, coins and relayed lines on the server, and text, toasts and dialogs on screen.
 * The static helpers here are also called from other test classes.
 */
package com.alsania;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.utils.Debouncer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Live room: watch a room from the home hall, room chat over the room server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    /**
     * The local server that the app's requests and room socket reach; each test starts a fresh one
     * in setUp and stops it in tearDown.
     */
    private StandInServer server;
    /**
     * The hall reached after launch, and the room under test; tearDown finishes the room only when
     * a test has left it set.
     */
    private Activity home, room;
    /**
     * The controller of the room built in enterRoom, kept so nextRoomIntent can hand the same
     * activity a new intent.
     */
    private ActivityController<PullStreamActivity> roomRun;

    @Before
    public void setUp() {
        // The server must be running first, because the URLs set below are built from its base
        // address.
        server = StandInServer.start();
        RoomLauncher.isRequesting = false; // a static the last test's room may have left set
        // These clear static app state (click keys and the event bus) that an earlier test in the
        // same JVM may have left behind.
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // Accounts are created under the store's lock, since the server's request threads read the
        // same store. The phone number set here is what makes this viewer bound;
        // anUnboundViewersSendOpensTheBindPage creates one without a number.
        synchronized (server.store) {
            server.store.create("roomuser", "secret1", "Viewer").mobile = "13800000001";
        }
        // These preference flags are set before the launch below, so they are already in place
        // when the app starts.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowGuideSlide(false);
        PrefsUtils.markLeftSlideShown();
        PrefsUtils.setMsgShowPermissions(true);
        // Saved credentials of type 0 let the launch screen sign in as roomuser without any
        // typing.
        LoginPrefs.getInstance().saveAccountCredentials(0, "roomuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // The launcher intent starts the app's usual first screen, and AppRun.next then waits up
        // to 15 s for the activity it moves on to, which is the hall.
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = AppRun.next(15000);
    }

    @After
    public void tearDown() {
        // Finishing the room first lets its leave logic run while the server can still answer, and
        // only then is the server stopped.
        if (room != null) room.finish();
        server.stop();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text exactly, returned in
     * child order. It returns null when none matches, so callers poll until it is non-null before
     * they click.
     */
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

    /** Whether a text under v (shown or in a closed panel) holds part. */
    static boolean holds(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), part)) return true;
        }
        return false;
    }

    /** The last line of a talk panel's list, drawn as the list draws it (a closed panel lays out no rows). */
    static View lastRow(View panel) {
        RecyclerView list = find(panel, RecyclerView.class);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        int n = adapter.getItemCount();
        if (n == 0) return null;
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(n - 1));
        adapter.bindViewHolder(row, n - 1);
        return row.itemView;
    }

    /**
     * Returns v itself when it already has the type, and otherwise the first match found in
     * depth-first child order, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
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

    /**
     * The tap goes to the nearest ancestor, v included, that has a click listener, because the
     * matched text is often only a label inside the clickable row. Some ancestor must have one, or
     * the walk runs off the top of the tree.
     */
    static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Returns null when the tap started no activity within 10 s. Robolectric only records a
     * started activity, so the intent is taken from the application shadow and built here through
     * its whole setup lifecycle.
     */
    private Activity enterRoom(String anchor) {
        AppRun.until(() -> withText(home.getWindow().getDecorView(), anchor) != null, 10000);
        click(withText(home.getWindow().getDecorView(), anchor));
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda pass out the intent it polled for, since a lambda
        // can only capture effectively final locals.
        AppRun.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        if (started[0] == null) return null;
        roomRun = Robolectric.buildActivity(PullStreamActivity.class, started[0]).setup();
        return roomRun.get();
    }

    /** The single-task room takes the next room the app starts as a new intent, as Android hands it on. */
    private boolean nextRoomIntent() {
        Intent[] started = new Intent[1];
        // Uses after rather than AppRun.until so that the room's delayed posts, which start the
        // switch, can fall due.
        if (!after(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000)) return false;
        assertEquals(PullStreamActivity.class.getName(), started[0].getComponent().getClassName());
        // Pausing, delivering the intent and resuming is the order in which a running single-task
        // activity receives a new intent. The test keeps the same PullStreamActivity and checks
        // that its roomId changes.
        roomRun.pause().newIntent(started[0]).resume();
        return true;
    }

    /** A finger drawn across v from (x0, y0) to (x1, y1), as fractions of its size. */
    static void swipe(View v, float x0, float y0, float x1, float y1) {
        // The gesture is 11 events: DOWN at step 0, MOVE at steps 1 to 9 and UP at step 10, 10 ms
        // apart, so the whole stroke takes 100 ms. Points are placed by fraction of the view's
        // size, so on a 1000 px tall pager, 0.8 to 0.1 moves y from 800 to 100 in steps of 70.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float w = v.getWidth(), h = v.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = i / 10f;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, at[0] + w * (x0 + (x1 - x0) * f), at[1] + h * (y0 + (y1 - y0) * f), 0);
            // Coordinates are built in screen space and then shifted back by the view's screen
            // position, because dispatchTouchEvent on v expects points local to v.
            e.offsetLocation(-at[0], -at[1]);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // The pager settles in its draw passes (computeScroll), which the test host doesn't run by itself.
        after(() -> {
            v.computeScroll();
            // The settle loop stops once the horizontal scroll is a whole multiple of the width,
            // meaning a page edge. Math.max keeps a width of 0 from causing a modulo by zero.
            return v.getScrollX() % Math.max(1, v.getWidth()) == 0;
        }, 3000);
    }

    /**
     * The store's member count for a room, read under the store's lock. It throws if the room was
     * removed from the store.
     */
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
        // The upward swipe only leads on once the page manager knows of another room, so the test
        // waits for that first.
        assertTrue(after(() -> a.pageManager.hasMoreRooms(), 10000));
        assertEquals(121, members(20001));
        View pager = room.findViewById(R.id.vertical_view_pager);
        // Swiping from 80 % to 10 % of the height drags the content upward, toward the next room.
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
        // The follow of room 20003 is added before entry so that it is already in place when the
        // drawer fetches its lists.
        synchronized (server.store) {
            server.store.followsOf(server.store.find("roomuser").uid).add(20003);
        }
        room = enterRoom("Anchor A");
        PullStreamActivity a = (PullStreamActivity) room;
        // The test waits for the room's base info before swiping the horizontal pager from right
        // to left.
        assertTrue(after(() -> a.roomBaseInfo != null, 10000));
        View pager = room.findViewById(R.id.horizontal_view_pager);
        swipe(pager, 0.9f, 0.35f, 0.1f, 0.35f);
        assertTrue(after(() -> AppRun.dialog() != null && withText(AppRun.dialog().getWindow().getDecorView(), "Anchor B") != null, 10000));
        // The .* is greedy, so the replacement drops everything up to the last "[dialog]" marker
        // in the screen text and keeps only the dialog's part.
        String drawer = AppRun.screen(room).replaceFirst("(?s).*\\[dialog]", ""); // the drawer, not the room's header
        assertTrue(drawer, drawer.contains("Newcomer") && drawer.contains("热门推荐") && !drawer.contains("Anchor A"));
        click(withText(AppRun.dialog().getWindow().getDecorView(), "Anchor B"));
        // Choosing an anchor in the drawer moves the same room activity to 20002, as a swipe does,
        // and the drawer is closed afterwards.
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
        // Waiting for hasMoreRooms makes sure the room's loading has finished before the close
        // button is pressed.
        assertTrue(after(() -> a.pageManager.hasMoreRooms(), 10000));
        View close = room.findViewById(R.id.btn_stop_close);
        // The first press only shows the slide guide and leaves the room running; the second press
        // finishes it.
        close.performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_slide_guide).getVisibility());
        assertTrue(!room.isFinishing());
        close.performClick();
        assertTrue(room.isFinishing());
        // A finishing activity is not destroyed by Robolectric on its own, so the lifecycle is
        // driven here to run the room's leave logic. room is then cleared so tearDown does not
        // finish it a second time.
        roomRun.pause().stop().destroy();
        room = null;
        // Leaving should take the count from 121 back to 120.
        assertTrue(after(() -> members(20001) == 120, 10000));
        assertTrue(!home.isFinishing());
    }

    @Test
    public void watchARoomFromTheHall() {
        room = enterRoom("Anchor A");
        assertTrue(String.valueOf(room), room instanceof PullStreamActivity);
        View loading = room.findViewById(R.id.player_load);
        // The player's loading view is hidden once playback starts, which needs the delayed posts
        // that after lets fall due.
        assertTrue(after(() -> loading.getVisibility() == View.GONE, 5000));
        room.finish();
    }

    /**
     * Builds a poster record for the store. The banner URL is filled in only when banner is 1 and
     * is empty otherwise, and displayOrder copies the id.
     */
    private JSONObject poster(int id, int banner) throws Exception {
        return new JSONObject().put("id", id).put("image", "").put("hasBanner", banner).put("refHtml", "/h5/event" + id)
                .put("refBannerHtml", banner == 1 ? server.base + "/h5/banner" + id : "").put("displayOrder", id);
    }

    /** The room heads with its anchor, its audience count and strip, and shows its posters and the posters and multi red packets it pushes. */
    @Test
    public void theRoomShowsItsAnchorAudiencePostersAndRedPackets() throws Exception {
        // One poster without a banner is put in before entry, so the normal poster container
        // should show an image.
        synchronized (server.store) {
            server.store.posters.put(poster(1, 0));
        }
        room = enterRoom("Anchor A");
        View ui = ((PullStreamActivity) room).pullStreamFragment.getView();
        TextView members = ui.findViewById(R.id.tv_members);
        RecyclerView strip = find(ui.findViewById(R.id.rl_horizontal_audience_container), RecyclerView.class);
        // The header should show 121 members and a one-entry audience strip, that one entry being
        // this viewer.
        assertTrue(after(() -> "121".contentEquals(members.getText()) && strip.getAdapter().getItemCount() == 1, 10000));
        assertEquals("Anchor A", ((TextView) ui.findViewById(R.id.tv_anchor_nickname)).getText().toString());
        assertTrue(after(() -> find(ui.findViewById(R.id.rl_poster_normal_container), ImageView.class) != null, 10000));

        JSONObject added = new JSONObject().put("type", 334).put("roomid", 20001)
                .put("posters", new JSONObject().put("subPosters", new JSONArray()).put("addPosters", new JSONArray().put(poster(2, 1))));
        // post returns a count above zero only once this viewer's socket has joined room 20001, so
        // polling on it both waits for the join and sends the message.
        assertTrue(after(() -> server.room.post(20001, added) > 0, 10000)); // once the viewer's socket is in the room
        WebView banner = find(ui.findViewById(R.id.rl_poster_banner_container), WebView.class);
        // The app loads the banner with a query string appended, so the check only matches up to
        // "?".
        assertTrue(after(() -> String.valueOf(shadowOf(banner).getLastLoadedUrl()).startsWith(server.base + "/h5/banner2?"), 10000));
        // This second socket message carries its details as a JSON string in dataJson, and the
        // countdown it starts is expected to show as text ending in "s".
        server.room.post(20001, new JSONObject().put("type", 261).put("roomid", 20001)
                .put("dataJson", new JSONObject().put("gameId", 31).put("countDown", 30).toString()));
        TextView countDown = ui.findViewById(R.id.tv_red_packet_new_count_down);
        assertTrue(after(() -> ui.findViewById(R.id.ll_red_packet_new).isShown() && countDown.getText().toString().endsWith("s"), 10000));
    }

    @Test
    public void roomChatReachesTheRoom() {
        room = enterRoom("Anchor A");
        View bar = ((PullStreamActivity) room).inputFragment.getView();
        // The send button gets its listener only after the room has set up its input bar, so any
        // click before that would do nothing.
        assertTrue(after(() -> bar.findViewById(R.id.btn_chat_send).hasOnClickListeners(), 10000));
        assertFalse(bar.findViewById(R.id.et_chat_context).isShown());
        // The input is hidden until the talk area is tapped.
        room.findViewById(R.id.rl_talk).performClick();
        assertTrue(after(() -> bar.findViewById(R.id.et_chat_context).isShown(), 5000));
        ((EditText) bar.findViewById(R.id.et_chat_context)).setText("hello room");
        bar.findViewById(R.id.btn_chat_send).performClick();
        // The line must both reach the server's relay list and come back onto this viewer's
        // screen.
        assertTrue(after(() -> !server.room.relayed.isEmpty(), 5000));
        assertTrue(after(() -> AppRun.screen(room).contains("hello room"), 5000));
        assertEquals("hello room", server.room.relayed.get(0).optString("text"));

        ((EditText) bar.findViewById(R.id.et_chat_context)).setText("   ");
        bar.findViewById(R.id.btn_chat_send).performClick();
        // Waits a full second so that a wrongly sent blank line would have had time to reach the
        // server before the count is checked.
        after(() -> false, 1000);
        assertTrue(ShadowToast.showedToast(room.getString(R.string.toast_text_please_input_sth)));
        assertEquals(1, server.room.relayed.size());
    }

    /** A viewer registered without a phone (and not verified) gets the bind page (bind.mobile.url) on 发送, and his line goes out to no one. */
    @Test
    public void anUnboundViewersSendOpensTheBindPage() {
        synchronized (server.store) {
            // This account has no mobile number, unlike roomuser in setUp.
            server.store.create("orla", "secret1", "Orla");
        }
        LoginPrefs.getInstance().saveAccountCredentials(0, "orla", "secret1");
        // Relaunches the app so that it signs in as the new account, and takes the new hall as
        // home.
        Robolectric.buildActivity(LoadingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)).setup();
        home = AppRun.next(15000);
        View bar = chatBar();
        send(bar, "hello from orla");
        // The bind page opens inside a dialog's WebView, and its URL carries a query string after
        // ".html".
        assertTrue(after(() -> AppRun.dialog() != null && find(AppRun.dialog().getWindow().getDecorView(), WebView.class) != null, 5000));
        String page = shadowOf(find(AppRun.dialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.base + "/files/bind.mobile.url.html?"));
        // A second of posted work passes so that a wrongly sent line would already be in the relay
        // list.
        after(() -> false, 1000);
        assertTrue(server.room.relayed.isEmpty());
    }

    /** While the room has the viewer muted, the room server passes his lines to no one, his own screen included; once the mute is lifted they reach the room. */
    @Test
    public void aMutedViewersLineReachesNobody() {
        room = enterRoom("Anchor A");
        // The set of silenced uids is changed under the store's lock, since the server checks it
        // when it relays a line.
        Store.Room a = server.store.rooms.get(20001);
        synchronized (server.store) {
            a.silenced.add(server.store.find("roomuser").uid);
        }
        View bar = ((PullStreamActivity) room).inputFragment.getView();
        assertTrue(after(() -> bar.findViewById(R.id.btn_chat_send).hasOnClickListeners(), 10000));
        ((EditText) bar.findViewById(R.id.et_chat_context)).setText("can you hear me");
        bar.findViewById(R.id.btn_chat_send).performClick();
        // Two seconds pass so that a muted line would have had time to come back, before the mute
        // is lifted.
        after(() -> false, 2000);
        synchronized (server.store) {
            a.silenced.clear();
        }
        ((EditText) bar.findViewById(R.id.et_chat_context)).setText("and now");
        bar.findViewById(R.id.btn_chat_send).performClick();
        assertTrue(after(() -> AppRun.screen(room).contains("and now"), 5000));
        // Only the line sent after unmuting shows or is relayed, which is why the relay count is
        // 1.
        assertTrue(!AppRun.screen(room).contains("can you hear me"));
        assertEquals(1, server.room.relayed.size());
    }

    @Test
    public void aRoomTheServerRefusesOrCannotReachStaysOnTheHall() {
        // Waits for the hall's list before changing the store, so the card for 20002 is already on
        // screen when its room is removed.
        AppRun.until(() -> withText(home.getWindow().getDecorView(), "Anchor B") != null, 10000);
        synchronized (server.store) {
            server.store.rooms.remove(20002);
        }
        click(withText(home.getWindow().getDecorView(), "Anchor B"));
        // AppRun.next returning null means no activity started within 3 s, so the viewer stays on
        // the hall.
        assertNull(AppRun.next(3000));
        assertTrue(ShadowToast.showedToast("房间不存在"));

        // With the server stopped, entering a room that does exist fails with the network toast
        // instead.
        server.stop();
        click(withText(home.getWindow().getDecorView(), "Anchor A"));
        assertNull(AppRun.next(3000));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.network_cannot_use)));
    }

    /**
     * The store's coin balance for roomuser, set or read under the store's lock because the server
     * changes it when it charges.
     */
    private void setMoney(long money) {
        synchronized (server.store) {
            server.store.find("roomuser").money = money;
        }
    }

    private long money() {
        synchronized (server.store) {
            return server.store.find("roomuser").money;
        }
    }

    /** The room's chat bar, once the room is entered (its send button then listens). */
    private View chatBar() {
        room = enterRoom("Anchor A");
        View bar = ((PullStreamActivity) room).inputFragment.getView();
        assertTrue(after(() -> bar.findViewById(R.id.btn_chat_send).hasOnClickListeners()
                && ((PullStreamActivity) room).roomBaseInfo != null, 10000));
        return bar;
    }

    /** A tap after the last one's 200 ms repeat guard (Debouncer) has passed, as a user's next tap comes. */
    static void tap(View v) {
        // Idling 300 ms first clears the 200 ms guard, so two taps in a row are both taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        v.performClick();
    }

    private void send(View bar, String text) {
        // The same 300 ms idle comes before each send so that back-to-back sends are not swallowed
        // by the repeat guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) bar.findViewById(R.id.et_chat_context)).setText(text);
        bar.findViewById(R.id.btn_chat_send).performClick();
    }

    /** Confirms the cost prompt (action_dialog) that a paid message shows. */
    private void confirmCost() {
        // On failure the assertion message prints the room's screen text to help diagnose it.
        assertTrue(AppRun.screen(room), after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.bt_use) != null, 5000));
        tap(AppRun.dialog().findViewById(R.id.bt_use));
    }

    /** A whisper to the anchor (task 200073) asks to confirm its cost, takes the coins and shows in the private talk. */
    @Test
    public void aPaidWhisperReachesTheAnchor() {
        // Starting from 100 coins, a whisper that ends at 90 costs 10.
        setMoney(100);
        View bar = chatBar();
        ((android.widget.CheckBox) bar.findViewById(R.id.ck_pillow_talk)).setChecked(true);
        assertEquals("Anchor A", ((TextView) bar.findViewById(R.id.tv_change_person)).getText().toString());
        send(bar, "psst");
        confirmCost();
        assertTrue(after(() -> money() == 90, 5000));
        // The whisper goes into the private panel, which is read through lastRow because a closed
        // panel lays out no rows.
        assertTrue(after(() -> holds(lastRow(room.findViewById(R.id.fl_private)), "psst"), 5000));
        // The room's own copy of the balance must follow the server's figure.
        assertEquals(90, ((PullStreamActivity) room).roomBaseInfo.getMoney());
    }

    /** The trumpet sends a fly-screen line and the broadcast a room-wide line; each costs coins and shows in the room. */
    @Test
    public void trumpetAndBroadcastMessagesFlyAcrossTheRoom() {
        // The balance goes from 1000 to 900 after the trumpet line, a cost of 100, and then to 850
        // after the broadcast, a cost of 50.
        setMoney(1000);
        View bar = chatBar();
        // The fly-screen lines pass the normal lane's container (the first one in the room's fly-screen area).
        List<CharSequence> flown = new ArrayList<>();
        ViewGroup lanes = (ViewGroup) ((ViewGroup) room.findViewById(R.id.rl_flying_screen_container)).getChildAt(0);
        // The listener records each child's text as it is added, because a flying line may leave
        // again before a poll could see it. It assumes each added child is a TextView.
        lanes.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(((TextView) child).getText());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The trumpet icon works as a toggle, and its selected state shows the mode is on.
        tap(bar.findViewById(R.id.iv_chatting_trumpet));
        assertTrue(after(() -> bar.findViewById(R.id.iv_chatting_trumpet).isSelected(), 5000));
        send(bar, "fly high");
        confirmCost();
        assertTrue(after(() -> money() == 900, 5000));
        assertTrue(after(() -> ShadowToast.showedToast("飞屏发送成功"), 5000));
        assertTrue(after(() -> flown.toString().contains("fly high"), 5000));

        // A second passes before the broadcast so that the trumpet send has fully settled.
        after(() -> false, 1000);
        tap(bar.findViewById(R.id.iv_chat_broadcast));
        assertTrue(after(() -> bar.findViewById(R.id.iv_chat_broadcast).isSelected(), 5000));
        send(bar, "hello all");
        confirmCost();
        assertTrue(after(() -> money() == 850, 5000));
        // The broadcast line is expected in the public talk panel.
        assertTrue(after(() -> holds(lastRow(room.findViewById(R.id.fl_public)), "hello all"), 5000));
    }

    /** Only another live room leads on: with none, the drawer lists nobody and closing leaves at once; without network the drawer says so. */
    @Test
    public void withNothingElseLiveTheDrawerIsEmptyAndCloseLeavesAtOnce() {
        synchronized (server.store) {
            // With 20002 not live, no other room leads on from 20001.
            server.store.rooms.get(20002).live = false;
        }
        room = enterRoom("Anchor A");
        PullStreamActivity a = (PullStreamActivity) room;
        VerticalViewPager rooms = room.findViewById(R.id.vertical_view_pager);
        // The test waits for the vertical pager to allow scrolling, which marks the room as ready,
        // and then checks that hasMoreRooms is false.
        assertTrue(after(() -> a.roomBaseInfo != null && !rooms.isNoScroll(), 10000));
        assertTrue(!a.pageManager.hasMoreRooms());
        View pager = room.findViewById(R.id.horizontal_view_pager);
        swipe(pager, 0.9f, 0.35f, 0.1f, 0.35f);
        assertTrue(after(() -> AppRun.dialog() != null, 5000));
        View drawer = AppRun.dialog().getWindow().getDecorView();
        // With nothing to list, the drawer hides both its follow count and its recommend heading,
        // and no anchor name appears.
        assertTrue(after(() -> drawer.findViewById(R.id.tv_follow_number).getVisibility() == View.GONE, 5000));
        assertEquals(View.GONE, drawer.findViewById(R.id.tv_recommend_anchor).getVisibility());
        assertTrue(!holds(drawer, "Anchor") && !holds(drawer, "Newcomer"));

        // With the server stopped, the same left swipe now ends in the network toast.
        server.stop();
        swipe(pager, 0.9f, 0.35f, 0.1f, 0.35f);
        assertTrue(after(() -> ShadowToast.showedToast(room.getString(R.string.network_cannot_use)), 5000));

        // Unlike leaveTheRoomBackToTheHall, one press finishes the room and the slide guide stays
        // hidden.
        room.findViewById(R.id.btn_stop_close).performClick();
        assertTrue(room.isFinishing());
        assertEquals(View.GONE, room.findViewById(R.id.rl_slide_guide).getVisibility());
    }

    /** A short balance offers free coins and sends nothing; a trumpet line must have text and fit the fly-screen. */
    @Test
    public void paidMessagesNeedTheCoinsAndAFittingText() {
        // Five coins is too few for the whisper, whose cost is 10 in aPaidWhisperReachesTheAnchor.
        setMoney(5);
        View bar = chatBar();
        ((android.widget.CheckBox) bar.findViewById(R.id.ck_pillow_talk)).setChecked(true);
        send(bar, "psst");
        // The cost prompt is still shown and confirmed; the shortfall only shows after that, and
        // the balance stays at 5.
        confirmCost();
        assertTrue(after(() -> AppRun.screen(room).contains("金币不足"), 5000));
        assertEquals(5, money());
        AppRun.dialog().dismiss();

        ((android.widget.CheckBox) bar.findViewById(R.id.ck_pillow_talk)).setChecked(false);
        tap(bar.findViewById(R.id.iv_chatting_trumpet));
        assertTrue(after(() -> bar.findViewById(R.id.iv_chatting_trumpet).isSelected(), 5000));
        // A blank trumpet line is refused with a toast before any cost prompt appears.
        send(bar, "  ");
        assertTrue(ShadowToast.showedToast(room.getString(R.string.toast_text_please_input_sth)));
        // This text is 31 characters long, three runs of ten digits plus one more, which is one
        // over the 30-character fly-screen limit the dialog names.
        send(bar, "0123456789012345678901234567890");
        assertTrue(after(() -> AppRun.screen(room).contains("飞屏最多30个字"), 5000));
        AppRun.dialog().dismiss();
        send(bar, "fly");
        confirmCost();
        assertTrue(after(() -> AppRun.screen(room).contains("金币不足"), 5000));
        assertEquals(5, money());
    }

    /** Without network a paid message tells the viewer so, and the chat bar stays usable. */
    @Test
    public void paidMessagesWithoutNetworkSaySo() {
        // A balance of 1000 is enough for any of these paid messages, so only the network can make
        // them fail.
        setMoney(1000);
        View bar = chatBar();
        tap(bar.findViewById(R.id.iv_chatting_trumpet));
        assertTrue(after(() -> bar.findViewById(R.id.iv_chatting_trumpet).isSelected(), 5000));
        // The server stops after the trumpet is on, so the send reaches the cost prompt and fails
        // only when the app contacts the server.
        server.stop();
        send(bar, "fly");
        confirmCost();
        String down = room.getString(R.string.network_cannot_use);
        assertTrue(after(() -> ShadowToast.showedToast(down), 5000));
        // The toast record is reset so the next check can only pass on a new toast.
        ShadowToast.reset();

        // Tapping the trumpet a second time turns it off, so the next send is a whisper.
        tap(bar.findViewById(R.id.iv_chatting_trumpet));
        ((android.widget.CheckBox) bar.findViewById(R.id.ck_pillow_talk)).setChecked(true);
        send(bar, "psst");
        assertTrue(after(() -> ShadowToast.showedToast(down), 5000));
        // The failed send keeps the typed text in the input, so the viewer can send it again.
        assertEquals("psst", ((EditText) bar.findViewById(R.id.et_chat_context)).getText().toString());
    }
}
