/*
 * Shows a paged list of users for the uid given in the arguments, loaded with request 10015 and
 * type 2 and tracking offset and end of data like its sibling list. It also sends two per-row
 * requests, 10118 and 10052, each remembering the row in clickedPosition. All replies go through
 * the one shared handler into handleResponse, which routes on the request code. requestList
 * refuses to start while any load is in flight, whether a next page or a refresh. Unlike
 * FansFragment, replies are not tagged with a sequence number and the footer is not refreshed at
 * the end of handleResponse. A row action on the adapter logs a click event.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jumei.ui.R;
import com.alsania.adapter.RelationListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.GeneralEmptyView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
    private BaseActivity activity;
    private PullToRefreshView refreshView;
    private ListView listView;
    private RelationListAdapter adapter;
    private GeneralEmptyView emptyView;
    private LoadingMoreView loadingFooter;
    private View footerView;
    /**
     * Last scroll state; next pages load only while this is non-zero, that is, while the list is
     * not idle.
     */
    private int scrollState;
    private List<ShowDetailInfo> friends = new ArrayList<>();
    /**
     * Offset of the next page, equal to the number of entries received since the last refresh.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Row index shared by the 10118 and 10052 requests, so a second tap before a reply arrives
     * overwrites it.
     */
    private int clickedPosition;
    private int uid;

    public static FollowFragment newInstance(int fuid) {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putInt("fuid", fuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A what of 1 refreshes the adapter; any other what is handled as a request code with msg.obj
     * as the reply map. The null check covers messages arriving after onDestroy.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            if (msg.what != 1) {
                handleResponse(msg.what, msg.obj, msg.arg1);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void handleResponse(Object... response) {
        int requestCode = (Integer) response[0];
        loading = false;
        refreshView.onHeaderRefreshComplete();
        ServiceHelper.onTaskFinished(activity);
        HashMap<String, Object> jsonMap = (HashMap<String, Object>) response[1];
        if (jsonMap != null) {
            int statusCode = ((Integer) jsonMap.get(ApiConfig.statusCodeKey)).intValue();
            String message = (String) jsonMap.get(ApiConfig.messageKey);
            switch (requestCode) {
                case 10118:
                    // The toast appears whether or not the request succeeded.
                    Utils.showToast(message);
                    if (statusCode == ApiConfig.channelFlag && clickedPosition < friends.size()) {
                        // Like the 10052 branch, clickedPosition is range-checked here, since a
                        // refresh can shrink the list before the reply arrives.
                        friends.get(clickedPosition).setDanceRelation(1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 10015:
                    if (statusCode == ApiConfig.channelFlag) {
                        // A reply for offset 0 replaces the list instead of appending to it.
                        if (startIndex == 0) {
                            friends.clear();
                        }
                        List<ShowDetailInfo> friendList = (List<ShowDetailInfo>) jsonMap.get("friends");
                        if (friendList != null) {
                            friends.addAll(friendList);
                            // With pageSize 20, a reply of 20 entries keeps hasMore true, while 19
                            // or fewer ends paging and sets footer state 2.
                            if (friendList.size() < pageSize) {
                                loadingFooter.setState(2);
                                hasMore = false;
                            } else {
                                loadingFooter.setState(0);
                                hasMore = true;
                            }
                            // After a full page from offset 20, startIndex becomes 40.
                            startIndex += friendList.size();
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } else {
                            loadingFooter.setState(2);
                            hasMore = false;
                        }
                        // When the list is empty the empty view is shown and the list container is
                        // hidden.
                        emptyView.setEmptyVisible(friends.size() == 0);
                        refreshView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                case 10052:
                    // Status -770 counts as success here. The relation cycles 1 to 3, 3 to 1, 2 to
                    // 0, and any other value to 2.
                    if (statusCode == ApiConfig.channelFlag || statusCode == -770) {
                        if (friends.size() <= clickedPosition)
                            break;
                        ShowDetailInfo info = friends.get(clickedPosition);
                        if (info.getRelation() == 1) {
                            info.setRelation(3);
                        } else if (info.getRelation() == 2) {
                            info.setRelation(0);
                        } else if (info.getRelation() == 3) {
                            info.setRelation(1);
                        } else {
                            info.setRelation(2);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    Utils.showToast(message);
                    break;
                default:
                    break;
            }

        }
    }

    private void requestList(int uid, int startIndex, int length) {
        // Unlike FansFragment, a refresh from offset 0 is also refused while any load is running.
        if (!hasMore || loading)
            return;
        loading = true;
        // Footer state 0 is used for a refresh and state 1 for a next-page load.
        if (startIndex == 0) {
            loadingFooter.setState(0);
        } else {
            loadingFooter.setState(1);
        }
        HashMap<Object, Object> jsonrpcParams = new HashMap<>();
        jsonrpcParams.put("fuid", uid);
        jsonrpcParams.put("type", 2);
        jsonrpcParams.put("startindex", startIndex);
        jsonrpcParams.put("recordnum", length);
        ServiceTask task = new ServiceTask(10015, jsonrpcParams);
        // Replies go straight to the shared handler, so a reply from an earlier request is
        // processed like a current one.
        activity.addTask(task, activity, handler);
    }

    /**
     * Sends request 10118; on success the entry at position gets dance relation 1.
     */
    public void requestFollowState(int type, int fuid, int position) {
        clickedPosition = position;
        if (loading)
            return;
        HashMap<Object, Object> jsonrpcParams = new HashMap<>();
        jsonrpcParams.put("fuid", fuid);
        jsonrpcParams.put("type", type);
        ServiceTask task = new ServiceTask(10118, jsonrpcParams);
        activity.addTask(task, activity, handler);
    }

    /**
     * Sends request 10052; handleResponse flips the row's relation when it succeeds.
     */
    public void requestFollowToggle(int type, int fuid, int position) {
        clickedPosition = position;
        if (loading)
            return;
        HashMap<Object, Object> jsonrpcParams = new HashMap<>();
        jsonrpcParams.put("fuid", fuid);
        jsonrpcParams.put("type", type);
        ServiceTask task = new ServiceTask(10052, jsonrpcParams);
        activity.addTask(task, activity, handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        uid = getArguments().getInt("fuid");
        View view = inflater.inflate(R.layout.fans_layout, null);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        // The adapter is built with mode 4, its first argument being true only for the logged-in
        // user's own list.
        if (PrefsUtils.loadLoginInfo(activity).getUserId() == uid) {
            adapter = new RelationListAdapter(true, activity, friends, 4, this);
        } else {
            adapter = new RelationListAdapter(false, activity, friends, 4, this);
        }
        // Each row action logs a click event whose "uid" parameter carries info.getMediaType().
        adapter.setActionListener(new RelationListAdapter.OnFriendActionListener() {
            @Override
            public void onFriendAction(ShowDetailInfo info) {
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("Following")
                        .withPage("FollowingPage")
                        .withAction("Room")
                        .withType(EventType.Click)
                        .withParam("uid", info.getMediaType())
                        .build());
            }
        });
        loadingFooter = new LoadingMoreView(activity);
        footerView = loadingFooter.createView();
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FollowFragment.this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // Fires when the last counted row, including the footer, becomes visible
                    // during a scroll.
                    if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                        requestList(uid, startIndex, pageSize);
                    }
                }
            }
        });
        // The header refresh starts 200 ms later on the shared handler, after the view has been
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200);
        emptyView = (GeneralEmptyView) view.findViewById(R.id.general_empty_view);
        emptyView.setEmptyInfo(R.drawable.empty_view_icon_follow, R.string.empty_view_hint_follow);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulled before super.onDestroy so that replies arriving later are ignored.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets paging so that requestList's hasMore check passes; it still returns early if a
        // load is running.
        startIndex = 0;
        hasMore = true;
        requestList(uid, startIndex, pageSize);
    }

}
