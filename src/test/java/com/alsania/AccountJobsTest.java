/*
 * Robolectric tests that drive the account screens end to end against a local StandInServer. Each
 * test starts the server and points ServerConfig at it. It then either opens the login chooser
 * from a launcher start with no saved account, or logs in with saved credentials and opens the
 * settings fragment. Taps and text entry act on real activity views: AppRun.next builds whichever
 * activity the app starts next, and AppRun.until pumps the main looper while replies arrive.
 * Results are checked on screen (the started activity, the latest toast, a dialog) and in the
 * server's store, and every access to the store holds its monitor.
 */
package com.alsania;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.fragment.SettingFragment;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.RegisterActivity;
import com.alsania.ui.RemoveAccountActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.login.FindPassEnterNewPasswordActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.login.TeltezoLoginListActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from the login chooser the launcher opens: password, SMS and visitor login, register, passwords, phone, deletion, juvenile mode, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown;
     * passwordLoginRefusesEmptyWrongAndUnreachable stops it early so that requests fail.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The base API URL and its override both point at the server's /inf path, so requests
        // reach it whichever of the two the app reads.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        // These prefs are set before any launch so every test starts from the same values.
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        // An empty saved account makes launch() end on the login chooser, as chooser() expects;
        // settingsAs and the juvenile test overwrite it with real credentials.
        LoginPrefs.getInstance().saveAccountCredentials(0, "", "");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void launch() {
        // A MAIN/LAUNCHER intent, as a home screen would send it; setup() takes LoadingActivity
        // through create, start and resume, and whatever it starts next is picked up later by
        // AppRun.next.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
    }

    /** The launcher with no saved account opens the login chooser; the agreement box is ticked. */
    private static LoginListActivity chooser() {
        launch();
        // Allows up to 10 s for the launcher's next screen; a null result fails the assertion
        // below with the message "null".
        Activity a = AppRun.next(10000);
        assertTrue(String.valueOf(a), a instanceof LoginListActivity);
        ((CheckBox) a.findViewById(R.id.agreement_check_box)).setChecked(true);
        return (LoginListActivity) a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Creates an account in the store whose nickname is the account plus "N", so "pwuser" gets
     * "pwuserN".
     */
    private void account(String account, String pass) {
        synchronized (server.store) {
            server.store.create(account, pass, account + "N");
        }
    }

    @Test
    public void passwordLoginOpensHome() {
        account("pwuser", "secret1");
        Activity login = chooser();
        login.findViewById(R.id.tv_login_login).performClick();
        Activity form = AppRun.next(3000);
        assertTrue(form instanceof TeltezoLoginListActivity);
        type(form, R.id.et_loginact_account, "pwuser");
        type(form, R.id.et_loginact_pass, "secret1");
        form.findViewById(R.id.btn_loginact_login).performClick();
        Activity next = AppRun.next(15000);
        // Login may pass through LoadingActivity once more before home, so one extra hop is
        // allowed before HomeActivity is expected.
        if (next instanceof LoadingActivity) next = AppRun.next(15000);
        assertTrue(String.valueOf(next), next instanceof HomeActivity);
    }

    @Test
    public void phoneCodeLoginOpensHome() {
        Activity login = chooser();
        login.findViewById(R.id.rl_login_list_phone_login).performClick();
        Activity form = AppRun.next(3000);
        assertTrue(form instanceof PhoneRegActivity);
        // The quick-login screen's button logs in, and says so.
        assertEquals(form.getString(R.string.login), ((android.widget.TextView) form.findViewById(R.id.btn_phone_reg)).getText().toString());
        type(form, R.id.et_phone_reg_num, "13800000001");
        form.findViewById(R.id.btn_reg_get_pin).performClick();
        // The code comes from the server's store once the get-code tap has been handled, so the
        // pin typed here is always the issued one.
        type(form, R.id.et_reg_pin, code("13800000001"));
        form.findViewById(R.id.btn_phone_reg).performClick();
        Activity next = AppRun.next(15000);
        if (next instanceof LoadingActivity) next = AppRun.next(15000);
        assertTrue(String.valueOf(next), next instanceof HomeActivity);
    }

    @Test
    public void visitorLoginOpensHome() {
        Activity login = chooser();
        login.findViewById(R.id.tv_login_visitor).performClick();
        Activity next = AppRun.next(15000);
        if (next instanceof LoadingActivity) next = AppRun.next(15000);
        assertTrue(String.valueOf(next), next instanceof HomeActivity);
    }

    @Test
    public void registerWithPhoneThenNicknameOpensHome() {
        Activity login = chooser();
        login.findViewById(R.id.tv_login_reg).performClick();
        Activity reg = AppRun.next(3000);
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.et_phone_reg_num, "13800000002");
        reg.findViewById(R.id.btn_reg_get_pin).performClick();
        String code = code("13800000002");
        type(reg, R.id.et_reg_password, "secret9");
        type(reg, R.id.et_reg_pin, code);
        // The agree toggle is tapped before the first submit, which must fail with the
        // register_disagree_note toast. A second tap turns it back, and the second submit goes on
        // to the nickname screen.
        reg.findViewById(R.id.btn_reg_agree).performClick();
        reg.findViewById(R.id.btn_phone_reg).performClick();
        toast(reg.getString(R.string.register_disagree_note));
        reg.findViewById(R.id.btn_reg_agree).performClick();
        reg.findViewById(R.id.btn_phone_reg).performClick();
        Activity nick = AppRun.next(10000);
        assertTrue(String.valueOf(nick), nick instanceof NickNamAfterRegisterActivity);
        type(nick, R.id.et_register_nickname, "Newbie");
        nick.findViewById(R.id.btn_register_finish).performClick();
        assertTrue(home());
        synchronized (server.store) {
            // The registered phone number is the account key in the store, which holds the
            // nickname and password entered on the two screens.
            assertEquals("Newbie", server.store.find("13800000002").nickname);
            assertEquals("secret9", server.store.find("13800000002").pass);
        }
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        account("resetuser", "oldpass1");
        synchronized (server.store) {
            // The reset flow looks the account up by its mobile number, so the number is set on
            // the stored account before the flow starts.
            server.store.find("resetuser").mobile = "13800000003";
        }
        chooser().findViewById(R.id.tv_login_login).performClick();
        // The chooser's password button opens the login form, and its forgot-password link starts
        // the reset.
        AppRun.next(3000).findViewById(R.id.tv_loginlist_forget_password).performClick();
        Activity find = AppRun.next(3000);
        assertTrue(find instanceof FindPassGetIdentifyActivity);
        type(find, R.id.et_findpass_account, "13800000003");
        find.findViewById(R.id.btn_get_pin).performClick();
        type(find, R.id.et_findpass_pin, code("13800000003"));
        find.findViewById(R.id.btn_findpass_getidentify_submit).performClick();
        Activity enter = AppRun.next(10000);
        assertTrue(enter + ShadowToast.getTextOfLatestToast(), enter instanceof FindPassEnterNewPasswordActivity);
        type(enter, R.id.et_new_pw, "newpass1");
        // A mismatched confirmation comes first: finishing must be refused with the pw_not_equal
        // toast, shown at once without pumping the looper.
        type(enter, R.id.et_confirm_pw, "newpass2");
        enter.findViewById(R.id.btn_findpass_finish).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pw_not_equal), ShadowToast.getTextOfLatestToast());
        type(enter, R.id.et_confirm_pw, "newpass1");
        enter.findViewById(R.id.btn_findpass_finish).performClick();
        // After a matching pair the app returns to the login chooser, and the store holds the new
        // password.
        assertTrue(AppRun.next(10000) instanceof LoginListActivity);
        synchronized (server.store) {
            assertEquals("newpass1", server.store.find("resetuser").pass);
        }
    }

    /** Logs in with a saved account through the launcher and opens the settings screen. */
    private Activity settingsAs(String account, String mobile) {
        account(account, "secret1");
        synchronized (server.store) {
            server.store.find(account).mobile = mobile;
        }
        // Saved credentials for this account, login type 0 and fast login off are what launch()
        // uses here; home() then confirms that the start ended on HomeActivity.
        LoginPrefs.getInstance().saveAccountCredentials(0, account, "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().setFastLogin(false);
        launch();
        assertTrue(home());
        // FragmentContainerActivity hosts the settings fragment named by its class name in the
        // "className" extra. It is built directly instead of being reached by taps.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", SettingFragment.class.getName());
        return Robolectric.buildActivity(FragmentContainerActivity.class, i).setup().get();
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        Activity settings = settingsAs("chpw", "");
        settings.findViewById(R.id.setting_modification_password).performClick();
        Activity change = AppRun.next(3000);
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        // A wrong old password is tried first, and the test waits for the expected error toast
        // before retrying with the real one, secret1.
        type(change, R.id.et_setting_changepw_old, "wrong11");
        type(change, R.id.et_setting_changepw_new, "secret2");
        // Each submit goes through tapDebounced because the nav button ignores a second tap until
        // its guard is released.
        tapDebounced(change.findViewById(R.id.btn_nav_right));
        toast("原密码错误");
        type(change, R.id.et_setting_changepw_old, "secret1");
        type(change, R.id.et_setting_changepw_new, "secret2");
        tapDebounced(change.findViewById(R.id.btn_nav_right));
        // A successful change is seen as the screen finishing itself, not as a new activity
        // starting.
        assertTrue(AppRun.until(change::isFinishing, 10000));
        synchronized (server.store) {
            assertEquals("secret2", server.store.find("chpw").pass);
        }
    }

    @Test
    public void bindPhoneWithItsCode() {
        Activity settings = settingsAs("binder", "");
        settings.findViewById(R.id.setting_bind_phone).performClick();
        Activity bind = AppRun.next(3000);
        assertTrue(bind instanceof BindPhoneActivity);
        type(bind, R.id.et_findpass_account, "13800000004");
        bind.findViewById(R.id.btn_get_pin).performClick();
        String code = code("13800000004");
        // Picks a four-character pin that differs from the issued code: "0000", or "1111" when the
        // issued code happens to be "0000".
        type(bind, R.id.et_findpass_pin, "0000".equals(code) ? "1111" : "0000");
        bind.findViewById(R.id.btn_findpass_getidentify_submit).performClick();
        toast("验证码错误");
        synchronized (server.store) {
            // A new code is issued straight into the store and read back, so the retry needs no
            // second tap on the get-code button.
            server.store.issueCode("13800000004");
            code = server.store.codes.get("13800000004");
        }
        type(bind, R.id.et_findpass_pin, code);
        bind.findViewById(R.id.btn_findpass_getidentify_submit).performClick();
        assertTrue(AppRun.until(bind::isFinishing, 10000));
        toast("手机号绑定成功");
        synchronized (server.store) {
            // On success the number entered on the bind screen becomes the account's mobile in the
            // store.
            assertEquals("13800000004", server.store.find("binder").mobile);
        }
    }

    @Test
    public void deleteAccountFromThePrivacyPage() {
        // The account already has a bound mobile here, and the same number is typed on the
        // deletion screen below.
        Activity settings = settingsAs("leaver", "13800000005");
        settings.findViewById(R.id.setting_privacy_set).performClick();
        Activity privacy = AppRun.next(3000);
        assertTrue(privacy instanceof PrivacySetActivity);
        privacy.findViewById(R.id.rl_log_off).performClick();
        Activity remove = AppRun.next(3000);
        assertTrue(remove instanceof RemoveAccountActivity);
        // The notice and the dialog's prompt are the constants table's texts.
        String screen = AppRun.screen(remove);
        // Each of the six notice keys must appear among the screen's visible texts; constant()
        // fails the test when a key is missing or has only empty values.
        for (String key : new String[]{"title1", "content1", "title2", "content2", "title3", "content3"}) {
            assertTrue(key, screen.contains(constant("user.delete." + key)));
        }
        remove.findViewById(R.id.tv_get_verify_code).performClick();
        // Asking for a code before the read box is ticked is refused with
        // remove_account_read_prompt, and no code is sent.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.remove_account_read_prompt), ShadowToast.getTextOfLatestToast());
        remove.findViewById(R.id.ll_read_state).performClick();
        type(remove, R.id.et_phone_number, "13800000005");
        remove.findViewById(R.id.tv_get_verify_code).performClick();
        type(remove, R.id.et_verify_code, code("13800000005"));
        remove.findViewById(R.id.tv_remove_account).performClick();
        // The confirmation dialog is recognized by its continue button; its prompt must be the
        // confirm text from the constants table.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.tv_continue) != null, 10000));
        assertEquals(constant("user.delete.confirm.txt"), ((android.widget.TextView) AppRun.dialog().findViewById(R.id.tv_prompt)).getText().toString());
        AppRun.dialog().findViewById(R.id.tv_continue).performClick();
        Activity next = AppRun.next(10000);
        assertTrue(String.valueOf(next), next instanceof LoginListActivity);
        synchronized (server.store) {
            // After deletion the account is gone from the store and the app is back on the
            // chooser.
            assertEquals(null, server.store.find("leaver"));
        }
    }

    @Test
    public void juvenileModeOnOpensTheHall() {
        Activity settings = settingsAs("kid", "");
        settings.findViewById(R.id.setting_juvenile_mode).performClick();
        Activity state = AppRun.next(3000);
        assertTrue(state instanceof JuvenileStateActivity);
        // A two-digit password is refused with the juvenile_password_hint toast; four digits go
        // through, open the hall and set juvenile to 1 in the store.
        type(state, R.id.et_juvenile_password, "12");
        state.findViewById(R.id.btn_juvenile_switch).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.juvenile_password_hint), ShadowToast.getTextOfLatestToast());
        type(state, R.id.et_juvenile_password, "1234");
        state.findViewById(R.id.btn_juvenile_switch).performClick();
        assertTrue(AppRun.next(10000) instanceof JuvenileHallActivity);
        synchronized (server.store) {
            assertEquals(1, server.store.find("kid").juvenile);
        }
    }

    /** A text of the stand-in's constants table; never empty. */
    private String constant(String key) {
        synchronized (server.store) {
            // Each entry is an object with "key" and "value". The first entry whose key matches
            // and whose value is non-empty is returned, so an earlier empty duplicate is passed
            // over.
            org.json.JSONArray constants = server.store.resources.tables.get("constants");
            for (int i = 0; i < constants.length(); i++) {
                String value = constants.optJSONObject(i).optString("value");
                if (key.equals(constants.optJSONObject(i).optString("key")) && !value.isEmpty()) return value;
            }
        }
        throw new AssertionError("no constant " + key);
    }

    private String code(String target) {
        // A one-element array lets the lambda hand out the code it read.
        String[] code = new String[1];
        // Polls the store's code map for the target; the code appears once the server has handled
        // the get-code request.
        assertTrue(AppRun.until(() -> { synchronized (server.store) { return (code[0] = server.store.codes.get(target)) != null; } }, 10000));
        // The app takes the next step only once the reply is in (a request flag guards it).
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("验证码已发送"), 10000));
        return code[0];
    }

    /** Taps a view guarded by Debouncer, then lets its 200 ms pass so the guard is free again. */
    private static void tapDebounced(android.view.View v) {
        v.performClick();
        // Advances the main looper's clock by 300 ms, past the 200 ms guard, so any posts due in
        // that time run, including the one that frees the guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static void toast(String text) {
        // Waits up to 10 s for the toast, then asserts it, so a timeout fails with both the
        // expected and the actual text shown.
        AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Allows the same single LoadingActivity hop as the login tests and reports whether the app
     * reached HomeActivity.
     */
    private static boolean home() {
        Activity next = AppRun.next(15000);
        if (next instanceof LoadingActivity) next = AppRun.next(15000);
        return next instanceof HomeActivity;
    }

    @Test
    public void chooserWantsTheAgreementAndSignInStandInsGiveNoAccount() {
        Activity login = chooser();
        ((CheckBox) login.findViewById(R.id.agreement_check_box)).setChecked(false);
        // With the box unticked, the login button must show the agreement dialog instead of
        // starting the form.
        login.findViewById(R.id.tv_login_login).performClick();
        assertNotNull(AppRun.dialog().findViewById(R.id.tv_rule_agree));
        // Reading the activity shadow's started-activity queue consumes it; null means nothing was
        // started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        ((CheckBox) login.findViewById(R.id.agreement_check_box)).setChecked(true);
        // Each of the three third-party sign-in rows ends in a toast: the first reports a cancel,
        // the other two a failure.
        login.findViewById(R.id.rl_login_list_qq_login).performClick();
        toast(login.getString(R.string.author_cancel));
        login.findViewById(R.id.rl_login_list_wx_login).performClick();
        toast(login.getString(R.string.author_fail));
        // Resetting clears the latest toast, so the third row's failure toast, identical to the
        // second's, must be shown anew for the wait to pass.
        ShadowToast.reset();
        login.findViewById(R.id.rl_login_list_sina_login).performClick();
        toast(login.getString(R.string.author_fail));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordLoginRefusesEmptyWrongAndUnreachable() {
        account("pwfail", "secret1");
        chooser().findViewById(R.id.tv_login_login).performClick();
        Activity form = AppRun.next(3000);
        type(form, R.id.et_loginact_pass, "secret1");
        // An empty account field is caught locally with input_login_username, so the toast is
        // there right after the click without pumping the looper.
        form.findViewById(R.id.btn_loginact_login).performClick();
        assertEquals(form.getString(R.string.input_login_username), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_loginact_account, "pwfail");
        type(form, R.id.et_loginact_pass, "wrong11");
        form.findViewById(R.id.btn_loginact_login).performClick();
        toast("账号或密码错误");
        // With the server stopped, the right password must end in the network_cannot_use toast,
        // keep the form open and start no activity.
        server.stop();
        type(form, R.id.et_loginact_pass, "secret1");
        form.findViewById(R.id.btn_loginact_login).performClick();
        toast(form.getString(R.string.network_cannot_use));
        assertTrue(!form.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneLoginRefusesAWrongCode() {
        chooser().findViewById(R.id.rl_login_list_phone_login).performClick();
        Activity form = AppRun.next(3000);
        form.findViewById(R.id.btn_reg_get_pin).performClick();
        assertEquals(form.getString(R.string.register_get_pin_num_note), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone_reg_num, "13800000006");
        form.findViewById(R.id.btn_reg_get_pin).performClick();
        String code = code("13800000006");
        // A six-digit pin sure to differ from the issued code: "111111", or "222222" when the
        // issued code is "111111".
        type(form, R.id.et_reg_pin, code.equals("111111") ? "222222" : "111111");
        form.findViewById(R.id.btn_phone_reg).performClick();
        toast("验证码错误");
        synchronized (server.store) {
            // A refused code must not create an account for the number.
            assertEquals(null, server.store.find("13800000006"));
        }
    }

    @Test
    public void expiredSessionClearsTheLoginButKeepsTheAccount() {
        Activity settings = settingsAs("expiring", "");
        synchronized (server.store) {
            // Clearing every server session makes the app's next call, the password change, come
            // back as an expired login.
            server.store.sessions.clear();
        }
        settings.findViewById(R.id.setting_modification_password).performClick();
        Activity change = AppRun.next(3000);
        type(change, R.id.et_setting_changepw_old, "secret1");
        type(change, R.id.et_setting_changepw_new, "secret2");
        tapDebounced(change.findViewById(R.id.btn_nav_right));
        Activity next = AppRun.next(10000);
        assertTrue(String.valueOf(next), next instanceof LoginListActivity);
        // The forced return to the chooser comes with the expected expiry toast.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // A forced logout keeps the saved account: the next start logs in again.
        launch();
        assertTrue(home());
    }

    @Test
    public void juvenileAccountStartsInTheHallAndTurnsTheModeOffWithItsPassword() {
        account("kid2", "secret1");
        synchronized (server.store) {
            // The account is juvenile on the server with hall password 1234, so the
            // saved-credential launch lands in the hall instead of home.
            server.store.find("kid2").juvenile = 1;
            server.store.find("kid2").juvenilePass = "1234";
        }
        LoginPrefs.getInstance().saveAccountCredentials(0, "kid2", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        launch();
        Activity next = AppRun.next(15000);
        assertTrue(String.valueOf(next), next instanceof JuvenileHallActivity);
        next.findViewById(R.id.btn_juvenile_hall_state).performClick();
        Activity off = AppRun.next(3000);
        assertTrue(String.valueOf(off), off instanceof JuvenileStateActivity);
        // A wrong password first, then the right one, which switches the mode off, opens home and
        // sets juvenile back to 0 in the store.
        type(off, R.id.et_juvenile_password, "4321");
        off.findViewById(R.id.btn_juvenile_switch).performClick();
        toast("密码错误");
        type(off, R.id.et_juvenile_password, "1234");
        off.findViewById(R.id.btn_juvenile_switch).performClick();
        assertTrue(AppRun.next(10000) instanceof HomeActivity);
        synchronized (server.store) {
            assertEquals(0, server.store.find("kid2").juvenile);
        }
    }
}
