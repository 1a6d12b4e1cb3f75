/*
 * Fetches the user's resource settings over HTTP, merges them with the bundled "preloads" list and
 * passes the sorted result to PreloadManager. Downloading then follows connectivity: once a
 * download starts, a singleton receiver waits briefly after each network change and posts an
 * IdEvent. The service handles that event on the main thread to resume or pause PreloadManager.
 * preloadList is the shared state; it is rebuilt when the HTTP response arrives and reused on
 * every resume. The EventBus registration and PreloadManager.init() in onCreate are paired with
 * unregister and release in onDestroy.
 */
package com.alsania.show.utils.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.show.event.IdEvent;
import com.alsania.show.utils.download.PreloadManager;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.show.utils.download.executor.TaskScheduler;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that fetches the user's resource list, merges it with the bundled "preloads"
 * list and hands the sorted result to PreloadManager; it stops itself when there is nothing to
 * download.
 */
public class DownloadService extends Service {

    /**
     * Merged download list. It is filled from the server response, extended by mergeResources and
     * sorted in place, and PreloadManager receives this same list object on every resume.
     */
    private ArrayList<PreLoadResourceInfo> preloadList = new ArrayList<>();

    /**
     * Set only when startPreloading registers the receiver, so onDestroy unregisters only a
     * receiver that was actually registered.
     */
    private boolean receiverRegistered;

