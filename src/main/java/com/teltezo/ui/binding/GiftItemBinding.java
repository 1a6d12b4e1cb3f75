package com.teltezo.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** A one-line text row of the gift popup lists (receivers, gift counts). */
public abstract class GiftItemBinding extends ViewDataBinding {
    public final TextView tvText;

    /**
     * Final and set only here, so tvText stays the view passed in for the binding's whole life.
     */
    protected GiftItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView tvText) {
        super(bindingComponent, root, localFieldCount);
        this.tvText = tvText;
    }
}
