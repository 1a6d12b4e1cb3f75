/*
 * Shows the captured photo full size and lets the user either retake it or move on to the upload
 * screen. onCreate reads picPath and the isfinish flag from the intent, reads duration limits from
 * config, creates a screen wake lock and calls init, which decodes the file into previewBitmap for
 * the image view. The skip icon forwards the path and flag to PictrueUploadActivity. When isFinish
 * is false, the left button or the back key asks whether to retake, and a yes opens
 * TakePictureActivity. The wake lock is acquired in onResume and released in onPause.
 */
package com.alsania.ui.takepicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.DialogHelper;
import com.alsania.provider.GiftProvider;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;
import com.alsania.view.AlterDialog;
import com.alsania.utils.Debouncer;

public class PictureAcitivityPreview extends BaseActivity implements View.OnClickListener{
    private Button btnNavLeft;
    private ImageView previewImage;
    private ImageView skipImage;
    private String picPath;
    private Bitmap previewBitmap;
    private TextView tvNavTitle;
    private PowerManager.WakeLock wakeLock;
    private int minTime;
    /**
     * Starts at 300, but onCreate always replaces it with the config value or 130.
     */
    private int maxTime = 300;
    /**
     * When true, the back key and the left button close the screen without the retake question.
     */
    private boolean isFinish;

    /**
     * 弹出提示框 询问是否重拍
     */
    private void showRetakeDialog() {
        // Only the affirm action has a handler: it opens the camera screen fresh, without the old
        // path, and closes this one.
        DialogHelper.showAffirmDialog(this, getString(R.string.prompt), getString(R.string.is_tackphoto_new), new AlterDialog.OnDialogButtonListener() {
            
            @Override
            public void onClick() {
                Intent it =new Intent(PictureAcitivityPreview.this,TakePictureActivity.class);
                startActivity(it);
                finish();
            }

        });

    }

    public Bitmap loadBitmap() {
        if(picPath!=null){
            // The decoded bitmap is stored so onDestroy can recycle it; a null path or an
            // undecodable file yields null, which clears the image view.
            previewBitmap = BitmapFactory.decodeFile(picPath);
            return previewBitmap;
        }
        return null;
    }

    @Override
    public void init() {
        btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
        tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvNavTitle.setText(R.string.picture_preview_title);
        previewImage = (ImageView)findViewById(R.id.iv_picture_preview);
        skipImage = (ImageView) findViewById(R.id.iv_picture_skip);
        previewImage.setImageBitmap(loadBitmap());
        btnNavLeft.setOnClickListener(this);
        skipImage.setOnClickListener(this);

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // Every click first goes through the debouncer for key 0, and when acquire returns true
        // the click is ignored.
        if(Debouncer.forKey(0).acquire()){
            return;
        }
        switch (v.getId()) {
        case R.id.btn_nav_left:
            if(!isFinish){
                showRetakeDialog();
                return;
            }
            finish();
            break;
        case R.id.iv_picture_skip:
            // The upload screen receives the same path and flag, so choosing retake there returns
            // here with the same state.
            Intent it = new Intent(this,PictrueUploadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("picPath",picPath);
            bundle.putBoolean("isfinish",isFinish);
            it.putExtras(bundle);
            startActivity(it);
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.picture_audio_preview);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle.containsKey("picPath")){
            picPath = bundle.getString("picPath");
        }
        isFinish = bundle.getBoolean("isfinish",false);

        
        /**
         * 获取时长配置
         */
        GiftProvider configProvider =GiftProvider.getInstance();

        /**
         * 配置有值的话读取，如果没有值的话 默认最大是130，最小是3
         */
        String temp = configProvider.getConfig(132, "max_duration");
        maxTime = !TextUtils.isEmpty(temp) ? Utils.parseInt(temp) : 130;
        temp = configProvider.getConfig(132, "min_duration");
        minTime = !TextUtils.isEmpty(temp) ? Utils.parseInt(temp) : 3;
        Logger.warn("PictureAcitivityPreview","maxTime = "+maxTime+ "minTime = "+minTime);
        
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while held, and ON_AFTER_RELEASE keeps it
        // lit briefly after release; the lock is held only between onResume and onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, PictureAcitivityPreview.class.getName());
        
        init();
        
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        // Clearing the view after recycling keeps it from drawing a recycled bitmap.
        previewImage.setImageBitmap(null);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back with isFinish false asks about retaking, and the key is consumed so the
            // dialog decides.
            if (!isFinish) {
                showRetakeDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        // Each release pairs with the acquire in onResume, so the lock is held only while the
        // screen is in front.
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        wakeLock.acquire();
        super.onResume();
    }
}
