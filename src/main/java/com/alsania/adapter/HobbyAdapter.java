/*
 * Shows a list of RewardTask items as rows, each with a text label and a checkbox bound to the
 * task's finished flag. Tapping a row flips that flag directly on the task object and updates the
 * row's checkbox to match. The flag therefore lives in the shared list, so the caller can read the
 * choices back from it.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.RewardTask;

import java.util.ArrayList;

/*
 * 展示爱好adapter
 */
public class HobbyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<RewardTask> hobbies;

	public HobbyAdapter(ArrayList<RewardTask> hobbies, Context context) {
		inflater = LayoutInflater.from(context);
		this.hobbies = hobbies;
	}

	@Override
	public int getCount() {
		if(hobbies==null){
			return 0;
		}
		return hobbies.size();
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
		HobbyHolder holder;
		// The task is read before the view is set up; a null list gives zero rows, so this is not
		// reached.
		RewardTask hobbyTask = hobbies.get(position);
		if (convertView == null) {
			holder = new HobbyHolder();
			convertView = inflater
					.inflate(R.layout.hobby_item, null, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_hobby);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_hobby);
			convertView.setTag(holder);
		} else {
			holder = (HobbyHolder) convertView.getTag();
		}
		holder.nameView.setText(hobbyTask.description);
		// The checkbox state comes from the task on each bind, so a recycled row never keeps a
		// stale tick.
		holder.checkBox.setChecked(hobbyTask.finished);
		// A new listener holds this row's position, which is needed because the whole row, not
		// just the checkbox, handles the tap.
		convertView.setOnClickListener(new HobbyClickListener(position));
		return convertView;
	}

	private class HobbyHolder {
		public TextView nameView;
		public CheckBox checkBox;
	}

	private class HobbyClickListener implements View.OnClickListener {
		private int position;

		public HobbyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// This changes the task object inside the list passed to the constructor.
			RewardTask hobbyTask = hobbies.get(position);
			// v is the row root the listener was set on, so the checkbox is found inside that row.
			hobbyTask.finished = !hobbyTask.finished;
			((CheckBox) v.findViewById(R.id.ck_hobby))
					.setChecked(hobbyTask.finished);
		}
		
	}

}
