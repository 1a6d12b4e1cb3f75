/*
 * Registers itself on the external images Uri, descendants included. Each change queries the
 * newest image and broadcasts it if its path looks like a recent screenshot. onChange runs on the
 * main-looper Handler given to super, so lastPath is only touched on that thread. start and stop
 * must be paired, because a registered observer stays attached until it is unregistered.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * While started, watches the media store for new screenshots and broadcasts each one as
 * "com.alsania.receive_screenshot" with its path in "filePath".
 */
public class ScreenshotObserver extends ContentObserver {
    private final Context context;
    /**
     * Path of the last broadcast screenshot, so repeated change notifications for one file send it
     * only once.
     */
    private String lastPath;

    public ScreenshotObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Sorting by DATE_ADDED descending puts the newest image in the first row; the changed uri
        // itself is not used.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            String path = c.getString(0);
            // DATE_ADDED is in seconds, which is why the current time is divided by 1000 below.
            long added = c.getLong(1);
            // Only a screenshot taken in the last 10 s, once.
            if (path == null || !path.toLowerCase().contains("screenshot") || path.equals(lastPath)
                    || System.currentTimeMillis() / 1000 - added > 10) {
                return;
            }
            lastPath = path;
            // setPackage limits delivery to this app's receivers.
            context.sendBroadcast(new Intent("com.alsania.receive_screenshot").putExtra("filePath", path)
                    .setPackage(context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
