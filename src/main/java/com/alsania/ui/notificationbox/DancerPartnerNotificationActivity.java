/*
 * Shows a paged list of notification items fetched with service task 10122, and sends an accept or
 * decline action for an item with task 10123. loadTrends requests the page starting at startIndex.
 * refresh appends each page, advances startIndex by the number of items received and updates the
 * footer. A single loading flag covers both request kinds, so only one request is pending at a
 * time. A header refresh that arrives during a request is held in refreshPending and replayed
 * after the reply, and a successful action restarts the header refresh to reload from the first
 * page.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.NotificationAdapter;
import com.alsania.domain.NotificationItem;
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

public class DancerPartnerNotificationActivity extends BaseActivity
        implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private TextView titleView;
    private ListView listView;
    private PullToRefreshView refreshView;
    private LoadingMoreView footerLoader;
    private View footerView;
    private NotificationAdapter adapter;
    private List<NotificationItem> items = new ArrayList<NotificationItem>();
    /**
     * Index of the next record to request; it advances by the items received and is reset to 0 by
     * a header refresh.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * True from sending a request until refresh runs; shared by page loads and item actions.
     */
    private boolean loading = false;
    /** Set when a header refresh arrives while a request is pending; it runs once that ends. */
    private boolean refreshPending = false;
    private int scrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        init();
        // Called after init, so refreshView already exists.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.dp_activity);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        footerLoader = new LoadingMoreView(this);
        footerView = footerLoader.createView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);
        adapter = new NotificationAdapter(getApplicationContext(), items, itemClickListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // The last visible row is the footer; loadTrends itself checks hasMore and
                    // loading.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        loadTrends();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DancerPartnerNotificationActivity.this.scrollState = scrollState;
            }
        });
    }

    private void loadTrends() {
        if (!hasMore || loading)
            return;
        loading = true;
        // The footer state depends on whether this is the first page or a later one.
        if (startIndex == 0)
            footerLoader.setState(0);
        else
            footerLoader.setState(1);
        HashMap<Object, Object> payload = new HashMap<Object, Object>();

        // The logged-in user's id goes under fuid here, while requestFriendAction sends the item's
        // uid under the same key.
        payload.put("fuid", PrefsUtils.loadLoginInfo(this).getUserId());
        payload.put("startindex", startIndex);
        payload.put("recordnum", pageSize);
        addTask(new ServiceTask(10122, payload),
                this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh during a pending request is deferred, not dropped; refresh replays it.
        if (loading) {
            refreshPending = true;
            return;
        }
        // With startIndex at 0, the 10122 reply clears the old items before adding new ones.
        startIndex = 0;
        hasMore = true;
        loadTrends();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void updateFooter() {
        footerLoader
                .setState(hasMore ? 0 : 2);
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The item comes from the view's tag stored under the R.id.btn_action key.
            NotificationItem item = (NotificationItem) v
                    .getTag(R.id.btn_action);
            int type = item.getType();
            switch (v.getId()) {
                case R.id.iv_avatar:
                    Intent intent = new Intent(getApplicationContext(),
                            CardActivity.class);
                    intent.putExtra("id", item.getUid());
                    startActivity(intent);
                    break;
                case R.id.iv_small_avatar:
                    intent = new Intent(getApplicationContext(),
                            CardActivity.class);
                    intent.putExtra("id", item.getTargetUid());
                    startActivity(intent);
                    break;
                case R.id.btn_enable:
                    requestFriendAction(item.getUid(), item.getTrendId(), 1);
                    break;
                case R.id.btn_disable:
                    // Action 2 is sent only for items of type 1; for other types the button does
                    // nothing.
                    if (type == 1)
                        requestFriendAction(item.getUid(), item.getTrendId(), 2);
                    break;
                default:
                    break;
            }
        }

    };

    private void requestFriendAction(int fuid, int trendId, int action) {
        // Ignored while any request is pending, including a page load, so the click is dropped,
        // not queued.
        if (loading)
            return;
        loading = true;
        HashMap<Object, Object> payload = new HashMap<Object, Object>();

        payload.put("fuid", fuid);
        payload.put("trend_id", trendId);
        payload.put("type", action);

        addTask(new ServiceTask(10123, payload),
                this);
    }

    @Override
    public void refresh(Object... params) {
        // Cleared first so that a replayed onHeaderRefresh below can send its request.
        loading = false;
        ServiceHelper.onTaskFinished(this);
        // The header keeps spinning when a deferred refresh is about to run.
        if (!refreshPending)
            refreshView.onHeaderRefreshComplete();
        int id = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data != null) {
            int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
            String message = (String) data.get(ApiConfig.messageKey);
            switch (id) {
                case 10122:
                    // Success here means the status code equals ApiConfig.channelFlag.
                    if (statusCode == ApiConfig.channelFlag) {
                        if (startIndex == 0)
                            items.clear();
                        // This local list hides the field; this.items below is the displayed list.
                        List<NotificationItem> items = (List<NotificationItem>) data
                                .get("trends");
                        if (items != null) {
                            this.items.addAll(items);

                            // From startIndex 0, 20 items keep hasMore true and move startIndex to
                            // 20; a following page of 5 clears hasMore and moves it to 25.
                            if (items.size() < pageSize)
                                hasMore = false;
                            else
                                hasMore = true;
                            startIndex += items.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                case 10123:
                    if (statusCode == ApiConfig.channelFlag) {
                        // Reloads from the first page so the list reflects the action.
                        refreshView.startHeaderRefresh();
                    } else {
                        Utils.showToast(getApplicationContext(), message);
                    }
                    break;
            }
        }
        // Runs for every reply, including null data or a failed status.
        updateFooter();
        if (refreshPending) {
            refreshPending = false;
            // Runs the refresh that arrived while the request was pending, now that loading is
            // false.
            onHeaderRefresh(refreshView);
        }
    }

}
