/*
 * Binds a two-view layout, given as an array of roots, to ListBaseBinding. The views are found by
 * binding tag, their tags are cleared, the roots are tagged with this binding and a full rebind is
 * requested. invalidateAll(), hasPendingBindings() and executeBindings() share mDirtyFlags under
 * the instance lock.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListBinding extends ListBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public ListBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private ListBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 1 holds the list and slot 0 the divider, so the casts follow that order; a view of
        // another type throws ClassCastException.
        super(bindingComponent, roots[0], 0
            , (ListView) bindings[1]
            , (View) bindings[0]
            );
        this.listView.setTag(null);
        this.dividerView.setTag(null);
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
            // Clearing under the lock makes hasPendingBindings() return false until the next
            // invalidateAll().
            mDirtyFlags = 0;
        }
    }
}
