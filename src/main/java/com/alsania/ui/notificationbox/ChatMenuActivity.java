/*
 * Shows an inbox list that merges locally stored chat conversations with system entries fetched
 * from a service. Local chats load one page at a time on a background thread, and each page is
 * posted to a main-thread Handler that merges it into chatMessages. Pull-to-refresh sends service
 * task 200035, and its reply in refresh fills systemMessages. Both paths end in refreshList, which
 * rebuilds displayMessages and sorts it by priority, then by time. The message broadcasts and
 * onRestart reset paging to offset 0 and reload; swiping a row deletes it, and tapping a row opens
 * a screen chosen by its target uid.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.ChatMainAdapter;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.MyFollowFragment;
import com.alsania.net.ApiConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.swipeview.MenuCreator;
import com.alsania.view.swipeview.SwipeMenu;
import com.alsania.view.swipeview.SwipeMenuItem;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 私信箱
 */
public class ChatMenuActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Rows requested per local query; a page shorter than this ends paging.
     */
    private int pageSize = 20;
    private SwipeMenuListView listView;
    private UserInfo currentUser;
    /**
     * Row offset of the next local page. It advances by pageSize only after a full page, and it is
     * reset to 0 before each full reload.
     */
    private int offset;
    /**
     * Kept apart from chatMessages so that a local reload does not drop service entries and a
     * service reply does not drop local chats.
     */
    private ArrayList<ChatRecord> systemMessages = new ArrayList<ChatRecord>();
    private ArrayList<ChatRecord> chatMessages = new ArrayList<ChatRecord>();
    /**
     * Cleared when a page returns fewer than pageSize rows; the scroll listener and loadMessages
     * both check it.
     */
    private boolean hasMore = true;
    private LoadingMoreView footerLoader;
    private View footerView;
    private PullToRefreshView refreshView;
    private ChatMainAdapter adapter;
    MessageReceiver receiver;
    private ChatProvider messageProvider;
    private Button backButton;
    /**
     * Latest state from onScrollStateChanged. While it is 0 (idle), onScroll starts no load, so
     * layout passes alone do not page.
     */
    private int scrollState;
    /**
     * The running local query thread, or null; loadMessages uses it to allow only one load at a
     * time.
     */
    Thread loadThread;
    /**
     * The list the adapter shows; swipe and tap positions index into it. refreshList rebuilds it
     * from the two source lists.
     */
    private ArrayList<ChatRecord> displayMessages = new ArrayList<ChatRecord>();
    private AppMessageManager notifyStore = AppMessageManager.getInstance();
    /**
     * Set when a reload from offset 0 is asked for while a load is still running.
     */
    private boolean reloadPending;

    /**
     * Created on the main thread, so page merges and adapter updates run there; onDestroy sets it
     * to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy nulls the field, a message that is still delivered is ignored.
            if (handler != null) {
                // A first-page reload requested during a load replaces that load's result.
                if (reloadPending) {
                    reloadPending = false;
                    // The finished thread may still count as alive, so clearing the reference lets
                    // loadMessages start the reload at once.
                    loadThread = null;
                    loadMessages();
                } else
                    onMessagesLoaded((List<ChatRecord>) msg.obj);
            }
        }
    };

    /**
     * 本地聊天记录加载完成后合并到列表，并更新分页位置和"加载更多"状态
     */
    private void onMessagesLoaded(List<ChatRecord> items) {
        // Offset 0 marks the first page of a reload, so the page replaces the old chats instead of
        // being appended.
        if (offset == 0)
            chatMessages.clear();
        // With pageSize 20, a page of 20 moves offset from 0 to 20 and keeps paging; a later page
        // of 7 clears hasMore and leaves offset at 20.
        if (items.size() < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
            offset += pageSize;
        }
        if (items.size() > 0) {
            chatMessages.addAll(items);
        }
        refreshList();
    }

    /**
     * 单线程中加载本地缓存的聊天记录
     */
    private void loadMessages() {
        // Only one load runs at a time. A scroll event that arrives during a load is dropped
        // instead of queued, and the next scroll to the bottom retries it. A first-page reload
        // that arrives during a load is run when that load finishes.
        if (loadThread != null && loadThread.isAlive()) {
            if (offset == 0)
                reloadPending = true;
            return;
        }
        // When paging has ended nothing starts, so no message is posted and the list is not merged
        // again.
        if (hasMore) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread and reads offset and pageSize when it runs; the
                    // query uses the logged-in user's id.
                    final List<ChatRecord> items = messageProvider.queryChats(currentUser.getUserId(), offset, pageSize);
                    if (handler != null) {
                        try {
                            // handleMessage does not check the message code, so any message it
                            // gets is treated as a page; obj carries the rows.
                            handler.obtainMessage(1, items).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            loadThread.start();
        }
    }

    /**
     * Setup is done in onCreate instead.
     */
    @Override
    public void init() {

    }

    /**
     * 请求系统通知
     */
    private void requestNotifications() {
        // The request carries an empty payload; the reply is handled by the 200035 case in
        // refresh.
        HashMap<Object, Object> payload = new HashMap<Object, Object>();

        addTask(new ServiceTask(200035, payload), this);
    }

    //从服务请求更新的系统消息结合聊天记录集合一起刷新到界面
    protected void refreshList() {
        // Rebuilt from scratch each time so that no entry appears twice; sorting reorders only
        // this merged list.
        displayMessages.clear();
        displayMessages.addAll(systemMessages);
        displayMessages.addAll(chatMessages);
        // Highest priority comes first, and within a priority the newest time comes first (see
        // MessageComparator).
        Collections.sort(displayMessages, new ChatMenuActivity.MessageComparator());
        // The adapter is handed the same list object that swipe and tap positions refer to.
        adapter.setItems(displayMessages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        messageProvider = new ChatProvider();

        // Each of these three actions triggers MessageReceiver, which reloads chats from offset 0.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teltezo.receive_openfiremsg");
        intentFilter.addAction("com.teltezo.send_openfiremsg_success");
        intentFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        receiver = new MessageReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);

        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.chat_with_me));
        // The stored login info gives the user id used by every load, delete and unread count on
        // this screen.
        currentUser = PrefsUtils.loadLoginInfo(getApplicationContext());
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setIsSwipeSlide(true);
        listView = (SwipeMenuListView) findViewById(R.id.lv_system_notification);
        // The adapter shares displayMessages and the provider with this activity.
        adapter = new ChatMainAdapter(this, displayMessages, messageProvider);
        footerLoader = new LoadingMoreView(this);
        footerView = footerLoader.createView();
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        // step 1. create a MenuCreator
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(ChatMenuActivity.this, 90.0F));
                // set item title font size
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item title
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                ChatRecord chatItem = displayMessages.get(position);
                int uid = chatItem.getTargetUid();
                // Index 0 is the only menu item, the delete item built by the creator above.
                switch (index) {
                    case 0:
                        // Rows with these three uids are not deleted from the chat store; they are
                        // only removed from the on-screen lists.
                        if (uid != 1000038 && uid != 1000042 && uid != 1000048) {
                            //删除的是非系统聊天项
                            chatMessages.remove(chatItem);
                            if (chatMessages != null && chatMessages.contains(chatItem)) {
                                chatMessages.remove(chatItem);
                            }
                            // Deletes the stored conversation with this uid, then recounts unread
                            // messages from the store so the shared counter matches.
                            messageProvider.deleteChat(currentUser.getUserId(), uid);
                            AppMessageManager.getInstance().setChatUnreadCount(messageProvider.getUnreadCount(currentUser.getUserId()));
                        }
                        if (systemMessages != null && systemMessages.contains(chatItem)) {
                            systemMessages.remove(chatItem);
                        }
                        // Removed by position, with no re-merge; the next refreshList rebuilds the
                        // list from the two source lists.
                        displayMessages.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // True when the last visible row is the last row, which is the footer. For
                    // example, with first 10, visible 6 and total 16, 10+6-1 equals 16-1.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore)
                        loadMessages();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatMenuActivity.this.scrollState = scrollState;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past the list size belong to the footer row and are ignored.
                if (position < displayMessages.size()) {
                    Intent intent = new Intent();
                    int uid = displayMessages.get(position).getTargetUid();
                    if (uid == 1000038) {
                        // The matching counter is reset before the screen for this uid opens.
                        notifyStore.setCommentCount(0);
                        intent.setClass(ChatMenuActivity.this, DiscussNotificationAcitvity.class);
                        startActivity(intent);
                    } else if (uid == 1000042) {
                        notifyStore.setPraiseCount(0);
                        intent.setClass(ChatMenuActivity.this, RelationPraseActivity.class);
                        intent.putExtra("id", currentUser.getUserId());
                        startActivity(intent);
                    } else if (uid == 1000048) { //系统消息入口
                        intent.setClass(ChatMenuActivity.this, FindActivity.class);
                        intent.putExtra("className", MyFollowFragment.class.getName());
                        intent.putExtra("title", "好友动态");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else {
                        intent.setClass(ChatMenuActivity.this, ChatActivity.class);
                        Bundle bundle = new Bundle();
                        if (position < displayMessages.size()) {

                            // The unread count for this conversation is subtracted from the shared
                            // chat counter before ChatActivity opens.
                            int unread = messageProvider.getUnreadCount(
                                    PrefsUtils.loadLoginInfo(view.getContext()).getUserId(),
                                    adapter.getChatItem(position).getTargetUid());
                            notifyStore.setChatUnreadCount(notifyStore.getChatUnreadCount() - unread);
                            bundle.putInt("fuid", uid);
                            bundle.putString("favatar",
                                    displayMessages.get(position).getAvatar());
                            bundle.putInt("relation",
                                    displayMessages.get(position).getRelation());
                            bundle.putString("fnickname",
                                    displayMessages.get(position).getNickname());
                            bundle.putInt("f_gender", displayMessages.get(position).getGender());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    // Sent after every tap on a real row, once the counters above have been
                    // changed.
                    sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
                }
            }
        });
        refreshView.startHeaderRefresh();
        // Offset is 0 and hasMore is true here, so the first page fills the empty chat list.
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        if (displayMessages != null) {
            displayMessages.clear();
            displayMessages = null;
        }

        if (handler != null) {
            // Drops queued page results. Nulling the field also makes a running load thread skip
            // posting its result.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    /**
     *　刷新数据
     */
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-to-refresh fetches only system entries; chats reload through the broadcasts or
        // onRestart.
        requestNotifications();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Chats may have changed while the screen was stopped, so the unread total is recounted
        // and paging restarts from offset 0.
        AppMessageManager.getInstance().setChatUnreadCount(messageProvider.getUnreadCount(currentUser.getUserId()));
        chatMessages.clear();
        offset = 0;
        hasMore = true;
        loadMessages();
        refreshView.startHeaderRefresh();

    }

    //根据服务的反馈更新本地数据
    @Override
    public void refresh(Object... params) {
        // The header stops refreshing on every reply, including a failed one or one with null
        // data.
        ServiceHelper.onTaskFinished(this);
        refreshView.onHeaderRefreshComplete();
        int id = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data != null) {
            int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
            String message = (String) data.get(ApiConfig.messageKey);
            switch (id) {
                case 200035:
                    // A status code of 0 means success for this task.
                    if (statusCode == 0) {
                        ArrayList<ChatRecord> items = (ArrayList<ChatRecord>) data.get("showselfMsg");
                        // A null list keeps the previous system entries, but the list is still
                        // merged and sorted again.
                        if (items != null) {
                            systemMessages.clear();
                            systemMessages.addAll(items);
                        }
                        refreshList();
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
    }

    public class MessageComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ChatRecord a = (ChatRecord) o1;
            ChatRecord b = (ChatRecord) o2;
            return compareMessages(a, b);
        }

        public int compareMessages(ChatRecord item1, ChatRecord item2) {
            // Higher priority sorts first: priorities 3 and 1 give 1-3 = -2, so the item with
            // priority 3 comes first.
            if (item1.getPriority() != item2.getPriority())
                return item2.getPriority() - item1.getPriority();

            // Two records with the same priority and time are reported as equal.
            if (item2.getTime() < item1.getTime())
                return -1;
            else if (item2.getTime() > item1.getTime())
                return 1;
            else
                return 0;
        }
    }

    /**
     * 接收 openfire 消息广播后重新加载聊天记录
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // If a load is already running, loadMessages sets reloadPending and the reload runs
            // once that load finishes.
            AppMessageManager.getInstance().setChatUnreadCount(messageProvider.getUnreadCount(currentUser.getUserId()));
            chatMessages.clear();
            offset = 0;
            hasMore = true;
            loadMessages();
        }

    }

}
