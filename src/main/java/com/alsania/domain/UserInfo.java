/*
 * Holds the logged-in user's profile, session and client settings, which parse reads from one JSON
 * object. parse copies each key into a field: numbers go through optInt with 0 when absent, most
 * strings go through optString with a null fallback, and intro and the shall_input_* texts fall
 * back to an empty string. An ad_info object becomes an AdInfo. The four index fields and adInfo
 * are public and read directly, while the other fields go through accessors. governmentWhiteUser
 * and thirdPartyToken are never taken from the reply, so they change only through their setters.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: built from the login/config reply's "data" object (parse) and kept in the
 * "login_info" preferences by PrefsUtils.saveLoginInfo/loadLoginInfo.
 */
public class UserInfo {
    /**
     * Stays null unless the parsed object holds an ad_info object, so readers must check it before
     * use.
     */
    public AdInfo adInfo;
    /**
     * Filled from the discover_index, homepage_index, liveshow_index and messagebox_index keys;
     * each is 0 when its key is missing.
     */
    public int discoverIndex;
    public int homepageIndex;
    public int liveshowIndex;
    public int messageboxIndex;

    /**
     * Every int field here defaults to 0 when its key is absent or not a number, because parse
     * reads it with optInt.
     */
    private int userId, gender, showId, photoNum, emailStatus, bindStatus, notificationInterval, skyVersion, alterPwd;
    private int serverPort, clientTimeout, clientRetryTimes, loginType, partner, loudspeakSpeed, roomposterDisplay;
    private int spvSwitch, creditLevel, viewStatus, rowAnchorNum, syncInterval, syncCount, homeType, juvenileStatus;
    private int verifyState, accountType;
    /**
     * optInt cuts a fractional money value down to its whole part.
     */
    private int money;
    /**
     * Not read by parse; it stays false until setGovernmentWhiteUser is called.
     */
    private boolean governmentWhiteUser;
    /**
     * accessToken is filled from the sessionid key; thirdPartyToken has a setter but no getter in
     * this class.
     */
    private String accessToken, thirdPartyToken, nickname, email, avatar, phone, account, skey, appVersion, appUrl;
    private String serverHost, sinaWeiboId, qqOpenId, renrenId, intro, createDateTime;
    private String shallInputDefault, shallInputSecret, shallInputLoudspeak, shallInputFlyscreen;

    /** Splash advert shown on the way to the home screen ("ad_info"). */
    public static class AdInfo {
        /**
         * image and ref_html are null when their keys are missing, and interv is then 0.
         */
        public String image;
        public int interv;
        public String ref_html;
    }

