/*
 * Concrete GiftItemViewHolder binding for the show_gift_grid_item layout, built from a single root
 * view. mapBindings fills an 8-slot array from seven ids, and the private constructor casts the
 * slots and passes them in order to the parent. It then tags the root with this binding and
 * requests a rebind.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.teltezo.ui.R;

/** Binding of layout/show_gift_grid_item.xml: views found by id, root by its tag. */
public class ShowGiftGridItemBinding extends GiftItemViewHolder {
    /**
     * Slot 1 must be a LinearLayout and slots 2 and 3 must be ImageViews; the casts in the private
     * constructor fail at construction if the layout uses other view classes for these ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.badge, 3);
        sViewsWithIds.put(R.id.name_text, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.price_text, 6);
        sViewsWithIds.put(R.id.count_text, 7);
    }
    private long mDirtyFlags = -1L;

    public ShowGiftGridItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ShowGiftGridItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Called once from the constructor and again by any caller that wants a full rebind; each call
     * sets the flag to 1L and schedules executeBindings through requestRebind.
     */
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
