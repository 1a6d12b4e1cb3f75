/*
 * Opens a push-stream room from a BaseActivity that it holds only weakly. If that activity is an
 * HtmlDisplayActivity, it then closes it. Nothing happens once the activity has been
 * garbage-collected.
 */
package com.alsania.ui.fragments.card;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.RoomLauncher;

import java.lang.ref.WeakReference;

public class ActivityLauncher {

    private WeakReference<BaseActivity> activityRef;

    private int resultCode;

    public ActivityLauncher(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void launchShow(int resultCode) {
        // The activity is resolved again on each call. A null result means it was collected, and
        // the call does nothing.
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            this.resultCode = resultCode;
            RoomLauncher.enterPushStreamRoom(activity, this.resultCode, 666);
            if (activity instanceof HtmlDisplayActivity) {
                activity.finish();
            }
        }
    }
}