    /** Returns null for a null or malformed body. */
    public static UserInfo parse(String body) {
        // A null body returns null before any JSON parsing, which is the same result a malformed
        // body gives.
        if (body == null) return null;
        try {
            // A body that is not a JSON object throws JSONException here and ends in the catch.
            JSONObject o = new JSONObject(body);
            UserInfo u = new UserInfo();
            u.userId = o.optInt("uid");
            // The null fallback keeps a missing or JSON-null string as null rather than an empty
            // string, so callers can tell the key was absent.
            u.accessToken = o.optString("sessionid", null);
            u.nickname = o.optString("nickname", null);
            u.gender = o.optInt("gender");
            u.showId = o.optInt("showid");
            u.avatar = o.optString("avatar", null);
            u.photoNum = o.optInt("photonum");
            u.email = o.optString("email", null);
            // emailstatus is stored as given; this class gives its values no meaning.
            u.emailStatus = o.optInt("emailstatus");
            u.phone = o.optString("mobile", null);
            // mobilestatus feeds bindStatus, which isMobileBound compares against 1.
            u.bindStatus = o.optInt("mobilestatus");
            u.account = o.optString("account", null);
            u.alterPwd = o.optInt("alterpwd");
            u.notificationInterval = o.optInt("notifinterval");
            u.skyVersion = o.optInt("skyversion");
            u.skey = o.optString("skey", null);
            u.appVersion = o.optString("appversion", null);
            u.appUrl = o.optString("appurl", null);
            // The host and port of the chat connection come from the xmpp_server and xmpp_port
            // keys; a missing port is 0.
            u.serverHost = o.optString("xmpp_server", null);
            u.serverPort = o.optInt("xmpp_port");
            u.clientTimeout = o.optInt("client_timeout");
            u.clientRetryTimes = o.optInt("client_retry_times");
            u.sinaWeiboId = o.optString("sinaweiboid", null);
            u.qqOpenId = o.optString("qqopenid", null);
            u.renrenId = o.optString("renrenid", null);
            // logintype selects the login route, using the codes listed at getLoginType. A missing
            // key gives 0, which there means an account login.
            u.loginType = o.optInt("logintype");
            u.partner = o.optInt("partner");
            u.discoverIndex = o.optInt("discover_index");
            u.homepageIndex = o.optInt("homepage_index");
            u.liveshowIndex = o.optInt("liveshow_index");
            u.messageboxIndex = o.optInt("messagebox_index");
            // Unlike the strings above, these optString calls have no fallback, so a missing key
            // gives an empty string, never null.
            u.intro = o.optString("intro");
            u.shallInputDefault = o.optString("shall_input_default");
            u.shallInputSecret = o.optString("shall_input_secret");
            u.shallInputLoudspeak = o.optString("shall_input_loudspeak");
            u.shallInputFlyscreen = o.optString("shall_input_flyscreen");
            u.loudspeakSpeed = o.optInt("loudspeak_speed");
            u.roomposterDisplay = o.optInt("roomposter_display");
            u.spvSwitch = o.optInt("spvswitch");
            u.creditLevel = o.optInt("credit_level");
            // viewStatus and rowAnchorNum are read under camel-case keys, unlike the others.
            u.viewStatus = o.optInt("viewStatus");
            u.rowAnchorNum = o.optInt("rowAnchorNum");
            u.syncInterval = o.optInt("sync_interval");
            u.syncCount = o.optInt("sync_count");
            u.homeType = o.optInt("home_type");
            // A missing juvenile_status gives 0, so juvenile mode reads as off unless the reply
            // says 1.
            u.juvenileStatus = o.optInt("juvenile_status");
            u.verifyState = o.optInt("verify_state");
            u.accountType = o.optInt("account_type");
            // Kept as the raw string and not parsed into a date; null when absent.
            u.createDateTime = o.optString("create_datetime", null);
            u.money = o.optInt("money");
            // optJSONObject returns null both for a missing key and for a value that is not an
            // object, so either case leaves adInfo null.
            JSONObject ad = o.optJSONObject("ad_info");
            if (ad != null) {
                u.adInfo = new AdInfo();
                u.adInfo.image = ad.optString("image", null);
                u.adInfo.interv = ad.optInt("interv");
                u.adInfo.ref_html = ad.optString("ref_html", null);
            }
            // Returned even when most keys are missing, since every read has a default; only a
            // body that is not an object fails.
            return u;
        } catch (JSONException e) {
            // Only JSONException is caught: the trace is printed and null is returned, the same
            // result as for a null body.
            e.printStackTrace();
            return null;
        }
    }

