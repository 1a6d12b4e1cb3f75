/*
 * Shows a paged list of system notices for the logged-in user, loaded through the BaseActivity
 * task mechanism. A header refresh resets paging and calls loadMore, which sends service 10019
 * with the current offset; refresh receives the response, appends to or replaces the list, and
 * updates the footer. Scrolling to the last row while the list is moving fetches the next page.
 * The loading flag allows one request at a time, and a refresh that arrives during a request is
 * deferred until refresh runs.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.SystemNotificationAdapter;
import com.alsania.domain.NoticeInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private List<NoticeInfo> notifications = new ArrayList<NoticeInfo>();
    private SystemNotificationAdapter adapter;
    private Button leftButton;
    private TextView titleView;
    private ListView listView;

    /**
     * Offset sent as startindex; it grows by each page's size and returns to 0 on a header
     * refresh, which also marks the next response as a replacement.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    private LoadingMoreView footerLoader;
    private View footerView;
    private PullToRefreshView refreshView;
    /**
     * Last state from onScrollStateChanged; onScroll reads it so pages load only while the list is
     * moving.
     */
    private int scrollState;
    private boolean loading = false;
    /** Set when a header refresh arrives while a request is pending; it runs once that ends. */
    private boolean refreshPending = false;
    private String type;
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

    /**
     * Ends the header refresh animation, sets the footer to 0 when another page may exist and to 2
     * when not, and redraws the list.
     */
    private void updateFooterState() {
        refreshView.onHeaderRefreshComplete();
        if (hasMore) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadMore() {
        // Either guard drops the call, so repeated scroll callbacks at the bottom send at most one
        // request, and none after the last page.
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // The footer shows state 0 while the first page loads and state 1 while a later page
        // loads.
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }

        HashMap notifyParams = new HashMap();

        // The logged-in user's id is the fuid; type system fixes the list kind whatever the type
        // extra says.
        notifyParams.put("fuid", PrefsUtils.loadLoginInfo(this).getUserId());
        notifyParams.put("startindex", startIndex);
        notifyParams.put("recordnum", pageSize);
        notifyParams.put("type", "system");

        // refresh picks this response out by the 10019 in params[0].
        this.addTask(new ServiceTask(10019, notifyParams), this);
    }

    @Override
    public void addTask(ServiceTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // The title follows the type extra; any other value keeps the layout's title.
        if ("system".equals(type)) {
            titleView.setText(getResources().getString(R.string.system_notification_act_title));
        }else if("glory".equals(type)){
            titleView.setText(getResources().getString(R.string.glory_notification_act_title));
        }
        leftButton.setOnClickListener(leftClickListener);
        footerLoader = new LoadingMoreView(this);
        footerView = footerLoader.createView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);

        adapter = new SystemNotificationAdapter(this, notifications);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is the adapter's last, footer included:
                // first 10 with 11 visible and 21 total gives 20 == 20.
                if (scrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SystemNotificationActivity.this.scrollState = scrollState;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        type = getIntent().getStringExtra("type");
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("currentType")) {
            currentType = bundle.getInt("currentType");
        }
        init();
        // init has to run first, because it finds refreshView and sets this activity as its
        // listener.
        refreshView.startHeaderRefresh();
    }

    /**
     * Resets paging so loadMore passes its hasMore guard and the response replaces the list; while
     * a request is pending the refresh is only recorded.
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
        // Cleared before anything else so a deferred refresh at the end can pass the loading
        // guard.
        loading = false;
        int serviceId = (Integer) params[0];
        HashMap result = (HashMap) params[1];

        if (result != null) {
            int statuCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (serviceId) {
                case 10019:
                    if (statuCode == ApiConfig.channelFlag) {
                        // Offset 0 means this response answers a header refresh, so it replaces
                        // the list instead of appending.
                        if (startIndex == 0) {
                            notifications.clear();
                        }

                        List<NoticeInfo> systemInfos = (List<NoticeInfo>) result.get("systems");
                        if (null != systemInfos) {
                            notifications.addAll(systemInfos);
                            // A short page ends paging: with pageSize 20 and startIndex 20, a page
                            // of 13 sets hasMore false and startIndex 33.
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
            }
        }
        // Runs even for a null result, so the refresh indicator stops and the footer updates after
        // a failed request.
        updateFooterState();
        ServiceHelper.onTaskFinished(this);
        // Replays a header refresh that came in while this request was pending.
        if (refreshPending) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
        }
    }
}
