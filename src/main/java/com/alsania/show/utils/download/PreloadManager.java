/*
 * A single shared instance runs downloads on one background thread created by init. startDownload
 * only works after init and is ignored while a run is in progress, and release shuts the thread
 * down so init must run again. The static downloading flag and the volatile paused flag are the
 * state shared between caller threads and the worker. Each file is written to a .tmp sibling first
 * and then renamed, so a partly written download never takes the final name.
 */
package com.alsania.show.utils.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsania.image.ResourceConfig;
import com.alsania.image.ResourceLoader;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.FileNameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preloads resources one after another, in list order, into cache/preload (file name = hash of
 * the url). Pausing stops after the file in progress; starting again skips the files already there.
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    /**
     * Static so isDownloading works without the instance. It is set under the lock in
     * startDownload and cleared by the worker in its finally block.
     */
    private static volatile boolean downloading;
    private volatile boolean paused;
    private ExecutorService executor;

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public static boolean isDownloading() {
        return downloading;
    }

    private static File getCacheDir() {
        return new File(ShowSelfApp.getAppContext().getCacheDir(), "preload");
    }

    /** Connected, and on Wi-Fi unless preloading over mobile data is switched on. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ShowSelfApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || ResourceConfig.isPreLoad4gEnabled());
    }

    public static void clearCache() {
        File[] files = getCacheDir().listFiles();
        // Deletes only top-level files, and does nothing if the folder does not exist.
        if (files != null) for (File f : files) f.delete();
    }

    public synchronized void init() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
    }

    public synchronized void release() {
        // Setting paused lets a running loop stop at its next check as well as being interrupted.
        paused = true;
        if (executor != null) executor.shutdownNow();
        executor = null;
    }

    public void pauseDownload() {
        paused = true;
    }

    public synchronized void startDownload(List<PreLoadResourceInfo> list) {
        // A call made during a run is dropped, not queued.
        if (downloading || executor == null) return;
        paused = false;
        downloading = true;
        // Copied so that later changes to the caller's list do not affect this run.
        final List<PreLoadResourceInfo> items = new ArrayList<>(list);
        executor.execute(() -> {
            try {
                File dir = getCacheDir();
                dir.mkdirs();
                for (PreLoadResourceInfo item : items) {
                    // The network is checked before each item, so losing Wi-Fi ends the run after
                    // the current file.
                    if (paused || !isNetworkAvailable()) break;
                    if (item.url == null || item.url.isEmpty()) continue;
                    File target = new File(dir, FileNameHelper.toFileName(item.url));
                    // Only the final name is checked, so a leftover .tmp file does not count as
                    // downloaded.
                    if (!target.exists()) fetch(item.url, target);
                }
            } finally {
                downloading = false;
            }
        });
    }

    private static void fetch(String url, File target) {
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = ResourceLoader.openStream(url, 10)) {
            // A null stream returns before any temporary file is created.
            if (in == null) return;
            try (OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            // If the rename fails, the temporary file is deleted so the next run fetches the file
            // again.
            if (!temp.renameTo(target)) temp.delete();
        } catch (Exception e) {
            // Any failure during open, read or write removes the partial temporary file.
            temp.delete();
        }
    }
}
