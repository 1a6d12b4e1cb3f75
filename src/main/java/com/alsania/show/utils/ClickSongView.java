/*
 * Runs a two-tab song-request popup for an audio show room. One tab pages through songs that can
 * be picked by id, and the other pages through requested songs and takes a typed song name.
 * onClickSongEntry first sends a 30001 request that acts as an entry check, and a successful reply
 * inflates the popup and starts the first song page. Every request goes through activity.addTask
 * with the same handler, and handleResponse dispatches on the task code carried in the message.
 * The paging offsets, loading flags, has-more flags, pointCoin and currentTab are shared by the
 * refresh, scroll and response paths, and they decide which list a callback acts on.
 */
package com.alsania.show.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.CheckSongAdapter;
import com.alsania.adapter.ClickSongAdapter;
import com.alsania.domain.PointSong;
import com.alsania.domain.Song;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ClickSongView implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

    private AudioShowActivity activity;
    private Context context;
    private UserInfo user;
    private View dialogView;
    private PullToRefreshView clickSongRefresh;
    private PullToRefreshView checkSongRefresh;
    private RelativeLayout clickSongLayout;
    private RelativeLayout checkSongLayout;
    private TextView clickSongTab;
    private TextView checkSongTab;
    private EditText songInput;
    private Button sendButton;
    private ImageView closeButton;
    private ListView clickSongList;
    private ListView checkSongList;
    private ClickSongAdapter clickSongAdapter;
    private CheckSongAdapter checkSongAdapter;
    private LoadingMoreView clickSongFooter;
    private LoadingMoreView checkSongFooter;
    private ClickSongButtonListener tabClickListener;
    private ClickSongItemListener songItemListener;
    /**
     * 1 selects the song tab and 2 the requested-song tab; onHeaderRefresh and onScroll use it to
     * choose which list to load, because both lists report to the same listener.
     */
    private int currentTab;
    private DialogHelper songPopup;
    /**
     * Holds every page received since the last refresh and is handed whole to the adapter; it is
     * cleared only when a page arrives while songStartIndex is 0.
     */
    ArrayList<Song> songs = new ArrayList<Song>();
    ArrayList<PointSong> pointSongs = new ArrayList<PointSong>();
    /**
     * Offset of the next page, equal to the number of items received since the last refresh; after
     * two full pages of 20 it is 40.
     */
    private int songStartIndex;
    private int pointSongStartIndex;
    /**
     * Both the page size requested and the threshold for ending paging: a page shorter than this
     * sets the matching has-more flag to false.
     */
    private int pageSize = 20;
    /**
     * Set when a page request goes out and cleared by the matching response or by finishLoading,
     * so a second scroll or refresh cannot send a duplicate request.
     */
    private boolean isLoadingSongs = false;
    private boolean isLoadingPointSongs = false;
    private boolean hasMoreSongs = true;// true 加载下一页
    private boolean hasMorePointSongs = true;// true 加载下一页
    /**
     * Last value passed to onScrollStateChanged; onScroll ignores callbacks while this is idle.
     */
    private int scrollState;
    /**
     * Price of one request, read from each successful 30000 reply; it stays 0 until the first page
     * arrives, so the money checks pass before then.
     */
    private int pointCoin;
    /**
     * Captured when send is tapped and read later by submitPointSong, which runs only after the
     * confirm dialog.
     */
    private String songName;
    /**
     * Marks a 30001 sent by requestPointSongs, so handleResponse treats its reply as an entry
     * check instead of a page for the requested-song list.
     */
    private boolean isRequestingPointSongs;

    /**
     * Receives task results and passes what (task code), obj (response map) and arg1 to
     * handleResponse.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (responseHandler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);
        };
    };

    /**
     * Keeps the application context for toasts and requests and reads the login info once; its
     * user id and nickname go into every song request.
     */
    public ClickSongView(AudioShowActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        user = PrefsUtils.loadLoginInfo(activity);
    }

    /**
     * Requests one listed song by id as task 30002; the reply is handled by the same 30002 branch
     * as a typed request.
     */
    private void sendClickSong(int songId) {
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        requestData.put("roomid", activity.getRoomId());
        requestData.put("uid", user.getUserId());
        requestData.put("nickname", user.getNickname());
        requestData.put("songId", songId);
        ServiceTask task = new ServiceTask(30002, requestData);
        activity.addTask(task, context, responseHandler);
    }

    /**
     * Binds the popup's views and must run after dialogView has been inflated, which
     * showClickSongDialog does first; the dialog is shown only after all listeners and adapters
     * are attached.
     */
    private void initViews(View parentView) {
        // Each newly built popup opens on the song tab, matching the refresh started below.
        currentTab = 1;
        tabClickListener = new ClickSongButtonListener();
        songItemListener = new ClickSongItemListener();
        clickSongRefresh = (PullToRefreshView) parentView.findViewById(R.id.refresh_clicksong);
        checkSongRefresh = (PullToRefreshView) parentView.findViewById(R.id.refresh_checksong);
        clickSongLayout = (RelativeLayout) parentView.findViewById(R.id.rl_clicksong);
        checkSongLayout = (RelativeLayout) parentView.findViewById(R.id.rl_checksong);
        clickSongTab = (TextView) parentView.findViewById(R.id.tv_click_song);
        checkSongTab = (TextView) parentView.findViewById(R.id.tv_select_song);
        songInput = (EditText) parentView.findViewById(R.id.tv_input_song);
        sendButton = (Button) parentView.findViewById(R.id.bt_clicksong_send);
        closeButton = (ImageView) parentView.findViewById(R.id.iv_clicksong_close);
        clickSongList = (ListView) parentView.findViewById(R.id.lv_clicksong);
        checkSongList = (ListView) parentView.findViewById(R.id.lv_checksong);
        sendButton.setOnClickListener(tabClickListener);
        closeButton.setOnClickListener(tabClickListener);

        checkSongAdapter = new CheckSongAdapter(context);
        checkSongFooter = new LoadingMoreView(activity);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        checkSongList.addFooterView(checkSongFooter.createView());
        checkSongList.setAdapter(checkSongAdapter);
        // Both lists report to this object, so onScroll reads currentTab rather than the view to
        // decide what to load.
        checkSongList.setOnScrollListener(this);

        clickSongAdapter = new ClickSongAdapter(activity.getRoomId(), user, songItemListener, context);
        clickSongFooter = new LoadingMoreView(activity);
        clickSongList.addFooterView(clickSongFooter.createView());
        clickSongList.setAdapter(clickSongAdapter);
        clickSongList.setOnScrollListener(this);

        clickSongRefresh.setOnHeaderRefreshListener(this);
        // Fires onHeaderRefresh while currentTab is 1, loading the first song page; the
        // requested-song tab loads only when it is first selected.
        clickSongRefresh.startHeaderRefresh();
        checkSongRefresh.setOnHeaderRefreshListener(this);
        clickSongTab.setOnClickListener(tabClickListener);
        checkSongTab.setOnClickListener(tabClickListener);

        songPopup = new DialogHelper();
        songPopup.showDialogWithAnimation(activity, dialogView, 1.0f, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * args are (what, obj, arg1) from the handler message. A null payload returns after dismissing
     * the loading indicator, completing the task and clearing the loading flag of the list.
     */
    private void handleResponse(Object... args) {
        // Runs for every reply, success or failure, so the loading indicator and the task
        // bookkeeping are always closed.
        Utils.dismissProgressDialog(activity);
        ServiceHelper.onTaskFinished(activity);
        // args[0] is msg.what and args[1] is msg.obj, as packed by responseHandler.
        int code = (Integer) args[0];
        HashMap<?, ?> data = (HashMap<?, ?>) args[1];
        if (data == null) {
            finishLoading(code);
            return;
        }
        // A statusCode of 0 is treated as success by every case below; any other value shows the
        // server message.
        int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
        String message = (String) data.get(ApiConfig.messageKey);
        switch (code) {
        case 30000:
            if (statusCode == 0) {
                isLoadingSongs = false;
                clickSongRefresh.onHeaderRefreshComplete();
                ArrayList<Song> songData = (ArrayList<Song>) data.get("songlist");
                pointCoin = (Integer) data.get("pointCoin");
                // An offset of 0 means the page came from a refresh, so earlier items are dropped
                // before the new ones are appended.
                if (songStartIndex == 0) {
                    songs.clear();
                }
                if (songData == null || songData.isEmpty()) {
                    hasMoreSongs = false;
                } else {
                    songs.addAll(songData);
                    // With pageSize 20, a page of 20 keeps paging on and moves the offset by 20, a
                    // page of 13 appends and stops paging, and an empty or missing list stops
                    // paging without moving the offset.
                    if (songData.size() < pageSize) {
                        hasMoreSongs = false;
                    } else {
                        hasMoreSongs = true;
                    }
                    songStartIndex = songStartIndex + songData.size();
                }
                if (hasMoreSongs) {
                    // Footer state 0 means more pages remain and 2 means the list is exhausted;
                    // loadSongs sets 1 while a later page is loading.
                    clickSongFooter.setState(0);
                } else {
                    clickSongFooter.setState(2);
                }
                clickSongAdapter.setSongs(songs);
                clickSongAdapter.notifyDataSetChanged();
            } else {
                finishLoading(code);
                Utils.showToast(context, message);
            }
            break;
        case 30001:
            if (statusCode == 0) {
                // 30001 answers both requestPointSongs and loadPointSongs, and this flag tells
                // which one sent it.
                if (isRequestingPointSongs) {
                    // Starts at -1 when the key is absent; any value other than 1 opens the popup.
                    int isClickSong = -1;
                    if (data.containsKey("isclicksong")) {
                        isClickSong = (Integer) data.get("isclicksong");
                    }
                    if (isClickSong == 1) {
                        Utils.showToast(context, R.string.toast_text_cannot_song);
                    } else {
                        // The popup is built only here, after a successful entry check.
                        showClickSongDialog();
                    }

                } else {
                    isLoadingPointSongs = false;
                    checkSongRefresh.onHeaderRefreshComplete();
                    ArrayList<PointSong> pointSongData = (ArrayList<PointSong>) data.get("pointSongList");
                    if (pointSongStartIndex == 0) {
                        pointSongs.clear();
                    }
                    if (pointSongData == null || pointSongData.isEmpty()) {
                        hasMorePointSongs = false;
                    } else {
                        pointSongs.addAll(pointSongData);
                        if (pointSongData.size() < pageSize) {
                            hasMorePointSongs = false;
                        } else {
                            hasMorePointSongs = true;
                        }
                        pointSongStartIndex = pointSongStartIndex + pointSongData.size();
                    }
                    if (hasMorePointSongs) {
                        checkSongFooter.setState(0);
                    } else {
                        checkSongFooter.setState(2);
                    }
                    checkSongAdapter.setSongs(pointSongs);
                    checkSongAdapter.notifyDataSetChanged();
                }
                // Cleared after either branch so that later 30001 replies are read as pages for
                // the list.
                isRequestingPointSongs = false;

            } else {
                finishLoading(code);
                Utils.showToast(context, message);
            }
            break;
        case 30002:
            if (statusCode == 0) {
                Utils.showToast(context, R.string.toast_text_song_succeed);
                songInput.setText("");
                int coin = (Integer) data.get("newMoney");
                // The new balance replaces the room's stored money, which the money checks before
                // each request compare against pointCoin.
                activity.roomBaseInfo.setMoney(coin);
            } else {
                Utils.showToast(context, message);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Releases the loading flag and header refresh of the list that the code belongs to, so a
     * failed or empty reply does not leave that list stuck; other codes, and 30001 replies to an
     * entry check, change nothing.
     */
    private void finishLoading(int code) {
        if (code == 30000) {
            isLoadingSongs = false;
            clickSongRefresh.onHeaderRefreshComplete();
        } else if (code == 30001 && !isRequestingPointSongs) {
            isLoadingPointSongs = false;
            checkSongRefresh.onHeaderRefreshComplete();
        }
    }

    /**
     * Inflates a fresh layout and new adapters on every call, while the song lists, offsets and
     * flags stay in fields and carry over between popups.
     */
    private View showClickSongDialog() {
        dialogView = View.inflate(activity, R.layout.show_clicksong_dialog, null);
        initViews(dialogView);
        return dialogView;
    }

    /**
     * Handles the two tabs, the send button and the close button by view id.
     */
    class ClickSongButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Switching back to the song tab only swaps visibility and styling; it does not reload
            // the list.
            if (id == R.id.tv_click_song) {
                currentTab = 1;
                clickSongLayout.setVisibility(View.VISIBLE);
                checkSongLayout.setVisibility(View.GONE);
                clickSongTab.setBackgroundResource(R.drawable.icon_gift_tab_background);
                clickSongTab.setTextColor(Color.parseColor("#000000"));
                // 移除另一个tab的背景 恢复提示字的颜色
                checkSongTab.setBackgroundDrawable(null);
                checkSongTab.setTextColor(Color.parseColor("#ae9381"));
            } else if (id == R.id.tv_select_song) {
                currentTab = 2;
                checkSongLayout.setVisibility(View.VISIBLE);
                clickSongLayout.setVisibility(View.GONE);
                checkSongTab.setBackgroundResource(R.drawable.icon_gift_tab_background);
                checkSongTab.setTextColor(Color.parseColor("#000000"));
                // 移除另一个tab的背景 恢复提示字的颜色
                clickSongTab.setBackgroundDrawable(null);
                clickSongTab.setTextColor(Color.parseColor("#ae9381"));
                // Selecting the requested-song tab always refreshes that list from offset 0.
                checkSongRefresh.startHeaderRefresh();
            } else if (id == R.id.bt_clicksong_send) {
                songName = songInput.getText().toString();
                // Stops an empty name before any dialog or request is made.
                if (songName == null || "".equals(songName)) {
                    Utils.showToast(context, R.string.toast_text_please_input_song_name);
                    return;
                }
                // With enough money, a confirm dialog shows the price formatted into its message
                // and sends the typed name; otherwise the dialog offers to open recharge.
                if (activity.roomBaseInfo.getMoney() >= pointCoin) {
                    new AlertDialog.Builder(activity)
                            .setMessage(String.format(activity.getString(R.string.dialog_text_ask_click_song), pointCoin))
                            .setNegativeButton(R.string.negative, null).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitPointSong();

                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(activity).setMessage(R.string.dialog_text_gold_low).setNegativeButton(R.string.negative, null)
                            .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RechargeLauncher.openRecharge(activity);
                                }
                            }).show();
                }
            } else if (id == R.id.iv_clicksong_close) {
                // Closes the popup through the same helper that showed it.
                songPopup.dismiss();
            }
        }
    }

    /**
     * Passed to ClickSongAdapter; the song id comes from the view's tag when one is set, otherwise
     * from the view id.
     */
    class ClickSongItemListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int songId = -1;
            if(v.getTag() == null){
                songId = v.getId();
            }else{
                songId  = (Integer) v.getTag();
            }
            // Final copy so the dialog's anonymous listener can capture the id.
            final int songid = songId;
            // Same money check as the send button: confirm and request when room money covers
            // pointCoin, otherwise offer recharge.
            if (activity.roomBaseInfo.getMoney() >= pointCoin) {
                new AlertDialog.Builder(activity).setMessage(String.format(activity.getString(R.string.dialog_text_ask_click_song), pointCoin))
                        .setNegativeButton(R.string.negative, null).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendClickSong(songid);
                    }
                }).show();
            } else {
                new AlertDialog.Builder(activity).setMessage(R.string.dialog_text_gold_low).setNegativeButton(R.string.negative, null)
                        .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RechargeLauncher.openRecharge(activity);
                            }
                        }).show();
            }
        }
    }

    /**
     * Hides the soft keyboard, then sends the typed name as a 30002 request.
     */
    private void submitPointSong() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        requestData.put("roomid", activity.getRoomId());
        requestData.put("uid", user.getUserId());
        requestData.put("nickname", user.getNickname());
        requestData.put("pointName", songName);
        ServiceTask task = new ServiceTask(30002, requestData);
        activity.addTask(task, context, responseHandler);
    }

    private void loadSongs() {
        // Ignores the call while a request is in flight. The flag is reset when the response
        // arrives.
        if (!this.isLoadingSongs) {
            isLoadingSongs = true;
            // State 0 is set for a first page and 1 for a later page, which the response later
            // replaces with 0 or 2.
            if (songStartIndex == 0) {
                clickSongFooter.setState(0);
            } else {
                clickSongFooter.setState(1);
            }
            HashMap<Object, Object> requestData = new HashMap<Object, Object>();
            requestData.put("roomid", activity.getRoomId());
            requestData.put("startindex", songStartIndex);
            requestData.put("recordnum", pageSize);
            ServiceTask task = new ServiceTask(30000, requestData);
            activity.addTask(task, context, responseHandler);
        }
    }

    /**
     * Same flow as loadSongs for the requested-song list, using its own offset and flag and task
     * 30001.
     */
    private void loadPointSongs() {
        if (!this.isLoadingPointSongs) {
            isLoadingPointSongs = true;
            if (pointSongStartIndex == 0) {
                checkSongFooter.setState(0);
            } else {
                checkSongFooter.setState(1);
            }
            HashMap<Object, Object> requestData = new HashMap<Object, Object>();
            requestData.put("roomid", activity.getRoomId());
            requestData.put("startindex", pointSongStartIndex);
            requestData.put("recordnum", pageSize);
            ServiceTask task = new ServiceTask(30001, requestData);
            activity.addTask(task, context, responseHandler);
        }
    }

    /**
     * Only a room whose roomInfo has live_status 1 starts the entry check; otherwise a toast is
     * shown.
     */
    public void onClickSongEntry() {
        if (activity.roomInfo != null && activity.roomInfo.getLive_status() == 1) {
            requestPointSongs();
        } else {
            Utils.showToast(context, R.string.toast_text_host_off_line);
        }
    }

    /**
     * Unlike loadPointSongs, this does not check isLoadingPointSongs; its reply decides whether
     * the popup opens.
     */
    public void requestPointSongs() {
        isRequestingPointSongs = true;
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        requestData.put("roomid", activity.getRoomId());
        requestData.put("startindex", pointSongStartIndex);
        requestData.put("recordnum", pageSize);
        ServiceTask task = new ServiceTask(30001, requestData);
        activity.addTask(task, context, responseHandler);
    }

    /**
     * A pull on either list resets only the current tab's offset, so the next reply replaces that
     * list.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (currentTab == 1) {
            songStartIndex = 0;
            loadSongs();
        } else if (currentTab == 2) {
            pointSongStartIndex = 0;
            loadPointSongs();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Returning while idle means only callbacks that arrive during scrolling can trigger a
        // page load.
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // With firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11, the last visible
        // index is 10, which equals 11 - 1, so the next page loads; the count includes the footer
        // view.
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (lastVisibleItem == totalItemCount - 1) {
            if (currentTab == 1) {
                if (hasMoreSongs) {
                    if (!isLoadingSongs) {
                        loadSongs();
                    }
                }
            } else if (currentTab == 2) {
                if (hasMorePointSongs) {
                    if (!isLoadingPointSongs) {
                        loadPointSongs();
                    }
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

}
