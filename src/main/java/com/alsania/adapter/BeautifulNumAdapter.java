/*
 * Binds a page of ShowProp entries into grid cells for the number-buying screen, and reuses
 * inflated cells through a view holder. Each bind writes the name, prices and duration, and shows
 * or hides the days view based on remain. It greys the cell out when remain_other is set, or
 * restores the layout defaults it captured otherwise, then works out the shown price from
 * discount. Tapping a cell hands its ShowProp to the ShowPropPanel's confirmNumberPurchase. The
 * list is only read through size and get, so it stays shared with whoever passed it in.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
 * 靓号列表项
 */
public class BeautifulNumAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ShowProp> props;
    private ImageLoader imageLoader;
    /**
     * Every cell's click ends up here with the tapped entry.
     */
    private ShowPropPanel propListener;

    public BeautifulNumAdapter(ShowPropPanel lisenter,Context context, List<ShowProp> props) {
        this.propListener = lisenter;
        this.context = context;
        this.props = props;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // An empty list gives an empty grid.
        return props.size();
    }

    @Override
    public Object getItem(int i) {
        return props.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BeautifulNumViewHolder holder = null;
        // A null view means a fresh cell. It is inflated, its child views are cached, and their
        // initial colors, background and visibility are recorded before any grey styling can touch
        // them. The restore branch below depends on these snapshots.
        if (view == null) {
            holder = new BeautifulNumViewHolder();
            view = inflater.inflate(R.layout.item_buy_beautifulnum, null);
            holder.picView = (ImageView) view.findViewById(R.id.iv_motoring_pic);
            holder.buiedMark = (ImageView) view.findViewById(R.id.tv_buied_beautinum);
            holder.priceTypeIcon = (ImageView) view.findViewById(R.id.iv_motoring_price_type);
            holder.daysText = (TextView) view.findViewById(R.id.tv_motoring_days);
            holder.nameText = (TextView) view.findViewById(R.id.tv_motoring_name);
            holder.priceText = (TextView) view.findViewById(R.id.tv_motoring_price);
            holder.costPriceText = (TextView) view.findViewById(R.id.tv_beautifulnum_cost_price);
            holder.costPriceText2 = (TextView) view.findViewById(R.id.tv_beautifulnum_cost_price2);
            holder.durationText = (TextView) view.findViewById(R.id.tv_beautifulnum_days);
            holder.durationText1 = (TextView) view.findViewById(R.id.tv_beautifulnum_days1);
            holder.durationText3 = (TextView) view.findViewById(R.id.tv_beautifulnum_days3);
            // greyTexts and greyColors are parallel arrays, so index k of one always matches index
            // k of the other.
            holder.greyTexts = new TextView[]{holder.nameText, holder.durationText, holder.durationText1,
                    holder.durationText3, holder.costPriceText, holder.costPriceText2};
            holder.greyColors = new ColorStateList[holder.greyTexts.length];
            for (int k = 0; k < holder.greyTexts.length; k++) {
                holder.greyColors[k] = holder.greyTexts[k].getTextColors();
            }
            holder.picBackground = holder.picView.getBackground();
            // Saved so that a cell recycled from a greyed entry gets back the layout's own
            // visibility instead of a hard-coded one.
            holder.buiedMarkVisibility = holder.buiedMark.getVisibility();
            view.setTag(holder);
        } else {
            // A recycled cell carries the holder set at inflation, and its snapshots still hold
            // the layout defaults, not the last entry's styling.
            holder = (BeautifulNumViewHolder) view.getTag();
        }

        ShowProp prop = props.get(i);
        // Concatenating with an empty string turns a null value into the text "null" instead of
        // throwing.
        holder.nameText.setText("" + prop.name);
        holder.priceText.setText("" + prop.price);
        // costPriceText always shows the undiscounted price. The priceText set just above is
        // overwritten by the discount step below.
        holder.costPriceText.setText("" + prop.price);
        holder.durationText.setText("" + prop.duration);

        // The days view is shown for entries with a remaining time and hidden otherwise.
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.daysText.setVisibility(View.VISIBLE);
            holder.daysText.setText("" + prop.remain);
            holder.daysText.setBackgroundResource(R.drawable.icon_ward_surplus_days);
        }else {
            holder.daysText.setVisibility(View.GONE);
        }

        // The grey styling for numbers held by someone else is applied, and reverted to the
        // layout's defaults for other entries.
        if (!TextUtils.isEmpty(prop.remain_other)) {
            holder.nameText.setTextColor(Color.parseColor("#999999"));
            holder.picView.setBackgroundResource(R.drawable.beautiful_num_buy_other);
            holder.buiedMark.setVisibility(View.VISIBLE);
            holder.durationText.setTextColor(Color.parseColor("#999999"));
            holder.durationText1.setTextColor(Color.parseColor("#999999"));
            holder.durationText3.setTextColor(Color.parseColor("#999999"));
            holder.costPriceText.setTextColor(Color.parseColor("#999999"));
            holder.costPriceText2.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.picView.setBackgroundDrawable(holder.picBackground);
            holder.buiedMark.setVisibility(holder.buiedMarkVisibility);
            for (int k = 0; k < holder.greyTexts.length; k++) {
                holder.greyTexts[k].setTextColor(holder.greyColors[k]);
            }
        }

        // A discount of 100 shows price unchanged. Any other value is a whole percentage applied
        // with integer math, multiplying first and then dividing, so fractions are truncated. For
        // example, renew_price 999 at discount 80 gives 79920 / 100 = 799, and the product must
        // fit in an int.
        if (prop.discount == 100) {
            holder.priceTypeIcon.setVisibility(View.INVISIBLE);
            holder.priceText.setText(prop.price + "");
        } else {
            int price = 0;
            // This uses the same remain test as the days view: entries with remaining time are
            // priced from renew_price, the rest from price.
            if (!TextUtils.isEmpty(prop.remain)) {//续费价格
                price = prop.renew_price * prop.discount / 100;
            } else {//购买价格
                price = prop.price * prop.discount / 100;
            }
            holder.priceText.setText(price + "");
        }

        // A new listener on each bind captures this position's ShowProp, so a recycled cell always
        // reports the entry it currently shows.
        view.setOnClickListener(new BeautifulNumClickListener(prop));
        return view;
    }

    class BeautifulNumClickListener implements View.OnClickListener {
        private ShowProp prop;

        public BeautifulNumClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            propListener.confirmNumberPurchase(prop);
        }
    }

    /**
     * Holds the child-view lookups and the layout defaults, captured once per inflated cell.
     */
    class BeautifulNumViewHolder {
        ImageView picView;
        ImageView priceTypeIcon;
        ImageView buiedMark;
        TextView daysText;
        TextView nameText;
        TextView priceText;
        TextView costPriceText;
        TextView costPriceText2;
        TextView durationText;
        TextView durationText1;
        TextView durationText3;
        TextView[] greyTexts;
        ColorStateList[] greyColors;
        Drawable picBackground;
        int buiedMarkVisibility;

    }

}
