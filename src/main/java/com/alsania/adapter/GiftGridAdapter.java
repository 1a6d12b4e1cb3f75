/*
 * Arranges a flat list of AdminGift into grid rows of four slots, each a quarter of the screen
 * width. It is built for a GiftActivity passed as the context. Row position p shows gifts 4p to
 * 4p+3, and a slot with no gift behind it is hidden. displayMode chooses which values fill each
 * slot's three text views. Clicking a slot calls the activity's onGiftClick with that gift's flat
 * index. Rows are recycled through a GiftViewHolder stored in the row's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.AdminGift;
import com.alsania.provider.GiftProvider;
import com.alsania.ui.GiftActivity;

import java.util.List;

/**
 * 礼物列表适配器
 * 
 */
public class GiftGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AdminGift> gifts;
	ImageLoader imageLoader;
	/**
	 * Used both for the window width in the constructor and as the target of every slot click.
	 */
	private GiftActivity activity;
	private int displayMode = 0;// 显示情景模式，0全部礼物，1座驾
	private GiftProvider dataProvider;
	int itemWidth;

	public GiftGridAdapter(List<AdminGift> gifts, Context context) {
		super();
		this.gifts = gifts;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
		// The context must actually be a GiftActivity; any other Context makes this cast throw
		// ClassCastException when the adapter is built.
		activity = (GiftActivity) context;
		WindowManager wm = activity.getWindowManager();
		// Read once here, so itemWidth stays at this value even if the display width later
		// changes; for example, a width of 1080 gives slots of 270 pixels.
		int width = wm.getDefaultDisplay().getWidth();
		itemWidth = width / 4;
		dataProvider = GiftProvider.getInstance();
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old texts until
	 * they are rebound.
	 */
	public void setDisplayMode(int m) {
		displayMode = m;
	}

	/**
	 * Replacing the list also changes the row count that getCount computes on the next layout
	 * pass.
	 */
	public void setGifts(List<AdminGift> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are computed from the gift count rather than stored: a full last row adds one, and
		// a partial last row adds two. For 8 gifts this gives 8/4+1 = 3 rows, and for 9 gifts it
		// gives 9/4+2 = 4 rows. In both cases the final row starts at or past the end of the list,
		// so all four of its slots are hidden.
		if (gifts == null || gifts.size() <= 0) {
			return 0;
		} else {
			if (gifts.size() % 4 == 0) {
				return gifts.size() / 4 + 1;
			} else {
				return gifts.size() / 4 + 2;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both the row position; the gifts for that row are found through position
		// * 4 in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.gift_list_item1, null);
			holder.itemContainer = (LinearLayout)convertView.findViewById(R.id.gift_list_item);
			holder.slot1Layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift_item_layout1);
			holder.slot1Image = (ImageView) convertView
					.findViewById(R.id.iv_gift_image1);
			holder.slot1Vip = (ImageView) convertView
					.findViewById(R.id.iv_vip_image1);
			holder.slot1Name = (TextView) convertView
					.findViewById(R.id.tv_gift_nane_money1);
			holder.slot1Beauty = (TextView) convertView
					.findViewById(R.id.tv_gift_beautyvalue1);
			holder.slot1Money = (TextView) convertView
					.findViewById(R.id.tv_gift_moneyvalue1);

			holder.slot2Layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift_item_layout2);
			holder.slot2Image = (ImageView) convertView
					.findViewById(R.id.iv_gift_image2);
			holder.slot2Vip = (ImageView) convertView
					.findViewById(R.id.iv_vip_image2);
			holder.slot2Name = (TextView) convertView
					.findViewById(R.id.tv_gift_nane_money2);
			holder.slot2Beauty = (TextView) convertView
					.findViewById(R.id.tv_gift_beautyvalue2);
			holder.slot2Money = (TextView) convertView
					.findViewById(R.id.tv_gift_moneyvalue2);

			holder.slot3Layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift_item_layout3);
			holder.slot3Image = (ImageView) convertView
					.findViewById(R.id.iv_gift_image3);
			holder.slot3Vip = (ImageView) convertView
					.findViewById(R.id.iv_vip_image3);
			holder.slot3Name = (TextView) convertView
					.findViewById(R.id.tv_gift_nane_money3);
			holder.slot3Beauty = (TextView) convertView
					.findViewById(R.id.tv_gift_beautyvalue3);
			holder.slot3Money = (TextView) convertView
					.findViewById(R.id.tv_gift_moneyvalue3);

			holder.slot4Layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift_item_layout4);
			holder.slot4Image = (ImageView) convertView
					.findViewById(R.id.iv_gift_image4);
			holder.slot4Vip = (ImageView) convertView
					.findViewById(R.id.iv_vip_image4);
			holder.slot4Name = (TextView) convertView
					.findViewById(R.id.tv_gift_nane_money4);
			holder.slot4Beauty = (TextView) convertView
					.findViewById(R.id.tv_gift_beautyvalue4);
			holder.slot4Money = (TextView) convertView
					.findViewById(R.id.tv_gift_moneyvalue4);

			// Widths are set only when a row is first inflated; recycled rows keep these layout
			// params, so no reset is needed on rebind.
			holder.slot1Layout.getLayoutParams().width = itemWidth;
			holder.slot2Layout.getLayoutParams().width = itemWidth;
			holder.slot3Layout.getLayoutParams().width = itemWidth;
			holder.slot4Layout.getLayoutParams().width = itemWidth;

			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}

		// m is the flat index of this row's first gift; row 2, for example, covers gifts 8, 9, 10
		// and 11.
		int m = position * 4;
		// For 9 gifts, gifts.size()/4+1 is 3, which is the last row, so it gets the bottom
		// drawable. Row 0 always gets the top drawable, and every other row gets the middle one.
		if(position == 0)
			holder.itemContainer.setBackgroundResource(R.drawable.store_vip_top);
		else if(position == gifts.size()/4+1)
			holder.itemContainer.setBackgroundResource(R.drawable.store_vip_bottom);
		else
			holder.itemContainer.setBackgroundResource(R.drawable.store_vip_middle);
			

		// 判断gift1
		if (m < gifts.size()) {
			AdminGift gift = gifts.get(m);
			imageLoader.displayImage(gift.getImage(), holder.slot1Image);
			// In mode 0 the three texts show name, the beauty label plus consumer count, and
			// money. In mode 1 they show name, the money with a leading space, and the
			// service-time label plus the description. Any other mode sets no text, so a recycled
			// slot keeps its previous values.
			if (displayMode == 0) {
				holder.slot1Name.setText(gift.getName());
				holder.slot1Beauty.setText(convertView.getResources()
						.getString(R.string.beauty_add)
						+ gift.getConsumerNum());
				holder.slot1Money.setVisibility(View.VISIBLE);
				holder.slot1Money.setText("" + gift.getMoney());
				holder.slot1Vip.setVisibility(View.GONE);
			} else if (displayMode == 1) {
				holder.slot1Vip.setVisibility(View.GONE);
				holder.slot1Name.setText(gift.getName());
				holder.slot1Beauty.setText(" " + gift.getMoney());// 开通价格
				holder.slot1Money.setVisibility(View.VISIBLE);
				holder.slot1Money.setText(convertView.getResources().getString(
						R.string.service_time_add)
						+ gift.getDescription());// 赠送时间

			}

			// Made visible on every bind because a recycled row may have had this slot hidden for
			// a shorter last row.
			holder.slot1Layout.setVisibility(View.VISIBLE);
			// The listener captures the flat list index m, not the row position, so the activity
			// can locate the gift in its own list.
			holder.slot1Layout.setOnClickListener(new GiftClickListener(m, gift));
		} else {
			holder.slot1Layout.setVisibility(View.GONE);
		}

		// 判断gift2
		if ((m + 1) < gifts.size()) {
			AdminGift gift = gifts.get(m + 1);
			imageLoader.displayImage(gift.getImage(), holder.slot2Image);
			if (displayMode == 0) {
				holder.slot2Name.setText(gift.getName());
				holder.slot2Beauty.setText(convertView.getResources()
						.getString(R.string.beauty_add)
						+ gift.getConsumerNum());

				holder.slot2Money.setVisibility(View.VISIBLE);
				holder.slot2Money.setText("" + gift.getMoney());
				holder.slot2Vip.setVisibility(View.GONE);
			} else if (displayMode == 1) {
				holder.slot2Vip.setVisibility(View.GONE);
				holder.slot2Name.setText(gift.getName());

				holder.slot2Beauty.setText(" " + gift.getMoney());// 开通价格
				holder.slot2Money.setText(convertView.getResources().getString(
						R.string.service_time_add)
						+ gift.getDescription());// 赠送时间
				holder.slot2Money.setVisibility(View.VISIBLE);
			}

			holder.slot2Layout.setVisibility(View.VISIBLE);

			holder.slot2Layout.setOnClickListener(new GiftClickListener(m + 1,
					gift));
		} else {
			// Hidden whenever the row runs past the end of the list, e.g. for 9 gifts, slots 2 to
			// 4 of row 2 are hidden.
			holder.slot2Layout.setVisibility(View.GONE);
		}

		// 判断gift3
		if ((m + 2) < gifts.size()) {
			AdminGift gift = gifts.get(m + 2);
			imageLoader.displayImage(gift.getImage(), holder.slot3Image);
			if (displayMode == 0) {
				holder.slot3Name.setText(gift.getName());
				holder.slot3Beauty.setText(convertView.getResources()
						.getString(R.string.beauty_add)
						+ gift.getConsumerNum());

				holder.slot3Money.setVisibility(View.VISIBLE);
				holder.slot3Money.setText("" + gift.getMoney());
				holder.slot3Vip.setVisibility(View.GONE);
			} else if (displayMode == 1) {
				holder.slot3Vip.setVisibility(View.GONE);
				holder.slot3Name.setText(gift.getName());
				holder.slot3Beauty.setText(" " + gift.getMoney());// 开通价格
				holder.slot3Money.setVisibility(View.VISIBLE);
				holder.slot3Money.setText(convertView.getResources().getString(
						R.string.service_time_add)
						+ gift.getDescription());// 赠送时间
			}
			holder.slot3Layout.setVisibility(View.VISIBLE);
			holder.slot3Layout.setOnClickListener(new GiftClickListener(m + 2,
					gift));
		} else {
			holder.slot3Layout.setVisibility(View.GONE);
		}

		// 判断gift4
		if ((m + 3) < gifts.size()) {
			AdminGift gift = gifts.get(m + 3);
			imageLoader.displayImage(gift.getImage(), holder.slot4Image);
			if (displayMode == 0) {
				holder.slot4Name.setText(gift.getName());
				holder.slot4Beauty.setText(convertView.getResources()
						.getString(R.string.beauty_add)
						+ gift.getConsumerNum());

				holder.slot4Money.setVisibility(View.VISIBLE);
				holder.slot4Money.setText("" + gift.getMoney());
				holder.slot4Vip.setVisibility(View.GONE);
			} else if (displayMode == 1) {
				holder.slot4Vip.setVisibility(View.GONE);
				holder.slot4Name.setText(gift.getName());
				holder.slot4Beauty.setText(" " + gift.getMoney());// 开通价格
				holder.slot4Money.setVisibility(View.VISIBLE);
				holder.slot4Money.setText(convertView.getResources().getString(
						R.string.service_time_add)
						+ gift.getDescription());// 赠送时间

			}
			holder.slot4Layout.setVisibility(View.VISIBLE);
			holder.slot4Layout.setOnClickListener(new GiftClickListener(m + 3,
					gift));
		} else {
			holder.slot4Layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class GiftViewHolder {
		LinearLayout itemContainer;
		RelativeLayout slot1Layout;
		ImageView slot1Image;
		ImageView slot1Vip;
		TextView slot1Name;
		TextView slot1Beauty;
		TextView slot1Money;

		RelativeLayout slot2Layout;
		ImageView slot2Image;
		ImageView slot2Vip;
		TextView slot2Name;
		TextView slot2Beauty;
		TextView slot2Money;

		RelativeLayout slot3Layout;
		ImageView slot3Image;
		ImageView slot3Vip;
		TextView slot3Name;
		TextView slot3Beauty;
		TextView slot3Money;

		RelativeLayout slot4Layout;
		ImageView slot4Image;
		ImageView slot4Vip;
		TextView slot4Name;
		TextView slot4Beauty;
		TextView slot4Money;
	}

	private class GiftClickListener implements View.OnClickListener {

		private int giftIndex;
		private AdminGift gift;

		public GiftClickListener(int giftIndex, AdminGift gift) {
			this.giftIndex = giftIndex;
			this.gift = gift;
		}

		@Override
		public void onClick(View view) {
			// Receives the gift's index in the flat list together with the gift itself.
			activity.onGiftClick(giftIndex, gift);
		}

	}

}
