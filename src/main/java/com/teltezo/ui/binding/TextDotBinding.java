/*
 * Binds a two-view layout, given as an array of roots, to TextDotBaseBinding, with slot 1 as the
 * text view and slot 0 as the dot view. Both tags are cleared once the views are captured; then
 * the roots are tagged with this binding and a rebind is requested. mDirtyFlags records that
 * pending rebind.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextDotBinding extends TextDotBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public TextDotBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Two slots, filled only from binding tags because sViewsWithIds is null; roots[0] becomes
        // the binding's root.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private TextDotBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (TextView) bindings[1]
            , (View) bindings[0]
            );
        this.textView.setTag(null);
        this.dotView.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }
    private long mDirtyFlags = -1L;
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
            return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
