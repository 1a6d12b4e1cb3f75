/*
 * Wraps Android SharedPreferences so the rest of the app can read and write settings through
 * static calls, each naming its own preference file and key. Most methods come in pairs: a setter
 * opens a file, puts one or more values and commits, and a getter reads the same key with a fixed
 * default, so the key spelling and file name must match on both sides. Login data alone is cached:
 * loadLoginInfo fills the static mLoginInfo once, saveLoginInfo replaces it, and clearLoginInfo
 * wipes the login_info file and drops the cache. Several helpers build keys from a user id, a gift
 * id or the current date, and three decode comma-separated switch codes into boolean flags.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.media.beauty.bean.BeautyItem;
import com.alsania.domain.AppInfo;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.Md5CheckResult;
import com.alsania.domain.UserInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;
import com.alsania.analytics.Tracker;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sharepreference 存储封装类
 */
public class PrefsUtils {



    /**
     * Cache shared by saveLoginInfo, loadLoginInfo, getLoginInfo, clearLoginInfo and the
     * notification helpers. While it is non-null, loads return it without touching disk, so disk
     * changes only show after it is reset or replaced.
     */
    static private UserInfo mLoginInfo;
    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息
     */
    public static void saveLoginInfo(Context mContext, UserInfo userInfo) {
        // The cache holds the caller's own object, not a copy. Later changes the caller makes to
        // userInfo are seen by getLoginInfo even though they reach disk only on the next save.
        mLoginInfo = userInfo;
        SharedPreferences preference;
        SharedPreferences.Editor editor;
        preference = mContext.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        editor = preference.edit();
        // The access token is written under both "sessionId" and "accessToken". loadLoginInfo
        // reads both into the same setter, and the accessToken entry is read last, so it decides
        // the loaded value.
        editor.putString("sessionId", mLoginInfo.getAccessToken());
        editor.putString("userName", mLoginInfo.getNickname());
        editor.putInt("gender", mLoginInfo.getGender());
        editor.putInt("userId", mLoginInfo.getUserId());
        editor.putInt("showid", mLoginInfo.getShowId());
        editor.putString("email", mLoginInfo.getEmail());
        editor.putString("avatar", mLoginInfo.getAvatar());
        editor.putInt("photoNum", mLoginInfo.getPhotoNum());
        editor.putString("mobile", mLoginInfo.getPhone());
        editor.putString("accountString", mLoginInfo.getAccount());
        editor.putInt("emailstatus", mLoginInfo.getEmailStatus());
        editor.putInt("mobilestatus", mLoginInfo.getBindStatus());
        editor.putInt("notificationInterval", mLoginInfo.getNotificationInterval());
        editor.putInt("skyVersion", mLoginInfo.getSkyVersion());
        editor.putString("skey", mLoginInfo.getSkey());
        editor.putString("appVersion", mLoginInfo.getAppVersion());
        editor.putInt("alterpwd",mLoginInfo.getAlterPwd());
        editor.putString("appUrl", mLoginInfo.getAppUrl());
        editor.putInt("xmppPort", mLoginInfo.getServerPort());
        editor.putString("xmppServer", mLoginInfo.getServerHost());
        editor.putInt("client_timeout", mLoginInfo.getClientTimeout());
        editor.putInt("client_retry_times", mLoginInfo.getClientRetryTimes());
        editor.putString("sinaWeiboId", mLoginInfo.getSinaWeiboId());
        editor.putString("qqOpenId", mLoginInfo.getQqOpenId());
        editor.putString("renrenId", mLoginInfo.getRenrenId());
        editor.putInt("loginType", mLoginInfo.getLoginType());
        editor.putString("accessToken", mLoginInfo.getAccessToken());
        editor.putInt("partner", mLoginInfo.getPartner());
        // The four index values are public fields on UserInfo and are written directly rather than
        // through getters. loadLoginInfo assigns them the same way.
        editor.putInt("discover_index", mLoginInfo.discoverIndex);
        editor.putInt("homepage_index", mLoginInfo.homepageIndex);
        editor.putInt("liveshow_index", mLoginInfo.liveshowIndex);
        editor.putInt("messagebox_index", mLoginInfo.messageboxIndex);
        editor.putString("intro", mLoginInfo.getIntro());
        editor.putString("shall_input_default", mLoginInfo.getShallInputDefault());
        editor.putString("shall_input_secret", mLoginInfo.getShallInputSecret());
        editor.putString("shall_input_loudspeak", mLoginInfo.getShallInputLoudspeak());
        editor.putInt("loudspeak_speed", mLoginInfo.getLoudspeakSpeed());
        editor.putString("shall_input_flyscreen", mLoginInfo.getShallInputFlyscreen());
        editor.putInt("roomposter_display", mLoginInfo.getRoomposterDisplay());
        editor.putInt("spvswitch", mLoginInfo.getSpvSwitch());
        editor.putInt("credit_level", mLoginInfo.getCreditLevel());
        editor.putInt("viewStatus", mLoginInfo.getViewStatus());
        editor.putInt("rowAnchorNum", mLoginInfo.getRowAnchorNum());
        // commit writes to disk synchronously on the calling thread. clearLoginInfo resets
        // mLoginInfo, so the next load reads the cleared file.
        editor.commit();
    }

