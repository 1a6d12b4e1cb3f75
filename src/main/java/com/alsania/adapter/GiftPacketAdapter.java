/*
 * Shows gift packs as icons with count badges. Tapping an icon logs a tracking event and opens a
 * centered dialog with the pack's name, price and added values. A LoadingMoreView built in the
 * constructor supplies a footer view, and setPage updates its state. While footerShown is true,
 * getView returns that footer for the last position. Recycled views carry a PackHolder tag, and a
 * single shared listener reads the tapped pack from the icon's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;

/**
 * 此类代表礼包界面适配器
 */
public class GiftPacketAdapter extends BaseAdapter {
	private DialogHelper giftDialog;
	private ArrayList<ShowGiftPack> packs;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The holder of the row currently being bound. It is only meaningful inside a getView call.
	 */
	private PackHolder currentHolder;
	/**
	 * One listener instance serves every row, because each icon carries its own pack as a tag.
	 */
	private PackClickListener packClickListener=new PackClickListener();
	private int screenWidth;
	private LoadingMoreView packView;
	private View footerView;
	private boolean footerShown = false; // 是否显示footer view
	private BaseActivity activity;
	private int roomId;
	
	public GiftPacketAdapter(BaseActivity activity, ArrayList<ShowGiftPack> packs,int roomId) {
		this.activity = activity;
		this.roomId = roomId;
		// The application context is used for inflating rows and loading images. The dialog is
		// inflated and shown with the activity, because a dialog window needs an activity context.
		context=activity.getApplicationContext();
		this.packs = packs;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		packView=new LoadingMoreView(this.activity);
		footerView=packView.createView();
		// AbsListView params let the footer sit as a list child at full screen width in pixels
		// with wrap-content height.
		footerView.setLayoutParams(new AbsListView.LayoutParams(screenWidth,AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The status is passed unchanged to the footer's LoadingMoreView. It does nothing if the
	 * footer view is null.
	 */
	public void setPage(int status){
		if(packView!=null){
			packView.setState(status);
		}
	}
	public void showPackDialog(ShowGiftPack pack){
		// Any open dialog is dismissed before a new one replaces the field. This keeps only one
		// pack dialog on screen, and the close button always acts on the latest one.
		if (giftDialog!=null&&giftDialog.isShowing()) {
			giftDialog.dismiss();
		}
		giftDialog = new DialogHelper();
		View view=View.inflate(activity,R.layout.dialog_giftpacket_gift,null);
		ImageView packImage=(ImageView)view.findViewById(R.id.iv_gift_packet);
		imageLoader.displayImage(pack.pic_url, packImage);
		TextView nameView=(TextView)view.findViewById(R.id.tv_gift_name);
		TextView priceView=(TextView)view.findViewById(R.id.tv_gift_price_num);
		TextView starView=(TextView)view.findViewById(R.id.tv_gift_star_value_num);
		TextView jewelView=(TextView)view.findViewById(R.id.tv_jewel_num);
		nameView.setText(""+pack.name);
		priceView.setText("  "+pack.price+"");
		starView.setText("+"+pack.add_value);
		jewelView.setText("+"+pack.total_wealth);
		ImageView closeImage=(ImageView)view.findViewById(R.id.iv_close);
		closeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (giftDialog!=null&&giftDialog.isShowing()) {
					giftDialog.dismiss();
				}
			}
		});
		
		// The dialog width is 219 dp, converted to pixels for the device density, and its height
		// wraps content.
		giftDialog.showDialogWithStyle(activity, view, 1.0f, Gravity.CENTER, DensityUtils.dp2px(context, 219.0f), ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
	}
	
	public void setFooterShown(boolean show) {
		this.footerShown = show;
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	@Override
	public int getCount() {
		if(packs!=null){
			return packs.size();
		}else{
			return 0;
		}		
	} 

	@Override
	public Object getItem(int position) {
		if(packs!=null){			
			return packs.get(position);
		}else{
			return null;
		}		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While the footer is shown, the last index always returns the shared footer view, and the
		// pack at that index is not bound.
		if (isFooterShown()&& position == packs.size() - 1) {
            return footerView;
        } else if (convertView == null||(convertView!=null&&convertView==footerView)) {
			currentHolder = new PackHolder();
			convertView = inflater.inflate(R.layout.item_gift_packet, null);
			currentHolder.icon=(ImageView)convertView.findViewById(R.id.iv_gift_packet_pic);
			
			currentHolder.numView=(TextView)convertView.findViewById(R.id.tv_gift_packet_num);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (PackHolder)convertView.getTag();			
		}
		
		ShowGiftPack pack=packs.get(position);
		// For a null entry, a recycled row keeps the image, count and tag from its previous pack.
		if (pack!=null) {
			imageLoader.displayImage(pack.pic_url, currentHolder.icon);
			currentHolder.numView.setText(""+pack.num);
			currentHolder.numView.setBackgroundResource(R.drawable.icon_giftpacket_gift_num);
			//礼物
			currentHolder.icon.setTag(pack);
			currentHolder.icon.setOnClickListener(packClickListener);
		}
		return convertView;
	}

	public class PackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ShowGiftPack pack=(ShowGiftPack) v.getTag();
			// A view without a pack tag is ignored: no event is logged and no dialog opens.
			if(pack!=null){
				//上报事件
				Tracker.getInstance()
						.track(EventBuilder.create()
								.withCategory("TreasureBox")
								.withPage("GiftPage")
								.withAction("Gift")
								.withType(EventType.Click)
								.withParam("roomId",Integer.valueOf(roomId))
								.build());
				showPackDialog(pack);
			}
		}
		
	}

	
	class PackHolder{
		ImageView icon;
		TextView  numView;
	}

}
