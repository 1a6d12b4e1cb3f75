/*
 * Concrete PkRegalItemBinding for one contributor avatar item, built from an array of roots whose
 * first element becomes the binding's root. mapBindings fills a 5-slot array from four ids. The
 * private constructor hands the image, the text and two plain views to the parent, tags the roots
 * with this binding and invalidates it.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.teltezo.ui.R;

/** Binding of layout/room_pk_regal_item_layout.xml: views found by id, root by its tag. */
public class RoomPkRegalItemLayoutBinding extends PkRegalItemBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.avatar_image, 1);
        sViewsWithIds.put(R.id.rank_text, 2);
        sViewsWithIds.put(R.id.avatar_frame, 3);
        sViewsWithIds.put(R.id.avatar_border, 4);
    }
    private long mDirtyFlags = -1L;

    /**
     * roots must hold at least one view, because roots[0] is read as the root; an empty array
     * fails when that element is read.
     */
    public RoomPkRegalItemLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, null, sViewsWithIds));
    }

    private RoomPkRegalItemLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (View) bindings[3]
            , (View) bindings[4]);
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
