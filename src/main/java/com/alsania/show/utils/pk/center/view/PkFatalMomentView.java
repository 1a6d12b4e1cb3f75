/*
 * Shows an avatar over a background that alternates between two reds every 200 ms until stopped.
 * show() ends any earlier cycle, loads the image and builds two runnables that call
 * blinkBackground, which paints one color and posts the other runnable, so the pair keep
 * re-posting each other on the shared handler. stopAndHide() nulls both tasks, clears every
 * pending handler message and hides the view; reset, release and detaching from the window all go
 * through it.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.PkFatalMomentBinding;

public class PkFatalMomentView extends ConstraintLayout {
    private PkFatalMomentBinding binding;
    private Handler handler = new Handler();
    private Runnable showTask;
    private Runnable hideTask;
    private ImageLoader imageLoader;

    public PkFatalMomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        imageLoader = ImageLoader.getInstance(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_fatal_moment_layout, this, true);
    }

    private Runnable createBlinkTask(boolean deepBackground) {
        return () -> blinkBackground(deepBackground);
    }

    private void blinkBackground(boolean deepBackground) {
        String color = deepBackground ? "#FF7D7D" : "#FF1616";
        binding.backgroundView.setBackgroundColor(Color.parseColor(color));
        if (handler != null) {
            // Checking the task fields is what makes a stop stick: once stopAndHide has nulled
            // them, a step that is already running posts nothing further.
            if (deepBackground && hideTask != null) {
                handler.postDelayed(hideTask, 200);
            } else if (showTask != null) {
                handler.postDelayed(showTask, 200);
            }
        }
    }

    public void reset() {
        stopAndHide();
    }

    public void show(String url) {
        stopAndHide();
        setVisibility(VISIBLE);
        imageLoader.displayImage(url, binding.avatarImage);
        // The deep task paints #FF7D7D and queues the light one, which paints #FF1616 and queues
        // the deep one again.
        showTask = createBlinkTask(true);
        hideTask = createBlinkTask(false);
        if (handler != null) {
            handler.postDelayed(showTask, 200);
        }
    }

    public void release() {
        stopAndHide();
    }

    public void stopAndHide() {
        showTask = null;
        hideTask = null;
        if (handler != null) {
            // A null token removes every callback and message on this handler, which only this
            // view posts to.
            handler.removeCallbacksAndMessages(null);
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
