/*
 * Concrete PkRegalsDialogBinding for the contributors dialog layout. mapBindings fills a 4-slot
 * array from the three ids in sViewsWithIds. The private constructor passes the title, the
 * pull-to-refresh view and the list to the parent, then tags the roots with this binding and marks
 * it dirty.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.alsania.view.PullToRefreshView;
import com.teltezo.ui.R;

/** Binding of layout/room_pk_regals_dialog_layout.xml: views found by id, root by its tag. */
public class RoomPkRegalsDialogLayoutBinding extends PkRegalsDialogBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.refresh_view, 2);
        sViewsWithIds.put(R.id.list_view, 3);
    }
    private long mDirtyFlags = -1L;

    public RoomPkRegalsDialogLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, null, sViewsWithIds));
    }

    private RoomPkRegalsDialogLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 2 is cast to PullToRefreshView, so the view with id refresh_view must be that class
        // or a subclass, or construction fails.
        super(bindingComponent, roots[0], 0
            , (TextView) bindings[1]
            , (PullToRefreshView) bindings[2]
            , (ListView) bindings[3]);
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
        // Any nonzero value, whether -1L from the initializer or 1L from invalidateAll, counts as
        // pending.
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
