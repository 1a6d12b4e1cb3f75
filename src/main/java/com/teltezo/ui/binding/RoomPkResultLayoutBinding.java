/*
 * Concrete PkResultLayoutBinding for the PK result layout. The public constructor has mapBindings
 * collect four id'd views from the roots into a 5-slot array. The private constructor casts three
 * of them to LottieAnimationView and one to PkWinnerMvpLottieView for the parent, then clears the
 * first root's tag, stores this binding as the roots' tag and marks it dirty.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.center.view.PkWinnerMvpLottieView;
import com.teltezo.ui.R;

/** Binding of layout/room_pk_result_layout.xml: views found by id, root by its tag. */
public class RoomPkResultLayoutBinding extends PkResultLayoutBinding {
    /**
     * Slots 1 to 3 are the count-down, win and to-win lotties; the parent stores them by position,
     * so this order has to follow its parameters.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.count_down_lottie, 1);
        sViewsWithIds.put(R.id.win_result_lottie, 2);
        sViewsWithIds.put(R.id.to_win_result_lottie, 3);
        sViewsWithIds.put(R.id.winner_mvp_view, 4);
    }
    private long mDirtyFlags = -1L;

    public RoomPkResultLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, null, sViewsWithIds));
    }

    private RoomPkResultLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (LottieAnimationView) bindings[1]
            , (LottieAnimationView) bindings[2]
            , (LottieAnimationView) bindings[3]
            , (PkWinnerMvpLottieView) bindings[4]);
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
