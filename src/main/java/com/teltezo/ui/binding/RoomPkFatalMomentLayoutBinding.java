/*
 * Concrete PkFatalMomentBinding for the fatal-moment layout. mapBindings fills a 3-slot array from
 * the two ids, and the private constructor forwards a background view and an image to the parent's
 * constructor. It then tags the roots with this binding and marks it dirty so that a rebind is
 * requested.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.teltezo.ui.R;

/** Binding of layout/room_pk_fatal_moment_layout.xml: views found by id, root by its tag. */
public class RoomPkFatalMomentLayoutBinding extends PkFatalMomentBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.background_view, 1);
        sViewsWithIds.put(R.id.avatar_image, 2);
    }
    /**
     * -1L has all bits set and is nonzero, so the binding reports pending work from creation until
     * executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public RoomPkFatalMomentLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private RoomPkFatalMomentLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (View) bindings[1]
            , (ImageView) bindings[2]);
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
