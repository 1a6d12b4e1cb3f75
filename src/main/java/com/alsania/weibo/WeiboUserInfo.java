/*
 * Carries the OAuth2 access token that WeiboRequest sends in its Authorization header.
 */
package com.alsania.weibo;

public class WeiboUserInfo {
    private final String accessToken;

    public WeiboUserInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
