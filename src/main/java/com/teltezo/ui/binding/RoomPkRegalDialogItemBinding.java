/*
 * Binds one row of the contributors dialog directly to ViewDataBinding, with five fields of its
 * own. mapBindings scans the single root for the ids in sViewsWithIds, and the private constructor
 * casts slots 1 to 5 into the text and image fields. It then replaces the root's tag with this
 * binding and schedules a rebind.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;

/** Binding of layout/room_pk_regal_dialog_item.xml: one row of the PK contributors dialog. */
public class RoomPkRegalDialogItemBinding extends ViewDataBinding {
    /**
     * The array passed to mapBindings has 6 slots, one more than the highest value here, which is
     * 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rank_text, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.contribute_text, 3);
        sViewsWithIds.put(R.id.avatar_view, 4);
        sViewsWithIds.put(R.id.level_view, 5);
    }
    public final TextView rankText;
    public final TextView nameText;
    public final TextView contributeText;
    public final ImageView avatarView;
    public final ImageView levelView;
    private long mDirtyFlags = -1L;

    public RoomPkRegalDialogItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private RoomPkRegalDialogItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rankText = (TextView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.contributeText = (TextView) bindings[3];
        this.avatarView = (ImageView) bindings[4];
        this.levelView = (ImageView) bindings[5];
        // Clearing the tag before setRootTag lets the root carry this binding instead.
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

    /**
     * Returns true while the flag is nonzero: for example, 1L right after invalidateAll, and false
     * once executeBindings has set it to 0.
     */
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
