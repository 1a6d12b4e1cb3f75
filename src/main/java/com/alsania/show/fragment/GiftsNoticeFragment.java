/*
 * Lists gift notices for one room and anchor, passed in as arguments, 20 at a time. Opening the
 * page starts a pull-down refresh, which requests id 20014 from index 0, and scrolling to the last
 * row requests the next page from startIndex. Replies come back through the handler into
 * handleResult, which appends or replaces notices and updates hasMore and the footer. The loading
 * and refreshPending flags keep a single request in flight and turn a refresh made during a
 * request into a new first-page request.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.adapter.GiftNoticeAdapter;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftsNoticeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private PullToRefreshView refreshView;
    private ArrayList<GiftNotice> notices = new ArrayList<GiftNotice>();
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set when a pull-down refresh arrives while a request is in flight; the next reply is then
     * discarded and a first-page request is sent instead.
     */
    private boolean refreshPending = false;
    private int startIndex = 0;
    private View footerView;
    private LoadingMoreView loadingMoreView;
    private int anchorUid;
    private int roomId;
    private GiftNoticeAdapter adapter;


    public static GiftsNoticeFragment newInstance(int roomId, int anchorUid) {
        GiftsNoticeFragment fragment = new GiftsNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        args.putInt("anchor_uid", anchorUid);
        fragment.setArguments(args);
        return fragment;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            handleResult(message.what, message.obj, message.arg1);
        }
    };

    private void handleResult(Object... args) {
        Utils.dismissProgressDialog((Context) null);
        loading = false;
        // The reply to the earlier request is dropped, and the refresh header stays up until the
        // new first-page reply arrives. Example: a page at index 40 is loading, the user pulls
        // down, and that page's reply triggers a request at index 0.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            loadGifts();
            return;
        }
        refreshView.onHeaderRefreshComplete();

        int requestId = (Integer) args[0];
        HashMap<String, Object> resp = (HashMap<String, Object>) args[1];
        if (resp == null) {
            return;
        }

        int errorCode = (Integer) resp.get(ApiConfig.statusCodeKey);
        String errorMsg = (String) resp.get(ApiConfig.messageKey);

        switch (requestId) {
            case 20014:
                if (errorCode == 0) {
                    ArrayList<GiftNotice> notices = (ArrayList<GiftNotice>) resp.get("giftnotice");
                    if (notices != null && !notices.isEmpty()) {
                        // Only a non-empty first-page reply clears the list, so an empty reply
                        // keeps the notices already shown.
                        if (startIndex == 0) {
                            GiftsNoticeFragment.this.notices.clear();
                        }
                        GiftsNoticeFragment.this.notices.addAll(notices);
                        // Example: two full pages of 20 bring startIndex to 40 with hasMore true;
                        // a third page of 5 makes it 45, sets hasMore to false and puts the footer
                        // in state 2.
                        if (notices.size() < 20)
                            hasMore = false;
                        else
                            hasMore = true;
                        startIndex += notices.size();
                    } else {
                        hasMore = false;
                    }
                    if (hasMore)
                        loadingMoreView.setState(0);
                    else
                        loadingMoreView.setState(2);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(getActivity(), errorMsg);
                }
                break;
            default:
                break;
        }
    }

    private void loadGifts() {
        if (!loading) {
            loading = true;
            // Footer state 0 for the first page and 1 while a later page loads.
            if (startIndex == 0)
                loadingMoreView.setState(0);
            else
                loadingMoreView.setState(1);
            HashMap<Object, Object> extraInfo = new HashMap<Object, Object>();
            ServiceTask task = new ServiceTask(
                    20014, extraInfo);
            extraInfo.put("recordnum", 20);
            extraInfo.put("startindex", startIndex);
            extraInfo.put("type", 2);
            extraInfo.put("roomid", roomId);
            extraInfo.put("anchor_uid", anchorUid);
            getBaseActivity().addTask(task, getActivity(), handler);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.refresh_layout, null);
    }

    @Override
    protected void initViews() {
        roomId  = getArguments().getInt("roomid");
        anchorUid  = getArguments().getInt("anchor_uid");
        listView = (ListView) findViewById(R.id.lv_store_content);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        loadingMoreView = new LoadingMoreView(getActivity());
        footerView = loadingMoreView.createView();
        listView.addFooterView(footerView);
        adapter = new GiftNoticeAdapter(notices, getActivity(), anchorUid, roomId);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Skips while idle, so only an active scroll that reaches the last row, which is
                // the footer, loads the next page.
                if (scrollState == SCROLL_STATE_IDLE)
                    return;
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
                    loadGifts();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                this.scrollState = scrollState;
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("TreasureBox")
                .withPage("GiftPage")
                .withAction("GiftFeed")
                .withType(EventType.View)
                .withParam("roomId", roomId)
                .build());
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh during a request is deferred rather than dropped; handleResult picks it up
        // when the current reply arrives.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        loadGifts();
    }
}
