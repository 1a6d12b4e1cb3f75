/*
 * Shows a paged list of comments fetched with service task 10064. Pull-to-refresh clears the list
 * and requests from index 0. Scrolling to the footer requests the next page, starting at the
 * current list size, unless a page request is pending or paging has ended. refresh appends each
 * page and sets the footer state. A successful reply to task 10065 restarts the header refresh.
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
import com.alsania.adapter.NotificationCommentAdapter;
import com.alsania.domain.CommentItem;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论界面
 */
public class DiscussNotificationAcitvity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private TextView titleView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadingMoreView footerLoader;
    private View footerView;
    /**
     * One listener serves the navigation bar; it reacts only to the back button's id.
     */
    private BackClickListener backListener;
    private NotificationCommentAdapter adapter;
    private List<CommentItem> comments = new ArrayList<CommentItem>();
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * True while a scroll-triggered page request is pending; only a 10064 reply clears it.
     */
    private boolean loading;
    private int scrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_notification);
        backListener = new BackClickListener();
        init();
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
            }
        }

    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(backListener);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.notification_my_discuss);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_discuss);
        refreshView.setOnHeaderRefreshListener(this);
        footerLoader = new LoadingMoreView(this);
        footerView = footerLoader.createView();
        listView = (ListView) findViewById(R.id.lv_notification_discuss);
        listView.addFooterView(footerView);
        adapter = new NotificationCommentAdapter(this, comments);
        listView.setAdapter(adapter);
        // Starts the first load before the scroll listener is attached.
        refreshView.startHeaderRefresh();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        // A pending page request and hasMore both stop repeated requests while
                        // scrolling.
                        if (!hasMore || loading)
                            return;
                        loading = true;
                        // The next page starts at the current size: with 40 comments it requests
                        // records 40 to 59.
                        int start = comments.size();
                        requestComments(start, pageSize);

                        footerLoader.setState(1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DiscussNotificationAcitvity.this.scrollState = scrollState;
            }
        });
    }

    private void requestComments(int start, int count) {

        HashMap<Object, Object> payload = new HashMap<Object, Object>();

        payload.put("startindex", start);
        payload.put("recordnum", count);
        addTask(new ServiceTask(10064,
                payload), getApplicationContext());

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // The list is emptied at once; comments reappear when the reply is appended in refresh.
        comments.clear();
        hasMore = true;
        footerLoader.setState(1);
        requestComments(0, pageSize);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // The header stops refreshing on every reply, whatever its id or status.
        refreshView.onHeaderRefreshComplete();
        ServiceHelper.onTaskFinished(this);
        int id = (Integer) params[0];
        if (id == 10064)
            loading = false;
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        // With null data nothing further changes, but loading has already been cleared for 10064.
        if (data == null)
            return;
        int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
        String message = (String) data.get(ApiConfig.messageKey);
        switch (id) {
            case 10064:
                if (statusCode == 0) {
                    List<CommentItem> items = (List<CommentItem>) data.get("comments");
                    // A null list sets the footer to state 2, shows a toast and returns before
                    // adding, so the list keeps what it had.
                    if (items == null) {
                        footerLoader
                                .setState(2);
                        Utils.showToast((Context) this, R.string.no_message);
                        return;
                    } else {
                        // A page shorter than 20, the page size, ends paging; for example, 12
                        // items clear hasMore.
                        if (items.size() < 20) {
                            hasMore = false;
                            footerLoader.setState(2);
                        }
                    }
                    comments.addAll(items);
                    // The adapter is handed the same list that holds all pages so far.
                    adapter.setItems(comments);

                } else {
                    Utils.showToast(this, message);
                }
                break;
            case 10065:
                if (statusCode == 0) {
                    // A success reloads the comments from index 0 through the header refresh.
                    refreshView.startHeaderRefresh();
                } else {
                    Utils.showToast(this, message);
                }
                break;
        }
    }

}