    /**
     * 获取用户账户信息
     */
    public static UserInfo getLoginInfo() {
        // Uses the application instance as the context, so it can be called where no Context is at
        // hand. It returns the cached object when one exists.
        return loadLoginInfo(ShowSelfApp.getInstance());
    }

    /**
     * 读取用户信息
     */
    public static UserInfo loadLoginInfo(Context mContext) {
        // Once cached, fields changed on disk after the first load are not reread until
        // clearLoginInfo or saveLoginInfo replaces the cache.
        if (mLoginInfo != null)
            return mLoginInfo;
        SharedPreferences preference;
        // A fresh object is cached and then filled, and every missing key falls back to a default:
        // null for most strings, 0 for ints, and "" for intro and the shall_input fields. After
        // clearLoginInfo this yields an empty user with userId 0 rather than null.
        mLoginInfo = new UserInfo();
        preference = mContext.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        mLoginInfo.setAccessToken(preference.getString("sessionId", null));
        mLoginInfo.setNickname(preference.getString("userName", null));
        mLoginInfo.setGender(preference.getInt("gender", 0));
        mLoginInfo.setUserId(preference.getInt("userId", 0));
        mLoginInfo.setShowId(preference.getInt("showid", 0));
        mLoginInfo.setAlterPwd(preference.getInt("alterpwd",0));
        mLoginInfo.setEmail(preference.getString("email", null));
        mLoginInfo.setAvatar(preference.getString("avatar", null));
        mLoginInfo.setPhotoNum(preference.getInt("photoNum", 0));
        mLoginInfo.setPhone(preference.getString("mobile", null));
        mLoginInfo.setAccount(preference.getString("accountString", null));
        mLoginInfo.setEmailStatus(preference.getInt("emailstatus", 0));
        mLoginInfo.setBindStatus(preference.getInt("mobilestatus", 0));
        mLoginInfo.setNotificationInterval(preference.getInt("notificationInterval", 0));
        mLoginInfo.setSkyVersion(preference.getInt("skyVersion", 0));
        mLoginInfo.setSkey(preference.getString("skey", null));
        mLoginInfo.setAppVersion(preference.getString("appVersion", null));
        mLoginInfo.setAppUrl(preference.getString("appUrl", null));
        mLoginInfo.setServerPort(preference.getInt("xmppPort", 0));
        mLoginInfo.setServerHost(preference.getString("xmppServer", null));
        mLoginInfo.setClientTimeout(preference.getInt("client_timeout", 0));
        mLoginInfo.setClientRetryTimes(preference.getInt("client_retry_times", 0));
        mLoginInfo.setSinaWeiboId(preference.getString("sinaWeiboId", null));
        mLoginInfo.setQqOpenId(preference.getString("qqOpenId", null));
        mLoginInfo.setRenrenId(preference.getString("renrenId", null));
        mLoginInfo.setLoginType(preference.getInt("loginType", 0));
        // Replaces the token just set from "sessionId", so only this key decides the loaded token.
        mLoginInfo.setAccessToken(preference.getString("accessToken", null));
        mLoginInfo.setPartner(preference.getInt("partner", 0));
        mLoginInfo.discoverIndex = preference.getInt("discover_index",0);
        mLoginInfo.homepageIndex = preference.getInt("homepage_index",0);
        mLoginInfo.liveshowIndex = preference.getInt("liveshow_index",0);
        mLoginInfo.messageboxIndex = preference.getInt("messagebox_index",0);
        mLoginInfo.setIntro(preference.getString("intro",""));
        mLoginInfo.setShallInputDefault(preference.getString("shall_input_default",""));
        mLoginInfo.setShallInputSecret(preference.getString("shall_input_secret",""));
        mLoginInfo.setShallInputLoudspeak(preference.getString("shall_input_loudspeak",""));
        mLoginInfo.setLoudspeakSpeed(preference.getInt("loudspeak_speed",0));
        mLoginInfo.setShallInputFlyscreen(preference.getString("shall_input_flyscreen",""));
        mLoginInfo.setRoomposterDisplay(preference.getInt("roomposter_display",0));
        mLoginInfo.setSpvSwitch(preference.getInt("spvswitch",0));
        mLoginInfo.setCreditLevel(preference.getInt("credit_level",0));
        mLoginInfo.setViewStatus(preference.getInt("viewStatus",0));
        mLoginInfo.setRowAnchorNum(preference.getInt("rowAnchorNum",0));
        return mLoginInfo;
    }

    /**
     * 保存MD5信息
     *
     * @param md5CheckResult
     */
    public static void saveMd5Info(Context mContext, Md5CheckResult md5CheckResult) {
        SharedPreferences.Editor editor;
        editor = mContext.getSharedPreferences("md5_info", Activity.MODE_PRIVATE).edit();
        // md5_info holds both this result and the plain md5 string from saveMd5 under separate
        // keys, so neither save erases the other. The key spelling "md5ChecktResult" must match
        // getMd5Info.
        editor.putBoolean("md5ChecktResult", md5CheckResult.md5Check);
        editor.putString("md5Msg", md5CheckResult.md5CheckPrompt);
        editor.putString("md5Url", md5CheckResult.md5RedirectUrl);
        editor.commit();
    }

