/*
 * Plays floating "+N" score bubbles inside a RelativeLayout. showScore sizes the text, adds a
 * TextView at the bottom centre and starts one animator: a 500 ms fade and scale-in, then a 3000
 * ms move along a cubic Bezier curve to the top edge while fading out. When that ends the view
 * removes itself. The outer set gets one of four interpolators at random and the curve's control
 * points are random, so each bubble takes its own path. The view's size is read once, on the first
 * showScore, and every random position depends on it.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;

import java.util.Random;

@SuppressLint("NewApi")
public class PKScoreAnimationView extends RelativeLayout {
    private Random random = new Random();
    private int textColor = Color.parseColor("#e91f0c");
    /**
     * Taken from the measured size by showScore while still zero, and not refreshed afterwards
     * even if the view resizes.
     */
    private int viewWidth;
    private int viewHeight;

    private Interpolator[] interpolators;

    /**
     * Created lazily at 15dp bold and used only to measure the text; fm holds its metrics for the
     * text height.
     */
    private Paint paint;
    private Paint.FontMetricsInt fm;
    public PKScoreAnimationView(Context context) {
        super(context);
        initInterpolators();
    }

    public PKScoreAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInterpolators();
    }

    public PKScoreAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInterpolators();
    }

    /**
     * 创造一个动画，从底部到上部，做贝塞尔曲线移动
     *
     * @param target    view
     * @param textWidth text宽
     * @return 可用以start
     */
    private Animator createAnimator(View target, float textWidth, float textHeight) {
        AnimatorSet alphaScale = createAlphaScaleAnimator(target);
        ValueAnimator pathAnimator = createPathAnimator(target, textWidth, textHeight);
        AnimatorSet set = new AnimatorSet();
        // The second playSequentially call sets the order: the alpha-scale set first, then the
        // path animator.
        set.playSequentially(alphaScale);
        set.playSequentially(alphaScale, pathAnimator);
        // 随机插值器
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(target);
        return set;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private AnimatorSet createAlphaScaleAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    private PointF randomPoint(float textWidth, float textHeight) {
        PointF pointF = new PointF();
        // nextInt needs a positive bound, so the view must be measured larger than the text both
        // ways; example: width 300 and text width 60 give x from 0 to 239 for the bubble's
        // top-left corner.
        pointF.x = random.nextInt((int) (viewWidth - textWidth));
        pointF.y = random.nextInt((int) (viewHeight - textHeight));
        return pointF;
    }

    /**
     * 贝塞尔曲线的移动动画
     *
     * @param target    view
     * @param textWidth text宽
     * @return 可用以start
     */
    private ValueAnimator createPathAnimator(View target, float textWidth, float textHeight) {
        // The start is the bottom centre, e.g. x 120 for width 300 and text width 60, with y at
        // viewHeight minus text height; the end is a random x on the top edge, and the two random
        // points are the control points.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(textWidth, textHeight), randomPoint(textWidth, textHeight)),
                new PointF((viewWidth - textWidth) / 2, viewHeight - textHeight),
                new PointF(random.nextInt((int) (viewWidth - textWidth)), 0));
        valueAnimator.addUpdateListener(new PathUpdateListener(target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(3000);
        return valueAnimator;
    }

    private void initInterpolators() {
        interpolators = new Interpolator[4];
        interpolators[0] = new LinearInterpolator();
        interpolators[1] = new AccelerateInterpolator();
        interpolators[2] = new DecelerateInterpolator();
        interpolators[3] = new AccelerateDecelerateInterpolator();
    }

    /**
     * 三阶贝塞尔曲线估值器
     */
    public class BezierEvaluator implements TypeEvaluator {
        private PointF pointF1;
        private PointF pointF2;

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        public PointF evaluatePoint(float fraction, PointF pointF0, PointF pointF3) {
            float t0 = 1 - fraction;
            PointF pointF = new PointF();
            // B(t) = (1-t)^3 P0 + 3t(1-t)^2 P1 + 3t^2(1-t) P2 + t^3 P3; at fraction 0.5 the
            // weights are 0.125, 0.375, 0.375, 0.125, and fractions 0 and 1 return P0 and P3.
            pointF.x = pointF0.x * (t0 * t0 * t0)
                    + 3 * pointF1.x * fraction * (t0 * t0)
                    + 3 * pointF2.x * fraction * fraction * t0
                    + pointF3.x * (fraction * fraction * fraction);
            pointF.y = pointF0.y * (t0 * t0 * t0)
                    + 3 * pointF1.y * fraction * (t0 * t0)
                    + 3 * pointF2.y * fraction * fraction * t0
                    + pointF3.y * (fraction * fraction * fraction);
            return pointF;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluatePoint(fraction, (PointF) startValue, (PointF) endValue);
        }
    }

    private class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public PathUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF currP = (PointF) animation.getAnimatedValue();
            // setX and setY place the bubble absolutely, overriding its bottom-centre layout
            // position for the rest of the move.
            target.setX(currP.x);
            target.setY(currP.y);
            // Alpha falls from 1 to 0 with the fraction, so the bubble has faded out by the time
            // it reaches the top.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private class RemoveViewListener extends AnimatorListenerAdapter {
        private View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing each finished bubble keeps completed views from piling up as children.
            removeView(view);
        }
    }

    public void clearViews() {
        // 倒序移除，避免移除时下标错位
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).clearAnimation();
            removeView(getChildAt(i));
        }
    }

    /**
     * 显示一个数字的泡泡，动画为从底部飞到顶部
     *
     * @param i 泡泡上的数字
     */
    public void showScore(int i) {
        // A zero score never shows a bubble.
        if (i == 0) {
            return;
        }
        // The size is taken only while the cached width is still zero, so it cannot be read before
        // the view has been measured.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        if (paint == null) {
            paint = new Paint();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            //默认大小15dp
            paint.setTextSize(DensityUtils.dp2px(ShowSelfApp.getInstance(), 15));
            fm = paint.getFontMetricsInt();
        }
        float w = paint.measureText("+" + i);
        float h = fm.bottom - fm.top;

        int textSize = 15;
        //文字大于view的2/3才缩小
        if (w > viewWidth * 2 / 3) {
            //从14开始逐级减小字号，直到文字宽度不超过view的2/3
            for (textSize = 14; textSize > 0; textSize--) {
                paint.setTextSize(DensityUtils.dp2px(textSize));
                fm = paint.getFontMetricsInt();
                w = paint.measureText("+" + i);
                // viewWidth * 2 / 3 is integer division, e.g. 301 gives a limit of 200 pixels.
                if (w <= viewWidth * 2 / 3) {
                    // On a fit, h is remeasured at the smaller size, textSize is kept for the
                    // TextView, and the paint returns to 15dp so the next call starts from the
                    // default.
                    h = fm.bottom - fm.top;
                    //恢复画笔为15dp
                    paint.setTextSize(DensityUtils.dp2px(15));
                    fm = paint.getFontMetricsInt();
                    break;
                }
            }
        }
        TextView scoreView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value addRule needs for rules without an anchor view.
        layoutParams.addRule(CENTER_HORIZONTAL, -1);
        // 从底部开始往上
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        scoreView.setLayoutParams(layoutParams);
        addView(scoreView);
        scoreView.setText("+" + i);
        scoreView.setTextColor(textColor);
        // The TextView uses the chosen dp size, so its width matches the w used for the position
        // bounds.
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        scoreView.setTypeface(Typeface.DEFAULT_BOLD);
        // w and h bound the random points so the bubble's box stays inside the view.
        Animator animator = createAnimator(scoreView, w, h);
        animator.addListener(new RemoveViewListener(scoreView));
        animator.start();
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
