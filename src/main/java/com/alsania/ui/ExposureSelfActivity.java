/*
 * Lets the user edit a share text and send it either as a status post through WeiboRequest or
 * through the Tencent SDK share, depending on an integer share type from the launching intent.
 * onCreate reads the intent extras, init builds the navigation bar and a character counter, and
 * then the passed text is put into the edit box. Status posts report back through this activity's
 * RequestCallback methods. Those methods show a result toast, may retry on one error code, and
 * close the screen. The Tencent path reports through its own listener instead.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jumei.ui.R;
import com.alsania.weibo.ConfigManager;
import com.alsania.weibo.WeiboRequest;
import com.alsania.weibo.WeiboRequest.RequestCallback;
import com.alsania.weibo.RequestParams;
import com.alsania.weibo.WeiboException;
import com.alsania.weibo.WeiboUserInfo;
import com.alsania.share.QzoneShare;
import com.alsania.share.ShareParams;
import com.alsania.share.ShareTextBuilder;
import com.alsania.utils.AppConfig;
import com.alsania.utils.Constants;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Random;

public class ExposureSelfActivity extends BaseActivity implements RequestCallback {
    private Button btnLeft;
    private Button btnRight;
    private TextView titleView;
    private ImageView clearView;
    private EditText contentEdit;
    private TextView textNumView;
    private String content = "";
    private String picUrl;
    /**
     * Chooses both the title and the share route. It is set from the "type" extra before init
     * runs. It stays 0 when that extra is absent, which matches no branch, so in that case the
     * send button does nothing.
     */
    private int shareType;
    private String token;
    private String openId;
    private Tencent tencent;
    
    /**
     * Character limit checked by the text watcher. The counter starts at this value, and send is
     * disabled once the text is longer.
     */
    private int maxLength = 140;
    /**
     * Code from the last failed status post, compared against 20019 and 20016 in onRequestError.
     */
    private int errorCode;
    /**
     * Number of background retries already run after error 20019. sharePhoto switches to a
     * template text once this is above zero, and the 20016 branch resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Index into Constants.SHARE_TEMPLATES, drawn anew on every request error. Its range is 0 to
     * 3, so that array needs at least four entries.
     */
    private int randomIndex;

    @Override
    public void init() {
        btnLeft = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        btnRight = (Button) findViewById(R.id.btn_nav_right);
            // The title depends on shareType, so init must run after onCreate has read the "type"
            // extra. Types 1 and 4 get the exposure title and 2, 3, 5 and 6 the ask-vote title.
            // Any other type leaves the title unchanged.
            if(shareType == 1) {
                titleView.setText(R.string.notification_exposure);
            } else if(shareType == 2 || shareType == 3) {
                titleView.setText(R.string.notification_askvote);
            } else if(shareType == 4) {
                titleView.setText(R.string.notification_exposure);
            } else if(shareType == 5 || shareType == 6) {
                titleView.setText(R.string.notification_askvote);
            }
        btnRight.setText(R.string.chat_send_button);
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(clickListener);
        btnRight.setOnClickListener(clickListener);
        contentEdit = (EditText)findViewById(R.id.et_share_photo_content);
        textNumView = (TextView)findViewById(R.id.tv_share_photo_textnum);
        clearView = (ImageView)findViewById(R.id.iv_share_photo_clear);
        contentEdit.addTextChangedListener(textWatcher);
        // The counter starts at the full limit. onCreate then sets the edit text, which fires the
        // watcher and recomputes the counter for the initial content.
        textNumView.setText(String.valueOf(maxLength));
        clearView.setVisibility(View.GONE);
        
    }

    /**
     * Recomputes the counter on every edit. Within the limit it shows the characters left in white
     * and enables send; beyond it, it shows the excess in red and disables send. For example, 100
     * characters show 40 in white and 150 characters show 10 in red.
     */
    private TextWatcher textWatcher = new TextWatcher() {      
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = contentEdit.getText().toString();
            int length = text.length();
            int textNum = 0;
            if(length <= maxLength) {
                textNum = maxLength - length;
                textNumView.setTextColor(Color.WHITE);
                if(!btnRight.isEnabled()) {
                    btnRight.setEnabled(true);
                }
            } else {
                textNum = length-maxLength;
                textNumView.setTextColor(Color.RED);
                if(btnRight.isEnabled()){
                    btnRight.setEnabled(false);
                }
            }
            textNumView.setText(String.valueOf(textNum));
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    if(shareType == 1 || shareType == 2 
                            || shareType == 3 || shareType == 7) {
                        sharePhoto();
                    } else if (shareType == 4 || shareType == 5 || shareType == 6 || shareType == 8) {
                        shareToQQ();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the current text as a status only when a stored user with a non-empty access token
     * exists. Otherwise it shows a toast asking for authorization, or a failure toast when there
     * is no user. It is also run from the retry thread in onRequestError, so in that case it reads
     * the edit box from that thread.
     */
    private void sharePhoto() {
        ConfigManager manager = ConfigManager.getInstance();
        try {
            WeiboUserInfo userInfo = manager.getUserInfo();
            if (userInfo != null) {
                String accessToken = userInfo.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    content = contentEdit.getText().toString();
                    String userName = PrefsUtils.loadLoginInfo(this).getNickname();
                    // on a retry the text is replaced by a randomly chosen template
                    if(retryCount>0) {
                        // The template is formatted with the logged-in nickname. retryCount is
                        // increased only after sharePhoto returns, so the first retry still posts
                        // the edited text and templates appear from the second retry onward.
                        content = String.format(Constants.SHARE_TEMPLATES[randomIndex], userName);
                    }
                    // With a picture URL the post goes to upload_url_text on a new thread. Without
                    // one it goes to update on the calling thread. Both append the same fixed
                    // suffix to the text.
                    if(picUrl != null && !"".equals(picUrl)) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // A WeiboException thrown on this thread is only printed to
                                    // the stack trace.
                                    postStatusWithUrl(manager, ConfigManager.getSource(), content+"去看看>>>https://d.app.example/?s=1   (来自@示例工作室 ）", picUrl, "", "");
                                } catch (WeiboException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        postStatus(manager, ConfigManager.getSource(), content+"去看看>>>https://d.app.example/?s=1   (来自@示例工作室 ）", "", "");
                    }
                } else {
                    Toast.makeText(this, R.string.please_aouth, Constants.TOAST_DURATION).show();
                }
            } else {
                Toast.makeText(this, R.string.chat_fail_state, Constants.TOAST_DURATION).show();
            }
        } catch (WeiboException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form parameters for a text-only status and hands them to WeiboRequest, with this
     * activity as the callback. Longitude and latitude are added only when non-empty, and every
     * caller here passes empty strings.
     */
    private void postStatus(ConfigManager manager, String source, String status, String longitude, String latitude) throws WeiboException {
        RequestParams param = new RequestParams();
        param.add("source", source);
        param.add("status", status);
        if(!TextUtils.isEmpty(longitude)) {
            param.add("long", longitude);
        }
        if(!TextUtils.isEmpty(latitude)) {
            param.add("lat", latitude);
        }
        String url = ConfigManager.BASE_URL + "statuses/update.json";
        WeiboRequest request = new WeiboRequest(manager);
        request.request(this, url, param, "POST", this);
    }

    /**
     * Same as postStatus, but also sends picUrl as the url parameter and targets the
     * upload_url_text endpoint.
     */
    private void postStatusWithUrl(ConfigManager manager, String source, String status, String picUrl, String longitude, String latitude) throws WeiboException {
        RequestParams param = new RequestParams();
        param.add("source", source);
        param.add("status", status);
        param.add("url", picUrl);
        if(!TextUtils.isEmpty(longitude)) {
            param.add("long", longitude);
        }
        if(!TextUtils.isEmpty(latitude)) {
            param.add("lat", latitude);
        }
        String url = ConfigManager.BASE_URL + "statuses/upload_url_text.json";
        WeiboRequest request = new WeiboRequest(manager);
        request.request(this, url, param, "POST", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo_act);
        // The Tencent instance is created before the extras are read and is used later by
        // shareToQQ.
        tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
        // getExtras is used without a null check, so the activity must be started with at least
        // one extra. Each key is optional, and an absent key keeps the field default: empty
        // content, shareType 0, and null for the rest.
        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("content")) {
            content = bundle.getString("content");
        }
        if(bundle.containsKey("type")) {
            shareType = bundle.getInt("type");
        }
        if(bundle.containsKey("token")) {
            token = bundle.getString("token");
        }
        if(bundle.containsKey("openid")) {
            openId = bundle.getString("openid");
        }
        if(bundle.containsKey("picurl")) {
            picUrl = bundle.getString("picurl");
        }
        // init must come before setText, because contentEdit is only looked up, and the watcher
        // attached, inside init.
        init();
        contentEdit.setText(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // Expects at least two params, an Integer and a HashMap, and the casts throw otherwise.
        // Neither value is used; the only effect is dismissing the progress dialog.
        int key = (Integer) params[0];
        HashMap<String, String> loginInfo = (HashMap<String, String>) params[1];
        Utils.dismissProgressDialog(this);
    }

    @Override
    public void onRequestError(WeiboException e) {
        // The template index is redrawn on every error, whatever the code. Every branch ends in
        // finish, including the retry branch, where the activity is closed right after the
        // background thread starts.
        errorCode = e.getErrorCode();
        Random random = new Random();
        randomIndex = random.nextInt(4);
        // error 20019: retry in the background, at most five times
        if(errorCode == 20019) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each 20019 error starts one such thread. Once retryCount reaches 5, the
                    // thread returns without posting.
                    if(retryCount<5) {
                        sharePhoto();
                        retryCount++;
                    }
                }
            }).start();
        }else if(errorCode == 20016) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ExposureSelfActivity.this, R.string.share_so_ofen, Constants.TOAST_DURATION).show();
                    // Resets the retry count so that a later 20019 error starts the retry sequence
                    // over.
                    retryCount = 0;
                }
            });
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ExposureSelfActivity.this, R.string.chat_fail_state, Constants.TOAST_DURATION).show();
                }
            });
        }
        Logger.warn("share_error", e.getMessage());
        finish();
    }

    @Override
    public void onRequestSuccess(String result) {
        // The toast and finish are posted to the main thread, and finish is also called directly
        // right after posting. Types 4, 5 and 6 have no message here because they never take the
        // status-post path.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    if(shareType == 1) {
                        Toast.makeText(ExposureSelfActivity.this, R.string.exposure_success, Constants.TOAST_DURATION).show();
                    } else if(shareType == 2 || shareType == 3) {
                        Toast.makeText(ExposureSelfActivity.this, R.string.activity_askvote_success, Constants.TOAST_DURATION).show();
                    } else if(shareType == 7 || shareType == 8) {
                        Toast.makeText(ExposureSelfActivity.this, "拉人气成功", Constants.TOAST_DURATION).show();
                    }
                finish();
            }
        });
        
        finish();
    }
    
    /**
     * Shares the edited text through QzoneShare with picUrl as the image and the text plus a fixed
     * suffix as the title. An empty text returns without sharing and without any message.
     */
    private void shareToQQ() {
        ShareParams params = new ShareParams();
        content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(content)) {
            return;
        }
        String shareSuffix = "去看看>>>https://d.app.example/?s=4   (来自@示例工作室 ）";
        params.setSummary(ShareTextBuilder.format(content+shareSuffix));
        params.setType("Picture");
        params.setImageUrl(picUrl);
        params.setThumbUrl(picUrl);
        params.setAppName( getString(R.string.from_xiuse));
        params.setTargetUrl("https://download.app.example/down+.html");
        String title = content+shareSuffix;
        // On success or error, the listener shows a message chosen by shareType and closes the
        // screen on the main thread. Cancel leaves the screen open, so the user can edit and send
        // again.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(final Object o) {
                ExposureSelfActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(shareType == 4) {
                            Utils.showToast(getApplicationContext(), R.string.exposure_success);
                        } else if(shareType == 5 || shareType == 6) {
                            Utils.showToast(getApplicationContext(), R.string.activity_askvote_success);
                        } else if(shareType == 7 || shareType == 8) {
                            Toast.makeText(ExposureSelfActivity.this, "拉人气成功", Constants.TOAST_DURATION).show();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onError(UiError uiError) {
                ExposureSelfActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(shareType == 4) {
                            Utils.showToast(getApplicationContext(), R.string.exposure_failed);
                        } else if(shareType == 5 || shareType == 6) {
                            Utils.showToast(getApplicationContext(), R.string.ask_vote_faild);
                        } else if(shareType == 7 || shareType == 8) {
                            Toast.makeText(ExposureSelfActivity.this, "拉人气失败", Constants.TOAST_DURATION).show();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        };
        QzoneShare.share(this, tencent, picUrl, title, listener);
    }
}
