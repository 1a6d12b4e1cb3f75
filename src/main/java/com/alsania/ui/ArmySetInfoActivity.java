/*
 * Edits an existing team's name or icon for the team id in the "jid" extra; the "type" extra
 * chooses which, with 1 for the name and any other value for the icon. It reuses the team creation
 * layout and hides the announcement row and whichever of the logo and name rows is not being
 * edited. The icon path matches the creation screen: storage permission, album pick, compression,
 * and a prefixed Base64 value in iconData. onClick checks only the field being edited, submit
 * posts to updatename or updateicon, and onSubmitResult resets the flag and closes the screen on
 * success.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ArmySetInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout announcementLayout;

    /**
     * Edit mode read from the "type" extra in init: 1 means the name, and anything else, including
     * the default 0, means the icon. It decides both which rows are visible and which endpoint is
     * used.
     */
    private int type;
    private TextView backButton;
    private TextView titleView;
    private EditText nameInput;
    private ImageView iconView;
    private Button confirmButton;

    /**
     * Team id from the "jid" extra; 0 when the extra is absent.
     */
    private int armyGroupId;
    private UserInfo currentUser;

    /**
     * Encoded icon from the last accepted image; while it is null or empty, icon mode refuses to
     * submit.
     */
    private String iconData;
    /**
     * Set while a request is in flight and cleared in onSubmitResult, so only one update is sent
     * at a time.
     */
    private boolean submitting;
    /**
     * Only the field for the current mode is filled before submit. The other keeps its previous
     * value, null if never set, and is still sent.
     */
    private String newName;
    private String newIconUrl;

    private PermissionHelper permissionRequester;

    /**
     * Every request carries both the name and the icon parameters; type decides whether the
     * updatename or the updateicon endpoint receives them. The dialog is shown only when a request
     * is actually sent.
     */
    private void submit() {

        if (!submitting) {
            Utils.showProgressDialog(this);
            submitting = true;
            RequestParams rp = new RequestParams();
            rp.addParam("armyGroupId", armyGroupId);
            rp.addParam("uid", currentUser.getUserId() + "");
            rp.addParam("armyGroupName", newName);
            rp.addParam("armyIconUrl", newIconUrl);
            String url;
            if (type == 1) {
                url = ServerApi.getInstance().buildSessionUrl("armyservice/armygroupinfo/updatename");
            } else {
                url = ServerApi.getInstance().buildSessionUrl("armyservice/armygroupinfo/updateicon");
            }
            RequestResult result = new RequestResult();
            HttpRequest httpRequest = new HttpRequest(
                    url,
                    rp, result, ArmySetInfoActivity.this);
            httpRequest.executeOnMain(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest httpRequest, Object result) {
                    HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                    ArmySetInfoActivity.this.onSubmitResult(map);
                }
            });
        }

    }

    /**
     * The flag and dialog are reset for every reply so the user can retry. A success status shows
     * a toast and closes the screen, and any other status shows the server message. The status
     * must be present as an Integer, since it is unboxed.
     */
    private void onSubmitResult(HashMap<Object, Object> map) {
        submitting = false;
        Utils.dismissProgressDialog(this);
        if (null != map) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (statusCode == ApiConfig.channelFlag) {
                // 执行成功
                Utils.showToast(this, getResources().getString(R.string.change_success));
                finish();
            } else {
                Utils.showToast(this, message);
            }
        }
    }

    /**
     * Same flow as on the creation screen: a grant opens the album with request code 1, a denial
     * does nothing, and the helper is kept for onRequestPermissionsResult.
     */
    private void pickIcon() {
        permissionRequester = new PermissionHelper(this);
        permissionRequester.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Utils.openPhotoAlbum(ArmySetInfoActivity.this, 1);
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
        // Removes every character outside U+4E00 to U+9FA5, so "新名" is kept whole and "A新" becomes
        // "新".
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
        // True only if filtering removed nothing, so any letter, digit or space makes it false.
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
        Intent intent = getIntent();
        armyGroupId = intent.getIntExtra("jid", 0);
        currentUser = PrefsUtils.loadLoginInfo(getApplicationContext());
        nameInput = (EditText) (findViewById(R.id.editText_army_create_name));
        confirmButton = (Button) (findViewById(R.id.button_army_create));
        titleView = (TextView) (findViewById(R.id.tv_nav_title));
        // The back control is cast to TextView here, while the creation screen casts the same id
        // to Button; a Button is a TextView, so both casts hold.
        backButton = (TextView) (findViewById(R.id.btn_nav_left));
        iconView = (ImageView) (findViewById(R.id.imageView_army_create_icon));
        announcementLayout = (LinearLayout) findViewById(R.id.layout_army_announcement);
        // The announcement row belongs to team creation and is hidden in both modes.
        announcementLayout.setVisibility(View.GONE);

        confirmButton.setText(getResources().getString(R.string.army_setinfo_button));

        iconView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        type = intent.getIntExtra("type", 0);
        // Name mode hides the logo row and icon mode hides the name row, so only the edited field
        // is visible.
        if (type == 1) {
            findViewById(R.id.rlv_army_logo).setVisibility(View.GONE);

            titleView.setText(getResources().getString(R.string.change_army_name));
        } else {
            titleView.setText(getResources().getString(R.string.change_army_logo));

            findViewById(R.id.lv_army_nickname).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the album pick from pickIcon. The image is compressed, checked for a
        // jpg or png ending, and stored in iconData behind its type prefix; otherwise it is
        // rejected with a toast and iconData is cleared.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToast(this, R.string.network_get_photo_fail);
                return;
            }
            File source = ImageFileUtils.getFileFromUri(this, uri);
            Utils.compressImage(this, source, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    try {
                        if (file.getName().endsWith("jpg")) {
                            iconData = "data:image/jpg;" + FileBase64Utils.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            iconView.setImageBitmap(bitmap);
                        } else if (file.getName().endsWith("png")) {
                            iconData = "data:image/png;" + FileBase64Utils.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            iconView.setImageBitmap(bitmap);
                        } else {
                            Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_create_icon_fotmat_error));
                            iconData = null;
                        }
                    } catch (Exception e) {
                        // Failures are only printed, and iconData keeps its previous value.
                        e.printStackTrace();
                    }
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            try {
                File destFile = ImageFileUtils.compressImage(ArmySetInfoActivity.this, Utils.getStoragePath()
                        + "/myPhoto/croptemp", -1);

                if (destFile.getName().endsWith("jpg")) {
                    iconData = "data:image/jpg;" + FileBase64Utils.encodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStoragePath() + "/myPhoto/croptemp");
                    iconView.setImageBitmap(bitmap);
                } else if (destFile.getName().endsWith("png")) {
                    iconData = "data:image/png;" + FileBase64Utils.encodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStoragePath() + "/myPhoto/croptemp");
                    iconView.setImageBitmap(bitmap);
                } else {
                    Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_create_icon_fotmat_error));
                    iconData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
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
                // Name mode applies the creation rule: the name must be non-empty, exactly two
                // characters and all CJK ideographs. A bad name clears the field and returns
                // without sending.
                if (type == 1) {
                    String newNickName = nameInput.getText().toString();
                    if (!TextUtils.isEmpty(newNickName)) {
                        if (isAllChinese(newNickName) == true && newNickName.length() == 2) {
                            newName = newNickName;
                        } else {
                            Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_create_notext));
                            nameInput.setText("");
                            return;
                        }
                    } else {
                        Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_create_noname));
                        return;
                    }
                } else {
                    // Icon mode needs a non-empty iconData; TextUtils.isEmpty treats null and the
                    // empty string alike.
                    if (!TextUtils.isEmpty(iconData)) {
                        newIconUrl = iconData;
                    } else {
                        Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_create_noav));
                        return;
                    }
                }
                // Reached only after the current mode's field has passed its check.
                submit();
                break;
            case R.id.imageView_army_create_icon:
                pickIcon();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the creation screen's layout, and init then hides the rows that do not apply.
        setContentView(R.layout.activity_army_create);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        submitting = false;
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionRequester is only assigned in pickIcon. A permission result that comes first
        // is ignored here.
        if (permissionRequester != null && permissionRequester.handleResult(requestCode, permissions, grantResults)) {
        }
    }
}
