/*
 * A report screen that lets the user send a text complaint either about a show room or about one
 * user in it. The room ID, reported uid and nickname arrive as intent extras. The send button
 * builds a note that names who is reported and queues service task 20004 through the base
 * activity, which also shows a progress dialog. The result comes back in refresh, which hides the
 * dialog, toasts the server message and closes the screen on status 0.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * 举报页
 * 
 */
public class ShowReportActivity extends BaseActivity {

	private int roomId;// 房间ID
	private int reportedUid;// 被举报人的uid,若为0则为对房间举报。
	private EditText contentEdit;// 举报内容输入框
	private String nickname;// 被举报人的昵称
	private boolean submitting;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				submitReport();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交举报
	 * 
	 */
	private void submitReport() {
		String content = contentEdit.getText().toString().trim();
		// The input is trimmed first, so text made only of spaces counts as empty and just shows a
		// toast.
		if (content == null || content.equals("")) {
			Utils.showToast(this, R.string.content_cannot_benull);
		} else {
			String text;
			// A reportedUid of 0 means the room itself is reported. For roomId 88 and content
			// spam, the note becomes 举报秀场 ID88：spam.
			if (reportedUid == 0) {
				text = "举报秀场 ID" + roomId + "：" + content;
			} else {
				text = "举报用户" + nickname + "，uid" + reportedUid + "：" + content;
			}
			if (!submitting) {
				// The map holds the request fields for task 20004; action 0x03 is sent as is,
				// along with the composed note rather than the raw input.
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("roomid", roomId);
				map.put("fuid", reportedUid);
				map.put("action", 0x03);
				map.put("note", text);
				addTask(new ServiceTask(20004, map), this);
			}
		}
	}

	@Override
	public void addTask(ServiceTask task, Context context) {
		super.addTask(task, context);
		Utils.showProgressDialog(this);
	}

	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button rightBtn = (Button) this.findViewById(R.id.btn_nav_right);
		title.setText("举报");
		rightBtn.setText(R.string.chat_send_button);
		rightBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_nav_left).setOnClickListener(clickListener);
		findViewById(R.id.btn_nav_right).setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.et_report_photo_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.report_photo_act);
		// Each extra is read only if present, so missing ones keep 0 or null; a missing fuid
		// therefore makes this a room report.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("roomid")) {
				roomId = bundle.getInt("roomid");
			}
			if (bundle.containsKey("fuid")) {
				reportedUid = bundle.getInt("fuid");
			}
			if (bundle.containsKey("nickname")) {
				nickname = bundle.getString("nickname");
			}
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		submitting = false;
		Utils.dismissProgressDialog(this);
		int action = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> info = (HashMap<String, Object>) params[1];

		if (info != null && action == 20004) {
			int code = (Integer) info.get(ApiConfig.statusCodeKey);
			// On status 0 the screen closes after the toast; any other code leaves it open so the
			// user can send again.
			if (code == 0) {
				String message = (String) info.get(ApiConfig.messageKey);
				Utils.showToast(this, message);
				finish();
			} else {
				String message = (String) info.get(ApiConfig.messageKey);
				Utils.showToast(this, message);
			}
		}
		// Runs for every result, including a null map or another action.
		ServiceHelper.onTaskFinished(this);
	}
}
