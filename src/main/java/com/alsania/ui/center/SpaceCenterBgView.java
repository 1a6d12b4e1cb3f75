/*
 * A layout that pairs a looping Lottie animation with a SpaceCenterContentView and drives the two
 * together. show makes the view visible, restarts the animation asset in a loop and passes the
 * data and listener to the content view. hide stops the animation, resets the content view and
 * removes itself from layout. restartCountDown only forwards to the content view, whose countdown
 * it starts.
 */
package com.alsania.ui.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.SpaceCenterBaseBinding;
import com.alsania.domain.RoomRobCenter;

public class SpaceCenterBgView extends ConstraintLayout {
    private SpaceCenterBaseBinding binding;

    public SpaceCenterBgView(Context context) {
        super(context);
        initViews(context);
    }

    public SpaceCenterBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SpaceCenterBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Context context;

    private void initViews(Context context) {
        this.context = context;
        // Inflating with attachToRoot true puts the layout's views under this view; show, hide and
        // restartCountDown all go through this binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.space_center_bg_view, this, true);
    }

    /**
     * Cancels and restarts the countdown from its full duration; the Lottie
     * loop keeps running.
     */
    public void restartCountDown() {
        binding.spaceCenterContentView.restartCountDown();
    }

    public void show(RoomRobCenter roomRobCenter, SpaceCenterContentView.CountDownListener listener) {
        setVisibility(VISIBLE);
        // Cancelling before setting the asset means a repeated show call starts the loop from a
        // stopped state.
        binding.lottieAnimationView.cancelAnimation();
        binding.lottieAnimationView.setAnimation("lottie/room_space_center_loc.json");
        binding.lottieAnimationView.setSpeed(1.0f);
        // 重复循环（直到手动暂停）
        binding.lottieAnimationView.loop(true);
        binding.lottieAnimationView.playAnimation();

        // setData builds the content view's timer only when none exists and does not start it; the
        // countdown begins when restartCountDown is called.
        binding.spaceCenterContentView.setData(roomRobCenter, listener);
    }

    public void hide() {
        binding.lottieAnimationView.cancelAnimation();
        // reset cancels and drops the timer, so the next show builds a new one from the new
        // duration.
        binding.spaceCenterContentView.reset();
        setVisibility(GONE);
    }
}
