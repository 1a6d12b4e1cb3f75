/*
 * Shows the ranking screen in one of two modes: a single remote image when a main-rank content URL
 * is configured, or a tab strip over a ViewPager of ranking boards otherwise. In list mode
 * initViews sets up the tabs and pager, then fetches the board list. The response handler stores
 * the boards in rankList, and setupPages builds the adapter and binds the tabs. rankList is shared
 * by the adapter, the page listener and the tabs, so a page index refers to the same board in all
 * three. Board views are sent to Tracker as click events carrying the board id.
 */
package com.alsania.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.BoardListResponse;
import com.alsania.domain.ItemCategory;
import com.alsania.domain.ItemEntry;
import com.alsania.fragment.AnchorRankFragments;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.PkRankFragments;
import com.alsania.fragment.StarRankFragments;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.rankingList.RankingListTab;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingListFragment extends BaseFragment {
    /**
     * Boards from the last successful response, indexed by pager position; null until a response
     * with a matching status arrives.
     */
    private ArrayList<ItemCategory> rankList;
    private ViewPager viewPager;
    private RankingPagerAdapter pagerAdapter;
    /**
     * Blocks a second request while one is in flight; set in requestRankList and cleared when the
     * response arrives.
     */
    private boolean loading = false;
    private RankingListTab rankingTabs;
    /**
     * Set only by initTabsAndPager, so it stays false in image mode and before the views exist.
     */
    private boolean initialized = false;

    /**
     * A status equal to ApiConfig.channelFlag replaces rankList with the "boards" entry and builds
     * the pages; any other status shows the server message. The progress dialog shown by
     * initTabsAndPager is dismissed on every path, including a null map.
     */
    private void handleRankListResponse(HashMap<Object , Object> info){
        loading = false;
        HashMap map = info;
        if (map != null) {
            // Unboxes the status, so the map must carry an Integer under the status key.
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (statusCode == ApiConfig.channelFlag) {
                rankList = (ArrayList<ItemCategory>) map.get("boards");
                setupPages();
            }else{
                Utils.showToast(getActivity(), message);
            }
        }
        Utils.dismissProgressDialog(getActivity());
    }

    private void requestRankList(){
        // Returns early while a request is pending, so repeated calls start at most one fetch at a
        // time.
        if(loading)
            return;
        else
            loading = true;
        RequestParams params = new RequestParams();
        String urlString = HttpRequest.transform(ApiConfig.rankDefUrl, 1);
        BoardListResponse rankResponse = new BoardListResponse();
        HttpRequest httpRequest2 = new HttpRequest(urlString, params, rankResponse, getBaseActivity());
        // The callback clears the flag before handing the map on, so later calls can start a new
        // request.
        httpRequest2.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object info) {
                loading = false;
                HashMap<Object , Object> map = (HashMap<Object , Object>)info;
                handleRankListResponse(map);
            }
        });
    }

    @Override
    public void refreshData() {
    }

    @Override
    protected View createView() {
        View contentView = View.inflate(getActivity(), R.layout.fragment_ranking_list, null);
        return contentView;
    }

    @Override
    protected void initViews() {
        final String url = ResourceConfig.getMainRankContentUrl();
        final ImageView emptyView = (ImageView) findViewById(R.id.iv_rank_list_empty);
        // a configured image is shown instead of the ranking pages
        if (!TextUtils.isEmpty(url)) {
            // Image mode still sizes the spacer to the status bar height, but with a transparent
            // colour, and never creates the tabs or pager.
            View statusBarSpace = findViewById(R.id.v_fragment_rank_list_status_bar);
            statusBarSpace.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    StatusBarUtils.getStatusBarHeight()));
            StatusBarUtils.setStatusBarColor(getActivity(),
                    statusBarSpace, R.color.transparent, true);
            emptyView.setVisibility(View.VISIBLE);
            // Posting defers the image load to a later pass of the calling thread's message queue,
            // after the current setup has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderHelper.loadImage(RankingListFragment.this.getContext(), url, emptyView);
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            // Tabs and pager must be looked up before the request, because its response calls
            // setupPages, which uses both.
            initTabsAndPager();
            requestRankList();
        }
    }

    /**
     * Shows the progress dialog that handleRankListResponse later dismisses, and caches the tab
     * and pager views for setupPages.
     */
    public void initTabsAndPager() {
        Utils.showProgressDialog(getActivity());
        rankingTabs = (RankingListTab) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        View statusBarSpace = findViewById(R.id.v_fragment_rank_list_status_bar);
        statusBarSpace.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight()));
        StatusBarUtils.setStatusBarColor(getActivity(),
                statusBarSpace, R.color.anchro_tab_text_selected, false);
        initialized = true;
    }

    /**
     * No-op until initTabsAndPager has run. This covers the image-only mode and calls made before the
     * view exists.
     */
    public void updateStatusBar(){
        if(!initialized){
            return;
        }
        View statusBarSpace = findViewById(R.id.v_fragment_rank_list_status_bar);
        if(statusBarSpace == null){
            return;
        }
        // Reapplies the list-mode colour set in initTabsAndPager.
        StatusBarUtils.setStatusBarColor(getActivity(),
                statusBarSpace, R.color.anchro_tab_text_selected, false);
    }

    /**
     * Needs initTabsAndPager to have run and rankList to be set. The page listener is attached
     * after the adapter, so the first board's view is logged here directly, and only when the list
     * is non-empty.
     */
    public void setupPages() {
        pagerAdapter = new RankingPagerAdapter(
                getChildFragmentManager(), rankList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new RankingPageChangeListener());
        if (rankList.size() > 0) {
            Tracker.getInstance().track(
                    EventBuilder
                            .create()
                            .withCategory("Ranking")
                            .withPage("RankingList").withAction("ComboboxItem")
                            .withType(EventType.Click)
                            .withParam("ranTypeId", rankList.get(0).getId())
                            .build());
        }
        // Tabs are bound last, from the same list the adapter uses, so tab and page positions
        // match.
        rankingTabs.setupWithViewPager(viewPager, rankList);
    }

    private class RankingPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        /**
         * The pager index is used directly in rankList. For example, selecting page 2 logs the id
         * of rankList.get(2).
         */
        @Override
        public void onPageSelected(int index) {
            Tracker.getInstance()
                    .track(EventBuilder
                            .create()
                            .withCategory("Ranking")
                            .withPage("RankingList").withAction("ComboboxItem")
                            .withType(EventType.Click)
                            .withParam("ranTypeId", rankList.get(index).getId()).build());
        }
    }

    public class RankingPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<ItemCategory> rankItems;

        /**
         * Keeps a reference to the caller's list, not a copy, so getCount and getItem follow that
         * list.
         */
        RankingPagerAdapter(FragmentManager fragmentManager,
                          ArrayList<ItemCategory> rankItems) {
            super(fragmentManager);
            this.rankItems = rankItems;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position. For
         * example, a category with count 2 and id 7 yields StarRankFragments.newInstance(7,
         * items).
         */
        @Override
        public Fragment getItem(int position) {
            final ItemCategory category = rankItems.get(position);
            // Values 1, 2 and 3 map to anchor, star and PK rankings. Any other value gets an empty
            // page.
            final int type = category.getCount();
            final int listId = category.getId();
            final ArrayList<ItemEntry> items = category.getItems();
            switch (type) {
                case 1:
                    return AnchorRankFragments.newInstance(listId, items);
                case 2:
                    return StarRankFragments.newInstance(listId, items);
                case 3:
                    return PkRankFragments.newInstance(listId, items);
                default:
                    return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return rankItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final ItemCategory category = rankItems.get(position);
            return category.getName();
        }
    }
}
