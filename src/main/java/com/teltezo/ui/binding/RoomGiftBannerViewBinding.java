/*
 * Binds the gift banner layout directly to ViewDataBinding, without an abstract parent, so it
 * declares its six view fields itself. The public constructor asks mapBindings to scan the root
 * views for the ids in sViewsWithIds and fill a 7-slot array. The private constructor casts slots
 * 1 to 6 into the fields, clears the first root's tag, stores this binding as the roots' tag and
 * calls invalidateAll to schedule the first pass.
 */
package com.teltezo.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltezo.ui.R;

/** Binding of layout/room_gift_banner_view.xml: the gift banner (first-recharge image or a gift's banner). */
public class RoomGiftBannerViewBinding extends ViewDataBinding {
    /**
     * Id-to-slot table shared by all instances; each value is the index the view gets in the array
     * mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gift_banner_layout, 1);
        sViewsWithIds.put(R.id.recharge_view, 2);
        sViewsWithIds.put(R.id.bg_view, 3);
        sViewsWithIds.put(R.id.avatar_view, 4);
        sViewsWithIds.put(R.id.upper_text_view, 5);
        sViewsWithIds.put(R.id.lower_text_view, 6);
    }
    public final View giftBannerLayout;
    public final ImageView rechargeView;
    public final ImageView bgView;
    public final ImageView avatarView;
    public final TextView upperTextView;
    public final TextView lowerTextView;
    private long mDirtyFlags = -1L;

    public RoomGiftBannerViewBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, null, sViewsWithIds));
    }

    private RoomGiftBannerViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // A local field count of 0 means the binding tracks no observable fields.
        super(bindingComponent, roots[0], 0);
        this.giftBannerLayout = (View) bindings[1];
        this.rechargeView = (ImageView) bindings[2];
        this.bgView = (ImageView) bindings[3];
        this.avatarView = (ImageView) bindings[4];
        this.upperTextView = (TextView) bindings[5];
        this.lowerTextView = (TextView) bindings[6];
        // The root's tag is cleared first so that setRootTag can then store this binding on the
        // roots, where it can be found from the view later.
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
