/*
 * Lists army groups in team_group_item rows. Each row shows the army name with a localized suffix
 * and the show id in bold orange, a member count as total/capacity, a badge, the commander's
 * nickname and a circular icon. The join view is tagged with its TeamGroupBean and uses the shared
 * listener from the constructor, while tapping elsewhere on the row opens TeamPersonActivity with
 * the group id under "jid". setGroups replaces the list and redraws.
 */
package com.alsania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

public class TeamGroupAdapter extends BaseAdapter {

	private Context context;
	private List<TeamGroupBean> groups;
	private View.OnClickListener clickListener;
	
	public TeamGroupAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.clickListener = listener;
	}
	
	public void setGroups(List<TeamGroupBean> groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return groups != null && groups.size() > 0 ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount, which means groups must already be set.
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamGroupViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new TeamGroupViewHolder();
			// Inflating against parent without attaching gives the row the parent's layout params
			// while leaving the adding to the list view.
			view = LayoutInflater.from(context).inflate(R.layout.team_group_item, parent, false);
			holder.icon = (ImageView)view.findViewById(R.id.iv_team_group_icon);
			holder.badge = (ArmyBadgeView)view.findViewById(R.id.layout_team_group_level); // 军徽
			holder.nickName = (TextView)view.findViewById(R.id.tv_team_group_nickName); // 军团名称
			holder.number = (TextView)view.findViewById(R.id.tv_team_group_number); // 军团人数
			holder.name = (TextView)view.findViewById(R.id.tv_team_group_name); // 司令名称
			holder.joinButton = (TextView)view.findViewById(R.id.tv_team_group_join); // 加入按钮
			view.setTag(holder);
		} else {
			holder = (TeamGroupViewHolder)convertView.getTag();
			view = convertView;
		}
		final TeamGroupBean team = groups.get(position);
		// Builds HTML for Html.fromHtml: with army name "A", suffix text S and show id 12 the
		// string is "AS<b><font color=\"#ff8a00\">(12)</b>", so only "(12)" appears bold and
		// orange.
		String s = team.getArmyName() + context.getResources().getString(R.string.army_guard) + "<b><font color=\"#ff8a00\">(" + team.getShowId() + ")</b>";
		holder.nickName.setText(Html.fromHtml(s));
		// Shows members over capacity, for example 18 members of 50 gives "18/50".
		holder.number.setText(team.getTotalMember() + "/" + team.getContainPerson());
		holder.badge.setBadge(team.getArmyLevel(), team.getArmyName(), team.getBadgeUrl());
		holder.name.setText(context.getResources().getString(R.string.army_team_commander) + team.getNickName());
		// The army icon is loaded as a circle, with icon_default passed as the fallback drawable.
		ImageLoaderHelper.loadImageCircleSized(context, team.getArmyIconUrl(), 0, R.drawable.icon_default, holder.icon);
		holder.joinButton.setText(context.getResources().getString(R.string.join));
		// The tag lets the shared listener tell which team's join button was pressed.
		holder.joinButton.setTag(team);
		holder.joinButton.setOnClickListener(clickListener);
		// A new row listener is set on each bind and captures the current team, so a recycled row
		// opens the group it now shows.
		view.setOnClickListener(new View.OnClickListener() { // 进入团详情页面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeamPersonActivity.class);
				intent.putExtra("jid", team.getId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class TeamGroupViewHolder {
		ImageView icon;  // 军团图标
		ArmyBadgeView badge; // 军阶
		TextView nickName; // 军团名称
		TextView number;  // 军团人数
		TextView name;  // 司令名字
		TextView joinButton; // 加入按钮
	}

}
