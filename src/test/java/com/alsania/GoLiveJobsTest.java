/*
 * Robolectric tests that drive the anchor's go-live flows end to end against a StandInServer, then
 * read its in-memory store to check what the app sent. setUp starts the server and resets static
 * app state. It then creates an anchor account with its own room, logs in through the launcher and
 * waits on the home screen's own-card tab. Each test opens the push screen through openMyRoom,
 * hands the camera a surface with cameraReady, and spaces its clicks with idle so that earlier
 * click locks have lapsed. The store is read only under its lock, because the server's threads
 * write to it. tearDown puts the statics back and closes the room before it stops the server.
 */
package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;
import com.alsania.standin.Store.Account;
import com.alsania.ui.EditActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.ui.show.ShowReportActivity;
import com.alsania.ui.show.ShowSettingActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;
import com.media.live.StatusInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going live as an anchor from my card: the start panel, the camera settings, the push, ending the show; the room's notice and welcome text; reports. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobsTest {
    private StandInServer server;
    private HomeActivity home;
    private Account me;
    /**
     * The store's record of the anchor's room; the tests poll its live flag.
     */
    private Store.Room myRoom;
    /**
     * Set by openMyRoom or by a test; tearDown finishes it if it is still open.
     */
    private Activity room;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Statics outlive a test in the same process, so the launcher's in-flight flag, the click
        // keys and the event bus are reset first.
        RoomLauncher.isRequesting = false;
        AppRun.releaseClickKeys();
        AppRun.freshEventBus();
        // Both API addresses point at the test server, so every request the app makes goes to it.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // Locked because the server's request threads use the same store.
        synchronized (server.store) {
            me = server.store.create("liveme", "secret1", "Livestar");
            me.anchor = true;
            myRoom = server.store.addRoom(me.uid, me.nickname, 0, 0, false);
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // Saved credentials with login type 0 let the loading screen log in without input.
        LoginPrefs.getInstance().saveAccountCredentials(0, "liveme", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        // Granted up front so opening the room does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo(), back = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera gets id 0 and the front camera id 1: the tests expect the front one (1)
        // to open first and a switch to open 0.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // The next started activity, waited for up to 15 s; the cast fails at once if login led
        // anywhere else.
        home = (HomeActivity) AppRun.next(15000);
        home.findViewById(R.id.tv_home_tab_me).performClick();
        // Waits for the card's text so the card's views exist before tests click them.
        AppRun.until(() -> AppRun.screen(home).contains("我要开播"), 10000);
    }

    @After
    public void tearDown() {
        // The mic slider test changes this static; putting 100 back keeps later tests from
        // starting with its value.
        StatusInfo.DEFAULT_CODE = 100;
        if (room != null && !room.isFinishing()) room.finish();
        // Lets the closing room's delayed posts run while the server still answers.
        idle(300);
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    /** Lets delayed posts (click locks, the room's connect) fall due. */
    private static void idle(long ms) {
        // Moves the main looper's clock on, so every post due within ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** My card's "go live" opens the anchor's room screen. */
    private Activity openMyRoom() {
        idle(300);
        home.findViewById(R.id.rl_user_card_state).performClick();
        room = AppRun.next(10000);
        // When the check fails, the message shows what opened instead.
        assertTrue(String.valueOf(room), room instanceof PushStreamActivity);
        return room;
    }

    /** The system hands the camera preview its surface (Robolectric draws none). */
    static void cameraReady(Activity room) {
        // The preview is taken as the first child of the player container once the room screen is
        // set up.
        TextureView preview = (TextureView) ((ViewGroup) room.findViewById(R.id.room_player_container)).getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // Calling the listener directly is what makes the screen treat the camera as ready; 720 x
        // 1280 is the surface size it receives.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
    }

    private void click(int id) {
        // Waiting first lets the previous click's lock lapse, so this click is not dropped.
        idle(300);
        room.findViewById(id).performClick();
    }

    private boolean live() {
        // Read under the store lock because a server thread sets the flag.
        synchronized (server.store) {
            return myRoom.live;
        }
    }

    @Test
    public void goLiveFromMyCardAndEndTheShow() {
        openMyRoom();
        cameraReady(room);
        assertTrue(AppRun.screen(room).contains(room.getString(R.string.label_btn_start)));
        click(R.id.btn_start);
        // Waits up to 10 s for the server to mark the room live.
        assertTrue(LiveRoomJobsTest.after(this::live, 10000));
        assertTrue(((PushStreamActivity) room).streaming);
        String screen = AppRun.screen(room);
        // The room screen must show the anchor's nickname and uid.
        assertTrue(screen, screen.contains("Livestar") && screen.contains(String.valueOf(me.uid)));

        // The left button asks for confirmation instead of closing at once; the dialog's right
        // button confirms.
        click(R.id.btn_nav_left);
        assertTrue(AppRun.screen(room).contains("确认要停播吗？"));
        AppRun.dialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
        assertTrue(room.isFinishing());
        // Leaving must also end the show on the server.
        assertTrue(LiveRoomJobsTest.after(() -> !live(), 10000));
    }

    /** The anchor authentication page (a web page from my card) links to going live. */
    @Test
    public void goLiveFromTheAnchorAuthenticationPage() {
        idle(300);
        home.findViewById(R.id.rl_achievement_anchor_authentication).performClick();
        Activity page = AppRun.next(5000);
        assertTrue(String.valueOf(page), page instanceof HtmlDisplayActivity);
        WebView web = webView(page.getWindow().getDecorView());
        // Hands the page's go-live link to the WebView's client as if the page had navigated to
        // it; the link ends with the anchor's uid, which becomes the room id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "teltezo://startPerform/" + me.uid);
        room = AppRun.next(10000);
        assertTrue(String.valueOf(room), room instanceof PushStreamActivity);
        assertEquals(me.uid, ((PushStreamActivity) room).getRoomId());
        // The web page closes once the room screen opens.
        assertTrue(page.isFinishing());
    }

    private static WebView webView(View v) {
        // Depth-first search of the view tree; returns the first WebView found, or null if there
        // is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void cameraSettingsSwitchTheCameraAndTorchAndBeautyIsRefused() {
        openMyRoom();
        cameraReady(room);
        // The front camera (id 1) is the one opened first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.ll_beauty_setting);
        assertTrue(ShadowToast.showedToast(room.getString(R.string.beauty_unavailable)));
        // The start button's parent is still visible, so the refused beauty setting leaves the
        // start panel up.
        assertEquals(View.VISIBLE, ((View) room.findViewById(R.id.btn_start).getParent()).getVisibility());
        click(R.id.btn_start);
        assertTrue(LiveRoomJobsTest.after(this::live, 10000));

        click(R.id.icon_show_camera);
        // The camera settings panel is the latest popup window the application showed.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = panel.getContentView();
        idle(300);
        content.findViewById(R.id.lv_camera_flash).performClick();
        // The first flash tap turns the torch on, which the label shows as flash_open.
        assertEquals(room.getString(R.string.flash_open), ((TextView) content.findViewById(R.id.tv_flash)).getText().toString());
        idle(300);
        // Switches to the back camera.
        content.findViewById(R.id.lv_camera_turn).performClick();
        idle(300);
        // a second switch within the second is not taken, so the torch follows the camera that is on
        content.findViewById(R.id.lv_camera_turn).performClick();
        idle(300);
        // Only one switch took effect: front (1) to back (0).
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        content.findViewById(R.id.lv_camera_flash).performClick();
        // The torch now follows the back camera, and the tap shows flash_close.
        assertEquals(room.getString(R.string.flash_close), ((TextView) content.findViewById(R.id.tv_flash)).getText().toString());

        // the mic level I set stays when its slider opens again
        idle(300);
        content.findViewById(R.id.lv_camera_voice).performClick();
        SeekBar volume = AppRun.dialog().findViewById(R.id.voice_setting_seekbar);
        // Calls the slider's listener directly, as a user drag to 50 would.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 50, true);
        // Progress 50 sets the shared mic level to 60.
        assertEquals(60, StatusInfo.DEFAULT_CODE);
        AppRun.dialog().dismiss();
        click(R.id.icon_show_camera);
        idle(300);
        // Opening the slider again from a new panel must not reset the level.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_camera_voice).performClick();
        assertEquals(60, StatusInfo.DEFAULT_CODE);
    }

    @Test
    public void theServerCanStopThePushOrEndTheShow() throws Exception {
        openMyRoom();
        cameraReady(room);
        click(R.id.btn_start);
        assertTrue(LiveRoomJobsTest.after(this::live, 10000));
        // A room message to the anchor that must stop the push while leaving the room screen open.
        server.room.post(me.uid, new JSONObject().put("type", 235).put("roomid", me.uid));
        assertTrue(LiveRoomJobsTest.after(() -> !live(), 10000));
        assertFalse(((PushStreamActivity) room).streaming);
        assertFalse(room.isFinishing());

        // A second message, with liveStatus 3, must end the show and close the screen.
        server.room.post(me.uid, new JSONObject().put("type", 221).put("roomid", me.uid).put("uid", me.uid)
                .put("liveStatus", 3).put("liveType", 0));
        assertTrue(LiveRoomJobsTest.after(room::isFinishing, 10000));
    }

    @Test
    public void startBeforeTheCameraIsReadyWaitsAndCloseLeavesWithoutGoingLive() {
        openMyRoom();
        // No cameraReady here, so the surface never arrives.
        click(R.id.btn_start);
        assertTrue(ShadowToast.showedToast("正在初始化相机，请稍后"));
        // Waits 1.5 s to be sure no delayed start goes live.
        LiveRoomJobsTest.after(() -> false, 1500);
        assertFalse(live());
        click(R.id.iv_close);
        assertTrue(room.isFinishing());
        assertFalse(live());
    }

    @Test
    public void aRefusedCameraOrNoNetworkKeepsMeOnMyCard() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        idle(300);
        home.findViewById(R.id.rl_user_card_state).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Robolectric shows no permission dialog, so the request is answered here as a denial.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(AppRun.screen(home).contains("权限 CAMERA 未开启，请在设置中开启后再试"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the system's permission request
        // No push screen may start within 1 s.
        assertNull(AppRun.next(1000));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera is allowed now, so only the dead server keeps me on the card.
        server.stop();
        idle(300);
        home.findViewById(R.id.rl_user_card_state).performClick();
        assertNull(AppRun.next(3000));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.network_cannot_use)));
    }

    @Test
    public void losingTheServerAfterTheRoomOpensEndsItWithANotice() {
        openMyRoom();
        cameraReady(room);
        // The server goes away after the room is open, so the start fails when it tries to
        // connect.
        server.stop();
        click(R.id.btn_start);
        assertTrue(LiveRoomJobsTest.after(() -> AppRun.screen(room).contains(room.getString(R.string.dialog_text_can_not_connect_serv)), 10000));
        AppRun.dialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
        assertTrue(room.isFinishing());
        assertFalse(((PushStreamActivity) room).streaming);
    }

    /** No screen in the app opens the show settings; it is started as its extras say (notice, greetings, roomid). */
    @Test
    public void setTheRoomNoticeAndWelcomeText() {
        Intent i = new Intent(home, ShowSettingActivity.class).putExtra("roomid", me.uid)
                .putExtra("notice", "old notice").putExtra("greetings", "hello all");
        Activity settings = Robolectric.buildActivity(ShowSettingActivity.class, i).setup().get();
        assertTrue(AppRun.screen(settings).contains("old notice"));
        // Until the title bar's right button is tapped, the notice row opens nothing; after that
        // tap it opens the editor for a result.
        settings.findViewById(R.id.layout1).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.btn_nav_right).performClick();
        settings.findViewById(R.id.layout1).performClick();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        ((EditText) edit.findViewById(R.id.et_edit_contxt)).setText("abc");
        // A notice of three letters is refused with the length message.
        edit.findViewById(R.id.btn_nav_right).performClick();
        assertTrue(ShadowToast.showedToast("公告不能少于5个字或大于30个字"));
        ((EditText) edit.findViewById(R.id.et_edit_contxt)).setText("Live every night at nine");
        edit.findViewById(R.id.btn_nav_right).performClick();
        // Robolectric does not pass results between activities it builds, so the editor's result
        // is delivered here.
        shadowOf(settings).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The right button now saves, and the toast shows that the server answered.
        settings.findViewById(R.id.btn_nav_right).performClick();
        assertTrue(AppRun.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The notice is the edited text, and the greetings passed in unchanged are saved as they
        // were.
        synchronized (server.store) {
            assertEquals("Live every night at nine", myRoom.notice);
            assertEquals("hello all", myRoom.greetings);
        }
    }

    /** No screen in the app opens the report page; it is started as its extras say (roomid, fuid, nickname). */
    @Test
    public void reportARoomOrAUser() {
        Intent i = new Intent(home, ShowReportActivity.class).putExtra("roomid", 20001);
        Activity report = Robolectric.buildActivity(ShowReportActivity.class, i).setup().get();
        ((EditText) report.findViewById(R.id.et_report_photo_content)).setText("   ");
        // Text of spaces only counts as empty and is refused.
        report.findViewById(R.id.btn_nav_right).performClick();
        assertTrue(ShadowToast.showedToast(report.getString(R.string.content_cannot_benull)));
        ((EditText) report.findViewById(R.id.et_report_photo_content)).setText("spam in the chat");
        report.findViewById(R.id.btn_nav_right).performClick();
        // The page finishes once the report is sent.
        assertTrue(AppRun.until(report::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("举报成功"));

        Intent u = new Intent(home, ShowReportActivity.class).putExtra("roomid", 20001).putExtra("fuid", me.uid).putExtra("nickname", "Livestar");
        Activity userReport = Robolectric.buildActivity(ShowReportActivity.class, u).setup().get();
        ((EditText) userReport.findViewById(R.id.et_report_photo_content)).setText("rude");
        // Adding fuid and nickname turns the page into a report on a user.
        userReport.findViewById(R.id.btn_nav_right).performClick();
        assertTrue(AppRun.until(userReport::isFinishing, 10000));
        synchronized (server.store) {
            // Notes in order: the room report names room 20001 and its text, the user report names
            // the nickname, the uid and its text.
            assertEquals(2, server.store.reports.size());
            assertEquals("举报秀场 ID20001：spam in the chat", server.store.reports.get(0).optString("note"));
            assertEquals("举报用户Livestar，uid" + me.uid + "：rude", server.store.reports.get(1).optString("note"));
        }
    }
}
