/*
 * Binds a layout with no id'd views, so it keeps only the root and the dirty flag. The public
 * constructor passes the roots through mapBindings with a one-slot array. The private constructor
 * then clears the first root's tag, tags the roots with this binding and marks it dirty.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/room_gift_note_layout.xml (no views of its own to hold). */
public class RoomGiftNoteLayoutBinding extends ViewDataBinding {
    /**
     * Null because no child view has an id to look up; a count of 1 in mapBindings leaves room for
     * the root slot only.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    public RoomGiftNoteLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, null, sViewsWithIds));
    }

    private RoomGiftNoteLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0);
        roots[0].setTag(null);
        setRootTag(roots);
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
