/*
 * Hosts MessageFragment in the fl_mine_message container below a white immersive status bar; init
 * and refresh do nothing, because the fragment drives the screen.
 */
package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.fragment.MessageFragment;
import com.alsania.utils.StatusBarUtils;

public class MessageActivity extends BaseActivity {

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_message);
		StatusBarUtils.setImmersive(this,null);
		StatusBarUtils.setStatusBarColor(this,findViewById(R.id.immersive_status_bar), R.color.WhiteColor,true);
		fragmentManager = getSupportFragmentManager();
		MessageFragment messageFragment = new MessageFragment();
		// commitAllowingStateLoss lets the replace run even after state has been saved, at the
		// cost of losing it if that state is later restored.
		fragmentManager.beginTransaction()
				.replace(R.id.fl_mine_message, messageFragment)
				.commitAllowingStateLoss();

	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
