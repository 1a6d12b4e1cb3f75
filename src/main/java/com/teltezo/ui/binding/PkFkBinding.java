/*
 * Binds the layout behind PkFkBaseBinding. Twenty child views are located by id and the root by
 * its binding tag; all are cast to their widget types and handed to the base constructor.
 * Afterwards the root's tag is cleared, the root is tagged with this binding and a rebind is
 * requested. invalidateAll(), hasPendingBindings() and executeBindings() coordinate through
 * mDirtyFlags, reading and writing it only inside synchronized(this).
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;
import com.alsania.show.view.PKFKProgressBarContainer;
import com.alsania.show.view.PKScoreAnimationView;

public class PkFkBinding extends PkFkBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 through 20, with slot 0 reserved for the root. The table is built once in
     * the static block and shared by every instance.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_group_result, 1);
        sViewsWithIds.put(R.id.pk_fk_bar, 2);
        sViewsWithIds.put(R.id.pk_fk_type, 3);
        sViewsWithIds.put(R.id.pk_fk_v_type, 4);
        sViewsWithIds.put(R.id.pk_fk_status_str, 5);
        sViewsWithIds.put(R.id.pk_fk_count_down, 6);
        sViewsWithIds.put(R.id.pk_fk_progress, 7);
        sViewsWithIds.put(R.id.iv_farmland_icon, 8);
        sViewsWithIds.put(R.id.pk_fk_land_size, 9);
        sViewsWithIds.put(R.id.pk_fk_land_bei, 10);
        sViewsWithIds.put(R.id.pk_fk_my_money, 11);
        sViewsWithIds.put(R.id.pk_fk_right_btns, 12);
        sViewsWithIds.put(R.id.v_left_head, 13);
        sViewsWithIds.put(R.id.v_right_head, 14);
        sViewsWithIds.put(R.id.pk_fk_score_fly_left, 15);
        sViewsWithIds.put(R.id.pk_fk_score_fly_right, 16);
        sViewsWithIds.put(R.id.pk_fk_champion, 17);
        sViewsWithIds.put(R.id.pk_fk_champion_avatar, 18);
        sViewsWithIds.put(R.id.pk_fk_champion_nickname, 19);
        sViewsWithIds.put(R.id.pk_fk_final_count_down, 20);
    }

    public PkFkBinding(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root plus the twenty ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PkFkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts go in PkFkBaseBinding's parameter order. For example, the first argument,
        // farmlandIcon, comes from slot 8, which the table gives to R.id.iv_farmland_icon, while
        // rootLayout comes from slot 0.
        super(bindingComponent, root, 0
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[17]
            , (ImageView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[6]
            , (TextView) bindings[20]
            , (ImageView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (PKFKProgressBarContainer) bindings[7]
            , (LinearLayout) bindings[12]
            , (RelativeLayout) bindings[0]
            , (PKScoreAnimationView) bindings[15]
            , (PKScoreAnimationView) bindings[16]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[13]
            , (ImageView) bindings[14]
            , (View) bindings[1]
            );
        // rootLayout is the root view and the only one with a binding tag, so it alone needs its
        // tag cleared before setRootTag() runs.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1L;
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks the binding for a rebind; it also overwrites the -1 initial
                // value during construction.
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
