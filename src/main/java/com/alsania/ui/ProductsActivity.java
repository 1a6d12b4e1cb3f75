/*
 * Hosts one GetGoldFragment in content_frame. The fragment is restored from saved state under
 * "mContent" or built from the "roomid" extra, which defaults to 0. Activity results are forwarded
 * to that fragment, and finishing always reports RESULT_OK to the caller.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.fragment.GetGoldFragment;
import com.alsania.utils.StatusBarUtils;

public class ProductsActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private GetGoldFragment goldFragment;
	private int roomId;
	@Override
	public void finish() {
		// Set on every finish, so the caller receives RESULT_OK however the screen was left.
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(goldFragment !=null){
			// Results reach the fragment only by this forwarding, and only once onCreate has
			// assigned goldFragment.
			goldFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		StatusBarUtils.setImmersive(this,null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		roomId = getIntent().getIntExtra("roomid",0);
		fragmentManager = getSupportFragmentManager();
		if(savedInstanceState!=null){
			// After recreation, the instance stored in onSaveInstanceState is reused, so a new
			// fragment is built only when none was saved.
			goldFragment = (GetGoldFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (goldFragment == null) {
			goldFragment = GetGoldFragment.newInstance(roomId);
		}
		// The replace runs on every onCreate, whether the fragment was restored or new, and tags
		// it "gold".
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, goldFragment,"gold").commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", goldFragment);
	}
	
	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}

}
