/*
 * Shows the two sides' PK scores, a bar whose weight follows the clamped score ratio, and a
 * blinking warning on one side's bar. updateScores only applies increases, then animates the own
 * bar's weight from the ratio stored in ownBar's tag to the new one; calls made while an animation
 * runs wait in pendingChanges and are replayed one at a time from onAnimationEnd. The warning uses
 * two runnables that re-post each other every 200 ms on the shared handler. stopWarning and reset
 * clear all pending handler messages, and reset also runs on detach.
 */
package com.alsania.show.utils.pk.center.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.PkProgressBinding;
import com.alsania.domain.PkInfoBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class PkProgressBarView extends ConstraintLayout {
    private PkProgressBinding binding;
    private PkViewWrapperConstraint barWrapper;
    /**
     * True from the animator's start until onAnimationEnd; while it is set, updateScores queues
     * instead of applying.
     */
    private boolean animating = false;
    /**
     * First-in, first-out queue of score pairs that arrived during an animation.
     */
    private ArrayList<PendingChange> pendingChanges = new ArrayList<>();
    private ObjectAnimator animator;
    private Handler handler = new Handler();
    private boolean ownAnchorWarning;
    private Runnable warningTask;
    private Runnable warningOffTask;
    private AudioShowActivity activity;

    public PkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The constructor's context must be an AudioShowActivity, or this cast throws
        // ClassCastException; it is used to read the room id.
        activity = (AudioShowActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_progress_layout, this, true);
        // The tag holds the bar's current weight ratio as a Float, and updateScores casts it back;
        // 1f means both sides are even.
        binding.ownBar.setTag(1f);
        binding.ownBar.setBackground(DrawableUtils.createGradientDrawable("#0454ff", "#42c4ff"));
        binding.otherBar.setBackground(DrawableUtils.createGradientDrawable("#ff893b", "#ff195f"));
        binding.ownScoreText.setText("0");
        binding.otherScoreText.setText("0");
        barWrapper = new PkViewWrapperConstraint(binding.ownBar);
    }

    private class PendingChange {
        private float start;
        private float end;

        PendingChange(float start, float end) {
            this.start = start;
            this.end = end;
        }

        float getStart() {
            return start;
        }

        float getEnd() {
            return end;
        }
    }

    /**
     * Returns own/other clamped to [0.27118644, 3.6875]. For example, 100 vs 20 gives 5, which is
     * capped to 3.6875; 10 vs 100 gives 0.1, which is raised to 0.27118644; 30 vs 20 returns 1.5
     * unchanged.
     */
    private float computeBarRatio(float own, float other) {
        // This is float division, so other == 0 with own > 0 gives Infinity, which falls through
        // to the upper cap.
        float ratio = own / other;
        if (own >= other) {
            if (ratio < 3.6875f) {
                return ratio;
            } else {
                return 3.6875f;
            }
        } else if (ratio > 0.27118644f) {
            return ratio;
        }
        return 0.27118644f;
    }

    /**
     * The non-deep colors are the same gradients initViews gives the bars, so the blink alternates
     * between a highlight and the bar's normal look.
     */
    private Drawable getWarningDrawable(boolean deedBg) {
        String deepColor;
        String lightColor;
        if (ownAnchorWarning) {
            //我方支持者告警
            Logger.error("PkProgressBarView", "getWarningDrawable ----mIsOwnAnchorWarning  ---true ");
            deepColor = deedBg ? "#0492FF" : "#0454ff";
            lightColor = deedBg ? "#91F7FF" : "#42c4ff";
        } else {
            //对方支持者告警
            Logger.error("PkProgressBarView", "getWarningDrawable ----mIsOwnAnchorWarning  ---false ");
            deepColor = deedBg ? "#FFDE44" : "#ff893b";
            lightColor = deedBg ? "#FF5700" : "#ff195f";
        }
        return DrawableUtils.createGradientDrawable(deepColor, lightColor);
    }

    private void blinkBackground(boolean backgroundDeep) {
        // The side that blinks is fixed by ownAnchorWarning, which startPerilousWarning sets.
        View targetView = ownAnchorWarning ? binding.ownBar : binding.otherBar;
        Drawable bgDrawable = getWarningDrawable(backgroundDeep);
        targetView.setBackground(bgDrawable);
        if (handler != null) {
            // warningTask paints the deep frame and queues warningOffTask, which paints the normal
            // frame and queues warningTask again.
            if (backgroundDeep && warningOffTask != null) {
                handler.postDelayed(warningOffTask, 200);
            } else if (warningTask != null) {
                handler.postDelayed(warningTask, 200);
            }
        }
    }

    private Runnable createBlinkTask(boolean deepBackground) {
        return () -> blinkBackground(deepBackground);
    }

    /**
     * Called with animating already false, so the dequeued pair goes through updateScores as a
     * fresh call.
     */
    private void playNextPending() {
        if (pendingChanges.size() > 0) {
            PendingChange next = pendingChanges.remove(0);
            updateScores(next.getStart(), next.getEnd());
        }
    }

    public void resetDefaultLayout() {
        applyDefaultLayout();
        stopWarning();
    }

    /**
     * Scores only move upward. Each side's text is parsed, with non-numeric text counting as 0,
     * and it is replaced only when the truncated new value is larger. For example, "120" stays
     * when start is 119.8, because 119 is not greater than 120. The bar is recomputed only if at
     * least one side rose.
     */
    public void updateScores(float start, float end) {
        if (animating) {
            //已经有一个队列在执行了，新来的队列，把数据都缓存起来，等待执行
            PendingChange pendingChange = new PendingChange(start, end);
            pendingChanges.add(pendingChange);
        } else {
            boolean updateScore = false;
            String startScoreStr = binding.ownScoreText.getText().toString();
            long newStart = Utils.isNumeric(startScoreStr) ? Long.parseLong(startScoreStr) : 0;
            long start1 = (long) start;
            if (start1 > newStart) {
                binding.ownScoreText.setText(start1 + "");
                updateScore = true;
            }
            String endScoreStr = binding.otherScoreText.getText().toString();
            long newEnd = Utils.isNumeric(endScoreStr) ? Long.parseLong(endScoreStr) : 0;
            long end1 = (long) end;
            if (end1 > newEnd) {
                binding.otherScoreText.setText(end1 + "");
                updateScore = true;
            }
            if (updateScore) {
                float realStart = start;
                float realEnd = end;
                // The tag must already hold a Float; initViews, reset and onAnimationEnd are the
                // places that set it.
                float currentRatio = (float) binding.ownBar.getTag();
                float ratio = computeBarRatio(realStart, realEnd);
                // When the clamped ratio is unchanged, no animation starts and animating stays
                // false.
                if (currentRatio == ratio) {
                    return;
                }
                animating = true;
                // ObjectAnimator sets the property by name, so barWrapper must expose
                // setWeight(float) for the bar to change.
                animator = ObjectAnimator.ofFloat(barWrapper, "weight", currentRatio, ratio);
                animator.setDuration(0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        // The target ratio is saved as the starting point for the next animation
                        // before any queued change runs.
                        binding.ownBar.setTag(ratio);
                        playNextPending();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        }
    }

    /**
     * The own bar blinks when toAnchorId equals the activity's room id; otherwise the other bar
     * blinks. The first deep frame comes after 200 ms.
     */
    public void startPerilousWarning(int toAnchorId) {
        // This cancels any earlier warning cycle first, so only one pair of tasks keeps
        // re-posting.
        stopWarning();
        ownAnchorWarning = ( toAnchorId == activity.getRoomId());

        warningTask = createBlinkTask(true);
        warningOffTask = createBlinkTask(false);
        if (handler != null) {
            handler.postDelayed(warningTask, 200);
            Logger.error("PkProgressBarView","startPerilousWarning");
        }
    }

    public void applyLimitType(PkInfoBean.PkMode pkMode) {
        // Uses a narrower badge (92.5dp) and label margin (48dp) than applyDefaultLayout's 118.5dp
        // and 68dp.
        binding.typeBackground.getLayoutParams().width = DensityUtils.dp2px(92.5f);
        ((MarginLayoutParams)binding.labelText.getLayoutParams()).leftMargin = DensityUtils.dp2px(48);
        // Limit mode takes priority over the mode-specific backgrounds; a null mode, or one not
        // listed in the switch, leaves the background as it was.
        if (AppUtils.isLimitMode()) {
            binding.typeBackground.setBackgroundResource(R.drawable.room_pk_bg_pk_limit);
            return;
        }
        if (pkMode == null) {
            return;
        }
        switch (pkMode) {
            case TIME:
                binding.typeBackground.setBackgroundResource(R.drawable.pk_limit_type_bg);
                break;
            case MATCH:
                binding.typeBackground.setBackgroundResource(R.drawable.pk_match_type_bg);
                break;
            case GOLDEN:
                binding.typeBackground.setBackgroundResource(R.drawable.pk_gold_type_bg);
                break;
        }
    }

    public void setLabel(String label) {
        binding.labelText.setText(label);
    }

    public void applyDefaultLayout() {
        binding.typeBackground.getLayoutParams().width = DensityUtils.dp2px(118.5f);
        ((MarginLayoutParams)binding.labelText.getLayoutParams()).leftMargin = DensityUtils.dp2px(68);
        if (AppUtils.isLimitMode()) {
            binding.typeBackground.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit);
        } else {
            binding.typeBackground.setBackgroundResource(R.drawable.room_pk_bg_show_time);
        }
    }

    /**
     * Resetting the texts to "0" makes the next updateScores treat any positive score as an
     * increase.
     */
    public void reset() {
        pendingChanges.clear();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        binding.ownBar.setTag(1f);
        // Restores the layout weight directly to match the 1f tag, because the cancelled animator
        // may have left it partway.
        ConstraintLayout.LayoutParams params = (LayoutParams)binding.ownBar.getLayoutParams();
        params.horizontalWeight = 1f;
        binding.ownScoreText.setText("0");
        binding.otherScoreText.setText("0");
        stopWarning();
    }

    /**
     * Forcing animating to false lets the next updateScores apply at once, even if an animation is
     * still in flight.
     */
    public void clearPending() {
        pendingChanges.clear();
        animating = false;
    }

    public void stopWarning() {
        ownAnchorWarning = false;
        warningTask = null;
        warningOffTask = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
        Logger.error("PkProgressBarView","onDetachedFromWindow");
    }
}
