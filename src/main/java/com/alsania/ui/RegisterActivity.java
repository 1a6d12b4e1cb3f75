/*
 * Opens on phone registration and, when the "reg_switch" option is on, lets a segment control
 * switch to the teltezo form. switchRegFragment reuses an existing fragment found by tag, or
 * creates one with the room id from the Intent. It also toggles the two marker icons and records
 * currentFragment, which the segment listener refreshes before each switch.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.fragments.TeltezoRegFragment;
import com.alsania.ui.fragments.PhoneRegFragment;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.EnCustonmSegmentRegist;

/**
 * Registration screen that switches between the phone and teltezo sign-up fragments, shown under the
 * tags "phone_reg" and "teltezo_reg".
 */
public class RegisterActivity extends BaseActivity {
    private Button backButton;
    private TextView titleView;
    private EnCustonmSegmentRegist segment;
    private FragmentManager fragmentManager;
    private RelativeLayout titleBar;
    /**
     * Set by switchRegFragment. init sets it before any segment callback, so the listener can use
     * it.
     */
    public BaseFragment currentFragment;
    private int roomId = 0;
    private ImageView phoneIcon;
    private ImageView teltezoIcon;

    @Override
    public void refresh(Object... params) {
    }

    /**
     * A tag that matches neither branch leaves fragment null and changes nothing.
     */
    protected void switchRegFragment(String tag) {
        BaseFragment fragment = null;
        if ("phone_reg".equals(tag)) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            phoneIcon.setVisibility(View.VISIBLE);
            teltezoIcon.setVisibility(View.INVISIBLE);
            if (fragment == null) {
                fragment = PhoneRegFragment.newInstance(roomId);
            }
        } else if ("teltezo_reg".equals(tag)) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            phoneIcon.setVisibility(View.INVISIBLE);
            teltezoIcon.setVisibility(View.VISIBLE);
            if (fragment == null) {
                fragment = TeltezoRegFragment.newInstance(roomId);
            }
        }
        if (fragmentManager != null && fragment != null) {
            currentFragment = fragment;
            // A fragment that is already attached is not re-added. Otherwise it replaces the
            // container's content and is pushed on the back stack under its tag, and
            // commitAllowingStateLoss lets the commit run even after state is saved.
            if (!fragment.isAdded()) {
                fragmentManager.beginTransaction().replace(R.id.register_container, fragment, tag)
                        .addToBackStack(tag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        phoneIcon = (ImageView)findViewById(R.id.iv_phone);
        teltezoIcon = (ImageView)findViewById(R.id.iv_teltezo);
        titleBar = (RelativeLayout)findViewById(R.id.rl_register_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.register_xiuse_id));


        // The teltezo option and the segment control appear only when this switch is on. Otherwise
        // the screen shows phone registration only.
        if (PrefsUtils.isOtherSwitchOn(this, "reg_switch")) {
            titleBar.setVisibility(View.VISIBLE);
            segment = (EnCustonmSegmentRegist) findViewById(R.id.cs_register_segment);
            String[] items = {getString(R.string.phone_register_title), getString(R.string.teltezo_register_title)};
            segment.setItems(items, segmentListener, 0);
        } else {
            titleBar.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.phone_register_title);
        }
        // Runs last, so the phone form and currentFragment exist before any segment callback.
        switchRegFragment("phone_reg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_layout);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        fragmentManager = getSupportFragmentManager();
        // fragmentManager and roomId are set before init because switchRegFragment reads both.
        roomId = getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            // Finishes on the first back press and ignores key repeats. The event still goes on to
            // the default handling.
            if(event.getRepeatCount() == 0){
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private EnCustonmSegmentRegist.SegmentListener segmentListener = new EnCustonmSegmentRegist.SegmentListener() {

        @Override
        public void onSegmentSelected(int index) {
            // refresh data
            currentFragment.refreshData();
            // The refresh above acts on the form being left. Indexes 0 and 1 follow the item order
            // set in init.
            switch (index) {
                case 0:
                    switchRegFragment("phone_reg");
                    break;
                case 1:
                    switchRegFragment("teltezo_reg");
                    break;
                default:
                    break;
            }
        }
    };
}
