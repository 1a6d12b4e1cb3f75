/*
 * Feeds a list view one row per PropShallResult, showing a rounded avatar loaded from the item's
 * subtitle and the item's title as the name. setAnchors replaces the backing list and triggers a
 * redraw, and getView reuses rows through a holder stored in each row's tag, coloring the selected
 * item differently.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.PropShallResult;
import com.alsania.utils.Utils;

import java.util.List;

public class AnchorAdapter extends BaseAdapter {

	/**
	 * Caches the two child views of an inflated row so recycled rows skip findViewById.
	 */
	class AnchorViewHolder {
		ImageView avatarImage;
		TextView nameText;
	}

	private List<PropShallResult> anchors;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public AnchorAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
	}

	/**
	 * The list is kept by reference, not copied; a null list makes getCount report zero rows.
	 */
	public void setAnchors(List<PropShallResult> anchors) {
		this.anchors = anchors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (this.anchors != null) {
			return this.anchors.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Reads the list without a null check, so it relies on a list having been set; with none,
		// getCount is zero.
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnchorViewHolder holder;
		if (convertView == null) {
			holder = new AnchorViewHolder();
			convertView = inflater.inflate(R.layout.card_warp_anchor_item, null);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.card_warp_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.card_warp_name);
			convertView.setTag(holder);
		} else {
			holder = (AnchorViewHolder) convertView.getTag();
		}

		PropShallResult anchor = anchors.get(position);
		// Both branches set the background and the text color, so a recycled row never keeps the
		// look of an earlier selected item.
		if (anchor.isSelected()) {
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.nameText.setTextColor(Color.parseColor("#ee3a83"));
		} else {
			convertView.setBackgroundDrawable(null);
			holder.nameText.setTextColor(Color.BLACK);
		}

		// The subtitle is passed as the image address, and the listener rounds the bitmap before
		// it is shown.
		imageLoader.displayImage(anchor.getSubtitle(), holder.avatarImage,
				new AvatarImageListener(holder.avatarImage));
		holder.nameText.setText(anchor.getTitle());
		return convertView;
	}

	private class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Rounds the received bitmap with Utils.toRoundBitmap, passing 0.0F as its second
			// argument, and replaces the image view's content.
			imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0F));
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}
}
