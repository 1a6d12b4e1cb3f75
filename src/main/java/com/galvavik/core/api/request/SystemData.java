/*
 * Carries client and device details for a request as a mutable bean of boxed fields, so any value
 * that is not supplied stays null rather than zero. @JsonProperty gives the snake_case JSON key
 * for the fields that carry it, and the rest use their own field names. Besides plain getters and
 * setters, two derived getters pick a version string by reading productPrefixForAppVer and then
 * one or two per-product fields. The prefix and the matching fields must therefore all be set
 * before those getters give a product-specific answer. Under Jackson's default getter detection,
 * the derived getters would also be written out as usedAppVer and usedAndroidAppVer.
 */
package com.galvavik.core.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SystemData implements Serializable {

    /**
     * Boxed like every numeric field here, so a missing value reads as null, and unboxing it into
     * an int would throw NullPointerException.
     */
    private Integer action;
    @JsonProperty("android_appver")
    private String androidAppver;
    /**
     * Each of the four product-specific Android version fields is read only by
     * getUsedAndroidAppVer, and only when productPrefixForAppVer equals that product's exact name.
     */
    @JsonProperty("android_haixiu_appver")
    private String androidHaixiuAppver;

    @JsonProperty("android_teltezo_appver")
    private String androidTeltezoAppver;

    @JsonProperty("android_mifeng_appver")
    private String androidMifengAppver;

    @JsonProperty("android_yujia_appver")
    private String androidYujiaAppver;

    @JsonProperty("app_show")
    private Integer appShow;
    /**
     * Default version that getUsedAppVer returns when the prefix matches nothing; it has no key
     * override, so its JSON key is appver.
     */
    private String appver;
    @JsonProperty("baidu_channelid")
    private String baiduChannelid;
    @JsonProperty("baidu_userid")
    private String baiduUserid;
    private String channelid;
    private String devicetoken;
    private Long fuid;

    /**
     * getUsedAppVer reads this for the "haixiu" prefix only when haixiuliveAppver is null or
     * empty.
     */
    @JsonProperty("haixiu_appver")
    private String haixiuAppver;

    /**
     * Takes precedence over haixiuAppver in getUsedAppVer whenever it is non-empty, even when both
     * are set.
     */
    @JsonProperty("haixiulive_appver")
    private String haixiuliveAppver;
    private String idfa;
    private String idfv;

    private String imei;
    private String imsi;
    @JsonProperty("is_h5")
    private Integer isH5;
    private String lang;
    /**
     * Latitude and longitude are independent boxed doubles, so one can be present without the
     * other, and callers need to check each for null.
     */
    private Double latitude;

    /**
     * Fallback for the "teltezo" prefix in getUsedAppVer; its live counterpart is lehailiveAppver,
     * not a field with teltezo in its name.
     */
    @JsonProperty("teltezo_appver")
    private String teltezoAppver;

    /**
     * Checked first for the "teltezo" prefix in getUsedAppVer, and no other prefix reads it, so
     * renaming either field alone breaks that pairing.
     */
    @JsonProperty("lehailive_appver")
    private String lehailiveAppver;
    private Double longitude;
    private String macaddr;
    @JsonProperty("mifeng_appver")
    private String mifengAppver;
    @JsonProperty("mifenglive_appver")
    private String mifengliveAppver;
    private String productPrefixForAppVer;
    private String rawmacaddr;
    private String sessionid;
    private Integer skeyver;
    private String sysver;
    private Integer terminal;
    private String timezone;
    /**
     * The JSON key is exactly web_aget, so a client sending web_agent would not fill this field.
     */
    @JsonProperty("web_aget")
    private String webAgent;
    @JsonProperty("web_did")
    private String webDeviceId;
    @JsonProperty("web_ip")
    private String webIp;

    /**
     * The field and its accessors keep the underscore name, and the annotation fixes the JSON key
     * as web_appver; getUsedAppVer never reads it.
     */
    @JsonProperty("web_appver")
    private String web_appver;
    @JsonProperty("yujia_appver")
    private String yujiaAppver;

    /**
     * The yujia and mifeng pairs follow the same live-over-plain rule as haixiu in getUsedAppVer.
     */
    @JsonProperty("yujialive_appver")
    private String yujialiveAppver;

    public Integer getAction() {
        return action;
    }

    public String getAndroidAppver() {
        return androidAppver;
    }

    public String getAndroidHaixiuAppver() {
        return androidHaixiuAppver;
    }

    public String getAndroidTeltezoAppver() {
        return androidTeltezoAppver;
    }

    public String getAndroidMifengAppver() {
        return androidMifengAppver;
    }

    public String getAndroidYujiaAppver() {
        return androidYujiaAppver;
    }

    public Integer getAppShow() {
        return appShow;
    }

    public String getAppver() {
        return appver;
    }

    public String getBaiduChannelid() {
        return baiduChannelid;
    }

    public String getBaiduUserid() {
        return baiduUserid;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public Long getFuid() {
        return fuid;
    }

    public String getHaixiuAppver() {
        return haixiuAppver;
    }

    public String getHaixiuliveAppver() {
        return haixiuliveAppver;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public Integer getIsH5() {
        return isH5;
    }

    public String getLang() {
        return lang;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getTeltezoAppver() {
        return teltezoAppver;
    }

    public String getLehailiveAppver() {
        return lehailiveAppver;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public String getMifengAppver() {
        return mifengAppver;
    }

    public String getMifengliveAppver() {
        return mifengliveAppver;
    }

    public String getProductPrefixForAppVer() {
        return productPrefixForAppVer;
    }

    public String getRawmacaddr() {
        return rawmacaddr;
    }

    public String getSessionid() {
        return sessionid;
    }

    public Integer getSkeyver() {
        return skeyver;
    }

    public String getSysver() {
        return sysver;
    }

    public Integer getTerminal() {
        return terminal;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Picks the Android version field that matches productPrefixForAppVer. A null prefix, "xiuse"
     * or any unlisted prefix yields androidAppver. Matching is case-sensitive, so "Teltezo" also
     * falls back to androidAppver. The result can be null when the chosen field was never set.
     */
    public String getUsedAndroidAppVer() {
        // The null test must run before any equals call, because calling equals on a null prefix
        // would throw NullPointerException.
        if (this.productPrefixForAppVer == null || this.productPrefixForAppVer.equals("xiuse")) {
            return this.androidAppver;
        }
        // A matched branch returns its product field even when that field is null, with no
        // fallback. For example, prefix "mifeng" with androidMifengAppver null and androidAppver
        // "4.0" returns null, not "4.0".
        if (this.productPrefixForAppVer.equals("teltezo")) {
            return this.androidTeltezoAppver;
        }
        if (this.productPrefixForAppVer.equals("haixiu")) {
            return this.androidHaixiuAppver;
        }
        if (this.productPrefixForAppVer.equals("yujia")) {
            return this.androidYujiaAppver;
        }
        if (this.productPrefixForAppVer.equals("mifeng")) {
            return this.androidMifengAppver;
        }
        return this.androidAppver;
    }

    /**
     * Picks the app version for productPrefixForAppVer. For each listed prefix the "live" field
     * wins when it is non-empty; a null or empty live field falls back to the plain field, for
     * example lehailiveAppver "" and teltezoAppver "3.2" gives "3.2". Null, "xiuse" or an unknown
     * prefix gives appver. Matching is case-sensitive.
     */
    public String getUsedAppVer() {
        // The same null-first ordering as in getUsedAndroidAppVer prevents a NullPointerException
        // on equals.
        if (this.productPrefixForAppVer == null || this.productPrefixForAppVer.equals("xiuse")) {
            return this.appver;
        }
        if (this.productPrefixForAppVer.equals("teltezo")) {
            // Only null and the empty string count as missing, so a blank value such as " " is
            // non-empty and is returned as the version.
            if (this.lehailiveAppver == null || this.lehailiveAppver.equals("")) {
                return this.teltezoAppver;
            }
            // For example, prefix "teltezo" with lehailiveAppver "3.5" and teltezoAppver "3.2"
            // returns "3.5".
            return this.lehailiveAppver;
        }
        if (this.productPrefixForAppVer.equals("haixiu")) {
            if (this.haixiuliveAppver == null || this.haixiuliveAppver.equals("")) {
                // The plain field is returned without a check of its own, so when both haixiu
                // fields are null the result is null rather than appver.
                return this.haixiuAppver;
            }
            return this.haixiuliveAppver;
        }
        if (this.productPrefixForAppVer.equals("yujia")) {
            if (this.yujialiveAppver == null || this.yujialiveAppver.equals("")) {
                return this.yujiaAppver;
            }
            return this.yujialiveAppver;
        }
        if (this.productPrefixForAppVer.equals("mifeng")) {
            if (this.mifengliveAppver == null || this.mifengliveAppver.equals("")) {
                return this.mifengAppver;
            }
            return this.mifengliveAppver;
        }
        return this.appver;
    }

    public String getWebAgent() {
        return webAgent;
    }

    public String getWebDeviceId() {
        return webDeviceId;
    }

    public String getWebIp() {
        return webIp;
    }

    public String getWeb_appver() {
        return web_appver;
    }

    public String getYujiaAppver() {
        return yujiaAppver;
    }

    public String getYujialiveAppver() {
        return yujialiveAppver;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setAndroidAppver(String androidAppver) {
        this.androidAppver = androidAppver;
    }

    public void setAndroidHaixiuAppver(String androidHaixiuAppver) {
        this.androidHaixiuAppver = androidHaixiuAppver;
    }

    public void setAndroidTeltezoAppver(String androidTeltezoAppver) {
        this.androidTeltezoAppver = androidTeltezoAppver;
    }

    public void setAndroidMifengAppver(String androidMifengAppver) {
        this.androidMifengAppver = androidMifengAppver;
    }

    public void setAndroidYujiaAppver(String androidYujiaAppver) {
        this.androidYujiaAppver = androidYujiaAppver;
    }

    public void setAppShow(Integer appShow) {
        this.appShow = appShow;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setBaiduChannelid(String baiduChannelid) {
        this.baiduChannelid = baiduChannelid;
    }

    public void setBaiduUserid(String baiduUserid) {
        this.baiduUserid = baiduUserid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setFuid(Long fuid) {
        this.fuid = fuid;
    }

    public void setHaixiuAppver(String haixiuAppver) {
        this.haixiuAppver = haixiuAppver;
    }

    public void setHaixiuliveAppver(String haixiuliveAppver) {
        this.haixiuliveAppver = haixiuliveAppver;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIsH5(Integer isH5) {
        this.isH5 = isH5;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setTeltezoAppver(String teltezoAppver) {
        this.teltezoAppver = teltezoAppver;
    }

    public void setLehailiveAppver(String lehailiveAppver) {
        this.lehailiveAppver = lehailiveAppver;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public void setMifengAppver(String mifengAppver) {
        this.mifengAppver = mifengAppver;
    }

    public void setMifengliveAppver(String mifengliveAppver) {
        this.mifengliveAppver = mifengliveAppver;
    }

    /**
     * Set this before calling getUsedAppVer or getUsedAndroidAppVer; until it is set, both return
     * the generic appver or androidAppver.
     */
    public void setProductPrefixForAppVer(String productPrefixForAppVer) {
        this.productPrefixForAppVer = productPrefixForAppVer;
    }

    public void setRawmacaddr(String rawmacaddr) {
        this.rawmacaddr = rawmacaddr;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSkeyver(Integer skeyver) {
        this.skeyver = skeyver;
    }

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setWebAgent(String webAgent) {
        this.webAgent = webAgent;
    }

    public void setWebDeviceId(String webDeviceId) {
        this.webDeviceId = webDeviceId;
    }

    public void setWebIp(String webIp) {
        this.webIp = webIp;
    }

    public void setWeb_appver(String web_appver) {
        this.web_appver = web_appver;
    }

    public void setYujiaAppver(String yujiaAppver) {
        this.yujiaAppver = yujiaAppver;
    }

    public void setYujialiveAppver(String yujialiveAppver) {
        this.yujialiveAppver = yujialiveAppver;
    }
}
