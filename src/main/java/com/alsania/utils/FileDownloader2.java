/*
 * Downloads a URL into a cache file at saveDir + separator + fileKey + fileName and reports the
 * outcome to a listener. start() takes one of three paths: it reuses a file that already exists,
 * queues this instance if the same URL is already being fetched, or runs a background AsyncTask.
 * Two static lists are shared by every instance: downloadingUrls marks URLs being written, and
 * waitingDownloaders holds the instances queued behind them. When a task ends on the main thread,
 * it releases its URL, notifies every waiter for that URL, and then notifies its own listener.
 */
package com.alsania.utils;

import android.os.AsyncTask;
import android.view.View;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileDownloader2 {
    private DownloadListener listener;
    private String url;
    private String fileName;
    private String fileKey;
    private String saveDir;

    /**
     * Set from the response's content length, which HttpURLConnection gives as -1 when the server
     * sends none; it is passed unchanged to onProgress.
     */
    private int totalLength;
    private int downloadedBytes;

    /**
     * Static and shared by all instances: a URL is added just before its file is written and
     * removed in finishDownload.
     */
    private static ArrayList<String> downloadingUrls = new ArrayList();
    /**
     * Instances whose start() found their URL already in downloadingUrls; each one is removed and
     * notified when a download of that URL finishes.
     */
    private static ArrayList<FileDownloader2> waitingDownloaders = new ArrayList<>();
    /**
     * When non-null, notifyResult casts the listener to ViewDownloadListener and hands this view
     * back, so the listener must implement that interface.
     */
    private View view;

    /**
     * Both paths are resolved once, when the class loads, from the application instance, so
     * ShowSelfApp.getInstance() must already return it by then.
     */
    public static final String picsCacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pics";
    public static final String videosCacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "videos";


    public FileDownloader2(String url, String fileName, final DownloadListener listener) {
        File file = new File(picsCacheDir);
        if (!file.exists())
            file.mkdirs();
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        // The key comes only from the URL, so two instances with the same URL and fileName resolve
        // to the same cache file.
        fileKey = FileNameHelper.toFileName(this.url);
        saveDir = picsCacheDir;
    }

    public FileDownloader2(String url, String fileName, DownloadListener listener, View view) {
        File file = new File(picsCacheDir);
        if (!file.exists())
            file.mkdirs();
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        fileKey = FileNameHelper.toFileName(this.url);
        saveDir = picsCacheDir;
        this.view = view;
    }

    /**
     * The caller supplies the key and directory; the directory is created first if it does not
     * exist.
     */
    public FileDownloader2(String url, String fileName, String fileKey, String saveDir, DownloadListener listener) {
        File file = new File(saveDir);
        if (!file.exists())
            file.mkdirs();
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        this.fileKey = fileKey;
        this.saveDir = saveDir;
    }

    /**
     * Copies the stream in 1024-byte chunks, adding each chunk's length to downloadedBytes and
     * reporting progress after every chunk. On an IOException the partial target is deleted, so
     * notifyResult's existence check then reports an empty path.
     */
    public void saveStream(InputStream in, File targetFile) {
        try {
            FileOutputStream out = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                downloadedBytes += len;
                listener.onProgress(totalLength, downloadedBytes);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
        }

    }

    private void notifyResult() {
        String  filePath=saveDir + File.separator +  fileKey +  fileName;
        File file = new File(filePath);
        // An empty string, not null, tells the listener that no file is available.
        String finalFilePath = file.exists() ? filePath: "";
        if (listener != null) {
            if (view == null)
                listener.onFinished(finalFilePath);
            else
                ((ViewDownloadListener) listener).onFileReady(finalFilePath, view);
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so
     * finishDownload and every listener callback run on the main thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return downloadUrl(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finishDownload(result);
        }

        protected String downloadUrl(String... strings) {
            String url = strings[0];
            try {
                URL clipURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) clipURL.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                InputStream in = connection.getInputStream();
                totalLength = connection.getContentLength();
                File file = new File(saveDir + File.separator + fileKey +  fileName);
                // If the file already exists, the stream is not read and the URL is not added to
                // downloadingUrls.
                if (!file.exists()) {
                    downloadingUrls.add(url);
                    saveStream(in, file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The URL is returned even after an exception, so finishDownload still releases the
            // URL and wakes the waiters.
            return url;
        }

        protected void finishDownload(String result) {
            downloadingUrls.remove(result);
            // Iterates over a copy because removing waiters from the list being looped over would
            // throw ConcurrentModificationException.
            for (FileDownloader2 waiter : new ArrayList<>(waitingDownloaders)) {
                if (waiter.url.equals(result)) {
                    waitingDownloaders.remove(waiter);
                    waiter.notifyResult();
                }
            }
            notifyResult();
        }

    }

    public void start() {
        // Resets the counters so that a reused instance reports progress from zero.
        totalLength = 0;
        downloadedBytes = 0;

        String  filePath=saveDir + File.separator +  fileKey +  fileName;
        File file = new File(filePath);

        // This check runs before the existence check because FileOutputStream creates the file as
        // soon as writing begins; a file that is still being written must not be reported as
        // finished.
        if (downloadingUrls.contains(url)) {
            waitingDownloaders.add(this);
        } else if (file.exists()) {
            notifyResult();
        } else {
            new DownloadTask().execute(url);
        }
    }

    public interface DownloadListener {
        void onFinished(String filePath);

        void onProgress(int totalLength, int downloadedBytes);
    }

    /**
     * Used by instances built with a View: onFileReady is called in place of onFinished.
     */
    public interface ViewDownloadListener extends DownloadListener {
        void onFileReady(String filePath, View view);
    }
}
