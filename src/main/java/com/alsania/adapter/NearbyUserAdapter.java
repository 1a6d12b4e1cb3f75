/*
 * Shows a list of users as rows of four square cells, each with an avatar, a distance in km and a
 * gender sign, and opens CardActivity for a user when their cell is tapped. The constructor
 * measures the cell size from the display width once, and every row reuses those two sets of
 * layout params. getCount turns the user count into a row count, and getView turns a row position
 * back into user indices position*4 to position*4+3, hiding cells that fall past the end of the
 * list. Row views are recycled through a holder kept in the view's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.NearbyUser;
import com.alsania.ui.CardActivity;
import com.alsania.view.CustomTextView;

import java.util.List;

public class NearbyUserAdapter extends BaseAdapter {
	private Context context;
	private List<NearbyUser> users;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * Shared by cells two to four of every row: the same square size as the first cell plus a left
	 * margin that spaces them apart.
	 */
	LinearLayout.LayoutParams cellParams;
	/**
	 * Used only for the first cell of each row, which gets no left margin, so a row holds exactly
	 * three gaps between its four cells.
	 */
	LinearLayout.LayoutParams firstCellParams;

	public NearbyUserAdapter(Context context, List<NearbyUser> users) {
		this.context = context;
		this.users = users;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		int margin = context.getResources().getDimensionPixelOffset(R.dimen.album_margin);
		// Four cells and three gaps must fit the display width; with a width of 1080 px and a
		// margin of 12 px each cell gets (1080 - 36) / 4 = 261 px, and 4 * 261 + 3 * 12 = 1080.
		// Integer division drops any remainder, so up to three pixels can be left over.
		int width = (wm.getDefaultDisplay().getWidth() - 3 * margin) / 4;
		firstCellParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		firstCellParams.width = width;
		// Height equals width, so every cell is square.
		firstCellParams.height = width;
		firstCellParams.topMargin = margin;
		
		cellParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cellParams.width = width;
		cellParams.height = width;
		cellParams.topMargin = margin;
		cellParams.leftMargin = margin;
	}

	// each row shows four users
	@Override
	public int getCount() {
		// Rounds up so a partly filled last row still counts: 9 users give 9 / 4 + 1 = 3 rows, 8
		// give 2, and an empty list gives 0.
		int count = users.size();
		if (count % 4 == 0) {
			count = count / 4;
		} else {
			count = count / 4 + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyViewHolder holder = null;
		// Child views are looked up and the layout params applied only when a new row is inflated;
		// a recycled row gets its holder back from the tag with all of that already in place.
		if (convertView == null) {
			holder = new NearbyViewHolder();
			convertView = inflater.inflate(R.layout.nearby_lv_item, null);
			holder.photo1 = (ImageView) convertView
					.findViewById(R.id.iv_card_photo1);
			holder.photo2 = (ImageView) convertView
					.findViewById(R.id.iv_card_photo2);
			holder.photo3 = (ImageView) convertView
					.findViewById(R.id.iv_card_photo3);
			holder.photo4 = (ImageView) convertView
					.findViewById(R.id.iv_card_photo4);
			holder.name1 = (CustomTextView) convertView
					.findViewById(R.id.tv_user1);
			holder.name2 = (CustomTextView) convertView
					.findViewById(R.id.tv_user2);
			holder.name3 = (CustomTextView) convertView
					.findViewById(R.id.tv_user3);
			holder.name4 = (CustomTextView) convertView
					.findViewById(R.id.tv_user4);
			holder.gender1 = (CustomTextView) convertView
					.findViewById(R.id.tv_user1_gender);
			holder.gender2 = (CustomTextView) convertView
					.findViewById(R.id.tv_user2_gender);
			holder.gender3 = (CustomTextView) convertView
					.findViewById(R.id.tv_user3_gender);
			holder.gender4 = (CustomTextView) convertView
					.findViewById(R.id.tv_user4_gender);
			holder.cell1 = (RelativeLayout) convertView.findViewById(R.id.rl_user1);
			holder.cell2 = (RelativeLayout) convertView.findViewById(R.id.rl_user2);
			holder.cell3 = (RelativeLayout) convertView.findViewById(R.id.rl_user3);
			holder.cell4 = (RelativeLayout) convertView.findViewById(R.id.rl_user4);
			holder.cell1.setLayoutParams(firstCellParams);
			holder.cell2.setLayoutParams(cellParams);
			holder.cell3.setLayoutParams(cellParams);
			holder.cell4.setLayoutParams(cellParams);
			convertView.setTag(holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag();
		}
		// Parsed on every call; both are used only to tint the gender sign.
		int blueGender = Color.parseColor("#2a92fd");
		int pinkGender = Color.parseColor("#ff85b6");
		
		// Index of the row's first user; it is incremented before each later cell's check, so for
		// row 2 of 9 users the cells look at indices 8, 9, 10 and 11 and only the first is shown.
		int start = position * 4;
		if (start < users.size()) {
			NearbyUser user1 = users.get(start);
			// Visibility is set in both branches because a recycled row may have had this cell
			// hidden while it showed a shorter last row.
			holder.cell1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user1.getAvatar(),
					holder.photo1);
			// Gender value 2 gets the ♀ sign in pinkGender; any other value gets the ♂ sign in
			// blueGender. The distance text is the same in both branches.
			if (user1.getGender() == 2) {
				holder.name1.setText(user1.getDistance() + "km ");
				holder.gender1.setText("♀");
				holder.gender1.setTextColor(pinkGender);
			} else {
				holder.name1.setText(user1.getDistance() + "km ");
				holder.gender1.setText("♂");
				holder.gender1.setTextColor(blueGender);
			}

			// A new listener is attached on every bind so a recycled cell opens the user it now
			// shows, not the one it showed before.
			holder.cell1.setOnClickListener(new CardClickListener(user1.getUid()));
		} else {
			holder.cell1.setVisibility(View.GONE);
		}

		// Same steps as the first cell for the second user of the row; the third and fourth cells
		// below repeat them with start advanced again.
		if (++start < users.size()) {
			NearbyUser user2 = users.get(start);
			holder.cell2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user2.getAvatar(),
					holder.photo2);
			if (user2.getGender() == 2) {
				holder.name2.setText(user2.getDistance() + "km ");
				holder.gender2.setText("♀");
				holder.gender2.setTextColor(pinkGender);
			} else {
				holder.name2.setText(user2.getDistance() + "km ");
				holder.gender2.setText("♂");
				holder.gender2.setTextColor(blueGender);
			}

			holder.cell2.setOnClickListener(new CardClickListener(user2.getUid()));
		} else {
			holder.cell2.setVisibility(View.GONE);
		}

		if (++start < users.size()) {
			NearbyUser user3 = users.get(start);
			holder.cell3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user3.getAvatar(),
					holder.photo3);

			if (user3.getGender() == 2) {
				holder.name3.setText(user3.getDistance() + "km ");
				holder.gender3.setText("♀");
				holder.gender3.setTextColor(pinkGender);
			} else {
				holder.name3.setText(user3.getDistance() + "km ");
				holder.gender3.setText("♂");
				holder.gender3.setTextColor(blueGender);
			}

			holder.cell3.setOnClickListener(new CardClickListener(user3.getUid()));
		} else {
			holder.cell3.setVisibility(View.GONE);
		}

		if (++start < users.size()) {
			NearbyUser user4 = users.get(start);
			holder.cell4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user4.getAvatar(),
					holder.photo4);
			if (user4.getGender() == 2) {
				holder.name4.setText(user4.getDistance() + "km ");
				holder.gender4.setText("♀");
				holder.gender4.setTextColor(pinkGender);
			} else {
				holder.name4.setText(user4.getDistance() + "km ");
				holder.gender4.setText("♂");
				holder.gender4.setTextColor(blueGender);
			}

			holder.cell4.setOnClickListener(new CardClickListener(user4.getUid()));
		} else {
			holder.cell4.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the four cells of one row and the avatar, distance and gender views inside each, so
	 * findViewById runs once per inflated row.
	 */
	private class NearbyViewHolder {
		ImageView photo1;
		ImageView photo2;
		ImageView photo3;
		ImageView photo4;
		CustomTextView name1;
		CustomTextView name2;
		CustomTextView name3;
		CustomTextView name4;
		CustomTextView gender1;
		CustomTextView gender2;
		CustomTextView gender3;
		CustomTextView gender4;
		RelativeLayout cell1;
		RelativeLayout cell2;
		RelativeLayout cell3;
		RelativeLayout cell4;
	}

	/**
	 * Keeps the uid read at bind time and, on tap, starts CardActivity with it under the "id"
	 * extra.
	 */
	private class CardClickListener implements View.OnClickListener {
		private int userId;

		public CardClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);
		}
	}

}
