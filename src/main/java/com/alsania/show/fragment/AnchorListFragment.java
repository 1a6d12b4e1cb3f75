/*
 * Shows one ranking list for the category and subcategory passed in as arguments. The first three
 * entries go to a header view and the rest go to a list adapter. Requests go through
 * ResourceLoader with the shared handler. Replies return as messages whose what is the request id
 * and end in handleResult, which merges pages into rankDataList and sends an analytics event.
 * Entering the screen and pulling down both reload from offset 0, while scrolling to the last row
 * asks for the next 20 items at dataOffset. The scroll listener and the reply path share the
 * loading, hasMore, dataOffset and pendingPageOffset fields.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jumei.ui.R;
import com.alsania.adapter.AnchorRankAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RankDataSet;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceLoader;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.anchor.AnchorListHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class AnchorListFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Delivers request replies on the main thread through a weak reference, so a queued reply does
     * not keep the fragment reachable; once the fragment is collected the message is dropped.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<AnchorListFragment> fragmentRef;
        ResultHandler(WeakReference<AnchorListFragment> frag) {
            this.fragmentRef = frag;
        }
        @Override
        public void handleMessage(Message message) {
            try {
                if (fragmentRef.get() == null) {
                    return;
                }
                fragmentRef.get().handleResult(message.what, message.obj, message.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private ListView listView;
    private LoadingMoreView loadingMoreView;
    private View footerView;
    private BaseActivity activity;
    private AnchorRankAdapter adapter;
    private int category;
    private int subcategory;
    /**
     * Number of entries already received; the next page is requested from here, and a value of 0
     * makes the next successful reply replace the list.
     */
    private int dataOffset = 0;
    /**
     * Offset of the next-page request in flight, or -1 once a full refresh has replaced it.
     */
    private int pendingPageOffset = -1;
    /**
     * Last state from onScrollStateChanged; 0 is the idle state, in which onScroll never starts a
     * page load.
     */
    private int scrollState;
    private Handler handler;
    private AnchorListHeader header;
    private View blankBg;
    private PullToRefreshView refreshView;
    /**
     * Set while a request is in flight so onScroll does not issue a second page request; cleared
     * at the start of every reply.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    private List<RankDataSet> rankDataList = new ArrayList<>();

    public AnchorListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AnchorListFragment.
     */
    public static AnchorListFragment newInstance(int category, int subcategory) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the refresh type to an event type and returns without tracking for any other value. For
     * category 30 the ids sent are each entry's uid under "users", otherwise each room id under
     * "rooms"; a null or empty list still sends an event with an empty JSON array.
     */
    private void reportRanking(String refreshType, ArrayList<RankDataSet> rankData) {
        EventType eventType = null;
        if ("enter_refresh".equals(refreshType)) {
            eventType = EventType.View;
        } else if ("dropdown_refresh".equals(refreshType)) {
            eventType = EventType.FlipDown;
        } else if ("pull_up_loading".equals(refreshType)) {
            eventType = EventType.FlipUp;
        }
        if (eventType == null) {
            return;
        }
        JSONArray array = new JSONArray();
        String key;
        String action;
        if (category == 30) {
            key = "users";
            action = "UserList";
        } else {
            key = "rooms";
            action = "RoomList";
        }
        if (rankData != null && rankData.size() > 0) {
            if (category == 30) {
                for (int i = 0; i < rankData.size(); i++) {
                    array.put(rankData.get(i).getOwnRank().getUid());
                }
            } else {
                for (int i = 0; i < rankData.size(); i++) {
                    array.put(rankData.get(i).getOwnRank().getRoomId());
                }
            }
        }
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Ranking")
                .withPage("RankingList")
                .withAction(action)
                .withType(eventType)
                .withParam("rankTypeId", category)
                .withParam("subtype", subcategory)
                .withParam(key, array.toString())
                .build());
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_notification_follow);
        loadingMoreView = new LoadingMoreView(activity);
        footerView = loadingMoreView.createView();
        adapter = new AnchorRankAdapter(activity, rankDataList, category, subcategory);
        header = new AnchorListHeader(getContext());
        // Header and footer are added before setAdapter, so list positions include them and
        // onScroll's last-row test fires when the footer becomes visible.
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
        refreshView.setHeaderTextColor(R.color.WhiteColor);
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void refreshData() {

    }

    /**
     * args are the message's what (request id), obj (response map) and arg1; only the first two
     * are read. A reply with a null map only ends loading and the refresh animation.
     */
    public void handleResult(Object... args) {
        loading = false;
        refreshView.onHeaderRefreshComplete();
        int requestId = (Integer) args[0];
        HashMap<String, Object> resp = (HashMap) args[1];
        if (resp != null) {
            int code = (Integer) resp.get(ApiConfig.statusCodeKey);
            String msg = (String) resp.get(ApiConfig.messageKey);
            switch (requestId) {
                case 1002:
                    if (code == 0) {
                        ArrayList<RankDataSet> rankSet = (ArrayList<RankDataSet>) resp.get("items");
                        if (rankSet == null) {
                            loadingMoreView.setState(2);
                            return;
                        } else {
                            String refreshType = (String) resp.get("refresh_type");
                            // A next-page reply that no longer matches the current offset belongs
                            // to a list that a full refresh has replaced.
                            if ("pull_up_loading".equals(refreshType) && pendingPageOffset != dataOffset) {
                                return;
                            }
                            reportRanking(refreshType, rankSet);
                            // dataOffset is 0 only after onResume or a pull-down refresh, so this
                            // reply replaces the list instead of appending to it.
                            if (dataOffset == 0) {
                                rankDataList.clear();
                            }
                            dataOffset += rankSet.size();
                            // A page shorter than the request size of 20 is the last one. Example:
                            // with dataOffset 40, a reply of 12 items makes dataOffset 52, sets
                            // hasMore to false and puts the footer in state 2.
                            if (rankSet.size() < 20) {
                                hasMore = false;
                                loadingMoreView.setState(2);
                            } else {
                                hasMore = true;
                            }
                            rankDataList.addAll(rankSet);
                            if (rankDataList.size() == 0) {
                                blankBg.setVisibility(View.GONE);
                            }
                            // The header gets the whole list, while the adapter gets only entries
                            // from index 3 on. Example: 23 entries leave 20 rows in the adapter,
                            // and 3 or fewer leave it empty.
                            header.setRankData(rankDataList, category);
                            // the first three entries are shown by the header
                            adapter.setData(rankDataList.size() > 3 ? rankDataList.subList(3, rankDataList.size()) : new ArrayList<RankDataSet>());
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subcategory = bundle.getInt("subcategory");
        activity = (BaseActivity) getActivity();
        blankBg = findViewById(R.id.v_blank_bg);
        initListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ResultHandler(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        // Drops replies still queued under request id 1002 so none reaches handleResult after the
        // fragment is destroyed.
        handler.removeMessages(1002);
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loading = true;
        dataOffset = 0;
        // Setting -1 makes a next-page reply still in flight fail the offset check in
        // handleResult. Example: a page request sent at offset 20 stored 20 here; after this
        // refresh dataOffset becomes 0 and later 20 again, but never -1, so the late page is
        // discarded.
        pendingPageOffset = -1;
        ResourceLoader.requestPageTask(activity, subcategory, 0, 20, category, handler, "dropdown_refresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        dataOffset = 0;
        pendingPageOffset = -1;
        // Every resume reloads the first page, so returning to the screen replaces whatever pages
        // were loaded before.
        ResourceLoader.requestPageTask(activity, subcategory, 0, 20, category, handler, "enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // blankBg shows only while the first row is at the top, the list has data, and the header
        // has scrolled up by less than 5 dp (its y is 0 or slightly negative).
        blankBg.setVisibility(firstVisibleItem == 0 && rankDataList.size() > 0 && -header.getY() < DensityUtils.dp2px(ShowSelfApp.getAppContext(), 5.0F) ? View.VISIBLE : View.GONE);
        // Last-row test: the last visible position equals the last adapter position. Example:
        // first 5, 6 visible and 11 in total gives 5 + 6 - 1 = 10 = 11 - 1, so the next page is
        // requested.
        if (scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
            loading = true;
            // Records the offset this page asks for so handleResult can tell whether its reply
            // still fits the current list.
            pendingPageOffset = dataOffset;
            ResourceLoader.requestPageTask(activity, subcategory, dataOffset, 20, category, handler, "pull_up_loading");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
