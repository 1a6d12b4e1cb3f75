/*
 * Lets the user publish a captured photo. onCreate reads the picture path, share type, finish flag
 * and aid from the launching intent, and loads tag names from remote config or a resource array.
 * It then calls init, which builds the tag grid, the thumbnail and the character counter. Tapping
 * publish takes the selected tag and the description and passes them, with the path, to
 * UploadService through startUpload, broadcasts a camera-switch action and closes. Going back
 * instead asks whether to retake unless shareType is 1, and a yes opens PictureAcitivityPreview
 * with the same path and flag.
 */
package com.alsania.ui.takepicture;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.LabelAdapter;
import com.alsania.domain.ResultInfo;
import com.alsania.provider.GiftProvider;
import com.alsania.service.UploadService;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.BitmapScaler2;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.MyGridVeiw;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

public class PictrueUploadActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNavRight;
    private Button btnNavLeft;
    private EditText et_video_discrible;
    private Bitmap bitmap;
    private Bitmap bitmapSmall;
    private MyGridVeiw gv_tag;
    /**
     * Character limit for the description; afterTextChanged shows this limit minus the current
     * length, so 12 typed characters display 38.
     */
    private int maxLineNumber = 50;
    private TextView tv_max_number;
    private TextView tv_nav_title;
    private String picPath,tag;
    private GiftProvider giftProvider;
    private String[] tags;
    private ImageView iv_bitmap;
    /**
     * Read from the intent with a default of 0; it goes into the upload bundle, and the uploading
     * and failure toasts appear only when it is 0.
     */
    private int aid;
    /**
     * Passed through unchanged to PictureAcitivityPreview when the user chooses to retake.
     */
    private boolean isfinish;
    private RelativeLayout rl_small_bitmap;
    private LinearLayout ll_putVideoBackLayout;
    /**
     * Share icons in a fixed order: index 0 is iv_sina, 1 is iv_qwb and 2 is iv_qz, and init
     * selects them by these indexes.
     */
    private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
    private RelativeLayout rl_describe_parent;
    private int videoWidth;
    private LabelAdapter labeladapter;
    private Tencent mTencent;
    /**
     * Read from the intent extras; when it is 1, the back key and the left nav button close the
     * screen without the retake prompt.
     */
    private int shareType;

    /**
     * Hands the upload to UploadService with the "com.alsania.upload.AUDIO" action even for
     * photos; the bundle keys, including "phontPath", must match what the service reads. audiopath
     * may be null and duration 0 for a picture.
     */
    private void startUpload(String tags, String describle, String audiopath, String picpath, int duration) {
        Intent serviceintent = new Intent(this, UploadService.class);
        serviceintent.setAction("com.alsania.upload.AUDIO");
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aid);
        // The uploader id comes from stored login info at the moment of upload, not from the
        // intent.
        int uuid = PrefsUtils.loadLoginInfo(this).getUserId();
        bundle.putInt("uid", uuid);
        bundle.putInt("duration", duration);
        bundle.putString("tags", tags);
        bundle.putString("note", describle);
        bundle.putString("audiopath", audiopath);
        bundle.putString("phontPath", picpath);
        serviceintent.putExtras(bundle);
        startService(serviceintent);

    }

    /**
     * 检查是否已经授权
     */
    private boolean hasValidToken() {
        // getLoginInfo(2) supplies the account, access token and expiry time as strings.
        HashMap<Object,Object> qqInfo = LoginPrefs.getInstance().getLoginInfo(2);
        String openid = (String) qqInfo.get("account");
        String accessToken = (String) qqInfo.get("accesstoken");
        String strExpire = (String) qqInfo.get("expiretime");
        // A token counts as valid only when the account and token are non-empty and the expiry,
        // compared with System.currentTimeMillis, is still in the future; an expiry 1000 ms before
        // now returns false.
        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(accessToken) || Long.parseLong(strExpire) <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    private void showPromptDialog() {
        // A yes discards this screen and returns to the preview with the same picPath and
        // isfinish; the negative button has an empty handler, so the dialog just closes and the
        // user stays here.
        new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.is_record_new).setPositiveButton(R.string.right, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {                
                Intent it =new Intent(PictrueUploadActivity.this,PictureAcitivityPreview.class);
                it.putExtra("picPath", picPath);
                it.putExtra("isfinish", isfinish);
                startActivity(it);
                finish();
            }
        }).setNegativeButton(R.string.not, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
        

    }

    @Override
    public void init() {
        imageList.add((ImageView) findViewById(R.id.iv_sina));
        imageList.add((ImageView) findViewById(R.id.iv_qwb));
        imageList.add((ImageView) findViewById(R.id.iv_qz));
        for (ImageView imageView : imageList) {
            imageView.setOnClickListener(this);
        }
        // A still-valid token preselects icons 1 and 2; the login type check below can add
        // selections but never clears these.
        if (hasValidToken()) {
            imageList.get(1).setSelected(true);
            imageList.get(2).setSelected(true);
        }

        // Login type 1 preselects icon 0 and type 2 preselects icons 1 and 2; any other value
        // changes nothing.
        int sharetype = PrefsUtils.loadLoginInfo(this).getLoginType();
        if (sharetype == 1) {
            imageList.get(0).setSelected(true);
        } else if (sharetype == 2) {
            imageList.get(1).setSelected(true);
            imageList.get(2).setSelected(true);

        }

        et_video_discrible = (EditText) findViewById(R.id.et_video_discrible);
        tv_max_number = (TextView) findViewById(R.id.tv_max_number);
        iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);
        btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
        tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
        tv_nav_title.setText(R.string.picture_preview_title);
        btnNavRight = (Button) findViewById(R.id.btn_nav_right);
        btnNavRight.setVisibility(View.VISIBLE);
        btnNavRight.setText(R.string.publish);
        et_video_discrible.setHint(R.string.write_you_wang_say);
        findViewById(R.id.rl_tags).setVisibility(View.VISIBLE);
        gv_tag = (MyGridVeiw) findViewById(R.id.gv_tag);
        ll_putVideoBackLayout = (LinearLayout) findViewById(R.id.ll_putvideo_back);
        rl_small_bitmap = (RelativeLayout) findViewById(R.id.rl_small_bitmap);
        rl_describe_parent = (RelativeLayout) findViewById(R.id.rl_describe_parent);
        // Layout sizes derive from screen width: on a 1080 px screen where 120 dp is 360 px, the
        // back layout height is (1080 + 360) / 2 = 720 px.
        videoWidth = getWindowManager().getDefaultDisplay().getWidth();
        ll_putVideoBackLayout.getLayoutParams().height = (videoWidth + DensityUtils.dp2px(this, 120.0F)) / 2;

        // With no tags, all of the remaining setup is skipped, including the thumbnail, the click
        // listeners and the text watcher.
        if (tags == null || tags.length == 0) {
        } else {
            tagList = new ArrayList<ResultInfo>();

            for (int i = 0; i < tags.length; i++) {
                ResultInfo info = new ResultInfo();
                info.message = tags[i];
                info.success = false;
                // The first tag starts selected, so publishing without touching the grid still
                // uses tags[0].
                if (i == 0) {
                    info.success = true;
                }
                info.code = i;
                tagList.add(info);
            }

            labeladapter = new LabelAdapter(this, tagList);
            gv_tag.setAdapter(labeladapter);
            gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection is single-choice: every flag is cleared before the tapped one is
                    // set, and then the adapter redraws.
                    for (ResultInfo resultInfo : tagList) {
                        resultInfo.success = false;
                    }
                    tagList.get(position).success = true;
                    labeladapter.notifyDataSetChanged();
                }
            });

            // The thumbnail box and the description box get the same size, height (width + 40 dp)
            // / 2 and width (width − 40 dp) / 2; on a 1080 px screen where 40 dp is 120 px, that
            // is 600 by 480 px.
            rl_small_bitmap.getLayoutParams().height = (videoWidth + DensityUtils.dp2px(this, 40.0F)) / 2;
            rl_small_bitmap.getLayoutParams().width = (videoWidth - DensityUtils.dp2px(this, 40.0F)) / 2;
            rl_describe_parent.getLayoutParams().height = (videoWidth + DensityUtils.dp2px(this, 40.0F)) / 2;
            rl_describe_parent.getLayoutParams().width = (videoWidth - DensityUtils.dp2px(this, 40.0F)) / 2;
            
            if(picPath!=null){
                // The full-size decode serves only to produce a size-limited copy for display;
                // decodeFile returns null for a file it cannot decode, which leaves the image view
                // empty.
                bitmap = BitmapFactory.decodeFile(picPath);
                if (bitmap != null) {
                    bitmapSmall = BitmapScaler2.compressToLimit(bitmap);
                }
            }
            if (bitmapSmall != null) {
                iv_bitmap.setImageBitmap(bitmapSmall);
            }
            et_video_discrible.setOnClickListener(this);

            btnNavLeft.setOnClickListener(this);
            btnNavRight.setOnClickListener(this);
            et_video_discrible.addTextChangedListener(new TextWatcher() {

                private CharSequence temp;
                private int editStart;
                private int editEnd;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int number = maxLineNumber - s.length();
                    tv_max_number.setText("" + number);
                    editStart = et_video_discrible.getSelectionStart();
                    editEnd = et_video_discrible.getSelectionEnd();

                    // Over the limit, the range from editStart − 1 to editEnd is deleted and the
                    // text is set back with the cursor at the old editEnd; setText runs this
                    // watcher again with the shorter text.
                    if (temp.length() > maxLineNumber) {
                        s.delete(editStart - 1, editEnd);
                        int position = editEnd;
                        et_video_discrible.setText(s);
                        et_video_discrible.setSelection(position);
                    }

                }
            });
        }

    }

    private ArrayList<ResultInfo> tagList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every activity result is also forwarded to mTencent, which onCreate creates before init
        // runs.
        mTencent.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Publish uses the last tag whose success flag is set, the description text and picPath,
        // with no audio path and a duration of zero.
        case R.id.btn_nav_right:
            if (picPath != null) {
                for (ResultInfo info : tagList) {
                    if (info.success) {
                        tag = info.message;
                    }
                }
                startUpload(tag, et_video_discrible.getText().toString(), null, picPath, 0);
                // The button is disabled right after the upload is queued, so a second tap cannot
                // send it again before finish takes effect.
                btnNavRight.setEnabled(false);
                if (aid == 0) {
                    Utils.showToast(getApplicationContext(), R.string.photo_uploading);
                }
                sendBroadcast(new Intent("SWITCH_CAMERA_UPDATA_ACTION"));

            } else {
                if(aid == 0){
                    Utils.showToast(getApplicationContext(), R.string.photo_upload_failed);
                }
            }
            // Both branches close the screen, so a missing path also ends here, after the failure
            // toast when aid is 0.
            finish();
            break;
        case R.id.btn_nav_left:
            // Unless shareType is 1, the left button asks before leaving, and the early return
            // keeps the screen open for the answer.
            if(shareType!=1){
                showPromptDialog();
                return;
            }
            finish();
            break;
        case R.id.iv_qwb:
        case R.id.iv_qz:
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before init, because init's findViewById calls need the
        // inflated layout.
        setContentView(R.layout.putvideo);
        mTencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());

        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        if (bundle.containsKey("picPath")) {
            picPath = bundle.getString("picPath");
        }
        if (bundle.containsKey("shareType")) {
            shareType = bundle.getInt("shareType");
        }

        isfinish = bundle.getBoolean("isfinish", false);
        aid = it.getIntExtra("aid", 0);
        giftProvider = GiftProvider.getInstance();
        // A non-empty "photo_tag" config value is split on commas, so "a,b,c" yields three tags;
        // otherwise the bundled tags_array resource is used.
        String tag_arr = giftProvider.getConfig(131, 0, 0, "photo_tag");
        if (!TextUtils.isEmpty(tag_arr)) {
            tags = tag_arr.split(",");
        } else {
            tags = getResources().getStringArray(R.array.tags_array);
        }
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixels of the displayed thumbnail, and nulling the field keeps
        // anything from reusing it.
        if (bitmapSmall != null) {
            bitmapSmall.recycle();
            bitmapSmall = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Dialog is shown and the event is consumed, so the activity stays open for the
            // answer.
            if(shareType==1){//返回键不弹出提示框
                // With shareType 1 the activity finishes and the key event still goes on to the
                // superclass.
                finish();
            }else{
                showPromptDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
