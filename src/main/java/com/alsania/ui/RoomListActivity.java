/*
 * Shows the rooms of one theme in a pull-to-refresh list that loads pages of 20 through a service
 * task with id 20018. loadRooms queues the task, and responses for that id are handled in refresh.
 * refresh either replaces the list (header refresh) or appends to it (scroll to the end), then
 * advances startIndex by the number of rooms received. The loading, refreshing and refreshPending
 * flags keep one load in flight. A pull that arrives during a next-page load is deferred until
 * that load's response arrives.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.RoomListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.RoomThemeItemNew;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 分类页面列表，显示该分类下的房间列表。
 */
public class RoomListActivity extends BaseActivity implements AbsListView.OnScrollListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private RoomListAdapter adapter;
    private View footerView;
    private LoadingMoreView loadingView;

    private int themeId;
    private String themeTitle;
    /**
     * Offset sent as startindex. A header refresh resets it to initialStartIndex.
     */
    private int startIndex = 0;
    private boolean hasMore = false;
    private int scrollState;
    private boolean loading = false;
    private int initialStartIndex = 0;
    /**
     * True means the next response replaces the list; false means it is appended. It starts true
     * so the first load replaces.
     */
    private boolean refreshing = true;
    /**
     * Set when a pull arrives during a next-page load. refresh then drops that load's response and
     * starts the refresh.
     */
    private boolean refreshPending = false;

    private ArrayList<ShowRoomInfo> rooms = new ArrayList<ShowRoomInfo>();

    /**
     * The extra keys must match those read in onCreate. startIndex becomes the offset every header
     * refresh restarts from.
     */
    public static Intent createIntent(Context context, int themeId,
            String themeTitle, int startIndex) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_title", themeTitle);
        intent.putExtra("theme_start_index", startIndex);

        return intent;
    }

    /**
     * Forwards what, obj and arg1 to refresh. After onDestroy nulls the field, messages return
     * early; exceptions thrown by refresh are printed and swallowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_list_layout);

        themeId = getIntent().getIntExtra("theme_id", 0);
        themeTitle = getIntent().getStringExtra("theme_title");
        initialStartIndex = getIntent().getIntExtra("theme_start_index", 0);

        startIndex = initialStartIndex;
        hasMore = false;

        ((TextView) findViewById(R.id.tv_nav_title)).setText(themeTitle);
        findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_nav_right).setVisibility(View.GONE);

        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();
    }

    @Override
    public void init() {

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);

        listView = (ListView) findViewById(R.id.lv_store_content);
        loadingView = new LoadingMoreView(this);
        footerView = loadingView.createView();

        adapter = new RoomListAdapter(this);
        adapter.setCallBack(new RoomThemeItemNew.OnThemeItemClickListener() {
            @Override
            public void onThemeItemClick(View view, ShowRoomInfo room, int position, int landscape) {
                // 统计房间点击次数
                Tracker.getInstance().track(EventBuilder.create().withCategory("Navigation")
                        .withPage("MoreRoom")
                        .withAction("Room")
                        .withType(EventType.Click)
                        .withParam("category", themeId)
                        .withParam("roomId", room.roomid)
                        .withParam("cal_rank", position)
                        .build());
            }
        });
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void refresh(Object... params) {
        // A next-page response that arrives while a refresh waits is dropped, and the refresh
        // starts instead.
        if ((Integer) params[0] == 20018 && refreshPending) {
            refreshPending = false;
            loading = false;
            onHeaderRefresh(refreshView);
            return;
        }
        // Any other response, success or failure, ends the header spinner and clears the loading
        // flag. This lets both scrolling and pulling fire a new load.
        Utils.dismissProgressDialog((Context) null);
        refreshView.onHeaderRefreshComplete();

        loading = false;
        int id = (Integer) params[0];

        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];

        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);

            if (id == 20018) {
                if (statusCode == 0) {
                    ArrayList<ShowRoomInfo> newRooms =
                            (ArrayList<ShowRoomInfo>) result.get("entities");
                    // An empty page sets hasMore false and leaves the current list as it is, but
                    // the footer and adapter are still updated.
                    if (newRooms == null || newRooms.isEmpty()) {
                        hasMore = false;
                    } else {
                        // Only responses to a header refresh report the shown rooms and clear the
                        // old ones before adding.
                        if (refreshing) {
                            // 主播列表刷新，统计一次
                            reportRoomList(newRooms);

                            rooms.clear();
                        }

                        rooms.addAll(newRooms);
                        // A full page of 20 means more may follow. With startIndex 0, getting 20
                        // moves it to 20 with hasMore true; a next page of 7 moves it to 27 and
                        // sets hasMore false.
                        if (newRooms.size() < 20) {
                            // 不够一页了
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += newRooms.size();
                    }

                    // Footer state 0 when more pages may load, 2 when none; loadRooms sets 1 while
                    // a request runs.
                    loadingView.setState(hasMore ? 0 : 2);
                    adapter.setRooms(rooms, themeId);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(this, message);
                }
            }
        }
    }

    private void loadRooms() {
        // A call made while a load is running is ignored, including a refresh call.
        if (!loading) {
            loading = true;

            loadingView.setState(1);

            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("theme_id", themeId);
            params.put("startindex", startIndex);
            params.put("recordnum", 20);

            addTask(new ServiceTask(20018, params), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests a header refresh on every resume, including the first.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible position is the last position. The footer counts in
            // totalItemCount, so this fires when the footer shows: first 15, visible 6, total 21
            // gives 20 == 20. It is checked only while the list is moving.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    // Marks this as a next-page load so its response is appended.
                    refreshing = false;
                    loadRooms();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // If a next-page load is running, the refresh waits until its response arrives.
        if (loading && !refreshing) {
            refreshPending = true;
            return;
        }
        // Set before loadRooms so the response clears the list. If a refresh load is already
        // running, loadRooms ignores this call.
        refreshing = true;
        startIndex = initialStartIndex;
        loadRooms();
    }

    /**
     * Sends one view event whose rooms param is the room ids as a JSON array string, e.g.
     * "[12,40]".
     */
    private void reportRoomList(ArrayList<ShowRoomInfo> rooms) {
        JSONArray roomIds = new JSONArray();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                roomIds.put(rooms.get(i).roomid);
            }
        }
        Tracker.getInstance().track(EventBuilder.create().withCategory("Navigation")
                .withPage("MoreRoom")
                .withAction("RoomList")
                .withType(EventType.View)
                .withParam("category", themeId)
                .withParam("rooms", roomIds.toString())
                .build());
    }

    @Override
    public void onDestroy() {
        // Makes handleMessage return early for any message handled after destruction.
        handler = null;
        super.onDestroy();
    }
}
