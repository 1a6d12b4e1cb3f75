/*
 * Downloads a url into saveDir plus subDir plus fileName on a background task, reporting progress
 * and the final path to a listener. start skips the download when the file already exists. If the
 * same url is already being fetched, start queues the listener instead of starting a second
 * download. The static url list and waiting map are shared by all instances. When a task finishes,
 * it clears its url and tells its own listener and every queued one the same path.
 */
package com.alsania.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alsania.image.ResourceLoader;
import com.alsania.net.http.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FileDownloader {

    public interface DownloadListener {
        void onProgress(long totalBytes, int downloadedBytes);

        void onComplete(String result);
    }

    private String url;
    private String subDir;
    private String fileName;
    private String saveDir;
    private DownloadListener listener;

    private int downloadedBytes;
    private long contentLength;

    /**
     * Urls with a task currently running; each is added in the background task and removed when
     * that task finishes.
     */
    private static ArrayList<String> downloadingUrls = new ArrayList<>();

    /**
     * Listeners of later starts for a url that was already in progress, told when it finishes.
     */
    private static HashMap<String, ArrayList<DownloadListener>> waitingListeners = new HashMap<>();

    /**
     * The save directory is created up front if missing. subDir is joined to fileName with no
     * separator, so saveDir "/a", subDir "img/" and fileName "x.png" give "/a/img/x.png".
     */
    public FileDownloader(String url, String fileName, String subDir, String saveDir, DownloadListener listener) {
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }

        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        this.subDir = subDir;
        this.saveDir = saveDir;
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        protected String downloadFile(String... params) {
            String url = params[0];
            downloadingUrls.add(url);

            // The stream is opened through ResourceLoader with a callback. On success, the
            // reported content length is kept for progress reports and the body is written to the
            // output file.
            ResourceLoader.openStreamAsync(url, 20, new ResponseCallback() {

                @Override
                public void onResult(boolean success, long contentLength, InputStream in) {
                    if (success) {
                        FileDownloader.this.contentLength = contentLength;
                        File outputFile = new File(saveDir + File.separator + subDir + fileName);
                        writeToFile(in, outputFile);
                    }
                }

            });

            return url;
        }

        protected void onDownloadFinished(String url) {
            // Called from onPostExecute, so it runs on the main thread after doInBackground
            // returns.
            downloadingUrls.remove(url);
            notifyComplete();
            ArrayList<DownloadListener> waiting = waitingListeners.remove(url);
            if (waiting != null) {
                String path = saveDir + File.separator + subDir + fileName;
                for (DownloadListener waiter : waiting) {
                    waiter.onComplete(path);
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks and reports the running total after each chunk; on an IOException the
     * partial file is deleted.
     */
    private void writeToFile(InputStream in, File outputFile) {
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloadedBytes += len;
                listener.onProgress(contentLength, downloadedBytes);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            outputFile.delete();
        }
    }

    private void notifyComplete() {
        String result = saveDir + File.separator + subDir + fileName;
        listener.onComplete(result);
    }


    public void start() {
        // Counters are reset so that progress starts from zero on every start.
        downloadedBytes = 0;
        contentLength = 0;

        File errorFile = new File(saveDir + File.separator + subDir + fileName);

        if (!errorFile.exists()) {
            // When the url is already in progress this call does not download again; its listener
            // is told when the running download finishes.
            if (!downloadingUrls.contains(url)) {
                new DownloadTask().execute(url);
            } else {
                ArrayList<DownloadListener> waiting = waitingListeners.get(url);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    waitingListeners.put(url, waiting);
                }
                waiting.add(listener);
            }
        } else {
            // An existing file counts as done and is reported at once, without any network call.
            notifyComplete();
        }
    }
}
