package com.alsania.show.utils.download.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the download module's small jobs on one background thread. */
public final class TaskScheduler {
    /**
     * There is one thread, so jobs never run in parallel. Each job runs when its delay ends, and a
     * long job holds back the ones after it.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    public static void postDelayed(Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
