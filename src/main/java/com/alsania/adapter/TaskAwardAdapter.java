/*
 * Shows task awards as a mix of title rows and item rows: a bean with a non-empty taskaward_tile
 * is rendered as a TaskAwardTitle, any other as a TaskAwardItem wired to the click listener given
 * at construction. setAwards stores the list and caches its size in count without notifying the
 * adapter, so callers must refresh the list view themselves.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.view.TaskAwardItem;
import com.alsania.view.TaskAwardTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取奖励adapter
 * 
 */
public class TaskAwardAdapter extends BaseAdapter {
	private ArrayList<TaskAwardBean> awards;
	private View.OnClickListener clickListener;
	private Activity activity;

	/**
	 * Stays 0 until setAwards receives a non-empty list, so getView is never asked for rows while
	 * awards is still null.
	 */
	private int count = 0;
	
	public TaskAwardAdapter(Activity context, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = context;
	}

	public void setAwards(ArrayList<TaskAwardBean> awards2) {
		awards = awards2;
		if (awards2 != null && awards2.size() > 0) {
			count = awards2.size();
		} else {
			count = 0;
		}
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
	public int getItemViewType(int position) {
		// The position is ignored: if any bean in the whole list has a null or empty title the
		// result is 0, otherwise 1, so every row gets the same type.
		List<TaskAwardBean> awards1=this.awards;
		for (TaskAwardBean taskAwardBean : awards1) {
			if(taskAwardBean.getTaskaward_tile()==null
					|| "".equals(taskAwardBean.getTaskaward_tile()))
				return 0;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		RelativeLayout layout=null;
		// A new view is inflated on every call and convertView is never reused; the title check
		// picks which layout.
		TaskAwardBean bean = awards.get(position);
		if (bean.getTaskaward_tile() != null
				&& !"".equals(bean.getTaskaward_tile())) {
			TaskAwardTitle taskAwardTitle = (TaskAwardTitle) LayoutInflater
					.from(activity.getBaseContext()).inflate(
							R.layout.task_award_titleadapter, parent, false);
			layout=taskAwardTitle;
			taskAwardTitle.setInfoValue(bean);
		} else {
			TaskAwardItem itemView = (TaskAwardItem) LayoutInflater
					.from(activity.getBaseContext()).inflate(
							R.layout.task_award_itemadapter, parent, false);
			layout=itemView;
			itemView.setTaskAward(bean, clickListener);
		}
		return layout;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
