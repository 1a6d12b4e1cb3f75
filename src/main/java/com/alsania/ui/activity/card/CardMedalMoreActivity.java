/*
 * Shows an account's medals in a tabbed ViewPager. All data arrives as intent extras in onCreate.
 * init always builds a user-medal page (type 0), and builds an anchor-medal page (type 1) only
 * when isAnchor is true; each page is a CardMedalMoreFragment, with tab titles kept in a parallel
 * list. For a non-anchor, the tab strip is collapsed to zero height, so only the single page
 * shows. Closing through finish always reports RESULT_OK to the caller.
 */
package com.alsania.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.card.CardMedalMoreFragment;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CardMedalMoreActivity extends BaseActivity implements View.OnClickListener {
    /* 用户id */
    private int userId;
    /* 用户等级图标地址 */
    private String userLevelUrl;
    /* 用户勋章数量 */
    private int userMedalNum;
    /* 勋章类型 */
    private int medalType;
    /* 主播等级图标地址 */
    private String anchorLevelUrl;
    /* 主播勋章数量 */
    private int anchorMedalNum;
    /* 用户勋章列表 */
    private ArrayList<MedalListBean> userMedals;
    /* 主播勋章列表 */
    private ArrayList<MedalListBean> anchorMedals;
    /* 是否是主播 */
    private boolean isAnchor;

    private Button backButton;
    private TextView titleView;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private MedalPagerAdapter pagerAdapter;
    /* 显示内容的fragment集合 */
    private List<Fragment> fragments;
    /* 显示fragment的标题集合 */
    private List<String> titles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_medal_more);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        Intent intent = getIntent();
        // Missing numeric extras default to 0 and the isAnchor flag to false, which gives a single
        // user-medal page.
        userId = intent.getIntExtra("id", 0);
        isAnchor = intent.getBooleanExtra("isAnchor", false);
        userLevelUrl = intent.getStringExtra("user_level_url");
        userMedalNum = intent.getIntExtra("user_medal_num", 0);
        medalType = intent.getIntExtra("mType", 0);
        anchorLevelUrl = intent.getStringExtra("anchor_level_url");
        anchorMedalNum = intent.getIntExtra("anchor_medal_num", 0);
        // getSerializableExtra returns null for an absent extra, so either list can reach its
        // fragment as null.
        userMedals = (ArrayList<MedalListBean>) intent.getSerializableExtra("user_list");
        anchorMedals = (ArrayList<MedalListBean>) intent.getSerializableExtra("anchor_list");
        init();
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        tabLayout = (SmartTabLayout) findViewById(R.id.card_medal_more_tab);
        viewPager = (ViewPager) findViewById(R.id.card_medal_more_viewpager);
        titleView.setText("勋章");
        backButton.setOnClickListener(this);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // titles and fragments are filled in the same order, so index i of one labels index i of
        // the other; MedalPagerAdapter depends on this.
        titles.add("用户勋章");
        fragments.add(CardMedalMoreFragment.newInstance(userId,0,userLevelUrl,userMedalNum,userMedals,medalType));
        if (isAnchor)
        {
            titles.add("主播勋章");
            fragments.add(CardMedalMoreFragment.newInstance(userId,1,anchorLevelUrl,anchorMedalNum,anchorMedals,medalType));
        }else {
            titleView.setText("用户勋章");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            // A zero height hides the strip without removing it from the layout; the cast requires
            // its parent to be a LinearLayout.
            params.height = 0;
            tabLayout.setLayoutParams(params);
        }
        // Built after both lists are complete; the adapter keeps these same list references.
        pagerAdapter  = new MedalPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }



    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void finish() {
        // The result is set before super.finish, so the back button and any other path through
        // finish deliver RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }

    private class MedalPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pageFragments;
        private List<String> pageTitles;
        public MedalPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> titles) {
            super(fm);
            pageFragments = fragments;
            pageTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in init for this position instead of creating a new one.
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
