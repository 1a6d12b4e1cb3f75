/*
 * Lays out a list of PropShallBean items two per row, so list row n shows items 2n and 2n+1 side
 * by side. listType decides the cell size and whether the action buttons show. Both buttons in a
 * cell carry that cell's bean as their tag and share one click listener, so the listener learns
 * which item was pressed. setPropList swaps in the data and asks the list to redraw.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.LoginPrefs;

import java.util.List;

public class LuckNumberCardAdapter extends BaseAdapter {
	private Activity activity;
	private LoginPrefs helper;
	private View.OnClickListener clickListener;
	private List<PropShallBean> propList;
	/**
	 * 1 selects the taller cells with use and cancel buttons visible; any other value gives
	 * shorter cells with the buttons and usage mark hidden.
	 */
	private int listType;
	private int screenWidth;
	private class LuckNumberCardHolder{
		TextView userMark1;
		TextView userMark2;
		RelativeLayout rowContainer1;
		RelativeLayout rowContainer2;
		TextView propName1;
		TextView propName2;
		TextView luckNumber1;
		TextView luckNumber2;
		TextView effectiveDays1;
		TextView effectiveDays2;
		TextView useButton1;
		TextView useButton2;
		TextView cancelButton1;
		TextView cancelButton2;
	}
	/**
	 * These two LayoutParams objects are created once and shared by every row, so changing one
	 * field here resizes every cell.
	 */
	LinearLayout.LayoutParams itemLayoutParams;
	LinearLayout.LayoutParams secondLayoutParams;

	public LuckNumberCardAdapter(Activity activity,int listType,View.OnClickListener listener){
		clickListener=listener;
		this.activity=activity;
		this.listType=listType;
		helper=LoginPrefs.getInstance();
		// Cell sizes come from the screen width, e.g. a 720-pixel screen gives cells 345 wide and
		// 360 tall for listType 1, or 320 tall otherwise.
		screenWidth=this.activity.getWindowManager().getDefaultDisplay().getWidth();
		itemLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		secondLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (this.listType==1){
			itemLayoutParams.width=screenWidth/2-15;
			itemLayoutParams.height=screenWidth/2;
			secondLayoutParams.width=screenWidth/2-15;
			secondLayoutParams.height= screenWidth/2;

		}else {
			itemLayoutParams.width=screenWidth/2-15;
			itemLayoutParams.height=screenWidth/2-40;
			secondLayoutParams.width=screenWidth/2-15;
			secondLayoutParams.height=screenWidth/2-40;
		}
		// Only the right-hand cell gets the left margin, which puts a 10-pixel gap between the two
		// cells in a row.
		secondLayoutParams.leftMargin=10;
	}
	public void setPropList(List<PropShallBean> list){
		this.propList=list;
		// Notifying here makes the list re-query getCount and rebind rows with the new items.
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if (propList!=null){
			// Rounds up so an odd last item still gets a row, e.g. 5 items give 2 full rows plus
			// 1, making 3.
			return (propList.size()%2==0?propList.size()/2:(propList.size()/2+1));
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LuckNumberCardHolder holder;
		// The typeface is created from the asset on every call and applied only to the luck number
		// text.
		Typeface face = Typeface.createFromAsset(this.activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
		if (convertView==null){
			holder=new LuckNumberCardHolder();
			convertView=View.inflate(this.activity.getApplicationContext(), R.layout.card_show_luck_num_list_item, null);
			holder.rowContainer1=(RelativeLayout)convertView.findViewById(R.id.rl_motoring1);
			holder.userMark1=(TextView)convertView.findViewById(R.id.tv_isuser_motoring1);
			holder.propName1=(TextView)convertView.findViewById(R.id.rv_card_motoring_name1);
			holder.luckNumber1=(TextView)convertView.findViewById(R.id.tv_card_achievement_lucknum1);
			holder.effectiveDays1=(TextView)convertView.findViewById(R.id.rv_card_motoring_effective1);
			holder.useButton1=(TextView)convertView.findViewById(R.id.user_card_motoring_use1);
			holder.cancelButton1=(TextView)convertView.findViewById(R.id.user_card_motoring_cancleuser1);
			holder.rowContainer2=(RelativeLayout)convertView.findViewById(R.id.rl_motoring2);
			holder.userMark2=(TextView)convertView.findViewById(R.id.tv_isuser_motoring2);
			holder.propName2=(TextView)convertView.findViewById(R.id.rv_card_motoring_name2);
			holder.luckNumber2=(TextView)convertView.findViewById(R.id.tv_card_achievement_lucknum2);
			holder.effectiveDays2=(TextView)convertView.findViewById(R.id.rv_card_motoring_effective2);
			holder.useButton2=(TextView)convertView.findViewById(R.id.user_card_motoring_use2);
			holder.cancelButton2=(TextView)convertView.findViewById(R.id.user_card_motoring_cancleuser2);

			// Sizes are applied only when a row is first inflated; recycled rows keep the params
			// they were given then.
			holder.rowContainer1.setLayoutParams(itemLayoutParams);
			holder.rowContainer2.setLayoutParams(secondLayoutParams);
			convertView.setTag(holder);
		}else{
			holder=(LuckNumberCardHolder)convertView.getTag();

		}
		// The left cell shows item 2*position, so row 2 starts at item 4.
		int i = 2*position;
		if (i<propList.size()){
			holder.rowContainer1.setVisibility(View.VISIBLE);
			PropShallBean propShallBean = propList.get(i);
			// The usage mark is hidden first so a recycled row never keeps a mark from an earlier
			// item; only status 1 shows it again.
			holder.userMark1.setVisibility(View.GONE);
			// Status 1 switches the button to its cancel label and background; any other status
			// restores the default label and background.
			if (propShallBean.getStatus()==1){
				holder.useButton1.setText("取消使用");
				holder.useButton1.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.userMark1.setVisibility(View.VISIBLE);
			}else{
				holder.userMark1.setVisibility(View.GONE);
				holder.useButton1.setText("使用");
				holder.useButton1.setBackgroundResource(R.drawable.user_card_motoring_use);
			}
			// Empty or null luck numbers hide the view entirely instead of showing blank text.
			if (!TextUtils.isEmpty(propShallBean.getLuck_number())){
				holder.luckNumber1.setText(propShallBean.getLuck_number());
				holder.luckNumber1.getPaint().setFakeBoldText(true);
				holder.luckNumber1.setVisibility(View.VISIBLE);
				holder.luckNumber1.setTypeface(face);
			}else{
				holder.luckNumber1.setVisibility(View.GONE);

			}
			if (!TextUtils.isEmpty(propShallBean.getName())){
                 holder.propName1.setVisibility(View.VISIBLE);
                 holder.propName1.setText(propShallBean.getName());
			}else{
				holder.propName1.setVisibility(View.GONE);
			}
			// The remaining-days line shows only for a positive count, and the count itself is
			// rendered bold and colored through the HTML markup.
			if (propShallBean.getRemain()>0){
				holder.effectiveDays1.setVisibility(View.VISIBLE);
				holder.effectiveDays1.setText(Html.fromHtml("有效期："+"<b><font color=\"#ff4b45\">"+propShallBean.getRemain()+"</b>天"));
			}else{
				holder.effectiveDays1.setVisibility(View.GONE);
			}

			// The bean is stored as the tag on both buttons so the shared listener can read which
			// item was tapped.
			holder.useButton1.setOnClickListener(clickListener);
			holder.useButton1.setTag(propShallBean);
			holder.cancelButton1.setOnClickListener(clickListener);
			holder.cancelButton1.setTag(propShallBean);
			// For listType other than 1 the buttons and usage mark are hidden after being set up,
			// so the status branch above only changes what listType 1 shows.
			if (listType==1){
				holder.useButton1.setVisibility(View.VISIBLE);
				holder.cancelButton1.setVisibility(View.VISIBLE);
			}else{
				holder.userMark1.setVisibility(View.GONE);
				holder.useButton1.setVisibility(View.GONE);
				holder.cancelButton1.setVisibility(View.GONE);
			}
		}else{
			// Hides the left cell when its index is beyond the data, so a reused row shows nothing
			// stale.
			holder.rowContainer1.setVisibility(View.GONE);
		}
		i=i+1;
		// The right cell shows item 2*position+1; with 5 items, row 2 has index 5, which is past
		// the end.
		if (i<propList.size()){
			holder.rowContainer2.setVisibility(View.VISIBLE);
			PropShallBean propShallBean = propList.get(i);
			holder.userMark2.setVisibility(View.GONE);
			if (propShallBean.getStatus()==1){
				holder.useButton2.setText("取消使用");
				holder.useButton2.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.userMark2.setVisibility(View.VISIBLE);
			}else{
				holder.userMark2.setVisibility(View.GONE);
				holder.useButton2.setText("使用");
				holder.useButton2.setBackgroundResource(R.drawable.user_card_motoring_use);
			}
			if (!TextUtils.isEmpty(propShallBean.getLuck_number())){
				holder.luckNumber2.setText(propShallBean.getLuck_number());
				holder.luckNumber2.getPaint().setFakeBoldText(true);
				holder.luckNumber2.setVisibility(View.VISIBLE);
				holder.luckNumber2.setTypeface(face);
			}else{
				holder.luckNumber2.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(propShallBean.getName())){
				holder.propName2.setVisibility(View.VISIBLE);
				holder.propName2.setText(propShallBean.getName());
			}else{
				holder.propName2.setVisibility(View.GONE);
			}
			if (propShallBean.getRemain()>0){
				holder.effectiveDays2.setVisibility(View.VISIBLE);
				holder.effectiveDays2.setText(Html.fromHtml("有效期："+"<b><font color=\"#ff4b45\">"+propShallBean.getRemain()+"</b>天"));

			}else{
				holder.effectiveDays2.setVisibility(View.GONE);
			}
			holder.useButton2.setOnClickListener(clickListener);
			holder.useButton2.setTag(propShallBean);
			holder.cancelButton2.setOnClickListener(clickListener);
			holder.cancelButton2.setTag(propShallBean);
			if (listType==1){
				holder.useButton2.setVisibility(View.VISIBLE);
				holder.cancelButton2.setVisibility(View.VISIBLE);
			}else{
				holder.userMark2.setVisibility(View.GONE);
				holder.useButton2.setVisibility(View.GONE);
				holder.cancelButton2.setVisibility(View.GONE);
			}
		}else{
			// Reached for the last row of an odd-length list, which hides the empty right cell.
			holder.rowContainer2.setVisibility(View.GONE);
		}
			return convertView;
	}
}
