/*
 * Handles each start intent on IntentService's worker thread: it downloads the APK at the given
 * URL into a cache file, then starts the package installer on it. A missing URL ends the call
 * without any download, and a failed download shows a toast instead of starting the installer.
 */
package com.alsania.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.jumei.ui.R;
import com.alsania.utils.FileStreamUtils;
import com.alsania.utils.Utils;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's APK (extras Key_App_Name, Key_Down_Url) and opens the system
 * installer on it.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("Key_Down_Url");
        if (url == null || url.isEmpty()) {
            return;
        }
        String name = intent.getStringExtra("Key_App_Name");
        // The external cache directory is preferred over the internal one, and the name falls back
        // to "update", so a missing name gives update.apk.
        File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                (name == null ? "update" : name) + ".apk");
        boolean ok = false;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // ok stays false on a non-2xx response, a missing body or a failed save;
            // try-with-resources closes the response.
            ok = r.isSuccessful() && r.body() != null && FileStreamUtils.saveToFile(r.body().byteStream(), apk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok) {
            // The toast is posted to the main looper because this method runs off the main thread.
            new Handler(Looper.getMainLooper()).post(() -> Utils.showToast(R.string.download_fail));
            return;
        }
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
