/*
 * Loads gift packs page by page into one list. A pull to refresh resets startIndex to 0, and
 * scrolling to the last row asks for the next page from startIndex. Each reply arrives as the obj
 * of a handler message on the main thread, where onPacks either replaces or appends and then
 * advances startIndex. loading allows only one request at a time, and hasMore stops end-of-list
 * loads after a short page.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.adapter.GiftPacketAdapter;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The gift packs a room's anchor has been sent (tab of GiftPackActivity), 20 per request through
 * task 20014 with type 1; the notices tab (GiftsNoticeFragment) asks the same task with type 2.
 */
public class GiftsPackFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private static final int PAGE_SIZE = 20;
    private final ArrayList<ShowGiftPack> packs = new ArrayList<>();
    private PullToRefreshView refreshView;
    private GiftPacketAdapter adapter;
    private int roomId;
    private int anchorUid;
    private int startIndex;
    /**
     * Starts true so that the first scroll to the end can load.
     */
    private boolean hasMore = true;
    private boolean loading;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Every message is taken as a task reply; what is not checked.
            onPacks(message.obj);
        }
    };

    public static GiftsPackFragment newInstance(int roomId, int anchorUid) {
        GiftsPackFragment fragment = new GiftsPackFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        args.putInt("anchor_uid", anchorUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.refresh_layout, null);
    }

    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomid");
        anchorUid = getArguments().getInt("anchor_uid");
        ListView listView = (ListView) findViewById(R.id.lv_store_content);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        adapter = new GiftPacketAdapter(getBaseActivity(), packs, roomId);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row comes into view. total > 0 keeps an empty list from
                // loading here, which leaves the first page to the header refresh.
                if (total > 0 && first + visible >= total && hasMore && !loading) loadPacks();
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh during a load is ignored, and startIndex stays where it is.
        if (loading) return;
        startIndex = 0;
        loadPacks();
    }

    private void loadPacks() {
        loading = true;
        // 0 for a fresh first page and 1 while appending; onPacks later sets 0 or 2.
        adapter.setPage(startIndex == 0 ? 0 : 1);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("recordnum", PAGE_SIZE);
        params.put("startindex", startIndex);
        params.put("type", 1);
        params.put("roomid", roomId);
        params.put("anchor_uid", anchorUid);
        getBaseActivity().addTask(new ServiceTask(20014, params), getActivity(), handler);
    }

    @SuppressWarnings("unchecked")
    private void onPacks(Object response) {
        // Reset before any check, so an error or an odd reply never blocks later loads.
        loading = false;
        refreshView.onHeaderRefreshComplete();
        if (!(response instanceof HashMap)) return;
        HashMap<Object, Object> resp = (HashMap<Object, Object>) response;
        // The status must be the Integer 0; anything else shows the server message and keeps the
        // list as it is.
        if (!Integer.valueOf(0).equals(resp.get(ApiConfig.statusCodeKey))) {
            Utils.showToast(getActivity(), (String) resp.get(ApiConfig.messageKey));
            return;
        }
        ArrayList<ShowGiftPack> page = (ArrayList<ShowGiftPack>) resp.get("giftpack");
        // Only a load from index 0 replaces the list; later pages append.
        if (startIndex == 0) packs.clear();
        if (page != null) packs.addAll(page);
        // A full page means more may follow. For example, 20 packs give startIndex 20 and hasMore
        // true, then 7 give 27 and false, and only a refresh loads again after that.
        hasMore = page != null && page.size() >= PAGE_SIZE;
        startIndex += page == null ? 0 : page.size();
        adapter.setPage(hasMore ? 0 : 2);
        adapter.notifyDataSetChanged();
    }
}
