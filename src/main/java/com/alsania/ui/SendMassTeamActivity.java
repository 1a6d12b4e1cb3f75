/*
 * Lets the user send an assembly call for a group into a chosen room. onCreate reads the logged-in
 * user from preferences and the hint list and group id from the launching Intent, and then init
 * wires the views and renders the hints. Tapping the send view posts uid, armyGroupId and roomId
 * to the server, and the response map is shown as a toast. The progress dialog is shown in
 * sendMass and only dismissed in onSendMassResult, so every request path must end in that method.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.StatusResponse;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMassTeamActivity extends BaseActivity {
	private TextView sendMassButton;
	/**
	 * 集结的roomId输入框
	 */
	private EditText roomIdEdit;
	/**
	 * 用户信息
	 */
	private UserInfo userInfo;
	/**
	 * 接收页面传递的信息
	 */
	private ArrayList<MassHintListBean> massHints;
	/**
	 * Read from the "jid" extra, or 0 when the extra is absent, and sent as armyGroupId.
	 */
	private int groupId;
	private TextView tipText;

	/**
	 * 渲染提示语
	 */
	private void renderHints() {
		// Each hint becomes one font span whose color is getColor with a '#' prefix. For example,
		// color "ff0000" with text "Go" gives <font color="#ff0000">Go</font>. Spans are joined
		// with no separator and parsed as HTML in one call. When massHints is null, the tip view
		// keeps its layout text.
		StringBuffer resultText = new StringBuffer();
		if (massHints != null) {
			for (int i = 0; i < massHints.size(); i++) {
				MassHintListBean temp = massHints.get(i);
				resultText.append("<font color=\"#" + temp.getColor() + "\">" + temp.getText() + "</font>");
			}
			tipText.setText(Html.fromHtml(resultText.toString()));
		}
	}

	/**
	 * 发送集结
	 * 
	 * @param roomId
	 *            要跳转的房间Id
	 */
	@SuppressWarnings("unchecked")
	private void sendMass(String roomId) {
		Utils.showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addParam("uid", userInfo.getUserId());
		params.addParam("armyGroupId", groupId);
		params.addParam("roomId", roomId);
		final String url = HttpRequest.transform("armyservice/custarmygroupsendmass/sendmass.do", 1);
		final StatusResponse statusResponse = new StatusResponse();
		new HttpRequest(url, params, statusResponse, this)
				.executeOnMain(new OnRequestFinishListener() {
					@Override
					public void onRequestFinish(HttpRequest httpRequest, Object result) {
						// resultMap stays null when the request yields no result, and
						// onSendMassResult is still called so that the progress dialog is
						// dismissed.
						HashMap<Object, Object> resultMap = null;
						if (result != null) {
							resultMap = HashMap.class.cast(result);
						}
						onSendMassResult(resultMap);
					}
				});
	}

	/**
	 * 发送集结回调
	 * 
	 * @param resultMap
	 *            结果参数
	 */
	private void onSendMassResult(HashMap<Object, Object> resultMap) {
		// Dismissed before any check, so it closes on success, on a server error and on a null
		// map; a null map shows no toast at all.
		Utils.dismissProgressDialog(this);
		if (null != resultMap) {
			final int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
			String message = (String) resultMap.get(ApiConfig.messageKey);
			// Status 0 replaces the server's message with the local success string; any other code
			// shows the server's message as it is.
			if (statusCode == 0) {
				/* 提示成功 */
				message = getResources().getString(R.string.army_start_assemble);
			}
			Utils.showToast(this, message);
		}
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void init() {
		final TextView naviTitle = (TextView) findViewById(R.id.tv_nav_title);
		naviTitle.setText(R.string.army_send_mass);
		final Button backNavi = (Button) findViewById(R.id.btn_nav_left);
		backNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 房间号 */
		roomIdEdit = (EditText) findViewById(R.id.et_send_mass_roomid);
		/* 发送集结按钮 */
		sendMassButton = (TextView) findViewById(R.id.tv_send_mass);
		/* 提示语 */
		tipText = (TextView) findViewById(R.id.army_send_mass_tip);
		/* 点击监听 */
		sendMassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked, so whitespace-only input is sent as typed.
				if (roomIdEdit.getText().length() == 0) {
					Utils.showToast(SendMassTeamActivity.this, R.string.army_send_empty);
				} else {
					/* 发送集结请求 */
					sendMass(roomIdEdit.getText().toString());
				}
			}
		});
		/* 渲染提示语 */
		renderHints();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.army_send_mass);
		StatusBarUtils.setStatusBarColor(this,
		        StatusBarUtils.setStatusBarLightMode(this, false) ? Color.WHITE : Color.BLACK,
		        0);
		userInfo = PrefsUtils.loadLoginInfo(this);
		// This must be set before init runs, because init calls renderHints, which reads
		// massHints.
		massHints = (ArrayList<MassHintListBean>) getIntent().getSerializableExtra("massHint");
		groupId = getIntent().getIntExtra("jid",0);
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
}
