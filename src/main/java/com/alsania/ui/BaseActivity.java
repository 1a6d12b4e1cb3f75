/*
 * Gives the app's screens a shared base: a main-thread handler turns each finished task's message
 * into a refresh call, and addTask tags each task with the screen's simple class name before
 * handing it to ServiceHelper with that handler. The first onCreate for an Application registers
 * one Tracker. The Tracker adds each created activity of the app to the static activityList and
 * removes it on destroy, so the list holds live activities whether or not they extend this class.
 * The static helpers read that list to finish all screens, and to close or test for the two
 * live-room screens by their fully qualified class names.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jumei.ui.R;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: init() builds the views, refresh(id, result, arg) receives the
 * results of tasks started with addTask. Every activity of the app (room screens too) is kept in
 * activityList in start order and counted for foreground/background through ShowSelfApp.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Changed only from the Tracker's lifecycle callbacks; loops that finish activities iterate
     * over a copy so that a removal during the loop cannot disturb the iteration.
     */
    public static final List<Activity> activityList = new ArrayList<>();
    /**
     * The Application the Tracker was registered with; comparing against it keeps later onCreate
     * calls from registering a duplicate callback.
     */
    private static Application tracked;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what becomes params[0], msg.obj params[1] and arg1 params[2], the order in which
            // the subclasses' refresh methods read them.
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    public abstract void init();

    public abstract void refresh(Object... params);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate matters: Activity.onCreate dispatches the created
        // callback, so the new Tracker also records this very activity.
        if (tracked != getApplication()) {
            tracked = getApplication();
            tracked.registerActivityLifecycleCallbacks(new Tracker());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops pending result messages so no refresh runs against a destroyed screen's views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void addTask(ServiceTask task, Context context) {
        addTask(task, context, handler);
    }

    public void addTask(ServiceTask task, Context context, Handler handler) {
        // Without connectivity only a toast is shown; the task is still handed to ServiceHelper.
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        }
        // getParams() must return a non-null map that accepts put, since every task gets the
        // caller's simple class name under "activityName".
        task.getParams().put("activityName", getClass().getSimpleName());
        ServiceHelper.execute(task, context, handler);
    }

    /** Dark status bar text on a light background. */
    public void setLightMode() {
        View decor = getWindow().getDecorView();
        // ORing keeps every other system UI flag already set on the decor view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Closes the live room screens, which ends their sound. */
    public void stopRoomVoice() {
        for (Activity a : new ArrayList<>(activityList)) {
            if (isRoom(a, "PushStreamActivity") || isRoom(a, "PullStreamActivity")) a.finish();
        }
    }

    /** Finishes every screen of the app. */
    public static void exit() {
        for (Activity a : new ArrayList<>(activityList)) a.finish();
    }

    public static boolean isPushStreamActivityRunning() {
        return isRunning("PushStreamActivity");
    }

    public static boolean isPullStreamActivityRunning() {
        return isRunning("PullStreamActivity");
    }

    /**
     * True when any listed instance of that room class is not finishing, so a room that has called
     * finish() but is not yet destroyed already counts as stopped.
     */
    private static boolean isRunning(String name) {
        for (Activity a : activityList) {
            if (isRoom(a, name) && !a.isFinishing()) return true;
        }
        return false;
    }

    private static boolean isRoom(Activity a, String name) {
        // Matches only that exact class in com.alsania.ui.show; a subclass or a same-named class
        // in another package does not match.
        return a.getClass().getName().equals("com.alsania.ui.show." + name);
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Null when the application is not a ShowSelfApp, so the callbacks then only maintain
         * activityList.
         */
        private static ShowSelfApp app(Activity a) {
            return a.getApplication() instanceof ShowSelfApp ? (ShowSelfApp) a.getApplication() : null;
        }

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
            activityList.add(a);
        }

        @Override
        public void onActivityStarted(Activity a) {
            if (app(a) != null) app(a).onActivityStarted();
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (app(a) != null) app(a).setCurrentActivity(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
            if (app(a) != null) app(a).onActivityStopped();
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            activityList.remove(a);
        }
    }
}
