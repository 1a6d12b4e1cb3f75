/*
 * Shows a right-side slide panel for the current room, either once automatically as a first-time
 * guide or whenever the user swipes left on the room pager. Construction schedules the guide:
 * three seconds later it marks the guide as shown and opens the panel, then closes it three
 * seconds after that. The listener from createTouchListener records where a drag starts and opens
 * the panel after a long enough leftward swipe. release cancels the pending auto-show steps and
 * drops the handler, so nothing can be scheduled after it.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.view.CustomViewPager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 滑动引导面板控制
 */
public class SlideGuideController {

    private AudioShowActivity activity;
    /**
     * Created on the constructing thread's looper; it runs the delayed auto-show and auto-hide
     * steps.
     */
    private Handler handler = new Handler();
    private DialogHelper slideDialog;

    /**
     * Raw screen x of the drag start and of the release, in pixels.
     */
    private float touchStartX, touchEndX;
    /**
     * True from the moment a drag start is recorded until the finger lifts.
     */
    private boolean swiping;

    public SlideGuideController(AudioShowActivity activity) {
        this.activity = activity;
        scheduleAutoShow();
    }

    private void showSlideView() {
        // Both room info and the current user are needed because the slide view gets the user's
        // own show id.
        if (activity.roomInfo == null || activity.currentUser == null) {
            return;
        }
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SET_DIALOG_HEIGHT));
        // Any panel still open is closed before a new one replaces it, so at most one slide panel
        // is shown.
        if (slideDialog != null && slideDialog.isShowing()) {
            slideDialog.dismiss();
        }
        slideDialog = new DialogHelper();
        LeftSlideView slideView = new LeftSlideView(
                activity,
                activity.getRoomId(),
                activity.currentUser.getShowId(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideDialog.dismiss();
                    }
                });
        // Anchored to the right edge, 190 dp wide and full height.
        slideDialog.showDialogWithStyle(activity, slideView, 1f, Gravity.RIGHT, DensityUtils.dp2px(190f), ViewGroup.LayoutParams.MATCH_PARENT, 0, R.style.dialog_transparent_land);
    }

    private void scheduleAutoShow() {
        // 是否有左滑提示引导
        if (PrefsUtils.shouldShowLeftSlide()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Marked as shown before the check, so the guide is used up even if a panel is
                    // already open at that moment.
                    PrefsUtils.markLeftSlideShown();
                    if (slideDialog == null || !slideDialog.isShowing()) {
                        showSlideView();
                        // The auto-hide is scheduled only when this step opened the panel: it
                        // opens 3 s after construction and closes at 6 s.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSlideView();
                            }
                        }, 3000);
                    }
                }
            }, 3000);
        }
    }
    public CustomViewPager.ViewPagerTouchListener createTouchListener() {
        return new CustomViewPager.ViewPagerTouchListener() {

            @Override
            public void onTouchUp(float rawX, float rawY) {
                // Touches are ignored while leftPanelShown is true.
                if (activity.leftPanelShown == true) return;
                touchEndX = rawX;
                swiping = false;
                // Only a leftward move of at least 40 dp counts: a start of 500 px and an end of
                // 380 px on a 2x screen give 120 ≥ 80.
                if (touchStartX - touchEndX >= DensityUtils.dp2px(40f)) {
                    //上报事件
                    Tracker.getInstance().track(EventBuilder.create()
                            .withCategory("Room")
                            .withPage("RoomHome")
                            .withAction("Room")
                            .withType(EventType.SwipeLeft)
                            .withParam("roomId", activity.getRoomId())
                            .build());
                    showSlideView();
                }
            }

            @Override
            public void onTouchMove(float rawX, float rawY) {
                if (activity.leftPanelShown == true) return;
                // A move with no recorded touch-down takes its first point as the start.
                if (swiping == false) {
                    touchStartX = rawX;
                    swiping = true;
                }
            }

            @Override
            public void onTouchDown(float rawX, float rawY) {
                if (activity.leftPanelShown == true) return;
                touchStartX = rawX;
                swiping = true;
            }
        };
    }



    public void hideSlideView() {
        if (slideDialog != null && slideDialog.isShowing()) {
            slideDialog.dismiss();
        }
    }

    public void release() {
        // A null token removes every pending runnable, so neither the auto-show nor the auto-hide
        // can fire later.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

}
