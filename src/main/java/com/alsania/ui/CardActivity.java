/*
 * Hosts one profile-card fragment. The fragment is restored from saved state under "mContent" if
 * present; otherwise it is chosen by comparing the intent's "id" extra with the logged-in user's
 * id, giving the own-profile fragment on a match and the other-user fragment otherwise. The
 * activity forwards activity results to the fragment and lets it handle back presses.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.ui.fragments.card.CardBaseFragment;
import com.alsania.ui.fragments.card.CardOtherFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;

public class CardActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private CardBaseFragment contentFragment;

    @Override
    public void init() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_activity_layout);
        StatusBarUtils.setImmersive(CardActivity.this, null);
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment saved in onSaveInstanceState is reused instead of building
        // a new one.
        if (savedInstanceState != null) {
            contentFragment = (CardBaseFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (contentFragment == null) {
            UserInfo userInfo = PrefsUtils.loadLoginInfo(CardActivity.this);
            if (userInfo != null) {
                Bundle args = getIntent().getExtras();
                int id = args.getInt("id");
                // A matching id means the user is viewing their own card.
                if (userInfo.getUserId() == id) {
                    contentFragment = new CardOwnFragment();
                } else {
                    contentFragment = new CardOtherFragment();
                }
                // The fragment receives all intent extras, including "id".
                contentFragment.setArguments(args);
            }
        }
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, contentFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When either back control in the fragment's nav bar is visible, the fragment's back
        // handling runs first. The key still goes to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && (contentFragment.navLeft.isShown() || contentFragment.navLeftRed
                .isShown())) {
            contentFragment.onBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        fragmentManager.putFragment(outState, "mContent", contentFragment);
    }

    @Override
    public void refresh(Object... params) {// ???这边现在还没有任务
    }
}
