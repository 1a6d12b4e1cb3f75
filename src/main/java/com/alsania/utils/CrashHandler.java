/*
 * Process-wide uncaught exception handler. install registers the lazily created single instance as
 * the default handler, and an uncaught throwable is logged with its thread name before the process
 * exits.
 */
package com.alsania.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;


    private CrashHandler() {
    }

    /**
     * The first call creates the instance, and later calls return that same one.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        return instance = new CrashHandler();
    }

    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos);
            e.printStackTrace(pw);
            // Closing the writer flushes the trace into the buffer before the buffer is turned
            // into text.
            pw.close();
            baos.close();
            // The trace is written to a buffer that is then logged, and the process exits with
            // a failure status.
            Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName() + "\n" + baos.toString());
            System.exit(1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
