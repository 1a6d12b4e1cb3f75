package com.media.beauty;

import android.app.Activity;

import com.SdkManager;
import com.events.MediaEvent;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The anchor's beauty panel. It runs on the beauty SDK behind com.SdkManager, whose licence is
 * refused here, so showing the panel only tells the anchor that beauty is unavailable, and the
 * panel counts as closed at once (MediaEvent BEAUTY_DIALOG_DISMISS brings back what it hid).
 */
public class BeautyManager {
    private static final String LICENSE = "weilian_20211105_20221105_com.teltezo.ui_4.0.2.4.licbag";
    private final Activity activity;

    public BeautyManager(Activity activity) {
        this.activity = activity;
    }

    public void showPanel() {
        // Only a refused licence does anything here; when the licence loads, this method shows
        // nothing.
        if (!SdkManager.getInstance().loadLicense(activity, LICENSE)) {
            Utils.showToast(activity, R.string.beauty_unavailable);
            // Posted at once, so listeners restore what opening the panel hid, just as when the
            // panel closes.
            EventBus.getDefault().post(new MediaEvent(MediaEvent.MediaEventType.BEAUTY_DIALOG_DISMISS));
        }
    }
}
