/*
 * Binds a list of ActivityInfo2 records to cells that each show a poster image, a status tag and a
 * joined marker. The constructor reads the display width once and derives one cell height that
 * every inflated cell reuses. getView loads the poster through the shared ImageLoader and picks
 * the tag drawable from the record's status and join flag. setFilterMode decides whether the
 * joined marker may appear, but it does not refresh the list, so only cells bound after the call
 * reflect it.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ActivityInfo2;
import com.alsania.utils.DensityUtils;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private List<ActivityInfo2> activities;
	private int itemWidth;

	public ActivityListAdapter(Context context, List<ActivityInfo2> activities) {
		this.activities = activities;
		imageLoader = ImageLoader.getInstance(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The cells sit in two columns with 6dp of spacing in total. If dp2px gives 18px on a
		// 1080px-wide display, each cell is (1080-18)/2 = 531px.
		itemWidth = (width-DensityUtils.dp2px(context, 6.0F))/2;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The default of 1 is the only value that lets the joined marker show.
	 */
	private int filterMode = 1;
	public void setFilterMode(int filterMode){
		this.filterMode = filterMode;
	}

	@Override
	public int getCount() {
		if (activities != null) {
			return activities.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the Integer position, not the ActivityInfo2, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_list_cell, null);
			holder = new ViewHolder();
			holder.frame = convertView.findViewById(R.id.frameLayout1);
			holder.poster = (ImageView) convertView
					.findViewById(R.id.iv_activity_poster);
			holder.status = (ImageView) convertView
					.findViewById(R.id.iv_activity_status);
			holder.hasJoin = (ImageView) convertView
					.findViewById(R.id.iv_activity_hasjoin);
			
			// Only newly inflated cells get their height set. Recycled cells keep it, so every
			// cell's frame is itemWidth tall, matching its column width.
			ViewGroup.LayoutParams para;
			para = holder.frame.getLayoutParams();
			para.height = itemWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView only runs for positions below getCount, so the list is non-null here. A null
		// entry leaves the cell showing whatever it showed before.
		ActivityInfo2 info = activities.get(position);
		if (info != null) {
			imageLoader.displayImage(info.getImage(), holder.poster, R.drawable.larg_image);
			
			switch (info.getStatus()) {
			case 3:
				holder.status.setImageResource(R.drawable.stop_tag);
				break;
			// Status 1 splits on the join flag: a flag of 1 shows will_start_tag, and any other
			// flag shows sign_up_tag.
			case 1:
				if(info.getJoinFlag() == 1){
					holder.status.setImageResource(R.drawable.will_start_tag);
					
				}else{
					holder.status.setImageResource(R.drawable.sign_up_tag);
				}
				break;
			case 2:
				holder.status.setImageResource(R.drawable.underway_tag);
				break;
			default:
				break;
			}
			
			// The marker needs both a positive joinId and filterMode 1. For example, joinId 7 with
			// filterMode 2 hides it, and so does joinId 0 with filterMode 1.
			if(info.getJoinId() > 0 && filterMode == 1){
				//已报名
				holder.hasJoin.setVisibility(View.VISIBLE);
			}else{
				//未报名
				holder.hasJoin.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Stored as the cell's tag so recycled cells skip the findViewById lookups.
	 */
	private class ViewHolder {
		private View frame;
		private ImageView poster;// 海报
		private ImageView status;// 标志
		private ImageView hasJoin;// 已报名

	}

}
