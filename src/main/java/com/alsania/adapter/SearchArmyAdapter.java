/*
 * Lists army search results. Each row shows a rounded army icon, a level badge and an
 * HTML-formatted name with the group id in orange. Tapping a row opens TeamPersonActivity for that
 * army. Results arrive through setData, which replaces the list and refreshes it. Until then
 * getCount reports zero, so getItem and getView are never asked for rows of a null list. Rows are
 * recycled through a holder, and the click listener is replaced on each bind so it refers to the
 * bean currently shown.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

public class SearchArmyAdapter extends BaseAdapter {
	private Context context;
	private UserInfo userManager;
	private Activity activity;
	private List<SearchArmyBean> searchArmies;
	ImageLoader imageLoader;

	/**
	 * Login info is read from preferences once, at construction.
	 */
	public SearchArmyAdapter(final Context context, Activity activity) {
		this.context = context;
		userManager = PrefsUtils.loadLoginInfo(context);
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(context);
	}

	public void setData(List<SearchArmyBean> searchArmies) {
		this.searchArmies = searchArmies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list both give a count of zero.
		int item = 0;
		if (searchArmies != null && searchArmies.size() > 0) {
			item = searchArmies.size();
		}
		return item;
	}

	@Override
	public Object getItem(int position) {
		return searchArmies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchArmyViewHolder holder;
		if (convertView == null) {
			holder = new SearchArmyViewHolder();
			// Inflates against the parent without attaching, so the row keeps the layout params
			// defined for that parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_army_item, parent, false);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_team_group_icon);
			holder.badgeView = (ArmyBadgeView) convertView.findViewById(R.id.layout_team_group_level);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_team_group_nickName);
			convertView.setTag(holder);
		} else {
			holder = (SearchArmyViewHolder) convertView.getTag();
		}

		final SearchArmyBean searchArmy = searchArmies.get(position);
		// For name "X" and group id 12, the text is "X", then the guard string resource, then
		// "(12)" wrapped in an orange font tag that Html.fromHtml renders as colored text.
		String armyNameAndId = searchArmy.getArmyName() + ""
				+ context.getResources().getString(R.string.army_guard) + "<font color=\"#ff7a2c\">"
				+"("+ searchArmy.getShowArmyGroupId() + ")</font>";
		holder.nicknameText.setText(Html.fromHtml(armyNameAndId));
		holder.badgeView.setBadge(searchArmy.getLevel(), searchArmy.getArmyName(), searchArmy.getBadge_url());
		imageLoader.displayImage(searchArmy.getArmyIcon(), holder.iconImage, new ImageBitmapListener(holder.iconImage));

		// A fresh listener is set on every bind; on a recycled row it replaces the old one, so a
		// tap opens the army that is now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeamPersonActivity.class);
				// The army id and name go to TeamPersonActivity as extras under the keys "jid" and
				// "name".
				intent.putExtra("jid", searchArmy.getId());
				intent.putExtra("name", searchArmy.getArmyName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views in the tag so recycled rows skip findViewById.
	 */
	private class SearchArmyViewHolder {
		ImageView iconImage;
		TextView nicknameText;
		ArmyBadgeView badgeView;
	}
	
	/**
	 * Rounds the loaded bitmap with Utils.toRoundBitmap before showing it. Load errors are ignored
	 * and leave the current image in place.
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
	
}
