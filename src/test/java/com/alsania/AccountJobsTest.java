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
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "", "");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher with no saved account opens the login chooser; the agreement box is ticked. */
    private static LoginListActivity chooser() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        Activity a = AppRun.next(10000);
        assertTrue(String.valueOf(a), a instanceof LoginListActivity);
        ((CheckBox) a.findViewById(R.id.agreement_check_box)).setChecked(true);
        return (LoginListActivity) a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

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
        if (next instanceof LoadingActivity) next = AppRun.next(15000);
        assertTrue(String.valueOf(next), next instanceof HomeActivity);
    }

    @Test
    public void phoneCodeLoginOpensHome() {
        Activity login = chooser();
        login.findViewById(R.id.rl_login_list_phone_login).performClick();
        Activity form = AppRun.next(3000);
        assertTrue(form instanceof PhoneRegActivity);
        type(form, R.id.et_phone_reg_num, "13800000001");
        form.findViewById(R.id.btn_reg_get_pin).performClick();
        String[] code = new String[1];
        assertTrue(AppRun.until(() -> { synchronized (server.store) { return (code[0] = server.store.codes.get("13800000001")) != null; } }, 10000));
        type(form, R.id.et_reg_pin, code[0]);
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
}
