/*
 * Fills grid cells for a page of vehicle ShowProp entries with a picture loaded through
 * ImageLoader, the name, remaining days, and a price with a unit suffix after any discount. Cells
 * are recycled through a holder, so every bind sets each view's visibility explicitly. Tapping a
 * cell passes its entry to the panel's showVehicle.
 */
package com.alsania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.ShowPropPanel;

import java.util.List;

/**
 * 座驾购买列表项适配器
 */
public class MotoringAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ShowProp> props;
    private ImageLoader imageLoader;
    private ShowPropPanel propListener;

    public MotoringAdapter(ShowPropPanel lisenter,Context context, List<ShowProp> props) {
        this.propListener = lisenter;
        this.context = context;
        this.props = props;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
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
        MotoringViewHolder holder = null;
        // Only a null view is inflated. Otherwise the holder tagged at inflation supplies the
        // cached child views.
        if (view == null) {
            holder = new MotoringViewHolder();
            view = inflater.inflate(R.layout.item_buy_motoring, null);
            holder.picView = (ImageView) view.findViewById(R.id.iv_motoring_pic);
            holder.priceTypeIcon = (ImageView) view.findViewById(R.id.iv_motoring_price_type);
            holder.daysText = (TextView) view.findViewById(R.id.tv_motoring_days);
            holder.nameText = (TextView) view.findViewById(R.id.tv_motoring_name);
            holder.priceText = (TextView) view.findViewById(R.id.tv_motoring_price);
            view.setTag(holder);
        } else {
            holder = (MotoringViewHolder) view.getTag();
        }

        ShowProp prop = props.get(i);
        // The image is loaded on every bind, so a recycled cell's picture is replaced by this
        // entry's URL.
        imageLoader.displayImage(prop.pic_url, holder.picView);
        holder.nameText.setText("" + prop.name);
        // This is provisional text, since the discount step below always overwrites it.
        holder.priceText.setText(prop.price + "乐币");

        // The days view is shown or hidden on every bind, since cells are recycled
        // across entries with and without remaining days.
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.daysText.setVisibility(View.VISIBLE);
            holder.daysText.setText("" + prop.remain);
            holder.daysText.setBackgroundResource(R.drawable.icon_ward_surplus_days);
        }else {
            holder.daysText.setVisibility(View.GONE);
        }

        // A discount of 100 hides the price-type icon and shows the plain price. Other values show
        // the icon and scale the base with truncating integer division. For example, price 500 at
        // discount 85 gives 42500 / 100 = 425.
        if (prop.discount == 100) {
            holder.priceTypeIcon.setVisibility(View.GONE);
            holder.priceText.setText(prop.price + "乐币");
        } else {
            int price = 0;
            holder.priceTypeIcon.setVisibility(View.VISIBLE);
            // Entries that show remaining days are priced from renew_price, and the rest from
            // price.
            if (!TextUtils.isEmpty(prop.remain)) {//续费价格
                price = prop.renew_price * prop.discount / 100;
            } else {//购买价格
                price = prop.price * prop.discount / 100;
            }
            holder.priceText.setText(price + "乐币");
        }

        // The listener is built on each bind so it holds the entry this cell now displays.
        view.setOnClickListener(new MotoringClickListener(prop));
        return view;
    }

    class MotoringClickListener implements View.OnClickListener {
        private ShowProp prop;

        public MotoringClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            propListener.showVehicle(prop);
        }
    }

    /**
     * Child views looked up once per inflated cell.
     */
    class MotoringViewHolder {
        ImageView picView;
        ImageView priceTypeIcon;
        TextView daysText;
        TextView nameText;
        TextView priceText;
    }

}
