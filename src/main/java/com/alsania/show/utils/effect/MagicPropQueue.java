/*
 * Queues face-effect props as JSON records and plays them one at a time. addProp downloads and
 * unzips a prop if its folder is not cached, then enqueueProp adds it repeatCount times;
 * playNextOrAnchorProp starts the queue head, or when the queue is empty posts the anchor's saved
 * prop or a "none" item. playNextProp takes the head, posts it on the activity's GL thread, and
 * schedules its end after faceTime milliseconds on the handler, which clears currentProp and calls
 * playNextOrAnchorProp again, forming the playback loop. removeProps drops queued records by ar_id
 * and ends the current one if it matches.
 */
package com.alsania.show.utils.effect;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.media.beauty.bean.BeautyItem;
import com.alsania.domain.Myotee;
import com.alsania.image.ResourceConfig;
import com.alsania.show.event.StreamEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.FileDownloader;
import com.alsania.utils.FileNameHelper;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 魔法道具队列
 * </pre>
 */

public class MagicPropQueue {

    //魔法道具队列
    private List<JSONObject> propQueue = Collections.synchronizedList(new ArrayList<JSONObject>());
    /**
     * Record now playing; while it is non-null playNextProp starts nothing. It is set on the GL
     * thread and cleared by the handler's delayed task or by removeProps.
     */
    private JSONObject currentProp = null;

