/*
 * Binds a single-root layout whose RelativeLayout root contains two views located by id, handing
 * them to TabItemBaseBinding as tabNameText and dotView. The constructor clears the root's binding
 * tag, tags the root with this binding and sets the dirty flag. hasPendingBindings() reports that
 * flag until executeBindings() clears it.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;

public class TabItemBinding extends TabItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_tab_name, 1);
        sViewsWithIds.put(R.id.v_dot, 2);
    }
    // views
    private final RelativeLayout mRoot;

    public TabItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, R.id.tv_tab_name at 1 and R.id.v_dot at 2, matching the
        // casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TabItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (View) bindings[2]
            );
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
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
        // The flag is read under the lock so that it is never checked while executeBindings() is
        // clearing it.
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
