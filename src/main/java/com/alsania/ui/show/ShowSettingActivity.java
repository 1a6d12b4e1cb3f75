/*
 * A settings screen for a show room's notice and greeting texts. The texts and room ID come in
 * through the intent. Tapping the right nav button toggles edit mode, which shows arrows and lets
 * each row open EditActivity with its current text; leaving edit mode sends both texts with
 * service task 20004. Edited text returns through onActivityResult, which updates the fields and
 * the views. The finish override hands the current texts back to the caller as RESULT_OK, whether
 * or not they were saved.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.EditActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * 秀场设置页
 * 
 */
public class ShowSettingActivity extends BaseActivity implements View.OnClickListener {

	private int roomId;
	private String notice;// 房间公告
	private String greetings;// 房间欢迎语
	private TextView noticeView;// 公告
	private TextView greetingsView;// 欢迎语
	/**
	 * False on open; each tap of the right nav button flips it.
	 */
	private boolean editMode = false;
	private Button editButton;

	/**
	 * 刷新页面
	 */
	private void refreshTexts() {
		// Called both at init and after an edit returns, so the views show the current field
		// values.
		noticeView.setText(notice);
		greetingsView.setText(greetings);
	}

	/**
	 * 设置箭头图标是否可见
	 * 
	 * @param visibility
	 *            箭头图标的可见性
	 */
	private void setArrowsVisibility(int visibility) {
		findViewById(R.id.iv_arrow1).setVisibility(visibility);
		findViewById(R.id.iv_arrow2).setVisibility(visibility);
	}

	/**
	 * 保存设置，发送任务请求接口，在refresh中获得返回结果。
	 * 
	 */
	private void saveSettings() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("roomid", roomId);
		// fuid here is the logged-in user's ID, unlike the report screen, which sends the reported
		// user's; action 0x15 sends the notice as note and the greeting as note1.
		map.put("fuid", PrefsUtils.loadLoginInfo(this.getApplicationContext()).getUserId());
		map.put("action", 0x15);
		map.put("note", notice);
		map.put("note1", greetings);
		addTask(new ServiceTask(20004, map), this);
	}

	@Override
	public void finish() {
		// Overriding finish means both the left nav button and back navigation return the current
		// texts, edited or not, with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("notice", notice);
		intent.putExtra("greetings", greetings);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void init() {
		this.findViewById(R.id.layout1).setOnClickListener(ShowSettingActivity.this);
		this.findViewById(R.id.layout2).setOnClickListener(ShowSettingActivity.this);

		((TextView) this.findViewById(R.id.tv_nav_title)).setText("设置");
		this.findViewById(R.id.btn_nav_left).setOnClickListener(ShowSettingActivity.this);

		editButton = (Button) findViewById(R.id.btn_nav_right);
		editButton.setText(getString(R.string.edit_profile));
		editButton.setOnClickListener(ShowSettingActivity.this);
		editButton.setVisibility(View.VISIBLE);

		noticeView = (TextView) this.findViewById(R.id.tv_value1);
		greetingsView = (TextView) this.findViewById(R.id.tv_value2);
		refreshTexts();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 200 comes from the greeting row and 100 from the notice row; both
			// return the new text under the extra edit.
			if (requestCode == 200) {
				greetings = data.getStringExtra("edit");
			}
			if (requestCode == 100) {
				notice = data.getStringExtra("edit");
			}
			refreshTexts();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		int requestCode = -1;
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			return;
		case R.id.btn_nav_right:
			// Entering edit mode only changes the UI; leaving it triggers the save, so one request
			// is sent each time edit mode ends.
			if (!editMode) {
				setArrowsVisibility(View.VISIBLE);
				editButton.setText(R.string.finish);
			} else {
				setArrowsVisibility(View.GONE);
				editButton.setText(getString(R.string.edit_profile));
				saveSettings();
			}
			// Flipped after the branch above so that the branch tests the old mode.
			editMode = !editMode;
			return;
		case R.id.layout1:
			// Outside edit mode a row tap does nothing, since i stays null and no activity is
			// started.
			if (editMode) {
				i = new Intent(this, EditActivity.class);
				i.putExtra("title", "公告");
				i.putExtra("context", notice);
				// editnum 30 matches the 5-30 character hint for the notice; the greeting row uses
				// 50.
				i.putExtra("editnum", 30);
				i.putExtra("hint", "快给你的粉丝写一条房间公告吧（5-30个字）");
				requestCode = 100;
			}
			break;
		case R.id.layout2:
			if (editMode) {
				i = new Intent(this, EditActivity.class);
				i.putExtra("title", "欢迎语");
				i.putExtra("context", greetings);
				i.putExtra("editnum", 50);
				i.putExtra("hint", "给每个新进房间的粉丝写上自己的个性欢迎语吧！！（5-50个字）");
				requestCode = 200;
			}
			break;
		}

		if (i != null) {
			startActivityForResult(i, requestCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_set_layout);
		Intent intent = getIntent();
		notice = intent.getStringExtra("notice");
		greetings = intent.getStringExtra("greetings");
		// A missing roomid becomes 0.
		roomId = intent.getIntExtra("roomid", 0);
		init();
	}

	@Override
	public void refresh(Object... params) {
		// The task is marked finished before the null check, so it is released even when there is
		// no result.
		ServiceHelper.onTaskFinished(this);
		int action = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> info = (HashMap<String, Object>) params[1];

		if (info == null) {
			return;
		}

		int code = (Integer) info.get(ApiConfig.statusCodeKey);
		String message = (String) info.get(ApiConfig.messageKey);

		if (action == 20004) {
			// When the code equals ApiConfig.channelFlag, the result intent is set with the saved
			// texts. The toast is shown for every code.
			if (code == ApiConfig.channelFlag) {
				Intent intent = new Intent();
				intent.putExtra("notice", notice);
				intent.putExtra("greetings", greetings);
				ShowSettingActivity.this.setResult(RESULT_OK, intent);
			}
			Utils.showToast(this, message);
		}
	}
}
