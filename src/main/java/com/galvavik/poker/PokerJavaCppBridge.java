/*
 * Static entry points that native game code calls. They validate and store XMPP login details,
 * forward outgoing IQ messages through RobatXMPPUtil, and report screen density, device id, device
 * model and OS release from the Android framework. connectXmpp runs checkUserInfo on the shared
 * instance, which writes changed credentials into PokerSharedPreferences, and only then posts a
 * task to the main handler. Incoming messages go the other way, through the native
 * didReceiveXmppMessage.
 */
package com.galvavik.poker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.galvavik.poker.util.RobatXMPPUtil;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppConfig;

public class PokerJavaCppBridge {
	private static final String TAG = PokerJavaCppBridge.class.getSimpleName();
	/**
	 * Holds the last bridge constructed, because the constructor overwrites it; a direct new
	 * therefore replaces what getInstance returns.
	 */
	private static PokerJavaCppBridge sInstance;

	public PokerJavaCppBridge() {
		sInstance = this;
		
	}
	/**
	 * Returns false and stores nothing when a string is null or empty or the spot is zero or
	 * negative. If any of the four values differs from the cache, all four setters run, but each
	 * commits only a changed value. For example, a new spot of 5223 with the rest unchanged writes
	 * just PREF_XMPP_SPOT.
	 */
	private boolean checkUserInfo(String userName, String password, String xmppURL, int xmppSpot) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(xmppURL) || xmppSpot <= 0) {
			Log.e(TAG, "check userinfo fail!");
			return false;
		}
		PokerSharedPreferences prefences = PokerSharedPreferences.getInstance();
		if (!(userName.equals(prefences.getUserName()) && password.equals(prefences.getPassword())
				&& xmppURL.equals(prefences.getXmppUrl()) && xmppSpot == prefences.getXmppSpot())) {
			prefences.setPassword(password);
			prefences.setUserName(userName);
			prefences.setXmppSpot(xmppSpot);
			prefences.setXmppUrl(xmppURL);
		}
		return true;
	}
	
	public static PokerJavaCppBridge getInstance() {
		if (sInstance == null) {
			sInstance = new PokerJavaCppBridge();
		}
		return sInstance;
	}
	
	public static void connectXmpp(final String userName, final String password, final String xmppURL, final int xmppSpot) {
		PokerJavaCppBridge pb = getInstance();
		if (false == pb.checkUserInfo(userName, password, xmppURL, xmppSpot)) {
			return;
		}
		Log.d(TAG,"xxxxxxxxx");
		// The task is posted to the main handler, so it runs later on that handler's thread, after
		// connectXmpp has returned.
		ShowSelfApp.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {

			}
		});

	}
	
	public static void sendMassage(String massage, String String2) {
		RobatXMPPUtil.getInstance().sendIQMessage(massage,String2);
		// The log line follows the send call, so a send that throws leaves no log entry.
		Log.d(TAG, "msg: " + massage);
	}
	
	public static float getDensity () {
		WindowManager windowManager = (WindowManager)ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// density is the scale factor against the 160 dpi baseline, so a 320 dpi screen gives 2.0.
		return dm.density;
	}
	
	public static String getAppVersion () {
		return AppConfig.currentUserKey;
	}

	public static String getUDID() {
		TelephonyManager tm = (TelephonyManager) ShowSelfApp.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager returns null when no device id is available, so callers must accept a
		// null result.
		String l_szImeiID = tm.getDeviceId();
		tm.getSubscriberId();
		return l_szImeiID;
	}
	
	public static String getDeviceModel() {
		Log.d("——————————系统名称",android.os.Build.DEVICE );
		return android.os.Build.DEVICE;
	}
	
	public static String getSystemVersion() {
		Log.d("——————————系统版本",android.os.Build.VERSION.RELEASE );
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Declared native, so its body comes from a JNI library; calling it before that library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public native void didReceiveXmppMessage(String jid, String massage);

}
