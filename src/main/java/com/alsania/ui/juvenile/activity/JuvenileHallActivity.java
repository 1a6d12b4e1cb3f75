package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alsania.fragment.HomeDiscoveryFragment;
import com.alsania.ui.BaseActivity;
import com.jumei.ui.R;

/**
 * The home screen in juvenile mode: only the discovery room list, no messages or account tabs, and a
 * button to the juvenile mode screen, where the password turns the mode off.
 */
public class JuvenileHallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juvenile_hall);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_juvenile_hall_state).setOnClickListener(v -> startActivity(new Intent(this, JuvenileStateActivity.class)));
        // Only when the container is empty: after a recreation the fragment manager restores the
        // old fragment, and replacing it again would throw away its state.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_juvenile_hall_content) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_juvenile_hall_content, new HomeDiscoveryFragment()).commit();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
