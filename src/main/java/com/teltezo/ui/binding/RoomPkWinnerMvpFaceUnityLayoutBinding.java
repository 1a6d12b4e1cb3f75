/*
 * Concrete PkWinnerMvpLayoutBinding built from a single root view. mapBindings fills a 3-slot
 * array from the Lottie and name-text ids, and the private constructor passes both to the parent.
 * It then replaces the root's tag with this binding and calls invalidateAll so that a first rebind
 * is requested.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.teltezo.ui.R;

/** Binding of layout/room_pk_winner_mvp_face_unity_layout.xml: views found by id, root by its tag. */
public class RoomPkWinnerMvpFaceUnityLayoutBinding extends PkWinnerMvpLayoutBinding {
    /**
     * RoomPkWinnerMvpLayoutBinding maps the same two ids to the same slots, so either binding
     * fills the parent's fields the same way; only the form of the root differs.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mvp_lottie, 1);
        sViewsWithIds.put(R.id.mvp_name_text, 2);
    }
    private long mDirtyFlags = -1L;

    public RoomPkWinnerMvpFaceUnityLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private RoomPkWinnerMvpFaceUnityLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LottieAnimationView) bindings[1]
            , (TextView) bindings[2]);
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
