/*
 * Runs the anchor's side of their own live room on Robolectric against a StandInServer. setUp
 * creates an anchor whose room starts with a host value of 40, grants camera and audio
 * permissions, registers one front camera, subscribes the test to EventBus, launches the app and
 * opens the Me tab until its go-live entry shows. goLive opens the room from the user card, hands
 * the camera its surface, presses start and waits until the store marks the room live. Tests then
 * post typed room messages (334 posters, 114 task page, 111 host value, 3009 and 3010 face props)
 * or use the room's views. They check screen text, loaded WebView URLs, started activities, toasts
 * and the anchor-prop events gathered in stream.
 */
package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alsania.net.ServerConfig;
import com.alsania.show.event.StreamEvent;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.standin.Store.Account;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.ui.takepicture.PictrueUploadActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.FileNameHelper;
import com.media.beauty.bean.BeautyItem;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room posters and their H5 popup, the anchor's grade progress, face props and screenshot sharing, in my live room. */
@RunWith(RobolectricTestRunner.class)
public class RoomPostersJobsTest {
    private StandInServer server;
    private HomeActivity home;
    private Account me;
    private Store.Room myRoom;
    private Activity room;
    /**
     * Filled by onStream while the test runs; anchorProps copies it before walking it, and tests
     * clear it to count only events after a step.
     */
    private final List<StreamEvent> stream = new ArrayList<>();

