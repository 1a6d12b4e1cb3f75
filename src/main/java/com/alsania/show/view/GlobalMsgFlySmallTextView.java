package com.alsania.show.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alsania.utils.DensityUtils;

//全屏公告的飞行小弹幕
public class GlobalMsgFlySmallTextView extends TextView {

    private int viewWidth;
    private int animDuration;
    private int normalDuration;

    public GlobalMsgFlySmallTextView(Context context) {
        super(context);
        initStyle();
    }

    private void initStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 15));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    private Animation getEnterTranslateAnimation() {
        // Starts fully off the left edge (-viewWidth) and ends 8dp in, over animDuration.
        Animation enterTranslateAnimation = new TranslateAnimation(0f - viewWidth, DensityUtils.dp2px(getContext(), 8), 0, 0);
        enterTranslateAnimation.setDuration(animDuration);
        return enterTranslateAnimation;
    }

    private Animation getNormalTranslateAnimation() {
        Animation normalTranslateAnimation = new TranslateAnimation(DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 8), 0, 0);
        normalTranslateAnimation.setDuration(normalDuration);
        return normalTranslateAnimation;
    }

    private Animation getNormalTranslate2Animation() {
        // Ends at -(viewWidth - 258dp). With viewWidth 900px at density 3 (258dp = 774px), it ends
        // at -126px, leaving the final 774px in view.
        Animation normalTranslate2Animation = new TranslateAnimation(DensityUtils.dp2px(getContext(), 8), 0f - (viewWidth - DensityUtils.dp2px(getContext(), 258)), 0, 0);
        normalTranslate2Animation.setDuration(2000);
        return normalTranslate2Animation;
    }

    private Animation getExitTranslateAnimation() {
        // Both ends are equal, so it only holds the view in place for animDuration.
        Animation exitTranslateAnimation = new TranslateAnimation(DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 8), 0, 0);
        exitTranslateAnimation.setDuration(animDuration);
        return exitTranslateAnimation;
    }

    private Animation getExitTranslate2Animation() {
        Animation exitTranslate2Animation = new TranslateAnimation(0f - (viewWidth - DensityUtils.dp2px(getContext(), 258)), 0f - (viewWidth - DensityUtils.dp2px(getContext(), 258)), 0, 0);
        exitTranslate2Animation.setDuration(2000);
        return exitTranslate2Animation;
    }

}
