/*
 * Shows either the follow list or the fan list of the user id passed as "fuid", chosen by the
 * "tab" extra. onCreate reads and clamps the extras. init then sets a title that depends on the
 * tab and on isMe, and calls showTab. showTab maps the tab to a fragment tag, and switchFragment
 * hides the previous tab's fragment and shows or adds the new one in a single transaction.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jumei.ui.R;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.utils.StatusBarUtils;

public class FriendActivity extends BaseActivity {
	/**
	 * User whose lists are shown; 0 when the extra is missing.
	 */
	private int fuid;
	public Button btnRight;
	private boolean isMe;
	int tab = 1;
	/**
	 * Tag of the fragment currently shown, null until the first switch. The next switch uses it to
	 * hide that fragment.
	 */
	private String tabName = null;
	private boolean tabSelected = false;

	private View.OnClickListener navClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		fuid = getIntent().getIntExtra("fuid", 0);
		tab = getIntent().getIntExtra("tab", 1);
		isMe = getIntent().getBooleanExtra("isMe", true);
		// Any tab outside 1 to 2 falls back to 1. For example, 3 or 0 opens the follow list.
		if (tab > 2 || tab < 1) {
			tab = 1;
		}
		init();

	}

	/**
	 * Tab 1 maps to the tag "follow" and tab 2 to "fans". Any other value switches nothing.
	 */
	private void showTab(int tab) {
		String className = null;
		if (tab == 1) {
			className = "follow";
		} else if (tab == 2) {
			className = "fans";
		}
		if (className != null) {
			switchFragment(className);
		}
	}

	private void switchFragment(String className) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (!TextUtils.isEmpty(tabName)) {
			Fragment fragment = fm.findFragmentByTag(tabName);
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		tabName = className;
		Fragment fragment = fm.findFragmentByTag(className);
		if (fragment == null) {
			Fragment newFragment;
			// The tag decides the fragment type. A tag ending in "follow" creates FollowFragment
			// and anything else FansFragment, both for fuid.
			if (className.endsWith("follow")) {
				newFragment = FollowFragment.newInstance(fuid);
			} else {
				newFragment = FansFragment.newInstance(fuid);
			}
			transaction.add(R.id.fl_friend_content, newFragment, className);
			// The right button is hidden only when a new fragment is added. This needs btnRight to
			// be assigned already, which is why init sets it before calling showTab.
			btnRight.setVisibility(View.GONE);
		} else {
			transaction.show(fragment);
		}
		transaction.commit();

	}

	@Override
	public void init() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
		String title;
		// The title is chosen from tab and isMe, and isMe defaults to true when the extra is
		// missing.
		if(tab == 1){
	           title = isMe ? "我关注的人" : "Ta关注的人";
		}else{
	           title = isMe ? "我的粉丝" : "Ta的粉丝";
		}
		tvTitle.setText(title);
		Button btnLeft = (Button) findViewById(R.id.btn_nav_left);
		btnLeft.setOnClickListener(navClickListener);
		btnRight = (Button) findViewById(R.id.btn_nav_right);
		showTab(tab);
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
