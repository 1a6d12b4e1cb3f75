/*
 * Keeps final references to three Lottie animation views and a winner MVP view for the PK result
 * display. A subclass finds them in its layout and passes them, with the root and local field
 * count, through the protected constructor.
 */
package com.teltezo.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.center.view.PkWinnerMvpLottieView;

/** Views of the PK result: count-down, win and to-win lotties and the winner MVP. */
public abstract class PkResultLayoutBinding extends ViewDataBinding {
    public final LottieAnimationView countDownLottie;
    public final LottieAnimationView winResultLottie;
    public final LottieAnimationView toWinResultLottie;
    public final PkWinnerMvpLottieView winnerMvpView;

    /**
     * The three Lottie parameters share one type, so only their position decides which field each
     * view ends up in.
     */
    protected PkResultLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LottieAnimationView countDownLottie,
            LottieAnimationView winResultLottie,
            LottieAnimationView toWinResultLottie,
            PkWinnerMvpLottieView winnerMvpView) {
        super(bindingComponent, root, localFieldCount);
        this.countDownLottie = countDownLottie;
        this.winResultLottie = winResultLottie;
        this.toWinResultLottie = toWinResultLottie;
        this.winnerMvpView = winnerMvpView;
    }
}