    public int getUserId() { return userId; }
    /**
     * Setters change fields in place after parsing; nothing in this class re-parses or stores the
     * change.
     */
    public void setUserId(int userId) { this.userId = userId; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setThirdPartyToken(String thirdPartyToken) { this.thirdPartyToken = thirdPartyToken; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getShowId() { return showId; }
    public void setShowId(int showId) { this.showId = showId; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getPhotoNum() { return photoNum; }
    public void setPhotoNum(int photoNum) { this.photoNum = photoNum; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public int getEmailStatus() { return emailStatus; }
    public void setEmailStatus(int emailStatus) { this.emailStatus = emailStatus; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    /** 1 when a phone number is bound. */
    public int getBindStatus() { return bindStatus; }
    public void setBindStatus(int bindStatus) { this.bindStatus = bindStatus; }
    /**
     * True only for the value 1; 0, a missing key or any other value reads as not bound.
     */
    public boolean isMobileBound() { return bindStatus == 1; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public int getAlterPwd() { return alterPwd; }
    public void setAlterPwd(int alterPwd) { this.alterPwd = alterPwd; }
    /** Seconds between notification polls. */
    public int getNotificationInterval() { return notificationInterval; }
    public void setNotificationInterval(int notificationInterval) { this.notificationInterval = notificationInterval; }
    public int getSkyVersion() { return skyVersion; }
    public void setSkyVersion(int skyVersion) { this.skyVersion = skyVersion; }
    public String getSkey() { return skey; }
    public void setSkey(String skey) { this.skey = skey; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getAppUrl() { return appUrl; }
    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
    /** The chat (XMPP) server. */
    public String getServerHost() { return serverHost; }
    public void setServerHost(String serverHost) { this.serverHost = serverHost; }
    public int getServerPort() { return serverPort; }
    public void setServerPort(int serverPort) { this.serverPort = serverPort; }
    public int getClientTimeout() { return clientTimeout; }
    public void setClientTimeout(int clientTimeout) { this.clientTimeout = clientTimeout; }
    public int getClientRetryTimes() { return clientRetryTimes; }
    public void setClientRetryTimes(int clientRetryTimes) { this.clientRetryTimes = clientRetryTimes; }
    public String getSinaWeiboId() { return sinaWeiboId; }
    public void setSinaWeiboId(String sinaWeiboId) { this.sinaWeiboId = sinaWeiboId; }
    public String getQqOpenId() { return qqOpenId; }
    public void setQqOpenId(String qqOpenId) { this.qqOpenId = qqOpenId; }
    public String getRenrenId() { return renrenId; }
    public void setRenrenId(String renrenId) { this.renrenId = renrenId; }
    /** 0 account, 1 Weibo, 2 QQ, 3 Renren, 5 WeChat, 8 one-key phone login. */
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getPartner() { return partner; }
    public void setPartner(int partner) { this.partner = partner; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getShallInputDefault() { return shallInputDefault; }
    public void setShallInputDefault(String s) { this.shallInputDefault = s; }
    public String getShallInputSecret() { return shallInputSecret; }
    public void setShallInputSecret(String s) { this.shallInputSecret = s; }
    public String getShallInputLoudspeak() { return shallInputLoudspeak; }
    public void setShallInputLoudspeak(String s) { this.shallInputLoudspeak = s; }
    public String getShallInputFlyscreen() { return shallInputFlyscreen; }
    public void setShallInputFlyscreen(String s) { this.shallInputFlyscreen = s; }
    public int getLoudspeakSpeed() { return loudspeakSpeed; }
    public void setLoudspeakSpeed(int loudspeakSpeed) { this.loudspeakSpeed = loudspeakSpeed; }
    public int getRoomposterDisplay() { return roomposterDisplay; }
    public void setRoomposterDisplay(int roomposterDisplay) { this.roomposterDisplay = roomposterDisplay; }
    public int getSpvSwitch() { return spvSwitch; }
    public void setSpvSwitch(int spvSwitch) { this.spvSwitch = spvSwitch; }
    public int getCreditLevel() { return creditLevel; }
    public void setCreditLevel(int creditLevel) { this.creditLevel = creditLevel; }
    public int getViewStatus() { return viewStatus; }
    public void setViewStatus(int viewStatus) { this.viewStatus = viewStatus; }
    public int getRowAnchorNum() { return rowAnchorNum; }
    public void setRowAnchorNum(int rowAnchorNum) { this.rowAnchorNum = rowAnchorNum; }
    /**
     * syncInterval, syncCount, homeType, verifyState, accountType, createDateTime and money have
     * getters but no setters, so only parse sets them.
     */
    public int getSyncInterval() { return syncInterval; }
    public int getSyncCount() { return syncCount; }
    /** 2 selects the vest home screen. */
    public int getHomeType() { return homeType; }
    /** 1 when juvenile mode is on. */
    public int getJuvenileStatus() { return juvenileStatus; }
    public void setJuvenileStatus(int juvenileStatus) { this.juvenileStatus = juvenileStatus; }
    public int getVerifyState() { return verifyState; }
    public int getAccountType() { return accountType; }
    public String getCreateDateTime() { return createDateTime; }
    public int getMoney() { return money; }
    /**
     * True only for a user id above 0; a missing uid parses as 0, which reads as not registered.
     */
    public boolean isRegistered() { return userId > 0; }
    public boolean isGovernmentWhiteUser() { return governmentWhiteUser; }
    public void setGovernmentWhiteUser(boolean governmentWhiteUser) { this.governmentWhiteUser = governmentWhiteUser; }
}
