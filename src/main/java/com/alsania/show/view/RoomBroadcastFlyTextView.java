/*
 * Shows one line of broadcast text inside a FrameLayout and reports through OnFlyFinishedListener
 * when its turn is over. Calls go attach, then show to measure the text and add it, then
 * startFlyAnimation. Text that fits stays for 3 seconds. Longer text slides left until its end is
 * visible, and the listener fires about 3 seconds after the start, or right after the slide if
 * that took longer.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.utils.DensityUtils;

/**
 * 房间广播飞单TextView
 *
 */
public class RoomBroadcastFlyTextView extends AppCompatTextView {

    private FrameLayout container;
    private int textWidth;
    private int containerWidth;
    /**
     * Milliseconds the slide takes for an overflow equal to one container width; actual slide time
     * scales with the overflow, and it stays 0 unless setDuration is called.
     */
    private int duration;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private OnFlyFinishedListener listener;

    private Handler handler=new Handler();

    public RoomBroadcastFlyTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 12f));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    public void startFlyAnimation(){
        // How many pixels the text is wider than the container.
        int offset = textWidth - containerWidth;
        if (offset <= 0) {
            //文字不超出容器，3秒后直接结束
            if (handler!=null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlyFinished(RoomBroadcastFlyTextView.this);
                        }
                    }
                }, 3000L);
            }
        } else {
            //根据长度算出飞行的时间
            final long dur = (long) (duration*1.0*offset/containerWidth);
            final long delay = 3000L - dur;
            // Moving by containerWidth - textWidth, i.e. minus the offset, brings the text's right
            // edge to the container's right edge, and fillAfter keeps it there.
            TranslateAnimation animation = new TranslateAnimation(0, containerWidth - textWidth, 0, 0);
            animation.setDuration(dur);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the slide alone took 3000 ms or more, delay is zero or negative and the
                    // listener fires as soon as the slide ends.
                    if (delay > 0) {
                        if (handler!=null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFlyFinished(RoomBroadcastFlyTextView.this);
                                    }
                                }
                            }, delay);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFlyFinished(RoomBroadcastFlyTextView.this);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
        }
    }

    /**
     * Must be called before show, which adds this view to the stored container.
     */
    public void attach(FrameLayout container, int containerWidth, OnFlyFinishedListener listener) {
        this.container = container;
        this.containerWidth = containerWidth;
        this.listener = listener;
    }

    public void show(String text, String color) {
        setText(text);
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // anything it does not recognise.
        setTextColor(Color.parseColor(color));
        // measure(0, 0) passes UNSPECIFIED specs, giving the full natural text width that
        // startFlyAnimation compares with containerWidth.
        measure(0, 0);
        textWidth = getMeasuredWidth();
        int contentHeight = getMeasuredHeight();

        // The view is sized exactly to its text, so the translation moves the whole line.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textWidth, contentHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(this, params);
    }

    public interface OnFlyFinishedListener {
        void onFlyFinished(RoomBroadcastFlyTextView flyTextView);
    }
}