    /**
     * 获取MD5信息
     */
    public static Md5CheckResult getMd5Info(Context mContext) {
        SharedPreferences preference;
        preference = mContext.getSharedPreferences("md5_info", Activity.MODE_PRIVATE);
        Md5CheckResult md5CheckResult = new Md5CheckResult();
        // With nothing saved, md5Check defaults to true and the url and prompt default to null.
        md5CheckResult.setMd5Check(preference.getBoolean("md5ChecktResult", true));
        md5CheckResult.setMd5RedirectUrl(preference.getString("md5Url", null));
        md5CheckResult.setMd5CheckPrompt(preference.getString("md5Msg", null));
        return md5CheckResult;
    }

    /**
     * 保存签名Key
     *
     * @param appInfo
     */
    public static void saveSystemInfo(Context mContext, AppInfo appInfo) {
        SharedPreferences.Editor editor;
        editor = mContext.getSharedPreferences("system_info", Activity.MODE_PRIVATE).edit();
        // The key names and AppInfo properties do not line up by name: clientBuild is stored as
        // "sKeyVersion", maxCount as "defaultTimeOutSeconds" and sourceType as
        // "repeatRequestCount". getSystemInfo reads each key back into the same property, so the
        // pairs in both methods must stay in step.
        editor.putString("sKeyString", appInfo.getKey());
        editor.putInt("sKeyVersion", appInfo.getClientBuild());
        editor.putInt("defaultTimeOutSeconds", appInfo.getMaxCount());
        editor.putInt("repeatRequestCount", appInfo.getSourceType());
        editor.commit();
    }

    /**
     * 获取系统信息
     */
    public static AppInfo getSystemInfo(Context mContext) {
        // Fills the object returned by AppInfo.getInstance() instead of creating a new one. All
        // four properties are overwritten on every call, and the ints fall back to 5, 15 and 1
        // when their keys are absent.
        AppInfo appInfo = AppInfo.getInstance();
        SharedPreferences preference;
        preference = mContext.getSharedPreferences("system_info", Activity.MODE_PRIVATE);
        appInfo.setKey(preference.getString("sKeyString", "aaaaaaaaaaaaaaaa"));
        appInfo.setClientBuild(preference.getInt("sKeyVersion", 5));
        appInfo.setMaxCount(preference.getInt("defaultTimeOutSeconds", 15));
        appInfo.setSourceType(preference.getInt("repeatRequestCount", 1));
        return appInfo;
    }
    /**
     * 保存MD5
     */
    public static void saveMd5(Context mContext, String md5) {
        SharedPreferences.Editor editor;
        editor = mContext.getSharedPreferences("md5_info", Activity.MODE_PRIVATE).edit();
        editor.putString("md5", md5);
        editor.commit();
    }

    /**
     * 获取MD5
     */
    public static String getMd5(Context mContext) {
        SharedPreferences preference;
        preference = mContext.getSharedPreferences("md5_info", Activity.MODE_PRIVATE);
        // Returns null when no md5 was saved.
        return  preference.getString("md5", null);
    }

    /**
     * 清空用户信息
     */
    public static void clearLoginInfo(Context mContext) {
        SharedPreferences preference;
        preference = mContext.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        // Clears every key in login_info, including isHideGame and password, which saveLoginInfo
        // does not write. The clear is committed before the backing file is removed.
        preference.edit().clear().commit();
        // Builds the path of the XML file that backs login_info under the app's data directory and
        // deletes it if it exists.
        File prefsFile = new File("/data/data/" + mContext.getPackageName().toString() + "/shared_prefs", "login_info.xml");
        if (prefsFile.exists()) {
            prefsFile.delete();
        }
        // This is done last, after the file is gone. A loadLoginInfo call between the clear and
        // this line would still get the old cached object.
        mLoginInfo = null;
    }

    /**
     * 保存 isHideGame 标识
     *
     * @param type
     * @param mContext
     */
    public static void setHideGame(int type, Context mContext) {
        // Stored in login_info, so clearLoginInfo also erases it. saveLoginInfo leaves it
        // untouched because an editor only changes the keys it puts.
        SharedPreferences preference = mContext.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("isHideGame", type);
        editor.commit();
    }

    /**
     * 是否需要更新
     *
     * @param isNeedUpdata
     */
    public static void setNeedUpdate(boolean isNeedUpdata, Context mContext) {
        SharedPreferences preference;
        SharedPreferences.Editor editor;
        preference = mContext.getSharedPreferences("system_info", Activity.MODE_PRIVATE);
        editor = preference.edit();
        // Stored in system_info next to the signing-key values, under the key spelled
        // "isNeedUpdata".
        editor.putBoolean("isNeedUpdata", isNeedUpdata);
        editor.commit();

    }

    /**
     * 固定返回 false
     */
    public static boolean isForceLogin() {
        return false;
    }

