/*
 * Wraps one private SharedPreferences file, myLoginInfo, reached through
 * ShowSelfApp.getInstance(). It holds the login type and credentials, third-party tokens, room and
 * gift display switches, and chat limits and alert texts. Callers share one object from
 * getInstance, and every accessor reopens the file and writes with commit, so each setter's value
 * is persisted before it returns. Login types are plain ints: 0 account and password, 1, 2 and 3
 * third-party accounts, 4 visitor, 5 union id, 8 one-key; saveAccountCredentials,
 * saveThirdPartyLogin and getLoginInfo switch on the same codes, and each getter supplies its own
 * default when a key is absent.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.domain.AppInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

/**
 * 
 * 用户登录信息设置接口
 */

public class LoginPrefs {

	private String prefsName = "myLoginInfo";
	public static final Boolean defaultEnabledA = true;
	public static final Boolean defaultEnabledC = true;
	/**
	 * Used as the fallback by getChestDot when chest_dot has never been written.
	 */
	public static final Boolean defaultChestDot = true;
	/**
	 * The first getInstance call creates the object and later calls return the same one; it
	 * carries no state besides the file name and the fly-screen default.
	 */
	public static LoginPrefs instance;
	/**
	 * Fallback for getFlyScreenWords while flyScreenWords has not been stored.
	 */
	private int defaultFlyScreenWords = 30;

	/**
	 * Fallbacks passed to the alert-message getters; nothing in this class assigns them, so a
	 * getter returns whatever they hold at call time, null if never set.
	 */
	public static String defaultMinSendMsgAlert;
	public static String defaultRepeatSendMsgAlert;
	public static String defaultFlyScreenAlert;
	private LoginPrefs() {
	}

	public static LoginPrefs getInstance() {
		if (instance == null) {
			instance = new LoginPrefs();
		}
		return instance;
	}

