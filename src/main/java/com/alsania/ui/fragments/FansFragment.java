/*
 * Shows a paged list of users for the uid given in the arguments, loaded with request 10015 and
 * type 1. A pull-to-refresh restarts from offset 0, and scrolling to the footer asks for the next
 * 20 from startIndex. Each list reply passes through a per-request Handler, which forwards it only
 * if it belongs to the newest request and the fragment is still alive. The shared handler then
 * hands it to handleResponse, which merges the page into friends, updates hasMore and the footer,
 * and shows the empty view when nothing loaded. requestFollowToggle sends request 10052 and flips
 * the relation of the entry at clickedPosition when the reply succeeds.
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

public class FansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
    private BaseActivity activity;
    private PullToRefreshView refreshView;
    private ListView listView;
    private RelationListAdapter adapter;
    private GeneralEmptyView emptyView;
    private LoadingMoreView loadingFooter;
    private View footerView;
    /**
     * Last scroll state reported by the list; onScroll loads more only while it is non-zero, that
     * is, while the list is not idle.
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
     * Incremented for each list request; a reply whose captured number no longer matches is
     * dropped.
     */
    private int requestSeq;
    /**
     * Index into friends of the row whose relation request is pending, read when the 10052 reply
     * arrives.
     */
    private int clickedPosition;
    private int uid;

    public static FansFragment newInstance(int fuid) {
        FansFragment fragment = new FansFragment();
        Bundle args = new Bundle();
        args.putInt("fuid", fuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Footer state 2 when no further page is expected and 0 otherwise, followed by an adapter
     * refresh; handleResponse ends with this call.
     */
    private void updateFooter() {
        if (hasMore) {
            loadingFooter.setState(0);
        } else {
            loadingFooter.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A what of 1 only refreshes the adapter; any other what is taken as a request code, with
     * msg.obj as the reply map.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The field is nulled in onDestroy, so messages arriving afterwards are discarded
            // here.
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
                case 10015:
                    if (statusCode == ApiConfig.channelFlag) {
                        // A reply for offset 0 replaces the list instead of appending to it.
                        if (startIndex == 0) {
                            friends.clear();
                        }
                        List<ShowDetailInfo> friendList = (List<ShowDetailInfo>) jsonMap.get("friends");
                        if (friendList != null) {
                            friends.addAll(friendList);
                            // A short page marks the end: with pageSize 20, a page of 7 sets
                            // hasMore to false and advances startIndex by 7.
                            if (friendList.size() < pageSize) {
                                loadingFooter.setState(2);
                                hasMore = false;
                            } else {
                                loadingFooter.setState(0);
                                hasMore = true;
                            }
                            // After two full pages startIndex is 40, which becomes the next
                            // request's offset.
                            startIndex += friendList.size();
                            // The adapter refresh is posted as a what 1 message and runs when the
                            // handler next processes its queue.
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
                    // Status -770 is handled the same as success. The relation cycles 1 to 3, 3 to
                    // 1, 2 to 0, and any other value to 2.
                    if (statusCode == ApiConfig.channelFlag || statusCode == -770) {
                        // Returning here also skips the toast and the final updateFooter call.
                        if (friends.size() <= clickedPosition)
                            return;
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
        // Runs even when the reply map is null, keeping the footer in line with hasMore.
        updateFooter();
    }

    private void requestList(int uid, int startIndex, int length) {
        // Guards against duplicate page requests while one is in flight or after the last page; a
        // request from offset 0 replaces the one in flight, whose reply is then dropped.
        if (!hasMore || (loading && startIndex != 0))
            return;
        // Footer state 0 is used for a refresh from offset 0 and state 1 for a next-page load.
        loading = true;
        if (startIndex == 0) {
            loadingFooter.setState(0);
        } else {
            loadingFooter.setState(1);
        }
        HashMap<Object, Object> jsonrpcParams = new HashMap<>();
        jsonrpcParams.put("fuid", uid);
        jsonrpcParams.put("type", 1);
        jsonrpcParams.put("startindex", startIndex);
        jsonrpcParams.put("recordnum", length);
        ServiceTask task = new ServiceTask(10015, jsonrpcParams);
        // The sequence number is captured per request so the wrapper Handler can tell whether this
        // request is still the newest.
        final int seq = ++requestSeq;
        // The wrapper forwards to the shared handler only for the newest request and only while
        // that handler has not been nulled.
        activity.addTask(task, activity.getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (handler != null && seq == requestSeq) {
                    handler.handleMessage(msg);
                }
            }
        });
    }

    /**
     * clickedPosition is recorded even when an in-flight list load makes this return without
     * sending anything. The reply goes straight to the shared handler, with no sequence check.
     */
    public void requestFollowToggle(int type, int fuid, int position) {
        clickedPosition = position;
        if (loading)
            return;
        HashMap<Object, Object> jsonrpcParams = new HashMap<>();
        jsonrpcParams.put("fuid", fuid);
        jsonrpcParams.put("type", type);
        ServiceTask task = new ServiceTask(10052, jsonrpcParams);
        activity.addTask(task, activity.getApplicationContext(), handler);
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
        View view = inflater.inflate(R.layout.fans_layout, null, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        // The adapter's first argument is true only when the listed uid is the logged-in user's.
        if (PrefsUtils.loadLoginInfo(activity).getUserId() == uid) {
            adapter = new RelationListAdapter(true, activity, friends, 3, this);
        } else {
            adapter = new RelationListAdapter(false, activity, friends, 3, this);
        }
        loadingFooter = new LoadingMoreView(activity);
        footerView = loadingFooter.createView();
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FansFragment.this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // True when the last visible row is the last row counted, which includes the
                    // footer. For example, first 10, 11 visible and 21 total gives 20 == 20.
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
        // The empty-state hint differs depending on whether the list belongs to the logged-in
        // user.
        int hintExp = uid == PrefsUtils.getLoginInfo().getUserId() ? R.string.empty_view_hint_fans_me : R.string.empty_view_hint_fans_ta;
        emptyView.setEmptyInfo(R.drawable.empty_view_icon_follow, hintExp);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulled before super.onDestroy so that queued or late replies are ignored by both
        // handlers.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting the offset and hasMore lets the request through requestList's guard, even
        // while a page load is in flight.
        startIndex = 0;
        hasMore = true;
        requestList(uid, startIndex, pageSize);
    }

}
