package com.alsania.domain;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alsania.ui.ShowSelfApp;

/**
 * App and device facts sent with every request, plus the client settings that
 * PrefsUtils.saveSystemInfo/getSystemInfo keep in "system_info" (defaults as there).
 */
public class AppInfo {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final AppInfo instance = new AppInfo();

    private String key = "aaaaaaaaaaaaaaaa";
    private int clientBuild = 5;
    /** HTTP connect and read timeout, in seconds. */
    private int maxCount = 15;
    private int sourceType = 1;
    private int syncInterval, syncCount, serverPort;
    private String serverHost, versionName, deviceId;

    public static AppInfo getInstance() {
        return instance;
    }

    /** The package's versionName, "" before the application context exists. */
    public String getVersionName() {
        // Cached after the first lookup with a context. With no context yet, "" is returned
        // without caching, so a later call retries.
        if (versionName == null) {
            Context c = ShowSelfApp.getAppContext();
            if (c == null) return "";
            try {
                versionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // A failed lookup is cached as "" and is never retried.
                versionName = "";
            }
        }
        return versionName;
    }

    /** This install's device id (ANDROID_ID). */
    public String getUserId() {
        if (deviceId == null) {
            Context c = ShowSelfApp.getAppContext();
            if (c == null) return "";
            // ANDROID_ID may be null; it is stored as "" so callers always get a string.
            deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) deviceId = "";
        }
        return deviceId;
    }

    /**
     * Read from Build on each call, not cached.
     */
    public String getTerminal() { return Build.MODEL; }
    public String getSystemVersion() { return Build.VERSION.RELEASE; }
    // Hardware and advertising ids, the Wi-Fi MAC and the Baidu push ids are not readable by an app
    // (or no push SDK is linked): sent empty.
    public String getImei() { return ""; }
    public String getImsi() { return ""; }
    public String getIdfa() { return ""; }
    public String getPublicIdfa() { return ""; }
    public String getRawMacAddress() { return ""; }
    public String getBaiduUserId() { return ""; }
    public String getBaiduChannelId() { return ""; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getClientBuild() { return clientBuild; }
    public void setClientBuild(int clientBuild) { this.clientBuild = clientBuild; }
    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public void setSyncInterval(int syncInterval) { this.syncInterval = syncInterval; }
    public void setSyncCount(int syncCount) { this.syncCount = syncCount; }
    public void setServerHost(String serverHost) { this.serverHost = serverHost; }
    public void setServerPort(int serverPort) { this.serverPort = serverPort; }
}
