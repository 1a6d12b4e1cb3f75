/*
 * Shows a paged list of ranked photo entries for one board at a time, filtered by gender and area.
 * Every page goes through loadPage, which sends a task keyed 1012 and records the offset it asked
 * for. The reply reaches refresh, which drops stale replies, rebuilds the board titles in the
 * gallery and appends the entries. Three paths lead to loadPage: a header refresh restarts at
 * offset zero, scrolling to the end of the list asks for the next page, and a stale reply asks
 * again. The shared loading and hasMore flags allow one request at a time and none after a short
 * page.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.AlbumGridAdapter;
import com.alsania.adapter.TitleAdapter;
import com.alsania.domain.AlbumPhoto;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.ListUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PK列表页面，可按地区和性别筛选排行榜
 */
public class PKActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, PullToRefreshView.OnHeaderRefreshListener {

    private Button btnNavLeft;
    private ListView boardListView;
    private List<AlbumPhoto> persons;
    private ArrayList<Board> boards;
    private ArrayList<Board> menBoards;
    private ArrayList<Board> womenBoards;
    private AlbumGridAdapter boardAdapter;
    private PullToRefreshView refreshView;
    /**
     * Records asked for per request; a reply with fewer entries than this ends paging.
     */
    private int pageSize = 24;
    private LoadingMoreView loadMoreView;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged; it starts at 0, the idle value, so onScroll
     * does nothing until a scroll state change is reported.
     */
    private int scrollState;
    /**
     * Offset of the next page; reloadFromStart resets it to 0 and each accepted page advances it
     * by that page's size.
     */
    private int startIndex=0;
    private int areaId;
    private int cityId;
    private TextView cityText;
    private TextView genderText;
    private int gender = 2; // 性别，男1，女2
    /**
     * Board category sent with each request; the gallery selection replaces it, and so does the
     * server default on the first reply after firstLoad is set.
     */
    private int category = 0; // 板块类型
    private int type = 1;
    private boolean hasMore = true;
    private boolean loading=false;
    /**
     * Copy of startIndex taken when a request is sent; refresh compares it with startIndex to spot
     * replies for an older offset.
     */
    private int requestIndex;
    private Handler handler = new Handler();
    private Gallery titleGallery;
    private TitleAdapter galleryAdapter;
    private String homeArea;
    private int defaultArea;
    private int defaultCategory;
    private List<AreaInfo> areas;
    /**
     * Gallery position the user chose, or -1 until one is chosen or after a gender change; while
     * it is -1, refreshTitles picks the position itself.
     */
    private int selectedPosition = -1;
    /**
     * While true, the next accepted 1012 reply sets category to the server's default category.
     */
    private boolean firstLoad = true;

