/*
 * Supplies title views to a scrolling list widget so the boards repeat in an endless cycle. The
 * count is reported as Integer.MAX_VALUE, and every position wraps onto the board list with a
 * modulo. Each item's width is fixed once in the constructor from the display width. Views are
 * recycled through a holder kept in the view's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.Board;

import java.util.ArrayList;

public class TitleAdapter extends BaseAdapter {
	private ArrayList<Board> items;
	private LayoutInflater inflater;
	/**
	 * Pixel width, set only in the constructor, so setItems never changes it.
	 */
	private int itemWidth;

	public TitleAdapter(ArrayList<Board> items, Context context) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (items.size() <= 3) {
			itemWidth = wm.getDefaultDisplay().getWidth() / 3; // 如果小于3个都按居于3的标准显示
		} else {
			itemWidth = wm.getDefaultDisplay().getWidth() / 4;
		}
	}

	public Board getItemAt(int position) {
		// With 5 boards, position 12 gives index 2; an empty list throws ArithmeticException.
		int index = position % items.size();
		return items.get(index);
	}

	public void setItems(ArrayList<Board> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Makes the widget treat the list as endless; positions wrap in getItemAt and getView.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the raw position, so repeats of one board get different ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		TitleViewHolder holder;
		if (convertView == null) {
			holder = new TitleViewHolder();
			view = inflater.inflate(R.layout.title_item, null);
			holder.titleLayout = (RelativeLayout) view
					.findViewById(R.id.rl_title);
			// Width is set only on inflation; recycled views already carry it.
			holder.titleLayout.getLayoutParams().width = itemWidth;
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TitleViewHolder) view.getTag();
		}
		Board item = items.get(position % items.size());
		holder.titleText.setText(item.getTitle());
		return view;
	}

	private class TitleViewHolder {
		RelativeLayout titleLayout;
		TextView titleText;
	}
}
