package com.alsania.weibo;

/** The Weibo REST v2 settings: the API base, the app key sent as source, the signed-in user's token. */
public class ConfigManager {
    public static final String BASE_URL = "https://api.weibo.com/2/";
    private static final ConfigManager INSTANCE = new ConfigManager();
    private WeiboUserInfo userInfo;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static String getSource() {
        return System.getProperty("showself.weiboAppKey", "");
    }

    /** The signed-in Weibo user, or null: Weibo sign-in is a stand-in that yields no account. */
    public WeiboUserInfo getUserInfo() throws WeiboException {
        return userInfo;
    }
}
