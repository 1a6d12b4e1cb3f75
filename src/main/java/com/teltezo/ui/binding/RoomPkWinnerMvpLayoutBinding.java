/*
 * Concrete PkWinnerMvpLayoutBinding for the winner MVP layout, taking an array of roots.
 * mapBindings collects the Lottie view and the name text into a 3-slot array, and the private
 * constructor hands them to the parent with roots[0] as the root. It then stores this binding as
 * the roots' tag and marks it dirty.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.teltezo.ui.R;

/** Binding of layout/room_pk_winner_mvp_layout.xml: views found by id, root by its tag. */
public class RoomPkWinnerMvpLayoutBinding extends PkWinnerMvpLayoutBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mvp_lottie, 1);
        sViewsWithIds.put(R.id.mvp_name_text, 2);
    }
    /**
     * Stays nonzero from construction until executeBindings runs, because the constructor's
     * invalidateAll also writes a nonzero value (1L).
     */
    private long mDirtyFlags = -1L;

    public RoomPkWinnerMvpLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private RoomPkWinnerMvpLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (LottieAnimationView) bindings[1]
            , (TextView) bindings[2]);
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
