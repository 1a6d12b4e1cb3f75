/*
 * Keeps a background View and an avatar ImageView as public final fields fixed by the constructor.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of the PK "fatal moment" banner. */
public abstract class PkFatalMomentBinding extends ViewDataBinding {
    public final View backgroundView;
    public final ImageView avatarImage;

    /**
     * The two arguments differ in type, so swapping them does not compile; backgroundView needs a
     * cast for anything beyond View.
     */
    protected PkFatalMomentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View backgroundView,
            ImageView avatarImage) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.avatarImage = avatarImage;
    }
}
