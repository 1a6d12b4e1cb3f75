/*
 * Shows PropShallBean items two per list row, as left and right cards: getCount is half the list
 * size rounded up, and row n binds items 2n and 2n+1. Each card shows the prop's picture, its name
 * when non-empty, and a remaining-days line with the number colored. Its use button reads as
 * cancel-use when status is 1. With type 1 the use and cancel buttons are visible and pass clicks,
 * each carrying the bean as its tag, to the caller's listener; any other type hides them and uses
 * shorter cards.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import java.util.List;

public class PropAdapter extends BaseAdapter {

	private Activity activity;

	private com.alsania.utils.LoginPrefs helper;
	private int screenWidth;
	private List<PropShallBean> props;
	private ImageLoader imageLoader;

	LinearLayout.LayoutParams rightParams;
	LinearLayout.LayoutParams leftParams;

	// 为1时显示操作按钮
	private int type;
	/**
	 * Attached to both buttons of every bound card, each tagged with that card's PropShallBean.
	 */
	private View.OnClickListener clickListener;

	public PropAdapter(Activity activity, int type,
			View.OnClickListener clickListener) {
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

		// Width is the same for both types and only the height differs, 40 pixels less when type
		// is not 1; a 720-pixel-wide screen gives 345 by 360 cards for type 1 and 345 by 320
		// otherwise.
		if (type == 1) {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2;
		} else {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2 - 40;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2 - 40;

		}
		// Only the right card is offset, leaving a 10-pixel gap between the pair.
		rightParams.leftMargin = 10;

	}

	public void setProps(List<PropShallBean> props) {
		this.props = props;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Five props give 3 rows, and the third row binds index 4 on the left and hides the right
		// card.
		if (this.props != null) {
			int i = this.props.size();
			return i % 2 == 0 ? i / 2 : i / 2 + 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropViewHolder holder;
		if (convertView == null) {
			holder = new PropViewHolder();
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_motoring_list_item, null);
			// 左边
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring1);
			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftInUseText = (TextView) convertView
					.findViewById(R.id.tv_isuser_motoring1);
			holder.leftNameText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name1);
			holder.leftEffectiveText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_effective1);
			holder.leftUseButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use1);
			holder.leftCancelButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_cancleuser1);

			// 右边
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring2);
			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightInUseText = (TextView) convertView
					.findViewById(R.id.tv_isuser_motoring2);

			holder.rightNameText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name2);
			holder.rightEffectiveText = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_effective2);
			holder.rightUseButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use2);
			holder.rightCancelButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_cancleuser2);

			// Both LayoutParams objects are shared across all rows and applied only when a row is
			// first inflated.
			holder.leftLayout.setLayoutParams(leftParams);
			holder.rightLayout.setLayoutParams(rightParams);
			convertView.setTag(holder);

		} else {
			holder = (PropViewHolder) convertView.getTag();
		}

		// The left card takes the even index 2n; when that runs past the list, the whole card is
		// hidden.
		int position1 = position * 2;
		if (position1 < props.size()) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			PropShallBean bean = props.get(position1);
			// Reset before the status check so a recycled row does not keep the in-use label of a
			// previous prop.
			holder.leftInUseText.setVisibility(View.GONE);
			// Status 1 means in use here: the button reads cancel-use on the cancel background and
			// the in-use label shows; any other status gives the plain use label.
			if (bean.getStatus() == 1) {
				holder.leftUseButton.setText("取消使用");
				holder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.leftInUseText.setVisibility(View.VISIBLE);

			} else {
				holder.leftInUseText.setVisibility(View.GONE);
				holder.leftUseButton.setText("使用");
				holder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);

			}

			imageLoader.displayImage(bean.getPic_url(), holder.leftIcon);
			// An empty or null name removes the name line entirely.
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.leftNameText.setVisibility(View.VISIBLE);
				holder.leftNameText.setText(bean.getName());

			} else {
				holder.leftNameText.setVisibility(View.GONE);
			}

			// The prefix before the number is four characters long, so the colored span runs from
			// index 4 to 4 plus the digit count; a remain of 15 gives a seven-character text and
			// colors indices 4 to 6, the digits 15.
			if (bean.getRemain() > 0) {
				holder.leftEffectiveText.setVisibility(View.VISIBLE);
				String text = "有效期：" + bean.getRemain() + "天";
				Utils.setTextColorSpan(holder.leftEffectiveText, "#ff4b45", text, 4, String.valueOf(bean.getRemain())
						.length() + 4);

			} else {
				holder.leftEffectiveText.setVisibility(View.GONE);
			}
			// Listeners and tags are set on every bound card whatever the type, so buttons hidden
			// for other types still hold the current bean.
			holder.leftUseButton.setOnClickListener(clickListener);
			holder.leftUseButton.setTag(bean);
			holder.leftCancelButton.setOnClickListener(clickListener);
			holder.leftCancelButton.setTag(bean);

			if (type == 1) {
				holder.leftUseButton.setVisibility(View.VISIBLE);
				holder.leftCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftUseButton.setVisibility(View.GONE);
				holder.leftCancelButton.setVisibility(View.GONE);
			}

		} else {
			holder.leftLayout.setVisibility(View.GONE);
		}

		int position2 = position1 + 1;
		// The right card repeats the left binding for the odd index 2n+1, so both halves must
		// change together.
		if (position2 < props.size()) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			PropShallBean bean = props.get(position2);
			holder.rightInUseText.setVisibility(View.GONE);
			if (bean.getStatus() == 1) {
				holder.rightUseButton.setText("取消使用");
				holder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.rightInUseText.setVisibility(View.VISIBLE);

			} else {
				holder.rightInUseText.setVisibility(View.GONE);
				holder.rightUseButton.setText("使用");
				holder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
			}

			imageLoader.displayImage(bean.getPic_url(), holder.rightIcon);
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.rightNameText.setVisibility(View.VISIBLE);

				holder.rightNameText.setText(bean.getName());
			} else {
				holder.rightNameText.setVisibility(View.GONE);

			}

			if (bean.getRemain() > 0) {
				holder.rightEffectiveText.setVisibility(View.VISIBLE);

				String text = "有效期：" + bean.getRemain() + "天";
				Utils.setTextColorSpan(holder.rightEffectiveText, "#ff4b45", text, 4, String.valueOf(bean.getRemain())
						.length() + 4);
			} else {
				holder.rightEffectiveText.setVisibility(View.GONE);

			}

			holder.rightUseButton.setOnClickListener(clickListener);
			holder.rightUseButton.setTag(bean);

			holder.rightCancelButton.setOnClickListener(clickListener);
			holder.rightCancelButton.setTag(bean);

			if (type == 1) {
				holder.rightUseButton.setVisibility(View.VISIBLE);
				holder.rightCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightUseButton.setVisibility(View.GONE);
				holder.rightCancelButton.setVisibility(View.GONE);
			}

		} else {
			holder.rightLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the views of both cards in a row so recycled rows are rebound without new lookups.
	 */
	private class PropViewHolder {
		RelativeLayout leftLayout;
		ImageView leftIcon;
		TextView leftInUseText;
		TextView leftNameText;
		TextView leftEffectiveText;
		TextView leftUseButton;
		TextView leftCancelButton;
		RelativeLayout rightLayout;
		ImageView rightIcon;
		TextView rightInUseText;
		TextView rightNameText;
		TextView rightEffectiveText;
		TextView rightUseButton;
		TextView rightCancelButton;

	}
}
