/*
 * Binds a layout given as an array of root views, all three of whose bound views are found by
 * binding tag. The public constructor maps them from the roots. The private one hands two to
 * ArrangeMicBinding, keeps the third, clears their tags and requests a first rebind. The dirty
 * flag set by invalidateAll() is what hasPendingBindings() reports until executeBindings() clears
 * it.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageTextItemBinding extends ArrangeMicBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings() finds views only by their binding tags, not by id.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final View mIndicatorView;

    public ImageTextItemBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Three slots. A view absent from the roots would leave its slot null, and the setTag
        // calls below would then throw.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    private ImageTextItemBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[0]
            , (TextView) bindings[1]
            );
        // The binding tags were only needed for lookup, so they are cleared before the roots are
        // tagged with this binding.
        this.ivAvatar.setTag(null);
        this.mIndicatorView = (View) bindings[2];
        this.mIndicatorView.setTag(null);
        this.tvNickname.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }
    /**
     * Starts at -1, but the constructor's invalidateAll() call replaces it with 1.
     */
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
