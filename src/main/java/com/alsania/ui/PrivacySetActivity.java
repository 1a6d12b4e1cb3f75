/*
 * Shows a privacy settings screen with one row for each of five runtime permissions, each labelled
 * R.string.opened or R.string.to_set_up from a live permission check. Tapping any permission row
 * hands off to PermissionDeniedHandler. The labels are checked once the views are bound, and again
 * when a canceled result for request code 10000 comes back. The same click listener also closes
 * the screen, opens the terms page in HtmlDisplayActivity behind a debounce check, and starts
 * RemoveAccountActivity for the log-off row.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.utils.Utils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Debouncer;

public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {

    private Button navLeftButton;
    private TextView titleText;
    private RelativeLayout titleBar;
    /**
     * Each rl* row is the tap target for one permission, and the matching *Text view shows that
     * permission's state; init binds both.
     */
    private RelativeLayout rlPhone;
    private RelativeLayout rlCamera;
    private RelativeLayout rlFileStore;
    private RelativeLayout rlRecordAudio;
    private RelativeLayout rlLocation;
    private TextView phoneText;
    private TextView cameraText;
    private TextView fileStoreText;
    private TextView recordAudioText;
    private TextView locationText;
    private TextView contractRuleText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a canceled result with request code 10000 rechecks the labels; any other result,
        // RESULT_OK included, leaves them as they were.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 10000) {
            refreshStatus();
        }
    }

    /**
     * Sets each of the five labels on its own from checkSelfPermission, so every call can flip any
     * label between the two strings. init must have bound the text views before this runs.
     */
    private void refreshStatus() {
        // checkSelfPermission exists only from API 23; below that the labels keep whatever text
        // the layout gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                phoneText.setText(R.string.to_set_up);
            } else {
                phoneText.setText(R.string.opened);
            }
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraText.setText(R.string.to_set_up);
            } else {
                cameraText.setText(R.string.opened);
            }
            // Storage is judged by WRITE_EXTERNAL_STORAGE alone, and location below by
            // ACCESS_FINE_LOCATION alone.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                fileStoreText.setText(R.string.to_set_up);
            } else {
                fileStoreText.setText(R.string.opened);
            }
            if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                recordAudioText.setText(R.string.to_set_up);
            } else {
                recordAudioText.setText(R.string.opened);
            }
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationText.setText(R.string.to_set_up);
            } else {
                locationText.setText(R.string.opened);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
        StatusBarUtils.setImmersive(this,null);
        // The status bar is made immersive first, then the immersive_status_bar view is coloured
        // WhiteColor with the last flag true.
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        // init must follow setContentView, since it looks up every view in activity_privacy_set.
        init();
    }

    @Override
    public void init() {
        titleBar = (RelativeLayout) findViewById(R.id.btn_title_relative);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone_state);
        rlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        cameraText = (TextView) findViewById(R.id.tv_camera_state);
        rlFileStore = (RelativeLayout) findViewById(R.id.rl_file_store);
        fileStoreText = (TextView) findViewById(R.id.tv_file_store_state);
        rlRecordAudio = (RelativeLayout) findViewById(R.id.rl_record_audio);
        recordAudioText = (TextView) findViewById(R.id.tv_record_audio_state);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        locationText = (TextView) findViewById(R.id.tv_location_state);
        contractRuleText = (TextView) findViewById(R.id.tv_rule);

        titleBar.setBackgroundColor(getResources().getColor(R.color.WhiteColor));
        navLeftButton.setOnClickListener(this);
        titleText.setText(R.string.privacy_set);
        rlPhone.setOnClickListener(this);
        rlCamera.setOnClickListener(this);
        rlFileStore.setOnClickListener(this);
        rlRecordAudio.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        contractRuleText.setOnClickListener(this);
        // The log-off row is looked up only to attach the listener and is not kept in a field.
        findViewById(R.id.rl_log_off).setOnClickListener(this);
        // Runs last so that all five text views are already bound when their labels are set.
        refreshStatus();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            // All five permission rows share one action. The labels are not touched here; they are
            // only rechecked in init and in onActivityResult.
            case R.id.rl_phone:
            case R.id.rl_camera:
            case R.id.rl_file_store:
            case R.id.rl_record_audio:
            case R.id.rl_location:
                PermissionDeniedHandler.handle(this);
                break;
            case R.id.tv_rule:
                // When acquire() on key 0 returns true, the tap is dropped and the agreement is
                // not opened.
                if (Debouncer.forKey(0).acquire()) {
                    return;
                }
                openAgreement();
                break;
            case R.id.rl_log_off:
                Intent intent = new Intent(this, RemoveAccountActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Starts HtmlDisplayActivity with three extras: a fixed title string, currentType 2 and the
     * agreement page address.
     */
    private void openAgreement() {
        Intent intent = new Intent();
        intent.setClass(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://static.appsite.example/mobile/agreement/clause.html");
        startActivity(intent);
    }
}
