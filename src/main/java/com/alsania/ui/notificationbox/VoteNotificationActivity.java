/*
 * Shows a paged list of ShowDetailInfo entries requested with service 10018 and type showoff4act
 * for the logged-in user, read back from the response's friends key. A header refresh resets the
 * offset and calls loadMore; refresh appends to or replaces the list, updates the footer and
 * replays any refresh deferred during the request. Scrolling to the bottom while the list moves
 * fetches the next page, and the loading flag keeps one request in flight. Tapping a row opens
 * CardActivity.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.FriendListAdapter;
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

public class VoteNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private List<ShowDetailInfo> votes = new ArrayList<ShowDetailInfo>();
    private FriendListAdapter adapter;
    private Button leftButton;
    private TextView titleView;
    private ListView listView;

    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    private LoadingMoreView footerLoader;
    private View footerView;
    private PullToRefreshView refreshView;
    private int scrollState;
    private boolean loading = false;
    /** Set when a header refresh arrives while a request is pending; it runs once that ends. */
    private boolean refreshPending = false;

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
     * Opens the card screen for a tapped row; the footer's position equals votes.size() and fails
     * the bound check.
     */
    private class VoteItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (votes == null || votes.size() <= 0) {
                return;
            }
            if (position < votes.size()) {
                ShowDetailInfo voteInfo = votes.get(position);
                Intent intent = new Intent();
                intent.setClass(VoteNotificationActivity.this, CardActivity.class);
                // Passes the entry's getMediaType() value as the id extra.
                intent.putExtra("id", voteInfo.getMediaType());
                startActivity(intent);
            }
        }
    }

    /**
     * Stops the header refresh animation, then sets the footer to 0 if another page may exist or 2
     * if not, and redraws.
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
        // The guards drop repeated bottom-scroll calls: nothing is sent after the last page or
        // while a request is pending.
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // State 0 on the first page and 1 on later ones.
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }

        HashMap notifyParams = new HashMap();

        // The logged-in user's id, not a passed-in one, is the fuid.
        notifyParams.put("fuid", PrefsUtils.loadLoginInfo(this).getUserId());
        notifyParams.put("startindex", startIndex);
        notifyParams.put("recordnum", pageSize);
        notifyParams.put("type", "showoff4act");

        // Same service id as the visitor list; refresh picks this response out by 10018.
        this.addTask(new ServiceTask(10018, notifyParams), this);
    }

    @Override
    public void addTask(ServiceTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.vote_notification_act_title));
        leftButton.setOnClickListener(leftClickListener);

        footerLoader = new LoadingMoreView(this);
        footerView = footerLoader.createView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);

        adapter = new FriendListAdapter(this, votes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VoteItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible position equals the adapter's last, footer included:
                // first 12 with 9 visible and 21 total gives 20 == 20.
                if (scrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                VoteNotificationActivity.this.scrollState = scrollState;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        // init has to run before startHeaderRefresh, because it finds refreshView and sets this
        // activity as its listener.
        init();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting before loadMore() lets the request pass the hasMore guard and makes the
        // response replace the list. A refresh during a pending request waits for its response.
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
        // Cleared first so a deferred refresh at the end can pass the loading guard.
        loading = false;
        int serviceId = (Integer) params[0];
        HashMap result = (HashMap) params[1];

        if (result != null) {
            int statuCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (serviceId) {
                case 10018:
                    if (statuCode == ApiConfig.channelFlag) {
                        // Offset 0 marks the answer to a header refresh, so it replaces the list
                        // rather than appending.
                        if (startIndex == 0) {
                            votes.clear();
                        }

                        List<ShowDetailInfo> voteInfos = (List<ShowDetailInfo>) result.get("friends");
                        if (null != voteInfos) {
                            votes.addAll(voteInfos);
                            // A page shorter than pageSize ends paging; e.g. offset 0 and 20 rows
                            // give hasMore true and offset 20, then 5 rows give false and 25.
                            if (voteInfos.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += voteInfos.size();
                        } else {
                            // A success status without a friends list also ends paging.
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
        // Runs even for a null result, so the animation stops and the task is finished after a
        // failed call too.
        updateFooterState();
        ServiceHelper.onTaskFinished(this);
        // Replays the refresh that was deferred while loading.
        if (refreshPending) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
        }
    }
}
