/*
 * Binds a layout given as an array of roots to SpaceCenterGiftBaseBinding; it has a RelativeLayout
 * in slot 0 and seven views found by id. The private constructor casts the slots into the base
 * class's parameter order, clears the binding tag on the RelativeLayout, tags the roots with this
 * binding and marks the binding dirty. The dirty flag is shared by invalidateAll(),
 * hasPendingBindings() and executeBindings() under synchronized(this).
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;

public class SpaceCenterGiftBinding extends SpaceCenterGiftBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 through 7. This order differs from the constructor's parameter order,
     * which is why the casts below jump between slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space_center_content_avatar, 1);
        sViewsWithIds.put(R.id.space_center_content_give, 2);
        sViewsWithIds.put(R.id.space_center_content_anchor_avatar, 3);
        sViewsWithIds.put(R.id.space_center_content_gift_image_layout, 4);
        sViewsWithIds.put(R.id.space_center_content_gift_image, 5);
        sViewsWithIds.put(R.id.space_center_content_gift_count_text, 6);
        sViewsWithIds.put(R.id.space_center_content_gift_timer_text, 7);
    }
    // views
    private final RelativeLayout mRoot;

    public SpaceCenterGiftBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Eight slots: slot 0 plus the seven ids.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }
    private SpaceCenterGiftBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // For example, giveButton, the last parameter, comes from slot 2, which the table gives to
        // R.id.space_center_content_give.
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[6]
            , (ImageView) bindings[5]
            , (FrameLayout) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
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
            // After this, hasPendingBindings() stays false until invalidateAll() runs again.
            mDirtyFlags = 0;
        }
    }
}