    /**
     * Receives events only while registered in setUp; tearDown unregisters so a finished test
     * instance stops collecting.
     */
    @Subscribe
    public void onStream(StreamEvent e) {
        stream.add(e);
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            me = server.store.create("posterme", "secret1", "Posterstar");
            me.anchor = true;
            // The room is created under the anchor's uid, and messages are posted to me.uid as the
            // room id. A host value of 40 against a first step of 100 shows "60 still needed" on
            // entry.
            myRoom = server.store.addRoom(me.uid, me.nickname, 0, 0, false);
            myRoom.hostvalue = 40;
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "posterme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        // Permissions are granted up front so the room opens the camera without asking. Camera
        // info is cleared before the single front camera is added, so cameras from earlier tests
        // don't pile up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        EventBus.getDefault().register(this);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        home = (HomeActivity) AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        // Waits for the Me tab to render its go-live text, which goLive's card click depends on.
        AppRun.until(() -> AppRun.screen(home).contains("我要开播"), 10000);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // A room already finishing is left alone; idling 300 ms lets its teardown callbacks run
        // before the camera info and server go.
        if (room != null && !room.isFinishing()) room.finish();
        idle(300);
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** My card's "go live": the room opens, the camera is handed its surface, start goes live. */
    private PushStreamActivity goLive() {
        idle(300);
        home.findViewById(R.id.rl_user_card_state).performClick();
        room = AppRun.next(10000);
        // Hands the preview its surface; without it the start button would have no camera to
        // stream from.
        GoLiveJobsTest.cameraReady(room);
        idle(300);
        room.findViewById(R.id.btn_start).performClick();
        // Going live is seen on the server, so the room's live flag is read under the store lock.
        assertTrue(LiveRoomJobsTest.after(() -> {
            synchronized (server.store) {
                return myRoom.live;
            }
        }, 10000));
        return (PushStreamActivity) room;
    }

    private JSONObject poster(int id, int banner, String link) throws Exception {
        return new JSONObject().put("id", id).put("image", "").put("hasBanner", banner).put("refHtml", link)
                .put("refBannerHtml", banner == 1 ? server.base + "/h5/banner" + id : "").put("displayOrder", id);
    }

    /**
     * Depth-first collection of v and every descendant of the given type, appended to out and
     * returned for chaining.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** A finger put down and lifted at v's centre, sent through its window as the screen would. */
    private static void windowTap(View v) {
        idle(300);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of v in window coordinates, so the events dispatched from the root view land on v
        // after passing through every parent's touch handling, unlike performClick.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Both events share down time t; each is recycled once dispatched.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + 50, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        idle(300);
    }

    private static WebView web(View v) {
        return LiveRoomJobsTest.find(v, WebView.class);
    }

    /** The H5 popup a poster opens (a dialog over the room) and the page it loads. */
    private String popupUrl() {
        Dialog d = AppRun.dialog();
        // Null when no dialog is up; otherwise the last URL loaded by the first WebView inside the
        // dialog.
        return d == null ? null : shadowOf(web(d.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static void link(WebView w, String url) {
        // Calls the page's WebViewClient directly, as if the page had navigated to url; this is
        // how the app-scheme links are fired.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    @Test
    public void postersShowInMyRoomAndAClickOpensTheirPage() throws Exception {
        synchronized (server.store) {
            // One plain poster and one banner poster, with relative page links that the room
            // resolves against the web host.
            server.store.posters.put(poster(1, 0, "/h5/event1")).put(poster(2, 1, "/h5/event2"));
        }
        goLive();
        ViewGroup normal = room.findViewById(R.id.rl_poster_normal_container);
        assertTrue(LiveRoomJobsTest.after(() -> LiveRoomJobsTest.find(normal, ImageView.class) != null, 10000));
        assertEquals(View.VISIBLE, normal.getChildAt(0).getVisibility());
        // the poster box leaves 关闭 to a real tap: it asks to end the show
        windowTap(room.findViewById(R.id.btn_nav_left));
        // A real tap on the left nav button reaches it past the poster box and brings up the
        // stop-show confirmation, which is dismissed unanswered.
        assertTrue(AppRun.screen(room).contains("确认要停播吗？"));
        AppRun.dialog().dismiss();
        LiveRoomJobsTest.click(LiveRoomJobsTest.find(normal, ImageView.class));
        assertTrue(popupUrl(), popupUrl().startsWith(server.base + "/h5/event1"));

        // the page's links: recharge opens the products page, close shuts the popup
        WebView page = web(AppRun.dialog().getWindow().getDecorView());
        link(page, "showself://getgold");
        // getgold starts the products page from the room, and closePoster dismisses the popup,
        // leaving no dialog.
        assertEquals(ProductsActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        link(page, "showself://closePoster");
        assertNull(AppRun.dialog());

        // the banner poster shows its web banner; the banner's link opens the poster's page
        WebView bannerWeb = web(room.findViewById(R.id.rl_poster_banner_container));
        // The banner page is loaded with a query string added, hence the "?" after the id.
        assertTrue(shadowOf(bannerWeb).getLastLoadedUrl().startsWith(server.base + "/h5/banner2?"));
        assertEquals(View.VISIBLE, bannerWeb.getVisibility());
        link(bannerWeb, "showself://clickPoster");
        assertTrue(popupUrl(), popupUrl().startsWith(server.base + "/h5/event2?"));

        // the server swaps the banner poster for another
        server.room.post(me.uid, new JSONObject().put("type", 334).put("roomid", me.uid).put("posters", new JSONObject()
                .put("subPosters", new JSONArray().put(2)).put("addPosters", new JSONArray().put(poster(4, 1, "/h5/event4")))));
        assertTrue(LiveRoomJobsTest.after(() -> shadowOf(bannerWeb).getLastLoadedUrl().startsWith(server.base + "/h5/banner4?"), 10000));
        // an added poster ordered above the shown one goes first, so its banner shows at once
        server.room.post(me.uid, new JSONObject().put("type", 334).put("roomid", me.uid).put("posters", new JSONObject()
                .put("subPosters", new JSONArray()).put("addPosters", new JSONArray().put(poster(6, 1, "/h5/event6")))));
        // Nothing is removed this time; poster 6 goes first in the banner order, so the banner
        // switches straight to banner6.
        assertTrue(AppRun.until(() -> shadowOf(bannerWeb).getLastLoadedUrl().startsWith(server.base + "/h5/banner6?"), 10000));
    }

    @Test
    public void noRefusedOrUnreachablePostersLeaveTheRoomBareUntilTheServerSendsSome() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        JSONArray served = new JSONArray();
        // The first request fails with code -1; later ones return served, empty at first, with
        // take_turn_time 0.
        server.on("v2/yrooms/posters", c -> {
            if (asked.incrementAndGet() == 1) throw new StandInServer.Fail(-1, "No posters");
            return new JSONObject().put("posters", served).put("take_turn_time", 0);
        });
        goLive();
        ViewGroup normal = room.findViewById(R.id.rl_poster_normal_container), banner = room.findViewById(R.id.rl_poster_banner_container);
        assertTrue(LiveRoomJobsTest.after(() -> asked.get() == 1, 10000));
        idle(300);
        assertNull(LiveRoomJobsTest.find(normal, ImageView.class));
        assertNull(LiveRoomJobsTest.find(banner, ImageView.class));

        // A 334 message with hasGamePoster makes the room ask for posters again; the answer is
        // still empty, so the container stays bare.
        JSONObject reload = new JSONObject().put("type", 334).put("roomid", me.uid).put("hasGamePoster", true);
        server.room.post(me.uid, reload); // none
        assertTrue(LiveRoomJobsTest.after(() -> asked.get() == 2, 10000));
        idle(300);
        assertNull(LiveRoomJobsTest.find(normal, ImageView.class));

        // The poster request goes to the web host, so with this closed port it never reaches the
        // handler. The count stays 2, the room keeps running, and the next reload makes it 3.
        ServerConfig.webHost = "http://127.0.0.1:1"; // no connection to the web host
        server.room.post(me.uid, reload);
        LiveRoomJobsTest.after(() -> false, 1500);
        assertFalse(room.isFinishing());
        ServerConfig.webHost = server.base;
        served.put(poster(3, 0, "/h5/e3"));
        server.room.post(me.uid, reload);
        assertTrue(LiveRoomJobsTest.after(() -> LiveRoomJobsTest.find(normal, ImageView.class) != null, 10000));
        assertEquals(3, asked.get());
    }

    @Test
    public void aPosterPageOffersASaleAndTheServerPushesAPoster() throws Exception {
        goLive();
        // Type 114 carries dataJson as a JSON string whose taskUrl the room resolves against the
        // web host and opens in the popup.
        server.room.post(me.uid, new JSONObject().put("type", 114).put("roomid", me.uid)
                .put("dataJson", new JSONObject().put("taskUrl", "/h5/task").toString()));
        assertTrue(LiveRoomJobsTest.after(() -> popupUrl() != null, 10000));
        assertTrue(popupUrl(), popupUrl().startsWith(server.base + "/h5/task"));
        link(web(AppRun.dialog().getWindow().getDecorView()), "showself://recharge/firstpay");
        // The firstpay link opens the first-recharge offer; the screen shows its title and the
        // 600-coin amount.
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("首充6元得600金币"), 10000));
        assertTrue(AppRun.screen(room).contains("600乐币"));

        // an offer that has ended is told
        AppRun.dialog().dismiss();
        server.room.post(me.uid, new JSONObject().put("type", 114).put("roomid", me.uid)
                .put("dataJson", new JSONObject().put("taskUrl", "/h5/task2").toString()));
        assertTrue(LiveRoomJobsTest.after(() -> popupUrl() != null && popupUrl().contains("/h5/task2"), 10000));
        // oldsale names an offer that is over, so the room only shows the ended toast.
        link(web(AppRun.dialog().getWindow().getDecorView()), "showself://recharge/oldsale");
        assertTrue(LiveRoomJobsTest.after(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void theAnchorGradeProgressFollowsTheGifts() throws Exception {
        goLive();
        // Host value 40 against a step of 100 needs 60. A gift adding 50 makes 90, so 10 more.
        // Another 20 makes 110, past 100, and the next step of 1000 needs 890.
        assertTrue(AppRun.screen(room).contains("还需60乐钻"));
        server.room.post(me.uid, new JSONObject().put("type", 111).put("roomid", me.uid).put("giftAddHostValue", 50));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("还需10乐钻"), 10000));
        server.room.post(me.uid, new JSONObject().put("type", 111).put("roomid", me.uid).put("giftAddHostValue", 20));
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains("还需890乐钻"), 10000));
    }

    private List<String> anchorProps() {
        // Copies stream before walking it and keeps the URL of the BeautyItem carried by each
        // anchor-prop event, which is "none" when no prop is on.
        List<String> out = new ArrayList<>();
        for (StreamEvent e : new ArrayList<>(stream)) {
            if (e.getAction() == StreamEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR) out.add(((BeautyItem) e.getArgs()[0]).getUrl());
        }
        return out;
    }

    /** The prop folder the queue looks in for a package url (unzipped there after download). */
    private String propDir(int id) {
        // Prop folder named from the full zip URL by FileNameHelper, under faceunityDir; the
        // downloaded zip sits beside it with a ".zip" suffix.
        return AppConfig.faceunityDir + File.separator + FileNameHelper.toFileName(server.base + "/files/face" + id + ".zip");
    }

    @Test
    public void aFacePropMessageDownloadsThePropAndACancelIsTaken() throws Exception {
        goLive();
        // Type 3009 with ar_id 7 makes the room download face7.zip and unpack face.bundle; type
        // 3010 with ar_ids [7] cancels that prop.
        server.room.post(me.uid, new JSONObject().put("type", 3009).put("roomid", me.uid).put("ar_id", 7).put("duration", 1));
        assertTrue(LiveRoomJobsTest.after(() -> new File(propDir(7), "face.bundle").exists(), 10000));
        server.room.post(me.uid, new JSONObject().put("type", 3010).put("roomid", me.uid).put("ar_ids", new JSONArray().put(7)));
        // with no prop queued, each heartbeat keeps my own prop on: none chosen, "none"
        stream.clear();
        assertTrue(LiveRoomJobsTest.after(() -> anchorProps().contains("none"), 5000));
    }

    @Test
    public void aFailedPropDownloadOrAnUnknownPropPutsNothingOn() throws Exception {
        goLive();
        // ar_id 8 downloads the server's not-found reply as the zip, which never unpacks into a
        // folder; ar_id 99 has no package. Neither finishes the room.
        server.room.post(me.uid, new JSONObject().put("type", 3009).put("roomid", me.uid).put("ar_id", 8));
        server.room.post(me.uid, new JSONObject().put("type", 3009).put("roomid", me.uid).put("ar_id", 99));
        assertTrue(LiveRoomJobsTest.after(() -> new File(propDir(8) + ".zip").exists(), 10000)); // the server's "not found"
        assertFalse(new File(propDir(8)).exists());
        assertFalse(room.isFinishing());
        stream.clear();
        assertTrue(LiveRoomJobsTest.after(() -> anchorProps().contains("none"), 5000));
    }

    @Test
    public void theCameraPanelsPropPagePutsMyPropOnAndTakesItOff() throws Exception {
        // A null URL clears any prop saved by an earlier test, so the sheet starts with none
        // chosen.
        PrefsUtils.savePropUrl(null);
        goLive();
        idle(300);
        room.findViewById(R.id.icon_show_camera).performClick();
        // The camera icon opens a popup window, not a dialog, so its content is taken from the
        // application's latest popup.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle(300);
        content.findViewById(R.id.lv_camera_magic).performClick();
        View sheet = AppRun.dialog().getWindow().getDecorView();
        idle(300);
        assertTrue(LiveRoomJobsTest.holds(sheet, "脸萌"));
        GridView grid = LiveRoomJobsTest.find(sheet, GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 is the dog prop, saved by its bundle URL; position 0 takes the prop off and
        // saves "".
        grid.performItemClick(null, 2, 2);
        String dog = server.base + "/files/lm/dog.bundle";
        assertEquals(dog, PrefsUtils.getPropUrl());
        stream.clear();
        assertTrue(LiveRoomJobsTest.after(() -> anchorProps().contains(dog), 5000)); // the heartbeat keeps it on
        grid.performItemClick(null, 0, 0);
        assertEquals("", PrefsUtils.getPropUrl());
        stream.clear();
        assertTrue(LiveRoomJobsTest.after(() -> anchorProps().contains("none"), 5000));
    }

    /** The system's media store: the last image taken (a stand-in provider, as Robolectric has none). */
    public static class Media extends ContentProvider {
        /**
         * Set by screenshot() before each change notice; every query answers with this path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // One row with the path and the current time in seconds, for any query arguments, so
            // the newest image is always path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            c.addRow(new Object[]{path, System.currentTimeMillis() / 1000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private void screenshot(String path) {
        Media.path = path;
        // Notifying a change on the external images URI makes the room's observer query the
        // provider and read Media.path.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Test
    public void aScreenshotInMyRoomOffersToShareOrPostIt() throws Exception {
        // Registered under the media store's authority so the app's resolver queries reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        goLive();
        File shot = new File(java.nio.file.Files.createTempDirectory("pictures").toFile(), "Screenshot_room.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Writes a real 72x128 PNG so the popup has a picture to load.
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screenshot(shot.getPath());
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.iv_screenshot) != null, 10000));
        Dialog popup = AppRun.dialog();
        View icons = popup.findViewById(R.id.ll_share_icons);
        idle(300);
        // The upload button toggles the share icons: the first click hides them, the second shows
        // them again.
        popup.findViewById(R.id.tv_screenshot_upload).performClick();
        assertEquals(View.GONE, icons.getVisibility());
        idle(300);
        popup.findViewById(R.id.tv_screenshot_upload).performClick();
        assertEquals(View.VISIBLE, icons.getVisibility());
        idle(300);
        popup.findViewById(R.id.pop_share_qq).performClick();
        // Sharing fails because no share template has been loaded yet, which only shows a toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // no share template yet
        popup.findViewById(R.id.tv_screenshot_dynamic).performClick();
        Intent post = shadowOf(room).getNextStartedActivity();
        assertEquals(PictrueUploadActivity.class.getName(), post.getComponent().getClassName());
        // Posting hands the screenshot's own path to the upload page in the picPath extra.
        assertEquals(shot.getPath(), post.getStringExtra("picPath"));

        // a new image that isn't a screenshot is let be
        popup.dismiss();
        // A new image named photo.png, with no Screenshot prefix, gets no popup within 3 s.
        screenshot(new File(shot.getParent(), "photo.png").getPath());
        LiveRoomJobsTest.after(() -> false, 3000);
        assertNull(AppRun.dialog());
    }
}
