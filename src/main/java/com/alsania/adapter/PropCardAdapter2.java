/*
 * Lays out PropShallBean items two to a row, each half showing an icon, a name, the remaining
 * validity days, an in-use tag, and use and cancel buttons. Row p shows items 2p and 2p+1, and its
 * second half is hidden when there is no item 2p+1. Every clickable view carries its bean as a tag
 * and sends taps to the one listener the caller supplied, which must use the view and its tag to
 * tell which item and which button was tapped. Mode 1 shows the buttons and any other mode hides
 * them.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import java.util.List;

public class PropCardAdapter2 extends BaseAdapter {

	private List<PropShallBean> items;
	private View.OnClickListener clickListener;
	private Activity activity;
	private ImageLoader imageLoader;
	private int mode;

	public PropCardAdapter2(Activity activity, int mode,
			View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;
		imageLoader = ImageLoader.getInstance(this.activity
				.getApplicationContext());
	}

	public void setData(List<PropShallBean> list) {
		items = list;
		this.notifyDataSetChanged();
	}

	// Two cards per row
	@Override
	public int getCount() {
		if (items != null) {
			int count = items.size();
			// Odd counts round up. For example, 5 items give 5/2+1 = 3 rows, and the last row
			// holds only item 4; 4 items give exactly 2 rows.
			if (count % 2 == 0) {
				return (count / 2);
			} else {
				return (count / 2 + 1);
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// The position is returned in place of a bean; the beans are reached through the view
		// tags.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_ward_list_item, null);
			holder.container1 = (RelativeLayout) view
					.findViewById(R.id.rl_motoring1);
			holder.icon1 = (ImageView) view
					.findViewById(R.id.iv_card_motoring_icon1);
			holder.name1 = (TextView) view
					.findViewById(R.id.rv_card_motoring_name1);
			holder.validity1 = (TextView) view
					.findViewById(R.id.rv_card_motoring_effective1);
			holder.userTag1 = (TextView) view
					.findViewById(R.id.tv_isuser_motoring1);
			holder.useButton1 = (TextView) view
					.findViewById(R.id.user_card_motoring_use1);
			holder.cancelButton1 = (TextView) view
					.findViewById(R.id.user_card_motoring_cancleuser1);

			holder.container2 = (RelativeLayout) view
					.findViewById(R.id.rl_motoring2);
			holder.icon2 = (ImageView) view
					.findViewById(R.id.iv_card_motoring_icon2);
			holder.name2 = (TextView) view
					.findViewById(R.id.rv_card_motoring_name2);
			holder.validity2 = (TextView) view
					.findViewById(R.id.rv_card_motoring_effective2);
			holder.userTag2 = (TextView) view
					.findViewById(R.id.tv_isuser_motoring2);
			holder.useButton2 = (TextView) view
					.findViewById(R.id.user_card_motoring_use2);
			holder.cancelButton2 = (TextView) view
					.findViewById(R.id.user_card_motoring_cancleuser2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Row 2 maps to items 4 and 5. Both halves are checked separately against the list size.
		int index = position * 2;
		if (index < items.size()) {
			holder.container1.setVisibility(View.VISIBLE);

			PropShallBean srItem = items.get(index);
			int status = srItem.getStatus();
			// Status 1 switches the button to its cancel label and background and shows the in-use
			// tag. Other statuses set all three back, which recycled rows need.
			if (status == 1) { // status=1,表示使用中
				holder.useButton1.setText("取消使用");
				holder.useButton1
						.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.userTag1.setVisibility(View.VISIBLE);
			} else {// 未使用
				holder.useButton1.setText("使用");
				holder.useButton1
						.setBackgroundResource(R.drawable.user_card_motoring_use);
				holder.userTag1.setVisibility(View.GONE);
			}
			imageLoader.displayImage(srItem.getPic_url(), holder.icon1);
			if (!TextUtils.isEmpty(srItem.getAnchor_nickname())) {
				holder.name1.setVisibility(View.VISIBLE);
				holder.name1.setText(srItem.getName());
			} else {
				holder.name1.setVisibility(View.GONE);
			}
			if (srItem.getRemain() > 0) {
				holder.validity1.setVisibility(View.VISIBLE);
				// The prefix is 4 characters long, so the colour span runs from 4 to 4 plus the
				// digit count. For example, remain 15 colours characters 4 to 6, the "15", in
				// #ff4b45. A remain of 0 or less hides the line instead.
				String validity = "有效期：" + srItem.getRemain() + "天";
				Utils.setTextColorSpan(holder.validity1, "#ff4b45",
						validity, 4, String.valueOf(srItem.getRemain())
								.length() + 4);
			} else {
				holder.validity1.setVisibility(View.GONE);
			}
			// The icon and both buttons share one listener and all carry the same bean. The
			// listener has to tell them apart by the view itself, not by the tag.
			holder.icon1.setOnClickListener(clickListener);
			holder.icon1.setTag(srItem);
			holder.useButton1.setOnClickListener(clickListener);
			holder.useButton1.setTag(srItem);
			holder.cancelButton1.setOnClickListener(clickListener);
			holder.cancelButton1.setTag(srItem);
			// The buttons' visibility is set on every bind, so a recycled row cannot keep buttons
			// from another mode.
			if (mode == 1) {
				holder.useButton1.setVisibility(View.VISIBLE);
				holder.cancelButton1.setVisibility(View.VISIBLE);
			} else {
				holder.cancelButton1.setVisibility(View.GONE);
				holder.useButton1.setVisibility(View.GONE);
			}
		} else {
			// This also hides a recycled row's first half when no item exists for it.
			holder.container1.setVisibility(View.GONE);
		}
		// The second half repeats the first half's binding, using item index+1.
		if (index + 1 < items.size()) {
			holder.container2.setVisibility(View.VISIBLE);

			PropShallBean srItem = items.get(index + 1);

			int status = srItem.getStatus();
			if (status == 1) { // status=1,表示使用中
				holder.useButton2.setText("取消使用");
				holder.useButton2
						.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.userTag2.setVisibility(View.VISIBLE);
			} else {// 未使用
				holder.useButton2.setText("使用");
				holder.useButton2
						.setBackgroundResource(R.drawable.user_card_motoring_use);
				holder.userTag2.setVisibility(View.GONE);
			}
			imageLoader.displayImage(srItem.getPic_url(), holder.icon2);
			if (!TextUtils.isEmpty(srItem.getAnchor_nickname())) {
				holder.name2.setVisibility(View.VISIBLE);
				holder.name2.setText(srItem.getName());
			} else {
				holder.name2.setVisibility(View.GONE);
			}
			int remain = srItem.getRemain();
			if (remain > 0) {
				holder.validity2.setVisibility(View.VISIBLE);
				String validity = "有效期：" + srItem.getRemain() + "天";
				Utils.setTextColorSpan(holder.validity2, "#ff4b45",
						validity, 4, String.valueOf(srItem.getRemain())
								.length() + 4);
			} else {
				holder.validity2.setVisibility(View.GONE);
			}
			holder.icon2.setOnClickListener(clickListener);
			holder.icon2.setTag(srItem);
			holder.useButton2.setOnClickListener(clickListener);
			holder.useButton2.setTag(srItem);
			holder.cancelButton2.setOnClickListener(clickListener);
			holder.cancelButton2.setTag(srItem);
			if (mode == 1) {
				holder.useButton2.setVisibility(View.VISIBLE);
				holder.cancelButton2.setVisibility(View.VISIBLE);
			} else {
				holder.cancelButton2.setVisibility(View.GONE);
				holder.useButton2.setVisibility(View.GONE);
			}
		} else {
			// Hiding the second half leaves a single card on the last row when the item count is
			// odd.
			holder.container2.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Fields ending in 1 hold the row's first item, and fields ending in 2 hold its second item.
	 */
	private class ViewHolder {
		RelativeLayout container1;
		ImageView icon1;
		TextView name1;
		TextView validity1;
		public TextView userTag1;
		TextView useButton1;
		TextView cancelButton1;

		RelativeLayout container2;
		ImageView icon2;
		TextView name2;
		TextView validity2;
		public TextView userTag2;
		TextView useButton2;
		TextView cancelButton2;
	}

}
