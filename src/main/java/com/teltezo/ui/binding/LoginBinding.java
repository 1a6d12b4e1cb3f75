/*
 * Binds a layout whose RelativeLayout root holds twenty id-located views, passing them to
 * LoginBaseBinding in its constructor order. The static id table tells mapBindings() which slot
 * each view goes to, so the slot numbers in the table and in the casts must agree. The constructor
 * clears the root's binding tag, tags the root with this binding and sets the dirty flag. The flag
 * then stays set until executeBindings() clears it.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;

public class LoginBinding extends LoginBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root, which is
     * why the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_content, 1);
        sViewsWithIds.put(R.id.v_icon_close, 2);
        sViewsWithIds.put(R.id.tv_area_code, 3);
        sViewsWithIds.put(R.id.v_area_code_list, 4);
        sViewsWithIds.put(R.id.v_area_code_divider, 5);
        sViewsWithIds.put(R.id.et_phone_number, 6);
        sViewsWithIds.put(R.id.v_line_phone_number, 7);
        sViewsWithIds.put(R.id.et_pin, 8);
        sViewsWithIds.put(R.id.tv_get_pin, 9);
        sViewsWithIds.put(R.id.v_line_pin, 10);
        sViewsWithIds.put(R.id.v_login_pin, 11);
        sViewsWithIds.put(R.id.tv_login_one_key, 12);
        sViewsWithIds.put(R.id.v_icon_wechat, 13);
        sViewsWithIds.put(R.id.v_icon_qq, 14);
        sViewsWithIds.put(R.id.v_icon_sina, 15);
        sViewsWithIds.put(R.id.ll_login_layout, 16);
        sViewsWithIds.put(R.id.v_icon_articles, 17);
        sViewsWithIds.put(R.id.tv_user_agreement, 18);
        sViewsWithIds.put(R.id.tv_privacy_articles, 19);
        sViewsWithIds.put(R.id.tv_login_account, 20);
    }
    // views
    private final RelativeLayout mRoot;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root at 0 plus the twenty ids above. For example, R.id.et_pin lands at
        // slot 8 and is the second EditText passed below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows LoginBaseBinding's parameter list, not slot order. Swapping
        // two casts of the same type would compile but wire the wrong view.
        super(bindingComponent, root, 0
            , (EditText) bindings[6]
            , (EditText) bindings[8]
            , (LinearLayout) bindings[16]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[20]
            , (TextView) bindings[12]
            , (TextView) bindings[19]
            , (TextView) bindings[18]
            , (View) bindings[5]
            , (View) bindings[4]
            , (View) bindings[17]
            , (View) bindings[2]
            , (View) bindings[14]
            , (View) bindings[15]
            , (View) bindings[13]
            , (View) bindings[7]
            , (View) bindings[10]
            , (View) bindings[11]
            );
        this.mRoot = (RelativeLayout) bindings[0];
        // Only the root was found by binding tag; the other views were found by id, so only the
        // root's tag is cleared.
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
