/*
 * Shows a paged list of PK ranking rooms, loading pages of 20 rooms for the category and
 * subcategory passed in as arguments. A fresh page is requested on every resume, on pull-down and
 * when a scroll reaches the list end. Each request is handed the fragment's handler, and
 * handleResult reads the message with code 1002. The first three rooms are drawn by the list
 * header and the rest by the adapter. The loadedCount, hasMore and refreshing fields are shared
 * between the request paths and the result handler to decide whether to replace or append rows and
 * whether to ask for more.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.adapter.PkRankListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RankDataSet;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceLoader;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.anchor.AnchorListHeader;
import com.alsania.view.LoadingMoreView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class PkRankListFragment extends BaseFragment
        implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

    private int category;
    private int subcategory;
    private int position;
    private BaseActivity activity;
    private ListView listView;
    private PkRankListAdapter adapter;
    private PullToRefreshView refreshLayout;
    private int scrollState;
    /**
     * Running total of rooms received since the last reset; zero means the next successful result
     * replaces the list instead of appending to it.
     */
    private int loadedCount = 0;
    /**
     * Set while a pull-down or pull-up request is in flight, so scrolling does not fire a second
     * load; cleared on every handled result.
     */
    private boolean refreshing = false;
    private Handler handler;
    /**
     * Becomes false once a page comes back with fewer than 20 rooms, which stops further pull-up
     * loads until a full page arrives again.
     */
    private boolean hasMore = true;
    private LoadingMoreView loadMoreFooter;   //加载更多
    private View footerView;
    private AnchorListHeader headerView;

    private ArrayList<RankDataSet> rooms = new ArrayList<>();
    private View blankView;

    public static PkRankListFragment newInstance(int category, int subcategory, int position) {
        PkRankListFragment fragment = new PkRankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        args.putInt("position", position);//拿到当前tabPosition值
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the refresh type string to a tracking event type; any other type sends nothing. The
     * room id of each item in the received batch is joined into a JSON array. Exceptions are
     * swallowed so tracking can never break result handling.
     */
    private void reportRefresh(String refreshType, ArrayList<RankDataSet> items) {
        try {
            EventType type = null;
            if ("enter_refresh".equals(refreshType)) {
                type = EventType.View;
            } else if ("dropdown_refresh".equals(refreshType)) {
                type = EventType.FlipDown;
            } else if ("pull_up_loading".equals(refreshType)) {
                type = EventType.FlipUp;
            }
            if (type == null) {
                return;
            }

            JSONArray array = new JSONArray();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    array.put(items.get(i).getOwnRank().getRoomId());
                }
            }

            Tracker.getInstance().track(EventBuilder.create()
                    .withCategory("Ranking")
                    .withPage("RankingList")
                    .withAction("RoomList")
                    .withType(type)
                    .withParam("rankTypeId", category)
                    .withParam("subtype", subcategory)
                    .withParam("rooms", array.toString())
                    .build());
        } catch (Exception exception) {
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_notification_follow);
        loadMoreFooter = new LoadingMoreView(activity);
        footerView = loadMoreFooter.createView();
        // The adapter gets the same rooms list, but handleResult later replaces its rows with the
        // part after the first three.
        adapter = new PkRankListAdapter(activity, rooms, category, subcategory, position);
        headerView = new AnchorListHeader(getContext());
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(this);
        refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
        refreshLayout.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
        refreshLayout.setHeaderTextColor(R.color.WhiteColor);
        refreshLayout.setOnHeaderRefreshListener(this);
    }

    @Override
    public void refreshData() {
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        category = args.getInt("category");
        subcategory = args.getInt("subcategory");
        position = args.getInt("position");//取出tabPosition值
        activity = (BaseActivity) getActivity();
        blankView = findViewById(R.id.v_blank_bg);

        initListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in initViews because onResume uses it to issue the first
        // request.
        handler = new FragmentHandler(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        // Drops any queued result message so no result is delivered to this fragment after it is
        // destroyed.
        handler.removeMessages(1002);//防止内存泄漏
        super.onDestroy();
    }

    /**
     * params[0] is the message code and params[1] the result map, as passed by FragmentHandler.
     * Only code 1002 is handled, and a null map is ignored apart from ending the refresh.
     */
    public void handleResult(Object... params) {
        refreshing = false;
        refreshLayout.onHeaderRefreshComplete();
        int what = (int) params[0];
        HashMap<String, Object> mapDate = (HashMap<String, Object>) params[1];
        if (mapDate != null) {
        int status = (int) mapDate.get(ApiConfig.statusCodeKey);//获取返回的加载更多结果
            String msg = (String) mapDate.get(ApiConfig.messageKey);//返回的消息
            switch (what) {
                case 1002:
                    if (status == 0) {
                        ArrayList<RankDataSet> items = (ArrayList<RankDataSet>) mapDate.get("items");//获取加载更多的结果
                        if (items == null) {
                            // A successful status without an items list is treated like reaching
                            // the last page, and nothing is reported or redrawn.
                            loadMoreFooter.setState(2);
                            return;
                        }
                        reportRefresh((String) mapDate.get("refresh_type"), items);
                        // loadedCount is zero after onResume or a pull-down, so a fresh first page
                        // replaces the old rows instead of duplicating them.
                        if (loadedCount == 0) {
                            rooms.clear();
                        }

                        loadedCount += items.size();
                        // A short page means the server has nothing past it; for example 13 items
                        // set hasMore to false, while exactly 20 keep pull-up loading on.
                        if (items.size() < 20) {
                            hasMore = false;
                            loadMoreFooter.setState(2);
                        } else {
                            hasMore = true;
                        }
                        rooms.addAll(items);
                        if (rooms.size() == 0) {//最初加载页面数据时如果总数据数为0的话将背景蒙板隐藏
                            blankView.setVisibility(View.GONE);
                        }
                        headerView.setRankData(rooms,category);
                        headerView.setPKDescription(position);
                        // With 25 rooms the header is given all 25 to show the top three, and the
                        // adapter gets rooms 3 to 24, that is 22 rows; with 3 or fewer rooms the
                        // adapter is empty.
                        adapter.setData(rooms.size() > 3 ? rooms.subList(3, rooms.size()) : new ArrayList<>());//加载页面数据，因为头布局已经显示前三
                    } else {
                        Utils.showToast(msg);//用于直接显示错误信息
                    }
                    break;
            }
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshing = true;
        loadedCount = 0;
        // Offset 0 with page size 20; loadedCount was reset just above so the result replaces the
        // list.
        ResourceLoader.requestPageTask((BaseActivity) getActivity(), subcategory, 0,
                20, category, handler, "dropdown_refresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page from offset 0, replacing the list; refreshing is not
        // set here, so a scroll load can still run in parallel.
        loadedCount = 0;
        ResourceLoader.requestPageTask(activity, subcategory, 0,
                20, category, handler, "enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The backing view is shown only while the list is at its top, has rooms, and the header
        // has moved up by less than 5 dp.
        blankView.setVisibility(
                (firstVisibleItem == 0 && rooms.size() > 0 && -headerView.getY() < DensityUtils
                        .dp2px(ShowSelfApp.getAppContext(), 5.0F))
                        ? View.VISIBLE : View.GONE);//当下滑时将蒙板显示
        // 判断无更多数据，本次是否有数据

        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible row is the last row, footer included; for example first
            // 18, visible 5, total 23 gives 22 == 22. It is only checked while the user is
            // scrolling, not when idle.
            if ((firstVisibleItem + visibleItemCount - 1  == totalItemCount - 1) && hasMore
                    && !refreshing) {
                refreshing = true;
                // Uses the current room count as the offset, so the next page starts right after
                // the rooms already shown.
                ResourceLoader
                        .requestPageTask((BaseActivity) getActivity(), subcategory, rooms.size(),
                                20, category, handler,
                                "pull_up_loading");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment in memory; if
     * it has been collected, the message is dropped.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<PkRankListFragment> fragmentRef;

        FragmentHandler(WeakReference<PkRankListFragment> fragmentWeakReference) {
            this.fragmentRef = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                PkRankListFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                // Exceptions thrown while handling a result are caught and printed instead of
                // crashing the message loop.
                fragment.handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
