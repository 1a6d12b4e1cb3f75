/*
 * Binds the gift popup item layout. The constructor maps the layout's views into a two-slot array,
 * passes the tv_text view to GiftItemBinding and marks everything dirty. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the object's lock. Since no
 * variables are bound, a rebind only clears those flags.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.teltezo.ui.R;

/** Binding of layout/show_gift_popup_item.xml: views found by id, root by its tag. */
public class ShowGiftPopupItemBinding extends GiftItemBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // tv_text is stored in slot 1 of the array that mapBindings fills, and the constructor
        // reads it back from there.
        sViewsWithIds.put(R.id.tv_text, 1);
    }
    private long mDirtyFlags = -1L;

    public ShowGiftPopupItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ShowGiftPopupItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending until executeBindings sets the flags to zero,
            // including the initial -1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // The layout binds no variables: clearing the flags is all there is to do.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
