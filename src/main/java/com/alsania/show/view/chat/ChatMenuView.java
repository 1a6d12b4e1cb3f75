/*
 * A LinearLayout that lists the logged-in user's chat conversations in a swipe-to-delete list,
 * with the room's anchor pinned at the top. Pages are read from ChatProvider on a background
 * thread in getAndPostMessage. Each page is handed to the view's creating thread through handler
 * and then to onMessagesLoaded, which appends it and advances offset. refreshMessages then sorts
 * the list, pins the anchor and pushes it into the adapter. Paging starts again from offset 0 on
 * init, on attach, on each broadcast received while attached, and on reload. loadThread and
 * reloadPending make sure at most one page query is in flight at a time.
 */
package com.alsania.show.view.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.ChatMainAdapter;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.UserInfo;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.chat.ChatMediaCache;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.PrivateChatXmppManager;
import com.alsania.view.swipeview.MenuCreator;
import com.alsania.view.swipeview.SwipeMenu;
import com.alsania.view.swipeview.SwipeMenuItem;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class ChatMenuView extends LinearLayout {
    private Activity activity;
    private Button leftButton;
    private TextView allReadView;
    private OnClickListener clickListener;
    private SwipeMenuListView listView;
    private ChatMainAdapter adapter;
    private ChatProvider messageProvider;
    private UserInfo loginUser;
    /**
     * The same list instance is handed to the ChatMainAdapter constructor, so list-view positions
     * are indexes into it; each change here is followed by adapter.setItems or
     * notifyDataSetChanged.
     */
    private ArrayList<ChatRecord> messageList = new ArrayList<ChatRecord>();
    private AnchorBean anchor;
    private OnChatItemSelectedListener selectedListener;
    /**
     * A placeholder conversation filled from anchor in refreshMessages and put at the top when the
     * database has no conversation with the anchor; being one object, bringToFront keeps only one
     * copy of it across page loads.
     */
    private ChatRecord anchorMessage;
    /**
     * Last state from onScrollStateChanged; 0 is AbsListView.SCROLL_STATE_IDLE, so paging is only
     * triggered while the user scrolls or flings.
     */
    private int scrollState;
    List<ChatRecord> recentMessages;
    /**
     * Database row where the next page starts; it grows by pageSize only after a full page
     * arrives.
     */
    private int offset;
    private int pageSize = 20; //load messages from database
    private boolean hasMore = true;
    /**
     * Raw row count of the last page before customer-service rows were merged, so merging cannot
     * make a full page look short: 20 rows with 3 customer-service rows give 18 records but
     * loadedCount 20, so hasMore stays true.
     */
    private int loadedCount;
    private AppMessageManager messageCounter = AppMessageManager.getInstance();

    MessageReceiver receiver;

    /**
     * Non-null from the start of a page query until onMessagesLoaded takes its result;
     * getAndPostMessage and reload test it to avoid overlapping loads.
     */
    Thread loadThread;
    /**
     * Set by reload while a load runs; onMessagesLoaded then drops the stale page and starts again
     * from offset 0.
     */
    private boolean reloadPending;
    //以普通文本发送到服务
    String ackPayload = "{\"type\":4,\"_seq\":\"0\"}";

    /**
     * The context is cast to Activity, so any other Context fails here; init inflates the layout
     * and starts the first page load before the constructor returns.
     */
    public ChatMenuView(Context context, AnchorBean anchor, OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        this.activity = (Activity) context;
        this.anchor = anchor;
        init();
    }

    /**
     * Any of the registered actions refreshes the unread total and restarts paging from the first
     * page. If a load is still running, the restart waits in reloadPending until it hands back.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
            // Runs after reload has stored the fresh unread total, so the label follows it.
            updateAllReadVisibility();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teltezo.receive_openfiremsg"); // 收到消息时的广播
        mFilter.addAction("com.teltezo.send_openfiremsg_success");
        mFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        mFilter.addAction("com.alsania.action_openfire_msg_refresh");
        receiver = new MessageReceiver();
        // Registered on every attach and unregistered in onDetachedFromWindow; the pair must stay
        // balanced, because unregistering a receiver that is not registered throws.
        activity.registerReceiver(receiver, mFilter);
        setVisibility(View.VISIBLE);
        AppMessageManager.getInstance().setChatUnreadCount(messageProvider.getUnreadCount(loginUser.getUserId()));
        // If the load started by init is still running, getAndPostMessage returns at once and that
        // load's page is what arrives.
        offset = 0;
        hasMore = true;
        getAndPostMessage();
    }

    /**
     * The list is emptied; a load that finishes later is still delivered, so loadThread is cleared.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(View.GONE);
        // offset and hasMore are left alone here; the next attach resets them.
        activity.unregisterReceiver(receiver);
        if (messageList != null) {
            messageList.clear();
        }
    }

    /**
     * Moves an existing entry, matched by ChatRecord.equals, to index 0, or inserts a new one
     * there, so the list never holds it twice.
     */
    private void bringToFront(ChatRecord message) {
        if (messageList.contains(message)) {
            messageList.remove(message);
        }
        messageList.add(0, message);
    }

    private void onMessagesLoaded(List<ChatRecord> messages) {
        // Cleared first so that reload and getAndPostMessage can start the next query.
        loadThread = null;
        if (reloadPending) {
            reloadPending = false;
            reload();
            return;
        }
        // A page read from row 0 replaces the whole list; later pages append. The check must come
        // before offset is advanced below.
        if (offset == 0) {
            messageList.clear();
        }
        // With pageSize 20, a page of 20 rows moves offset from 0 to 20 so the next scroll reads
        // rows 20 to 39; a page of 7 rows sets hasMore to false and leaves offset unchanged.
        if (loadedCount < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
            offset += pageSize;
        }
        if (messages.size() > 0) {
            messageList.addAll(messages);
        }
        refreshMessages();
    }

    /**
     * For each conversation with unread messages, marks it read in the database and zeroes its
     * count in memory. It then sends ackPayload to those targets off the UI thread, clears the
     * global unread total, broadcasts the notification-count action and hides the label.
     */
    private void markAllRead() {
        if (messageList == null || messageList.size() == 0)
            return;
        final PrivateChatXmppManager xmpp = PrivateChatXmppManager.getInstance();
        final List<ChatRecord> toSend = new ArrayList<ChatRecord>();
        for (ChatRecord m : messageList) {
            if (m.getUnreadCount() > 0) {
                toSend.add(m);
                // The first argument 1 and the user id read from prefs are passed as they stand to
                // ChatProvider.markRead.
                messageProvider.markRead(1, m.getTargetUid(), PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext()).getUserId());
                m.setUnreadCount(0);
            }
        }
        // toSend is a separate list, so later changes to messageList do not affect the sends; an
        // exception stops the remaining sends and is only printed.
        new Thread() {
            public void run() {
                try {
                    for (ChatRecord m : toSend) {
                        xmpp.sendChatMessage(m.getTargetUid() + "", ackPayload, activity);
                    }
                    toSend.clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

                .start();
        adapter.setItems(messageList);
        messageCounter.setChatUnreadCount(0);
        activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));

        allReadView.setVisibility(View.GONE);

    }

    private void updateAllReadVisibility() {
        if (allReadView == null) return;

        // The label shows while AppMessageManager reports non-empty unread text.
        if (!TextUtils.isEmpty(AppMessageManager.getInstance().getUnreadCountText())) {
            allReadView.setVisibility(View.VISIBLE);
        } else {
            allReadView.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates the layout, wires the button, label, swipe menu, scroll and item listeners, then
     * starts the first page load. loginUser is read here and used by every later query.
     */
    public void init() {
        // Created before any load so that refreshMessages always has an object to fill.
        anchorMessage = new ChatRecord();
        setVisibility(View.VISIBLE);
        View view = View.inflate(activity, R.layout.view_liveroom_chat_menu,
                this);

        messageProvider = new ChatProvider();
        leftButton = (Button) view.findViewById(R.id.btn_board_left);
        allReadView = (TextView) view.findViewById(R.id.tv_news_all_read);
        updateAllReadVisibility();
        leftButton.setOnClickListener(clickListener);
        loginUser = PrefsUtils.loadLoginInfo(activity.getApplicationContext());
        listView = (SwipeMenuListView) view
                .findViewById(R.id.lv_system_notification);
        adapter = new ChatMainAdapter(activity, messageList, messageProvider);

        allReadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(activity, 90.0F));
                // set item title size
                deleteItem.setTitleSize(18);
                // set item title color
                deleteItem.setTitleColor(Color.WHITE);
                // set item title
                deleteItem.setTitle("删除");
                // add to menu
                swipeMenu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);

        // Index 0 is the only menu item, the delete entry. For the three fixed target ids the
        // database row is kept and only the on-screen entry goes; for the rest the conversation is
        // deleted and the unread total is recomputed from the database.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                ChatRecord message = messageList.get(position);
                int messageId = message.getTargetUid();
                switch (index) {
                    case 0:
                        // delete
                        if (messageId != 1000038
                                && messageId != 1000042
                                && messageId != 1000048) {
                            messageProvider.deleteChat(loginUser.getUserId(), messageId);
                            AppMessageManager.getInstance().setChatUnreadCount(messageProvider.getUnreadCount(loginUser.getUserId()));
                        }
                        messageList.remove(position);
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
                // load the next page once the last item is reached while scrolling
                int end = firstVisibleItem + visibleItemCount - 1;
                // Example: firstVisibleItem 10 and 8 visible rows give end 17; with totalItemCount
                // 18 the last row is on screen, so the next page loads.
                if (scrollState != 0 && end == totalItemCount - 1 && hasMore) {
                    getAndPostMessage();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatMenuView.this.scrollState = scrollState;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                if (messageList != null
                        && messageList.size() > position) {
                    // Zeroes the in-memory count before the listener sees the record.
                    messageList.get(position).setUnreadCount(0);
                    ChatRecord message = messageList.get(position);
                    if (selectedListener != null)
                        selectedListener.onSelected(message);
                    adapter.setItems(messageList);
                    // The conversation's unread count is read from the database before markRead
                    // below, then subtracted from the global total: a total of 12 with 5 unread
                    // here leaves 7.
                    int x = messageProvider.getUnreadCount(PrefsUtils.loadLoginInfo(itemView.getContext()).getUserId(), adapter.getChatItem(position).getTargetUid());
                    messageCounter.setChatUnreadCount(messageCounter.getChatUnreadCount() - x);

                    messageProvider.markRead(1, adapter.getChatItem(position).getTargetUid(), PrefsUtils.loadLoginInfo(itemView.getContext()).getUserId());
                    activity.sendBroadcast(new Intent(
                            "com.teltezo.ui.notification_num_action"));
                }
            }
        });
        getAndPostMessage();
    }


    /**
     * Sorts first, then pins, so the sort cannot undo the pin. When the user is the anchor nothing
     * is pinned. If the database holds an anchor conversation that has not been loaded yet (for
     * example, it sits on a later page), nothing is pinned either.
     */
    protected void refreshMessages() {
        Collections.sort(messageList, new MessageComparator());

        // The placeholder is refilled from anchor on every refresh; type 5 and the anchor flag are
        // set as given.
        anchorMessage.setAvatar(anchor.getAnchor_avatar());
        anchorMessage.setNickname(anchor.getAnchor_nickname());
        anchorMessage.setTargetUid(anchor.getAnchor_uid());
        anchorMessage.setSenderUid(anchor.getAnchor_uid());
        anchorMessage.setUnreadCount(0);
        anchorMessage.setMessageType(5);
        anchorMessage.setAnchor(true);
        anchorMessage.setOwnerUid(loginUser.getUserId());

        if (anchor.getAnchor_uid() != loginUser.getUserId()) {
            if (containsAnchor()) {
                ChatRecord message = null;
                for (ChatRecord m : messageList) {
                    if (m.getTargetUid() == anchor.getAnchor_uid()) {
                        message = m;
                        break;
                    }
                }
                if (message != null) {
                    bringToFront(message);
                }
            } else {
                bringToFront(anchorMessage);
            }
        }
        adapter.setItems(messageList);
    }

    /**
     * Reads every conversation of the user (count, then rows 0..count) on the calling thread and
     * compares them with anchorMessage's target id. It therefore depends on refreshMessages having
     * set that id first.
     */
    private boolean containsAnchor() {
        int messsageCount = messageProvider.getConversationCount(loginUser.getUserId());
        recentMessages = messageProvider.queryChats(loginUser.getUserId(), 0, messsageCount);
        boolean result = false;
        for (int i = 0; i < recentMessages.size(); i++) {
            if (recentMessages.get(i).getTargetUid() == anchorMessage.getTargetUid()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * At most one load at a time (until onMessagesLoaded takes its page), and nothing once hasMore is false.
     */
    private void getAndPostMessage() {
        if (loadThread != null) {
            return;
        }
        if (hasMore) {
            loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    List<ChatRecord> results = new ArrayList<ChatRecord>();
                    List<ChatRecord> temp = messageProvider.queryChats(loginUser.getUserId(), offset,
                            pageSize);

                    // merged conversations are shown only once
                    ChatRecord mdm = null;
                    // Only the first customer-service record of the page is kept: [A, CS1, B, CS2]
                    // becomes [A, CS1, B], and arg1 still reports 4 rows.
                    for (ChatRecord m : temp) {
                        if (ChatRouter.isCustomerService(m.getTargetUid())) {
                            if (mdm == null) {
                                results.add(m);
                                mdm = m;
                            }
                        } else {
                            results.add(m);
                        }
                    }

                    List<ChatRecord> needLoad = results;
                    for (ChatRecord c : needLoad) {
                        // Media for the kept records is preloaded on this background thread before
                        // the page is posted.
                        ChatMediaCache.preload(c.getContent());
                    }
                    if (handler != null) {
                        try {
                            handler.obtainMessage(1, temp.size(), 0, results).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            loadThread.start();

        }
    }

    /** Asked for during a load, the restart waits in reloadPending until that load hands back. */
    public void reload() {
        // The unread total is refreshed even when the restart is deferred.
        AppMessageManager.getInstance().setChatUnreadCount(messageProvider.getUnreadCount(loginUser.getUserId()));
        if (loadThread != null) {
            reloadPending = true;
            return;
        }
        offset = 0;
        hasMore = true;
        getAndPostMessage();
    }

    public interface OnChatItemSelectedListener {
        void onSelected(ChatRecord item);
    }

    public void setOnChatItemSelectedInterface(
            OnChatItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Bound to the looper of the thread that built the view. It stores arg1 in loadedCount before
     * onMessagesLoaded reads it; msg.what is not checked.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler != null) {
                loadedCount = msg.arg1;
                ChatMenuView.this.onMessagesLoaded((List<ChatRecord>) msg.obj);
            }
        }
    };

    /**
     * Orders records by unread count descending, then by time descending: unread 3 comes before
     * unread 1 because 1 - 3 = -2. With equal counts, times 100 and 200 put the record with time
     * 200 first.
     */
    public class MessageComparator implements Comparator {
        public int compareMessages(ChatRecord lhs, ChatRecord rhs) {
            if (lhs.getUnreadCount() != rhs.getUnreadCount()) {
                return rhs.getUnreadCount() - lhs.getUnreadCount();
            } else {
                return rhs.getTime() >= lhs.getTime() ? 1 : -1;
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareMessages((ChatRecord) lhs, (ChatRecord) rhs);
        }
    }
}
