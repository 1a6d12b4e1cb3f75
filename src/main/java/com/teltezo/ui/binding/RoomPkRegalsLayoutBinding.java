/*
 * Concrete PkRegalsBinding for the contributors strip. mapBindings fills an 8-slot array from
 * seven ids, and the private constructor passes slots 1 to 6 as the ally and enemy item views and
 * slot 7 as the Lottie view, in the order the parent constructor expects. It then tags the roots
 * with this binding and calls invalidateAll, leaving one dirty bit for the next executeBindings to
 * clear.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.center.view.PkRegalItemView;
import com.teltezo.ui.R;

/** Binding of layout/room_pk_regals_layout.xml: views found by id, root by its tag. */
public class RoomPkRegalsLayoutBinding extends PkRegalsBinding {
    /**
     * Ally ids take slots 1 to 3 and enemy ids take 4 to 6; because all six are cast to the same
     * type, a mixed-up slot here would not fail but would put a view on the wrong side.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ally_first, 1);
        sViewsWithIds.put(R.id.ally_second, 2);
        sViewsWithIds.put(R.id.ally_third, 3);
        sViewsWithIds.put(R.id.enemy_first, 4);
        sViewsWithIds.put(R.id.enemy_second, 5);
        sViewsWithIds.put(R.id.enemy_third, 6);
        sViewsWithIds.put(R.id.lottie_view, 7);
    }
    private long mDirtyFlags = -1L;

    public RoomPkRegalsLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, null, sViewsWithIds));
    }

    private RoomPkRegalsLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (PkRegalItemView) bindings[1]
            , (PkRegalItemView) bindings[2]
            , (PkRegalItemView) bindings[3]
            , (PkRegalItemView) bindings[4]
            , (PkRegalItemView) bindings[5]
            , (PkRegalItemView) bindings[6]
            , (LottieAnimationView) bindings[7]);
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
