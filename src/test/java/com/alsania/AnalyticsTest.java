/*
 * Robolectric tests of the analytics Tracker and the network diagnosis screen against a local
 * StandInServer. setUp points ServerConfig at the server, creates and saves an account, launches
 * LoadingActivity and pumps the looper until the launcher starts its next activity. Tracker
 * uploads are read back from the server's file store, unzipped and split into JSON lines, and that
 * is how the tests see what was sent.
 */
package com.alsania;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.net.ServerConfig;
import com.alsania.standin.SettingsEndpoints;
import com.alsania.standin.StandInServer;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.NetWorkDiagnosisActivity;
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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The analytics tracker (rules from the server, zipped events uploaded) and the network diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.apiUrl = ServerConfig.apiUrlOverride = server.base + "/inf";
        ServerConfig.webHost = server.base;
        synchronized (server.store) {
            server.store.create("trackuser", "secret1", "Tracker");
        }
        PrefsUtils.setMsgShowRule(false);
        PrefsUtils.setMsgShowPermissions(true);
        LoginPrefs.getInstance().saveAccountCredentials(0, "trackuser", "secret1");
        LoginPrefs.getInstance().setLoginType(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // The result is not asserted; this only gives the launcher up to 15 s to finish its
        // start-up before each test runs.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 15000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> uploadedLines() throws Exception {
        List<String> lines = new ArrayList<>();
        synchronized (server.store) {
            for (String name : server.store.files.keySet()) {
                // Only stored files whose names start with "analytics-" are read. Every entry of
                // each zip is split on CRLF with blank pieces dropped, so a trailing CRLF adds no
                // line.
                if (!name.startsWith("analytics-")) continue;
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.store.files.get(name)));
                while (zip.getNextEntry() != null) {
                    for (String l : new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\r\n")) if (!l.isEmpty()) lines.add(l);
                }
            }
        }
        return lines;
    }

    @Test
    public void eventsTheRulesAllowAreZippedAndUploadedAtTheThreshold() throws Exception {
        // Upload after two kept events, with a server rule that disables Me/Setting/Upgrade
        // events.
        SettingsEndpoints.analyticsThreshold = 2;
        SettingsEndpoints.analyticsRules.put(new JSONObject().put("category", "Me").put("page", "Setting").put("action", "Upgrade").put("enabled", false));
        Tracker tracker = new Tracker();
        // The tracker fetches its rules from the server after it is built. The test reads the
        // private rules field by reflection and waits until it is set, so the events below are
        // filtered.
        java.lang.reflect.Field rules = Tracker.class.getDeclaredField("rules");
        rules.setAccessible(true);
        assertTrue(AppRun.until(() -> {
            try {
                return rules.get(tracker) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 10000));
        // Trace with threshold 2: this disabled event is dropped, the room swipe is held as the
        // only kept event, and the game click makes two, which triggers one upload.
        tracker.track(EventBuilder.create().withCategory("Me").withPage("Setting").withAction("Upgrade").withType(EventType.Click).build());
        tracker.track(EventBuilder.create().withCategory("Room").withPage("RoomHome").withAction("Room").withType(EventType.SwipeLeft).withParam("roomId", 20001).build());
        // One kept event is below the threshold, so nothing is uploaded yet.
        assertTrue(uploadedLines().isEmpty());
        tracker.track(EventBuilder.create().withCategory("GameBox").withPage("GamePage").withAction("Game").withType(EventType.Click).build());
        assertTrue(AppRun.until(() -> {
            try {
                return uploadedLines().size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        List<String> lines = uploadedLines();
        // Lines keep tracking order: the room swipe with its roomId param first, then the game
        // click, and the disabled event appears nowhere.
        assertEquals("SwipeLeft", new JSONObject(lines.get(0)).getString("type"));
        assertEquals(20001, new JSONObject(lines.get(0)).getJSONObject("params").getInt("roomId"));
        assertEquals("GameBox", new JSONObject(lines.get(1)).getString("category"));
        assertFalse(lines.toString().contains("Upgrade"));
    }

    @Test
    public void networkDiagnosisChecksTheApiHost() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity a = Robolectric.buildActivity(NetWorkDiagnosisActivity.class,
                new Intent().putExtra("title", "Network")).setup().get();
        TextView result = a.findViewById(R.id.tv_result);
        // Waits for the result text to reach the TCP check, then expects a DNS line naming the
        // host parsed from server.base.
        assertTrue(AppRun.until(() -> result.getText().toString().contains("TCP连接"), 15000));
        assertTrue(result.getText().toString().contains("DNS " + android.net.Uri.parse(server.base).getHost()));
    }
}
