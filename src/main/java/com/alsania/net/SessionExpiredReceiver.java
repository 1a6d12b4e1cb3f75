/*
 * Reacts to the session-expired broadcast by logging the user out locally and sending them to a
 * login or loading screen. It clears stored login data, notifications and cookies, sets the
 * app-wide session flag so repeated broadcasts are ignored, starts the next screen only when the
 * network is up, and stops two background services. Extras on the intent choose the toast text,
 * how login data is cleared, the target screen and the room id.
 */
package com.alsania.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alsania.domain.AppMessageManager;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.FoxManager;

public class SessionExpiredReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("TELTEZO_SESSION_EXPIRED_ACTION".equalsIgnoreCase(intent.getAction())) {
            // The flag set further down closes this gate, so the body runs once until something
            // elsewhere resets it.
            if (!ShowSelfApp.isSessionActive()) {
                Bundle bundle = intent.getExtras();
                try {
                    ServerApi.getInstance().loginUser = null;
                    if (bundle != null && bundle.containsKey("message")) {
                        if (!ShowSelfApp.isSessionActive()) {
                            Utils.showToast(context,
                                    bundle.getString("message"));
                        }
                    }
                    if (FoxManager.getInstance() != null)
                        FoxManager.getInstance().hide();
                    PrefsUtils.clearLoginInfo(context);
                    // With no extras the bundle is null and this call throws; the catch absorbs
                    // it, so the rest of this clean-up is skipped. A rapid_sign extra leaves
                    // LoginPrefs data untouched.
                    if (!bundle.containsKey("rapid_sign")) {
                        if (!bundle.containsKey("error_session")) {
                            //退出登录
                            LoginPrefs.getInstance().clearLoginData(true);
                        } else {
                            //被迫退出登录
                            LoginPrefs.getInstance().clearLoginData(false);
                        }
                    }
                    //清除通知
                    AppMessageManager.getInstance().clearAll();
                    CookieSyncManager.createInstance(context);
                    CookieManager.getInstance().removeAllCookie();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShowSelfApp.setSessionActive(true);
                try {
                    if (Utils.isNetworkAvailable(context)) {
                        Intent loginIntent = new Intent();
                        // Needed because the context handed to a receiver is not an activity, and
                        // starting an activity from it without a new task fails.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The room id comes from the extra, else from the room of a current
                        // AudioShowActivity, else stays 0.
                        int roomId = bundle.getInt("roomid", 0);
                        if (roomId == 0) {
                            if (ShowSelfApp.getInstance().getCurrentActivity() instanceof AudioShowActivity) {
                                AudioShowActivity activity = (AudioShowActivity) ShowSelfApp.getInstance().getCurrentActivity();
                                roomId = activity.getRoomId();
                            }
                        }
                        loginIntent.putExtra("roomid", roomId);
                        if (bundle.containsKey("skip_to_page")) {
                            int skipType = bundle.getInt("skip_to_page");
                            // Only 2 and 1 set a target class; any other skip_to_page value leaves
                            // the intent without one.
                            if (skipType == 2) {
                                //跳转到过渡页
                                loginIntent.setClass(context, LoadingActivity.class);
                            } else if (skipType == 1) {
                                //跳转到登录页
                                boolean showPromptDialog = bundle.getBoolean("showPromptDialog", false);
                                loginIntent.putExtra("showPromptDialog", showPromptDialog);
                                loginIntent.setClass(context, LoginListActivity.class);
                            }
                        } else {
                            loginIntent.setClass(context, LoginListActivity.class);
                        }
                        context.startActivity(loginIntent);
                    }
                    ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs outside both try blocks, so the services stop even when the steps above
                // threw, for example when the current activity is not a BaseActivity and the cast
                // fails.
                context.stopService(new Intent(context,
                        ShowselfService.class));
                context.stopService(new Intent(context,
                        DownloadService.class));
            }
        }
    }
}
