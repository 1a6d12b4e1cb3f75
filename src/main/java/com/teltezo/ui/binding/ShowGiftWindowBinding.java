/*
 * Binds a layout to GiftDialogBinding. The layout has a RelativeLayout root in slot 0, a
 * FrameLayout in slot 1 found by binding tag, and thirty-two more views found by id. The public
 * constructor maps all thirty-four slots from the root. The private one casts them into
 * GiftDialogBinding's parameter order, clears the tags used for lookup, tags the root with this
 * binding and marks it dirty. The dirty flag is shared by invalidateAll(), hasPendingBindings()
 * and executeBindings(), all guarded by the instance lock.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;
import com.alsania.view.CustomSwitch;
import com.alsania.view.GiftBannerView;
import com.alsania.view.GiftCountAndUserView;
import com.alsania.view.GiftNoteView;
import com.alsania.view.PagerSlideGiftTab;
import com.alsania.view.RoomGiftViewPager;

public class ShowGiftWindowBinding extends GiftDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 2 through 33. Slots 0 and 1 are absent because those views are found
     * through binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_backpack, 2);
        sViewsWithIds.put(R.id.v_gift_list_bg, 3);
        sViewsWithIds.put(R.id.ll_show_gift_window, 4);
        sViewsWithIds.put(R.id.pager_slide_tab, 5);
        sViewsWithIds.put(R.id.nested_view_pager, 6);
        sViewsWithIds.put(R.id.ll_show_gift_downbg, 7);
        sViewsWithIds.put(R.id.ll_show_gift_bottom, 8);
        sViewsWithIds.put(R.id.iv_recharge, 9);
        sViewsWithIds.put(R.id.tv_show_gift_money, 10);
        sViewsWithIds.put(R.id.tv_gift_charge, 11);
        sViewsWithIds.put(R.id.tv_send_desc, 12);
        sViewsWithIds.put(R.id.rl_gift_changeP, 13);
        sViewsWithIds.put(R.id.tv_show_gift_personP, 14);
        sViewsWithIds.put(R.id.switch_runway, 15);
        sViewsWithIds.put(R.id.rl_send_btn, 16);
        sViewsWithIds.put(R.id.tv_show_giftcount, 17);
        sViewsWithIds.put(R.id.bt_show_send_bt, 18);
        sViewsWithIds.put(R.id.ll_show_gift_bottom_def, 19);
        sViewsWithIds.put(R.id.iv_show_gift_change_name_def, 20);
        sViewsWithIds.put(R.id.iv_show_gift_expand, 21);
        sViewsWithIds.put(R.id.tv_show_gift_money_def, 22);
        sViewsWithIds.put(R.id.tv_gift_charge_def, 23);
        sViewsWithIds.put(R.id.rl_gift_changeP_def, 24);
        sViewsWithIds.put(R.id.tv_show_gift_personP_def, 25);
        sViewsWithIds.put(R.id.bt_show_gift_changeP_def, 26);
        sViewsWithIds.put(R.id.rl_gift_count_def, 27);
        sViewsWithIds.put(R.id.tv_show_giftcount_def, 28);
        sViewsWithIds.put(R.id.bt_show_giftcount_def, 29);
        sViewsWithIds.put(R.id.bt_show_send_bt_def, 30);
        sViewsWithIds.put(R.id.gift_banner_view, 31);
        sViewsWithIds.put(R.id.gift_note_view, 32);
        sViewsWithIds.put(R.id.gift_count_and_user_view, 33);
    }
    // views
    private final RelativeLayout mRoot;

    public ShowGiftWindowBinding(DataBindingComponent bindingComponent, View root) {
        // 34 slots: the root, the tagged frame and the thirty-two ids above. Changing the layout
        // means updating this count, the table and the casts together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ShowGiftWindowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow GiftDialogBinding's parameter order, not slot order. For example, the
        // first argument is slot 26, R.id.bt_show_gift_changeP_def, and slot 1 comes sixth.
        // Several slots share a type (Button, TextView, RelativeLayout), so a swap among them
        // compiles but binds the wrong view.
        super(bindingComponent, root, 0
            , (Button) bindings[26]
            , (Button) bindings[29]
            , (TextView) bindings[18]
            , (Button) bindings[30]
            , (View) bindings[2]
            , (FrameLayout) bindings[1]
            , (GiftBannerView) bindings[31]
            , (GiftCountAndUserView) bindings[33]
            , (GiftNoteView) bindings[32]
            , (ImageView) bindings[9]
            , (ImageView) bindings[20]
            , (ImageView) bindings[21]
            , (ConstraintLayout) bindings[8]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[7]
            , (FrameLayout) bindings[4]
            , (RoomGiftViewPager) bindings[6]
            , (PagerSlideGiftTab) bindings[5]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[24]
            , (RelativeLayout) bindings[27]
            , (RelativeLayout) bindings[16]
            , (CustomSwitch) bindings[15]
            , (ImageView) bindings[11]
            , (TextView) bindings[23]
            , (TextView) bindings[12]
            , (TextView) bindings[10]
            , (TextView) bindings[22]
            , (TextView) bindings[14]
            , (TextView) bindings[25]
            , (TextView) bindings[17]
            , (TextView) bindings[28]
            , (View) bindings[3]
            );
        // Only tag-located views need their binding tag cleared; the id-located ones are left
        // untouched.
        this.contentFrame.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Starts at -1, then the constructor's invalidateAll() sets it to 1.
     */
    private long mDirtyFlags = -1L;
    /**
     * The flag is set under the lock, but requestRebind() is called outside it, so the rebind
     * request never runs while the lock is held.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that executeBindings() uses to clear them.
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
            // Clearing here makes hasPendingBindings() false until the next invalidateAll().
            mDirtyFlags = 0;
        }
    }
}
