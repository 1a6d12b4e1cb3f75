/*
 * Lists the people who visited the profile whose id arrives in the intent, paged 20 at a time
 * through service 10018 with type visit. A header refresh resets the offset, loadMore sends one
 * request at a time, refresh merges the friends list from the response and sets the footer, and a
 * bottom scroll fetches the next page. Comparing that id with the logged-in user's decides the
 * title and the isSelf flag given to the adapter. sendVisitAction sends service 10052, and a
 * successful answer restarts the header refresh so the list reloads.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.RelationListAdapter;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitorNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private List<ShowDetailInfo> visitors = new ArrayList<ShowDetailInfo>();
    private RelationListAdapter adapter;
    private Button leftButton;
    private TextView titleView;
    private ListView listView;

    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Set in init from the id comparison and passed to RelationListAdapter as its first argument.
     */
    private boolean isSelf = true;
    private boolean hasMore = true;
    private LoadingMoreView footerLoader;
    private View footerView;
    private PullToRefreshView refreshView;
    private int scrollState;
    private boolean loading = false;
    /** Set when a header refresh arrives while a request is pending; it runs once that ends. */
    private boolean refreshPending = false;
    /**
     * Profile id from the id extra; it is sent as fuid, so the list belongs to this profile rather
     * than to the viewer.
     */
    private int visitorId;
    private int currentType;

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            }
        }
    };

    private class VisitorItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (visitors == null || visitors.size() <= 0) {
                return;
            }
            // The footer row sits at position visitors.size(), so the bound check ignores taps on
            // it; with 20 visitors, position 20 does nothing.
            if (position < visitors.size()) {
                ShowDetailInfo visitorsInfo = visitors.get(position);
                Intent intent = new Intent();
                intent.setClass(VisitorNotificationActivity.this, CardActivity.class);
                // The card screen gets the item's getMediaType() value as its id extra.
                intent.putExtra("id", visitorsInfo.getMediaType());
                startActivity(intent);
            }
        }
    }

    private void updateFooterState() {
        // 0 when another page may exist, 2 when not; unlike the other screens, the header refresh
        // is ended in refresh rather than here.
        int state = 2;
        if (hasMore) {
            state = 0;
        } else {
            state = 2;
        }
        footerLoader.setState(state);
        adapter.notifyDataSetChanged();
    }

    private void loadMore() {
        // Skips the call when paging is done or a request is pending, so bottom scroll callbacks
        // send at most one request.
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }

        HashMap notifyParams = new HashMap();

        notifyParams.put("fuid", visitorId);
        notifyParams.put("startindex", startIndex);
        notifyParams.put("recordnum", pageSize);
        notifyParams.put("type", "visit");

        this.addTask(new ServiceTask(10018, notifyParams), this);
    }


    /**
     * Sends service 10052 with the given type and user id; it is dropped while a page request is
     * pending, and its answer is handled in refresh.
     */
    public void sendVisitAction(int type, int fuid) {
        if (loading) {
            return;
        }
        HashMap<Object, Object> notifyParams = new HashMap<Object, Object>();
        notifyParams.put("fuid", fuid);
        notifyParams.put("type", type);
        this.addTask(new ServiceTask(10052, notifyParams), this.getApplicationContext());

    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        int loginUid = PrefsUtils.loadLoginInfo(this).getUserId();
        // Viewing one's own visitors shows the resource title; another user's id shows a fixed
        // text.
        if (loginUid == visitorId) {
            isSelf = true;
            titleView.setText(getResources().getString(R.string.visitor_notification_act_title));
        } else {
            titleView.setText("访问Ta的人");
            isSelf = false;
        }

        leftButton.setOnClickListener(leftClickListener);
        footerLoader = new LoadingMoreView(this);
        footerView = footerLoader.createView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);

        adapter = new RelationListAdapter(isSelf, this, visitors, 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VisitorItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the adapter's last position, footer included, is visible during a
                // scroll, e.g. first 8 with 13 visible and 21 total gives 20 == 20.
                if (scrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                VisitorNotificationActivity.this.scrollState = scrollState;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("currentType")) {
            currentType = bundle.getInt("currentType");
        }
        // getInt gives 0 when the id extra is absent.
        visitorId = bundle.getInt("id");
        init();
        refreshView.startHeaderRefresh();
    }

    /**
     * Resets paging so the response replaces the list, or defers itself until the pending
     * request's response arrives.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        hasMore = true;
        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // Cleared first so the deferred refresh at the end can pass the loading guard; the task is
        // finished and the header animation stopped before parsing, so both happen even for a null
        // result.
        loading = false;
        ServiceHelper.onTaskFinished(this);
        refreshView.onHeaderRefreshComplete();

        int serviceId = (Integer) params[0];
        HashMap result = (HashMap) params[1];

        if (result != null) {
            int statuCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (serviceId) {
                case 10018:
                    if (statuCode == ApiConfig.channelFlag) {
                        // An offset of 0 means a refresh, so the new page replaces the list.
                        if (startIndex == 0) {
                            visitors.clear();
                        }

                        List<ShowDetailInfo> systemInfos = (List<ShowDetailInfo>) result.get("friends");
                        if (null != systemInfos) {
                            visitors.addAll(systemInfos);
                            // A page shorter than 20 ends paging: startIndex 40 plus 7 rows gives
                            // 47 and hasMore false.
                            if (systemInfos.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += systemInfos.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                case 10052:
                    // The success flag or -770 both reload the list from the top through a header
                    // refresh; any other status shows the message.
                    if (statuCode == ApiConfig.channelFlag || statuCode == -770) {
                        refreshView.startHeaderRefresh();
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
        updateFooterState();
        // Replays a header refresh that arrived during the request.
        if (refreshPending) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
        }
    }
}
