/*
 * Starts a new StandInServer before each test and points ServerConfig's static API and web-host
 * fields at it, so every page URL the tests hand out, and any request the screens make, reaches
 * that loopback server; tearDown stops it. The page tests build an activity with Robolectric and
 * find its WebView in the view tree. They drive that WebView directly, feeding URLs to its
 * WebViewClient or calling its JavaScript interface, then read the results from the shadows: the
 * next started Intent, the last loaded URL and the latest toast. The notice tests call
 * H5NoticeManager's static methods with no activity.
 */
package com.alsania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.net.ServerConfig;
import com.alsania.standin.StandInServer;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ServiceCenterActivity;
import com.alsania.utils.PrefsUtils;
import com.google.gson.Gson;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages: HtmlDisplayActivity's URL schemes through the URL router, the customer-service page's JS bridge, and the H5 notices. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Both fields are static, so they are set again for every server; the /inf suffix does no
        // harm because the StandInServer drops a leading inf/ before routing.
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
    }

    @After
    public void tearDown() {
        // Also stops the room server and the thread pool, so nothing from one test answers
        // requests in the next.
        server.stop();
    }

    /**
     * Searches depth-first, children in index order; the first WebView met wins, and null means
     * the tree holds none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private Activity page() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HtmlDisplayActivity.class)
                .putExtra("title", "Events").putExtra("url", server.base + "/h5/events");
        // setup() takes the activity through create, start and resume, so its WebView has already
        // been given the page's URL when this returns.
        return Robolectric.buildActivity(HtmlDisplayActivity.class, i).setup().get();
    }

    @Test
    public void schemesOpenScreensAndExitThePage() {
        Activity a = page();
        WebView w = webView(a.getWindow().getDecorView());
        assertNotNull(w);
        // Only the prefix is checked, so the test still passes whatever may follow the path in the
        // loaded URL.
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(server.base + "/h5/events"));
        WebViewClient client = shadowOf(w).getWebViewClient();

        client.shouldOverrideUrlLoading(w, "showself://webview/Help/" + server.base + "/h5/help");
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("Help", help.getStringExtra("title"));
        assertEquals(server.base + "/h5/help", help.getStringExtra("url"));

        client.shouldOverrideUrlLoading(w, "showself://customercenter");
        assertEquals(ServiceCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // An ordinary http URL starts no screen; the same WebView loads it.
        client.shouldOverrideUrlLoading(w, server.base + "/h5/next");
        assertEquals(server.base + "/h5/next", shadowOf(w).getLastLoadedUrl());

        // This scheme raises a dialog and leaves the page open, unlike the exit scheme below,
        // which finishes it.
        client.shouldOverrideUrlLoading(w, "teltezo://startPerform/20001");
        assertNotNull(AppRun.dialog());
        assertFalse(a.isFinishing());

        client.shouldOverrideUrlLoading(w, "yujia://webview/exit");
        assertTrue(a.isFinishing());
    }

    /** WeChat, QQ and Weibo shares of the page each report the failure that no account gives. */
    @Test
    public void sharingThePageWithoutAccountsReportsTheFailure() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HtmlDisplayActivity.class)
                .putExtra("title", "Events").putExtra("url", server.base + "/h5/events").putExtra("showShare", true);
        Activity a = Robolectric.buildActivity(HtmlDisplayActivity.class, i).setup().get();
        // Each round first resets the toast shadow, so a toast left by the previous button can't
        // satisfy the check, then reopens the share dialog through the right nav button.
        for (int button : new int[]{R.id.iv_share_wx_friend, R.id.iv_share_qq, R.id.iv_share_sina}) {
            ShadowToast.reset();
            a.findViewById(R.id.iv_nav_right).performClick();
            AppRun.dialog().findViewById(button).performClick();
            // The failure toast is polled for through AppRun.until with 3000 rather than asserted
            // once right after the click.
            assertTrue(AppRun.until(() -> a.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()), 3000));
        }
    }

    @Test
    public void customerServiceBridgeDialsOnlyWithASimCard() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class)
                .putExtra("title", "客服中心").putExtra("url", server.base + "/h5/service");
        Activity a = Robolectric.buildActivity(ServiceCenterActivity.class, i).setup().get();
        WebView w = webView(a.getWindow().getDecorView());
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(server.base + "/h5/service"));
        // The bridge is registered under the name "teltezo" and is reached by reflection, the way
        // a page's script calls startTel by name.
        Object bridge = shadowOf(w).getJavascriptInterface("teltezo");
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        bridge.getClass().getMethod("startTel", String.class).invoke(bridge, "10086");
        assertEquals("SIM卡不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // The padded " 10086 " still dials tel:10086, so surrounding spaces are dropped before the
        // number goes into the Intent.
        bridge.getClass().getMethod("startTel", String.class).invoke(bridge, " 10086 ");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    private static NewsNoticeInfo notice(String min, String max) {
        String v = (min == null ? "" : "\"andvermin\":\"" + min + "\",") + (max == null ? "" : "\"andvermax\":\"" + max + "\",");
        return new Gson().fromJson("{\"h5url\":\"http://h5/n\",\"version\":[{" + v.replaceAll(",$", "") + "}]}", NewsNoticeInfo.class);
    }

    @Test
    public void noticeVersionRangeMayBeOpenOnEitherSide() {
        // The app is 4.0.2.4.
        assertTrue(H5NoticeManager.isShowNotice(notice(null, null)));
        assertTrue(H5NoticeManager.isShowNotice(notice("4.0.1.0", "4.0.3.0")));
        assertFalse(H5NoticeManager.isShowNotice(notice("4.0.3.0", "4.0.9.0")));
        assertTrue(H5NoticeManager.isShowNotice(notice("4.0.0.0", null)));
        assertFalse(H5NoticeManager.isShowNotice(notice(null, "4.0.1.0")));
        // Versions compare segment by segment, whatever their count or digits.
        assertTrue(H5NoticeManager.isShowNotice(notice("4.0.2", "4.1")));
        assertTrue(H5NoticeManager.isShowNotice(notice("3.9.10.0", "4.0.10.0")));
        assertFalse(H5NoticeManager.isShowNotice(notice("4.0.10.0", null)));
    }

    @Test
    public void pushedNoticeIsKeptOnlyWithAPage() {
        // A push without h5url is not kept, so no notice list exists afterwards.
        H5NoticeManager.saveNotice("{\"type\":1}");
        assertTrue(H5NoticeManager.getNotification() == null);
        // A push with a page URL is kept as the first notice and is also written to PrefsUtils,
        // whose stored notifications then contain the path.
        H5NoticeManager.saveNotice("{\"h5url\":\"" + server.base + "/h5/notice\"}");
        assertEquals(server.base + "/h5/notice", H5NoticeManager.getNotification().get(0).getH5url());
        assertTrue(PrefsUtils.getNotifications().contains("/h5/notice"));
    }
}
