package com.alsania.ui.relation;

import android.os.Bundle;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.FansFragment;
import com.jumei.ui.R;

/** The fans list of the user in extra "fuid" on its own screen: hosts FansFragment and hands follow taps on to it. */
public class RelationFansActivity extends BaseActivity {
    private FansFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_list);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_fans);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        // A missing extra gives fuid 0.
        fragment = FansFragment.newInstance(getIntent().getIntExtra("fuid", 0));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_relation_list, fragment).commit();
    }

    public void requestFollowToggle(int type, int fuid, int position) {
        // The fragment is set in init, so this works only after onCreate has run.
        fragment.requestFollowToggle(type, fuid, position);
    }

    @Override
    public void refresh(Object... params) {
    }
}
