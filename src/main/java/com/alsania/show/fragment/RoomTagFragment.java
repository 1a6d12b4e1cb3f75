package com.alsania.show.fragment;

import android.content.Context;
import com.alsania.service.ServiceHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.adapter.RoomListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.RoomThemeItemNew;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;

/**
 * Shows rooms for one tag as a paged list of 20, loaded on entry, on pull-down refresh and on
 * scrolling to the end. Results come back through the handler.
 */
public class RoomTagFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

    private final String TYPE_ENTER = "enter_refresh";
    private final String TYPE_PULL_UP = "pull_up_loading";
    private final String TYPE_DROPDOWN = "dropdown_refresh";

    private PullToRefreshView refreshLayout;
    private ListView listView;
    private LoadingMoreView footerLoader;
    private View footerView;
    private RoomListAdapter adapter;
    private int tagId;
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    private ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
    private int scrollState;
    /**
     * Results come back here. Exceptions are caught and printed so that a malformed response does
     * not crash the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The handler is set to null in onDestroy, so a reply that arrives after that point is
            // dropped.
            if (handler == null) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception error) {
                error.printStackTrace();
            }

        };
    };
    private boolean visibleToUser;

    public static RoomTagFragment newInstance(int tagId,int showLiveStatus) {
        RoomTagFragment fragment = new RoomTagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", tagId);
        bundle.putInt("showLiveStatus",showLiveStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_followed_room, null);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        tagId = bundle.getInt("id");
        refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshLayout.setHeaderBgColor(getResources().getColor(R.color.color_light_white));
        listView = (ListView) findViewById(R.id.lv_store_content);
        footerLoader = new LoadingMoreView(getActivity());
        footerView = footerLoader.createView();
        adapter = new RoomListAdapter(getActivity(),bundle.getInt("showLiveStatus"));
        adapter.setCallBack(new RoomThemeItemNew.OnThemeItemClickListener() {

            @Override
            public void onThemeItemClick(View view, ShowRoomInfo room, int rank,int tabName) {
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("Navigation")
                        .withPage("Tabs")
                        .withAction("Room")
                        .withParam("tabName",tabName+"")
                        .withParam("cal_rank",rank)
                        .withParam("roomId",room.roomid)
                        .withType(EventType.Click)
                        .build());
            }
        });
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshLayout.setOnHeaderRefreshListener(this);
        // setUserVisibleHint can run before initViews, so the first load only starts here if the
        // page was already visible.
        if (visibleToUser) {
            startIndex = 0;
            loadRooms(TYPE_ENTER);
        }
        View view = findViewById(R.id.v_refrsh_layout_blank);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 42) + StatusBarUtils.getStatusBarHeight());
        view.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    /**
     * Only one request runs at a time. Calls made while loading is true are dropped, and
     * handleResult clears the flag.
     */
    private void loadRooms(String type) {
        if (!loading) {
            loading = true;
            if (startIndex == 0) {
                footerLoader.setState(0);
            } else {
                footerLoader.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("startindex", startIndex);
            // The page size of 20 has to match the check in handleResult, where a page shorter
            // than 20 means the list has ended.
            params.put("recordnum", 20);
            params.put("tag_id", tagId);
            // The server sends refresh_type back in the reply, and reportRoomList uses it to
            // choose the event type.
            params.put("refresh_type", type);
            ServiceTask serviceTask = new ServiceTask(20017, params);
            getBaseActivity().addTask(serviceTask, getBaseActivity(), handler);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            return;
        }
        // Going back to index 0 makes handleResult clear the old list before it adds the new page.
        startIndex = 0;
        loadRooms(TYPE_DROPDOWN);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != 0) {
            // This is true when the last visible position is the last item, so the footer counts
            // as an item here.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loadRooms(TYPE_PULL_UP);
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    private void reportRoomList(String refreshType, ArrayList<ShowRoomInfo> roomArray) {
        EventType eventType = null;
        if (TYPE_ENTER.equals(refreshType)) {
            eventType = EventType.View;
        } else if (TYPE_DROPDOWN.equals(refreshType)) {
            eventType = EventType.FlipDown;
        } else if (TYPE_PULL_UP.equals(refreshType)) {
            eventType = EventType.FlipUp;
        }
        // Any type other than the three constants is not reported.
        if (eventType == null) {
            return;
        }

        JSONArray roomIds = new JSONArray();
        if (roomArray != null && roomArray.size() > 0) {
            for (int i = 0; i < roomArray.size(); i++) {
                roomIds.put(roomArray.get(i).roomid);
            }
        }

        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Navigation")
                .withPage("Tabs")
                .withAction("RoomList")
                .withType(eventType)
                .withParam("tabName", tagId)
                .withParam("rooms", roomIds.toString())
                .build());
    }

    /**
     * msg holds what, obj and arg1 in that order. The loading flag and the pull-down header are
     * reset before any check, so a failed reply still allows a retry.
     */
    private void handleResult(Object... msg) {
        Utils.dismissProgressDialog((Context) null);
        refreshLayout.onHeaderRefreshComplete();
        loading = false;
        int serviceId = (Integer) msg[0];
        HashMap<String, Object> error = (HashMap<String, Object>) msg[1];
        if (error != null) {
            // Unboxing throws if the status code is missing, and the handler's catch swallows
            // that.
            int statusCode = (Integer) error.get(ApiConfig.statusCodeKey);
            String message = (String) error.get(ApiConfig.messageKey);
            switch (serviceId) {
                case 20017: {
                    if (statusCode == 0) {
                        ArrayList<ShowRoomInfo> roomArray = (ArrayList<ShowRoomInfo>) error.get("tagRooms");
                        reportRoomList((String) error.get("refresh_type"), roomArray);
                        if (startIndex == 0) {
                            rooms.clear();
                        }
                        if (roomArray != null && !roomArray.isEmpty()) {
                            rooms.addAll(roomArray);
                            // A full page of 20 means more may follow. Fewer than 20, or none,
                            // stops paging.
                            if (roomArray.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += roomArray.size();
                        } else {
                            hasMore = false;
                        }
                        // The footer shows state 0 while more pages remain and state 2 at the end.
                        footerLoader.setState(hasMore ? 0 : 2);
                        // Every room is checked on each page. A numeric level_url becomes an image
                        // path, and since the path is no longer numeric it is not converted twice.
                        for (ShowRoomInfo showRoomInfo : rooms) {
                            if (NumberUtils.isNumber(showRoomInfo.level_url)) {
                                showRoomInfo.level_url = ResourceConfig.getShallUserGradeExt1Image(Integer.parseInt(showRoomInfo.level_url));
                            }
                        }
                        adapter.setRooms(rooms,tagId);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(getActivity(), message);
                    }
                }
                break;

                default:
                    break;
            }
        }
        ServiceHelper.onTaskFinished(getActivity());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // refreshLayout is null until the views exist. Showing the header refresh on an empty list
        // here is meant to start a dropdown load through onHeaderRefresh.
        if (isVisibleToUser && rooms.size() == 0 && refreshLayout != null) {
            refreshLayout.startHeaderRefresh();
        }
    }
}
