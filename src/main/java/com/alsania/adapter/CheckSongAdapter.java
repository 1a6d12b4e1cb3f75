/*
 * Shows the songs that have been requested, one row per PointSong with the requester's nickname,
 * the song name, a coloured status word and the time as HH:mm. The caller hands in the list
 * through setSongs, which also fixes the row count; getView then reads entries by position and
 * reuses row views through a CheckSongViewHolder kept in each view's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.PointSong;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查看要唱的歌Adapter
 * 
 */
public class CheckSongAdapter extends BaseAdapter {
	private ArrayList<PointSong> songs;
	private int count = 0;
	private Context context;

	public CheckSongAdapter(Context context) {

		this.context = context;
	}

	public class CheckSongViewHolder {
		TextView nickname;// 昵称
		TextView songName;// 歌名
		TextView agreeStatus;// 同意状态
		TextView agreeTime;// 同意时间
	}

	/**
	 * formatTime:(时间格式化).
	 */
	public String formatTime(String time) {
		// Input is a count of seconds since the epoch as a decimal string, scaled to milliseconds
		// and shown in the device's default time zone, e.g. "3600" gives 01:00 in UTC; a
		// non-numeric string throws NumberFormatException.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date d = new Date(Long.parseLong(time) * 1000);
		return format.format(d);
	}

	/**
	 * setSongs:添加数据源.
	 */
	public void setSongs(ArrayList<PointSong> songs) {
		this.songs = songs;
		// The count is copied here, so later edits to the list are not counted until setSongs runs
		// again; a null list throws, and the list view is not notified by this method.
		this.count = songs.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckSongViewHolder holder;

		if (convertView == null) {
			holder = new CheckSongViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.checksong_item_layout, parent, false);
			holder.agreeStatus = (TextView) convertView.findViewById(R.id.tv_agree_song);
			holder.songName = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nick_clicksong);
			holder.agreeTime = (TextView) convertView.findViewById(R.id.tv_agree_song_time);
			convertView.setTag(holder);
		} else {
			holder = (CheckSongViewHolder) convertView.getTag();
		}
		PointSong point = songs.get(position);
		holder.songName.setText(point.getSongName());
		holder.nickname.setText(point.getNickname());
		// Status 1 shows as queued, 2 as agreed and 3 as refused; any other value leaves the
		// status text and colour of the recycled row.
		if (point.getStatus() == 2) {
			holder.agreeStatus.setTextColor(Color.parseColor("#498f23"));
			holder.agreeStatus.setText("同意");
		} else if (point.getStatus() == 3) {
			holder.agreeStatus.setTextColor(context.getResources().getColor(R.color.RedColor));
			holder.agreeStatus.setText("拒绝");
		} else if (point.getStatus() == 1) {
			holder.agreeStatus.setTextColor(Color.parseColor("#1e84ec"));
			holder.agreeStatus.setText("排队中");
		}
		holder.agreeTime.setText(formatTime(point.getDataline()));
		return convertView;
	}

}
