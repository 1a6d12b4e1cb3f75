/*
 * Manages the user's own photo album. It loads the album twenty items at a time with task 1011,
 * appends the next page when the list is scrolled to the bottom, and reloads from the start on
 * pull-to-refresh, on every onResume and on the album update broadcast. Replies arrive through
 * messageHandler into refresh, which rebuilds photos and updates the footer, title and empty view.
 * The loading, startIndex, hasMore and reloadPending fields together keep one request in flight
 * and stop a stale later page from being applied after a reload was asked for. The camera button
 * requests permissions before opening the picture screen, and tapping a photo opens the
 * full-screen viewer.
 */
package com.alsania.ui.activity.card;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.album.OwnAlbumAdapter;
import com.alsania.callback2.ResultCallback;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.permission.PermissionHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.GeneralEmptyView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人相册的管理
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        ResultCallback, PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private ImageView rightButton;
    private TextView titleView;
    private ListView listView;
    private AlbumReceiver receiver;
    /**
     * List footer. requestAlbum sets its state to 1 when a request starts, and refresh sets it to
     * 0 or 2 depending on whether more pages remain.
     */
    private LoadingMoreView footerHelper;
    private View footerView;
    private PullToRefreshView refreshView;
    // 是否有更多
    private boolean hasMore = false;
    // 是否正在加载
    private boolean loading = false;
    // 当前ListView的滚动状态
    private int scrollState = SCROLL_STATE_IDLE;
    // 请求的起始位置
    private int startIndex;
    private OwnAlbumAdapter adapter;
    /**
     * The one list of loaded items. init stores it in PhotoCache, and the adapter receives it
     * after each reply.
     */
    private List<AlbumItem> photos = new ArrayList<AlbumItem>();
    /**
     * Album owner id from the id extra (0 if absent). It is sent as fuid and passed on to the
     * viewer.
     */
    private int userId;
    // A reload from index zero was asked for while a later page was still pending
    private boolean reloadPending = false;
    private PermissionHelper permissionRequester;
    private UserInfo userInfo;
    private GeneralEmptyView emptyView;

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (messageHandler == null)
                return;
            // Every message goes to refresh, whatever its what value: what becomes the task code
            // in params[0] and obj the reply map in params[1].
            switch (msg.what) {
                default:
                    refresh(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };
    private void requestAlbum() {
        // While a request is in flight, later calls return without sending; reloadAlbum relies on
        // this together with reloadPending.
        if (!loading) {
            loading = true;
            footerHelper.setState(1);
            HashMap<Object, Object> pramMap = new HashMap<Object, Object>();
            pramMap.put("fuid", userId);// userId
            pramMap.put("startindex", startIndex);
            // The page size 20 must match the albums.size() < 20 check in refresh that decides
            // whether more pages exist.
            pramMap.put("recordnum", 20);
            pramMap.put("type", 0);
            pramMap.put("gender", 0);
            ServiceTask task = new ServiceTask(1011, pramMap);
            addTask(task, this, messageHandler);
        }
    }

    private void reloadAlbum() {
        // A later page is still pending, so its reply must not be applied. For example, with
        // startIndex 20 and page two loading, a pull sets this flag and resets the offset to 0;
        // refresh then drops the 20-item reply and requests page zero instead of showing items 21
        // to 40 as the whole album.
        if (loading && startIndex != 0) {
            reloadPending = true;
        }
        // If nothing is loading, page zero is sent at once. If a first-page request is already
        // pending, its reply serves as the reload.
        startIndex = 0;
        requestAlbum();
    }

    private void updateEmptyView() {
        // 更新空页面显示
        emptyView.setEmptyVisible(photos.size() == 0);
        boolean isFlower = photos.size() == 0;
        refreshView.setVisibility(isFlower ? View.GONE : View.VISIBLE);
    }

    private void refreshAdapter() {
        adapter.setAlbums(photos);
    }

    @Override
    public void refresh(Object... params) {
        // These run first so that the header completes and loading clears even for failed replies.
        // Clearing loading before the check below also lets the re-request go out.
        refreshView.onHeaderRefreshComplete();
        loading = false;
        int method = (Integer) params[0];
        // A reply arriving after reloadAlbum reset the offset is stale. It is dropped and page
        // zero is requested, skipping the adapter, title and empty-view updates until that reply
        // comes.
        if (method == 1011 && reloadPending) {
            reloadPending = false;
            requestAlbum();
            return;
        }
        @SuppressWarnings("unchecked")
        final HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        // A null map leaves photos unchanged, but the empty view is still updated below.
        if (map != null) {
            int statueCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            switch (method) {
                case 1011:
                    @SuppressWarnings("unchecked")
                    final List<AlbumItem> albums = (List<AlbumItem>) map.get("album");
                    // A null album list changes nothing except the adapter update below.
                    if (albums != null) {
                        // An empty page ends paging and resets the title; at index zero it also
                        // clears the photos.
                        if (albums.size() == 0) {
                            if (startIndex == 0) {
                                photos.clear();
                            }
                            hasMore = false;
                            footerHelper.setState(2);
                        titleView.setText(getResources().getString(R.string.album));
                        }else{
                            if (startIndex == 0) {
                                photos.clear();
                            }
                            photos.addAll(albums);
                            // A short page means no more remain. For example, 20 items set hasMore
                            // and footer state 0 and the next request starts at 20, while 7 items
                            // end paging with footer state 2.
                            if (albums.size() < 20) {
                                hasMore = false;
                                footerHelper.setState(2);
                            } else {
                                footerHelper.setState(0);
                                hasMore = true;
                            }
                        }
                        // The offset moves by the page size, so an empty page leaves it unchanged.
                        startIndex += albums.size();
                        if (albums.size() != 0) {
                            titleView.setText(getResources().getString(R.string.album) + "（" + albums.size() + "）");
                        } else {
                            titleView.setText(getResources().getString(R.string.album));
                        }

                    }
                    refreshAdapter();
                    break;

            }

        }
        updateEmptyView();
    }

    @Override
    public void onResult(int position,AlbumItem photo) {
        // The cache is seeded with photos only when it exists and is empty; init already stored
        // this list there.
        if (PhotoCache.getPhotos() != null && PhotoCache.getPhotos().size() == 0) {
            PhotoCache.setPhotos(photos);
        }
        Intent intent = new Intent();
        intent.setClass(AlbumActivity.this, PhotoScrollActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("phototype", 1);
        intent.putExtra("relation", 0);
        // Nickname, avatar and gender come from the logged-in user's stored info, while fuid is
        // the album owner passed to this screen.
        intent.putExtra("fnickname", userInfo.getNickname());
        intent.putExtra("fuid", userId);
        intent.putExtra("favatar", userInfo.getAvatar());
        intent.putExtra("gender", userInfo.getGender());
        intent.putExtra("currentType", 1);
        startActivityForResult(intent, 11);
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.iv_nav_right);
        rightButton.setImageResource(R.drawable.album_camera);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.album));
        refreshView = (PullToRefreshView) findViewById(R.id.album_refresh);
        listView = (ListView) findViewById(R.id.album_listView);
        footerHelper = new LoadingMoreView(this);
        footerView = footerHelper.createView();
        // The footer is added before setAdapter, which older Android ListView versions require.
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnScrollListener(this);
        adapter = new OwnAlbumAdapter(this, this);
        listView.setAdapter(adapter);
        PhotoCache.setPhotos(photos);
        emptyView = (GeneralEmptyView) findViewById(R.id.general_empty_view);
        emptyView.setEmptyInfo(R.drawable.empty_view_icon_album, R.string.empty_view_hint_album_me);
        // 相册更新广播
        receiver = new AlbumReceiver();
        // Four actions are registered, but AlbumReceiver reacts only to the update action and
        // ignores the others. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teltezo.updata");
        intentFilter.addAction("com.teltezo.action_finish");
        intentFilter.addAction("com.teltezo.action_exception");
        intentFilter.addAction("com.teltezo.action_status");
        registerReceiver(receiver, intentFilter);
        // First page request. The onResume that follows finds loading set with startIndex 0, so it
        // neither flags a reload nor sends a second request.
        requestAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.iv_nav_right:
                openCamera();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_own);
        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        // A missing id extra makes the owner 0.
        userId = getIntent().getIntExtra("id", 0);
        userInfo = PrefsUtils.loadLoginInfo(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        reloadAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from index zero, including a return from the camera or the viewer.
        reloadAlbum();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Calls made while the list is idle are ignored, so only active scrolling can trigger
        // paging.
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // 判断是否滚动到底部
        boolean scrollEnd = false;
        // True when the last visible row is the last row, counting the footer. For example, first
        // row 10, 8 visible rows and 18 in total give 17 == 17.
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            scrollEnd = true;
        }
        if (scrollEnd && hasMore && !loading) {
            // 页面数据请求
            requestAlbum();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    private void openCamera() {
        // Created on the first camera tap and reused afterwards.
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this);
        }
        // Camera and storage permissions are requested together. onDenied receives the permission
        // that was refused, and its handler deals with it.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(AlbumActivity.this, TakePictureActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionDeniedHandler(AlbumActivity.this).handle(permission);
            }
        });
    }
    private class AlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the update action triggers a reload from index zero.
            if ("com.teltezo.updata".equals(action)) {
                reloadAlbum();
            }
        }
    }
}