    /**
     * Adds each bundled entry to preloadList unless an entry with the same non-empty url is
     * already there with an equal or higher priority. A lower-priority existing entry is removed
     * and the bundled one appended instead. Entries with an empty url never match and are always
     * appended. Example: existing url A with priority 3 and bundled A with priority 2 drops the
     * bundled one; bundled A with priority 5 removes the existing entry and appends the bundled
     * one.
     */
    private void mergeResources(List<PreLoadResourceInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            PreLoadResourceInfo pri = list.get(i);
            boolean mustDownload = false;
            for (int t = 0; t < preloadList.size(); t++) {
                PreLoadResourceInfo info = preloadList.get(t);
                if (!TextUtils.isEmpty(pri.url) && pri.url.equals(info.url)) {
                    // When the flag ends true, pri is not added, so on equal priority the existing
                    // entry is kept.
                    if (info.priority >= pri.priority) {
                        mustDownload = true;
                    } else {
                        // 移除
                        preloadList.remove(t);
                        mustDownload = false;
                    }
                    // Only the first entry with a matching url is compared.
                    break;
                }
                // Resets the flag for each non-matching entry, so it ends false when the scan
                // finds no match.
                mustDownload = false;
            }
            if (!mustDownload) {
                preloadList.add(pri);
            }
        }
    }

    /**
     * Requests the user settings endpoint. The callback replaces preloadList with the returned
     * "userResources" entries and then always calls startPreloading, so a null response or nonzero
     * statuscode still proceeds with the bundled list alone.
     */
    private void loadUserResources() {
        RequestParams param = new RequestParams();
        String url = HttpRequest.transform(String.format("v2/users/setting"), 1);
        ResponseParser parser = new ResponseParser(1);
        HttpRequest request = new HttpRequest(url, param, parser, this);
        request.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                JSONObject responseObj = (JSONObject) response;
                // Cleared before parsing so nothing from an earlier response survives, even when
                // the response is null or reports an error.
                preloadList.clear();
                if (responseObj != null) {
                    // Only statuscode 0 counts as success; any other value leaves the list empty.
                    if (responseObj.optInt("statuscode") == 0) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            JSONArray arr = dataObj.optJSONArray("userResources");
                            // optJSONArray returns null for a missing key; no user resources are
                            // added in that case.
                            for (int t = 0; arr != null && t < arr.length(); t++) {
                                JSONObject source = arr.optJSONObject(t);
                                PreLoadResourceInfo pr = new PreLoadResourceInfo();
                                pr.id = source.optInt("id");
                                pr.url = source.optString("url");
                                pr.code = source.optString("code");
                                pr.version = source.optInt("version");
                                pr.category = source.optInt("category");
                                pr.sourceType = source.optInt("sourceType");
                                pr.priority = source.optInt("priority");
                                preloadList.add(pr);
                            }
                        }
                    }
                }
                startPreloading();
            }
        });
    }

    /**
     * Merges the bundled list, sorts by PreLoadResourceInfo's own ordering, starts PreloadManager
     * and registers the network receiver. With nothing to download, the service stops itself.
     */
    private void startPreloading() {
        List<PreLoadResourceInfo> miniList = ResourceConfig.getResourceListJson(PreLoadResourceInfo.class, "preloads");
        // merge
        mergeResources(miniList);
        if (preloadList.size() > 0) {
            // Sorting after the merge orders bundled and user entries together.
            Collections.sort(preloadList);
            PreloadManager.getInstance().startDownload(preloadList);
            receiverRegistered = registerConnectivityReceiver();
        } else {
            stopSelf();
        }
    }

    /**
     * Resume path for event 0. It reuses preloadList as already merged and sorted instead of
     * fetching again.
     */
    private void startDownloadTask() {
        if (preloadList.size() > 0) {
            PreloadManager.getInstance().startDownload(preloadList);
        } else {
            stopSelf();
        }
    }

    private void pauseDownloadTask() {
        PreloadManager.getInstance().pauseDownload();
    }

    /**
     * Registers the shared receiver instance on the application context, so the registration is
     * not tied to this service's context. The method always returns true.
     */
    public boolean registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ShowSelfApp.getAppContext().registerReceiver(NetworkChangeReceiver.getInstance(), intentFilter);
        return true;
    }

    /**
     * Unregisters with the same app context and instance used for registration, and does nothing
     * if no download ever started.
     */
    public void unregisterConnectivityReceiver() {
        if (receiverRegistered) {
            ShowSelfApp.getAppContext().unregisterReceiver(NetworkChangeReceiver.getInstance());
        }
    }

    /**
     * Returning null makes the service unbindable; it runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The request is asynchronous; the EventBus subscription and PreloadManager.init() below
        // complete before its callback runs on the main thread.
        loadUserResources();
        EventBus.getDefault().register(this);
        PreloadManager.getInstance().init();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate, releasing the receiver, PreloadManager and EventBus here.
        super.onDestroy();
        unregisterConnectivityReceiver();
        PreloadManager.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the start and pause events posted by NetworkChangeReceiver, on the main thread.
     * Values other than 0 and 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(IdEvent event) {
        switch (event.value) {
            case 0: // 开始下载
                // The isDownloading guard keeps repeated connectivity broadcasts from restarting a
                // download already in progress.
                if (!PreloadManager.getInstance().isDownloading()) {
                    startDownloadTask();
                }
                break;
            case 1: // 暂停下载
                pauseDownloadTask();
                break;
        }
    }

    /**
     * Singleton receiver that turns connectivity changes into start or pause IdEvents for the
     * service.
     */
    public static final class NetworkChangeReceiver extends BroadcastReceiver {

        private boolean ignoreStreamActivities;

        /**
         * The holder class creates the instance lazily on first call. Register and unregister both
         * use it, so they refer to the same object.
         */
        private static NetworkChangeReceiver getInstance() {
            return SingletonHolder.INSTANCE;
        }

        private static class SingletonHolder {
            private static final NetworkChangeReceiver INSTANCE = new NetworkChangeReceiver();
        }

        /**
         * The config flag is read once here, so a later change has no effect on the existing
         * instance.
         */
        public NetworkChangeReceiver() {
            ignoreStreamActivities = ResourceConfig.isPreLoadEnterRoomEnabled();
        }

        /**
         * Returns true when the flag says stream screens are ignored. Otherwise it returns false
         * while either the pull-stream or the push-stream activity is on top, which makes the
         * receiver post a pause.
         */
        private boolean isNotInStreamScreen() {
            if (ignoreStreamActivities) {
                return true;
            } else {
                if (Utils.isActivityOnTop(PullStreamActivity.class.getCanonicalName())
                        || Utils.isActivityOnTop(PushStreamActivity.class.getCanonicalName())) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //判断网络是否切换成功
                TaskScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked only after the 500 ms delay, giving the network state time to
                        // settle after the broadcast. Either no network or a stream screen on top
                        // posts a pause.
                        if (PreloadManager.isNetworkAvailable() && isNotInStreamScreen()) {
                            EventBus.getDefault().post(new IdEvent(0)); // 开始
                        } else {
                            EventBus.getDefault().post(new IdEvent(1)); // 暂停
                        }
                    }
                }, 500L);
            }
        }
    }
}
