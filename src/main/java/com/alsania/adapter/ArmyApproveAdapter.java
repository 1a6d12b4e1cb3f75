/*
 * Binds a list of army join applications to ListView rows, each showing the applicant's nickname,
 * avatar, a badge image, the apply time and a type label, plus either yes/no controls or a colored
 * result label. The owner passes in the data list and one click listener, which is attached to
 * both controls of every row and finds the application through the bean stored as the clicked
 * view's tag. Each bind applies the status switch first and the type switch second, so the type
 * can override visibility the status chose. updateData swaps the list and asks the ListView to
 * redraw.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DateUtils;

import java.util.ArrayList;

/**
* 军团申请适配类
*/
public class ArmyApproveAdapter extends BaseAdapter{

	/**
	 * Held by reference; getItem allows null, but getCount and getView read it directly, so it
	 * must be set before the list is shown.
	 */
	private ArrayList<ArmyApproveAddBean> approveList = null;
	
	private Context context;
	/**
	 * One listener shared by the yes and no controls of every row.
	 */
	private View.OnClickListener clickListener;
	
	
	public ArmyApproveAdapter(Context context,ArrayList<ArmyApproveAddBean> approveList,View.OnClickListener listener){
		this.context = context;
		this.approveList = approveList;
		this.clickListener = listener;
	}
	
	/**
	 * Replaces the reference and notifies, so the ListView calls getView again for the visible
	 * rows.
	 */
	public void updateData(ArrayList<ArmyApproveAddBean> approveList){
		this.approveList = approveList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return approveList.size();
	}

	@Override
	public Object getItem(int position) {
		if(approveList!=null){
			return approveList.get(position);
		}else{
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids follow the list order and change when updateData
		// reorders the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArmyApproveViewHolder holder;
		// Views are looked up once per inflated row and kept in the holder; recycled rows reuse
		// them through the tag.
		if(convertView==null){
			holder = new ArmyApproveViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_army_approveadd, parent,false);
			holder.managerView = (TextView)convertView.findViewById(R.id.textView_item_army_approveadd_manager);
			holder.nameView = (TextView)convertView.findViewById(R.id.textView_item_army_approveadd_name);
			holder.stateView = (TextView)convertView.findViewById(R.id.textView_item_army_approveadd_state);
			holder.timeView = (TextView)convertView.findViewById(R.id.textView_item_army_approveadd_time);
			holder.resultView = (TextView)convertView.findViewById(R.id.textViewitem_army_approveadd_result);
			
			holder.noView = (TextView)convertView.findViewById(R.id.button_item_army_approveadd_no);
			holder.yesButton = (Button)convertView.findViewById(R.id.button_item_army_approveadd_yes);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.imageView_item_army_approveadd);
			holder.logView = (ImageView)convertView.findViewById(R.id.imageView_item_army_approveadd_log);
			
			convertView.setTag(holder);
		}else{
			holder = (ArmyApproveViewHolder) convertView.getTag();
		}
		ArmyApproveAddBean item = approveList.get(position);
		// The tag is set on every bind because a recycled row still carries the bean of the row it
		// showed before.
		holder.noView.setTag(item);
		holder.yesButton.setTag(item);
		
		holder.noView.setOnClickListener(clickListener);
		holder.yesButton.setOnClickListener(clickListener);
		
		//申请结果
		switch(item.getStatus()){
			// Status 0 shows the two controls and hides the result and manager lines; statuses 1
			// and 2 do the reverse and differ only in text and color. Any other status changes no
			// visibility, so the row keeps whatever its recycled view had.
			case 0://未处理
				holder.yesButton.setVisibility(View.VISIBLE);
				holder.noView.setVisibility(View.VISIBLE);
				holder.resultView.setVisibility(View.GONE);
				holder.managerView.setVisibility(View.GONE);
				break;
			case 1://通过
				holder.resultView.setVisibility(View.VISIBLE);
				holder.resultView.setTextColor(ShowSelfApp.getAppColor(R.color.light_green_color));
				holder.yesButton.setVisibility(View.GONE);
				holder.noView.setVisibility(View.GONE);
				holder.resultView.setText(context.getResources().getString(R.string.army_approved_pass));
				holder.managerView.setVisibility(View.VISIBLE);
				break;
			case 2://拒绝
				holder.resultView.setVisibility(View.VISIBLE);
				holder.resultView.setTextColor(ShowSelfApp.getAppColor(R.color.store_user_name_color));
				holder.yesButton.setVisibility(View.GONE);
				holder.noView.setVisibility(View.GONE);
				holder.resultView.setText(context.getResources().getString(R.string.army_approved_refuse));
				holder.managerView.setVisibility(View.VISIBLE);
				break;
		}
		// The manager text is set on every bind, even when the status switch has hidden the view.
		holder.managerView.setText(context.getResources().getString(R.string.army_approved_manager) + item.getManagerNickName());
		holder.nameView.setText(item.getUserNickName());
		// The apply date is passed to the formatter as seconds.
		holder.timeView.setText(context.getResources().getString(R.string.army_approved_time) + DateUtils.formatSecondsAsDate(item.getApplyDate()));
		ImageLoaderHelper.loadImageCircleSized(context, item.getAvatar(), 0, R.drawable.icon_default,holder.avatarView);
		ImageLoaderHelper.loadImageNoCache(context, item.getNormallmage(),holder.logView);
		//申请类型
		switch(item.getType()){
			case 1:
				holder.stateView.setText(context.getResources().getString(R.string.army_approved_state1));
				holder.stateView.setTextColor(Color.GRAY);
				break;
			case 2:
				holder.stateView.setText(context.getResources().getString(R.string.army_approved_state2));
				holder.stateView.setTextColor(Color.parseColor("#eb3142"));
				holder.resultView.setVisibility(View.GONE);
				holder.managerView.setVisibility(View.GONE);
				break;
			case 3:
				holder.stateView.setText(context.getResources().getString(R.string.army_approved_state3));
				holder.stateView.setTextColor(Color.parseColor("#eb3142"));
				holder.resultView.setVisibility(View.GONE);
				holder.managerView.setVisibility(View.VISIBLE);
				// Type 3 replaces the apply time line with the manager label and the dispose date.
				holder.timeView.setText(context.getResources().getString(R.string.army_approved_time_manager) + DateUtils.formatSecondsAsDate(item.getDisposeDate()));
				break;
		}
		return convertView;
	}
	
	class ArmyApproveViewHolder{
		/**
		 * 管理员昵称
		 */
		TextView managerView;
		/**
		 * 用户昵称
		 */
		TextView nameView;
		/**
		 * 申请类型
		 */
		TextView stateView;
		/**
		 * 申请时间
		 */
		TextView timeView;
		/**
		 * 申请结果
		 */
		TextView resultView;
		/**
		 * 同意/拒绝
		 */
		TextView noView;
		Button yesButton;
		/**
		 * 军团徽标
		 */
		ImageView logView;
		/**
		 * 用户头像
		 */
		ImageView avatarView;
	}
}
