/*
 * Hosts six tab fragments in one container. Each is created the first time its tab is picked;
 * after that it is only shown or hidden. Tags "tab0" to "tab5" let fragments restored by the
 * FragmentManager be reused instead of added twice. handleIntent runs from both onCreate and
 * onNewIntent, so a live-hall request or a deep link works whether the screen is new or already on
 * top. The message badge is refreshed on each resume and on every unread-count broadcast received
 * between onCreate and onDestroy.
 */
package com.alsania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jumei.ui.R;
import com.alsania.domain.AppMessageManager;
import com.alsania.fragment.ArmyFragment;
import com.alsania.fragment.HomeDiscoveryFragment;
import com.alsania.fragment.LiveShowsFragment;
import com.alsania.fragment.MessageFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UrlIntentRouter;

/**
 * The home screen: live hall, discovery, rankings, teams, messages and the user's own card, switched by the bottom
 * tab bar. Extras: to="liveshow" (+ tag_id) opens the live hall on a tag; custom_url (a
 * showself:// link from the launcher) is opened on top.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public View messageBadge;
    /**
     * Index i in tabIds, tabs and createTab must name the same tab; this order is the one onClick
     * and selectTab use, not the on-screen order.
     */
    private final int[] tabIds = {R.id.tv_home_tab_live, R.id.tv_home_tab_discovery, R.id.tv_home_tab_message, R.id.tv_home_tab_me, R.id.tv_home_tab_army, R.id.tv_home_tab_rank};
    /**
     * A slot stays null until its tab is first selected or found restored by tag.
     */
    private final Fragment[] tabs = new Fragment[tabIds.length];
    /** The service's poll reports new unread counts: the badge follows them while home shows. */
    private final BroadcastReceiver countsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessageBadge();
        }
    };

    /** The tabs, one line each; a tab whose line is missing stays empty. */
    private Fragment createTab(int index) {
        switch (index) {
            case 0: return LiveShowsFragment.newInstance(null);
            case 1: return new HomeDiscoveryFragment();
            case 2: return new MessageFragment();
            // Reads the saved login when this tab is created, so the card shows the signed-in
            // user's id at that moment.
            case 3: return CardOwnFragment.newInstance(PrefsUtils.loadLoginInfo(this).getUserId(), 0, true);
            case 4: return new ArmyFragment();
            case 5: return new RankingListFragment();
            default: return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        // Registered after init so messageBadge is already found when a broadcast arrives;
        // unregistered in onDestroy.
        registerReceiver(countsReceiver, new IntentFilter("com.teltezo.ui.notification_num_action"));
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(countsReceiver);
        super.onDestroy();
    }

    @Override
    public void init() {
        messageBadge = findViewById(R.id.v_home_message_badge);
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setOnClickListener(this);
            // After a restore, fragments saved under "tab" + i come back from the FragmentManager;
            // picking them up here keeps selectTab from adding a second copy.
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // Tab 0 is selected first on every creation, including after a restore.
        selectTab(0);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) selectTab(i);
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Creates and adds only on first use; if createTab returns null the slot stays null, and
        // the container shows nothing for that tab while the others are hidden.
        if (tabs[index] == null && (tabs[index] = createTab(index)) != null) {
            ft.add(R.id.fl_home_content, tabs[index], "tab" + index);
        }
        for (int i = 0; i < tabs.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(i == index ? 0xffff5a5f : 0xff666666);
            if (tabs[i] != null) {
                if (i == index) ft.show(tabs[i]);
                else ft.hide(tabs[i]);
            }
        }
        // Committing now applies the add, show and hide at once, so handleIntent can use tabs[0]
        // right after selectTab; allowing state loss lets it run after the state has been saved.
        ft.commitNowAllowingStateLoss();
    }

    private void handleIntent(Intent intent) {
        // The tag is passed on only when tag_id is present and tab 0 really is a
        // LiveShowsFragment.
        if ("liveshow".equals(intent.getStringExtra("to"))) {
            selectTab(0);
            String tagId = intent.getStringExtra("tag_id");
            if (tagId != null && tabs[0] instanceof LiveShowsFragment) {
                ((LiveShowsFragment) tabs[0]).selectTag(tagId);
            }
        }
        String url = intent.getStringExtra("custom_url");
        // Removed after reading so later handling of this same intent object does not open the
        // link again.
        intent.removeExtra("custom_url");
        if (!TextUtils.isEmpty(url) && url.startsWith("showself://")) {
            try {
                // Any failure building or dispatching the routed intent is printed and ignored,
                // leaving home open.
                UrlIntentRouter.dispatchIntent(this, UrlIntentRouter.createIntent(url, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent, the one handleIntent then acts on.
        setIntent(intent);
        handleIntent(intent);
    }

    /** The own card starts its screens with this activity's startActivityForResult: hand the results on to the tabs. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every created tab gets each result, whether shown or hidden; tabs not yet created get
        // nothing.
        for (Fragment tab : tabs) {
            if (tab != null) tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMessageBadge();
    }

    /** The message tab's badge shows while there are unread messages. */
    private void showMessageBadge() {
        // Reads the count from AppMessageManager instead of the broadcast's contents, so both
        // callers show the same state.
        messageBadge.setVisibility(AppMessageManager.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
