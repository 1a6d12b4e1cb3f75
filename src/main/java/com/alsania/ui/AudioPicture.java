/*
 * Sets up an audio-and-picture screen: the layout's nav buttons, image, record time, text input,
 * stop button and play area are looked up and given listeners, but only the left nav button acts,
 * by closing the screen. refresh ignores results, and the play area's touch listener consumes
 * nothing.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;

public class AudioPicture extends BaseActivity implements View.OnClickListener {

	private Button btnRight;
	private Button btnLeft;
	private RelativeLayout playLayout;
	private ImageView bitmapImage;
	private LinearLayout startView;
	private Button btStop;
	private TextView mtvrecordtime;

	private EditText etchat;
	private TextView tvMaxNum;

	private ImageView ivvoice;

	private TextView downxunfei_tv;

	private TextView tvtime;

	/**
	 * Passes every message to the default handling, so messages sent here have no effect.
	 */
	private Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	public void init() {
		btnLeft = (Button) findViewById(R.id.btn_nav_left);
		btnRight = (Button) findViewById(R.id.btn_nav_right);
		bitmapImage=(ImageView) findViewById(R.id.iv_audio_picture_bitmap);
		mtvrecordtime=(TextView) findViewById(R.id.tv_audio_picture_record_time);
		ivvoice=(ImageView) findViewById(R.id.audio_picture_voice);
		etchat=(EditText) findViewById(R.id.et_audio_picture_crib);
		tvMaxNum=(TextView) findViewById(R.id.tv_audio_picture_maxnum);
		playLayout=(RelativeLayout) findViewById(R.id.rl_audio_picture_play);
		startView=(LinearLayout) findViewById(R.id.ll_audio_picture_start_button);
		downxunfei_tv=(TextView) findViewById(R.id.tv_down_audio);
		tvtime=(TextView) findViewById(R.id.tv_audio_picture_time);
		btStop=(Button) findViewById(R.id.bt_audio_picture_close);

		// All these views share onClick, which acts only on btn_nav_left; the others fall to the
		// default branch and do nothing.
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		bitmapImage.setOnClickListener(this);
		mtvrecordtime.setOnClickListener(this);
		etchat.setOnClickListener(this);
		btStop.setOnClickListener(this);
		playLayout.setOnTouchListener(new PlayTouchListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init needs the views from this layout, so setContentView must come first; both run
		// before super.onCreate.
		setContentView(R.layout.auido_picture);
		this.init();
		super.onCreate(savedInstanceState);
	}

	public class PlayTouchListener implements View.OnTouchListener {

		/**
		 * Returning false leaves each touch unconsumed, so the play area's normal touch handling
		 * still runs.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}
}