    private AudioShowActivity activity;
    /**
     * 初始化
     *
     * @param activity
     */
    public MagicPropQueue(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Bound to the looper of the thread that builds the queue; used only for delayed end-of-prop
     * tasks, which removeProps cancels.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 检测本地魔法道具是否下载
     */
    private boolean isPropDownloaded(String url) {
        String propPath = getPropPath(url);
        if (propPath != null) {
            return new File(propPath).exists();
        }
        return false;
    }

    /**
     * 获取本地魔法道具的路径
     */
    private String getPropPath(String url) {
        // Resolves a prop name to cacheDir + "magicDrop/Faceunity/" + name.
        String path = AppConfig.cacheDir + "magicDrop" + File.separator + "Faceunity" + File.separator + url;
        return new File(path).getAbsolutePath();
    }

    /**
     * 播放下一个魔法道具道具，或者主播道具
     */
    private void playNextProp() {
        // The queue head is removed here, outside the GL runnable, while currentProp is only set
        // once that runnable runs. Callers reach this only with a non-empty queue.
        if (currentProp == null) {
            final JSONObject prop = propQueue.remove(0);
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (prop != null) {
                        currentProp = prop;
                        final boolean isPkFailedState = prop.optBoolean("isPkFailedState");
                        final int faceTime = prop.optInt("faceTime");
                        final String s = prop.optString("faceUnityPath");
                        final int faceUnitType = prop.optInt("faceUnitType");
                        final int faceUnitMaxFace = prop.optInt("faceUnitMaxFace");

                        // PK-failed props post a true state when they start and a false state when
                        // their time is up.
                        if (isPkFailedState) {
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.IS_PK_FAILED_STATE, true));
                        }

                        BeautyItem faceUnityPath = new BeautyItem("", s, faceUnitMaxFace, faceUnitType);
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.USE_FACE_UNITY_PROP, faceUnityPath, faceTime));
                        if (handler != null) {
                            // The end of the prop is scheduled faceTime milliseconds after it is
                            // posted, then the next one is played.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentProp = null;
                                    if (isPkFailedState) {
                                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.IS_PK_FAILED_STATE, false));
                                    }
                                    playNextOrAnchorProp();
                                }
                            }, faceTime);
                        }
                    }
                }
            });
        }
    }

    /**
     * 下载道具
     */
    private void downloadProp(String url, final int faceUnitType, final int faceUnitMaxFace, final int repeatCount, final int faceTime, final boolean isPkFailedState, final int pri, final int ar_id) {
        // The download is saved as a .zip named by the URL's file-name hash, unzipped on
        // completion, and then enqueued under that same hash.
        final String hashValue = FileNameHelper.toFileName(url);
        new FileDownloader(url, ".zip", hashValue, AppConfig.faceunityDir, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(long total, int percent) {

            }

            @Override
            public void onComplete(String path) {
                Utils.unzip(new File(path));
                enqueueProp(hashValue, faceUnitType, faceUnitMaxFace, repeatCount, faceTime, isPkFailedState, pri, ar_id);
            }
        }).start();
    }

    /**
     * 放入队列中
     */
    private void enqueueProp(String hashValue, int faceUnitType, int faceUnitMaxFace, int repeatCount, int faceTime, boolean isPkFailedState, int priority, int ar_id) {
        // Builds one record with the prop's folder, type, face limit, priority and ar_id, with the
        // time turned from seconds into milliseconds: 5 becomes 5000.
        String folderName = getPropPath(hashValue);
        JSONObject j = new JSONObject();
        try {
            j.put("isPkFailedState", isPkFailedState);
            j.put("faceUnityPath", folderName);
            j.put("faceUnitType", faceUnitType);
            j.put("faceUnitMaxFace", faceUnitMaxFace);
            j.put("faceTime", faceTime * 1000);
            j.put("ar_id", ar_id);
            j.put("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same record object is added repeatCount times; PK-failed records go to the front,
        // others to the back, and nothing is started here.
        for (int i = 0; i < repeatCount; i++) {
            if (isPkFailedState) {
                propQueue.add(0,j);
            } else {
                propQueue.add(j);
            }
        }
    }

    /**
     * 移除魔法效果
     *
     * @param ar_ids
     */
    public void removeProps(JSONArray ar_ids) throws JSONException {
        if (propQueue.size() > 0) {
            for (int i = 0; i < ar_ids.length(); i++) {
                int ar_id = ar_ids.optInt(i);
                // After a removal j steps back so the record that shifted into slot j is checked
                // too.
                for (int j = 0; j < propQueue.size(); j++) {
                    if (ar_id == (propQueue.get(j).getInt("ar_id"))) {
                        propQueue.remove(j);
                        --j;
                    }
                }
            }
        }
        // If the playing prop matches any given id, every pending handler task is cancelled, the
        // PK-failed state is cleared if set, and the next prop starts.
        for (int i = 0; i < ar_ids.length(); i++) {
            if (currentProp != null && currentProp.optInt("ar_id") == ar_ids.optInt(i)) {
                handler.removeCallbacksAndMessages(null);
                if (currentProp.optBoolean("isPkFailedState")) {
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.IS_PK_FAILED_STATE, false));
                }
                currentProp = null;
                playNextOrAnchorProp();
            }
        }
    }

    /**
     * 主播道具
     */
    public void playNextOrAnchorProp() {
        // With nothing queued, the anchor's saved prop URL is applied, or a "none" item when no
        // URL is saved.
        if (propQueue == null || propQueue.isEmpty()) {
            String propUrl = PrefsUtils.getPropUrl();
            if (propUrl != null && !TextUtils.isEmpty(propUrl)) {
                BeautyItem faceUnityPath = new BeautyItem("", propUrl, 1, 1);
                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, faceUnityPath));
            } else {
                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, new BeautyItem("none", "none", 1, 0)));
            }
        } else {
            playNextProp();
        }
    }

    /**
     * 播放魔法道具
     */
    public void playMyoteeProp(int type, int id, int count) {
        // Only single gifts with a non-zero id play; without a config entry the URL stays empty
        // and nothing is added. The true flag puts the prop at the queue front with PK-failed
        // state events.
        if (count == 1 && id != 0) {
            String dy_url = null;
            int duration = 1;
            int priority = 0;
            Myotee myotee = ResourceConfig.getMyoteeById(id);
            if (myotee != null) {
                dy_url = myotee.getUrlDy();
                duration = myotee.getDuration();
                priority = myotee.getPriority();
            }
            if (!TextUtils.isEmpty(dy_url)) {
                addProp(dy_url, 1, 1, 1, duration, true, priority, id);
            }
        }
    }

    /**
     * 加入魔法道具到队列
     *
     * @param url           被加入动态贴纸的路径
     * @param faceUnitType  道具类型
     * @param faceUnitMax   同屏最大人地数量
     * @param repeatCount   重复次数
     * @param time          持续时间（秒）
     * @param isPlayNow     是否立即播放
     * @param priority      优先级
     */
    public void addProp(String url, int faceUnitType, int faceUnitMax, int repeatCount, int time, boolean isPlayNow, int priority, int ar_id) {
        // The URL's file-name hash names both the cache folder and the download, so a cached prop
        // is enqueued at once and others after download.
        String hashValue = FileNameHelper.toFileName(url);
        if (isPropDownloaded(hashValue)) {
            enqueueProp(hashValue, faceUnitType, faceUnitMax, repeatCount, time, isPlayNow, priority, ar_id);
        } else {
            downloadProp(url, faceUnitType, faceUnitMax, repeatCount, time, isPlayNow, priority, ar_id);
        }
    }
}
