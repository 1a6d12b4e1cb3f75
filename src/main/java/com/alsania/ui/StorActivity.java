/*
 * Shows a single store fragment full-screen under a white immersive status bar. On creation it
 * restores the fragment saved under "mContent" or builds a new one, passing 1 when the launching
 * intent has enter_vip true and 0 otherwise. Activity results are passed on to that fragment.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.utils.StatusBarUtils;

public class StorActivity extends BaseActivity {
    private StoreShowFragment storeFragment;
    private FragmentManager fragmentManager;

    @Override
    public void refresh(Object... arg0) {

    }

    @Override
    public void init() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // After recreation the manager hands back the existing fragment instance, so its state
        // survives instead of a fresh one being built.
        if (savedInstanceState != null) {
            storeFragment = (StoreShowFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (storeFragment == null) {
            if (intent.getBooleanExtra("enter_vip", false)) {
                storeFragment = StoreShowFragment.newInstance(1);
            } else {
                storeFragment = StoreShowFragment.newInstance(0);
            }
        }
        // Replace clears whatever already sits in the container, so only this fragment is shown.
        fragmentManager.beginTransaction().replace(R.id.content_frame, storeFragment, "store").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (storeFragment != null) {
            storeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate, or a new fragment is built after
        // recreation.
        fragmentManager.putFragment(outState, "mContent", storeFragment);
    }
}
