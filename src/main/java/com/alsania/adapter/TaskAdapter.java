/*
 * Lists RewardTask entries in task_item rows, each with a collapsible detail section and two
 * buttons. getView binds the task's fields and tags both buttons with the task. TaskActionListener
 * reads that tag on tap and, for the status button of a task in status 0, queues service request
 * 10082 with the logged-in user id and the task's rewardType through activity.addTask, with
 * replies going to the handler given at construction. setTasks swaps the list and redraws.
 */
package com.alsania.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.RewardTask;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<RewardTask> tasks;
	private BaseActivity activity;
	private ImageLoader imageLoader;
	private Handler handler;
	public TaskAdapter(BaseActivity activity, ArrayList<RewardTask> tasks, Handler handler){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.tasks = tasks;
		imageLoader = ImageLoader.getInstance(activity);
		this.handler = handler;
	}
	
	/**
	 * Returns null for a null or empty list; otherwise position must be in range, as with
	 * ArrayList.get.
	 */
	public RewardTask getTask(int position){
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(position);
	}

	/**
	 * Notifying after the swap makes every visible row rebind to the new list.
	 */
	public void setTasks(ArrayList<RewardTask> tasks) {
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (tasks == null || tasks.isEmpty()) {
			return 0;
		}
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = inflater.inflate(R.layout.task_item, null, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_task);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.award = (TextView) convertView.findViewById(R.id.tv_award);
			holder.statusButton = (Button) convertView.findViewById(R.id.tv_status);
			holder.actionButton = (Button) convertView.findViewById(R.id.bt_status);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.descContent = (TextView) convertView.findViewById(R.id.tv_desc_content);
			holder.helpView = (TextView) convertView.findViewById(R.id.tv_help);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.l_layout_content);
			// Listeners are attached once at inflation; because they read the task from the button
			// tag at tap time, reused rows need no new listener.
			holder.statusButton.setOnClickListener(new TaskActionListener());
			holder.actionButton.setOnClickListener(new TaskActionListener());
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		
		RewardTask task = getTask(position);
		// Both buttons are tagged before the null check, so with no task they carry null.
		holder.statusButton.setTag(task);
		holder.actionButton.setTag(task);
		if (task != null) {
			// An expanded task gets a down arrow and a visible detail section; a collapsed one
			// gets a right arrow and the section is hidden, which also resets recycled rows.
			if (task.expanded) {
				holder.arrowView.setImageResource(R.drawable.down_arrow);
				holder.contentLayout.setVisibility(View.VISIBLE);
			} else {
				holder.arrowView.setImageResource(R.drawable.right_arrow);
				holder.contentLayout.setVisibility(View.GONE);
			}
			// The action button shows only while isRewardActive is true and is hidden otherwise.
			if (task.isRewardActive()) {
				holder.actionButton.setVisibility(View.VISIBLE);
			} else {
				holder.actionButton.setVisibility(View.GONE);
			}
			// The icon image is loaded from task.title and the title text comes from
			// task.description; task.extra fills both desc and descContent.
			imageLoader.displayImage(task.title, holder.icon);
			holder.title.setText(task.description);
			holder.desc.setText(task.extra);
			holder.award.setText(task.date);
			holder.statusButton.setBackgroundResource(task.getStatusIcon());
			holder.statusButton.setText(task.getStatusText());
			
			holder.typeView.setText(task.actionUrl);
			
			holder.descContent.setText(task.extra);
			holder.helpView.setText(task.iconUrl);
		}
		return convertView;
	}
	
	private class TaskViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView desc;
		public TextView award;
		public Button statusButton;
		public Button actionButton;
		
		public TextView typeView;
		public TextView descContent;
		public TextView helpView;
		public ImageView arrowView;
		public LinearLayout contentLayout;
	}
	
	private class TaskActionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The task comes from the button tag set in getView, so it matches the row the button
			// currently belongs to.
			RewardTask task = (RewardTask) v.getTag();
			// only the status button of a task in status 0 sends the request
			if (v.getId() == R.id.tv_status && task.status == 0) {
				Utils.checkLogin(activity);
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				// The user id stored with the saved login info is sent as "fuid".
				map.put("fuid", PrefsUtils.loadLoginInfo(activity)
						.getUserId());
				map.put("task_id", task.rewardType);
				// The request code and the parameter map go into a ServiceTask that the activity
				// queues; the reply reaches the handler passed to this adapter.
				ServiceTask serviceTask = new ServiceTask(10082, map);
				activity.addTask(serviceTask, activity, handler);
			}
		}
	}
}
