/*
 * Lays out a flat list of shop items as list rows of four tiles each, with every tile a quarter of
 * the screen wide. The constructor casts the context to GiftActivity, and tile taps go back to
 * that activity's onPropClick with the item's index in the flat list, not the row position.
 * getCount turns the item count into a row count. getView maps row n to items 4n through 4n+3 and
 * hides the tiles that run past the end. setGifts swaps in a new list and asks the list to redraw.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ShopItem;
import com.alsania.provider.CashProvider;
import com.alsania.ui.GiftActivity;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	
	/**
	 * Flat item list. When it is null or empty, getCount returns 0, so getView is never asked for
	 * a row.
	 */
	private List<ShopItem> gifts;
	private Context context;
	ImageLoader imageLoader;
	/**
	 * Tile width in pixels, computed once from the display width. It is applied to the four tile
	 * layouts only when a row view is first inflated.
	 */
	int itemWidth;
	CashProvider provider;
	GiftActivity activity;
	public GiftListAdapter(Context context,List<ShopItem> gifts){
		this.gifts=gifts;
		this.context=context;
		imageLoader=ImageLoader.getInstance(context);
		// The cast throws ClassCastException if the adapter is built with any context other than a
		// GiftActivity.
		activity=(GiftActivity)context;
		// Integer division by 4. For example, a 1080-pixel display gives 270 pixels per tile, and
		// a 1082-pixel display also gives 270.
		itemWidth=activity.getWindowManager().getDefaultDisplay().getWidth()/4;
		provider=CashProvider.getInstance();
	}
	
	/**
	 * Keeps the caller's list reference as given, then notifies the view so every row is rebuilt
	 * from it.
	 */
	public void setGifts(List<ShopItem> gifts){
		this.gifts=gifts;
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// The row count is the ceiling of size/4. For 9 items, 9 % 4 is 1, so 9/4 + 1 gives 3
		// rows, and the last row holds one tile. For 8 items the result is exactly 2.
		if(gifts!=null&&gifts.size()>0){
			if (gifts.size()%4==0) {
				return gifts.size()/4;
			}else{
				return gifts.size()/4+1;
			}
		}else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftRowHolder holder;
		View view;
		// The view lookups and width settings run only on first inflation. The holder is stored as
		// the view's tag so that recycled rows skip this work.
		if (convertView==null) {
			holder=new GiftRowHolder();
			view=View.inflate(context, R.layout.gift_list_item1, null);
			holder.row=(LinearLayout)view.findViewById(R.id.gift_list_item);
			holder.layout1=(RelativeLayout)view.findViewById(R.id.rl_gift_item_layout1);
			holder.image1=(ImageView)view.findViewById(R.id.iv_gift_image1);
			holder.vip1=(ImageView)view.findViewById(R.id.iv_vip_image1);
			holder.name1=(TextView)view.findViewById(R.id.tv_gift_nane_money1);
			holder.beauty1=(TextView)view.findViewById(R.id.tv_gift_beautyvalue1);
			holder.money1=(TextView)view.findViewById(R.id.tv_gift_moneyvalue1);
			holder.layout2=(RelativeLayout)view.findViewById(R.id.rl_gift_item_layout2);
			holder.image2=(ImageView)view.findViewById(R.id.iv_gift_image2);
			holder.vip2=(ImageView)view.findViewById(R.id.iv_vip_image2);
			holder.name2=(TextView)view.findViewById(R.id.tv_gift_nane_money2);
			holder.beauty2=(TextView)view.findViewById(R.id.tv_gift_beautyvalue2);
			holder.money2=(TextView)view.findViewById(R.id.tv_gift_moneyvalue2);
			holder.layout3=(RelativeLayout)view.findViewById(R.id.rl_gift_item_layout3);
			holder.image3=(ImageView)view.findViewById(R.id.iv_gift_image3);
			holder.vip3=(ImageView)view.findViewById(R.id.iv_vip_image3);
			holder.name3=(TextView)view.findViewById(R.id.tv_gift_nane_money3);
			holder.beauty3=(TextView)view.findViewById(R.id.tv_gift_beautyvalue3);
			holder.money3=(TextView)view.findViewById(R.id.tv_gift_moneyvalue3);
			holder.layout4=(RelativeLayout)view.findViewById(R.id.rl_gift_item_layout4);
			holder.image4=(ImageView)view.findViewById(R.id.iv_gift_image4);
			holder.vip4=(ImageView)view.findViewById(R.id.iv_vip_image4);
			holder.name4=(TextView)view.findViewById(R.id.tv_gift_nane_money4);
			holder.beauty4=(TextView)view.findViewById(R.id.tv_gift_beautyvalue4);
			holder.money4=(TextView)view.findViewById(R.id.tv_gift_moneyvalue4);
			// The widths are written straight into the layout params before the new row has been
			// laid out, so the first layout pass uses them.
			holder.layout1.getLayoutParams().width=itemWidth;
			holder.layout2.getLayoutParams().width=itemWidth;
			holder.layout3.getLayoutParams().width=itemWidth;
			holder.layout4.getLayoutParams().width=itemWidth;
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(GiftRowHolder) view.getTag();
		}
		// The first row gets the top background, the last row the bottom one, and the rest the
		// middle one. With a single row, position 0 is checked first, so that row gets the top
		// background.
		if (position==0) {
			holder.row.setBackgroundResource(R.drawable.store_vip_top);
		}else if(position==getCount()-1){
			holder.row.setBackgroundResource(R.drawable.store_vip_bottom);
		}else{
			holder.row.setBackgroundResource(R.drawable.store_vip_middle);
		}
		// Index of the row's first item. For example, row 2 starts at 8 and covers items 8 to 11.
		int where=position*4;
		// Each tile sets its visibility in both branches. A recycled row may still show tiles from
		// an earlier, fuller row, and those must be hidden or shown again.
		if (where<gifts.size()) {
			ShopItem g=gifts.get(where);
			// The vip badge and the money text are always hidden here. Only the image, the name
			// with its money, and the time text are shown.
			holder.vip1.setVisibility(View.GONE);
			imageLoader.displayImage(g.getImage(), holder.image1);
			holder.name1.setText(g.getName()+" "+g.getMoney()+"");
			holder.beauty1.setText(context.getString(R.string.service_time_add)+g.getValid()+g.getUnit());
			holder.money1.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind. It captures the flat index and the item,
			// replacing the listener left by any earlier use of this recycled view.
			holder.layout1.setOnClickListener(new GiftClickListener(where, g));
		}else{
			holder.layout1.setVisibility(View.GONE);
		}
		where++;
		if (where<gifts.size()) {
			ShopItem g=gifts.get(where);
			holder.vip2.setVisibility(View.GONE);
			imageLoader.displayImage(g.getImage(), holder.image2);
			holder.name2.setText(g.getName()+" "+g.getMoney()+"");
			holder.beauty2.setText(context.getString(R.string.service_time_add)+g.getValid()+g.getUnit());
			holder.money2.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout2.setOnClickListener(new GiftClickListener(where, g));
		}else{
			holder.layout2.setVisibility(View.GONE);
		}
		where++;
		if (where<gifts.size()) {
			ShopItem g=gifts.get(where);
			holder.vip3.setVisibility(View.GONE);
			imageLoader.displayImage(g.getImage(), holder.image3);
			holder.name3.setText(g.getName()+" "+g.getMoney()+"");
			holder.beauty3.setText(context.getString(R.string.service_time_add)+g.getValid()+g.getUnit());
			holder.money3.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout3.setOnClickListener(new GiftClickListener(where, g));
		}else{
			holder.layout3.setVisibility(View.GONE);
		}
		where++;
		if (where<gifts.size()) {
			ShopItem g=gifts.get(where);
			holder.vip4.setVisibility(View.GONE);
			imageLoader.displayImage(g.getImage(), holder.image4);
			holder.name4.setText(g.getName()+" "+g.getMoney()+"");
			holder.beauty4.setText(context.getString(R.string.service_time_add)+g.getValid()+g.getUnit());
			holder.money4.setVisibility(View.GONE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout4.setOnClickListener(new GiftClickListener(where, g));
		}else{
			holder.layout4.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * Caches one row's views, grouped by tile slot 1 to 4. It lives as the tag of the inflated row
	 * view.
	 */
	private class GiftRowHolder{
		LinearLayout row;
		RelativeLayout layout1;
		ImageView image1;
		ImageView vip1;
		TextView name1;
		TextView beauty1;
		TextView money1;
		RelativeLayout layout2;
		ImageView image2;
		ImageView vip2;
		TextView name2;
		TextView beauty2;
		TextView money2;
		RelativeLayout layout3;
		ImageView image3;
		ImageView vip3;
		TextView name3;
		TextView beauty3;
		TextView money3;
		RelativeLayout layout4;
		ImageView image4;
		ImageView vip4;
		TextView name4;
		TextView beauty4;
		TextView money4;
	}
	/**
	 * Carries the flat index and item captured at bind time, so a tap reports the item that was on
	 * screen when the tile was last bound.
	 */
	private class GiftClickListener implements View.OnClickListener {
		private int position;
		private ShopItem gift;
	    public GiftClickListener(int position,ShopItem gift) {
	        this.position=position;
	        this.gift=gift;
	    }
	    public void onClick(View v) {
	    	activity.onPropClick(position, gift);
	    }
	}
}
