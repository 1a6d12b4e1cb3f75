/*
 * Fixes six views at construction as public final fields that callers read and update directly.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of the PK progress bar: both sides' bars and scores, the type badge and its label. */
public abstract class PkProgressBinding extends ViewDataBinding {
    public final View ownBar;
    public final View otherBar;
    public final TextView ownScoreText;
    public final TextView otherScoreText;
    /**
     * typeBackground and both bars are plain Views, so only View methods such as sizing or
     * background apply to them without a cast.
     */
    public final View typeBackground;
    public final TextView labelText;

    /**
     * The own and other arguments come in same-typed pairs, so swapping the sides compiles and
     * shows each side's bar and score on the other's view.
     */
    protected PkProgressBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View ownBar,
            View otherBar,
            TextView ownScoreText,
            TextView otherScoreText,
            View typeBackground,
            TextView labelText) {
        super(bindingComponent, root, localFieldCount);
        this.ownBar = ownBar;
        this.otherBar = otherBar;
        this.ownScoreText = ownScoreText;
        this.otherScoreText = otherScoreText;
        this.typeBackground = typeBackground;
        this.labelText = labelText;
    }
}
