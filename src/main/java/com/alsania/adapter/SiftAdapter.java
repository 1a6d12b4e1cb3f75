/*
 * Lists areas to choose from as one rounded group, marks the chosen one with a tick and reports
 * taps to SiftActivity. The chosen area is kept only as the text of the selectedText view, shaped
 * "(name)"; each tap rewrites that text, passes the area's id and name to the activity and
 * redraws, and getView ticks the row whose name matches. The default area from AreaCache gets a
 * suffix after its name.
 */
package com.alsania.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.AreaInfo;
import com.alsania.ui.AreaCache;
import com.alsania.ui.SiftActivity;

import java.util.List;

/**
 * 地区筛选Adapter
 * 
 */
public class SiftAdapter extends BaseAdapter {
	private TextView selectedText;// 显示已选城市
	private List<AreaInfo> siftItems;
	private SiftActivity activity;

	public SiftAdapter(List<AreaInfo> siftItems, TextView selectedText,SiftActivity activity) {
		super();
		this.siftItems = siftItems;
		this.selectedText = selectedText;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return (siftItems==null)?0:siftItems.size();
	}

	@Override
	public Object getItem(int position) {
		return siftItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SiftViewHolder holder;
		
		if (convertView == null) {
			// 加载列表项
			convertView = View.inflate(activity, R.layout.home_sift_list_item, null);
			holder = new SiftViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.tv_city);
			holder.locationTag = (ImageView) convertView
					.findViewById(R.id.iv_location_select_tag);
			holder.separatorLine =
					(ImageView) convertView.findViewById(R.id.iv_separator_line);
			convertView.setTag(holder);
		} else {
			holder = (SiftViewHolder) convertView.getTag();
		}

		AreaInfo item = siftItems.get(position);

		// The background depends on position so the rows look like one group: a single item uses
		// the plain background; with three, row 0 gets the top background, row 1 the middle and
		// row 2 the bottom. The last row and a lone row hide the separator line.
		if (siftItems.size() == 1) {
			// 只有一项
			holder.separatorLine.setVisibility(View.INVISIBLE);
			convertView.setBackgroundResource(R.drawable.setting_list_item_bg);
		} else if (siftItems.size() >= 2) {
			// 有多个项目
			if (position == 0) {
				// 第一项
				holder.separatorLine.setVisibility(View.VISIBLE);
				convertView
						.setBackgroundResource(R.drawable.setting_list_item_top_bg);
			} else if (position == siftItems.size() - 1) {
				// 最后一项
				holder.separatorLine.setVisibility(View.INVISIBLE);
				convertView
						.setBackgroundResource(R.drawable.setting_list_item_bottom_bg);
			} else {
				// 中间项
				holder.separatorLine.setVisibility(View.VISIBLE);
				convertView
						.setBackgroundResource(R.drawable.setting_list_item_middle_bg);
			}
		}

		//获取默认选中的城市名
		if (item.getAreaId() == AreaCache.getDefaultArea()) {
		    holder.cityName.setText(item.getAreaName() + AreaCache.getSuffix());
        } else {
            holder.cityName.setText(item.getAreaName());
        }
		
		// A new listener per bind holds this position, so a reused row reports the area it now
		// shows.
		convertView.setOnClickListener(new SiftItemClickListener(position));
		// 如果当前位置是已选城市,加勾
		if (selectedText.getText() != null
				&& selectedText.getText().equals(
						"(" + item.getAreaName() + ")")) {
			// The match is on area name only, so areas sharing a name would all be ticked.
			holder.locationTag.setVisibility(View.VISIBLE);
		} else {
			holder.locationTag.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class SiftViewHolder {
		/** 城市名称 */
		TextView cityName;
		/** 定位标志 */
		ImageView locationTag;
		ImageView separatorLine;
	}

	/** 列表项的点击事件 */
	private class SiftItemClickListener implements View.OnClickListener {

		private int position;

		public SiftItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The text must change before notifyDataSetChanged so the redraw moves the tick to
			// this row.
			selectedText.setText("(" + siftItems.get(position).getAreaName() + ")");
			/**
			 * 两个回调接口
			 */
			activity.setAreaId(siftItems.get(position).getAreaId());
			activity.setAreaName(siftItems.get(position).getAreaName());
			SiftAdapter.this.notifyDataSetChanged();
		}

	}

}
