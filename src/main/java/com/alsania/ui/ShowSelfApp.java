/*
 * An Application subclass that holds process-wide state: static settings flags, the app context, a
 * weakly held current activity, a main-thread Handler, a lazily created renderer and the Weibo API
 * handle. onCreate stores the application context first, so the static resource getters work only
 * after it has run. It then installs the crash handler, initializes Utils and loads the SDK
 * license. Activities are expected to call onActivityStarted and onActivityStopped in pairs, and
 * the counter these keep drives the launch, foreground and background broadcasts.
 * initMicLinkConfig decrypts two resource-config values and passes the resulting id and key bytes
 * to SdkManager.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.SdkManager;
import com.alsania.crypto.DesUtil;
import com.alsania.image.ResourceConfig;
import com.alsania.utils.CrashHandler;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;
import com.alsania.view.FoxManager;
import com.alsania.view.PopupManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class ShowSelfApp extends android.app.Application {
	public boolean isRunning;
	private static boolean exitRoom;
	public ShowselfService service;

	/**
	 * Null until onCreate assigns it, and getAppString, getAppColor and getAppStringRes all
	 * dereference it.
	 */
	public static Context appContext;
	/**
	 * Number of starts minus number of stops reported by activities; it is zero when nothing is
	 * visible.
	 */
	private int startedActivityCount;
	/**
	 * Held weakly so that a finished activity can still be collected; getCurrentActivity can
	 * therefore return null even after this is set.
	 */
	private WeakReference<Activity> currentActivity;
	private boolean paused = false;
	private boolean isRecording = false;

	private static ShowSelfApp instance = null;
	private static Boolean giftEffectEnabled = true;
	private static Boolean messageSoundEnabled = true;
	private static Boolean earpieceModeEnabled = true;
	private static boolean isReady = true;
	private static boolean isLoginPending = false;
	private static boolean isSessionActive = false;
	private static boolean allowNotifications = true;
	private static boolean allowSounds = true;
	/**
	 * Stays true until the started count first drops to zero, and it decides whether a 0-to-1
	 * start broadcasts launch-finished or enter-foreground.
	 */
	private boolean firstLaunch = true;

	public IWBAPI weiboApi;
	public boolean isSinaReady;

	public ShowSelfApp() {
		super();
		instance = this;
	}

	public static String getAppString(int resId) {
		return getAppContext().getResources().getString(resId);
	}

	public static void setEarpieceModeEnabled(Boolean enabled) {
        earpieceModeEnabled = enabled;
    }

	public static void setSessionActive(boolean wasActive) {
		Logger.info("seesion", wasActive ? "11111111111111111" : "22222222222222222");
        isSessionActive = wasActive;
    }

	public static int getAppColor(int resId) {
		return getAppContext().getResources().getColor(resId);
	}

	public static void setExitRoom(boolean exit) {
		exitRoom = exit;
	}

	public static void setLoginPending(boolean pending) {
        isLoginPending = pending;
    }

	public static boolean isSessionActive() {
        return isSessionActive;
    }

	public static String getAppStringRes(int resId) {
		return appContext.getResources().getString(resId);
	}

	public static void setGiftEffectEnabled(boolean enabled) {
        giftEffectEnabled = enabled;
    }

	public static boolean isLoginPending() {
        return isLoginPending;
    }

	public static ShowSelfApp getInstance() {
		if (instance == null)
			instance = new ShowSelfApp();
		return instance;
	}

	public static void setMessageSoundEnabled(boolean enabled) {
        messageSoundEnabled = enabled;
    }

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Registers the app with the Weibo SDK and keeps the handle in weiboApi. The scope string
	 * lists the requested permissions, and both init callbacks are empty, so the result is
	 * ignored.
	 */
	public void initWeiboSdk() {
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example", "email,direct_messages_read,direct_messages_write," +
				"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog");
		this.weiboApi = WBAPIFactory.createWBAPI(this);
		this.weiboApi.registerApp(this, authInfo, new SdkListener() {
			@Override
			public void onInitSuccess() {
			}

			@Override
			public void onInitFailure(Exception e) {
			}
		});
	}

	public void setCurrentActivity(Activity currentActivity) {
		// Replaces any earlier reference; only the latest activity is tracked.
		this.currentActivity = new WeakReference<>(currentActivity);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void onActivityStarted() {
		// A broadcast goes out only on the 0-to-1 transition. For example, the first start of the
		// process sends finish_launch, a later 0-to-1 start sends enter_foreground, and 1-to-2
		// sends nothing.
		int i = this.startedActivityCount;
		this.startedActivityCount = (1 + this.startedActivityCount);
		if ((i == 0) && (this.startedActivityCount == 1)) {
			if (firstLaunch) {
				sendBroadcast(new Intent().setAction("com.teltezo.action_finish_launch"));
			} else {
				sendBroadcast(new Intent().setAction("com.teltezo.action_enter_foreground"));
			}
		}
	}

	public void onActivityStopped() {
		// Decremented on every call, and the <= 0 tests also catch counts below zero. Each time
		// the count drops to zero, the app hides the floating view, clears firstLaunch, broadcasts
		// enter_background and pause_play, and dismisses the popup and the service's message
		// dialog.
		this.startedActivityCount = (-1 + this.startedActivityCount);
		if ((this.startedActivityCount <= 0) && (FoxManager.isFoxVisible())) {
			FoxManager.getInstance().hide();
		}
		if (this.startedActivityCount <= 0) {
			firstLaunch = false;
			sendBroadcast(new Intent().setAction("com.teltezo.action_enter_background"));

			/* 关闭悬浮框 */
			PopupManager popupManager = PopupManager.getInstance(this);
			if (popupManager.isShowing()) {
				popupManager.dismiss();
			}
			sendBroadcast(new Intent("com.teltezo.pause_play"));
			if (this.service != null && this.service.messageDialog != null) {
				this.service.messageDialog.dismiss();
			}
		}
	}

	public Activity getCurrentActivity() {
		if (this.currentActivity != null)
			return this.currentActivity.get();
		return null;
	}

	/**
	 * Bound to the main looper, so work posted through getMainHandler runs on the UI thread
	 * whatever thread posts it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Cocos2dxRenderer renderer;

	public Cocos2dxRenderer getRenderer() {
		// Created on the first call and then reused for the life of the process.
		if (renderer == null) {
			renderer = new Cocos2dxRenderer();
		}
		return renderer;
	}

	public boolean isDebugBuild() {
		return false;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void initMicLinkConfig() {
		// appId stays 0 when the value is absent or fails to decrypt or parse; even then,
		// setMicLinkConfig is still called with it.
		long appId = 0;

		String app = ResourceConfig.getConfigString("constants", "key", "mic.link.app.id", "value");
		if (!TextUtils.isEmpty(app)) {
			try {
				appId = Long.parseLong(DesUtil.decrypt(app, Utils.getDesKey()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String aKey = ResourceConfig.getConfigString("constants", "key", "mic.link.app.key", "value");
		// Stays null when the key is absent, empty after decryption, or fails to parse, and is
		// passed on as null.
		byte[] appKey = null;
		if (!TextUtils.isEmpty(aKey)) {
			try {
				String appKeyString = DesUtil.decrypt(aKey, Utils.getDesKey());
				String[] appKeyStringArray = null;
				if (!TextUtils.isEmpty(appKeyString)) {
					// Strips every "0x", splits on commas and parses each piece as base 16. For
					// example, "0x1f,0xA0" gives 31 and (byte) 160, which is -96.
					appKeyStringArray = appKeyString.replaceAll("0x","").split(",");
				}
				if (appKeyStringArray != null) {
					appKey = new byte[appKeyStringArray.length];
					for (int i = 0; i < appKeyStringArray.length; ++i) {
						appKey[i] = (byte) Integer.valueOf(appKeyStringArray[i], 16).intValue();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		SdkManager.getInstance().setMicLinkConfig(appId, appKey);
	}

    @Override
    public void onCreate() {
        super.onCreate();
		// Assigned before anything else, because the later setup and the static getters rely on
		// appContext.
		appContext = getApplicationContext();
		CrashHandler.getInstance(getApplicationContext()).install();
		Utils.initialize();
		SdkManager.getInstance().loadLicense(this, "weilian_20211105_20221105_com.teltezo.ui_4.0.2.4.licbag");
    }
	public static final ArrayList<CardActivity> cardActivities = new ArrayList<>();
}
