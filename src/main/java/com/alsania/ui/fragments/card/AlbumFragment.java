/*
 * Shows one user's album as a two-column photo grid, filling it page by page through service tasks
 * whose results come back to the fragment's Handler and on into onTaskResult. newInstance packs
 * the user id, relation and page info into arguments that onCreate reads back. initViews then
 * builds the grid over the shared albums list and requests the first page. Later pages come only
 * through loadMore. Tapping a photo opens a full-screen viewer at that position. Tapping the
 * praise area sends a praise task; on success the item is marked praised and its count goes up.
 */
package com.alsania.ui.fragments.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jumei.ui.R;
import com.alsania.album.AlbumAdapter;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.Utils;
import com.alsania.view.GeneralEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment  extends BaseFragment {

    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Set only from a non-empty page: true when that page held at least 20 items, the page size
     * asked for in loadAlbum. loadMore does nothing while it is false, and it starts false.
     */
    private boolean hasMore = false;
    /**
     * Keeps a second page request from starting while one is in flight; onTaskResult clears it for
     * every result, whatever the task id.
     */
    private boolean loading = false;
    /**
     * Offset of the next page, advanced by the size of each non-empty page received.
     */
    private int startIndex = 0;
    private int userId;
    private int relation;
    private GeneralEmptyView emptyView;

    private BaseActivity activity;
    private Context context;

    private UserPageInfo pageInfo;
    /**
     * The adapter and PhotoCache are both handed this same list instance, so appending to it and
     * notifying the adapter updates the grid.
     */
    private List<AlbumItem> albums = new ArrayList<>();
    /**
     * onDestroy sets the field to null, so a message still delivered afterwards is dropped here
     * instead of reaching a destroyed fragment. what carries the task id, obj the result map and
     * arg1 a third value.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(handler == null) return;
            int id=msg.what;
            Object obj=msg.obj;
            onTaskResult(id,obj,msg.arg1);
        }
    };

    /**
     * Pass the relation and page info here; onCreate reads "id", "relation" and "pageInfo" back
     * from the arguments, and will fail if no arguments were set.
     */
    public static AlbumFragment newInstance(int id, UserPageInfo pageInfo, int relation) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("relation", relation);
        args.putSerializable("pageInfo", pageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumFragment() {
    }

    /**
     * Puts the list position into the task map so the result can say which item to update. Task id
     * 10021 routes the reply to the praise branch of onTaskResult.
     */
    private void praisePhoto(int position) {
        AlbumItem item = albums.get(position);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("pid", item.getPid());
        map.put("position", position);
        map.put("type", "praisephoto");
        ServiceTask task = new ServiceTask(10021, map);
        activity.addTask(task, context, handler);
        Utils.showProgressDialog(context);
    }

    private void bindItemClicks() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                int id = view.getId();
                if(id == R.id.album_image_1) {
                    // Without page info there is no owner nickname, id or avatar to pass to the
                    // viewer, so the tap is ignored.
                    if (pageInfo == null) return;
                    Intent intent = new Intent();
                    intent.setClass(activity, PhotoScrollActivity.class);
                    intent.putExtra("index",position);
                    intent.putExtra("phototype",2);
                    intent.putExtra("currentType",2);
                    intent.putExtra("relation",relation);
                    intent.putExtra("fnickname", pageInfo.getNickname());
                    intent.putExtra("fuid", pageInfo.getUserId());
                    intent.putExtra("favatar", pageInfo.getAvatar());
                    intent.putExtra("gender", pageInfo.getGender());
                    // Started from the host activity with request code 11, so the result goes to
                    // the activity, not to this fragment.
                    activity.startActivityForResult(intent, 11);
                }
                else if(id == R.id.album_follow_layout_1){
                    praisePhoto(position);
                }
            }
        });
    }

    private void loadAlbum() {
        // A call made while a request is pending is dropped, not queued.
        if (loading) return;
        loading = true;
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", userId);
        map.put("startindex", startIndex);
        // Must match the 20 used for hasMore in onTaskResult.
        map.put("recordnum", 20);
        map.put("type", 0);
        map.put("gender", 0);
        ServiceTask task = new ServiceTask(1011, map);
        activity.addTask(task, context, handler);
    }

    /**
     * Shows the empty view and hides the grid exactly when no album item has been loaded.
     */
    private void updateEmptyView() {
        emptyView.setEmptyVisible(albums.size() == 0);
        recyclerView.setVisibility(albums.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshData() {

    }

    public void onTaskResult(Object... params) {
        loading = false;
        int id=(Integer)params[0];
        // params[0] is the task id and params[1] is the result map; the third value from the
        // Handler is not read.
        HashMap<?, ?> get=(HashMap<?, ?>) params[1];
        if(get != null){
            int statusCode = (Integer)get.get(ApiConfig.statusCodeKey);
            String message= (String)get.get(ApiConfig.messageKey);
            switch (id){
                case 1011:
                    if(statusCode == ApiConfig.channelFlag){
                        List<AlbumItem> albumList = (List<AlbumItem>) get.get("album");
                        // An empty or missing page leaves hasMore and startIndex unchanged, so the
                        // empty view can still show.
                        if (albumList == null || albumList.size() == 0) break;
                        albums.addAll(albumList);
                        PhotoCache.setPhotos(albums);
                        adapter.notifyDataSetChanged();
                        // Example: a first page of 20 items sets startIndex to 20 and hasMore to
                        // true; a next page of 7 sets startIndex to 27 and hasMore to false.
                        hasMore = albumList.size() >= 20;
                        startIndex += albumList.size();
                    }
                    break;
                case 10021:
                    Utils.showToast(message);
                    if(statusCode == ApiConfig.channelFlag && get.containsKey("position")){
                        // Indexes albums directly, so the list must not have been reordered or
                        // shortened since the praise was sent.
                        int position = (int) get.get("position");
                        albums.get(position).setActionId(1);
                        albums.get(position).setPraiseNum(albums.get(position).getPraiseNum() + 1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        // Runs even when the result map is null.
        updateEmptyView();
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_album, null);
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_album);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // PhotoCache is given the same list here and after every page, while a photo tap passes
        // its grid position as "index".
        adapter = new AlbumAdapter(R.layout.album_item, albums);
        recyclerView.setAdapter(adapter);
        PhotoCache.setPhotos(albums);
        emptyView = (GeneralEmptyView) findViewById(R.id.general_empty_view);
        emptyView.setEmptyInfo(R.drawable.empty_view_icon_album, R.string.empty_view_hint_album_ta);
        bindItemClicks();
        // Only the first page is requested here; later pages depend on loadMore being called.
        loadAlbum();
    }

    public void loadMore(){
        if (hasMore){
            loadAlbum();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // Holds the application context, not the activity, for tasks, dialogs and inflation.
        context = activity.getApplicationContext();
        userId = getArguments().getInt("id");
        relation = getArguments().getInt("relation");
        Serializable sp = getArguments().getSerializable("pageInfo");
        // Any other serialized value leaves pageInfo null, which disables photo taps.
        if(sp instanceof UserPageInfo) pageInfo = (UserPageInfo) sp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Drops queued task results before the Handler is released.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
