/*
 * Lets the user edit one text value passed in through intent extras and returns the trimmed text
 * to the caller. onCreate reads the title, existing text, hint and character limit, then fills the
 * editor. It caps input with a length filter and keeps a remaining-character counter in step
 * through a TextWatcher. The confirm button checks extra length bounds for two specific titles
 * before setting RESULT_OK. The back button finishes without setting a result.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jumei.ui.R;
import com.alsania.utils.EmojiUtils;
import com.alsania.utils.StatusBarUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EditActivity extends BaseActivity{
	
	private Button navLeftButton;
	private Button navRightButton;
	private TextView titleView;
	private EditText contentEdit;
	private TextView numView;
	/**
	 * Runs once, shortly after creation, to toggle the soft keyboard; onDestroy cancels it so the
	 * task cannot fire after the activity is gone.
	 */
	private Timer timer;
	
	@Override
	public void init() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tab);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		
		Bundle bundle = getIntent().getExtras();
		final String title = bundle.getString("title");
		String editText = bundle.getString("context");
		String hint = bundle.getString("hint");
		// editnum is both the cap of the input filter and the starting value of the counter; a
		// missing extra reads as 0.
		int editnum = bundle.getInt("editnum");
		
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditActivity.this.finish();
			}
		});
		
		navRightButton = (Button)findViewById(R.id.btn_nav_right);
		navRightButton.setBackgroundDrawable(null);
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setText(null);
		navRightButton.setBackgroundResource(R.drawable.custom_navi_right_confirm);
		navRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Length is measured before trimming, so surrounding spaces count toward the
				// 5-character minimum: "  ab  " has length 6 and passes, yet returns "ab". Titles
				// other than these two literals skip the length checks.
				if("公告".equals(title) && (contentEdit.getText().length() < 5 || contentEdit.getText().length() > 30))
				{
					Toast.makeText(EditActivity.this, "公告不能少于5个字或大于30个字", Toast.LENGTH_SHORT).show();
				}
				else if("欢迎语".equals(title) && (contentEdit.getText().length() < 5 || contentEdit.getText().length() > 50))
				{
					Toast.makeText(EditActivity.this, "欢迎语不能少于5个字或大于50个字", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent();
					intent.setClass(EditActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("edit", contentEdit.getText().toString().trim());
					intent.putExtras(bundle);
					// The caller receives the trimmed text under the key "edit" in its
					// onActivityResult.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		titleView = (TextView)findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		
		contentEdit = (EditText)findViewById(R.id.et_edit_contxt);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				  InputMethodManager inputManager = (InputMethodManager)contentEdit.getContext().getSystemService( Context.INPUT_METHOD_SERVICE);  
				  inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}, 100);
		
		// With no existing text the hint is shown; existing text is passed through the emoji
		// replacement before display.
		if(TextUtils.isEmpty(editText)) {
			if(!TextUtils.isEmpty(hint)) {
				contentEdit.setHint(hint);
			} else {
				contentEdit.setText("");
			}
		} else {
			contentEdit.setText(EmojiUtils.getInstance().replaceEmoji(editText));
		}
		numView = (TextView)findViewById(R.id.tv_edit_num);
		if (editText != null && !editText.equals("")) {
			// Counter shows the remaining characters, e.g. limit 30 with 12 characters of existing
			// text shows 18; it uses the raw text length, not the emoji-replaced one.
			numView.setText(editnum - editText.length() + "");
		}
		else {
			numView.setText(editnum + "");
		}
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editnum) });
		
		final int maxNum = editnum;
		
		contentEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This check keeps the listener from writing a negative count.
				if(maxNum - s.length() >= 0)
				{
					numView.setText(""+(maxNum - s.length()));
				}
			}
			
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops the keyboard task if it has not fired yet.
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public void refresh(Object... params) {
	}

}
