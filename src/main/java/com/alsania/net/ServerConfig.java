/*
 * Picks the API and web hosts at class load from a fixed build environment, lets system properties
 * replace them, and exposes the API host through a lock-guarded override that can be changed at
 * runtime. getApiHost and getApiUrlOverride both return the override, not apiUrl.
 */
package com.alsania.net;

public class ServerConfig {
    private static final String BUILD_ENVIRONMENT = "remote";
    public static String apiUrl;
    public static String apiUrlOverride;
    public static String webHost;

    static {
        // BUILD_ENVIRONMENT is "remote", which matches no case, so the default branch supplies the
        // hosts.
        switch (BUILD_ENVIRONMENT) {
            case "local":
                apiUrl = "http://192.168.84.69/inf";
                apiUrlOverride = "http://192.168.84.69/inf";
                webHost = "http://192.168.84.111:8112";
                break;
            case "remoteTest":
                apiUrl = "https://e1test.live-host.example/inf";
                apiUrlOverride = "https://e1test.live-host.example/inf";
                webHost = "https://e2test.live-host.example";
                break;
            default:
                apiUrl = "https://e1.live-host.example/inf";
                apiUrlOverride = "https://e1.live-host.example/inf";
                webHost = "https://e2.live-host.example";
                break;
        }
        // Settings showself.apiUrl / showself.webHost point the app at another server (tests, stand-in).
        apiUrl = apiUrlOverride = System.getProperty("showself.apiUrl", apiUrl);
        webHost = System.getProperty("showself.webHost", webHost);
    }

    public static String getApiHost() {
        return getApiUrlOverride();
    }

    public static String getApiUrlOverride() {
        synchronized (ServerConfig.class) {
            return apiUrlOverride;
        }
    }

    public static String getWebHost() {
        return webHost;
    }

    /**
     * Writes under the same class lock that getApiUrlOverride reads with; apiUrl and webHost have
     * no such guard and keep their startup values unless assigned directly.
     */
    public static void setApiUrlOverride(String value) {
        synchronized (ServerConfig.class) {
            ServerConfig.apiUrlOverride = value;
        }
    }

    public static String getBuildEnvironment() {
        return BUILD_ENVIRONMENT;
    }


}
