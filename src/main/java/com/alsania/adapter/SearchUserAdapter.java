/*
 * Renders user search results. Each row shows a rounded avatar, a gender icon, the nickname, an
 * age badge, a luck number, the constellation and the intro. A chat button opens ChatActivity and
 * tapping the avatar opens CardActivity. The list is passed in at construction and held by
 * reference, and getCount reads its size directly, so it has to be non-null. The logged-in user is
 * loaded from preferences once, and the row whose uid matches that user hides the chat button.
 * Rows recycle through a holder, and both click listeners are set again on each bind so they
 * capture that row's user.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ShowDetailInfo> users;
	private UserInfo userManager;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public SearchUserAdapter(BaseActivity activity, List<ShowDetailInfo> users) {
		super();
		this.users = users;
		this.activity = activity;
		// The image loader is obtained with the application context rather than the activity.
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userManager = PrefsUtils.loadLoginInfo(activity);
	}

	@Override
	public int getCount() {
		return users.size();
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
		SearchUserViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_user_cell, null);
			holder = new SearchUserViewHolder();
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_search_user_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_search_user_name);
			holder.ageText = (TextView) convertView.findViewById(R.id.tv_search_user_age);
			holder.luckNumberText = (TextView) convertView.findViewById(R.id.tv_luck_number);
			holder.constellationText = (TextView) convertView.findViewById(R.id.tv_search_user_constellation);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_search_user_description);
			holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_search_user_gender);
			holder.chatButton = (Button) convertView.findViewById(R.id.btn_private_message);
			convertView.setTag(holder);
		} else {
			holder = (SearchUserViewHolder) convertView.getTag();
		}

		// getCount already bounds position by the list size, so this normally passes. If it fails,
		// the recycled view comes back unchanged and still shows its previous user.
		if (users != null && users.size() > 0) {
			if (position < users.size()) {
				final ShowDetailInfo user = users.get(position);
				imageLoader.displayImage(user.getAvatar(), holder.avatarImage, new ImageBitmapListener(holder.avatarImage));
				// Gender 2 picks the female icon; any other value picks the male icon.
				if (user.getGender() == 2) {
					holder.genderIcon.setBackgroundResource(R.drawable.icon_female_gender_bg);
				} else {
					holder.genderIcon.setBackgroundResource(R.drawable.icon_male_gender_bg);
				}
				holder.nameText.setText(user.getNickname());
				// Utils.getAge derives the age from the birthday, and -1 stands for "no age".
				int age = Utils.getAge(user.getBirthday());
				// When the birthday gives no age (-1), the age text and its background are cleared.
				if (age != -1) {
					// Gender 1 picks the male age background; any other value, including 2, picks
					// the female one.
					if (user.getGender() == 1) {// 男性
						holder.ageText.setText(age + activity.getString(R.string.activity_age));
						holder.ageText.setBackgroundResource(R.drawable.male_age_bg);
					} else {
						holder.ageText.setText(age + activity.getString(R.string.activity_age));
						holder.ageText.setBackgroundResource(R.drawable.female_age_bg);
					}
				} else {
					holder.ageText.setText("");
					holder.ageText.setBackgroundResource(0);
				}

				// A null luck number makes the view INVISIBLE, which keeps its layout space,
				// rather than GONE, so the row layout does not shift.
				if (user.getLuckNumber() != null) {
					holder.luckNumberText.setVisibility(View.VISIBLE);
					holder.luckNumberText.setText(user.getLuckNumber());
				} else {
					holder.luckNumberText.setVisibility(View.INVISIBLE);
				}

				// The constellation comes from the birthday, and a resource suffix is appended to
				// it.
				holder.constellationText.setText(Utils.getConstellation(user.getBirthday())+activity.getString(R.string.constellation_util));
				holder.descriptionText.setText(user.getIntro());
				
				// The chat button appears only on rows for users other than the logged-in one.
				// Hiding it with INVISIBLE keeps the rows aligned.
				if (user.getUid() != userManager.getUserId()) {
					holder.chatButton.setVisibility(View.VISIBLE);
					holder.chatButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ChatActivity receives the other user's uid, avatar, relation,
							// nickname and gender in a bundle under the keys fuid, favatar,
							// relation, fnickname and f_gender.
							Intent intent = new Intent();
							intent.setClass(activity, ChatActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("fuid", user.getUid());
							bundle.putString("favatar", user.getAvatar());
							bundle.putInt("relation", user.getRelation());
							bundle.putString("fnickname", user.getNickname());
							bundle.putInt("f_gender", user.getGender());
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}
					});
				} else {
					holder.chatButton.setVisibility(View.INVISIBLE);
				}
				
				// Set on every bind, so a recycled row opens the card of the user now shown,
				// passed by uid under "id".
				holder.avatarImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, CardActivity.class);
						intent.putExtra("id", user.getUid());
						activity.startActivity(intent);
					}
				});

			}
		}
		return convertView;
	}

	/**
	 * Rounds the loaded avatar with Utils.toRoundBitmap before setting it. Errors are ignored and
	 * leave the current image.
	 */
	public class ImageBitmapListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public ImageBitmapListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0));
		}
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	private class SearchUserViewHolder {
		private ImageView avatarImage;
		private TextView nameText;
		private TextView ageText;
		private TextView luckNumberText;
		private TextView constellationText;
		private TextView descriptionText;
		private ImageView genderIcon;
		private Button chatButton;
	}
}
