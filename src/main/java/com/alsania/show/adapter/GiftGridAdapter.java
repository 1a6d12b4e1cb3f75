/*
 * Fills a grid of gift cells from a list of GiftBean. getView inflates a cell only when no
 * recycled one is given and caches its child views in a GiftViewHolder stored as the cell's tag.
 * Each call then shows the gift's picture, name and price, and its count when that is positive.
 * Every cell's container shares the one click listener passed in, and the container's tag is set
 * to the bound gift so the listener can tell which gift was tapped.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.StampGiftDialog;
import com.alsania.utils.Utils;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    /**
     * The caller's list is read directly, so changes to it appear the next time cells are bound.
     */
    private List<GiftBean> gifts;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private StampGiftDialog.GiftClickListener clickListener;

    public GiftGridAdapter(List<GiftBean> gifts, Context context, StampGiftDialog.GiftClickListener clickListener) {
        this.gifts = gifts;
        this.context = context;
        this.clickListener = clickListener;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list without a check, so they
        // rely on being called only when the count is above zero.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the gift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Setup runs only for new cells. Recycled cells keep their holder and the selector
        // background built here.
        if (convertView == null) {
            GiftViewHolder holder = new GiftViewHolder();

            convertView = inflater.inflate(R.layout.show_gift_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_gift_item);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_item_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_gift_item_price);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_show_gift_count);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_show_gift);
            // The selector background is made once per inflated cell, not on each bind.
            holder.container.setBackgroundDrawable(Utils.createSelector(R.drawable.gift_selected_bg, R.color.transparent));

            convertView.setTag(holder);
        }

        GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
        GiftBean gift = gifts.get(position);
        imageLoader.displayImage(gift.getPic_url(), holder.icon);
        holder.nameText.setText(gift.getName());
        // Appending "" turns the number into text. Passing an int to setText would be read as a
        // string resource id instead.
        holder.priceText.setText(gift.getPrice() + "");
        // A count of zero or below hides the count view. GONE also frees its space in the layout.
        if (gift.getGiftNum() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(gift.getGiftNum() + "");
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(clickListener);
        // The tag is set again on every bind because a recycled container still holds the gift it
        // showed before.
        holder.container.setTag(gift);
        return convertView;
    }

    private class GiftViewHolder {
        ImageView icon;
        TextView nameText;
        TextView priceText;
        TextView countText;
        LinearLayout container;
    }
}
