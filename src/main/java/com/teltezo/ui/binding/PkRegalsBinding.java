/*
 * Holds seven view references for a PK contributors layout: three item views per side and one
 * Lottie animation. A subclass finds them in its inflated layout and passes them in order through
 * the protected constructor, which also forwards the root and local field count to
 * ViewDataBinding; once set, the public fields cannot be reassigned.
 */
package com.teltezo.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.center.view.PkRegalItemView;

/** Views of the PK top contributors: three per side and the lottie above them. */
public abstract class PkRegalsBinding extends ViewDataBinding {
    public final PkRegalItemView allyFirst;
    public final PkRegalItemView allySecond;
    public final PkRegalItemView allyThird;
    public final PkRegalItemView enemyFirst;
    public final PkRegalItemView enemySecond;
    public final PkRegalItemView enemyThird;
    public final LottieAnimationView lottieView;

    /**
     * The six item views share one type and are matched only by position, so swapping two
     * arguments would put views into the wrong ally or enemy slots without any error.
     */
    protected PkRegalsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            PkRegalItemView allyFirst,
            PkRegalItemView allySecond,
            PkRegalItemView allyThird,
            PkRegalItemView enemyFirst,
            PkRegalItemView enemySecond,
            PkRegalItemView enemyThird,
            LottieAnimationView lottieView) {
        super(bindingComponent, root, localFieldCount);
        this.allyFirst = allyFirst;
        this.allySecond = allySecond;
        this.allyThird = allyThird;
        this.enemyFirst = enemyFirst;
        this.enemySecond = enemySecond;
        this.enemyThird = enemyThird;
        this.lottieView = lottieView;
    }
}
