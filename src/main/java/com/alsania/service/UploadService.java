package com.alsania.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * Uploads a picture to the user's album in the background: action "com.alsania.upload.AUDIO",
 * extras aid, uid, duration (int) and tags, note, audiopath, phontPath (String). The file goes up
 * as HttpHelper's multipart post (ServerApi.uploadPhotoWithTags); a toast tells the outcome.
 */
public class UploadService extends IntentService {

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle b = intent == null ? null : intent.getExtras();
        // Any other action, or an intent without extras, finishes silently with no toast.
        if (b == null || !"com.alsania.upload.AUDIO".equals(intent.getAction())) {
            return;
        }
        // phontPath wins over audiopath. With neither, nothing is sent and the failure toast
        // shows.
        String path = b.getString("phontPath");
        if (path == null) {
            path = b.getString("audiopath");
        }
        boolean ok = false;
        if (path != null) {
            HashMap<Object, Object> result = ServerApi.getInstance().uploadPhotoWithTags(
                    b.getString("note"), path, b.getInt("uid"), b.getString("tags"), this);
            // Only an Integer 0 under statusCodeKey counts as success; a null result or any other
            // code is a failure.
            ok = result != null && Integer.valueOf(0).equals(result.get(ApiConfig.statusCodeKey));
        }
        int msg = ok ? R.string.upload_success : R.string.photo_upload_failed;
        // The service thread can't show a toast, so it is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> Utils.showToast(msg));
    }
}
