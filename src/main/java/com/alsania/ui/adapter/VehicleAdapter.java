/*
 * Lists vehicles in a list view. Vehicles not yet bought show the regular price and buy styling,
 * and bought ones show the renew price and renew styling. The list starts empty and setVehicles
 * replaces it. markBought flips one vehicle's bought flag and refreshes so its row redraws in
 * renew style. Each bind attaches a listener that reports the vehicle and its position to the
 * VehicleClickListener, if one is set.
 */
package com.alsania.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.resource.VehicleInfo;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends BaseAdapter {
    private List<VehicleInfo> vehicles;
    private VehicleClickListener buyListener;
    private LayoutInflater inflater;

    public VehicleAdapter(Context context) {
        vehicles = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The position must be a valid index; the change is made on the stored VehicleInfo, so it
     * lasts until setVehicles replaces the list.
     */
    public void markBought(int position) {
        vehicles.get(position).setIfBought(true);
        notifyDataSetChanged();
    }

    public void setBuyListener(VehicleClickListener buyListener) {
        this.buyListener = buyListener;
    }

    /**
     * The list is kept as passed and must not be null, since getCount calls size on it.
     */
    public void setVehicles(List<VehicleInfo> vehicles) {
        this.vehicles = vehicles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int i) {
        return vehicles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VehicleViewHolder holder;
        if (view == null) {
            holder = new VehicleViewHolder();
            view = inflater.inflate(R.layout.item_car_store, viewGroup, false);
            holder.carImage = (ImageView) view.findViewById(R.id.iv_car_img);
            holder.nameText = (TextView) view.findViewById(R.id.tv_car_name);
            holder.durationText = (TextView) view.findViewById(R.id.tv_validity_time);
            holder.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            holder.priceText = (TextView) view.findViewById(R.id.tv_car_price);
            view.setTag(holder);
        } else
            holder = (VehicleViewHolder) view.getTag();

        String strPrice;

        // The bought flag picks both the price shown and the button look: unbought rows show
        // getPrice with the pay text, and bought rows show getRenewPrice with the renew text.
        if (!vehicles.get(position).isIfBought()) {
            strPrice = Utils.formatNumber(String.valueOf(vehicles.get(position).getPrice()));
            holder.buyButton.setBackgroundResource(R.drawable.shape_red_round_rect);
            holder.buyButton.setText(R.string.sms_pay_ok);
            holder.buyButton.setTextColor(view.getContext().getResources().getColor(R.color.room_dialog_select_text_color));
        } else {
            strPrice = Utils.formatNumber(String.valueOf(vehicles.get(position).getRenewPrice()));
            holder.buyButton.setBackgroundResource(R.drawable.shape_light_green_round_rect);
            holder.buyButton.setText(R.string.text_renew);
            holder.buyButton.setTextColor(view.getContext().getResources().getColor(R.color.light_green_color));
        }
        // Type 14 hides the button with INVISIBLE, which keeps its space in the row, and every
        // other type shows it; both cases are set because views are recycled.
        if (vehicles.get(position).getType() == 14)
            holder.buyButton.setVisibility(View.INVISIBLE);
        else
            holder.buyButton.setVisibility(View.VISIBLE);

        // The listener captures this bind's position and reads the vehicle from the current list
        // at click time.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buyListener != null) {
                    buyListener.onBuyClick(vehicles.get(position), position);
                }
            }
        });
        ImageLoaderHelper.loadImageNoCache(view.getContext(), vehicles.get(position).getScreenUrl(), holder.carImage);
        holder.nameText.setText(vehicles.get(position).getName());
        // Every row shows the same validity text from resources.
        holder.durationText.setText(ShowSelfApp.getAppString(R.string.store_car_str1));
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The price is built through MessageSpanHelper as two colored runs, the number at size 15
        // and the currency string at size 12.
        style = MessageSpanHelper.appendColoredText(style, strPrice, R.color.store_money_color, 15);
        style = MessageSpanHelper.appendColoredText(style, ShowSelfApp.getAppString(R.string.lebi), R.color.store_user_name_color, 12);
        holder.priceText.setText(style);
        return view;
    }

    public interface VehicleClickListener {
        void onBuyClick(VehicleInfo vehicle, int position);
    }

    private class VehicleViewHolder {
        ImageView carImage;
        TextView nameText;
        TextView buyButton;
        TextView priceText;
        TextView durationText;
    }

}
