/*
 * Scrolls one line of styled text across a FrameLayout as a banner. Calls must run in order:
 * constructor, bindContainer to set the container, width and listener, then setDuration,
 * addToContainer to measure and attach, and finally startFlyAnimation. The slide plus a trailing
 * wait adds up to 5000 ms before onFlyEnd fires. release clears the handler so a pending end
 * callback never fires.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.utils.DensityUtils;

public class GlobalMsgFlyTextView extends AppCompatTextView{

    private FrameLayout container;
    private boolean isLeftSide;
    private Spanned text;
    /**
     * Bound to the constructing thread's looper. It carries the delayed onFlyEnd and is nulled by
     * release.
     */
    private Handler handler = new Handler();
    private OnFlyEndListener flyEndListener;

    private int textWidth;
    private int availableWidth;
    private int duration;


    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public interface OnFlyEndListener {
        void onFlyEnd(GlobalMsgFlyTextView flyView);
    }



    public GlobalMsgFlyTextView(Context context, boolean isLeftSide) {
        super(context);
        this.isLeftSide = isLeftSide;
        initStyle();
    }

    public void addToContainer(Spanned message) {
        text = message;
        setText(text);
        // Measuring with UNSPECIFIED gives the text's natural single-line size, which becomes both
        // the layout size and textWidth.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        textWidth = getMeasuredWidth();
        int textHeight = getMeasuredHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth, textHeight);
        // With availableWidth 900 and text 600 the view is end-aligned; a 1200px text starts at
        // the left.
        layoutParams.gravity = availableWidth > textWidth ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL;
        //非左侧的弹幕有偏移量
        layoutParams.leftMargin = !isLeftSide ? DensityUtils.dp2px(25) : 0;
        // container is null until bindContainer is called.
        container.addView(this, layoutParams);
    }

    private void initStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 15));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    public void bindContainer(FrameLayout container, OnFlyEndListener listener) {
        this.container = container;
        int availableWidth;
        // On a 1080px screen at density 3, the left side gets 1080-198=882px and the other side
        // 1080-318=762px.
        if (isLeftSide) {
            availableWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(66);
        } else {
            availableWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(106);
        }
        this.availableWidth = availableWidth;
        this.flyEndListener = listener;
    }

    private void startSlideAnimation(long animationTime, final long endTime, float moveSum) {
        TranslateAnimation slideAnimation = new TranslateAnimation(0, moveSum, 0, 0);
        slideAnimation.setDuration(animationTime);
        // Fill-after keeps the text at its shifted position while the delayed end callback waits.
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A nonpositive endTime, meaning the slide took 5000 ms or longer, fires the
                // listener at once.
                if (endTime > 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (flyEndListener != null) {
                                    flyEndListener.onFlyEnd(GlobalMsgFlyTextView.this);
                                }
                            }
                        }, endTime);
                    }
                } else {
                    if (flyEndListener != null) {
                        flyEndListener.onFlyEnd(GlobalMsgFlyTextView.this);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(slideAnimation);
    }

    public void startFlyAnimation() {
        //弹幕文字长度与可用宽度之差
        int flySum = textWidth - availableWidth;
        //跑完需要的时间
        long stayTime = (long) (duration * 1.0 * Math.abs(flySum) / availableWidth);
        startSlideAnimation(stayTime, 5000 - stayTime, -Math.abs(flySum));
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
