/*
 * Runs a network diagnosis as soon as the screen opens and shows its progress in two text views.
 * init sets the title from the "title" extra, puts the info view into its checking text and style,
 * and then starts a NetworkDiagnosisTask given both views. onDestroy stops that task.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.netdiag.NetworkDiagnosisTask;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

public class NetWorkDiagnosisActivity extends BaseActivity implements View.OnClickListener{
	private String title;
	private TextView titleView;
	private TextView resultView;
	private TextView infoView;
	private Button closeButton;
	private NetworkDiagnosisTask diagnoser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.network_diagnoseis);
		init();
	}

	@Override
	public void refresh(Object... params) {
		
	}

	@Override
	public void init() {
		title = this.getIntent().getStringExtra("title");
		
		titleView = (TextView) this.findViewById(R.id.tv_nav_title);
		resultView = (TextView) this.findViewById(R.id.tv_result);
		infoView = (TextView) this.findViewById(R.id.tv_cope_newwork_info);
		infoView.setText(R.string.process_of_testing);
		infoView.setTextColor(this.getResources().getColor(R.color.network_check_result_color));
		infoView.setBackgroundResource(R.drawable.shape_cope_network_info_checking);
		titleView.setText(title);
		titleView.setSelected(true);
		closeButton = (Button) this.findViewById(R.id.btn_nav_left);
		closeButton.setOnClickListener(this);
		diagnoser = new NetworkDiagnosisTask(this, resultView,infoView);
		diagnoser.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// diagnoser is null only if init never ran; otherwise the running diagnosis is stopped
		// when the screen is destroyed.
		if(diagnoser!=null){
			diagnoser.stopDiagnosis();
		}
	}

	@Override
	public void onClick(View v) {
		// acquire() returning true for key 0 marks a click to ignore. After that, only the left
		// nav button acts, and it closes the screen.
		if (Debouncer.forKey(0).acquire()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_nav_left:
			this.finish();
			break;
		default:
			break;
		}
	}
}
