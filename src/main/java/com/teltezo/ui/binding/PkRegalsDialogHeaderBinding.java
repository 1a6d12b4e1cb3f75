/*
 * Concrete DoubleImageBaseBinding for the dialog header layout. The public constructor has
 * mapBindings gather five id'd views from the roots into a 6-slot array. The private constructor
 * casts two images, two texts and a plain view into the parent's fields, clears the first root's
 * tag, stores this binding as the roots' tag and calls invalidateAll.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.teltezo.ui.R;

/** Binding of layout/pk_regals_dialog_header.xml: views found by id, root by its tag. */
public class PkRegalsDialogHeaderBinding extends DoubleImageBaseBinding {
    /**
     * Each value is the view's index in the array mapBindings returns; slot 0 is not used by any
     * id here, so five ids need an array of 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.left_icon, 1);
        sViewsWithIds.put(R.id.right_icon, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.subtitle_text, 4);
        sViewsWithIds.put(R.id.bottom_line, 5);
    }
    /**
     * Starts at -1L, so the binding counts as pending from creation; it is 1L after invalidateAll
     * and 0 after executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PkRegalsDialogHeaderBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, null, sViewsWithIds));
    }

    private PkRegalsDialogHeaderBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[5]);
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
        // The flag is read under the same lock as the writes, so a caller on another thread sees
        // its latest value.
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
