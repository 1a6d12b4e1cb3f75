/*
 * Generic container that shows one fragment named by the "className" extra and passes all intent
 * extras to it as arguments. After recreation, the fragment saved under the "mContent" key is
 * reused instead of a new one. Activity results are forwarded to that fragment, and every finish
 * reports RESULT_OK.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.utils.StatusBarUtils;

public class FragmentContainerActivity extends BaseActivity {

	private Fragment contentFragment;
	private FragmentManager fragmentManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			String className = getIntent().getStringExtra("className");
			contentFragment = Fragment.instantiate(getApplicationContext(), className, getIntent().getExtras());
		}
		// replace clears whatever the container already holds before it shows contentFragment.
		fragmentManager.beginTransaction().replace(R.id.content_frame, contentFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(contentFragment!=null){
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current fragment so that onCreate can fetch it from savedInstanceState under
		// the same key.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void finish() {
		// Every call to finish reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

}
