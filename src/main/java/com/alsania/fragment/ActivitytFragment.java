/*
 * Shows a paged ListView of activity entries loaded through service task 10040, with a
 * pull-to-refresh header and a footer that fetches more rows at the end of the list. A header
 * refresh resets the offset and calls loadActivities, which posts the task through the host
 * BaseActivity. Replies pass a wrapper handler that drops stale or post-destroy messages, then
 * reach onTaskResult, which updates the list and the paging fields, and finally refreshPage. A
 * two-item segment switches the request type.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.ActivityListAdapter;
import com.alsania.domain.ActivityInfo2;
import com.alsania.domain.AppMessageManager;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.ListUtils;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitytFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Both fields are set in onCreate before super.onCreate, so they are ready when createView and
     * initViews run later.
     */
    private Context appContext;
    private BaseActivity activity;
    /**
     * Request type and adapter filter mode: segment 0 selects 1 and segment 1 selects 2.
     */
    private int type = 1;
    EnCustomSegmentView segmentView;

    Button backButton;
    private TextView notificationText;
    private ListView listView;
    private ActivityListAdapter adapter;
    private PullToRefreshView refreshView;

    private LoadingMoreView footerLoader;
    private View footerView;
    /**
     * Holds the latest state from onScrollStateChanged; onScroll does nothing while it is idle, so
     * only real scrolling can trigger paging.
     */
    private int scrollState;

    private List<ActivityInfo2> activities = new ArrayList<>();
    /**
     * Offset of the next page, advanced by the number of rows in each reply and reset to 0 for a
     * fresh load.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Becomes false when a reply has fewer than pageSize rows or no list at all, which stops
     * scroll paging.
     */
    private boolean hasMore = true;

    private boolean loading = false;
    /**
     * Incremented for each request. A reply is delivered only if its captured number still equals
     * this field, so an older request that finishes after a newer one is ignored.
     */
    private int requestSeq = 0;

    private static final Map<String, String> paramsMap = new HashMap<String, String>();

    /**
     * Set to null in onDestroy; every message is forwarded to onTaskResult as (what, obj, arg1).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            switch (msg.what) {

                default:
                    onTaskResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    @Override
    protected View createView() {
        return LayoutInflater.from(appContext).inflate(R.layout.activity_list_content, null);
    }

    @Override
    protected void initViews() {
        backButton = (Button) findViewById(R.id.btn_activity_list_left);

        notificationText = (TextView) findViewById(R.id.tv_activity_list_notification_num);
        backButton.setOnClickListener(backClickListener);

        String[] segmentTitle = {getString(R.string.all_activity_list),getString(R.string.my_activity_list)};
        segmentView = (EnCustomSegmentView)findViewById(R.id.cs_activity_list_top_segment);
        segmentView.setItems(segmentTitle,segmentListener,0);

        footerLoader = new LoadingMoreView(activity);
        footerView = footerLoader.createView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_list);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_activity_list);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to appear.
        listView.addFooterView(footerView);
        adapter = new ActivityListAdapter(appContext, activities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }

                // Equivalent to firstVisibleItem + visibleItemCount == totalItemCount, where the
                // count includes the footer. With 20 rows plus the footer, first=15 and visible=6
                // gives 15+6-1 = 20 = 21-1, so the next page loads.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore && !loading) {
                        loadActivities();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                scrollState = state;
            }
        });
        // The first load starts 200 ms after setup, posted on the fragment's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200);
        backButton.setBackgroundResource(R.drawable.icon_black_close);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActivity, because addTask and finish are called on it; any other
        // host fails this cast.
        activity = (BaseActivity) getActivity();
        appContext = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes both the wrapper handler and handleMessage discard replies that
        // arrive later.
        handler = null;
        ListUtils.clear(activities);
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Offset 0 makes loadActivities skip its in-flight guard and makes the reply replace the
        // list instead of appending to it.
        startIndex = 0;
        loadActivities();
    }

    @Override
    public void refreshData() {
        String number = AppMessageManager.getInstance().getUnreadCountText();
        if (number == null) {
            notificationText.setVisibility(View.GONE);
        } else {
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText(number);
        }
    }

    private void loadActivities() {
        // Guard that keeps scrolling from firing overlapping requests; a request from offset 0
        // replaces the one in flight, whose reply is then dropped. The flag is cleared in
        // onTaskResult.
        if (loading && startIndex != 0) {
            return;
        }
        loading = true;
        // Footer state is 0 for a fresh load and 1 while paging; refreshPage later sets 0 or 2.
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", type);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        // This captured copy lets the wrapper compare the reply against requestSeq when it comes
        // back.
        final int seq = ++requestSeq;
        activity.addTask(new ServiceTask(10040, params), appContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (handler == null || seq != requestSeq) {
                    return;
                }
                handler.handleMessage(msg);
            }
        });
    }

    public void onTaskResult(Object... params) {
        // Cleared first, for every reply including null results and errors, so scrolling can
        // request again.
        loading = false;
        // The params are (msg.what, msg.obj, msg.arg1); arg1 is not read here.
        int taskId = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];

        if (result != null) {
            // The result map must carry an Integer under statusCodeKey, because unboxing a missing
            // value throws.
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String msg = (String) result.get(ApiConfig.messageKey);
            switch (taskId) {
                case 10040:
                    if (statusCode == ApiConfig.channelFlag) {
                        // Two pages traced: a fresh reply of 20 rows clears the list and sets
                        // startIndex to 20 and hasMore to true. A following reply of 7 rows
                        // appends them, making startIndex 27 and hasMore false.
                        if (startIndex == 0) {
                            activities.clear();
                        }
                        List<ActivityInfo2> tempList = (List<ActivityInfo2>) result.get("activitys");
                        if (tempList != null) {
                            activities.addAll(tempList);
                            if (tempList.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += tempList.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        // Any other status shows the server message and leaves the list and the
                        // paging fields unchanged.
                        Utils.showToast(appContext, msg);
                    }
                    break;
            }
        }
        // Also runs for null results and failed statuses, so the header refresh indicator is ended
        // in those cases too.
        refreshPage();
    }

    /**
     * Ends the header refresh, sets the footer to 0 when more pages may follow or to 2 when not,
     * and redraws the list using the current type as its filter.
     */
    private void refreshPage() {
        refreshView.onHeaderRefreshComplete();
        if (hasMore) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(2);
        }
        adapter.setFilterMode(type);
        adapter.notifyDataSetChanged();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            activities.size();
        }
    }

    /**
     * Closes the host activity when the top-left button is tapped.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_activity_list_left:
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Tapping the segment that is already selected does nothing. Switching changes type and starts
     * a header refresh, and the rows of the old type stay in activities until a reply arrives with
     * startIndex 0.
     */
    private EnCustomSegmentView.OnSegmentSelectedListener segmentListener = new EnCustomSegmentView.OnSegmentSelectedListener(){
        @Override
        public void onSegmentSelected(int index) {
            switch (index) {
                case 0:
                    if (type == 1)
                        return;
                    type = 1;
                    break;
                case 1:
                    if (type == 2)
                        return;
                    type = 2;
                    break;
                default:
                    return;
            }
            refreshView.startHeaderRefresh();
        }
    };
}
