/*
 * Runs a PK stage timer that ticks every 1000 ms and reports to a CountdownView: each tick shows
 * mm:ss, and in state 1 one warning fires when the remaining seconds reach the configured
 * threshold. On finish it shows 00:00, resets the warning, and moves state from 1 to 2 through
 * onPhaseStart, or from 2 to 0 through onPhaseEnd. state is set from outside and read on every
 * tick and at finish, so it must be set before start for the phase change to happen.
 */
package com.alsania.show.utils.pk.center.model;

import android.os.CountDownTimer;

import com.alsania.image.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;

public class PkCountdown {
    private CountDownTimer timer;
    private CountdownView view;
    private boolean warningShown;
    private int warnThreshold;
    private AudioShowActivity activity;

    /** 倒计时阶段：1结束后进入2，2结束后回到0*/
    private int state = 0;

    public PkCountdown(AudioShowActivity activity, CountdownView view) {
        this.activity = activity;
        this.view = view;
        warnThreshold = ResourceConfig.getTimeLimitPkLastNotify();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Any running timer is cancelled first, so only one counts at a time. A value of zero or less
     * only cancels.
     */
    public void start(int timeInSecond) {
        this.cancel();
        if (timeInSecond > 0) {
            timer = new TickTimer(timeInSecond, 1000);
            timer.start();
        }
    }

    public void setWarningShown(boolean state) {
        warningShown = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    class TickTimer extends CountDownTimer {

        TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        private String formatTime(int timeInSecond) {
            StringBuffer buffer = new StringBuffer();
            // Minutes and seconds are each padded to two digits: 125 gives "02:" and "05", so
            // "02:05"; 600 gives "10:00".
            int minute = timeInSecond / 60;
            if (minute >= 10) {
                buffer.append(minute + ":");
            } else if (minute < 10 && minute > 0) {
                buffer.append("0" + minute + ":");
            } else {
                buffer.append("00:");
            }
            int second = timeInSecond % 60;
            if (second >= 10) {
                buffer.append(second);
            } else if (second < 10 && second > 0) {
                buffer.append("0" + second);
            } else {
                buffer.append("00");
            }
            return buffer.toString();
        }

        @Override
        public void onFinish() {
            view.showTime("00:00");
            // Cleared so the next stage can warn again.
            warningShown = false;
            if (state == 1) {
                view.onPhaseStart();
                state = 2;
            } else if (state == 2) {
                view.onPhaseEnd();
                state = 0;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated, so 4500 ms gives 4.
            int time = (int) (millisUntilFinished / 1000);
            view.showTime(formatTime(time));
            // time < warnThreshold + 1 means at or below the threshold. Alpha is 1 - time/10, so 3
            // seconds gives 0.7 and 10 gives 0. warningShown stops a repeat until onFinish or
            // setWarningShown(false).
            if (state == 1 && time < warnThreshold + 1 && time > 0 && !warningShown) {
                warningShown = true;
                view.setWarning(1 - time / 10.0f);
            }
        }
    }
}
