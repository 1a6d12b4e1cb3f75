/*
 * Concrete PkProgressBinding for the PK progress layout, built from one root view. mapBindings
 * fills a 7-slot array from six ids, and the private constructor passes slots 1 to 6 in order to
 * the parent. It then swaps the root's tag for this binding and requests the first rebind. Later
 * calls to invalidateAll set the flag again, and executeBindings only clears it.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.teltezo.ui.R;

/** Binding of layout/room_pk_progress_layout.xml: views found by id, root by its tag. */
public class RoomPkProgressLayoutBinding extends PkProgressBinding {
    /**
     * Values 1 to 6 are array slots, and their order must match the parent constructor's
     * parameters, because the own and other bars and score texts share types and a swap would not
     * fail.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.own_bar, 1);
        sViewsWithIds.put(R.id.other_bar, 2);
        sViewsWithIds.put(R.id.own_score_text, 3);
        sViewsWithIds.put(R.id.other_score_text, 4);
        sViewsWithIds.put(R.id.type_background, 5);
        sViewsWithIds.put(R.id.label_text, 6);
    }
    private long mDirtyFlags = -1L;

    public RoomPkProgressLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private RoomPkProgressLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[5]
            , (TextView) bindings[6]);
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