	/** 判断是不是游客登录 */
	public static boolean isVisitorLogin() {
		LoginPrefs lp = LoginPrefs.getInstance();
		int type = lp.getLoginType();
		// 4 is the visitor type that saveAccountCredentials stores under the visitor keys; an
		// unset type reads as -1 and so counts as not visitor.
		if(type==4){
			return true;
		}
		return false;
	}
	/** 清空登录类型 */
	private void clearLoginType() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// -1 matches the default getLoginType returns, so a cleared type reads the same as one
		// never stored.
		editor.putInt("loginType", -1);
		editor.commit();
	}

	/** 清空登录信息 */
	public void clearLoginCredentials() {
		/** 清空登录类型 */
		clearLoginType();
		// 清空登录相关信息
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// putString with null removes the key, so later reads fall back to their defaults;
		// common_account is kept while only the password goes, and the renren, visitor, one-key
		// and WeChat entries are left as they are.
		editor.putString("common_pass", null);
		editor.putString("weibo_account", null);
		editor.putString("weibo_access_token", null);
		editor.putString("weibo_expiretime", null);
		editor.putString("qq_account", null);
		editor.putString("qq_access_token", null);
		editor.putString("qq_expiretime", null);
		editor.commit();
	}

	/**
	 * 清空登录数据
	 * @param clearAccount 要不要连同登录信息一起清空
	 */
	public void clearLoginData(boolean clearAccount) {
		// Credentials, when requested, are cleared and committed first, in separate writes, before
		// the session values below.
		if(clearAccount){
			clearLoginCredentials();
		}
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("unsynctype", null);
		// Resets session data: vip and both times to 0, wifi and tele back to true; because
		// dateline becomes a stored 0, getDateline then returns 0 rather than its current-time
		// default.
		editor.putInt("vip", 0);
		editor.putLong("sync_time", 0L);
		editor.putLong("dateline", 0L);
		editor.putString("fox_position", null);
		editor.putBoolean("wifi", true);
		editor.putBoolean("tele", true);
		editor.putString("using_prop", null);
		editor.commit();
	}

	/**
	 * 设置用户登陆的级别
	 * 
	 * @param grade
	 */
	public void setUserGrade(int grade) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Read back by getUserGrade, which returns 0 until this runs.
		editor.putInt("user_grade", grade);
		editor.commit();
	}

	/**
	 * 设置提示狐狸的位置
	 * 
	 * @param left
	 * @param top
	 */
	public void setFoxPosition(int left, int top) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as left#top, so (120, 45) becomes 120#45; getFoxPosition returns that raw string,
		// and clearLoginData removes it.
		editor.putString("fox_position", left + "#" + top);
		editor.commit();
	}

	/**
	 * @param title
	 *            if 0 then common_account,common_pass
	 *            else if 4 then visitor_account,visitor_pass
	 */
	public void saveAccountCredentials(int title, String username, String pwd) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Only titles 0 and 4 write anything; any other value commits an empty edit and changes
		// nothing.
		if (title == 0) {
			editor.putString("common_account", username);
			editor.putString("common_pass", pwd);
		} else if (title == 4) {
			editor.putString("visitor_account", username);
			editor.putString("visitor_pass", pwd);
		}
		editor.commit();
	}

	/**
	 * 存储第三方登录返回的结果
	 * 
	 * @param type
	 *            1表示微博，2表示qq,3表示人人，5存union_id，8存一键登录的openId
	 * @param username
	 *            第三方授权登录返回的uid
	 * @param accesstoken
	 *            第三方授权登录返回的token
	 * @param expiretime
	 *            过期的时间
	 */
	public void saveThirdPartyLogin(int type, String username,
			String accesstoken, String expiretime) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Types 8 and 5 ignore expiretime, and 5 shares union_id and refresh_token with
		// saveWeixinAuth, so whichever runs last wins; an unknown type returns before commit, so
		// nothing is written.
		switch (type) {
		case 8:
			editor.putString("one_key_openId", username);
			editor.putString("one_key_token", accesstoken);
			break;
		case 1:
			editor.putString("weibo_account", username);
			editor.putString("weibo_access_token", accesstoken);
			editor.putString("weibo_expiretime", expiretime);
			break;
		case 2:
			editor.putString("qq_account", username);
			editor.putString("qq_access_token", accesstoken);
			editor.putString("qq_expiretime", expiretime);
			break;
		case 3:
			editor.putString("renren_account", username);
			editor.putString("renren_access_token", accesstoken);
			editor.putString("renren_expiretime", expiretime);
			break;
		case 5:
			editor.putString("union_id", username);
			editor.putString("refresh_token", accesstoken);
			break;
		default:
			return;
		}
		editor.commit();
	}

	/** 保存微信授权信息 */
	public void saveWeixinAuth(String openId, String accessToken,
			String refreshToken, String unionId) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Uses the same union_id and refresh_token keys that getLoginInfo(5) reads back as account
		// and accesstoken.
		editor.putString("access_token", accessToken);
		editor.putString("refresh_token", refreshToken);
		editor.putString("wxOpenid", openId);
		editor.putString("union_id", unionId);
		editor.commit();
	}

	/** 获取第三方登录的信息 */
	public HashMap<Object, Object> getLoginInfo(int loginType) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Keys depend on type: account with password for 0 and 4, account, accesstoken and
		// expiretime for 1 to 3, account and accesstoken for 5 and 8; any other type gives an
		// empty map, and a missing preference gives a null value rather than a missing key.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		switch (loginType) {
		case 0:
			map.put("account", prefs.getString("common_account", null));
			map.put("password", prefs.getString("common_pass", null));
			break;
		case 1:
		case 2:
		case 3:
			// These empty strings are always overwritten by the getString calls below, so missing
			// entries come out as null.
			String account = "";
			String accesstoken = "";
			String expiretime = "";
			switch (loginType) {
			case 1:
				account = prefs.getString("weibo_account", null);
				accesstoken = prefs.getString("weibo_access_token", null);
				expiretime = prefs.getString("weibo_expiretime", null);
				break;
			case 2:
				account = prefs.getString("qq_account", null);
				accesstoken = prefs.getString("qq_access_token", null);
				expiretime = prefs.getString("qq_expiretime", null);
				break;
			case 3:
				account = prefs.getString("renren_account", null);
				accesstoken = prefs.getString("renren_access_token", null);
				expiretime = prefs.getString("renren_expiretime", null);
				break;
			}
			map.put("account", account);
			map.put("accesstoken", accesstoken);
			map.put("expiretime", expiretime);
			break;
		case 4:
			map.put("account", prefs.getString("visitor_account", null));
			map.put("password", prefs.getString("visitor_pass", null));
			break;
		case 8:
			map.put("account", prefs.getString("one_key_openId", null));
			map.put("accesstoken", prefs.getString("one_key_token", null));
			break;
		case 5:
			map.put("account", prefs.getString("union_id", null));
			map.put("accesstoken", prefs.getString("refresh_token", null));
		}
		return map;
	}
	/**
	 * 进入房间效果设置
	 * 
	 * @param userId
	 * @param enabled
	 */
	public void setEnterRoomEffect(int userId, boolean enabled) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key embeds user id and app version name, so user 42 on version V gives
		// enter_room_effect_42_V, and a new version name starts again from the default true that
		// isEnterRoomEffect reads.
		editor.putBoolean("enter_room_effect_" + userId + "_"
				+ AppInfo.getInstance().getVersionName(), enabled);
		editor.commit();
	}

	/**
	 * 进入房间效果判断
	 * 
	 * @param userId
	 */
	public boolean isEnterRoomEffect(int userId) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return (prefs.getBoolean("enter_room_effect_" + userId + "_"
				+ AppInfo.getInstance().getVersionName(), true));
	}

	/**
	 * 获取当前登录类型
	 * @return int
	 */
	public int getLoginType() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// -1 means no login type stored, and is also what clearLoginType writes.
		return (prefs.getInt("loginType", -1));
	}

	/**
	 * 设置当前登录类型
	 * 
	 * @param integer
	 */
	public void setLoginType(int integer) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Callers pass the type codes listed above; isVisitorLogin and getLoginInfo interpret the
		// stored value.
		editor.putInt("loginType", integer);
		editor.commit();
	}

	/** The uid of the last login. */
	public void setLoginId(int loginId) {
		// Same file as the other accessors, written as one chained edit and commit.
		ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt("loginId", loginId).commit();
	}

	public void setAlterPwd(int alterPwd) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("alterpwd", alterPwd);
		editor.commit();
	}

	/**
	 * 同步时服务器当前的时间
	 * 
	 * @param dateline
	 */

	public void setDateline(long dateline) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("dateline", dateline);
		editor.commit();
	}

	public long getDateline() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Falls back to the current time in seconds when no dateline is stored; a 0 written by
		// clearLoginData is returned as 0.
		return prefs.getLong("dateline", System.currentTimeMillis() / 1000L);
	}

	/**
	 * 设置是否是活动的
	 * 
	 * @param activated
	 */

	public void setActivated(boolean activated) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("activated", activated);
		editor.commit();
	}

	public boolean isActivated() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads false until setActivated has stored a value.
		return prefs.getBoolean("activated", false);
	}

	/**
	 * 获取提示狐狸的位置
	 * 
	 */

	public String getFoxPosition() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getString("fox_position", null);
	}

	/**
	 * 设置显示气泡
	 * 
	 * @param isShowHot
	 */
	public void setIsShowHot(int isShowHot) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("isShowHot", isShowHot);
		editor.commit();
	}

	/**
	 * 新电话的获取
	 * 
	 * @param tele
	 *            是否需要读取电话簿里面的好友
	 */
	public void setTele(boolean tele) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("tele", tele);
		editor.commit();
	}

	public boolean isTele() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to true, the same value clearLoginData writes back.
		return prefs.getBoolean("tele", true);
	}

	/**
	 * 保存历史用户名
	 * 
	 * @param username
	 *            用户名
	 * @param boolean_maper
	 *            boolean值
	 */
	public void addHistoryUser(String username, String boolean_maper) {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Each record is username followed directly by boolean_maper and then the ##### separator;
		// records are appended without checking for repeats, so abc with 1 turns an empty history
		// into abc1#####.
		StringBuffer sf = new StringBuffer();
		sf.append(username);
		sf.append(boolean_maper);
		sf.append("#####");
		editor.putString("history_user",
				new StringBuffer(prefs.getString("history_user", "")).append(
						sf.toString()).toString());
		editor.commit();
	}

	/**
	 * 判断是不是历史用户
	 * 
	 * @param boolean_key
	 *            boolean值
	 */
	public boolean isHistoryUser(String boolean_key, String username) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String hisotry = prefs.getString("history_user", "");
		// The stored default is the empty string, so an empty history returns false without
		// splitting.
		if ((hisotry == null) || ("".equals(hisotry))) {
			return false;
		} else {
			StringBuffer sf = new StringBuffer();
			// The probe is boolean_key followed directly by username and must equal a whole
			// record; split drops the trailing empty piece after the last #####, so abc1#####
			// yields the single record abc1.
			sf.append(boolean_key);
			sf.append(username);
			String[] temp = hisotry.split("#####");
			for (String str : temp) {
				if (str.equals(sf.toString())) {
					return true;
				}
			}
			return false;
		}
	}

	public int getUserGrade() {
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getInt("user_grade", 0);
	}

	public void setPosterEnabled(int index, boolean enabled) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Keyed by index and version name like the room-effect switch, so each poster's choice
		// returns to true under a new version name.
		editor.putBoolean("poster_" + index + "_"
				+ AppInfo.getInstance().getVersionName(), enabled);
		editor.commit();
	}

	public boolean isPosterEnabled(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return (prefs.getBoolean("poster_" + index + "_"
				+ AppInfo.getInstance().getVersionName(), true));
	}

	public void setGiftEffect(int index, boolean enabled) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Same per-version key scheme as the poster switch, also defaulting to true when read.
		editor.putBoolean("gift_effect_" + index + "_"
				+ AppInfo.getInstance().getVersionName(), enabled);
		editor.commit();
	}

	public boolean isGiftEffect(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return (prefs.getBoolean("gift_effect_" + index + "_"
				+ AppInfo.getInstance().getVersionName(), true));
	}

	public int getResourceNotifInterval() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// An absent key gives 1810 and a stored 0 is read as 1800; any other stored value,
		// negatives included, is returned unchanged.
		int ret = prefs.getInt("resource_notifinterval", 1810);
		if (ret == 0)
			ret = 1800;
		return ret;
	}

	public void setResourceNotifInterval(int integer) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("resource_notifinterval", integer);
		editor.commit();
	}

	public void setSysreplyVersion(int index) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sysreply_version", index);
		editor.commit();
	}

	public int getSysreplyVersion() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return (prefs.getInt("sysreply_version", 0));
	}

	public String getBpi() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns null when bpi is absent; no method in this class writes that key.
		return (prefs.getString("bpi", null));
	}

	public void setSound(boolean sound) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sound", sound);
		editor.commit();
	}

	public boolean isSound() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Sound reads as off until setSound stores a value.
		return (prefs.getBoolean("sound", false));
	}
	public void setAndroidNotifInterval(int notifinterval) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("android_notifinterval", notifinterval);
		editor.commit();
	}


	/**
	 * 设置全局开关状态
	 * 
	 * @param cpagestatus
	 */
	public void setGlobalPpStatus(int cpagestatus) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("global_pp_status", cpagestatus);
		editor.commit();
	}

	public void setMaxVideo(int video) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("max_video", video);
		editor.commit();
	}

	/**
	 * 快捷登录开关
	 * @param fastLogin
	 */
	public void setFastLogin(boolean fastLogin) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("fastLogin",fastLogin);
		editor.commit();
	}

	/**
	 * getBoolean returns a primitive that is boxed here, so the result is never null; false until
	 * set.
	 */
	public Boolean getFastLogin(){
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getBoolean("fastLogin",false);
	}

	public  void setOneKeyOpenId(String openId){
		SharedPreferences prefs =ShowSelfApp.getInstance().getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Same key saveThirdPartyLogin uses for the type 8 account, so getLoginInfo(8) returns
		// this value.
		editor.putString("one_key_openId",openId);
		editor.commit();
	}

	/**
	 * 游客登陆相关
	 * @param visitorEnable
	 */
	public void setVisitorEnable(boolean visitorEnable){
		SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("login.visitor.enable",visitorEnable);
		editor.commit();
	}

	public Boolean isVisitorEnable() {
		SharedPreferences  prefs = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Visitor login counts as enabled until a value is stored.
		return prefs.getBoolean("login.visitor.enable",true);
	}
	/**
	 * 设置空投显示的字数
	 *
	 * @param flyScreenWords                  空投显示的字数
	 */
	public void setFlyScreenWords(int flyScreenWords) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("flyScreenWords", flyScreenWords);
		editor.commit();
	}
	public int getFlyScreenWords() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Falls back to the instance default of 30 while nothing is stored.
		int ret = prefs.getInt("flyScreenWords", defaultFlyScreenWords);
		return ret;
	}

	public void setMsgToLongAlertMessage(String msgToLongAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("msgToLongAlertMessage", msgToLongAlertMessage);
		editor.commit();
	}

	public void setRepeatSendMsgAlertMessage(String repeatSendMsgAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("repeatSendMsgAlertMessage", repeatSendMsgAlertMessage);
		editor.commit();
	}

	public void setFlyScreenAlertMessage(String flyScreenAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("flyScreenAlertMessage", flyScreenAlertMessage);
		editor.commit();
	}
	public String getFlyScreenAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// An absent key yields the static defaultFlyScreenAlert as it stands at call time.
		String ret = prefs.getString("flyScreenAlertMessage",
				defaultFlyScreenAlert);
		return ret;
	}

	public void setMaxMsgLength(int maxMsgLengthForLimitation) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("maxMsgLengthForLimitation", maxMsgLengthForLimitation);
		editor.commit();
	}

	public int getMaxMsgLength() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads 0 while no limit has been stored.
		int ret = prefs.getInt("maxMsgLengthForLimitation", 0);
		return ret;
	}

	public void setMinSendMsgInterval(int minSendMsgInterval) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("minSendMsgInterval", minSendMsgInterval);
		editor.commit();
	}

	public int getMinSendMsgInterval() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads 0 while no interval has been stored.
		int ret = prefs.getInt("minSendMsgInterval", 0);
		return ret;
	}

	public void setMinSendMsgAlertMessage(String minSendMsgAlertMessage) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("minSendMsgAlertMessage", minSendMsgAlertMessage);
		editor.commit();
	}

	public String getMinSendMsgAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// An absent key yields the static defaultMinSendMsgAlert as it stands at call time.
		String ret = prefs.getString("minSendMsgAlertMessage",
				defaultMinSendMsgAlert);
		return ret;
	}

	public String getRepeatSendMsgAlertMessage() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// An absent key yields the static defaultRepeatSendMsgAlert as it stands at call time.
		String ret = prefs.getString("repeatSendMsgAlertMessage",
				defaultRepeatSendMsgAlert);
		return ret;
	}
	
	/**
	 *设置可以发送空投的用户的 财富等级
	 */
	public void setMinWealthCredit(int minWealthCredit) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("minWealthCredit", minWealthCredit);
		editor.commit();
	}
	
	public int getMinWealthCredit() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads 0 while no minimum has been stored.
		return (prefs.getInt("minWealthCredit", 0));
	}

	/**
	 * 是否展示运营气泡设置
	 */
	public void setChestDot(Boolean isShow) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("chest_dot", isShow);
		editor.commit();
	}
	/** 是否展示运营气泡 */
	public Boolean getChestDot() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The Boolean default defaultChestDot is unboxed for getBoolean, so an unset key reads as
		// true.
		return prefs.getBoolean("chest_dot",LoginPrefs.defaultChestDot);
	}

	public void setSyncTime(long sync_time) {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("sync_time", sync_time);
		editor.commit();
	}

	public long getSyncTime() {
		SharedPreferences prefs = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads 0 while unset; clearLoginData also writes 0 here.
		return (prefs.getLong("sync_time", 0L));
	}

}
