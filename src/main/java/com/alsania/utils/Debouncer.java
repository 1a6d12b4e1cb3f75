/*
 * Rate-limits actions per integer key, such as a view id, by holding the key in a shared map for
 * delayMillis after a successful acquire.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Debouncer {

    private static final Map<Integer, Debouncer> instances = new ConcurrentHashMap<>();

    private final int key;

    private int delayMillis;


    private Debouncer(int key) {
        this.key = key;
        this.delayMillis = 200;
    }

    /**
     * The new instance is not stored here; only acquire puts it into the map.
     */
    public static Debouncer forKey(int key) {
        Debouncer debouncer = instances.get(key);
        if (debouncer == null) {
            debouncer = new Debouncer(key);
        }
        return debouncer;
    }

    public static Debouncer forView(View view) {
        return forKey(view.getId());
    }

    private void release() {
        Debouncer old = instances.remove(key);
    }

    /**
     * Returns false when no entry exists for the key, registers this instance and schedules its
     * removal after 200 ms on the calling thread's Looper, which must exist. Until that removal
     * runs, every call for the key returns true.
     */
    public boolean acquire() {
        Debouncer debouncer = instances.get(key);

        if (debouncer == null) {
            instances.put(key, this);
            final Debouncer self = this;
            new Handler(Looper.myLooper()).postDelayed(() -> self.release(), delayMillis);
            return false;
        }

        return true;
    }
}
