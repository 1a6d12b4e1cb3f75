package com.alsania.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs ServiceTasks (RequestTask) off the main thread. A result goes to the Handler given to
 * execute, or, for submit, to every registered ServiceCallback on the main thread.
 */
public class ServiceHelper {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Map<ServiceTask, FutureTask<?>> TASKS = new ConcurrentHashMap<>();
    private static final CopyOnWriteArraySet<ServiceCallback> LISTENERS = new CopyOnWriteArraySet<>();
    /**
     * Each result is one message: what is the action id, obj the result map. Every listener
     * receives every result.
     */
    private static final Handler LISTENER_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
        for (ServiceCallback callback : LISTENERS) {
            callback.onServiceResult(msg.what, msg.obj);
        }
        return true;
    });

    public static void execute(ServiceTask task, Context context, Handler handler) {
        // Wrapped in a FutureTask so a queued task can be cancelled before it starts.
        FutureTask<Object> future = new FutureTask<>(new RequestTask(context, handler, task), null);
        // Keyed by the task object, so submitting the same task again replaces its earlier entry.
        TASKS.put(task, future);
        POOL.execute(future);
    }

    public static void submit(ServiceTask task, Context context) {
        execute(task, context, LISTENER_HANDLER);
    }

    public static void addListener(ServiceCallback callback) {
        LISTENERS.add(callback);
    }

    public static void removeListener(ServiceCallback callback) {
        LISTENERS.remove(callback);
    }

    /** Called by RequestTask once the task's result is sent. */
    public static void onTaskFinished(ServiceTask task) {
        TASKS.remove(task);
    }

    /**
     * The activity is done with its tasks: once it finishes, those it started that have not begun yet are dropped. Called too
     * as each result comes in, while the activity still waits for its other tasks: those are kept.
     */
    public static void onTaskFinished(Context activity) {
        // While the activity is alive nothing is dropped.
        if (activity instanceof Activity && !((Activity) activity).isFinishing() && !((Activity) activity).isDestroyed()) return;
        // Tasks match on the simple class name in their "activityName" param, so all instances of
        // one activity class share them.
        String name = activity.getClass().getSimpleName();
        TASKS.entrySet().removeIf(e -> {
            boolean mine = name.equals(e.getKey().getParams().get("activityName"));
            if (mine) {
                // cancel(false) stops queued tasks from starting but does not interrupt running
                // ones.
                e.getValue().cancel(false);
            }
            return mine;
        });
    }
}
