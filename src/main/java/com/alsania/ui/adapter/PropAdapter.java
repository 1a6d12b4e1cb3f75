/*
 * Lists purchasable props in a list view with name, price, validity days and a buy button. Status
 * 1 gets one style and every other status gets another. setProps swaps the list and refreshes.
 * getView reuses row views through a holder kept in the view tag and attaches a per-row listener
 * that forwards the prop to the buy listener if one has been set.
 */
package com.alsania.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ItemClickListener;
import com.alsania.show.bean.ShowProp;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PropAdapter extends BaseAdapter {
    private List<ShowProp> props;
    private ItemClickListener buyListener;
    private LayoutInflater inflater;

    /**
     * The constructor stores the list as given, so it must not be null; only setProps replaces
     * null with an empty list.
     */
    public PropAdapter(Context context, List<ShowProp> props) {
        this.props = props;
        inflater = LayoutInflater.from(context);
    }

    public void setBuyListener(ItemClickListener buyListener) {
        this.buyListener = buyListener;
    }

    public void setProps(List<ShowProp> props) {
        // A null list becomes an empty one so getCount does not fail after a null is passed here.
        if (props == null)
            this.props = new ArrayList<ShowProp>();
        else
            this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int i) {
        return props.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PropViewHolder holder;
        final ShowProp prop;
        if (view == null) {
            holder = new PropViewHolder();
            view = inflater.inflate(R.layout.item_beauty_no_store, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_beauty_no_tex);
            holder.priceText = (TextView) view.findViewById(R.id.tv_beauty_no_price);
            holder.durationText = (TextView) view.findViewById(R.id.tv_validity_time);
            holder.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            holder.iconImage = (ImageView) view.findViewById(R.id.iv_beauty_no_img);
            view.setTag(holder);
        } else
            holder = (PropViewHolder) view.getTag();

        prop = props.get(i);
        holder.nameText.setText(prop.name);
        String strPrice = Utils.formatNumber(String.valueOf(prop.price)) + "乐币";
        SpannableStringBuilder style = new SpannableStringBuilder(strPrice);
        // The price color spans all but the two-character currency suffix: if formatNumber returns
        // "500", the string has five characters and the span covers indexes 0 to 3.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8a00")), 0, strPrice.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceText.setText(style);
        holder.durationText.setText(prop.duration + " 天有效期");


        // Both branches set the button background, text, text color, icon and name color, so a
        // recycled row never keeps the previous prop's styling.
        if (prop.getStatus() == 1) {
            holder.buyButton.setBackgroundResource(R.drawable.shape_red_round_rect);
            holder.buyButton.setText(R.string.sms_pay_ok);
            holder.buyButton.setTextColor(view.getContext().getResources().getColor(R.color.room_dialog_select_text_color));
            holder.iconImage.setBackgroundResource(R.drawable.beautiful_num_item_ing);
            holder.nameText.setTextColor(Color.parseColor("#ff4433"));
        } else {
            holder.buyButton.setBackgroundResource(R.drawable.shape_green_round_rect);
            holder.buyButton.setText(R.string.salsed_tex);
            holder.buyButton.setTextColor(view.getContext().getResources().getColor(R.color.recharge_tex_color));
            holder.iconImage.setBackgroundResource(R.drawable.beautiful_num_buy_other);
            holder.nameText.setTextColor(Color.parseColor("#999999"));
        }
        // A new listener on each bind ties the button to the prop now shown in the row.
        holder.buyButton.setOnClickListener(new PropBuyListener(prop));
        return view;
    }

    private class PropBuyListener implements View.OnClickListener {
        private ShowProp prop;

        public PropBuyListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            // Clicks made before setBuyListener are ignored.
            if (buyListener != null)
                buyListener.onItemClick(prop);
        }
    }

    private class PropViewHolder {
        ImageView iconImage;
        TextView nameText;
        TextView priceText;
        TextView durationText;
        TextView buyButton;
    }

}
