/*
 * Checks each job on the settings screen against a StandInServer. setUp creates one account, saves
 * its credentials so LoadingActivity logs in by itself, and waits until that launch starts its
 * next activity. Each test then builds the settings screen directly as a FragmentContainerActivity
 * whose "className" extra names SettingFragment. Tests set SettingsEndpoints.latestVersion before
 * building the screen to choose the server's version answer, or read SettingsEndpoints.feedback
 * afterwards to see what reached the server. The version row's text, read through versionText, is
 * how three tests tell whether an update is on offer.
 */
package com.alsania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.fragment.SettingFragment;
import com.alsania.net.ServerConfig;
import com.alsania.service.UpdateService;
import com.alsania.standin.SettingsEndpoints;
import com.alsania.standin.StandInServer;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.SlipButton;
import com.jumei.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (FragmentContainerActivity with SettingFragment) after the app's auto-login: version check and update download, dark mode, cache clearing, about and terms, feedback, logout, no server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * A fresh server per test; noServerOffersNoUpdate stops it early on purpose.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // ServerConfig reads the settings once per class loader; each test's server has its own port.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            // Only the account is needed here: no follows or other data.
            server.store.create("setuser", "secret1", "Setter");
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "setuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // Waits for auto-login to start its next activity, with a limit of 15 s; the result is not
        // checked, so a slow login does not fail setUp itself.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 15000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and resumes the settings screen without going through home, so each test starts on it
     * directly.
     */
    private static Activity settings() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", SettingFragment.class.getName());
        return Robolectric.buildActivity(FragmentContainerActivity.class, i).setup().get();
    }

    /**
     * The version row's text view is looked up inside setting_soft_update, so this row's
     * tv_setting_item_username is found rather than one in another row.
     */
    private static TextView versionText(Activity a) {
        return a.findViewById(R.id.setting_soft_update).findViewById(R.id.tv_setting_item_username);
    }

    @Test
    public void versionCheckOffersTheUpdateAndStartsTheDownload() {
        SettingsEndpoints.latestVersion = "9.0";
        Activity a = settings();
        assertTrue(AppRun.until(() -> versionText(a).getText().toString().contains("可升级"), 10000));
        a.findViewById(R.id.setting_soft_update).performClick();
        // The right button of the notice dialog accepts the update.
        AppRun.dialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
        Intent download;
        // Started services are drained in order, skipping any other service, until the
        // UpdateService intent turns up.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download != null && !UpdateService.class.getName().equals(download.getComponent().getClassName()));
        // The download URL is built on the server's base address, so it has to match this test's
        // own port.
        assertEquals(server.base + "/files/showself.apk", download.getStringExtra("Key_Down_Url"));
    }

    @Test
    public void upToDateVersionShowsTheCurrentOne() {
        // "1.0" is below the installed 4.x, so the row shows the current version and clicking
        // opens no dialog.
        SettingsEndpoints.latestVersion = "1.0";
        Activity a = settings();
        assertTrue(AppRun.until(() -> versionText(a).getText().toString().startsWith("当前版本:4"), 10000));
        a.findViewById(R.id.setting_soft_update).performClick();
        assertTrue(AppRun.dialog() == null);
    }

    @Test
    public void noServerOffersNoUpdate() {
        // Stopping the server before the screen is built makes its version request fail.
        server.stop();
        Activity a = settings();
        // The condition never holds, so this simply lets 1.5 s pass for the failed request to
        // settle.
        AppRun.until(() -> false, 1500);
        assertFalse(versionText(a).getText().toString().contains("可升级"));
        a.findViewById(R.id.setting_soft_update).performClick();
        assertTrue(AppRun.dialog() == null);
    }

    @Test
    public void feedbackReachesTheServer() {
        Activity a = settings();
        a.findViewById(R.id.setting_idea_back).performClick();
        Activity advice = AppRun.next(3000);
        assertTrue(advice instanceof AdviceActivity);
        // A send with an empty text box must not reach the server.
        advice.findViewById(R.id.btn_advice_send).performClick();
        assertTrue(SettingsEndpoints.feedback.isEmpty());
        ((EditText) advice.findViewById(R.id.et_advice)).setText("more rooms please");
        advice.findViewById(R.id.btn_advice_send).performClick();
        // The advice screen finishing marks a successful send, after which the text is in the
        // server's feedback record.
        assertTrue(AppRun.until(advice::isFinishing, 10000));
        assertTrue(SettingsEndpoints.feedback.contains("more rooms please"));
    }

    @Test
    public void darkModeSwitchFlipsAfterTheServerApplies() {
        // The mode stored before the click is kept, so the test can check that the stored mode
        // changed as well as the switch.
        boolean light = PrefsUtils.isLightMode(RuntimeEnvironment.getApplication());
        Activity a = settings();
        SlipButton sw = a.findViewById(R.id.open_dark_mode).findViewById(R.id.slipbutton_telephone);
        boolean before = sw.getState();
        sw.performClick();
        // The switch's state is polled because it does not change when clicked but only after the
        // server has applied the change.
        assertTrue(AppRun.until(() -> sw.getState() != before, 10000));
        assertTrue(PrefsUtils.isLightMode(RuntimeEnvironment.getApplication()) != light);
    }

    @Test
    public void clearingTheImageCacheReportsDone() {
        Activity a = settings();
        a.findViewById(R.id.setting_delete_image).performClick();
        // The latest toast is polled until it shows the success text.
        assertTrue(AppRun.until(() -> "清除图片缓存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aboutAndTermsOpenTheirScreens() {
        Activity a = settings();
        a.findViewById(R.id.setting_about).performClick();
        Activity about = AppRun.next(3000);
        assertTrue(about instanceof AboutActivity);
        assertTrue(AppRun.screen(about).contains("4.0.2.4"));
        a.findViewById(R.id.setting_clause).performClick();
        // The terms screen is read from the settings activity's own started-activity queue, not
        // through AppRun.next.
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("条款", terms.getStringExtra("title"));
    }

    @Test
    public void logoutEndsTheSession() {
        Activity a = settings();
        a.findViewById(R.id.btn_setting_logout).performClick();
        // Logout asks for confirmation in a platform AlertDialog; its positive button goes ahead.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The end of the session is seen as a broadcast with this action among all the intents the
        // application has sent.
        assertTrue(AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "TELTEZO_SESSION_EXPIRED_ACTION".equals(i.getAction())), 5000));
    }
}
