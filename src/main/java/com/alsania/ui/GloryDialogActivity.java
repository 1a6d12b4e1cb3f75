/*
 * Hosts a dialog built by ShareDialogFactory from the "what" and "data" extras, after adding
 * bitmaps read from files in the app cache directory to the data map. Taps on the two avatar views
 * open CardActivity for the first or second entry of the "users" JSON. The cancel button closes
 * the activity, and other buttons pick a share type and call shareImage. shareImage downloads
 * "share_image" on a worker thread, stacks it with a snapshot of the dialog background on the main
 * thread, writes the result to the cache directory and hands it to onImageReady.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.picture.watermark.WatermarkImageSaver;
import com.alsania.utils.AppConfig;
import com.alsania.utils.ShareDialogFactory;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GloryDialogActivity extends BaseActivity {
    /**
     * 1 selects createStarDialog; any other value selects createShareDialog.
     */
    private int what;
    /**
     * Supplies "users" and "share_image" strings from the intent and gains bitmap entries in
     * onCreate before the dialog is built.
     */
    private HashMap<Object, Object> dataMap;
    private DialogHelper dialog;
    private Tencent tencent;
    /**
     * Created on the main thread; the download thread posts its UI work through it.
     */
    private Handler mHandler = new Handler();

	/**
	 * Returns null when the cache file is missing or cannot be decoded.
	 */
	private Bitmap loadImage(String name) {
		File file = new File(getCacheDir(), name);
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}

    private void showDialog() {
		if (what == 1) {
			dialog = ShareDialogFactory.createStarDialog(this,new DialogClickListener(),dataMap);
		} else {
			dialog = ShareDialogFactory.createShareDialog(this,new DialogClickListener(),dataMap);
		}
        // Without a dialog there is nothing to show, so the activity closes.
        if (dialog == null) finish();
    }

    private class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView1:
                    try {
                        // "users" is a JSON array string; imageView1 uses entry 0, imageView2
                        // entry 1, and only a string that is not a JSON array is caught.
                        JSONArray array = new JSONArray((String) dataMap.get("users"));
                        Intent intent = new Intent(GloryDialogActivity.this, CardActivity.class);
                        intent.putExtra("", array.optJSONObject(0).optInt("fuid"));
                        startActivity(intent);
                        dialog.cancel();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.imageView2:
                    try {
                        JSONArray array = new JSONArray((String) dataMap.get("users"));
                        Intent intent = new Intent(GloryDialogActivity.this, CardActivity.class);
                        intent.putExtra("", array.optJSONObject(1).optInt("fuid"));
                        startActivity(intent);
                        dialog.cancel();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.bt_cancle:
                    dialog.cancel();
                    finish();
                    return;
            }
			// The avatar and cancel ids returned above, so every other id gets here; an id not
			// listed keeps shareType 0.
			int shareType = 0;
			switch (v.getId()) {
				case R.id.bt_wx_frineds:
					shareType = 3;
					break;
				case R.id.bt_wx:
					shareType = 4;
					break;
				case R.id.bt_qwb:
					shareType = 2;
					break;
				case R.id.bt_sina:
					shareType = 5;
					break;
			}
			if (v.getId() != R.id.bt_cancle &&
					v.getId()!= R.id.imageView1 &&
					v.getId()!= R.id.imageView2) {
				shareImage(dialog.getContentView(), shareType);
				return;
			}
		}
    }

	/**
	 * The progress dialog shown here is dismissed on each path, success or failure, from the main
	 * thread.
	 */
	private void shareImage(final View v, final int shareType) {
		Utils.showProgressDialog(this);
		new Thread() {
			public void run() {
				String imgUrl = (String) dataMap.get("share_image");
				if (!TextUtils.isEmpty(imgUrl)) {
					try {
						URL url = new URL(imgUrl);
						InputStream is = url.openStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						if (bitmap != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Utils.dismissProgressDialog(GloryDialogActivity.this);
									View bg = v.findViewById(R.id.layout_bg);
									bg.setDrawingCacheEnabled(true);
									// Combines a drawing-cache snapshot of the dialog's layout_bg
									// with the downloaded bitmap into one image.
									Bitmap totalBitmap = WatermarkImageSaver.stackBitmaps(bg.getDrawingCache(), bitmap);
									// Each share overwrites glory.jpg in the cache directory,
									// written as JPEG at quality 100.
									File imgFile = new File(getCacheDir(), "glory.jpg");
									try {
										FileOutputStream outputStream = new FileOutputStream(imgFile);
										totalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
										outputStream.close();
										onImageReady(shareType, totalBitmap);
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							});
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached when the URL is empty, the download or decoding fails, or the bitmap is
				// null.
				mHandler.post(() -> Utils.dismissProgressDialog(GloryDialogActivity.this));
			}

		}.start();
	}

	private void onImageReady(int shareType, Bitmap totalBitmap) {
	}

	@Override
    public void init() {

    }

    /**
     * The cached bitmaps are added before showDialog so the factory can use them; image2 is added
     * only when its file exists, while the other three keys may hold null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
        Intent intent = getIntent();
        what = intent.getIntExtra("what", 0);
        dataMap = (HashMap<Object, Object>) intent
                .getSerializableExtra("data");
		Bitmap bgBitmap = loadImage("bg_image");
		Bitmap titleBitmap = loadImage("title_image");
		Bitmap avatarBitmap1 = loadImage("image0");
		Bitmap avatarBitmap2 = loadImage("image1");
		dataMap.put("image_bg", bgBitmap);
		dataMap.put("image_title", titleBitmap);
		dataMap.put("image1", avatarBitmap1);
		if (avatarBitmap2 != null) {
			dataMap.put("image2", avatarBitmap2);
		}
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Tencent instance created in onCreate.
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the status and message without using them, then marks the task finished.
     */
    @Override
    public void refresh(Object... params) {
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        int action = (Integer) params[0];

        if (map != null) {
            Integer statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);

        }
        ServiceHelper.onTaskFinished(this);
    }

}
