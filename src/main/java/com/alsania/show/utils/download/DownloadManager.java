/*
 * A single shared instance keeps the set of game codes being fetched. updateDownloadStates,
 * startDownload and each worker thread's cleanup all change or read that set under the instance's
 * lock. Each download runs on its own named thread and writes a zip beside the game folder. It
 * then unpacks the zip and judges success only by whether the folder exists afterwards. An item's
 * state comes from two checks: membership in the loading set, then the folder on disk.
 */
package com.alsania.show.utils.download;

import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.event.CodedEvent;
import com.alsania.show.event.CountedEvent;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the chest-box games (a zip at the item's url, unpacked into files/games/<gameCode>)
 * and tells the room how far it got: CodedEvent(0, gameCode, percent) while loading,
 * CountedEvent(0, gameCode, dir, success, roomId) at the end. Download states: 0 none, 1 loading, 2 ready.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Game codes with a download thread running; touched only while holding this object's lock.
     */
    private final Set<Integer> loading = new HashSet<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private static File gameDir(int gameCode) {
        return new File(ShowSelfApp.getInstance().getFilesDir(), "games/" + gameCode);
    }

    public synchronized void updateDownloadStates(List<BoxItemBean> items) {
        for (BoxItemBean item : items) {
            // Items without a game code, such as web pages, are skipped and keep their state.
            if (item.gameCode == 0) continue;
            // Loading wins over the folder check. A game being fetched again shows 1 even though
            // games/<code> exists; otherwise an existing folder gives 2, and no folder gives 0.
            item.downloadState = loading.contains(item.gameCode) ? 1 : gameDir(item.gameCode).isDirectory() ? 2 : 0;
        }
    }

    public synchronized void startDownload(BoxItemBean item, int roomId) {
        // Code and url are copied before the thread starts, so later changes to item don't affect
        // this download.
        int gameCode = item.gameCode;
        String url = item.url;
        // add returns false for a code already loading, so a second request for it starts nothing.
        if (!loading.add(gameCode)) return;
        new Thread(() -> {
            File dir = gameDir(gameCode);
            // The zip sits next to the game folder, e.g. files/games/7.zip for game code 7.
            File zip = new File(dir.getParentFile(), gameCode + ".zip");
            boolean ok = false;
            try {
                dir.getParentFile().mkdirs();
                try (Response response = DownloadHttpHolder.ClientHolder.getClient()
                        .newCall(new Request.Builder().url(url).get().build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        // contentLength is -1 when the server gives no length, and percent then
                        // stays 0.
                        long total = response.body().contentLength();
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            int lastPercent = -1;
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // Example: total 200000 and done 50000 give 25. Posting only on
                                // change caps progress events at about 101.
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    EventBus.getDefault().post(new CodedEvent(0, "" + gameCode, percent));
                                }
                            }
                        }
                        Utils.unzip(zip);
                        // Success means the folder exists after unpacking; a failing HTTP response
                        // leaves ok false.
                        ok = dir.isDirectory();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The zip is deleted in every case, whether the download succeeded or failed.
                zip.delete();
                // The lock is taken again because this runs on the worker thread, outside
                // startDownload's synchronized call.
                synchronized (DownloadManager.this) {
                    loading.remove(gameCode);
                }
            }
            // Posted after the code leaves the loading set, so a listener calling
            // updateDownloadStates sees 2 or 0. It is also sent on failure, with ok false.
            EventBus.getDefault().post(new CountedEvent(0, "" + gameCode, dir.getAbsolutePath(), ok, roomId));
        }, "box-download-" + gameCode).start();
    }
}
