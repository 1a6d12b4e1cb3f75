/*
 * A two-tab screen that shows a room's gift activity, with a "动态" feed tab and a "礼物包" pack tab;
 * each tab is a fragment built from the roomid and anchor_uid intent extras. onCreate reads the
 * extras, then init wires the back button, the ViewPager with its GiftPagerAdapter and the sliding
 * tab strip, and applies the indicator color.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.show.fragment.GiftsNoticeFragment;
import com.alsania.show.fragment.GiftsPackFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.SlidingTabToPager;

public class GiftPackActivity extends BaseActivity implements View.OnClickListener {
	private final Handler handler = new Handler();
	String[] tabTitles = new String[] { "动态", "礼物包" };
	private GiftPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private int roomId;
	private int anchorUid;
	private int indicatorColor = 0xffff0000;
	private Drawable backgroundDrawable = null;
    private SlidingTabToPager tabStrip;

	/**
	 * Lets layered drawables on API below 17 schedule and cancel their frame callbacks through the
	 * activity's handler.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@SuppressLint("NewApi")
		@Override
		public void invalidateDrawable(Drawable who) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};
	/**
	 * Sets the strip indicator and builds a color-plus-shadow layer; the first call only stores
	 * the layer, and later calls also start a 200 ms transition from the previous layer.
	 */
	@SuppressLint("NewApi")
	private void setIndicatorColor(int color) {

		tabStrip.setIndicatorColor(color);

		if (Build.VERSION.SDK_INT >= 11) {
			ColorDrawable colorDrawable = new ColorDrawable(color);
			ColorDrawable shadow = new ColorDrawable(R.drawable.actionbar_bottom);

			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, shadow });

			if (backgroundDrawable == null) {

				if (Build.VERSION.SDK_INT < 17) {
					ld.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { backgroundDrawable, ld });

				if (Build.VERSION.SDK_INT < 17) {
					td.setCallback(drawableCallback);
				}

				td.startTransition(200);

			}
			backgroundDrawable = ld;
		}

		this.indicatorColor = color;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_pack_layout);
        // Missing extras default to 0.
        roomId = getIntent().getIntExtra("roomid", 0);
        anchorUid=getIntent().getIntExtra("anchor_uid", 0);
        init();
    }
	@Override
	public void init() {
		Button backView = (Button) findViewById(R.id.btn_nav_left);
        TextView titleView = (TextView)findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.chestbox_item_gift_status));
        backView.setOnClickListener(this);
        
        tabStrip = (SlidingTabToPager) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new GiftPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
        // Converts 66 dp and 4 dp to pixels; at density 2 that gives 132 and 8.
        final int customIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66,
                getResources().getDisplayMetrics());
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
		tabStrip.setCustomIndicatorWidth(customIndicatorWidth);
		tabStrip.setTabSelectTextSize(16);
		tabStrip.setTabUnSelectTextSize(14);

        tabStrip.setShouldExpand(true);

        // Must follow the tabStrip lookup, because setIndicatorColor calls it.
        setIndicatorColor(indicatorColor);

        tabStrip.setViewPager(viewPager);
        
	}
	public class GiftPagerAdapter extends FragmentPagerAdapter {

		public GiftPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			String title = tabTitles[i];
			if(title !=null && title.equals("动态")){
				return GiftsNoticeFragment.newInstance(roomId, anchorUid);
			}else if(title != null && title.equals("礼物包")){
				return GiftsPackFragment.newInstance(roomId, anchorUid);
			}else{
				return null;
			}
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

	}
	@Override
	public void refresh(Object... params) {
		
	}
	@Override
	public void onClick(View v) {
		// The left navigation button acts like the back key.
		switch (v.getId()) {
		case R.id.btn_nav_left:
			onBackPressed();
			break;
		}
	}

}
