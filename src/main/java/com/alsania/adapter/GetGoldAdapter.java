/*
 * Shows ProductInfo rows with an image, a name and an action label. Clicks on every action label
 * go to one listener supplied by the caller. Each label carries its product type as its view tag,
 * so that listener tells rows apart by reading the tag. setItems swaps in a new list and redraws.
 * The divider under a row is hidden only on the last row.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ProductInfo;

import java.util.List;

public class GetGoldAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private Context context;
	private List<ProductInfo> items;
	private View.OnClickListener clickListener;

	public GetGoldAdapter(Context context, List<ProductInfo> items,
			View.OnClickListener clickListener) {
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * Replaces the list reference and asks the attached list to rebind all visible rows; passing
	 * null makes getCount return 0.
	 */
	public void setItems(List<ProductInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed here; rows are identified through the action label's tag
		// set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetGoldViewHolder holder;
		if (convertView == null) {
			holder = new GetGoldViewHolder();
			convertView = View.inflate(context, R.layout.getglod_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.actionText = (TextView) convertView
					.findViewById(R.id.tv_action);
			convertView.setTag(holder);
		} else {
			holder = (GetGoldViewHolder) convertView.getTag();
		}
		// Only reached when getCount is above 0, which requires items to be non-null.
		ProductInfo productInfo = items.get(position);
		imageLoader.displayImage(productInfo.getImage(), holder.avatar);
		holder.nameText.setText(productInfo.getName());
		holder.actionText.measure(0, 0);
		holder.actionText.setText(productInfo.getDescr());
		holder.actionText.setBackgroundResource(R.drawable.vote_gold);
		// The shared click listener receives the label view, so the product type stored here is
		// the only row-specific data it can read.
		holder.actionText.setTag(productInfo.getType());
		holder.actionText.setOnClickListener(clickListener);
		// Both branches are needed because rows are recycled: a view that was last used as the
		// final row would otherwise keep its divider hidden in a middle position.
		if (position == items.size() - 1) {
			convertView.findViewById(R.id.iv_getgold_item_divider).setVisibility(
					View.GONE);
		}else{
			convertView.findViewById(R.id.iv_getgold_item_divider).setVisibility(
					View.VISIBLE);
		}
		return convertView;
	}

	private class GetGoldViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView actionText;
	}
}
