/*
 * Drives the startup route from a launching activity to the right home screen. launch waits for
 * resources to refresh before doing anything else. A vest-package request then stores view status
 * and anchor count in the saved login info, and a white-list request stores the white-user flag.
 * Only after both does enterHome pick and start the next activity. Each request step moves on even
 * when its result is null, so later steps may read login info that was not updated. enterHome also
 * starts background services and prepares the launch ad, whose image downloadAdImage caches and
 * records.
 */
package com.alsania.gift;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.teltezo.ui.base.EntryActivity;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.show.utils.download.PreloadManager;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.helper.JuvenileMode;
import com.alsania.ui.login.FindPassEnterNewPasswordActivity;
import com.alsania.utils.FileDownloader2;
import com.alsania.utils.FileNameHelper;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.analytics.Tracker;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchNavigator {

    /**
     * 启动逻辑
     * @param activity 正在启动的Activity
     * @param roomId 房间ID
     * @param customUrl 自定义URL
     */
    public void launch(Activity activity, int roomId, String customUrl) {
        // Nothing else runs until the refresh reports ready, so enterHome reads constants such as
        // login.visitor.enable only after resources are loaded.
        ResourceConfig.refreshResources(new ResourceConfig.ResourceReadyCallback() {
            @Override
            public void onReady() {
                checkVestPackage(activity, roomId, customUrl);
            }
        });
    }

    private void checkVestPackage(Activity activity, int roomId, String customUrl) {
        // ver joins package name and version name with an underscore. For example, package a.b at
        // version 2.1 gives a.b_2.1. It is sent both in the query string and as a parameter.
        String ver = Tracker.getPackageInfo(activity).packageName + "_" + Tracker.getPackageInfo(activity).versionName;
        String url = HttpRequest.transform(String.format("v2/users/seasoning/android?ver=%s", ver), 1);
        Log.e("handleVestPackage", url);
        RequestParams params = new RequestParams();
        params.addParam("ver", ver);
        // substring(9) drops the first nine characters of the channel, so a channel shorter than
        // nine characters throws here, before the request is sent.
        params.addParam("channelid", ApiConfig.getChannel(activity).substring(9));
        ResponseParser parser = new ResponseParser(1);
        HttpRequest httpRequest2 = new HttpRequest(url, params, parser, ShowSelfApp.getAppContext());
        httpRequest2.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest2, Object result) {
                // A null result skips parsing and moves straight on to checkWhiteUser.
                if(result == null){
                    checkWhiteUser(activity, roomId, customUrl);
                    return;
                }

                try {
                    JSONObject object = (JSONObject) result;
                    Log.e("handleVestPackage", object.toString());
                    // optInt gives 0 when statuscode is missing, and that is treated the same as a
                    // success status.
                    int statusCode = object.optInt("statuscode");
                    if(statusCode==0){
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // The stored login info is loaded, changed and saved back whole, and
                            // only when the status is 0 and a data object is present.
                            UserInfo loginInfo = PrefsUtils.loadLoginInfo(activity);
                            loginInfo.setViewStatus(data.optInt("viewStatus"));
                            loginInfo.setRowAnchorNum(data.optInt("rowAnchorNum"));
                            PrefsUtils.saveLoginInfo(ShowSelfApp.getInstance(),loginInfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a success and after a caught parse error alike, so the chain
                // continues either way.
                checkWhiteUser(activity, roomId, customUrl);
            }
        });
    }

    /**请求是否为白名单用户
     * */
    private void checkWhiteUser(Activity activity,int roomId,String customUrl) {
        RequestParams params = new RequestParams();
        String url = HttpRequest.transform("v2/homepage/isGovernmentWhiteUser", 1);
        HttpRequest request = new HttpRequest(url, params, new ResponseParser(1), activity);
        request.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest2, Object result) {
                // As in the previous step, a null result skips parsing and moves on to home.
                if (result == null) {
                    enterHome(activity, roomId, customUrl);
                    return;
                }
                JSONObject jsonObject = (JSONObject) result;
                // Both the status key and the value that counts as success come from ApiConfig.
                int status = jsonObject.optInt(ApiConfig.statusCodeKey);
                if (status == ApiConfig.channelFlag) {
                    try {
                        // getJSONObject throws when data is missing. The catch then leaves the
                        // stored flag unchanged, and the chain still goes on to enterHome.
                        JSONObject data = jsonObject.getJSONObject("data");
                        boolean success = data.optBoolean("success");
                        UserInfo userInfo = PrefsUtils.getLoginInfo();
                        userInfo.setGovernmentWhiteUser(success);
                        PrefsUtils.saveLoginInfo(ShowSelfApp.getInstance(),userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                enterHome(activity,roomId,customUrl);
            }
        });
    }

    private void enterHome(Activity activity, int roomId, String customUrl) {
        Logger.info("Login", "check rs version done and ready to home");
        UserInfo user = PrefsUtils.loadLoginInfo(activity);
        // Visitor login is allowed only when the constant equals exactly 1.
        LoginPrefs.getInstance().setVisitorEnable(ResourceConfig.getConstantInt("login.visitor.enable") == 1);//游客是否可用
        Utils.prepareHome(activity);

        boolean isLoadingActivity = activity instanceof LoadingActivity;

        // Background services start only when the launcher is LoadingActivity and the user is not
        // a visitor. The download service also needs preloading enabled and no preload already
        // running. Any exception while starting it is swallowed.
        if (isLoadingActivity) {
            if (!LoginPrefs.isVisitorLogin()) {
                Intent intent = new Intent(ShowSelfApp.getAppContext(), ShowselfService.class);
                Utils.startServiceCompat(activity, intent);
                if (ResourceConfig.isPreLoadEnabled() && !PreloadManager.isDownloading()) {
                    try {
                        Intent downloadIntent = new Intent(activity, DownloadService.class);
                        activity.startService(downloadIntent);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Juvenile users are sent to the juvenile hall. Unlike the other routes, the launching
        // activity is not finished here.
        if (JuvenileMode.isEnabled() && PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext()).getJuvenileStatus() == 1) {  // 未成年
            activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
            return;
        }
        // From the password reset or entry screens, homeType 2 picks HomeVestActivity and any
        // other value picks HomeActivity. No ad, roomId or custom_url extras are added on this
        // route.
        if (activity instanceof FindPassEnterNewPasswordActivity || activity instanceof EntryActivity
                // 重置密码 跳转到 主界面
        ) {
            Intent intent = new Intent(activity, HomeActivity.class);
            if (user.getHomeType() == 2)
                activity.startActivity(new Intent(activity, HomeVestActivity.class));
            else
                activity.startActivity(intent);
            activity.finish();
            return;
        }

        Intent intent = null;
        // The same home choice as above: homeType 2 gives HomeVestActivity, and every other value
        // gives HomeActivity.
        if (user.getHomeType() == 2) {
            intent = new Intent(activity, HomeVestActivity.class);
        } else {
            intent = new Intent(activity, HomeActivity.class);
        }

        // Ad extras, including roomId, are added only when the saved user has an ad with a
        // non-empty image.
        if (user.adInfo != null
                && !TextUtils.isEmpty(user.adInfo.image)) {
            if (!TextUtils.isEmpty(user.adInfo.image)) {
                // The cache file name comes from the image name plus .png. A non-empty cached file
                // that is not the recorded ad path is deleted before a fresh download starts.
                String filePath = FileDownloader2.picsCacheDir + File.separator + FileNameHelper.toFileName(user.adInfo.image) + ".png";
                File file = new File(filePath);
                if (file.exists() && file.length() > 0) {
                    if (!filePath.equals(PrefsUtils.getAdPath(ShowSelfApp.getAppContext())))
                        file.delete();
                }
                String url = Utils.getFullUrl(user.adInfo.image);
                // Type 3 makes the finished download replace the recorded ad path.
                downloadAdImage(url, 3);
                // The display URL is passed straight away, while the download finishes in the
                // background after the activity has started.
                intent.putExtra("ad_display_url", url);
            }
            intent.putExtra("roomId", roomId);
            intent.putExtra("ad_hyper_link", user.adInfo.ref_html);
            intent.putExtra("time_count", user.adInfo.interv);
        }
        if (isLoadingActivity) {
            // custom_url is forwarded only when launching from LoadingActivity.
            intent.putExtra("custom_url", customUrl);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    private void downloadAdImage(String imageUrl,final int type) {
        FileDownloader2 downloader = new FileDownloader2(imageUrl, ".png", new FileDownloader2.DownloadListener() {
            @Override
            public void onProgress(int status, int percentage) {
            }

            @Override
            public void onFinished(String filePath) {
                // Only type 3 updates the recorded path. The previously recorded file is deleted
                // when it differs from the new one, so old ad images do not stay behind.
                if(type==3) {
                    String oldAdPath = PrefsUtils.getAdPath(ShowSelfApp.getAppContext());
                    if(!TextUtils.isEmpty(oldAdPath)) {
                        if(!oldAdPath.equals(filePath)) {
                            File file = new File(oldAdPath);
                            if(file.exists())
                                file.delete();
                        }
                    }
                    PrefsUtils.saveAdPath(ShowSelfApp.getAppContext(),filePath);
                }
            }
        });
        downloader.start();
    }

}
