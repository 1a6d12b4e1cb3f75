package com.alsania.ui.juvenile.activity;

import android.os.Bundle;

import com.alsania.fragment.HomeDiscoveryFragment;
import com.alsania.ui.BaseActivity;

/** The home screen in juvenile mode: only the discovery room list, no messages or account tabs. */
public class JuvenileHallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HomeDiscoveryFragment()).commit();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
