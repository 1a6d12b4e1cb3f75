/*
 * An in-memory cache of XMPP login settings, backed by a private SharedPreferences file named by
 * TAG. The single instance loads every key once when it is constructed and afterwards serves reads
 * from its fields. Each setter updates its field and commits to disk only when the value changed.
 * destroyInstance drops the cache, so the next getInstance creates a new object that re-reads the
 * file.
 */
package com.galvavik.poker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.io.Serializable;

public class PokerSharedPreferences implements Serializable {
	private static final long serialVersionUID = -9205971296237813968L;
	private static final String TAG = "ShouLuckSetting";
	public static final String PREF_USER_NAME = "pref_user_name";
	public static final String PREF_PASSWORD = "pref_password";

	public static final String PREF_XMPP_URL = "pref_xmpp_url";
	public static final String PREF_XMPP_SPOT = "pref_xmpp_spot";
	public static final String PREF_LOGIN_FIRST = "pref_login_first";

	protected String mUserName = "";
	protected String mPassword = "";
	protected String mXmppUrl = "";
	protected int mXmppSpot = 0 ;

	/**
	 * True only between construction and the first syncSharedPreferences call. Once it is cleared,
	 * later sync calls return at once, so changes written to the file by other code are not
	 * reloaded.
	 */
	private boolean mNeedSync;
	private boolean mFirstStart = true;
	private static PokerSharedPreferences sInstance;

	public static PokerSharedPreferences createInstance() { // 本地的缓存
		if (sInstance == null) {
			sInstance = new PokerSharedPreferences();
		}
		return sInstance;
	}

	public static void destroyInstance() {
		sInstance = null;
	}

	private SharedPreferences getDakaSettingSharedPreferences() {
		return ShowSelfApp.getInstance().getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
	}

	/**
	 * Uses the same lazy creation as createInstance, so either method can be called first and both
	 * return the same object.
	 */
	public static PokerSharedPreferences getInstance() {
		if (sInstance == null) {
			PokerSharedPreferences.createInstance();
		}
		return sInstance;
	}

	private SharedPreferences.Editor getSLSettingEditor() {
		SharedPreferences preferences = getDakaSettingSharedPreferences();
		return preferences.edit();
	}

	private void initSetting() {
		mNeedSync = true;
		syncSharedPreferences();
	}

	protected PokerSharedPreferences() {
		initSetting();
	}
	public String getPassword() {
		return mPassword;
	}

	public String getUserName() {
		return mUserName;
	}
	
	public int getXmppSpot() {
		return mXmppSpot;
	}

	public String getXmppUrl() {
		return mXmppUrl;
	}

	public boolean isFirstStart() {
		return mFirstStart;
	}

	public void setFirstStart(boolean first) {
		if (mFirstStart != first) {
			mFirstStart = first;
			// commit writes synchronously on the calling thread and returns only after the write
			// finishes.
			getSLSettingEditor().putBoolean(PREF_LOGIN_FIRST, first).commit();
		}
	}

	public void setPassword(String password) {
		// Also rewrites when no user name is cached, even if the password is unchanged. In
		// checkUserInfo this runs before setUserName, so the old cached name decides.
		if (TextUtils.isEmpty(this.mUserName)
				|| !this.mPassword.equals(password)) {
			mPassword = password;
			getSLSettingEditor().putString(PREF_PASSWORD, password).commit();
		}
	}

	public void setUserName(String username) {
		// An empty cached name always triggers a write, so setting "" on an empty cache still
		// commits.
		if (TextUtils.isEmpty(this.mUserName)
				|| !this.mUserName.equals(username)) {
			mUserName = username;
			getSLSettingEditor().putString(PREF_USER_NAME, username).commit();
		}
	}

	public void setXmppSpot(int xmppSpot) {
		if (this.mXmppSpot != xmppSpot) {
			this.mXmppSpot = xmppSpot;
			getSLSettingEditor().putInt(PREF_XMPP_SPOT, xmppSpot).commit();
		}
	}
	
	public void setXmppUrl(String sername) {
		// Compares against the cached string, which sync initialises to "" when the key is absent.
		if (!this.mXmppUrl.equals(sername)) {
			mXmppUrl = sername;
			getSLSettingEditor().putString(PREF_XMPP_URL, sername).commit();
		}
	}

	/**
	 * First-run defaults are empty strings, spot 0 and first-start true, which match the field
	 * initialisers.
	 */
	void syncSharedPreferences() {
		if (mNeedSync == false) {
			return;
		}
		SharedPreferences preferences = getDakaSettingSharedPreferences();
		this.mUserName = preferences.getString(PREF_USER_NAME, "");
		this.mPassword = preferences.getString(PREF_PASSWORD, "");
		this.mXmppUrl = preferences.getString(PREF_XMPP_URL, "");
		this.mXmppSpot = preferences.getInt(PREF_XMPP_SPOT, 0);
		this.mFirstStart = preferences.getBoolean(PREF_LOGIN_FIRST, true);
		mNeedSync = false;
	}
	
	
}
