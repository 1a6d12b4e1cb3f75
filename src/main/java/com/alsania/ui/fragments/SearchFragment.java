/*
 * Searches users by keyword and shows them in a paged list, fetching pageSize records per request
 * with code 1007 through the host BaseActivity. A new search resets paging and fetches the first
 * page. Scrolling to the end of the list fetches the next page using the current input text.
 * Replies reach onRequestResult through handler, which appends the page, moves startIndex forward
 * and sets hasMore. The loading flag keeps at most one page request in flight.
 */
package com.alsania.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jumei.ui.R;
import com.alsania.adapter.SearchUserAdapter;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment {
    private Context context;
    private BaseActivity hostActivity;
    private EditText keywordInput;
    private Button searchButton;
    private ListView resultList;
    private SearchUserAdapter friendAdapter;
    private List<ShowDetailInfo> friends;
    private Button navRightButton;
    private View footerView;
    private LoadingMoreView loadingFooter;

    /**
     * Offset for the next page request. While it is 0, a successful reply replaces the list
     * instead of adding to it.
     */
    private int startIndex = 0;
    private int pageSize = 20;

    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Last state reported by onScrollStateChanged; onScroll loads more only while this is not
     * idle.
     */
    private int scrollState;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops replies sent to a handler that search() has since replaced or that onDestroy
            // has nulled.
            if (handler != this)
                return;
            onRequestResult(msg.what, msg.obj, msg.arg1);
        }

    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_serch_serch) {
                search();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        }
    };

    private void search() {
        String st = keywordInput.getText().toString().trim();
        if (st != null && !"".equals(st)) {
            startIndex = 0;
            hasMore = true;
            // A new handler is made only when a page is still pending.
            if (loading) {
                // A page for the previous keyword is still pending. Its result goes to the old
                // handler and is dropped, so the new search can be sent now.
                loading = false;
                handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (handler != this)
                            return;
                        onRequestResult(msg.what, msg.obj, msg.arg1);
                    }

                };
            }
            doSearch(st);
        } else {
            Utils.showToast(context, R.string.content_cannot_benull);
        }
    }

    private void doSearch(String keyword) {
        // The hasMore && !loading guard makes repeated scroll events and clicks during a pending
        // request do nothing.
        if (hasMore && !loading) {
            loading = true;
            // The footer shows state 1 while a request is pending. updateFooter later sets 0 when
            // more pages may follow, or 2 when none do.
            loadingFooter.setState(1);
            HashMap<Object, Object> dataBody = new HashMap<>();
            dataBody.put("keyword", keyword);
            dataBody.put("startindex", startIndex);
            dataBody.put("recordnum", pageSize);
            ServiceTask getTask = new ServiceTask(1007, dataBody);
            hostActivity.addTask(getTask, context, handler);
        }
    }

    private void loadMore() {
        String st = keywordInput.getText().toString().trim();
        if (st != null && !"".equals(st)) {
            doSearch(st);
        } else {
            Utils.showToast(context, R.string.content_cannot_benull);
        }
    }

    private void updateFooter() {
        friendAdapter.notifyDataSetChanged();
        if (hasMore)
            loadingFooter.setState(0);
        else {
            loadingFooter.setState(2);
        }
    }

    @SuppressWarnings("unchecked")
    public void onRequestResult(Object... result) {
        // loading is cleared before the isAdded check, so a reply that arrives while the fragment
        // is detached still unblocks later requests.
        loading = false;
        if (!isAdded())
            return;
        int what = (Integer) result[0];
        HashMap<String, Object> hash = (HashMap<String, Object>) result[1];
        if (hash != null) {

            int flag = (Integer) hash.get(ApiConfig.statusCodeKey);
            String msg = (String) hash.get(ApiConfig.messageKey);

            if (what == 1007) {
                if (ApiConfig.channelFlag == flag) {
                    if (startIndex == 0) {
                        friends.clear();
                    }
                    List<ShowDetailInfo> showList = (List<ShowDetailInfo>) hash.get("friends");
                    if (showList != null) {
                        friends.addAll(showList);
                        // Worked example: the first page returns 20 items, so hasMore stays true
                        // and startIndex becomes 20. The next page returns 7 items, so hasMore
                        // becomes false and startIndex becomes 27. A null list also ends paging.
                        if (showList.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += showList.size();
                    } else {
                        hasMore = false;
                    }
                    friendAdapter.notifyDataSetChanged();

                } else {
                    // A failed status keeps the current list and paging state and only shows the
                    // server message.
                    Utils.showToast(context, msg);
                }
            }
        }
        // Runs after every reply, including failures and a null map, so the footer always leaves
        // its loading state.
        updateFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (BaseActivity) getActivity();
        // The application context is used for toasts and the input method service; the activity
        // itself goes to the adapter and the footer view.
        context = hostActivity.getApplicationContext();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_layout, null, false);
        keywordInput = (EditText) root.findViewById(R.id.et_search_keyword);
        searchButton = (Button) root.findViewById(R.id.btn_serch_serch);
        resultList = (ListView) root.findViewById(R.id.lv_search_user);
        searchButton.setOnClickListener(searchClickListener);
        friends = new ArrayList<ShowDetailInfo>();
        friendAdapter = new SearchUserAdapter(hostActivity, friends);
        loadingFooter = new LoadingMoreView(hostActivity);
        footerView = loadingFooter.createView();
        resultList.addFooterView(footerView);
        resultList.setOnScrollListener(new ScrollLoadListener());
        resultList.setAdapter(friendAdapter);
        // This button belongs to the host activity's layout. It is hidden here and again in
        // onResume.
        navRightButton = (Button) hostActivity.findViewById(R.id.btn_nav_right);
        navRightButton.setVisibility(View.GONE);

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    return false;
                }
                return true;
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Nulling the handler makes any reply still pending be dropped by the handleMessage check.
        handler = null;
        if (friends != null) {
            friends.clear();
            friends = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        navRightButton.setVisibility(View.GONE);
    }

    public class ScrollLoadListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // load the next page once the user scrolls down to the last item
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The footer row counts in totalItemCount, so this fires when the footer becomes
                // visible. For example, with 20 results plus the footer, total is 21; first 14 and
                // visible 7 give 20 == 20.
                if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                    loadMore();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            SearchFragment.this.scrollState = scrollState;
        }
    }
}
