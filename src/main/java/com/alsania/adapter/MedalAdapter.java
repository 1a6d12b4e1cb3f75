/*
 * Lays out medals two per list row, as a left and a right card, from a MedalListBean list supplied
 * through setMedals. getCount rounds half the list size up, and getView maps row n to items 2n and
 * 2n+1, hiding a card whose index runs past the list. Each card's button label, background and
 * visibility follow the medal's status and is_use values. When type is 1, buttons are shown, and
 * for usable medals they are wired to the caller's click listener with the bean as the view tag.
 * Card sizes come from two LayoutParams computed once from the screen width.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.MedalListBean;
import com.alsania.view.CustomTextView;
import com.alsania.view.RotateTextView;

import java.util.List;

public class MedalAdapter extends BaseAdapter {

	private Activity activity;

	private com.alsania.utils.LoginPrefs helper;
	private int screenWidth;
	private List<MedalListBean> medals;
	private ImageLoader imageLoader;

	/**
	 * Every left card gets the same instance and every right card the other, so changing one after
	 * construction changes all rows.
	 */
	LinearLayout.LayoutParams rightParams;
	LinearLayout.LayoutParams leftParams;
	
	
	// 为1时显示操作按钮
	private int type;
	/**
	 * Receives clicks from use buttons; the clicked view's tag holds the MedalListBean it stands
	 * for.
	 */
	private View.OnClickListener clickListener;

	public MedalAdapter(Activity activity,int type, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.type = type;
		helper = com.alsania.utils.LoginPrefs.getInstance();
		screenWidth = this.activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());

		leftParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each card is half the screen minus 15 pixels wide and half the screen tall, and the
		// right card is pushed 10 pixels from the left one; a 720-pixel-wide display gives 345 by
		// 360 cards with a 10-pixel gap.
		leftParams.width = screenWidth / 2 - 15;
		leftParams.height = screenWidth / 2;
		rightParams.width = screenWidth / 2 - 15;
		rightParams.height = screenWidth / 2;
		rightParams.leftMargin = 10;

	}

	public void setMedals(List<MedalListBean> medals) {
		this.medals = medals;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows hold two medals, so the count is half the size rounded up: 6 medals give 3 rows and
		// 7 give 4, in which case the last row has only a left card.
		if (this.medals != null) {
			int i = this.medals.size();
			return i % 2 == 0 ? i / 2 : i / 2 + 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not a medal; beans are reached through the button tags
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MedalViewHolder holder;
		if (convertView == null) {
			holder = new MedalViewHolder();
			// Rows are inflated against the application context, and every child is looked up once
			// here; later calls read the views back from the holder tag.
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_medal_list_item, null);
			holder.rightNumText = (RotateTextView) convertView
					.findViewById(R.id.tv_num_motoring2);
			holder.leftNumText = (RotateTextView) convertView
					.findViewById(R.id.tv_num_motoring1);
			holder.rightNumLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_num_motoring2);
			holder.leftNumLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_num_motoring1);
			// 左边
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring1);
			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftInUseText = (TextView) convertView
					.findViewById(R.id.tv_isuser_motoring1);
			holder.leftEffectiveText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_effective1);
			holder.leftUseButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use1);
			holder.leftNameText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name1);
			holder.leftDescText = (CustomTextView) convertView
					.findViewById(R.id.rv_card_motoring_desc1);

			// 右边
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring2);
			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightInUseText = (TextView) convertView
					.findViewById(R.id.tv_isuser_motoring2);

			holder.rightEffectiveText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_effective2);
			holder.rightUseButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use2);
			holder.rightDescText = (CustomTextView) convertView.findViewById(R.id.rv_card_motoring_desc2);

			holder.rightNameText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name2);

			// Sizes are applied only at inflation; recycled rows already carry the shared params.
			holder.leftLayout.setLayoutParams(leftParams);
			holder.rightLayout.setLayoutParams(rightParams);
			convertView.setTag(holder);

		} else {
			holder = (MedalViewHolder) convertView.getTag();
		}

		// Row n shows index 2n on the left and 2n+1 on the right; row 3 maps to indices 6 and 7,
		// and with 7 medals the right card is hidden.
		int position1 = position * 2;
		if (position1 < medals.size()) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			MedalListBean bean = medals.get(position1);
			// Cleared first, so a recycled row shows the in-use label only when the status 1,
			// is_use 1 branch below turns it back on.
			holder.leftInUseText.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the validity line's space reserved for medals with
			// status -1 or 0.
			if(bean.getStatus() == 1) {
				holder.leftEffectiveText.setVisibility(View.VISIBLE);
			} else if (bean.getStatus() == -1 || bean.getStatus() == 0) {
				holder.leftEffectiveText.setVisibility(View.INVISIBLE);
			}

			holder.leftNameText.setText(bean.getMedal_name());
			holder.leftDescText.setText(bean.getDesc());

			// The earned-count badge appears only for a positive count and is drawn rotated by 21
			// degrees through RotateTextView.
			if(bean.getNum() > 0) {
				holder.leftNumLayout.setVisibility(View.VISIBLE);
				holder.leftNumText.setText("已获得" + bean.getNum() + "次");
				holder.leftNumText.setDegrees(21);

			} else {
				holder.leftNumLayout.setVisibility(View.GONE);
			}

			// Status 1 offers adorn or cancel-adorn depending on is_use; status -1 and 0 get the
			// not-obtained and expired labels, both on the privilege_medal_no background.
			if(bean.getStatus() == 1) {
				if(bean.getIs_use() == 1) {
					holder.leftUseButton.setText(activity.getString(R.string.medal_cancel_adorn));
					holder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_renew);
					holder.leftInUseText.setVisibility(View.VISIBLE);
				} else if(bean.getIs_use() == 0) {
					holder.leftInUseText.setVisibility(View.GONE);
					holder.leftUseButton.setText(activity.getString(R.string.medal_adorn));
					holder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
				}
			} else if (bean.getStatus() == -1) {
				holder.leftUseButton.setText(activity.getString(R.string.medal_not_get));
				holder.leftUseButton.setBackgroundResource(R.drawable.privilege_medal_no);
			} else if (bean.getStatus() == 0) {
				holder.leftUseButton.setText(activity.getString(R.string.medal_have_expired));
				holder.leftUseButton.setBackgroundResource(R.drawable.privilege_medal_no);
			}
			imageLoader.displayImage(bean.getMedal_url(), holder.leftIcon);

			// Builds HTML so the validity value and day unit after the service-time label render
			// in the font tag's color; Html.fromHtml turns that tag into a span.
			holder.leftEffectiveText.setText(Html.fromHtml(activity.getString(R.string.service_time)+"：" + "<font color=\"#ff3368\">" + bean.getValidity() + activity.getString(R.string.recharge_item_day)));
			
			// The listener and tag are only set for usable medals, and cleared otherwise so a
			// recycled button does not keep an earlier medal's listener and tag bean.
			if(type == 1  && bean.getStatus() == 1) {
				holder.leftUseButton.setOnClickListener(clickListener);
				holder.leftUseButton.setTag(bean);
			} else {
				holder.leftUseButton.setOnClickListener(null);
				holder.leftUseButton.setTag(null);
			}
			
			// Visibility depends only on type, so with type 1 a button for a status -1 or 0 medal
			// is shown but has no listener attached.
			if(type == 1 ) {
				holder.leftUseButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftUseButton.setVisibility(View.GONE);
			}
			
		} else {
			// The card is only hidden; its child views keep whatever the last bound medal set.
			holder.leftLayout.setVisibility(View.GONE);
		}

		int position2 = position1 + 1;
		// Mirrors the left-card binding for the odd index, so any change to one side has to be
		// repeated on the other.
		if (position2 < medals.size()) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			MedalListBean bean = medals.get(position2);
			holder.rightInUseText.setVisibility(View.GONE);
			if(bean.getStatus() == 1) {
				holder.rightEffectiveText.setVisibility(View.VISIBLE);
			} else if (bean.getStatus() == -1 || bean.getStatus() == 0) {
				holder.rightEffectiveText.setVisibility(View.INVISIBLE);
			}

			holder.rightNameText.setText(bean.getMedal_name());
			holder.rightDescText.setText(bean.getDesc());

			if(bean.getNum() > 0) {
				holder.rightNumLayout.setVisibility(View.VISIBLE);
				holder.rightNumText.setText("已获得" + bean.getNum() + "次");
				holder.rightNumText.setDegrees(21);

			} else {
				holder.rightNumLayout.setVisibility(View.GONE);
			}

			if(bean.getStatus() == 1) {
				if(bean.getIs_use() == 1) {
					holder.rightUseButton.setText(activity.getString(R.string.medal_cancel_adorn));
					holder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_renew);
					holder.rightInUseText.setVisibility(View.VISIBLE);
				} else if(bean.getIs_use() == 0) {
					holder.rightInUseText.setVisibility(View.GONE);
					holder.rightUseButton.setText(activity.getString(R.string.medal_adorn));
					holder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
				}
			} else if (bean.getStatus() == -1) {
				holder.rightUseButton.setText(activity.getString(R.string.medal_not_get));
				holder.rightUseButton.setBackgroundResource(R.drawable.privilege_medal_no);
			} else if (bean.getStatus() == 0) {
				holder.rightUseButton.setText(activity.getString(R.string.medal_have_expired));
				holder.rightUseButton.setBackgroundResource(R.drawable.privilege_medal_no);
			}

			imageLoader.displayImage(bean.getMedal_url(), holder.rightIcon);
			holder.rightEffectiveText.setText(Html.fromHtml(activity.getString(R.string.service_time)+"：" + "<font color=\"#ff3368\">" + bean.getValidity() + activity.getString(R.string.recharge_item_day)));
			// As on the left, the listener and tag bean are only set for status 1 and
			// otherwise cleared from a recycled row.
			if(type == 1 && bean.getStatus() == 1) {
				holder.rightUseButton.setOnClickListener(clickListener);
				holder.rightUseButton.setTag(bean);
			} else {
				holder.rightUseButton.setOnClickListener(null);
				holder.rightUseButton.setTag(null);
			}
			
			if(type == 1 ) {
				holder.rightUseButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightUseButton.setVisibility(View.GONE);
			}

		} else {
			holder.rightLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds both cards' views for one row, looked up once at inflation and reused through the
	 * row's tag.
	 */
	private class MedalViewHolder {
		RelativeLayout leftLayout;
		RelativeLayout rightNumLayout;
		RelativeLayout leftNumLayout;

		RotateTextView rightNumText;
		RotateTextView leftNumText;

		ImageView leftIcon;
		TextView leftInUseText;
		TextView leftEffectiveText;
		TextView leftUseButton;
		TextView leftNameText;
		CustomTextView leftDescText;
		

		RelativeLayout rightLayout;
		ImageView rightIcon;
		TextView rightInUseText;

		TextView rightEffectiveText;
		TextView rightUseButton;
		TextView rightNameText;
		CustomTextView rightDescText;
	}
}
