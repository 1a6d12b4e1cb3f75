/*
 * Shows one rob-center entry (two avatars, a gift image, a count label and a seconds countdown)
 * and owns the CountDownTimer behind it. setContent fills the views and builds the timer only when
 * none exists, but never starts it, so restartCountDown must follow to begin counting. Each tick
 * writes whole seconds to the timer label and forwards to the listener stored by
 * setCountDownListener. reset cancels and discards the timer and hides the view, so the next
 * setContent builds a fresh one with the new duration.
 */
package com.alsania.ui.center;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.jumei.ui.R;
import com.teltezo.ui.binding.SpaceCenterGiftBaseBinding;
import com.alsania.domain.RoomRobCenter;
import com.alsania.utils.ScaledImageListener;

public class SpaceCenterContentView extends ConstraintLayout {
    private SpaceCenterGiftBaseBinding binding;

    public SpaceCenterContentView(Context context) {
        super(context);
        initView(context);
    }

    public SpaceCenterContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpaceCenterContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(Context context) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.space_center_content_view, this, true);
    }

    /**
     * Callbacks forwarded from the internal CountDownTimer; onFinish fires once when the
     * countdown reaches zero.
     */
    public interface CountDownListener {
        /**
         * Receives the remaining milliseconds exactly as CountDownTimer passes them.
         */
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    // 倒计时
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * The timer callbacks read this field each time they fire, so a listener set after the timer
     * is built still receives its ticks.
     */
    private CountDownListener listener;

    /**
     * Restarts from the full duration fixed when the timer was built; does nothing when no timer
     * exists, as after reset or after setContent got null.
     */
    public void restartCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * The listener is stored after the timer is built, which works because the callbacks read the
     * field only when they fire.
     */
    public void setData(RoomRobCenter roomRobCenter, CountDownListener listener) {
        setContent(roomRobCenter);
        setCountDownListener(listener);
    }

    public void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Hides only this content view; the parent view handles its own visibility.
        setVisibility(GONE);
    }

    // 设置空间位图标
    public void setContent(RoomRobCenter roomRobCenter) {
        // A null entry leaves the views, visibility and timer as they were.
        if (roomRobCenter == null) {
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.getInstance(context).displayImage(
                roomRobCenter.getAvatar(),
                binding.avatar,
                R.drawable.icon_default,
                new ScaledImageListener(binding.avatar)
        );
        binding.giveButton.setText("送");
        ImageLoader.getInstance(context).displayImage(
                roomRobCenter.getAnchorAvatar(),
                binding.anchorAvatar,
                R.drawable.icon_default,
                new ScaledImageListener(binding.anchorAvatar)
        );
        Glide.with(context).load(roomRobCenter.getGiftUrl()).into(binding.giftImage);
        // For example, a gift count of 5 gives the label "x5抢C位".
        binding.giftCountText.setText("x" + roomRobCenter.getGiftCount() + "抢C位");
        // An existing timer is kept, so a second setContent without reset keeps the earlier
        // duration even if persistSeconds differs.
        if (countDownTimer == null) {
            // Seconds times 1000 gives the total in milliseconds, ticking every 1000 ms; for
            // example, 10 seconds gives a 10000 ms countdown.
            countDownTimer = new CountDownTimer(roomRobCenter.getPersistSeconds() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 9400 ms remaining shows as "9s".
                    long seconds = millisUntilFinished / 1000;
                    binding.giftTimerText.setText(seconds + "s");
                    listener.onTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Called once at the end; the timer field is kept, so restartCountDown can run
                    // it again.
                    listener.onFinish();
                }
            };
        }
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }
}
