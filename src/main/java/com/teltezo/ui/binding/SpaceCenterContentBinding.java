/*
 * Binds a layout, given as an array of roots, whose RelativeLayout in slot 0 holds a Lottie view
 * and a SpaceCenterContentView found by id. The constructor hands those two views to
 * SpaceCenterBaseBinding, clears the RelativeLayout's binding tag, tags the roots with this
 * binding and requests a rebind. From then on, mDirtyFlags tracks whether a rebind is pending.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.teltezo.ui.R;
import com.alsania.ui.center.SpaceCenterContentView;

public class SpaceCenterContentBinding extends SpaceCenterBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space_center_bg_lottie_view, 1);
        sViewsWithIds.put(R.id.space_center_content_view, 2);
    }
    // views
    private final RelativeLayout mRoot;

    public SpaceCenterContentBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Three slots: slot 0 for the tagged RelativeLayout plus the two ids in the table.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    private SpaceCenterContentBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The base class takes roots[0] as its root, while mRoot is whatever view mapBindings()
        // placed in slot 0.
        super(bindingComponent, roots[0], 0
            , (LottieAnimationView) bindings[1]
            , (SpaceCenterContentView) bindings[2]
            );
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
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
