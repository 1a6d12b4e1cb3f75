/*
 * Keeps final references to an avatar image, a rank text and two plain views of one contributor
 * item; a concrete binding finds them in its inflated layout and passes them through the protected
 * constructor.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of one PK top-contributor avatar. */
public abstract class PkRegalItemBinding extends ViewDataBinding {
    public final ImageView avatarImage;
    public final TextView rankText;
    public final View avatarFrame;
    public final View avatarBorder;

    /**
     * Each view is stored as given, with no check, so a null argument leaves its field null.
     */
    protected PkRegalItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView avatarImage,
            TextView rankText,
            View avatarFrame,
            View avatarBorder) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.rankText = rankText;
        this.avatarFrame = avatarFrame;
        this.avatarBorder = avatarBorder;
    }
}
