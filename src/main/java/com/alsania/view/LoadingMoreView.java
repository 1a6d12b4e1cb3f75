/*
 * Builds a footer view for loading more list items and switches which of its parts are visible for
 * a numeric state. createView inflates the layout, keeps its widgets and hides the progress bar,
 * status text and no-more block. setState may only be called after createView, because it uses
 * those widgets.
 */
package com.alsania.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jumei.ui.R;

public class LoadingMoreView {

	private Activity activity;

	public LoadingMoreView(Activity activity) {
		this.activity = activity;
	}

	// 控件
	private ProgressBar progressBar;
	private TextView statusText;
	private View loadingView;
	private LinearLayout contentLayout;
	private LinearLayout noMoreLayout;

	public View createView() {
		// 初始化LoadingMoreView
		loadingView = activity.getLayoutInflater().inflate(
				R.layout.loadingmore, null);
		progressBar = (ProgressBar) loadingView
				.findViewById(R.id.pb_loading_more);
		statusText = (TextView) loadingView.findViewById(R.id.tv_loading_more);
		contentLayout = (LinearLayout) loadingView
				.findViewById(R.id.linearLayout1);
		noMoreLayout = (LinearLayout) loadingView
				.findViewById(R.id.ll_search_no_more);
		progressBar.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		noMoreLayout.setVisibility(View.GONE);
		return loadingView;
	}

	/**
	 * State 0 hides the progress bar and text. State 1 shows the spinner with the upload text.
	 * States 2 and 3 show text only, each with its own message. State 4 hides the content row and
	 * shows the no-more block. Any other value changes nothing. State 4 leaves the progress bar
	 * and text untouched, so leaving it takes one of states 0 to 3 to bring the content row back.
	 */
	public void setState(int status) {
		switch (status) {
		case 0:
			// 初始状态
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			break;
		case 1:
			// 正在上传
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			statusText.setText(R.string.now_upload);
			break;
		case 2:
			// 不存在更多内容
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			statusText.setText(R.string.not_have_more);
			break;
		case 3:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			statusText.setText("更多主播正在补妆中....");
			break;
		case 4:
			contentLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
