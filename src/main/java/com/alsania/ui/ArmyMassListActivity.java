/*
 * Shows a paged list of mass-send entries for the team whose id arrives in the "jid" extra, and
 * opens a live room when an entry is tapped. Pages of 20 are requested from offset startIndex. A
 * pull-down refresh resets the offset to 0 and replaces the list, while scrolling to the last row
 * loads and appends the next page. The loading flag keeps one request in flight, hasMore stops
 * paging after a short or empty page, and the footer state follows both.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.ArmyMassAdapter;
import com.alsania.domain.ArmyMassListResponse;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 战队群发列表
 *
 */
public class ArmyMassListActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private ArmyMassAdapter adapter;
    private View footerView;
    private LoadingMoreView loadMoreView;
    /**
     * Offset of the next page to request; it grows by each page's size and returns to 0 on
     * refresh.
     */
    private int startIndex = 0;
    // 当前用户信息
    private UserInfo userInfo;
    /**
     * Last value from onScrollStateChanged. It starts at 0, which equals SCROLL_STATE_IDLE, so no
     * page loads from scrolling until the user has actually scrolled.
     */
    private int scrollState;
    /** 是否有更多 */
    private boolean hasMore = false;
    /** 是否正在加载 */
    private boolean loading = false;
    /**
     * All rows loaded so far; the adapter is given this list after each successful page.
     */
    private ArrayList<ArmyMassListBean> massList = new ArrayList<ArmyMassListBean>();
    private int armyGroupId;

    /**
     * 加载群发列表
     */
    private void loadMassList() {
        // 检查是否正在加载

        if (!loading) {

            loading = true;
            if (startIndex == 0) {
                loadMoreView.setState(0);
            } else {
                loadMoreView.setState(1);
            }

            // 组装参数
            RequestParams rp = new RequestParams();
            rp.addParam("uid", userInfo.getUserId());
            rp.addParam("armyGroupId", armyGroupId);

            rp.addParam("startindex", startIndex);
            // The page size of 20 matches the full-page test in onMassListResult that decides
            // hasMore.
            rp.addParam("recordnum", 20);

            String url = HttpRequest.transform(
                    "armyservice/custarmygroupsendmass/getarmymasslist.do",
                    1);
            ArmyMassListResponse result = new ArmyMassListResponse();
            HttpRequest httpRequest = new HttpRequest(url, rp, result, this);
            httpRequest.executeOnMain(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(
                        HttpRequest httpRequest,
                        Object result) {
                    HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                    ArmyMassListActivity.this.onMassListResult(map);
                }
            });
        }
    }

    /**
     * Without Wi-Fi a dialog asks first: the positive button enters the room and the negative one
     * does nothing. With Wi-Fi the room opens at once.
     */
    private void enterRoom(final int roomId) {

        if (!Utils.isWifiConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.show_not_found_wifi);
            builder.setPositiveButton("继续观看",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            RoomLauncher.enterPullStreamRoom(ArmyMassListActivity.this, roomId);
                        }
                    });
            builder.setNegativeButton("暂不观看",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
            builder.create().show();
        } else {
            RoomLauncher.enterPullStreamRoom(this, roomId);
        }
    }

    /**
     * Ends the header refresh and clears loading for every reply, even a null one, so a new load
     * can start. For example, a first page of 20 sets hasMore and moves startIndex to 20; a next
     * page of 7 is appended, startIndex becomes 27, hasMore turns false and the footer gets state
     * 2.
     */
    private void onMassListResult(HashMap<Object, Object> map) {
        refreshView.onHeaderRefreshComplete();
        loading = false;
        if (map != null) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (statusCode == ApiConfig.channelFlag) {
                // 执行成功
                ArrayList<ArmyMassListBean> list = (ArrayList<ArmyMassListBean>) map
                        .get("masslist");

                // On the first page the old rows are dropped only after a successful reply, so a
                // failed refresh keeps the current list on screen.
                if (startIndex == 0) {
                    // 第一页
                    massList.clear();
                }
                if (list != null && !list.isEmpty()) {
                    massList.addAll(list);
                    if (list.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex += list.size();
                } else {
                    hasMore = false;
                }
                loadMoreView.setState(hasMore ? 0
                        : 2);
                adapter.setData(massList);
            } else {
                // A failed status shows the server message and leaves startIndex, hasMore and the
                // list unchanged.
                Utils.showToast(ArmyMassListActivity.this, message);
            }
        }
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getResources()
                .getString(R.string.team_dynamic));
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        loadMoreView = new LoadingMoreView(this);
        footerView = loadMoreView.createView();
        // The footer is added before setAdapter and counts toward totalItemCount in onScroll.
        listView.addFooterView(footerView);
        adapter = new ArmyMassAdapter(this, this);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Starts a header refresh as soon as the screen opens.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left:
                ArmyMassListActivity.this.finish();
                break;
            case R.id.tv_army_mass:
                // Each row carries its bean in the view's tag; the tapped entry's room id selects
                // the room.
                ArmyMassListBean item = (ArmyMassListBean) view.getTag();
                enterRoom(item.getRoomId());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_layout);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        // The user and team id are set before init, because init begins the first refresh and
        // loadMassList sends both.
        userInfo = PrefsUtils.loadLoginInfo(ArmyMassListActivity.this);
        armyGroupId = getIntent().getIntExtra("jid", 0);
        init();

    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Restarts from offset 0. If a load is already in progress, the refresh is dropped and the
     * offset kept.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            return;
        }
        startIndex = 0;
        loadMassList();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
            /* 判断是否滚动到底部 */
        boolean loadMore = false;
        // The last visible index equals the last item index when the list shows its final row,
        // footer included: with firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21, 15
        // + 6 - 1 = 20 = 21 - 1.
        if (scrollState != SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1//visibleItemCount表示当前屏幕可以看到的item数量 ，-1是转为index
                ) {
            loadMore = true;
        }
        // Loading also needs a previous full page and no request in flight, so repeated scroll
        // events at the bottom send only one request.
        if (loadMore && hasMore && !loading) {/*还有更多且不在加载中*/
            loadMassList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;

    }
}
