/*
 * Shows a list of strings, one per ranklist_item row, putting each string into tv_rank. Recycled
 * rows reuse a holder kept in the view tag, so the text view is looked up only when a row is first
 * inflated.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jumei.ui.R;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	private ArrayList<String> items; 
	private LayoutInflater inflater;
	private Context context;

	public RankListAdapter(Context context, ArrayList<String> items){
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemHolder holder = null;
		if (convertView == null) {
			holder = new RankItemHolder();

			convertView = inflater.inflate(R.layout.ranklist_item, null);
			holder.text = (TextView)convertView.findViewById(R.id.tv_rank);
			// Storing the holder as the tag lets the else branch below skip findViewById on reused
			// rows.
			convertView.setTag(holder);
		} else {
			holder = (RankItemHolder) convertView.getTag();
		}
		// The string is read on every call, so a reused row always shows the entry at its current
		// position.
		String rank = items.get(position);
		holder.text.setText(rank);
		return convertView;
	}

	class RankItemHolder {
		TextView text;
	}
}
