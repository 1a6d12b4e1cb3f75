/*
 * Fills a nav bar with a title and a back button. Shows one version line built from the app label
 * and version name. The clause text opens HtmlDisplayActivity, passing "title" and "url" extras.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alsania.domain.AppInfo;
import com.jumei.ui.R;

/** About: app name and version, and the terms page. */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_about);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.screens_about_version,
                getApplicationInfo().loadLabel(getPackageManager()), AppInfo.getInstance().getVersionName()));
        findViewById(R.id.tv_about_clause).setOnClickListener(v -> startActivity(new Intent(this, HtmlDisplayActivity.class)
                .putExtra("title", getString(R.string.screens_about_clause))
                .putExtra("url", "https://static.example/mobile/agreement/clause.html")));
    }

    @Override
    public void refresh(Object... params) {
    }
}