    /**
     * 页面组件的初始化
     */
    @Override
    public void init() {
        titleGallery = (Gallery) findViewById(R.id.gl_title);
        titleGallery.setOnItemSelectedListener(this);
        titleGallery.setOnItemClickListener(this);
        // Keeps selection events from firing while the gallery flings, so onItemSelected, which
        // clears the list and reloads, runs only once the gallery settles.
        titleGallery.setCallbackDuringFling(false);

        // 加载更多
        loadMoreView = new LoadingMoreView(this);
        footerView = loadMoreView.createView();

        btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
        TextView tv_title = (TextView) findViewById(R.id.tv_nav_title);
        tv_title.setText(getResources().getString(R.string.PK_list));
        btnNavLeft.setOnClickListener(clickListener);

        cityText = (TextView) findViewById(R.id.tv_nav_right_more);
        cityText.setText(getResources().getString(R.string.global));
        cityText.setVisibility(View.VISIBLE);
        cityText.setOnClickListener(clickListener);
        genderText = (TextView) findViewById(R.id.tv_gender_selected);

        boardListView = (ListView) findViewById(R.id.lv_total_board);
        boardListView.setBackgroundColor(Color.parseColor("#00000000"));
        boardListView.setCacheColorHint(Color.parseColor("#00000000"));
        boardListView.addFooterView(footerView);
        persons = new ArrayList<>();
        boardAdapter = new AlbumGridAdapter(this, persons);

        boardListView.setAdapter(boardAdapter);
        boardListView.setOnScrollListener(new ScrollListener());

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_board);
        refreshView.setOnHeaderRefreshListener(this);
        // The first page request starts here: reloadFromStart is reached only through
        // onHeaderRefresh, and this activity was registered as the header refresh listener just
        // above.
        refreshView.startHeaderRefresh();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.tv_nav_right_more:
                    Intent intent = new Intent();
                    // Opens the filter screen with the current gender, area id and area label; its
                    // result comes back to onActivityResult under request code 5656.
                    intent.setClass(getApplicationContext(), SiftActivity.class);
                    intent.putExtra("gender", gender);
                    intent.putExtra("area_id", areaId);
                    intent.putExtra("area_name", cityText.getText());
                    startActivityForResult(intent, 5656);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceHelper.onTaskFinished(this);
        ListUtils.clear(persons);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_layout);
        init();
    }

    /**
     * 头部刷新(下拉刷新)为从头开始
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        reloadFromStart();
    }

    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState == SCROLL_STATE_IDLE) {
                return;
            }
            // 判断是否滚动到底部
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // Posting defers loadNextPage until after the scroll callback; repeated posts do
                // no harm because loadNextPage returns while a request is loading or when no pages
                // are left.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            PKActivity.this.scrollState = scrollState;
        }
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitles() {
        // Scans boards for one with the current gender and the server's default category; each
        // match overwrites selectCateno through indexOf, so the last match wins. Callers must pass
        // a non-null, non-empty boards list.
        int selectCateno = -1;
        for (Board board : boards) {
            if (gender == board.getGender()) {
                if (board.getCategory() == this.defaultCategory) {
                    selectCateno = boards.indexOf(board);
                }
            }
        }
        // Once the adapter exists it is reused, so later replies only swap its items.
        if (galleryAdapter != null) {
            galleryAdapter.setItems(boards);
        } else {
            galleryAdapter = new TitleAdapter(boards, this);//定义一个标签组的适配器
            titleGallery.setAdapter(galleryAdapter);
        }
        // A position the user chose is restored; otherwise the default category's index times 1000
        // is selected, or boards.size() * 1000 when that index is 0 or no board matches. For
        // example, with 6 boards, a default at index 2 selects 2000 and no match selects 6000.
        if (selectedPosition != -1) {
            titleGallery.setSelection(selectedPosition);
        } else {
            if (selectCateno == -1 || selectCateno == 0) {
                titleGallery.setSelection(boards.size() * 1000);
            } else {
                titleGallery.setSelection(selectCateno * 1000);
            }
        }
    }

    /**
     * 刷新页面数据
     */
    @Override
    public void refresh(Object... params) {
        // 请求完成时回调
        loading = false;
        ServiceHelper.onTaskFinished(this);
        // params[0] holds the request key and params[1] the result map; only key 1012 is handled,
        // and a null map or any other key only updates the load state at the end.
        int key = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];

        if (map != null) {
            int statuscode = 0;
            String message = null;
            if (key == 1012) {
                statuscode = (Integer) map.get(ApiConfig.statusCodeKey);
                message = (String) map.get(ApiConfig.messageKey);
                // Any status other than ApiConfig.channelFlag shows the server message as a toast
                // and leaves the list unchanged.
                if (ApiConfig.channelFlag == statuscode) {
                    areas = (List<AreaInfo>) map.get("areas");
                    homeArea = (String) map.get("home_area");
                    defaultArea = (Integer) map.get("default_area");
                    // Copies the area list, default area and home area into AreaCache.
                    AreaCache.setAreas(areas);
                    AreaCache.setDefaultArea(defaultArea);
                    AreaCache.setHomeArea(homeArea);
                    // A missing default_category counts as category 0.
                    defaultCategory = map.get("default_category") == null ? 0 : (Integer) map.get("default_category");
                    if (firstLoad) {
                        category = defaultCategory;
                        firstLoad = false;
                    }
                    // A response whose default category differs from the current category, or
                    // that was requested for another start index, is dropped and the current page
                    // is requested again.
                    if(defaultCategory != category || requestIndex != startIndex) {
                        // loading was cleared at the top, so this new request is sent unless
                        // hasMore is false; the return skips updateLoadState, so the header
                        // refresh and footer stay as they were.
                        loadPage(category);
                        return;
                    }
                    // Only a page fetched from offset 0 replaces the list; later pages are
                    // appended.
                    if(startIndex == 0) {
                        persons.clear();
                    }
                    List<AlbumPhoto> personalbums = (List<AlbumPhoto>) map.get("persons");
                    menBoards = (ArrayList<Board>) map.get("boards_men");
                    womenBoards = (ArrayList<Board>) map.get("boards_women");
                    // Both gender board lists are kept, so onActivityResult can pick a category
                    // for the other gender without a request.
                    boards = gender == 1 ? menBoards : womenBoards;

                    if (boards != null&&!boards.isEmpty()) {
                        refreshTitles();
                    }
                    if (personalbums != null) {
                        persons.addAll(personalbums);
                        // A full page keeps paging on: with pageSize 24, a 24-entry reply keeps
                        // hasMore true and moves startIndex from 0 to 24, while a 10-entry reply
                        // stops further loads.
                        if (personalbums.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += personalbums.size();
                    } else {
                        hasMore = false;
                    }
                } else {
                    Utils.showToast(getApplicationContext(), message);
                }
            }
        }
        // Runs for every reply except a stale one sent again above; it ends the header refresh and
        // updates the footer.
        updateLoadState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setSelected(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        this.selectedPosition = position;
        // Switching boards clears the shown entries at once and restarts from offset 0 through the
        // header refresh, whose listener calls reloadFromStart.
        this.category = galleryAdapter.getItemAt(position).getCategory();
        persons.clear();
        boardAdapter.notifyDataSetChanged();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the filter screen with result code 333 are handled.
        if (requestCode == 5656 && resultCode == 333) {
            // The area id and label are applied before the gender check, so they stay changed even
            // when the method returns early below.
            this.areaId = data.getIntExtra("area_id", 0);
            // This local shadows the gender field; the field is updated only when the returned
            // gender differs from it.
            int gender = data.getIntExtra("gender", 2);
            String areaName = data.getStringExtra("area_name");
            cityText.setText(areaName);
            ArrayList<Board> boards;
            switch (gender) {
                case 1:
                    // Same gender: break leaves the outer switch, so only the area changed and the
                    // list reloads with the current category.
                    if (this.gender == 1) {
                        break;
                    }
                    switch (this.gender) {
                        case 2:
                            this.gender = gender;
                            genderText.setText(getString(R.string.gender_man));
                            // A gender change clears the user's gallery choice and sets firstLoad,
                            // so the next reply resets category to the server default.
                            selectedPosition = -1;
                            firstLoad = true;
                            boards = this.menBoards;
                            // Uses the board list cached from an earlier 1012 response when it is
                            // non-null and non-empty.
                            if (boards != null && !boards.isEmpty()) {
                                this.category = boards.get(0).getCategory();
                            }
                            break;
                        default:
                            return;
                    }
                    break;
                case 2:
                    if (this.gender == 2) {
                        break;
                    }
                    switch (this.gender) {
                        case 1:
                            this.gender = gender;
                            genderText.setText(getString(R.string.gender_feman));
                            selectedPosition = -1;
                            firstLoad = true;
                            boards = this.womenBoards;
                            if (boards != null && !boards.isEmpty()) {
                                this.category = boards.get(0).getCategory();
                            }
                            break;
                        default:
                            return;
                    }
                    break;
                // Genders other than 1 and 2 end here without a reload.
                default:
                    return;
            }
            // Reloads from offset 0 with the new filters.
            refreshView.startHeaderRefresh();
        }
    }

    /**
     * 加载指定板块的一页数据
     */
    private void loadPage(int category) {
        // Blocks a second request while one is loading and any request after a short page;
        // reloadFromStart sets hasMore true first, so only a load in progress can block a refresh.
        if(!hasMore || loading) {
            return;
        }
        loading = true;
        // Snapshot that refresh checks to drop replies for an older offset.
        requestIndex = startIndex;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("category", category);
        params.put("gender", gender);// 性别，男1，女2
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        params.put("area_id", areaId);
        params.put("city",cityId);
        ServiceTask task = new ServiceTask(1012, params);
        // Sent under key 1012, the key refresh handles.
        addTask(task, this);

    }

    /**
     * Ends the header refresh, sets the footer to state 0 while more pages exist or to 2 when none
     * are left, and redraws the list.
     */
    private void updateLoadState() {
        refreshView.onHeaderRefreshComplete();
        loadMoreView.setState(hasMore ? 0 : 2);
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动到底部时加载下一页数据
     */
    private void loadNextPage() {
        if (!hasMore || loading) {
            return;
        }
        // The footer shows state 1 while the next page loads.
        loadMoreView.setState(1);
        loadPage(category);
    }

    /**
     * 重置状态，从头开始加载返回到最上层数据
     */
    private void reloadFromStart() {
        // Resets the offset and the paging flag before requesting, so the next accepted reply
        // clears persons; a request that is already loading still blocks this one.
        startIndex = 0;
        hasMore = true;
        loadMoreView.setState(0);
        loadPage(category);
    }

}
