/*
 * Binds a list of ResultInfo entries to label_item rows. A row is inflated only when no recycled
 * view is given; its text view and that view's parent are cached in a holder stored as the row
 * tag. Each bind sets the text from message, marks the parent selected when success is true, and
 * tags the parent with the entry.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ResultInfo;

import java.util.ArrayList;

public class LabelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ResultInfo> labels; 

	public LabelAdapter(Context context, ArrayList<ResultInfo> labels){
		inflater = LayoutInflater.from(context);
		this.labels = labels;
	}
	
	public ResultInfo getLabel(int position){
		return labels.get(position);
	}
	
	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return getLabel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultInfo label = getLabel(position);
		LabelViewHolder holder = null;
		if (convertView == null) {
			holder = new LabelViewHolder();
			convertView = inflater.inflate(R.layout.label_item, null);
			holder.text = (TextView)convertView.findViewById(R.id.text1);
			// The container is the text view's direct parent, so selection state and the entry tag
			// land on that parent rather than on the whole row.
			holder.container = (View)holder.text.getParent();
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}

		holder.container.setSelected(label.success);
		holder.text.setText(label.message);
		// Re-tagging on every bind keeps a recycled row's container pointing at the entry it
		// currently shows.
		holder.container.setTag(label);
		return convertView;
	}
	
	private class LabelViewHolder {
		public TextView text;
		public View container;
	}
}
