package com.alsania.show.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.adapter.SearchRoomAdapter;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Room search. Before a keyword is entered it shows recommended rooms from service 200057, and
 * keyword results from service 20010 come in pages of 20.
 */
public class SearchRoomFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private SearchRoomAdapter adapter;
    private int searchType = 0;
    private EditText keywordInput;
    private int startIndex;
    private boolean hasMore = true;
    private boolean loading;
    private boolean searching;
    /**
     * After onDestroy the handler is null, so late replies are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (handler != null) {
                handleResult(msg.what, msg.obj, msg.arg1);
            }
                
        };
    };

    private void reportRoomList(List<ShowRoomInfo> roomArray) {
        if (roomArray != null && roomArray.size()>0) {
            JSONArray roomIds = new JSONArray();
            if (roomArray != null && roomArray.size()>0) {
                for (int i = 0; i < roomArray.size(); i++) {
                    roomIds.put(roomArray.get(i).roomid);
                }
            }
            Tracker.getInstance().track(EventBuilder.create()
                    .withCategory("AssumeRoom")
                    .withPage("Search")
                    .withAction("RoomList")
                    .withType(EventType.View)
                    .withParam("rooms", roomIds.toString())
                    .build());
        }
    }

    private void trackSearchResults(List<ShowRoomInfo> rooms,String refreshType,boolean flip) {
        String type = "";
        EventType eventType = EventType.View;
        if ("enter_refresh".equals(refreshType)) {
            type = "Default";
        } else if ("search_refresh".equals(refreshType)) {
            type = "SearchResult";
            if (flip) {
                eventType = EventType.FlipUp;
            }
        }

        if (TextUtils.isEmpty(type)) {
            return;
        }

        JSONArray roomIds = new JSONArray();
        if (rooms != null && rooms.size()>0) {
            for (int i = 0; i < rooms.size(); i++) {
                roomIds.put(rooms.get(i).roomid);
            }
        }

        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("RoomSearch")
                .withPage("Search")
                .withAction("RoomList")
                .withType(eventType)
                .withParam("type", type)
                .withParam("rooms", roomIds.toString())
                .build());
    }

    /**
     * Both services share one loading flag, so a search and a recommendation load never run at the
     * same time.
     */
    private void handleResult(Object... msg) {
        loading = false;
        int serviceId = (Integer) msg[0];
        HashMap<String, Object> error = (HashMap<String, Object>) msg[1];
        if (error != null) {
            int statusCode = (Integer) error.get(ApiConfig.statusCodeKey);
            String message = (String) error.get(ApiConfig.messageKey);
            switch (serviceId) {
                case 200057:
                    if (statusCode == 0) {
                        ArrayList<ShowRoomInfo> roomArray=(ArrayList<ShowRoomInfo>) error.get("rooms");
                        // Recommendations fetched after a search are reported as a plain room
                        // list. Otherwise they are tracked as the default view.
                        if (searching) {
                            reportRoomList(roomArray);
                        } else {
                            trackSearchResults(roomArray,"enter_refresh",false);
                        }

                        adapter.setRecommendRooms(roomArray, searching);
                    } else {
                        adapter.setRecommendRooms(null,searching);
                    }
                    break;
                case 20010:
                    if (statusCode == 0) {
                        ArrayList<ShowRoomInfo> roomArray = (ArrayList<ShowRoomInfo>) error.get("rooms");
                        boolean firstPage = false;
                        if (startIndex == 0) {
                            firstPage = true;
                        }

                        if (roomArray != null && !roomArray.isEmpty()) {
                            // Pages after the first are tracked as FlipUp.
                            trackSearchResults(roomArray,"search_refresh",!(startIndex == 0)?true:false);
                            if (roomArray.size() < 20)
                                hasMore = false;
                            else
                                hasMore = true;
                            startIndex += roomArray.size();
                        } else {
                            hasMore = false;
                        }
                        adapter.setSearchResults(roomArray, false);

                        // If the first page brings back every result, because it held fewer than
                        // 20 or none, recommendations are loaded underneath. Otherwise they are
                        // cleared.
                        if (firstPage && !hasMore) {
                            loadDefaultRooms();
                        } else {
                            adapter.setRecommendRooms(null,searching);
                        }
                        if (firstPage && (roomArray == null || roomArray.size() == 0)) {
                            // This reads the "msg" key, not ApiConfig.messageKey.
                            Utils.showToast((String) error.get("msg"));
                        }
                    } else {
                        adapter.setLoadingState(0);
                        Utils.showToast(getActivity(), message);
                    }
                    break;
    
                default:
                    break;
            }
        }
    }
    
    /**
     * The search-button click is tracked before the empty-keyword check, so empty searches are
     * counted too.
     */
    private void searchRooms() {
        if (!loading) {
            String word = keywordInput.getText().toString();
            Tracker.getInstance().track(EventBuilder.create()
                    .withCategory("RoomSearch")
                    .withPage("Search")
                    .withAction("SearchButton")
                    .withType(EventType.Click)
                    .withParam("keyword",word)
                    .build());
            if (TextUtils.isEmpty(word)) {
                Utils.showToast(getActivity(), R.string.content_cannot_benull);
                return;
            }
            loading = true;
            searching = true;
            // A new search, with startIndex at 0, clears both earlier results and recommendations
            // before the request is sent.
            if (startIndex == 0) {
                adapter.setSearchResults(null,true);
                adapter.setRecommendRooms(null,true);
            }
            adapter.setLoadingState(2);
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            // The params map is filled after the task is built. The task keeps the same map, so
            // the values still go with the request.
            ServiceTask serviceTask = new ServiceTask(20010, params);
            params.put("recordnum", 20);
            params.put("startindex", startIndex);
            params.put("type", searchType);
            params.put("keyword", word);
            params.put("search",true);
            getBaseActivity().addTask(serviceTask, getActivity(), handler);
        }
    }

    private void loadDefaultRooms() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            ServiceTask serviceTask = new ServiceTask(200057, params);
            params.put("version", Tracker.getPackageInfo(getActivity()).versionName);
            getBaseActivity().addTask(serviceTask, getActivity(), handler);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected View createView() {
        View view=View.inflate(getActivity(), R.layout.room_search_layout,null);
        return view;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.bt_search).setOnClickListener(this);
        keywordInput = (EditText) findViewById(R.id.ed_key);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    startIndex = 0;
                    searchRooms();
                    return true;
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.lv_store_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchRoomAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the list cannot scroll further down, the next page is requested, but only
                // in search mode. searchRooms itself skips the call while a request is running.
                if (!recyclerView.canScrollVertically(1)){
                    if(hasMore && searching){
                        searchRooms();
                    }
                }
            }
        });
        loadDefaultRooms();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored.
        if (Debouncer.forKey(0).acquire())
            return;
        if (v.getId() == R.id.bt_search) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            startIndex = 0;
            searchRooms();
        }
    }
    
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
