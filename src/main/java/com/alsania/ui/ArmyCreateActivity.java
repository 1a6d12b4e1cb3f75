/*
 * Lets the user create a team from a two-character Chinese name, an announcement and an icon
 * picked from the photo album. Tapping the icon asks for storage permission and opens the album.
 * onActivityResult compresses the chosen image, Base64-encodes it behind a type prefix into
 * armyIconData and shows a preview. The create button checks the name and icon, copies the inputs
 * into armyName, announcement and armyIconUrl, and calls submit to post them. onCreateResult
 * clears the submiting flag and, on success, opens TeamPersonActivity for the new group and closes
 * this screen.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.callback.FileCallback;
import com.alsania.domain.RequestResult;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionHelper;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.utils.FileBase64Utils;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**创建战队
 *
 */
public class ArmyCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Logged-in user read from preferences in init; its id is sent as createUid, so init must run
     * before any submit.
     */
    private UserInfo userInfo;
    private int screenWidth;
    private TextView tv_title;
    private Button btn_back;
    private EditText editText_name;
    private EditText editText_notice;
    private ImageView imageView_icon;
    private Button button_create;
    /**
     * Kept in a field so onRequestPermissionsResult can pass the system's answer to the helper
     * built by the latest pickIcon call.
     */
    private PermissionHelper permissionHelper;

    /**
     * These three hold copies of the form taken in onClick just before submit; armyIconUrl
     * receives the encoded icon itself, not a URL.
     */
    private String armyIconUrl;
    private String armyName;
    private String announcement;
    /**
     * Encoded icon from the last accepted image. It is null when no image was picked or its
     * extension was neither jpg nor png, and onClick refuses to submit while it is null.
     */
    private String armyIconData;
    /**
     * True from the moment a request is sent until onCreateResult runs, so repeated taps on the
     * create button send only one request.
     */
    private boolean submiting;

    /**
     * Forwards each message's what, obj and arg1 to refresh, which does nothing in this class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (ArmyCreateActivity.this.handler == null) {
                return;
            }
            int what = message.what;
            ArmyCreateActivity.this.refresh(message.what, message.obj, message.arg1);
        }
    };

    /**
     * Sends the create request with the four form values unless one is already in flight; the
     * reply reaches onCreateResult through the listener.
     */
    private void submit() {
        Utils.showProgressDialog(this);
        if (!submiting) {
            submiting = true;
            RequestParams rp = new RequestParams();
            rp.addParam("announcement", announcement);
            rp.addParam("armyIconUrl", armyIconUrl);
            rp.addParam("armyName", armyName);
            // Concatenating with an empty string turns whatever getUserId returns into the text
            // value of the parameter.
            rp.addParam("createUid", "" + userInfo.getUserId());

            String url = ServerApi.getInstance().buildSessionUrl("armyservice/armygroupinfo/saveCustArmyGroupInfo.do");
            RequestResult result = new RequestResult();
            HttpRequest httpRequest = new HttpRequest(
                    url,
                    rp, result, ArmyCreateActivity.this);
            // The listener casts the result to the map that onCreateResult reads.
            httpRequest.executeOnMain(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest httpRequest, Object result) {
                    HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                    ArmyCreateActivity.this.onCreateResult(map);
                }
            });
        }
    }

    /**
     * Runs for every reply. The dialog and the submiting flag are reset first, so a failed or
     * empty reply still lets the user retry. A null map does nothing more; otherwise the map must
     * hold an Integer under the status code key, because it is unboxed.
     */
    private void onCreateResult(HashMap<Object, Object> map) {
        Utils.dismissProgressDialog(this);
        submiting = false;
        if (null != map) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            Log.d("status----", statusCode + "");
            String message = (String) map.get(ApiConfig.messageKey);
            // Only a status equal to ApiConfig.channelFlag counts as success; any other status
            // shows the server message and keeps the form open for editing.
            if (statusCode == ApiConfig.channelFlag) {
                // 执行成功
                ArmyCreateBean createBean = (ArmyCreateBean) map.get("armycreate");
                // The new group's id is passed under the "jid" extra, the key ArmyMassListActivity
                // and ArmySetInfoActivity read their group id from.
                if (createBean != null) {
                    int jid = createBean.getArmyGroupId();
                    Intent intent = new Intent(this, TeamPersonActivity.class);
                    intent.putExtra("jid", jid);
                    startActivity(intent);
                }
                Utils.showToast(this, getResources().getString(R.string.army_create_succeed));
                // The form closes even when no bean came back, and in that case no team screen is
                // opened.
                finish();
            } else {
                Utils.showToast(this, message);
            }
        }
    }

    /**
     * Builds a fresh helper on each tap and asks for write access to external storage. Only a
     * grant opens the album, with request code 1, which onActivityResult handles; a denial does
     * nothing.
     */
    private void pickIcon() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Utils.openPhotoAlbum(ArmyCreateActivity.this, 1);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }

    /**
     * 过滤非中文 功能
     */
    public String filterChinese(String str) throws PatternSyntaxException {
        // Matches any single character outside the CJK Unified Ideographs range U+4E00 to U+9FA5;
        // replaceAll removes every such character, so only those ideographs remain.
        String regEx = "[^\\u4E00-\\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String string = m.replaceAll("").trim();
        return string;
    }

    /**
     * 是否全是中文
     */
    public boolean isAllChinese(String str) {
        // The text counts as all Chinese exactly when filtering removes nothing: "战队" stays "战队"
        // and returns true, while "战1" becomes "战" and returns false. An empty string also returns
        // true, though onClick rejects empty names before calling this.
        String str2 = filterChinese(str);//过滤非中文
        boolean chinese = false;
        if (str2.equals(str)) {   //true 全是中文
            chinese = true;
        } else {
            chinese = false;
        }
        return chinese;
    }

    @Override
    public void init() {
        userInfo = PrefsUtils.loadLoginInfo(this.getApplicationContext());
        // Views are looked up here, so init must run after setContentView in onCreate.
        editText_name = (EditText) (findViewById(R.id.editText_army_create_name));
        editText_notice = (EditText) (findViewById(R.id.editText_army_notic));
        button_create = (Button) (findViewById(R.id.button_army_create));
        tv_title = (TextView) (findViewById(R.id.tv_nav_title));
        btn_back = (Button) (findViewById(R.id.btn_nav_left));
        imageView_icon = (ImageView) (findViewById(R.id.imageView_army_create_icon));

        tv_title.setText(getResources().getString(R.string.army_create_title));
        button_create.setText(getResources().getString(R.string.army_create_button));

        imageView_icon.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        button_create.setOnClickListener(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the album pick started by pickIcon; a result without a uri only shows
        // a toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToast(this, R.string.network_get_photo_fail);
                return;
            }
            File source = ImageFileUtils.getFileFromUri(this, uri);
            // Compression hands the result file to the callback. The type test uses endsWith, so
            // "a.jpg" is accepted, while "a.jpeg" falls to the format error and clears
            // armyIconData.
            Utils.compressImage(this, source, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    try {

                        if (file.getName().endsWith("jpg")) {
                            // The stored value is the fixed prefix for the image type followed by
                            // FileBase64Utils' encoding of the file, for example "data:image/jpg;"
                            // plus the encoded content; the same file is decoded for the preview.
                            armyIconData = "data:image/jpg;" + FileBase64Utils.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            imageView_icon.setImageBitmap(bitmap);
                        } else if (file.getName().endsWith("png")) {
                            armyIconData = "data:image/png;" + FileBase64Utils.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            imageView_icon.setImageBitmap(bitmap);
                        } else {
                            Utils.showToast(ArmyCreateActivity.this, getResources().getString(R.string.army_create_icon_fotmat_error));
                            armyIconData = null;
                        }
                    } catch (Exception e) {
                        // If encoding or decoding throws, the error is only printed and
                        // armyIconData keeps whatever it held before.
                        e.printStackTrace();
                    }
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            try {
                File destFile = ImageFileUtils.compressImage(ArmyCreateActivity.this, Utils.getStoragePath()
                        + "/myPhoto/croptemp", -1);
                if (destFile.getName().endsWith("jpg")) {
                    armyIconData = "data:image/jpg;" + FileBase64Utils.encodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStoragePath() + "/myPhoto/croptemp");
                    imageView_icon.setImageBitmap(bitmap);
                } else if (destFile.getName().endsWith("png")) {
                    armyIconData = "data:image/png;" + FileBase64Utils.encodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStoragePath() + "/myPhoto/croptemp");
                    imageView_icon.setImageBitmap(bitmap);
                } else {
                    Utils.showToast(ArmyCreateActivity.this, getResources().getString(R.string.army_create_icon_fotmat_error));
                    armyIconData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Any other request code, or a result that is not RESULT_OK, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                this.finish();
                break;
            case R.id.button_army_create:
                String name = editText_name.getText().toString();
                String notic = editText_notice.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    // A name is accepted only if it is exactly two characters and all of them are
                    // CJK ideographs; otherwise the field is cleared. The announcement is sent as
                    // typed, even when empty.
                    if (isAllChinese(name) == true && name.length() == 2) {
                        if (armyIconData != null) {
                            armyName = name;
                            announcement = notic;
                            // The encoded icon travels as the armyIconUrl parameter.
                            armyIconUrl = armyIconData;
                            submit();
                        } else {
                            Utils.showToast(ArmyCreateActivity.this, getResources().getString(R.string.army_create_noav));
                        }
                    } else {
                        Utils.showToast(ArmyCreateActivity.this, getResources().getString(R.string.army_create_notext));
                        editText_name.setText("");
                    }
                } else {
                    Utils.showToast(ArmyCreateActivity.this, getResources().getString(R.string.army_create_noname));
                }
                break;
            case R.id.imageView_army_create_icon:
                pickIcon();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views; submiting is reset so a new
        // screen starts able to send.
        setContentView(R.layout.activity_army_create);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        submiting = false;
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is only set in pickIcon. A permission result arriving before any pick
        // is ignored here.
        if (permissionHelper != null && permissionHelper.handleResult(requestCode, permissions, grantResults)) {
        }
    }
}
