/*
 * Final registration step: collects a nickname and an optional avatar, then registers the account
 * passed in from the earlier steps. Pressing finish checks the nickname and gender, then normally
 * runs checkNickname (service 10054). A code 0 reply leads to register (service 10030), and a code
 * 0 reply to that saves the credentials and opens LoadingActivity. requestStep tells refresh which
 * request it is answering, and busy blocks a second request while one is queued. The avatar comes
 * from the camera or gallery through permission checks and onActivityResult.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.permission.PermissionHelper;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.AppConfig2;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class NickNamAfterRegisterActivity extends BaseActivity {
	private InputMethodManager inputManager;
	private Button backButton;
	private Button finishButton;
	private EditText nicknameEdit;
	private Context context;
	private int roomId;
	/**
	 * Empty until finish is pressed, so init always fills the field with the default user string.
	 */
	private String nickname = "";
	/**
	 * Read from the "gender" extra with default 1; finish accepts only 1 or 2.
	 */
	protected int gender;
	private String registerType;
	private String account;
	private String password;
	/**
	 * Path of the compressed avatar file; it stays null until a pick or capture succeeds and is
	 * sent as the avatar argument.
	 */
	private String avatarPath;
	private Bitmap avatarBitmap;
	private ImageView avatarView;
	/**
	 * True from the moment a request is queued until refresh runs.
	 */
	private boolean busy;
	// 2: checking the nickname, 3: registering
	private int requestStep;
	private PermissionHelper permissionHelper;
	/**
	 * Not reassigned anywhere shown; register sends it as referee_showid.
	 */
	private String refereeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = this.getIntent();
		roomId = intent.getIntExtra("roomid", 0);
		registerType = intent.getStringExtra("registerType");
		account = intent.getStringExtra("account");
		password = intent.getStringExtra("password");
		gender = intent.getIntExtra("gender", 1);
		init();
	}

	@Override
	public void refresh(Object... params) {
		// Bookkeeping runs first. busy must be cleared before the branches because the step-2
		// branch calls register, which returns at once while busy is set.
		ServiceHelper.onTaskFinished(this);
		Utils.dismissProgressDialog(context);
		busy = false;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			// code is unboxed in every comparison below, so a non-null result is expected to carry
			// a status code.
			Integer code = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result.get(ApiConfig.messageKey);
			// On success, login defaults are reset and the account and password are saved for type
			// 0 login. The app then opens LoadingActivity with the room id before this screen
			// finishes and temp images are cleared.
			if (code == 0 && requestStep == 3) {
				LoginPrefs prefs = LoginPrefs.getInstance();
				prefs.setFastLogin(false);
				prefs.setLoginType(0);
				prefs.saveAccountCredentials(0, account, password);
				Utils.showToast(this, getString(R.string.register_succ));
				Logger.info("roomid", getClass().getSimpleName() + "  roomid is " + roomId);
				Intent intent = new Intent(this, LoadingActivity.class);
				intent.putExtra("roomid", roomId);
				startActivity(intent);
				ShowSelfApp.setSessionActive(false);
				finish();
				ImageFileUtils.clearTempFiles();
			} else if (code == 0 && requestStep == 2) {
				this.register();
			} else if ((code != 0 && requestStep == 3)
					|| (code != 0 && requestStep == 2)) {
				// Either request failing shows the server message and leaves the user here to try
				// again.
				Utils.showToast(this, message);
			}
		}
	}

	@Override
	public void init() {
		setContentView(R.layout.register_step3);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		TextView title = (TextView) this.findViewById(R.id.tv_nav_title);
		title.setText(getString(R.string.add_register_info));
		finishButton = (Button) findViewById(R.id.btn_register_finish);
		finishButton.setVisibility(View.VISIBLE);
		nicknameEdit = (EditText) findViewById(R.id.et_register_nickname);
		avatarView = (ImageView) findViewById(R.id.iv_register_avatar);
		if (!nickname.equals("")) {
			nicknameEdit.setText(nickname);
		} else {
			nicknameEdit.setText(getString(R.string.user));
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
				NickNamAfterRegisterActivity.this.finish();
			}
		});
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the checks. For example, "  ab " becomes "ab", length 2, which
				// passes; one character, or more than 20, is rejected.
				nickname = nicknameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					Utils.showToast(context, getString(R.string.input_nickname));
					return;
				} else if (nickname.length() > 20 || nickname.length() < 2) {
					Utils.showToast(context, getString(R.string.error_nickname));
					return;
				}
				if (gender != 1 && gender != 2) {
					Utils.showToast(context, getString(R.string.select_gender));
					return;
				}
				// This literal skips the availability check and registers at once; any other
				// nickname is checked first.
				if (("用户").equals(nickname)) {
					register();
				} else {
					inputManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
					checkNickname();
				}
			}
		});
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAvatarDialog();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// handleResult routes the system's answer to the callback given in requestPermissions. The
		// helper is null only if no request was made.
		if (permissionHelper != null && permissionHelper.handleResult(requestCode, permissions, grantResults)) {
		}
	}

	private void showAvatarDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
		Button takePhoto = (Button) view.findViewById(R.id.btn_one);
		Button pickPhoto = (Button) view.findViewById(R.id.btn_two);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		dialog.setContentView(view);
		// Makes the dialog a full-width sheet anchored to the bottom of the screen.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes right away; the photo step continues in the permission
				// callback.
				requestCameraPermission();
				dialog.dismiss();
			}
		});
		pickPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestGalleryPermission();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Gallery picking asks only for storage permission. onGranted opens the picker with request
	 * code 11, and a denial goes to PermissionDeniedHandler.
	 */
	private void requestGalleryPermission() {
		if (permissionHelper == null)
			permissionHelper = new PermissionHelper(this);
		permissionHelper.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
			@Override
			public void onGranted() {
				pickPhoto();
			}

			@Override
			public void onDenied(String permission) {
				PermissionDeniedHandler permissionDeniedHandler = new PermissionDeniedHandler(NickNamAfterRegisterActivity.this);
				permissionDeniedHandler.handle(permission);
			}
		});
	}

	private void requestCameraPermission() {
		if (permissionHelper == null)
			permissionHelper = new PermissionHelper(this);
		// Capture asks for camera and storage permission together, and onGranted starts it.
		permissionHelper.requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
			@Override
			public void onGranted() {
				takePhoto();
			}

			@Override
			public void onDenied(String permission) {
				PermissionDeniedHandler permissionDeniedHandler = new PermissionDeniedHandler(NickNamAfterRegisterActivity.this);
				permissionDeniedHandler.handle(permission);
			}
		});
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 11);
	}

	private void takePhoto() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager pm = this.getPackageManager();
		String pkgName = "com.android.camera";
		// Uses the named camera package only if it has a launch entry; otherwise any app handling
		// the capture action may answer.
		if (pm.getLaunchIntentForPackage(pkgName) != null) {
			it.setPackage(pkgName);
		}
		File file = new File(Utils.getStoragePath() + "/myPhoto");
		if (!file.exists()) {
			file.mkdirs();
		}
		File tempFile = new File(Utils.getStoragePath() + "/myPhoto" + "/temp");
		// Removes the old capture so the file read afterwards is the new photo.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		Uri path = Uri.fromFile(tempFile);
		if (Build.VERSION.SDK_INT >= 24) {
			path = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", tempFile);
		}
		it.putExtra(MediaStore.EXTRA_OUTPUT, path);
		// Code 22 is matched in onActivityResult, which compresses the captured temp file.
		startActivityForResult(it, 22);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick (code 11) only starts a 1:1 crop of the chosen image. Branch 111 is the
		// one that reads the crop output file.
		if (resultCode == Activity.RESULT_OK && requestCode == 11) {
			Uri uri = data.getData();
			if (uri == null) {
				Utils.showToast(this.getApplicationContext(), getString(R.string.network_get_photo_fail));
				return;
			}
			Utils.startCrop(this, uri, 1, 1);
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 111) {
			try {
				// The compressed copy replaces avatarPath; if this throws, the earlier path and
				// bitmap remain.
				File file = ImageFileUtils.compressImage(this, Utils.getStoragePath() + "/myPhoto/croptemp", -1);
				avatarPath = file.getPath();
				avatarBitmap = BitmapFactory.decodeFile(avatarPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 22) {
			try {
				// Same compression for a camera capture. Exceptions are swallowed here, so any
				// earlier avatar stays in place.
				File file = ImageFileUtils.compressImage(this.getApplicationContext(), Utils.getStoragePath() + "/myPhoto/temp", -1);
				avatarPath = file.getPath();
				avatarBitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
			}
		}
		// Runs after every result, but the image changes only when both a path and a decoded
		// bitmap exist. A cancelled pick, for example, leaves the shown avatar as it was.
		if (!TextUtils.isEmpty(avatarPath) && avatarBitmap != null && avatarView != null) {
			avatarView.setImageBitmap(avatarBitmap);
		}
	}

	/**
	 * Sets requestStep to 2 before queuing, so refresh reads the reply as the nickname check.
	 */
	private void checkNickname() {
		if (busy)
			return;
		busy = true;
		Utils.showProgressDialog(this, getString(R.string.check_nickname), false, false);
		HashMap<Object, Object> args = new HashMap<Object, Object>();
		args.put("value", nickname);
		args.put("type", "nickname");
		ServiceTask task = new ServiceTask(10054, args);
		requestStep = 2;
		addTask(task, this);
	}

	private void register() {
		if (busy)
			return;
		// The birthday is a fixed constant, not user input; Calendar months count from zero.
		Calendar brithdayCal = Calendar.getInstance();
		brithdayCal.set(1990, 5, 15);
		busy = true;
		Utils.showProgressDialog(this, getString(R.string.registering), false, false);
		HashMap<Object, Object> args = new HashMap<Object, Object>();
		args.put("account", account);
		args.put("password", password);
		args.put("type", registerType);
		args.put("nickname", nickname);
		args.put("avatar", avatarPath);
		args.put("roomid", roomId);
		args.put("birthday", brithdayCal.getTime());
		args.put("gender", gender);
		args.put("referee_showid", refereeId);
		// Location is read from AppConfig2 at the moment of the call.
		args.put("location", AppConfig2.location);
		ServiceTask task = new ServiceTask(10030, args);
		// Set before addTask, so refresh treats the reply as the registration result.
		requestStep = 3;
		addTask(task, this);
	}
}
