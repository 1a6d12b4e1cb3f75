package com.alsania.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in's settings endpoints over HTTP: version check, feedback, analytics rules and uploads. */
public class SettingsEndpointsTest {
    private StandInServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        token = post("/inf/serv_reg.php", new JSONObject().put("account", "13800000002").put("pass", "secret1"))
                .getJSONObject("data").getString("access_token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(server.base + path).openConnection();
    }

    private static JSONObject read(HttpURLConnection c) throws Exception {
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private JSONObject post(String path, JSONObject data) throws Exception {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private JSONObject upload(String path, byte[] file) throws Exception {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream os = c.getOutputStream()) {
            os.write("--XyZ\r\nContent-Disposition: form-data; name=\"appName\"\r\n\r\nteltezo\r\n".getBytes(StandardCharsets.UTF_8));
            if (file != null) {
                os.write(("--XyZ\r\nContent-Disposition: form-data; name=\"uploadedFile\"; filename=\"tracker.txt\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(file);
                os.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            os.write("--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    @Test
    public void versionCheckOffersTheApkOnlyToOlderVersions() throws Exception {
        SettingsEndpoints.latestVersion = "4.0.3";
        JSONObject old = read(open("/v2/homepage/versionInfo?nt=2&uid=1&version_str=4.0.2.4")).getJSONObject("data");
        assertTrue(old.getBoolean("needUpdate"));
        assertEquals("4.0.3", old.getString("latestVersion"));
        assertEquals(200, open(old.getString("downloadUrl").substring(server.base.length())).getResponseCode());
        assertFalse(read(open("/v2/homepage/versionInfo?version_str=4.0.3")).getJSONObject("data").getBoolean("needUpdate"));
    }

    @Test
    public void feedbackNeedsANote() throws Exception {
        assertEquals(-1, post("/inf/serv_syssetup.php", new JSONObject().put("type", 1).put("note", " ")).getInt("statuscode"));
        JSONObject ok = post("/inf/serv_syssetup.php", new JSONObject().put("type", 1).put("currver", "4.0.2.4").put("note", "nice"));
        assertEquals(0, ok.getJSONObject("status").getInt("statuscode"));
        assertEquals("1", ok.getJSONObject("data").getString("is_new_android"));
        assertTrue(SettingsEndpoints.feedback.contains("nice"));
    }

    @Test
    public void analyticsRulesAndUploadsNeedASession() throws Exception {
        assertEquals(-10001, read(open("/v2/analytics/setting")).getInt("statuscode"));
        SettingsEndpoints.analyticsRules.put(new JSONObject().put("page", "Setting").put("action", "Upgrade").put("category", "Me").put("enabled", false));
        JSONObject rules = read(open("/v2/analytics/setting?accessToken=" + token)).getJSONObject("data").getJSONArray("entities").getJSONObject(0);
        assertEquals(SettingsEndpoints.analyticsThreshold, rules.getInt("threshold"));
        JSONArray list = rules.getJSONArray("rules");
        assertFalse(list.getJSONObject(list.length() - 1).getBoolean("enabled"));
        assertEquals(-10001, upload("/v2/analytics/files", new byte[]{1, 2}).getInt("statuscode"));
        assertEquals(-1, upload("/v2/analytics/files?accessToken=" + token, null).getInt("statuscode"));
        int before = server.store.files.size();
        assertEquals(0, upload("/v2/analytics/files?accessToken=" + token, new byte[]{80, 75, 3, 4}).getInt("statuscode"));
        assertEquals(before + 1, server.store.files.size());
    }
}
