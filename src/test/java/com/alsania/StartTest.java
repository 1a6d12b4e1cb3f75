/*
 * Follows the app's start from the launcher activity to the screen it lands on: the first-run
 * agreement and permission notice, automatic login with saved credentials, a wrong password, no
 * server, and a session that expires after login. launch builds and resumes LoadingActivity, and
 * AppRun.next then collects whatever activity the start sequence opens, whose class and
 * "errorCode" extra are checked. savedAccount sets the prefs so the start skips the prompts and
 * logs in with the given credentials. The last test runs its own HttpServer to check that
 * HttpHelper.sendGet decrypts a reply that has no readable status.
 */
package com.alsania;

import android.app.Activity;
import android.content.Intent;

import java.net.InetSocketAddress;
import java.util.HashMap;

import com.alsania.crypto.DesUtil;
import com.alsania.net.ApiConfig;
import com.alsania.net.HttpHelper;
import com.alsania.net.ServerApi;
import com.alsania.standin.StandInServer;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import com.jumei.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start: agreement, permission notice, auto-login, and the request path's error branches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A fresh server per test, stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        return Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
    }

    /**
     * Marks the prompts as answered and saves the credentials in slot 0 with login type 0, the
     * state in which the launch logs in by itself.
     */
    private void savedAccount(String account, String password) {
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, account, password);
        LoginPrefs.getInstance().setLoginType(0);
    }

    @Test
    public void firstLaunchAsksAgreementThenOpensLogin() {
        // No prefs are set, so the agreement dialog opens first.
        launch();
        assertNotNull(AppRun.dialog().findViewById(R.id.tv_dialog_use));
        AppRun.dialog().findViewById(R.id.tv_dialog_use).performClick();
        // The permission notice appears only after the agreement is accepted, so the test waits
        // for it.
        AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.tv_know) != null, 3000);
        AppRun.dialog().findViewById(R.id.tv_know).performClick();
        assertTrue(AppRun.next(10000) instanceof LoginListActivity);
        // Accepting leaves the rule flag false, the same state savedAccount sets directly.
        assertTrue(!PrefsUtils.isMsgShowRule());
    }

    @Test
    public void savedAccountLogsInAndOpensHome() {
        synchronized (server.store) {
            server.store.create("startuser", "secret1", "Starter");
        }
        savedAccount("startuser", "secret1");
        launch();
        assertTrue(AppRun.next(15000) instanceof HomeActivity);
    }

    @Test
    public void wrongPasswordGoesToLoginWithTheServerError() {
        synchronized (server.store) {
            server.store.create("startuser2", "secret1", "Starter2");
        }
        // The server holds "secret1", so the saved "wrong" password fails and LoginListActivity
        // gets a nonzero errorCode.
        savedAccount("startuser2", "wrong");
        launch();
        Activity next = AppRun.next(15000);
        assertTrue(next instanceof LoginListActivity);
        assertTrue(next.getIntent().getIntExtra("errorCode", 0) != 0);
    }

    @Test
    public void noServerGivesNetworkErrorToRefresh() {
        // With the server stopped before launch, the failure is a network error, which this test
        // expects as -1000 in the errorCode extra.
        server.stop();
        savedAccount("nobody", "secret1");
        launch();
        Activity next = AppRun.next(15000);
        assertTrue(next instanceof LoginListActivity);
        assertEquals(-1000, next.getIntent().getIntExtra("errorCode", 0));
    }

    @Test
    public void expiredSessionReachesSessionExpiredReceiver() {
        synchronized (server.store) {
            server.store.create("startuser3", "secret1", "Starter3");
        }
        savedAccount("startuser3", "secret1");
        launch();
        assertTrue(AppRun.next(15000) instanceof HomeActivity);
        synchronized (server.store) {
            // Clearing every session makes the token the app got at login no longer valid on the
            // server.
            server.store.sessions.clear();
        }
        int uid = PrefsUtils.loadLoginInfo(RuntimeEnvironment.getApplication()).getUserId();
        // The profile call is made directly on the test thread, so its reply can be checked for
        // status -100.
        HashMap<Object, Object> reply = ServerApi.getInstance().getProfileWithUid(uid, RuntimeEnvironment.getApplication());
        assertEquals(-100, reply.get(ApiConfig.statusCodeKey));
        // The same rejected call also sends the app back to LoginListActivity and clears
        // ServerApi's loginUser.
        Activity next = AppRun.next(5000);
        assertTrue(next instanceof LoginListActivity);
        assertEquals(null, ServerApi.getInstance().loginUser);
    }

    @Test
    public void replyWithoutStatusIsReadAsDesHex() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String plain = "{\"status\":{\"statuscode\":0,\"message\":\"\"},\"data\":{\"n\":7}}";
        // The body is the JSON above encrypted with the app's DES key, so only a reply that is
        // decrypted yields data.n = 7.
        byte[] body = DesUtil.encrypt(plain, Utils.getDesKey()).getBytes("UTF-8");
        http.createContext("/", e -> {
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        http.start();
        try {
            String got = HttpHelper.sendGet("http://127.0.0.1:" + http.getAddress().getPort() + "/x");
            assertEquals(7, new JSONObject(got).getJSONObject("data").getInt("n"));
        } finally {
            // stop(0) shuts the server at once, even if the assertion failed.
            http.stop(0);
        }
    }
}
