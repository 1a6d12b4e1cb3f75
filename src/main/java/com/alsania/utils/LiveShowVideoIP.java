/*
 * Holds a native host-IP lookup and a queue of callbacks waiting for a resolved address. The
 * static block loads the "bestip" native library before any use of the class. A Handler bound to
 * the main looper delivers hostIp on the main thread when it receives message 111. It calls every
 * queued callback in insertion order, then empties the queue.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;

public class LiveShowVideoIP {

    public interface IpCallback {
        void onResult(String ip);
    }

    private native static String getHostIP(String domain);

    public static LiveShowVideoIP instance;
    private LinkedList<IpCallback> callbacks = null;
    private String hostIp = null;
    private boolean resolved = false;
    private Handler handler = null;

    public LiveShowVideoIP() {
        callbacks = new LinkedList<>();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 111) {
                    for (Iterator<IpCallback> iterator = callbacks.iterator(); iterator.hasNext();) {
                        IpCallback callback = iterator.next();
                        callback.onResult(hostIp);
                    }
                    // Clearing after delivery means each callback fires once; later waiters must
                    // be added again.
                    callbacks.clear();
                }
            }
        };
    }

    static {
        System.loadLibrary("bestip");
    }
}
