/*
 * Binds a two-view layout, given as an array of roots. The view in slot 1 becomes the base class's
 * innerView, and slot 0 is kept privately as mSpacerView. Both are found by binding tag, so both
 * tags are cleared before the roots are tagged with this binding and a rebind is requested.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleViewBinding extends SingleViewBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final View mSpacerView;

    public SingleViewBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Two slots. With sViewsWithIds null, mapBindings() fills them only from binding tags, and
        // a missing view would leave null for the setTag calls.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private SingleViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (View) bindings[1]
            );
        this.innerView.setTag(null);
        this.mSpacerView = (View) bindings[0];
        this.mSpacerView.setTag(null);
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
