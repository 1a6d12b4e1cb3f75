/*
 * Plays the PK countdown and the two per-side result Lottie animations, then hands off to the MVP
 * view when either side's code is 2. The toWin animation's end hides both result views, notifies
 * the listener and, for a win, starts the winner view. resetAnimations stops every animation, the
 * winner view, queued handler messages and any dialog. Detaching resets the view and nulls
 * uiHandler, so the guard in handleMessage drops anything delivered afterwards. Network replies
 * only act on command 20209 with a nonzero status.
 */
package com.alsania.show.utils.pk.center.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.PkResultLayoutBinding;
import com.alsania.domain.PkInfoBean;
import com.alsania.net.ApiConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PK结果自定义视图
 */
public class PkResultView extends ConstraintLayout {
    private PkResultLayoutBinding binding;
    private AudioShowActivity activity;
    private int pkPhase;
    private DialogHelper dialog;
    private OnResultAnimationFinishedListener resultListener;
    private ArrayList<String> pendingMessages = new ArrayList<>();
    /**
     * Bound to the main looper. msg.what and msg.obj go into handleNetMessage's varargs as args[0]
     * (boxed) and args[1].
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (uiHandler != null) {
                handleNetMessage(msg.what, msg.obj);
            }
        }
    };

    public PkResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting context must be an AudioShowActivity, or this cast throws when the layout
        // inflates the view.
        activity = (AudioShowActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_result_layout, this, true);
    }

    /**
     * Codes 0, 1 and 2 pick the dark-room, failed and success assets; any other value returns
     * null, which is then passed straight to setAnimation.
     */
    private String getResultAnimationPath(int resultCode) {
        String path = null;
        switch (resultCode) {
            case 0:
                path = "lottie/room_pk_result_dark_room.json";
                break;
            case 1:
                path = "lottie/room_pk_result_failed.json";
                break;
            case 2:
                path = "lottie/room_pk_result_success.json";
                break;
            default:
        }
        return path;
    }

    public void hideCountDown() {
        binding.countDownLottie.cancelAnimation();
        binding.countDownLottie.setVisibility(GONE);
    }

    /**
     * Progress is set after playAnimation, so playback resumes from that point in the countdown,
     * for example 0.5 for halfway, instead of from the start.
     */
    public void showCountDown(float progress) {
        binding.countDownLottie.setAnimation("lottie/room_pk_count_down_1.json");
        binding.countDownLottie.playAnimation();
        binding.countDownLottie.setProgress(progress);
        binding.countDownLottie.setVisibility(VISIBLE);
    }

    public void setPkPhase(int phase){
        this.pkPhase = phase;
    }

    /**
     * Both sides start together, but only the toWin animation carries an end listener, so its end
     * alone drives hiding, the callback and the MVP step.
     */
    public void playResultAnimation(PkInfoBean pkInfo) {
        Logger.error("PkResultView", "onPkPhaseFinished");
        int win = pkInfo.getWin();
        int toWin = pkInfo.getToWin();

        binding.winResultLottie.setVisibility(VISIBLE);
        binding.winResultLottie.setAnimation(getResultAnimationPath(win));
        binding.winResultLottie.playAnimation();

        binding.toWinResultLottie.cancelAnimation();
        // Clearing old listeners keeps a repeated call from stacking several end callbacks on the
        // same view.
        binding.toWinResultLottie.removeAllAnimatorListeners();
        binding.toWinResultLottie.setVisibility(VISIBLE);
        binding.toWinResultLottie.setAnimation(getResultAnimationPath(toWin));
        binding.toWinResultLottie.playAnimation();
        binding.toWinResultLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.winResultLottie.setVisibility(View.GONE);
                binding.toWinResultLottie.setVisibility(View.GONE);
                if (resultListener != null) {
                    resultListener.onResultAnimationFinished(pkInfo);
                }
                // With win=1 and toWin=2 the MVP is shown; with 0 and 1 it is not.
                if (win == 2 || toWin == 2) {
                    String mvp = pkInfo.getTopUserAvatar();
                    String mvpName = pkInfo.getTopUserName();
                    binding.winnerMvpView.showWinner(mvp, mvpName);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * args[0] must be an Integer and args[1] a HashMap or null. While the room is closing the call
     * returns early. For 20209 with status 3 the server message is toasted; status 0 shows
     * nothing.
     */
    public void handleNetMessage(Object... args) {
        if (activity.isRoomClosing()) {
            return;
        }
        int cmdId = (Integer) args[0];
        HashMap<String, Object> message = (HashMap<String, Object>) args[1];
        if (message != null) {
            int statusCode = (Integer) message.get(ApiConfig.statusCodeKey);
            if (cmdId == 20209) {
                if (0 != statusCode) {
                    Utils.showToast((String) message.get(ApiConfig.messageKey));
                }
            }
        }
    }


    /**
     * Clears all handler messages as well as the animations, so no queued message runs after a
     * reset.
     */
    public void resetAnimations() {
        binding.countDownLottie.cancelAnimation();
        binding.countDownLottie.setVisibility(GONE);
        binding.winResultLottie.cancelAnimation();
        binding.winResultLottie.setVisibility(GONE);
        binding.toWinResultLottie.cancelAnimation();
        binding.toWinResultLottie.setVisibility(GONE);
        binding.winnerMvpView.stopAndHide();
        if (uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetAnimations();
        // Set after the reset, so a message already being dispatched fails the null check and is
        // skipped.
        uiHandler = null;
    }

    public interface OnResultAnimationFinishedListener {
        void onResultAnimationFinished(PkInfoBean pkInfoBean);
    }
    public void setOnResultAnimationFinishedListener(OnResultAnimationFinishedListener listener) {
        resultListener = listener;
    }
}
