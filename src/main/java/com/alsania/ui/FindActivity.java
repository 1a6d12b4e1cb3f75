/*
 * Hosts one fragment whose class name comes from the "className" extra, under a title from the
 * "title" extra. init adds the fragment, tagged with its class name, only when no fragment with
 * that tag exists, so a recreated activity does not stack a second copy. The "type" extra, default
 * 1, decides whether the right button is shown.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.fragment.SearchRoomFragment;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;

public class FindActivity extends BaseActivity implements View.OnClickListener{

	private String title;
	private String className;
	private int type=1;
	private Button btnRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_content_layout);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		className=getIntent().getStringExtra("className");
		title=getIntent().getStringExtra("title");
		type=getIntent().getIntExtra("type", 1);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
		btnRight = (Button) findViewById(R.id.btn_nav_right);
		// Type 1 hides the right button. Any other value shows it and wires it to onClick.
		if(type==1){
			btnRight.setVisibility(View.GONE);
		}else {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(this);
		}
		tvTitle.setText(title);
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(className) == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment fragment = Fragment.instantiate(getBaseContext(), className);
			transaction.add(R.id.find_content, fragment, className);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			// Only when the hosted fragment is SearchRoomFragment does leaving through the left
			// button log a RoomSearch cancel click event before going back.
			if(className.equals(SearchRoomFragment.class.getName())){
				EventBuilder builder = EventBuilder.create()
				.withCategory("RoomSearch")
				.withPage("Search")
				.withAction("Cancel")
				.withType(EventType.Click);
				Tracker.getInstance().track(builder.build());
			}
			onBackPressed();
			break;
		case R.id.btn_nav_right:
			Intent intent = new Intent(this,FriendActivity.class);
			// Passes the logged-in user's id as "fuid". FriendActivity's other extras keep their
			// defaults, so it opens on the follow tab with isMe true.
			intent.putExtra("fuid", PrefsUtils.loadLoginInfo(getApplicationContext()).getUserId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Object... params) {

	}

}
