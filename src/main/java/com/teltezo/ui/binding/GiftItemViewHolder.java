/*
 * Although named a view holder, it extends ViewDataBinding and keeps the gift cell's seven views
 * as public final fields, set once by the constructor.
 */
package com.teltezo.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of one gift cell in the gift grid. */
public abstract class GiftItemViewHolder extends ViewDataBinding {
    public final LinearLayout container;
    public final ImageView icon;
    public final ImageView badge;
    public final TextView nameText;
    public final View divider;
    public final TextView priceText;
    public final TextView countText;

    /**
     * nameText, priceText and countText are all TextViews, so passing them out of order compiles
     * but shows each value in another view.
     */
    protected GiftItemViewHolder(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout container,
            ImageView icon,
            ImageView badge,
            TextView nameText,
            View divider,
            TextView priceText,
            TextView countText) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.icon = icon;
        this.badge = badge;
        this.nameText = nameText;
        this.divider = divider;
        this.priceText = priceText;
        this.countText = countText;
    }
}
