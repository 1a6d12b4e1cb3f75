/*
 * Holds a Lottie view and a name text for the winner MVP; subclasses pass the views they look up
 * through the protected constructor, which stores them in final public fields.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/** Views of the PK winner MVP: its lottie and name. */
public abstract class PkWinnerMvpLayoutBinding extends ViewDataBinding {
    public final LottieAnimationView mvpLottie;
    public final TextView mvpNameText;

    protected PkWinnerMvpLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LottieAnimationView mvpLottie,
            TextView mvpNameText) {
        super(bindingComponent, root, localFieldCount);
        this.mvpLottie = mvpLottie;
        this.mvpNameText = mvpNameText;
    }
}
