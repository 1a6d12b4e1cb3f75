/*
 * Shows one user's profile page and, when the viewer owns it, lets them edit fields and replace
 * the avatar. onCreate reads the target id, a video URL and a serialized UserPageInfo from the
 * launching intent, loads the stored login user, and then calls init, which binds every row, posts
 * an edit-or-view mode message and requests fresh data as task 1004. Each field edit follows one
 * path: a row click starts an editor screen, onActivityResult stages the value in editedInfo and
 * sets editType, updateProfileField sends task 20202, and refresh applies the staged value through
 * applyEditResult only after the server reports success. Avatar changes go from the bottom card
 * dialog through a permission check to the camera or gallery, then through compression to
 * uploadAvatar (task 20112). finish hands the edited summary back to the caller.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.HobbyAdapter;
import com.alsania.callback.FileCallback;
import com.alsania.domain.RewardTask;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.permission.PermissionHelper;
import com.alsania.provider.GiftProvider;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.EmojiUtils;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ProfileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends BaseActivity {
    /**
     * Id of the profile being shown, read from the "id" extra (0 if absent). init compares it with
     * the login user's id to choose edit or view mode.
     */
    private int userId = 0;
    ImageLoader imageLoader;
    /**
     * GiftProvider singleton, fetched in init; it is read only by buildPhotoList to obtain a
     * config URL.
     */
    private GiftProvider urlBuilder;
    /**
     * Login user loaded from preferences in onCreate. saveLocalUser writes a changed nickname back
     * into it and persists it again.
     */
    private UserInfo loginUser;
    /**
     * Profile currently on screen. It starts as the "pageInfo" extra, is replaced by the task 1004
     * reply, and has single fields overwritten by applyEditResult after each successful update.
     */
    private UserPageInfo userInfo;
    /**
     * Staging copy for edits: onActivityResult or the hobby dialog writes one field here, and
     * applyEditResult copies that field into userInfo only after the server accepts it. finish
     * sets it to null.
     */
    private UserPageInfo editedInfo;
    private PermissionHelper permissionHelper;
    /**
     * Compressed image waiting to be uploaded. It is set inside the compression callbacks, and
     * after a successful task 20112 it is decoded again to draw the new avatar.
     */
    private File photoFile;
    /**
     * Derived from the birthday. While it is below 12, both updateProfileField and uploadAvatar
     * refuse to send anything. saveLocalUser recomputes it and finish returns it.
     */
    private int age;
    /**
     * URL from the "v_url" extra. buildPhotoList puts it first when the user's verify status is 1
     * and the user type is neither 103 nor 104.
     */
    private String videoUrl;
    private String nickname;
    private String constellation;
    private String intro;
    private String avatarUrl;
    private Bundle extras;
    private int screenWidth;

    /**
     * Changed only by messageHandler. Because the mode message is queued, this stays false until
     * after init has returned, so every row click before that is ignored.
     */
    private boolean editable = false;
    boolean authConfirmed;
    /**
     * Set to 0 when the card dialog is opened from the change-avatar button and to 1 by the
     * auth-photo prompt. When it is 1, showCardDialog hides the first two options and shows only
     * the third.
     */
    private int authType;
    /**
     * Birth date parts copied from the birthday Calendar at the end of init. birthMonth keeps
     * Calendar's zero-based month, so January is 0.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private Calendar birthday;
    /**
     * Selects which field applyEditResult copies. 100 means nothing is pending. Codes 1, 2 and 4
     * to 13 match the request codes used for the editor screens, and 3 is set by the hobby dialog.
     * The value is not reset after it is applied.
     */
    private int editType = 100;
    /**
     * A single listener shared by the nav buttons, every profile row and the card dialog buttons.
     * onCreate creates it before init so that init can attach it.
     */
    private ProfileClickListener clickListener;
    /**
     * Bottom sheet holding the avatar options. A new one is built on each showCardDialog call, and
     * the listener dismisses it after the options that fall through to its final line.
     */
    private Dialog cardDialog;
    TextView titleText;
    private TextView showselfIdText;

    //导航栏元素
    private Button navLeftButton;
    private Button navRightButton;
    ImageView avatarView;
    TextView headerNicknameText;
    Button changeAvatarButton;
    private ImageView sexIcon;
    private TextView cityText;

    private RelativeLayout nicknameLayout;
    private RelativeLayout showselfIdLayout;
    private ImageView showselfIdIcon;
    private RelativeLayout cityLayout;
    private LinearLayout shuoshuoLayout;
    private TextView nicknameText;
    private TextView cityText2;
    private TextView shuoshuoText;
    private ImageView nicknameIcon;
    private ImageView cityIcon;
    private ImageView shuoshuoIcon;
    private RelativeLayout marryLayout;
    private RelativeLayout heightLayout;
    private RelativeLayout weightLayout;
    private RelativeLayout sanweiLayout;
    private RelativeLayout bloodLayout;
    private RelativeLayout hobbyLayout;
    private RelativeLayout jobLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout moneyLayout;
    private RelativeLayout schoolLayout;
    private TextView marryText;
    private TextView heightText;
    private TextView weightText;
    private TextView sanweiText;
    private TextView bloodText;
    private TextView hobbyText;
    private TextView jobText;
    private TextView companyText;
    private TextView moneyText;
    private TextView schoolText;
    private ImageView marryIcon;
    private ImageView heightIcon;
    private ImageView weightIcon;
    private ImageView sanweiIcon;
    private ImageView bloodIcon;
    private ImageView hobbyIcon;
    private ImageView jobIcon;
    private ImageView companyIcon;
    private ImageView moneyIcon;
    private ImageView schoolIcon;
    /**
     * Collects the photo URLs for the header. The first entry depends on the user: user types 103
     * and 104 get a config URL from GiftProvider (key 130 with the type as text), and otherwise a
     * verified user (status 1) gets videoUrl. The user's own photo list is appended after that.
     * For example, type 103 with two photos gives three entries.
     */
    private List<String> buildPhotoList(UserPageInfo userInfo) {
        List<String> photoList = new ArrayList<>();
        if (userInfo.getUserType() == 103) {
            String loverPhotoUrl = urlBuilder.getConfig(130, 0, 0, "103");
            photoList.add(loverPhotoUrl);
        } else if (userInfo.getUserType() == 104) {
            String loverPhotoUrl = urlBuilder.getConfig(130, 0, 0, "104");
            photoList.add(loverPhotoUrl);
        } else if (userInfo.getVerifyStatus() == 1) {
            photoList.add(videoUrl);
        }

        // A null or empty photo list adds nothing, so the result can hold zero or one entries.
        if (userInfo.getPhotoList() != null && userInfo.getPhotoList().size() > 0) {
            photoList.addAll(userInfo.getPhotoList());
        }
        return photoList;
    }

    /**
     * Fills the header city, sex icon and constellation. The city comes from the location text,
     * then the plain city field, then a fixed fallback name when both are null or empty. After the
     * fallbacks the name is never empty, so the comma split below always runs.
     */
    private void refreshCityAndStars(){

        String cityName = Utils.getLocationName(userInfo.getLocationText());
        if (cityName == null) {
            cityName = userInfo.getCity();
        }
        if (cityName == null || cityName.equals("")) {
            cityName = "火星";
        }

        if (!TextUtils.isEmpty(cityName)){
            // Keeps the second comma-separated part when there is more than one and the whole text
            // otherwise. For example, "A,B,C" shows "B" and "A" shows "A".
            String[] cityParts = cityName.split(",");
            if (cityParts != null){
                if (cityParts.length > 1){
                    cityName = cityParts[1];
                }else {
                    cityName = cityParts[0];
                }
            }
        }

        cityText.setText(cityName);

        // Any gender value other than 1, including 0, shows the woman icon.
        if (userInfo.getGender() == 1) {
            sexIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_user_card_head_man));
        } else {
            sexIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_user_card_head_woman));
        }
        // The view is looked up on every call. init calls this method, and so does applyEditResult
        // after a city change, so the constellation is recomputed from the current birthday each
        // time.
        TextView starText = (TextView) findViewById(R.id.tv_profile_user_stars);
            starText.setVisibility(View.VISIBLE);
            starText.setText(Utils.getConstellation(userInfo.getBirthday()) + getString(R.string.constellation_util));//星座


    }

    /**
     * Queues task 1004 with the target id under "fuid". The reply arrives in refresh, which
     * replaces userInfo and loads the avatar from it. init calls this last, so avatarView is
     * already bound when the reply comes.
     */
    private void requestUserInfo(int userId) {
        HashMap<Object, Object> map = new HashMap();
        map.put("fuid", userId);
        ServiceTask task = new ServiceTask(1004, map);
        addTask(task, ProfileActivity.this);
    }

    /**
     * Opens a full-screen checklist of the hobbies the server returned, with each name wrapped in
     * a RewardTask whose finished flag marks it as chosen. The left button calls dismiss, which
     * closes the dialog without running the cancel listener, so changes are dropped. The right
     * button calls cancel, which runs the listener and saves the selection.
     */
    private void showHobbyDialog(ArrayList<String> hobbyList) {
        if (hobbyList != null && !hobbyList.isEmpty()) {
            final ProfileDialog dialog = new ProfileDialog(this, R.style.full_dialog);
            View layout = View.inflate(this, R.layout.hobby_dialog, null);
            TextView tv = (TextView) layout.findViewById(R.id.tv_nav_title);
            tv.setText(getString(R.string.interest_hobby));
            ListView lv = (ListView) layout.findViewById(R.id.lv_hobby);
            layout.findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn = (Button) layout.findViewById(R.id.btn_nav_right);
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.custom_navi_right_confirm);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            final ArrayList<RewardTask> items = new ArrayList();

            for (int hobby = 0; hobby < hobbyList.size(); ++hobby) {
                RewardTask task = new RewardTask();
                task.description = hobbyList.get(hobby);
                // This is a substring test on the stored interest text. For example, the text
                // "reading music " marks "music" as checked.
                if (userInfo.getInterest().contains(hobbyList.get(hobby))) {
                    task.finished = true;
                }
                items.add(task);
            }

            HobbyAdapter adapter = new HobbyAdapter(items, ProfileActivity.this);
            lv.setAdapter(adapter);
            // Sets the layout's minimum width to the display width so the dialog content spans the
            // screen.
            layout.setMinimumWidth(dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth());
            dialog.setContentView(layout);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                StringBuilder selected = new StringBuilder();

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Joins the checked names, each followed by a space, so choosing "reading" and
                    // "music" gives "reading music " with a trailing space. editType 3 lets
                    // applyEditResult copy that text once task 20202 succeeds.
                    for (int i = 0; i < items.size(); ++i) {
                        if (items.get(i).finished) {
                            selected.append(items.get(i).description);
                            selected.append(" ");
                        }
                    }

                    editType = 3;
                    editedInfo.setInterest(selected.toString());
                    updateProfileField(new Object[]{"interest", selected.toString()});
                }
            });
        } else {
            // A null or empty list from the server only shows a failure toast. No dialog opens.
            Utils.showToast(this, this.getString(R.string.get_hobby_fail));
        }

    }

    /**
     * Queues task 20112 with the user id and the local path of photoFile. It does nothing in view
     * mode or when photoFile is null, and it shows a toast when age is below 12. refresh handles
     * the reply by drawing the uploaded file as the avatar.
     */
    private void uploadAvatar() {
        if (this.editable) {
            if (this.age < 12) {
                Utils.showToast(this, this.getString(R.string.error_input_age));
            } else if (this.photoFile != null) {
                HashMap<Object, Object> map = new HashMap();
                map.put("uid", userInfo.getUserId());
                map.put("imagePath", this.photoFile.getPath());
                ServiceTask task = new ServiceTask(20112, map);
                this.addTask(task, this);
            }

        }
    }

    /**
     * Shown to verified users before they replace the avatar. The message comes from the profile's
     * auth change tip. Type 1 continues to the gallery and type 2 to the camera. The negative
     * button has no listener, so it only closes the dialog.
     */
    private void showAuthDialog(final int type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(this.getString(R.string.prompt));
        dialog.setMessage(this.userInfo.getAuthChangeTip());
        dialog.setPositiveButton(this.getString(R.string.continue_auth_photo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ProfileActivity.this.authConfirmed = true;
                if (type == 1) {
                    ProfileActivity.this.checkGalleryPermission();
                } else if (type == 2) {
                    ProfileActivity.this.checkCameraPermission();
                }

            }
        });
        dialog.setNegativeButton(this.getString(R.string.dont_change_yet), null);
        dialog.create().show();
    }

    /**
     * Runs after a successful update and after applyEditResult, so the cached nickname, intro, age
     * and constellation that finish returns reflect the new userInfo. Only the nickname is copied
     * into the persisted login info.
     */
    private void saveLocalUser() {
        nickname = userInfo.getNickname();
        intro = userInfo.getIntro();
        age = Utils.getAge(userInfo.getBirthday());
        constellation = Utils.getConstellation(userInfo.getBirthday());
        loginUser.setNickname(nickname);
        PrefsUtils.saveLoginInfo(this, loginUser);
    }

    /**
     * Copies the single field named by editType from editedInfo into both its row and userInfo.
     * refresh calls it only when task 20202 succeeds, so a rejected edit never reaches the screen.
     */
    private void applyEditResult() {
        // 未设置编辑类型或没有编辑数据时不处理
        if (editType == 100 || editedInfo == null) return;
        switch (editType) {
            case 1:
                nicknameText.setText(editedInfo.getNickname());
                headerNicknameText.setText(editedInfo.getNickname());
                this.userInfo.setNickname(editedInfo.getNickname());
                break;
            case 2:
                shuoshuoText.setText(EmojiUtils.getInstance().replaceEmoji(editedInfo.getIntro()));
                this.userInfo.setIntro(editedInfo.getIntro());
                break;
            case 3://hobby
                hobbyText.setText(editedInfo.getInterest());
                this.userInfo.setInterest(editedInfo.getInterest());
                break;
            case 4://职业
                jobText.setText(editedInfo.getOccupation());
                this.userInfo.setOccupation(editedInfo.getOccupation());
                break;
            case 5://公司
                companyText.setText(editedInfo.getCompany());
                this.userInfo.setCompany(editedInfo.getCompany());
                break;
            case 6://学校
                schoolText.setText(editedInfo.getSchool());
                this.userInfo.setSchool(editedInfo.getSchool());
                break;
            case 7://婚姻
                marryText.setText(editedInfo.getAffectiveStatus());
                this.userInfo.setAffectiveStatus(editedInfo.getAffectiveStatus());
                break;
            case 8://身高
                // Height and weight are stored as plain ints and given a unit suffix only for
                // display. For example, 170 shows as "170cm".
                heightText.setText(editedInfo.getHeight() + "cm");
                this.userInfo.setHeight(editedInfo.getHeight());
                break;
            case 9://体重
                weightText.setText(editedInfo.getWeight() + "kg");
                this.userInfo.setWeight(editedInfo.getWeight());
                break;
            case 10://血型
                bloodText.setText(editedInfo.getBloodType());
                this.userInfo.setBloodType(editedInfo.getBloodType());
                break;
            case 11://收入
                moneyText.setText(editedInfo.getSalary());
                this.userInfo.setSalary(editedInfo.getSalary());
                break;
            case 12://三围
                sanweiText.setText(editedInfo.getMeasurements());
                this.userInfo.setMeasurements(editedInfo.getMeasurements());
                break;
            case 13://城市
                // A city change also re-runs refreshCityAndStars so the header city matches the
                // row.
                String locationName = Utils.getLocationName(editedInfo.getLocationText());
                cityText2.setText(locationName);
                this.userInfo.setLocation(editedInfo.getLocationText());
                refreshCityAndStars();
                break;
            default:
                return;
        }
    }

    /**
     * Builds the avatar options sheet: three option buttons and a cancel button, all routed to
     * ProfileClickListener. When authType is 1, only the third option and cancel remain visible.
     */
    private void showCardDialog() {
        cardDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        Button one = (Button) view.findViewById(R.id.btn_one);
        Button two = (Button) view.findViewById(R.id.btn_two);
        Button three = (Button) view.findViewById(R.id.btn_three);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);

        if (authType == 1) {
            one.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            view.findViewById(R.id.line_two_top).setVisibility(View.GONE);
            three.setVisibility(View.VISIBLE);
        }

        cardDialog.setContentView(view);
        // Stretches the dialog window to full width with content height, pins it to the bottom,
        // and applies the slide animation style.
        cardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.getWindow().setGravity(Gravity.BOTTOM);
        cardDialog.getWindow().setWindowAnimations(R.style.animationStyle);

        cardDialog.setCanceledOnTouchOutside(true);
        cardDialog.show();

        // The listeners are attached after show(). Clicks cannot reach the buttons before this
        // code finishes on the main thread, so the order is harmless.
        one.setOnClickListener(clickListener);
        two.setOnClickListener(clickListener);
        three.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    /**
     * 显示认证照片提示对话框
     */
    private void showAuthPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(userInfo.getAuthPhotoTip());
        builder.setPositiveButton(getString(R.string.auth_photo), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the flow as an auth-photo capture before asking for camera access. The
                // camera result is still handled by the same request code 15 path.
                authType = 1;
                checkCameraPermission();
            }
        });
        builder.setNegativeButton(getString(R.string.no_auth_photo), null);
        builder.create().show();
    }

    /**
     * 权限检查：相册（读写存储）
     */
    private void checkGalleryPermission() {
        // Creates the helper lazily, and checkCameraPermission shares the same instance.
        // onRequestPermissionsResult forwards the system result to it, and that in turn runs the
        // callback below.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        String[] permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        permissionHelper.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 14 brings the picked image back to onActivityResult, where it is
                // compressed and uploaded.
                Utils.openPhotoAlbum(ProfileActivity.this, 14);
            }

            @Override
            public void onDenied(String deniedPermission) {
                new PermissionDeniedHandler(ProfileActivity.this).handle(deniedPermission);
            }
        });
    }

    /**
     * 权限检查：相机
     */
    private void checkCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // The camera path needs both camera and storage access. If either is denied, the denied
        // handler runs instead of the camera.
        String[] permissions = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        permissionHelper.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 15 brings the capture back to onActivityResult, which reads the
                // image from ImageFileUtils.cameraFile rather than from the result intent.
                Utils.startCamera(ProfileActivity.this, 15);
            }

            @Override
            public void onDenied(String deniedPermission) {
                new PermissionDeniedHandler(ProfileActivity.this).handle(deniedPermission);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission callbacks passed in the check methods do the work. permissionHelper is
        // only created by a request, so a result that comes first is ignored here.
        if (permissionHelper != null && permissionHelper.handleResult(requestCode, permissions, grantResults)) {
            // 权限已在 checkGalleryPermission / checkCameraPermission 中通过回调处理
        }
    }

    /**
     * Sends one field as task 20202. params[0] is the field name and params[1] its value, and both
     * are cast to String, so other types throw ClassCastException. The map keeps the name under
     * "field" and the value under the name itself, for example {"field": "height", "height":
     * "170"}. In view mode or under age 12 nothing is sent, but the staged edit stays in
     * editedInfo.
     */
    public void updateProfileField(Object... params) {
        if (this.editable) {
            if (this.age < 12) {
                Utils.showToast(this, this.getString(R.string.error_input_age));
            } else {
                String field = (String) params[0];
                String value = (String) params[1];
                HashMap<Object, Object> task = new HashMap();
                task.put("field", field);
                task.put(field, value);
                ServiceTask serviceTask = new ServiceTask(20202, task);
                this.addTask(serviceTask, this.getApplicationContext());
            }

        }
    }

    @Override
    public void finish() {
        if (this.editable && this.loginUser.getUserId() == this.userInfo.getUserId()) {
            Intent i = new Intent();
            i.putExtra("nickname", nickname);
            i.putExtra("age", age);
            i.putExtra("star", constellation);
            i.putExtra("intro", intro);
            i.putExtra("avatarurl", avatarUrl);
            this.userInfo.setNickname(nickname);
            this.userInfo.setAge(age);
            this.userInfo.setIntro(intro);
            this.userInfo.setImageUrl(avatarUrl);
            i.putExtra("pageInfo", this.userInfo);
            this.setResult(RESULT_OK, i);
        }
        editedInfo = null; // 释放对象
        super.finish();
    }

    @Override
    public void init() {
        editedInfo = new UserPageInfo();
        urlBuilder = GiftProvider.getInstance();
        //设置年龄
        age = Utils.getAge(userInfo.getBirthday());
        titleText = (TextView) this.findViewById(R.id.tv_nav_title);
        titleText.setText(this.getString(R.string.profile));
        this.navLeftButton = (Button) this.findViewById(R.id.btn_nav_left);//返回
        this.navRightButton = (Button) this.findViewById(R.id.btn_nav_right);//编辑
        navRightButton.setVisibility(View.GONE);

        // sendEmptyMessage only queues the message, so the handler runs after init returns. By
        // then changeAvatarButton and all the icons are bound, which the handler needs. Running it
        // inline here would hit views that are still null.
        if (userId == loginUser.getUserId()) {
            messageHandler.sendEmptyMessage(ProfileActivity.EDIT_MODE);
        } else {
            messageHandler.sendEmptyMessage(ProfileActivity.VIEW_MODE);
        }

        this.navLeftButton.setOnClickListener(this.clickListener);
        this.navRightButton.setOnClickListener(this.clickListener);
        avatarUrl = userInfo.getImageUrl();
        avatarView = (ImageView) this.findViewById(R.id.iv_profile_user_avator);
        headerNicknameText = (TextView) this.findViewById(R.id.tv_profile_user_nickname);
        // Selecting the view is what starts marquee scrolling when the layout ellipsizes the
        // nickname with a marquee.
        headerNicknameText.setSelected(true);
        nickname = userInfo.getNickname();
        headerNicknameText.setText(nickname);

        //拼装头像的URL
        buildPhotoList(userInfo);

        //勋章
        final LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll_profile_user_medals);
        // The medal row is cleared and made INVISIBLE, which hides it while keeping its space in
        // the layout.
        ll.removeAllViews();

        ll.setVisibility(View.INVISIBLE);

        sexIcon = (ImageView) this.findViewById(R.id.iv_profile_user_sex);
        cityText = (TextView) this.findViewById(R.id.tv_profile_user_city);

        refreshCityAndStars();

        changeAvatarButton = (Button) this.findViewById(R.id.btn_profile_change_auth_avatar);
        // This check compares against the profile's own id, while the mode check above compares
        // against the id from the intent extra.
        if (loginUser.getUserId() == userInfo.getUserId()) {
            changeAvatarButton.setOnClickListener(this.clickListener);
            changeAvatarButton.setVisibility(View.VISIBLE);
        } else {
            changeAvatarButton.setVisibility(View.GONE);
        }

        nicknameLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_nickname);
        nicknameText = (TextView) this.findViewById(R.id.tv_profile_item_nickname);
        nicknameText.setText(userInfo.getNickname());
        nicknameIcon = (ImageView) this.findViewById(R.id.iv_profile_item_nickname);
        nicknameIcon.setVisibility(View.GONE);
        nicknameLayout.setOnClickListener(this.clickListener);

        showselfIdLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_showself_id);
        showselfIdText = (TextView) this.findViewById(R.id.tv_profile_item_showself_id);
        showselfIdLayout.setOnClickListener(clickListener);
        // A non-empty luck number takes priority over the regular id. Whichever is shown is what
        // the row copies to the clipboard.
        if (!TextUtils.isEmpty(userInfo.getLuckNumber())) {
            showselfIdText.setText(userInfo.getLuckNumber());
        } else {
            showselfIdText.setText(userInfo.getShowselfId());
        }


        // Calendar.setTime dereferences the Date, so userInfo must carry a non-null birthday here.
        birthday = Calendar.getInstance();
        birthday.setTime(userInfo.getBirthday());

        // Calendar.MONTH is zero-based, hence the +1. For example, a birthday of 5 March 1990
        // concatenates to "199035".
        Utils.showToast(birthday.get(Calendar.YEAR) + "" + (birthday.get(Calendar.MONTH) + 1) + birthday.get(Calendar.DAY_OF_MONTH));

        cityLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_city);
        cityText2 = (TextView) this.findViewById(R.id.tv_profile_item_city);

        // A null location name falls back to the raw city field. Unlike the header, this row has
        // no fixed fallback and no comma split.
        String locationName = Utils.getLocationName(userInfo.getLocationText());
        if (locationName == null) {
            cityText2.setText(userInfo.getCity());
        } else {
            cityText2.setText(locationName);
        }

        cityIcon = (ImageView) this.findViewById(R.id.iv_profile_item_city);
        cityIcon.setVisibility(View.GONE);
        cityLayout.setOnClickListener(this.clickListener);

        shuoshuoLayout = (LinearLayout) this.findViewById(R.id.ll_profile_item_shuoshuo);
        shuoshuoText = (TextView) this.findViewById(R.id.tv_profile_item_shuoshuo);
        intro = userInfo.getIntro();
        shuoshuoText.setText(EmojiUtils.getInstance().replaceEmoji(intro));
        shuoshuoIcon = (ImageView) this.findViewById(R.id.iv_profile_item_shuoshuo);
        shuoshuoIcon.setVisibility(View.GONE);
        shuoshuoLayout.setOnClickListener(this.clickListener);

        marryLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_marry);
        marryText = (TextView) this.findViewById(R.id.tv_profile_item_marry);

        marryText.setText(userInfo.getAffectiveStatus());
        marryIcon = (ImageView) this.findViewById(R.id.iv_profile_item_marry);
        marryIcon.setVisibility(View.GONE);
        marryLayout.setOnClickListener(this.clickListener);

        heightLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_hight);
        heightText = (TextView) this.findViewById(R.id.tv_profile_hight);
        // A height of 0 shows as an empty row instead of "0cm". Weight follows the same rule with
        // "kg".
        heightText.setText(userInfo.getHeight() == 0 ? "" : userInfo.getHeight() + "cm");
        heightIcon = (ImageView) this.findViewById(R.id.iv_profile_item_hight);
        heightIcon.setVisibility(View.GONE);
        heightLayout.setOnClickListener(this.clickListener);

        weightLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_weight);
        weightText = (TextView) this.findViewById(R.id.tv_profile_item_weight);
        weightText.setText(userInfo.getWeight() == 0 ? "" : userInfo.getWeight() + "kg");
        weightIcon = (ImageView) this.findViewById(R.id.iv_profile_item_weight);
        weightIcon.setVisibility(View.GONE);
        weightLayout.setOnClickListener(this.clickListener);

        sanweiLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_sanwei);
        sanweiText = (TextView) this.findViewById(R.id.tv_profile_item_sanwei);
        sanweiText.setText(userInfo.getMeasurements());
        sanweiIcon = (ImageView) this.findViewById(R.id.iv_profile_item_sanwei);
        sanweiIcon.setVisibility(View.GONE);
        sanweiLayout.setOnClickListener(this.clickListener);

        bloodLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_blood);
        bloodText = (TextView) this.findViewById(R.id.tv_profile_item_blood);
        bloodText.setText(userInfo.getBloodType());
        bloodIcon = (ImageView) this.findViewById(R.id.iv_profile_item_blood);
        bloodIcon.setVisibility(View.GONE);
        bloodLayout.setOnClickListener(this.clickListener);

        hobbyLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_hobby);
        hobbyText = (TextView) this.findViewById(R.id.tv_profile_item_hobby);
        hobbyText.setText(userInfo.getInterest());
        hobbyIcon = (ImageView) this.findViewById(R.id.iv_profile_item_hobby);
        hobbyIcon.setVisibility(View.GONE);
        hobbyLayout.setOnClickListener(this.clickListener);

        jobLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_job);
        jobText = (TextView) this.findViewById(R.id.tv_profile_item_job);
        jobText.setText(userInfo.getOccupation());
        jobIcon = (ImageView) this.findViewById(R.id.iv_profile_item_job);
        jobIcon.setVisibility(View.GONE);
        jobLayout.setOnClickListener(this.clickListener);

        companyLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_company);
        companyText = (TextView) this.findViewById(R.id.tv_profile_item_company);
        companyText.setText(userInfo.getCompany());
        companyIcon = (ImageView) this.findViewById(R.id.iv_profile_item_company);
        companyIcon.setVisibility(View.GONE);
        companyLayout.setOnClickListener(this.clickListener);

        moneyLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_money);
        moneyText = (TextView) this.findViewById(R.id.tv_profile_item_money);
        moneyText.setText(userInfo.getSalary());
        moneyIcon = (ImageView) this.findViewById(R.id.iv_profile_item_money);
        moneyIcon.setVisibility(View.GONE);
        moneyLayout.setOnClickListener(this.clickListener);

        schoolLayout = (RelativeLayout) this.findViewById(R.id.rl_profile_item_school);
        schoolText = (TextView) this.findViewById(R.id.tv_profile_item_school);
        schoolText.setText(userInfo.getSchool());
        schoolIcon = (ImageView) this.findViewById(R.id.iv_profile_item_school);
        schoolIcon.setVisibility(View.GONE);
        showselfIdIcon = (ImageView) this.findViewById(R.id.iv_profile_item_showself_id);
        showselfIdIcon.setVisibility(View.GONE);
        schoolLayout.setOnClickListener(this.clickListener);

        // Stores the birth date parts after the Calendar is set. birthMonth stays zero-based.
        birthYear = birthday.get(Calendar.YEAR);
        birthMonth = birthday.get(Calendar.MONTH);
        birthDay = birthday.get(Calendar.DAY_OF_MONTH);

        // Requested last so that every view the reply touches is already bound.
        requestUserInfo(userId);

    }

    /**
     * Message codes for messageHandler that select edit or view mode.
     */
    private static final int EDIT_MODE = 1;
    private static final int VIEW_MODE = 2;
    /**
     * Created during field initialisation on the thread that constructs the activity, so messages
     * run on that thread's looper. EDIT_MODE shows every edit icon and enables editing. VIEW_MODE
     * hides them, also hides the change-avatar button, and disables editing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EDIT_MODE:
                    changeAvatarButton.setText(getString(R.string.change_headphoto));
                    nicknameIcon.setVisibility(View.VISIBLE);
                    cityIcon.setVisibility(View.VISIBLE);
                    shuoshuoIcon.setVisibility(View.VISIBLE);
                    marryIcon.setVisibility(View.VISIBLE);
                    heightIcon.setVisibility(View.VISIBLE);
                    weightIcon.setVisibility(View.VISIBLE);
                    sanweiIcon.setVisibility(View.VISIBLE);
                    bloodIcon.setVisibility(View.VISIBLE);
                    hobbyIcon.setVisibility(View.VISIBLE);
                    jobIcon.setVisibility(View.VISIBLE);
                    companyIcon.setVisibility(View.VISIBLE);
                    moneyIcon.setVisibility(View.VISIBLE);
                    schoolIcon.setVisibility(View.VISIBLE);
                    showselfIdIcon.setVisibility(View.VISIBLE);
                    editable = true;
                    break;

                case VIEW_MODE:
                    changeAvatarButton.setText(getString(R.string.change_headphoto));
                    changeAvatarButton.setVisibility(View.GONE);
                    nicknameIcon.setVisibility(View.GONE);
                    cityIcon.setVisibility(View.GONE);
                    shuoshuoIcon.setVisibility(View.GONE);
                    marryIcon.setVisibility(View.GONE);
                    heightIcon.setVisibility(View.GONE);
                    weightIcon.setVisibility(View.GONE);
                    sanweiIcon.setVisibility(View.GONE);
                    bloodIcon.setVisibility(View.GONE);
                    hobbyIcon.setVisibility(View.GONE);
                    jobIcon.setVisibility(View.GONE);
                    companyIcon.setVisibility(View.GONE);
                    moneyIcon.setVisibility(View.GONE);
                    schoolIcon.setVisibility(View.GONE);
                    showselfIdIcon.setVisibility(View.GONE);
                    editable = false;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Dispatches on the clicked view's id. Rows other than the id row do nothing unless editable
     * is true. Text rows open EditActivity with a "title", the current value as "context" and an
     * "editnum" (20 for nickname, 50 elsewhere). Choice rows open ProfileSelectActivity with only
     * a "title". Each request code equals the editType that onActivityResult later sets. Cases
     * that return leave cardDialog as it is, and cases that break reach the dismiss at the end.
     */
    private class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.rl_profile_item_nickname:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle nicknameb = new Bundle();
                    nicknameb.putString("title", getString(R.string.nickname));
                    nicknameb.putString("context", userInfo.getNickname());
                    nicknameb.putInt("editnum", 20);
                    intent.putExtras(nicknameb);
                    startActivityForResult(intent, 1);
                    return;
                case R.id.rl_profile_item_showself_id:
                    // The id row is not gated by editable, so any viewer can copy the shown id to
                    // the clipboard.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(showselfIdText.getText());
                    Utils.showToast(R.string.copy_id);
                    return;

                case R.id.rl_profile_item_city:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle cityb = new Bundle();
                    cityb.putString("title", getString(R.string.shengzhixiashi));
                    intent.putExtras(cityb);
                    ProfileActivity.this.startActivityForResult(intent, 13);
                    return;

                case R.id.ll_profile_item_shuoshuo:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle shuoshuob = new Bundle();
                    shuoshuob.putString("title", getString(R.string.mine_signature));
                    shuoshuob.putString("context", userInfo.getIntro());
                    shuoshuob.putInt("editnum", 50);
                    intent.putExtras(shuoshuob);
                    ProfileActivity.this.startActivityForResult(intent, 2);
                    return;
                case R.id.rl_profile_item_marry:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle marryb = new Bundle();
                    marryb.putString("title", getString(R.string.marry_status));
                    intent.putExtras(marryb);
                    ProfileActivity.this.startActivityForResult(intent, 7);
                    return;
                case R.id.rl_profile_item_hight:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle hightb = new Bundle();
                    hightb.putString("title", getString(R.string.stature));
                    intent.putExtras(hightb);
                    ProfileActivity.this.startActivityForResult(intent, 8);
                    return;

                case R.id.rl_profile_item_weight:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle weightb = new Bundle();
                    weightb.putString("title", getString(R.string.weight));
                    intent.putExtras(weightb);
                    ProfileActivity.this.startActivityForResult(intent, 9);
                    return;
                case R.id.rl_profile_item_blood:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle bloodb = new Bundle();
                    bloodb.putString("title", getString(R.string.blood));
                    intent.putExtras(bloodb);
                    ProfileActivity.this.startActivityForResult(intent, 10);
                    return;
                case R.id.rl_profile_item_money:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle moneyb = new Bundle();
                    moneyb.putString("title", getString(R.string.monthly_pay));
                    intent.putExtras(moneyb);
                    ProfileActivity.this.startActivityForResult(intent, 11);
                    return;
                case R.id.rl_profile_item_sanwei:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle sanweib = new Bundle();
                    sanweib.putString("title", getString(R.string.xiongwei));
                    intent.putExtras(sanweib);
                    ProfileActivity.this.startActivityForResult(intent, 12);
                    return;
                case R.id.rl_profile_item_hobby:
                    if (!editable) {
                        return;
                    }
                    // A progress dialog covers the wait for task 10091. refresh dismisses it when
                    // any reply arrives and then opens the hobby checklist.
                    Utils.showProgressDialog(ProfileActivity.this);
                    ServiceTask hobbyTask = new ServiceTask(10091, new HashMap());
                    addTask(hobbyTask, ProfileActivity.this);
                    return;
                case R.id.rl_profile_item_job:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle jobb = new Bundle();
                    jobb.putString("title", getString(R.string.profession));
                    jobb.putString("context", userInfo.getOccupation());
                    jobb.putInt("editnum", 50);
                    intent.putExtras(jobb);
                    ProfileActivity.this.startActivityForResult(intent, 4);
                    return;
                case R.id.rl_profile_item_company:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle companyb = new Bundle();
                    companyb.putString("title", getString(R.string.company));
                    companyb.putString("context", userInfo.getCompany());
                    companyb.putInt("editnum", 50);
                    intent.putExtras(companyb);
                    ProfileActivity.this.startActivityForResult(intent, 5);
                    return;
                case R.id.rl_profile_item_school:
                    if (!editable) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle schoolb = new Bundle();
                    schoolb.putString("title", getString(R.string.school));
                    schoolb.putString("context", userInfo.getSchool());
                    schoolb.putInt("editnum", 50);
                    intent.putExtras(schoolb);
                    ProfileActivity.this.startActivityForResult(intent, 6);
                    return;

                case R.id.btn_nav_left:
                    ProfileActivity.this.finish();
                    return;


                // Resets authType so the sheet shows the two normal options.
                case R.id.btn_profile_change_auth_avatar:
                    authType = 0;
                    showCardDialog();
                    return;
                // Verified users (status 1) first close the sheet and confirm the auth dialog for
                // the camera. The early return skips the final dismiss, which has already been
                // done. Other users go straight to the camera permission check and then fall
                // through to the dismiss.
                case R.id.btn_one:
                    if (userInfo.getVerifyStatus() == 1) {
                        cardDialog.dismiss();
                        showAuthDialog(2);
                        return;
                    } else {
                        checkCameraPermission();
                    }
                    break;
                // This mirrors the first option for the gallery, using auth dialog type 1 and the
                // storage permission check.
                case R.id.btn_two:
                    if (userInfo.getVerifyStatus() == 1) {
                        cardDialog.dismiss();
                        showAuthDialog(1);
                        return;
                    } else {
                        checkGalleryPermission();
                    }
                    break;
                // Opens the auth-photo prompt and then falls through so the sheet closes.
                case R.id.btn_three:
                    showAuthPhotoDialog();
                    break;
                // Cancel does nothing itself and only reaches the dismiss below.
                case R.id.btn_cancel:
                    break;
                // These two buttons open other screens and return without touching cardDialog.
                case R.id.btn_profile_change_exposure_avatar:
                    Intent exposureIntent = new Intent();
                    exposureIntent.setClass(ProfileActivity.this, ExposureActivity.class);
                    ProfileActivity.this.startActivity(exposureIntent);
                    return;
                case R.id.btn_profile_change_prop_avatar: // 道具
                    Intent PropIntent = new Intent();
                    PropIntent.setClass(ProfileActivity.this, FragmentContainerActivity.class);
                    PropIntent.putExtra("className", StoreShowFragment.class.getName());
                    ProfileActivity.this.startActivity(PropIntent);
                    return;
                default:
                    return;

            }
            // Only the card dialog's buttons break out of the switch, so cardDialog has already
            // been created whenever this line runs.
            cardDialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle b = null;
        if ((requestCode == 15 || requestCode == 14)) {

        } else {
            if (data == null) {
                return;
            }
            b = data.getExtras();
            if (b == null && requestCode != 111) {
                return;
            }
        }
        String field = null;
        String value = null;

        // An empty nickname shows a toast and returns before staging, so no update is sent and
        // editType 1 stays set.
        if (resultCode == RESULT_OK && requestCode == 1) {
            editType = 1;
            value = b.getString("edit");
            if (TextUtils.isEmpty(value)) {
                Utils.showToast(this, R.string.nickname_empty_note);
                return;
            }
            editedInfo.setNickname(value);
            field = "username";
            value = String.valueOf(value);
        }

        if (resultCode == RESULT_OK && requestCode == 2) {
            editType = 2;
            value = b.getString("edit");
            editedInfo.setIntro(value);
            field = "intro";
            // String.valueOf turns a missing "edit" extra into the four-character text "null", so
            // the value is never null after this and an update is still sent.
            value = String.valueOf(value);
        }

        if (resultCode == RESULT_OK && requestCode == 4) {//工作
            editType = 4;
            value = b.getString("edit");
            editedInfo.setOccupation(value);
            field = "occupation";
            value = String.valueOf(value);
        }

        if (resultCode == RESULT_OK && requestCode == 5) {//公司
            editType = 5;
            editedInfo.setCompany(b.getString("edit"));
            field = "company";
            value = String.valueOf(b.getString("edit"));
        }

        if (resultCode == RESULT_OK && requestCode == 6) {//学校
            editType = 6;
            editedInfo.setSchool(b.getString("edit"));
            field = "graduateschool";
            value = String.valueOf(b.getString("edit"));
        }

        if (resultCode == RESULT_OK && requestCode == 7) {//婚姻
            editType = 7;
            editedInfo.setAffectiveStatus(b.getString("context"));
            field = "affectivestatus";
            value = String.valueOf(b.getString("context"));
        }

        if (resultCode == RESULT_OK && requestCode == 8) {//身高
            editType = 8;
            // Removes the last two characters (the unit) before parsing. For example, "170cm"
            // becomes "170" and then 170. Text that is not numeric throws NumberFormatException,
            // and text shorter than two characters throws StringIndexOutOfBoundsException.
            int cm = Integer.parseInt(b.getString("context").substring(0, b.getString("context").length()-2));
            editedInfo.setHeight(cm);
            field = "height";
            value = String.valueOf(cm);
        }

        if (resultCode == RESULT_OK && requestCode == 9) {//体重
            editType = 9;
            // Parsed the same way: "60kg" becomes 60.
            int kg = Integer.parseInt(b.getString("context").substring(0, b.getString("context").length()-2));
            editedInfo.setWeight(kg);
            field = "weight";
            value = String.valueOf(kg);
        }

        if (resultCode == RESULT_OK && requestCode == 10) {//血型
            editType = 10;
            editedInfo.setBloodType(b.getString("context"));
            field = "bloodtype";
            value = String.valueOf(b.getString("context"));
        }

        if (resultCode == RESULT_OK && requestCode == 11) {//收入
            editType = 11;
            editedInfo.setSalary(b.getString("context"));
            field = "salary";
            value = String.valueOf(b.getString("context"));
        }

        if (resultCode == RESULT_OK && requestCode == 12) {//三围
            editType = 12;
            editedInfo.setMeasurements(b.getString("context"));
            field = "measurements";
            value = String.valueOf(b.getString("context"));
        }

        if (resultCode == RESULT_OK && requestCode == 13) {//城市
            editType = 13;
            // Builds the location from the three picker ids. For example, pid 11, cid 1 and zid 0
            // give "11-1-0". A missing key reads as 0.
            String city = b.getInt("pid") + "-" + b.getInt("cid") + "-" + b.getInt("zid");
            editedInfo.setLocation(city);

            field = "location";
            value = String.valueOf(city);
        }

        // A null Uri stops the upload with a toast. Otherwise the picked file is compressed, and
        // the callback stores the result in photoFile and uploads it.
        if (resultCode == RESULT_OK && requestCode == 14) {//相册选取
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToast(R.string.network_get_photo_fail);
                return;
            }
            File photo = ImageFileUtils.getFileFromUri(this, uri);
            FileCallback callback = new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    photoFile = file;
                    uploadAvatar();
                }
            };
            Utils.compressImage(this, photo, callback);//处理获取的图片
        }

        if (resultCode == RESULT_OK && requestCode == 15) {//相机照片
            FileCallback callback  = new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    photoFile = file;
                    uploadAvatar();
                }
            };
            // Compresses the shared ImageFileUtils.cameraFile that the camera wrote, then uploads
            // it through the same callback path as the gallery.
            Utils.compressImage(this, ImageFileUtils.cameraFile, callback);//处理获取的图片
        }

        if(resultCode==RESULT_OK && requestCode==111){//裁剪
            try {
                // Compresses the crop output from its fixed temp path. If this throws, the trace
                // is printed and no upload happens.
                photoFile = ImageFileUtils.compressImage(ProfileActivity.this, Utils.getStoragePath() + "/myPhoto/croptemp", -1);
                uploadAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Image results upload through uploadAvatar instead. Any other result sends an update only
        // when a block above set both field and value, so canceled screens, whose resultCode is
        // not RESULT_OK, send nothing.
        if(requestCode!=14&&requestCode!=15&&requestCode!=111){
            if(field!=null&&value!=null){
                updateProfileField(field, value);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the status bar view or any other view is looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tab);

        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);

        clickListener = new ProfileClickListener();
        // loginUser, clickListener and userInfo must all be set before init runs. getExtras()
        // returning null would throw at the next line, so this screen expects to be started with
        // extras.
        loginUser = PrefsUtils.loadLoginInfo(this);
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        extras = this.getIntent().getExtras();
        userId = extras.getInt("id");
        videoUrl = extras.getString("v_url");
        userInfo = (UserPageInfo) extras.getSerializable("pageInfo");
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        init();
    }

    @Override
    protected void onDestroy() {
        ServiceHelper.onTaskFinished(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back builds the result through finish before the default key handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        int taskId = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null) {
            int status = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            switch (taskId) {
                case 1004:
                    if (status == ApiConfig.channelFlag) {
                        // Replaces userInfo with the server's copy. Only the avatar is drawn from
                        // it here, but later edits, applyEditResult and finish all work on this
                        // new object.
                        userInfo = (UserPageInfo) map.get("user");
                        avatarUrl = userInfo.getImageUrl();
                        imageLoader.displayImage(avatarUrl, avatarView, new AvatarLoadListener(avatarView));
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                case 10091:
                    if (status == ApiConfig.channelFlag) {
                        ArrayList<String> list = (ArrayList<String>) map.get("hobby");
                        showHobbyDialog(list);
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                case 20202:
                    // The nickname rows are reset from the cached nickname. Other rows need no
                    // rollback because applyEditResult only changes views after success.
                    if (status != ApiConfig.channelFlag) {//更新失败
                        Utils.showToast(this, this.getString(R.string.change_fail) + message);
                        nicknameText.setText(nickname);
                        headerNicknameText.setText(nickname);
                    } else {
                        // applyEditResult must run first so that saveLocalUser caches the updated
                        // values.
                        applyEditResult();
                        saveLocalUser();
                        Utils.showToast(this, message);

                    }
                    break;

                case 20112:
                    if (status == ApiConfig.channelFlag) {
                        // Draws the file that was just uploaded as a round avatar, without waiting
                        // for a fresh download.
                        if (photoFile != null && !TextUtils.isEmpty(photoFile.getPath())) {
                            Bitmap source = BitmapFactory.decodeFile(photoFile.getPath());
                            avatarView.setImageBitmap(Utils.toRoundBitmap(source, 0.0F));
                        }

                    } else {
                        Utils.showToast(message);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after every reply. For task 20112 this happens after photoFile has already been
        // decoded above.
        ImageFileUtils.clearTempFiles();
    }


    /**
     * Volley image listener for the avatar. A load error leaves the current image in place, and a
     * loaded bitmap is rounded before it is shown.
     */
    private class AvatarLoadListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }


        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundBitmap(imageContainer.getBitmap(), 0.0F));
        }
    }


}
