package com.alsania.ui.auth.model;

/** What a third-party sign-in hands back: platform (1 QQ, 2 WeChat, ...), tokens, open id, expiry time (ms). */
public class LoginResult {
    private final int platform;
    private final String accessToken;
    private final String token;
    private final String openId;
    private final long expireTime;
    private int nextPlatform;

    /**
     * expireTime is an absolute wall-clock time in ms, not a duration. The tokens and the open id
     * may be null, and for QQ both tokens are the same string.
     */
    public LoginResult(int platform, String accessToken, String token, String openId, long expireTime) {
        this.platform = platform;
        this.accessToken = accessToken;
        this.token = token;
        this.openId = openId;
        this.expireTime = expireTime;
    }

    public int getPlatform() {
        return platform;
    }

    /** The platform to authorize next when this result is only a first step (platform 5). */
    public int getNextPlatform() {
        return nextPlatform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
