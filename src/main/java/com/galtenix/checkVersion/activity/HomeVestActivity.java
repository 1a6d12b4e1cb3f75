package com.galtenix.checkVersion.activity;

import android.os.Bundle;

import com.alsania.ui.BaseActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.pay.RechargeLauncher;
import com.galtenix.checkVersion.fragment.HomeVestCardFragment;

/**
 * The alternate ("vest") home screen, opened instead of HomeActivity when the account's home type
 * is 2: the user's own card. Extra to=2 (the card's charge row) opens the recharge screen.
 */
public class HomeVestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        if (getIntent().getIntExtra("to", 0) == 2) {
            RechargeLauncher.openRecharge(this);
            finish();
        } else if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    HomeVestCardFragment.newInstance(PrefsUtils.loadLoginInfo(this).getUserId())).commit();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
