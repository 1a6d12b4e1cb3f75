/*
 * Shows one owned item passed in through the intent and, for category-4 items, lets the user put
 * it into use. onCreate reads the item, the name and id of the item currently in use, and an image
 * loader, and then init fills the views. Pressing use goes through requestUse, which first asks
 * for confirmation when another item is already in use. requestUse queues service 10084, and its
 * result comes back through refresh, which on code 0 marks the button as used.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ShopItem;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class MyPropDetialActivity extends BaseActivity{
	private ShopItem propItem;
	private ImageView propImage;
	private ImageView vipImage;
	private ImageView previewImage;
	private TextView nameView;
	private TextView descView;
	private Button useButton;
	private TextView validView;
	private String usingName;
	private int usingId;
	ImageLoader imageLoader;
	/**
	 * Set while a use request is outstanding, so repeated taps or confirmations queue only one
	 * task.
	 */
	private boolean requesting;
	@Override
	public void refresh(Object... params) {
		// The flag and progress dialog are reset before the result is read, so a failed request
		// can be tried again.
		requesting = false;
		Utils.dismissProgressDialog(this);
		ServiceHelper.onTaskFinished(MyPropDetialActivity.this);
		int serviceId = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		int code = (Integer) result.get(ApiConfig.statusCodeKey);
		String message = (String) result.get(ApiConfig.messageKey);
		// Only the use-item service is handled here, and the server message is toasted on success
		// and failure alike.
		if (serviceId == 10084) {
			if (code == 0) {
				useButton.setBackgroundResource(R.drawable.use_prop_bg);
				useButton.setText(R.string.have_use);
			}
			Toast.makeText(MyPropDetialActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void init() {
		TextView title = (TextView) this.findViewById(R.id.tv_nav_title);
		title.setText(R.string.product_info);
		Button title_back = (Button) this.findViewById(R.id.btn_nav_left);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPropDetialActivity.this.finish();
			}
		});
		propImage = (ImageView) findViewById(R.id.iv_prop_image);
		// Needs imageLoader to exist already; onCreate creates it before calling init.
		imageLoader.displayImage(propItem.getImage(), propImage);
		vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
		previewImage = (ImageView) findViewById(R.id.iv_propt_preview);
		// An empty getRecentNum means there is no preview, so the view is removed from the layout
		// instead of loading an image.
		if (TextUtils.isEmpty(propItem.getRecentNum())) {
			previewImage.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(propItem.getRecentNum(), previewImage);
		}
		nameView = (TextView) findViewById(R.id.tv_prop_name);
		nameView.setText(propItem.getName());
		validView = (TextView) findViewById(R.id.tv_prop_valid);
		descView = (TextView) findViewById(R.id.tv_prop_desc);
		descView.setText(propItem.getDescription());
		useButton = (Button) findViewById(R.id.btn_use);
		// Category 4 shows the remaining validity as value plus unit. For example, valid 7 gives
		// the "remain" text, then "7", then the item's unit, then the expiry text.
		if (propItem.getCategory() == 4) {
			validView.setText(this.getString(R.string.product_info_remain) + propItem.getValid() 
					+ propItem.getUnit() + this.getString(R.string.past_due));
			useButton.setVisibility(View.VISIBLE);
			// When the item is the one already in use, the button shows the used state and gets no
			// click listener.
			if (usingId == propItem.getAdminPid()) {
				useButton.setBackgroundResource(R.drawable.use_prop_bg);
				useButton.setText(R.string.have_use);
			} else {
				useButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If no item is in use there is nothing to replace, so the request is sent
						// at once; otherwise the dialog names the item being replaced.
						if (usingName == null || "".equals(usingName)) {
							requestUse();
						} else {
							showConfirmDialog(getString(R.string.replace_product_alert) + "\"" + usingName + "\"?");
						}
					}
				});
			}
		} else {
			// Other categories show a remaining count from getSubCategory and hide the use button.
			validView.setText(this.getString(R.string.product_info_remain) 
					+ propItem.getSubCategory() + this.getString(R.string.unit_a));
			useButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the item's admin pid, with the user's id as both uid and fuid. addTask hands the task
	 * off, and the reply arrives in refresh.
	 */
	private void requestUse() {
		if (!requesting) {
			requesting = true;
			UserInfo user = PrefsUtils.loadLoginInfo(this.getApplicationContext());
			HashMap<Object, Object> args = new HashMap<Object, Object>();
			args.put("admin_pid", propItem.getAdminPid());
			args.put("uid", user.getUserId());
			args.put("fuid", user.getUserId());
			ServiceTask task = new ServiceTask(10084, args);
			addTask(task, this);
			Utils.showProgressDialog(MyPropDetialActivity.this);
		}
	}
	
	private void showConfirmDialog(String msg) {
		// Only the positive button sends the request; the negative button has no handler, so it
		// just closes the dialog.
		DialogInterface.OnClickListener positiveHandler = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestUse();
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this)
		                                            .setMessage(msg)
		                                            .setPositiveButton(R.string.positive, positiveHandler)
		                                            .setNegativeButton(R.string.negative, null)
		                                            .create();
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prop_detial);
		Intent intent = getIntent();
		propItem = (ShopItem) intent.getSerializableExtra("prop");
		usingName = intent.getStringExtra("using");
		// Defaults to 0 when the extra is missing, which matches only an item whose admin pid is
		// also 0.
		usingId = intent.getIntExtra("usingid", 0);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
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
