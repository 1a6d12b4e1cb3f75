/*
 * Shows owned coupons in a list view. Each row has an image, a name, a count with a highlighted
 * number, and a use button visible only for one status value. Rows reuse views through a holder
 * stored in the view tag. Each bind attaches a listener that hands the row's coupon to the
 * ItemClickListener given to the constructor.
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
import com.alsania.domain.Coupon;
import com.alsania.domain.ItemClickListener;
import com.alsania.image.ImageLoaderHelper;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private List<Coupon> products;
    private ItemClickListener buyListener;
    private LayoutInflater inflater;

    public ProductAdapter(Context context, List<Coupon> products, ItemClickListener buyListener) {
        this.products = products;
        inflater = LayoutInflater.from(context);
        this.buyListener = buyListener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range indexes return null instead of throwing.
        if (products.size() > i)
            return products.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProductViewHolder holder;
        // A new row view is inflated and its children looked up once; recycled views take the
        // holder back from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_product_item_layout, null);
            holder = new ProductViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_item_product);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_product_name);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_item_product_num);
            holder.useButton = (TextView) convertView.findViewById(R.id.tv_item_product_use);

            convertView.setTag(holder);
        } else
            holder = (ProductViewHolder) convertView.getTag();

        Coupon product = products.get(i);

        ImageLoaderHelper.loadUrlImage(product.getImageUrl(), holder.image);
        holder.nameText.setText(product.getName());
        // A new listener per bind carries this row's coupon, so a recycled view never reports its
        // previous coupon.
        holder.useButton.setOnClickListener(new ProductClickListener(product));
        String numString = product.getCount() + "张";
        SpannableStringBuilder style = new SpannableStringBuilder(numString);
        // The color span covers everything but the final one-character unit suffix: a count of 12
        // gives a three-character string and a span over indexes 0 to 2.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8a00")), 0, numString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.numText.setText(style);
        // Only status 2 shows the use button; every other status removes it from the layout with
        // GONE.
        if (product.getStatus() == 2)
            holder.useButton.setVisibility(View.VISIBLE);
        else
            holder.useButton.setVisibility(View.GONE);

        return convertView;
    }

    private class ProductViewHolder {
        ImageView image;
        TextView nameText;
        TextView numText;
        TextView useButton;
    }

    private class ProductClickListener implements View.OnClickListener {
        private Coupon product;

        public ProductClickListener(Coupon product) {
            this.product = product;
        }

        @Override
        public void onClick(View view) {
            // buyListener is called without a null check, so the constructor must receive a
            // non-null listener.
            buyListener.onItemClick(product);
        }
    }
}
