/*
 * Base binding that exposes a Lottie animation view and a SpaceCenterContentView as public final
 * fields. The constructor calls ViewDataBinding's constructor first, then stores both references;
 * SpaceCenterContentBinding supplies them from slots 1 and 2.
 */
package com.teltezo.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.ui.center.SpaceCenterContentView;

public abstract class SpaceCenterBaseBinding extends ViewDataBinding {
public final LottieAnimationView lottieAnimationView;
public final SpaceCenterContentView spaceCenterContentView;
  protected SpaceCenterBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LottieAnimationView lottieAnimationView
        , SpaceCenterContentView spaceCenterContentView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lottieAnimationView = lottieAnimationView;
        this.spaceCenterContentView = spaceCenterContentView;
  }

}
