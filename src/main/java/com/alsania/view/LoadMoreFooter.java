/*
 * Inflates a list footer from a layout and switches which of its parts are visible according to a
 * numeric state. createView must run before setState, because setState works on the views that
 * createView looks up. The footer starts with its spinner, its text and the no-more section
 * hidden.
 */
package com.alsania.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jumei.ui.R;

public class LoadMoreFooter {
	private View rootView;
	private Activity activity;
	private ProgressBar progressBar;
	private TextView loadingText;
	private LinearLayout loadingLayout;
	private LinearLayout noMoreLayout;

	/**
	 * 
	 * @param activity
	 *            Passed activity is required to createView
	 */
	public LoadMoreFooter(Activity activity) {
		// Kept only to reach the layout inflater in createView.
		this.activity = activity;
	}

	public View createView() {
		rootView = activity.getLayoutInflater().inflate(
				R.layout.loadingmore, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_more);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading_more);
		loadingLayout=(LinearLayout)rootView.findViewById(R.id.linearLayout1);
		noMoreLayout=(LinearLayout)rootView.findViewById(R.id.ll_search_no_more);
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		noMoreLayout.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * Values 0 to 4 each pick a visibility set; any other value leaves the views as they are.
	 */
	public void setState(int state) {
		switch (state) {
		// State 0 keeps the loading section but hides its spinner and text.
		case 0:
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			break;
		case 1:
			//加载更多显示
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			loadingText.setText(R.string.now_upload);
			break;
		// State 2 shows the text but sets none, so the text last set stays on screen.
		case 2:
			//没有更多显示
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			break;
		case 3:
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			loadingText.setText("更多主播正在补妆中....");
			break;
		// State 4 swaps the loading section for the no-more section and leaves the spinner and
		// text untouched.
		case 4:
			loadingLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

}