    /**
     * Each of the four message flags below uses a file named the same as its key and goes through
     * the application context. Only this rule flag defaults to true; the permission, guide-slide
     * and track-guide flags default to false.
     */
    public static void setMsgShowRule(boolean isShowRule) {
        SharedPreferences preference;
        SharedPreferences.Editor editor;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Activity.MODE_PRIVATE);
        editor = preference.edit();
        editor.putBoolean("msg_is_show_rule", isShowRule);
        editor.commit();

    }

    public static boolean isMsgShowRule() {
        SharedPreferences preference;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Activity.MODE_PRIVATE);
        // Returns true when the flag was never set.
        return (preference.getBoolean("msg_is_show_rule", true));

    }
    public static void setMsgShowPermissions(boolean isShowPermissions) {
        SharedPreferences preference;
        SharedPreferences.Editor editor;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Activity.MODE_PRIVATE);
        editor = preference.edit();
        editor.putBoolean("msg_is_show_permissions", isShowPermissions);
        editor.commit();

    }

    public static boolean isMsgShowPermissions() {
        SharedPreferences preference;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Activity.MODE_PRIVATE);
        // Returns false until setMsgShowPermissions stores a value.
        return (preference.getBoolean("msg_is_show_permissions", false));

    }
    public static void setMsgShowGuideSlide(boolean isShowGuideSlide) {
        SharedPreferences preference;
        SharedPreferences.Editor editor;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Activity.MODE_PRIVATE);
        editor = preference.edit();
        editor.putBoolean("msg_is_show_guide_slide", isShowGuideSlide);
        editor.commit();

    }

    public static boolean isMsgShowGuideSlide() {
        SharedPreferences preference;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Activity.MODE_PRIVATE);
        // Returns false until setMsgShowGuideSlide stores a value.
        return (preference.getBoolean("msg_is_show_guide_slide", false));

    }
    public static void setMsgShowTrackGuide(boolean isShowTrackGuide) {
        SharedPreferences preference;
        SharedPreferences.Editor editor;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_track_guide", Activity.MODE_PRIVATE);
        editor = preference.edit();
        editor.putBoolean("msg_is_show_track_guide", isShowTrackGuide);
        editor.commit();

    }

    public static boolean isMsgShowTrackGuide() {
        SharedPreferences preference;
        preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_track_guide", Activity.MODE_PRIVATE);
        // Returns false until setMsgShowTrackGuide stores a value.
        return (preference.getBoolean("msg_is_show_track_guide", false));

    }

    public static void setPlayUrl(String playUrl, Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences("system_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Writes only play_url into system_info. The other system_info keys, including those from
        // saveSystemInfo, stay as they are.
        editor.putString("play_url", playUrl);
        editor.commit();
    }

    public static boolean isLightMode(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences("room_mode", Activity.MODE_PRIVATE);
        // Defaults to light mode (true) until setLightMode stores a value.
        return preference.getBoolean("isLightMode", true);
    }

    public static void setLightMode(Context mContext, boolean isLightMode) {
        SharedPreferences preference = mContext.getSharedPreferences("room_mode", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("isLightMode", isLightMode);
        editor.commit();
    }

    public static void setPlayUid(int play_uid,Context mContext){
        SharedPreferences preference = mContext.getSharedPreferences("system_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("play_uid", play_uid);
        editor.commit();

    }

    public static int getPlayUid(Context mContext){
        // mContext.MODE_PRIVATE is the same static constant as Activity.MODE_PRIVATE, reached
        // through the instance. Returns 0 when no play uid was saved.
        SharedPreferences preference = mContext.getSharedPreferences("system_info", mContext.MODE_PRIVATE);
        return  preference.getInt("play_uid", 0);

    }

    //记录通知时间
    public static void setLuckNotifiTime(int userId) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        long notifi_time = System.currentTimeMillis();
        // The per-user key is userId + "#notifi_time", for example "42#notifi_time" for user 42.
        // It holds the current time in milliseconds since the epoch.
        editor.putLong(userId + "#notifi_time", notifi_time);
        editor.commit();
    }

    //获取通知时间
    public static long getLuckNotifiTime(int userId) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Activity.MODE_PRIVATE);
        // A result of 0 means no notification time was recorded for that user.
        return preference.getLong(userId + "#notifi_time", 0);
    }

    public static void setLuckNum(int userId, int num) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The in-memory count in AppMessageManager is updated before the preference is written
        // under a key such as "42#luck_num".
        AppMessageManager.getInstance().setLuckNum(num);
        editor.putInt(userId + "#luck_num", num);
        editor.commit();
    }

    public static void saveNearByDate() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Unlike the luck keys, NearByDate has no user prefix, so one timestamp is shared by every
        // user on the device.
        editor.putLong("NearByDate", System.currentTimeMillis());
        editor.commit();
    }

    public static long getNearByDate() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Activity.MODE_PRIVATE);
        // Returns 0 when the date was never saved.
        return preference.getLong("NearByDate", 0);
    }

    public static void setGiftTabShelfDateline(String giftId, long dateline) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The dateline is put only if the gift id has no entry yet, so the earliest recorded value
        // is kept. The giftId + "_state" flag is always set to true.
        if(!preference.contains(giftId)){
            editor.putLong(giftId, dateline);
        }
        editor.putBoolean(giftId + "_state", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following checkGiftTabShelf already sees the new state.
        editor.apply();
    }
    public static boolean checkGiftTabShelf(String giftId, long nowDateline) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline", Activity.MODE_PRIVATE);
        // Example for gift "g1": the first call stores nowDateline with state false and returns
        // true. Later calls keep returning true while the state is false. After
        // setGiftTabShelfDateline("g1", t) the state is true and this returns false.
        if(!preference.contains(giftId)){
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(giftId, nowDateline);
            editor.putBoolean(giftId + "_state", false);
            editor.apply();
            return true;
        }else{
            return !preference.getBoolean(giftId + "_state", false);
        }
    }

    public static void addDailyDownloads(long increase) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Activity.MODE_PRIVATE);
        // Counts are keyed by DateUtils.currentDateString(), so each date gets its own running
        // total, and entries for earlier dates stay in the file.
        String date = DateUtils.currentDateString();
        long downloads = preference.getLong(date, 0);
        SharedPreferences.Editor editor = preference.edit();

        // This is a read-modify-write: with 5 already stored for today, an increase of 3 stores 8,
        // and a negative increase lowers the total. Because apply updates memory at once,
        // back-to-back calls add up.
        editor.putLong(date, downloads + increase);

        editor.apply();
    }

    public static long getDailyDownloads() {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Activity.MODE_PRIVATE);
        // Returns 0 until addDailyDownloads runs on the current date.
        return preference.getLong(DateUtils.currentDateString(), 0);
    }

    public static void setCardSwitch(int switch1) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("cardswitch", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Stored under the key "switch" in the cardswitch file. getCardSwitch returns 0 when it is
        // unset.
        editor.putInt("switch", switch1);
        editor.commit();

    }

    public static int getCardSwitch() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("cardswitch", Activity.MODE_PRIVATE);
        return preference.getInt("switch", 0);
    }

    public static void setSendGiftTipsCount(int giftId, int count) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("SendGiftTipsCount", Activity.MODE_PRIVATE);
        // The key joins today's date and the gift id, with "_12" at the end for gift 12, so counts
        // restart each day.
        String key = DateUtils.currentDateString() + "_" + giftId;
        int itemCount = preference.getInt(key, 0);
        SharedPreferences.Editor editor = preference.edit();
        // A count of exactly 3 sets the stored value to 3, and any other count is added. Stored 2
        // plus count 1 gives 3, while stored 1 plus count 3 also gives 3 rather than 4.
        if(count == 3){
            editor.putInt(key, count);
        }else{
            editor.putInt(key, itemCount + count);
        }

        editor.apply();
    }

    public static int getSendGiftTipsCount(int giftId) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("SendGiftTipsCount", Activity.MODE_PRIVATE);
        String key = DateUtils.currentDateString() + "_" + giftId;
        // Returns 0 for a gift not yet counted today.
        return preference.getInt(key, 0);
    }

    /**
     * 获取ad path
     */
    public static String getAdPath(Context mContext) {
        SharedPreferences prefers = mContext.getSharedPreferences("ad_path", Activity.MODE_PRIVATE);
        // Returns an empty string when no ad path was saved, so an unset path and a saved "" read
        // the same.
        String adPath = prefers.getString("ad_path", "");

        return adPath;
    }
    /**
     * 设置ad path
     */
    public static void saveAdPath(Context mContext, String adPath) {
        SharedPreferences prefers = mContext.getSharedPreferences("ad_path", Activity.MODE_PRIVATE);
        Editor editor = prefers.edit();
        editor.putString("ad_path", adPath);
        editor.commit();
    }

    public static void saveGlobalMsg(String content, String start) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("global_msg", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The message text itself is the key and start is the value, so each distinct text gets
        // its own entry. The super fly pair below works the same way in its own file.
        editor.putString(content, start);
        editor.commit();
    }

    public static String getGlobalMsg(String content) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("global_msg", Activity.MODE_PRIVATE);
        // Returns "" when the message text was never saved.
        String mystate = preference.getString(content, "");
        return mystate;
    }

    public static void saveSuperFlyMsg(String content, String start) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Same scheme as saveGlobalMsg, but in the super_fly_msg file.
        editor.putString(content, start);
        editor.commit();
    }

    public static String getSuperFlyMsg(String content) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Activity.MODE_PRIVATE);
        String mystate = preference.getString(content, "");
        return mystate;
    }

    public static void savePoolMonyNum(String state) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("poolMonyNum", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Stored as a string, not a number. getPoolMonyNum returns "" when it is unset.
        editor.putString("poolMonyNum", state);
        editor.commit();
    }

    public static String getPoolMonyNum() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("poolMonyNum", Activity.MODE_PRIVATE);
        String state = preference.getString("poolMonyNum", "");
        return state;
    }
    public static void saveSwitchNum(String state) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("switchNum", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Writes the switch value as a string into its own switchNum file.
        editor.putString("switchNum", state);
        editor.commit();
    }
    public static void setLoginRuleChecked(boolean isChecked) {
        SharedPreferences preference;
        // Both rule flags share the rule_check_status file under different keys, and both default
        // to false.
        preference = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("login_rule_check_status", isChecked);
        editor.commit();
    }
    public static boolean isLoginRuleChecked() {
        // Returns false until setLoginRuleChecked(true) has been committed.
        return ShowSelfApp.getInstance().getSharedPreferences("rule_check_status", Activity.MODE_PRIVATE).getBoolean("login_rule_check_status", false);
    }
    public static boolean isOnekeyRuleChecked() {
        SharedPreferences pref = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status", Activity.MODE_PRIVATE);
        // Returns false until setOnekeyRuleChecked(true) has been committed.
        return pref.getBoolean("onekey_rule_check_status",false);

    }

    public static void setOnekeyRuleChecked(boolean isChecked) {
        SharedPreferences preference;
        preference = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("onekey_rule_check_status", isChecked);
        editor.commit();
    }

    public static void saveMyLive(JSONArray json){
        // A null array is ignored and the previously saved value stays. Otherwise the array is
        // stored as its JSON text.
        if(json != null ){
            SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("mylive",json.toString());
            editor.commit();
        }
    }
    public static String getMyLive() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Activity.MODE_PRIVATE);
        // Returns the raw JSON text, or null if nothing was saved. Callers parse it themselves.
        String json = preference.getString("mylive", null);
        return json;
    }
    public static void saveLiveEnd(JSONArray json){
        // Same as saveMyLive, but in the liveend file.
        if(json != null ){
            SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("liveend", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("liveend",json.toString());
            editor.commit();
        }
    }
    public static String getLiveEnd() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("liveend", Activity.MODE_PRIVATE);
        String json = preference.getString("liveend", null);
        return json;
    }
    public static void saveNotifications(String mynotifications){
        // The file name is prefixed with the user id so each account keeps its own notifications.
        // loadLoginInfo never returns null, so the prefix is always applied; with no saved login
        // the id reads 0 and the file becomes "0notifications_new".
        String notificationsName="notifications_new";
        UserInfo userInfo = loadLoginInfo(ShowSelfApp.getAppContext());
        if (userInfo != null) {
            notificationsName = userInfo.getUserId() + "notifications_new";
        }
        SharedPreferences preference = ShowSelfApp.getAppContext().getApplicationContext().getSharedPreferences(notificationsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("notifications_new",mynotifications);
        editor.commit();

    }
    public static String getNotifications() {
        // Must build the file name exactly as saveNotifications does, or it reads a different
        // file. Returns "" when nothing is stored.
        String notificationsName = "notifications_new";
        UserInfo userInfo = loadLoginInfo(ShowSelfApp.getAppContext());
        if (userInfo != null) {
            notificationsName = userInfo.getUserId() + "notifications_new";
        }
        SharedPreferences preference = ShowSelfApp.getAppContext().getApplicationContext().getSharedPreferences(notificationsName, Activity.MODE_PRIVATE);
        String notifications = preference.getString("notifications_new", "");
        return notifications;
    }

    /**
     * 保存是否显示提示
     */
    public static void setShowAlert(boolean isShowAlert, int userID) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("isShowAlert" + userID, !isShowAlert);
        editor.commit();
    }
    //获取是否显示提示
    public static boolean isShowAlert(int userID) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Activity.MODE_PRIVATE);
        // Reads a per-user key such as "isShowAlert42" for user 42. Returns true when that user
        // has no entry yet.
        return preference.getBoolean("isShowAlert" + userID, true);
    }

    /**
     * 保存资源版本
     */
    public static void setResVersion(int resVer) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // res_ver shares the show_res file with the per-user alert flags.
        editor.putInt("res_ver", resVer);
        editor.commit();
    }

    /**
     * 按 code 获取游戏资源配置
     */
    public static JSONObject getGameResource(int id) {
        Map<String, List<Map<String, Object>>> resourceMap = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (null != resourceMap) {
            List<Map<String, Object>> gameResources = resourceMap.get("gameResources");
            if (null != gameResources) {
                // The list of maps is turned into JSON text with JsonUtil and parsed back into a
                // JSONArray, so each entry can be returned as a JSONObject.
                String resourceData = JsonUtil.toJson(gameResources);
                try {
                    JSONArray array = new JSONArray(resourceData);
                    // A linear scan returns the first entry whose "code" equals id. optInt yields
                    // 0 for a missing or non-numeric code, so an id of 0 also matches an entry
                    // without one.
                    for (int i = 0; i < array.length(); i ++){
                        JSONObject item = array.optJSONObject(i);
                        if (id == item.optInt("code")){
                            return item;
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, and the method falls through to the empty
                    // result.
                    e.printStackTrace();
                }
            }
        }
        // Returns an empty object, not null, when the map or list is missing, no code matches or
        // parsing fails. Callers can call opt methods on the result directly.
        return new JSONObject();
    }

    /**
     * 发现入口开关
     */
    public static void saveFindSwitch(Context mContext, String switchs){
        SharedPreferences prefers = mContext.getSharedPreferences("teltezo_find_switch", Activity.MODE_PRIVATE);
        Editor editor = prefers.edit();
        // All seven flags are reset to false first, so any code missing from the new list turns
        // its entry off instead of keeping the old value.
        editor.putBoolean("activity_switch", false);
        editor.putBoolean("familly_switch", false);
        editor.putBoolean("search_switch", false);
        editor.putBoolean("store_switch", false);
        editor.putBoolean("getgold_switch", false);
        editor.putBoolean("boutique_switch", false);
        editor.putBoolean("custom_service_switch", false);
        if (!TextUtils.isEmpty(switchs)){
            // The string is split on commas without trimming, so only exact tokens match.
            // "1,4,2509" turns on the activity, search and custom_service flags, "1, 4" turns on
            // only activity, and unknown tokens such as "2" are ignored.
            String[] switchStrings = switchs.split(",");
            for (int i = 0; i < switchStrings.length; i++){
                if(switchStrings[i].equals("1")){
                    editor.putBoolean("activity_switch", true);
                }else if(switchStrings[i].equals("3")){
                    editor.putBoolean("familly_switch", true);
                }else if(switchStrings[i].equals("4")){
                    editor.putBoolean("search_switch", true);
                }else if(switchStrings[i].equals("5")){
                    editor.putBoolean("store_switch", true);
                }else if(switchStrings[i].equals("6")){
                    editor.putBoolean("getgold_switch", true);
                }else if(switchStrings[i].equals("7")){
                    editor.putBoolean("boutique_switch", true);
                }else if(switchStrings[i].equals("2509")){
                    editor.putBoolean("custom_service_switch", true);
                }
            }
        }
        // A single commit writes the resets and the enabled flags together.
        editor.commit();
    }
    public static void saveCocosPref(String key, String data){
        SharedPreferences pref = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Activity.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(key, data);
        // Uses apply, so the value is in memory at once and reaches disk later.
        editor.apply();
    }

    public static Map<String, ?> getCocosPrefs(){
        SharedPreferences pref = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Activity.MODE_PRIVATE);
        // getAll returns every key and value in the file; Android requires that the returned map
        // not be modified.
        return pref.getAll();
    }

    public static void clearCocosPrefs(){
        SharedPreferences pref = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Activity.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Removes every key in the file. Thanks to apply, getCocosPrefs sees the empty file at
        // once.
        editor.clear();
        editor.apply();
    }

    /**
     * 保存宝箱开关
     */
    public static void saveShallChestsSwitch(Context mContext, String result){
        SharedPreferences prefers = mContext.getSharedPreferences("shall_chests_switch", Activity.MODE_PRIVATE);
        Editor editor = prefers.edit();
        // Stores the raw result string without parsing it.
        editor.putString("shall_chests_switch", result);
        editor.commit();
    }


    /**
     * 商城入口开关
     */
    public static void saveStoreSwitch(Context mContext, String switchs){
        SharedPreferences prefers = mContext.getSharedPreferences("teltezo_store_switch", Activity.MODE_PRIVATE);
        Editor editor = prefers.edit();
        // As in saveFindSwitch, all flags start false and only the listed codes 1, 2 and 3 turn
        // theirs on. For example, "2,3" enables vip and mygoodsbox but not store. This
        // store_switch lives in a different file from the one in teltezo_find_switch.
        editor.putBoolean("store_switch", false);
        editor.putBoolean("vip_switch", false);
        editor.putBoolean("mygoodsbox_switch", false);
        if (!TextUtils.isEmpty(switchs)){
            String[] switchStrings = switchs.split(",");
            for (int i = 0; i < switchStrings.length; i++){
                if(switchStrings[i].equals("1")){
                    editor.putBoolean("store_switch", true);
                }else if(switchStrings[i].equals("2")){
                    editor.putBoolean("vip_switch", true);
                }else if(switchStrings[i].equals("3")){
                    editor.putBoolean("mygoodsbox_switch", true);
                }
            }
        }
        editor.commit();
    }
    /**
     * 其他入口开关
     */
    public static void saveOtherSwitch(Context mContext, String switchs){
        SharedPreferences prefers = mContext.getSharedPreferences("teltezo_other_switch", Activity.MODE_PRIVATE);
        Editor editor = prefers.edit();
        // Uses the same reset-then-enable scheme with its own codes: 1 for reg, 2 for mission, 3
        // for song and 2204 for room_layout_type. For "3,2204", song and room layout are on while
        // reg and mission are off.
        editor.putBoolean("reg_switch", false);
        editor.putBoolean("mission_switch", false);
        editor.putBoolean("song_switch", false);
        editor.putBoolean("room_layout_type_switch", false);
        if (!TextUtils.isEmpty(switchs)){
            String[] switchStrings = switchs.split(",");
            for (int i = 0; i < switchStrings.length; i++){
                if(switchStrings[i].equals("1")){
                    editor.putBoolean("reg_switch", true);
                }else if(switchStrings[i].equals("2")){
                    editor.putBoolean("mission_switch", true);
                }else if(switchStrings[i].equals("3")){
                    editor.putBoolean("song_switch", true);
                }else if(switchStrings[i].equals("2204")){
                    editor.putBoolean("room_layout_type_switch", true);
                }
            }
        }
        editor.commit();
    }

    /**
     * 其他入口开关
     */
    public static boolean isOtherSwitchOn(Context mContext, String key){
        SharedPreferences prefers = mContext.getSharedPreferences("teltezo_other_switch", Activity.MODE_PRIVATE);
        // Reads any flag in teltezo_other_switch by key. A key that was never written, or that is
        // spelled differently from saveOtherSwitch's keys, reads false.
        return prefers.getBoolean(key, false);
    }

    /**
     * 保存道具地址
     */
    public static void savePropUrl(BeautyItem item) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        // A null item saves "", so getPropUrl returns "" both when the url was never set and when
        // it was cleared this way.
        String url = item == null ? "" : item.getUrl();
        edit.putString("prop_url", url);
        edit.commit();
    }

    public static String getPropUrl() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Activity.MODE_PRIVATE);
        return preference.getString("prop_url", "");
    }

    /**
     * 记录第一次阅读开关
     */
    public static void setMsgReadFirst(int userID, boolean isFirst) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_read_first", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        // The key is "msg_read_first" followed by the user id, giving one flag per user.
        edit.putBoolean("msg_read_first" + userID, isFirst);
        edit.commit();
    }

    /**
     * 设置左侧侧滑提示
     */
    public static void markLeftSlideShown() {
        SharedPreferences pref = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("left_slide", Activity.MODE_PRIVATE);
        // Saves the current app version name next to state false, so shouldShowLeftSlide can tell
        // whether the version changed since the hint was shown.
        String preVersionName = Tracker.getPackageInfo(ShowSelfApp.getInstance()).versionName;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("state", false);
        edit.putString("versionName",preVersionName);
        edit.commit();
    }

    /**
     * 获取左侧侧滑提示状态
     */
    public static boolean shouldShowLeftSlide() {
        SharedPreferences pref = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("left_slide", Activity.MODE_PRIVATE);
        String nowVersionName = Tracker.getPackageInfo(ShowSelfApp.getInstance()).versionName;
        // The stored version defaults to the current one, so a missing versionName counts as
        // unchanged. Trace: never marked means state true, so show; marked on version A and still
        // on A gives false; now on version B, the versions differ, so show again.
        String preVersionName = pref.getString("versionName",nowVersionName);
        boolean neverShown = pref.getBoolean("state", true);

        return neverShown || !nowVersionName.equals(preVersionName);
    }

    /**
     * 保存设备 id
     */
    public static void saveDeviceId(String deviceId) {
        SharedPreferences preference = ShowSelfApp.getAppContext().getSharedPreferences("sp_device_id", Activity.MODE_PRIVATE);
        Editor editor = preference.edit();
        // Stored as a single key in its own sp_device_id file. getDeviceId returns null until a
        // value is saved.
        editor.putString("sp_device_id", deviceId);
        editor.commit();
    }

    public static String getDeviceId() {
        SharedPreferences preference = ShowSelfApp.getAppContext().getSharedPreferences("sp_device_id", Activity.MODE_PRIVATE);
        String sp_device_id = preference.getString("sp_device_id", null);
        return sp_device_id;
    }

    /**
     * 保存和获取 密码标识
     */
    public static void savePassword(Context mContext, String password) {
        // Stored in login_info, so clearLoginInfo removes it along with the other login keys,
        // while saveLoginInfo does not touch it.
        SharedPreferences prefers = mContext.getSharedPreferences("login_info",
                Activity.MODE_PRIVATE);
        Editor editor = prefers.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public static String getPassword(Context mContext) {
        SharedPreferences preference;
        preference = mContext.getSharedPreferences("login_info",
                mContext.MODE_PRIVATE);
        // Returns null when no password was saved.
        String password = preference.getString("password",
                null);
        return password;
    }

    public static void setShumeiUpdated(boolean flag) {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("deviceId_update", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        // A single flag in the deviceId_update file, read back as false until it is set.
        edit.putBoolean("shumei", flag);
        edit.commit();

    }

    public static boolean isShumeiUpdated() {
        SharedPreferences preference = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("deviceId_update", Activity.MODE_PRIVATE);
        return preference.getBoolean("shumei", false);
    }

    public static void setBannedUserId(int id, int uid) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("banned_userid", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The key joins "banned_userid" and the id, so id 3 gives "banned_userid3".
        // getBannedUserId returns 0 for an id never set.
        editor.putInt("banned_userid" + id, uid);
        editor.apply();
    }

    public static int getBannedUserId(int id) {
        SharedPreferences preference = ShowSelfApp.getInstance().getSharedPreferences("banned_userid", Activity.MODE_PRIVATE);
        return preference.getInt("banned_userid" + id, 0);
    }

    /** The chat uid last bound to a show id (customer-service chat), 0 if none. */
    public static int getChatUid(int showId) {
        return ShowSelfApp.getInstance().getSharedPreferences("chat_uid", Activity.MODE_PRIVATE).getInt(String.valueOf(showId), 0);
    }

    public static void saveChatUid(int showId, int uid) {
        // The key is the show id as a decimal string, so show id 7 uses "7". Saving again
        // overwrites any uid bound earlier.
        ShowSelfApp.getInstance().getSharedPreferences("chat_uid", Activity.MODE_PRIVATE).edit().putInt(String.valueOf(showId), uid).commit();
    }

    public static void saveBgSwitch(Context mContext, boolean on) {
        // The chained edit, put and commit writes only bg_switch; the other system_info keys stay
        // as they are.
        mContext.getSharedPreferences("system_info", Activity.MODE_PRIVATE).edit().putBoolean("bg_switch", on).commit();
    }

    public static void setFriendNum(int userId, int num) {
        // The key is the user id as a string, such as "42", in the friend_num file. A later call
        // replaces the count rather than adding to it.
        ShowSelfApp.getInstance().getSharedPreferences("friend_num", Activity.MODE_PRIVATE).edit().putInt(String.valueOf(userId), num).commit();
    }
}
