package com.alsania.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's settings endpoints: the version check (needUpdate when the app's
 * version is below latestVersion, the APK served from /files), feedback (kept in feedback), and
 * the analytics tracker's rules (threshold, rules) and its zipped event uploads (kept as files
 * analytics-N.zip). Logout is AccountEndpoints' serv_logout.php.
 */
public final class SettingsEndpoints {
    public static volatile String latestVersion = "4.0.3";
    public static volatile int analyticsThreshold = 20;
    /** Rules sent to the tracker: {page, action, category, enabled, id, priority}. */
    public static final JSONArray analyticsRules = new JSONArray();
    public static final List<String> feedback = new ArrayList<>();

    static void register(StandInServer s) {
        feedback.clear();
        while (analyticsRules.length() > 0) analyticsRules.remove(0);
        s.saveFile("showself.apk", "stand-in apk".getBytes());
        s.on("v2/homepage/versionInfo", c -> {
            String current = c.p.optString("version_str");
            return new JSONObject().put("currentVersion", current).put("latestVersion", latestVersion)
                    .put("downloadUrl", s.base + "/files/showself.apk").put("needUpdate", compare(current, latestVersion) < 0);
        });
        s.on("serv_syssetup.php", c -> {
            String note = c.p.optString("note");
            if (note.trim().isEmpty()) throw new StandInServer.Fail(-1, "请输入反馈内容");
            synchronized (feedback) {
                feedback.add(note);
            }
            return new JSONObject().put("appver", latestVersion).put("appurl", s.base + "/files/showself.apk")
                    .put("is_new_android", compare(c.p.optString("currver"), latestVersion) < 0 ? "1" : "0");
        });
        s.on("v2/analytics/setting", c -> {
            c.user();
            return new JSONObject().put("entities", new JSONArray().put(new JSONObject()
                    .put("threshold", analyticsThreshold).put("rules", analyticsRules)));
        });
        s.on("v2/analytics/files", c -> {
            c.user();
            if (c.files.isEmpty()) throw new StandInServer.Fail(-1, "No file");
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                s.saveFile("analytics-" + s.store.files.size() + ".zip", f.getValue());
            }
            return null;
        });
    }

    /** Compares dotted versions part by part (missing parts count as 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
