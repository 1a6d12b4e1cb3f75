/*
 * Exposes two views as public final fields that a subclass fixes once through this constructor;
 * callers read them directly.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of the arrange-mic item: the avatar and the nickname. */
public abstract class ArrangeMicBinding extends ViewDataBinding {
    public final ImageView ivAvatar;
    public final TextView tvNickname;

    /**
     * The two views differ in type, so a swapped pair fails to compile.
     */
    protected ArrangeMicBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView ivAvatar,
            TextView tvNickname) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.tvNickname = tvNickname;
    }
}
