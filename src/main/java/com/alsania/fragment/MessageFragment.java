/*
 * Shows one newest-first list that merges system messages with stored chat conversations. System
 * messages come from service task 200035: onTaskResult receives them through handler and puts them
 * in systemList. Stored chats are read page by page on a background thread, handed back through
 * fetchedMessages, and added to pendingMessages by loadMoreTask on the UI thread. updateList
 * rebuilds displayList from both lists and sorts it with MessageTimeComparator. Broadcasts, recall
 * events and resumes call reloadFromStart. The loadThread field acts as a busy flag between
 * loadMessages, reloadFromStart and loadMoreTask.
 */
package com.alsania.fragment;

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
import com.alsania.domain.ChatRecord;
import com.alsania.domain.UserInfo;
import com.alsania.domain.AppMessageManager;
import com.alsania.net.ApiConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.service.ServiceTask;
import com.alsania.show.event.RecallEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.chat.ChatMediaCache;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    // 消息列表
    private SwipeMenuListView messageList;

    private ChatMainAdapter messageAdapter;
    private PullToRefreshView refreshView;
    /**
     * Rows the adapter shows, rebuilt from systemList and pendingMessages by updateList.
     * Swipe-delete also removes rows from it directly by position.
     */
    private ArrayList<ChatRecord> displayList = new ArrayList<>();

    // 系统消息列表
    private ArrayList<ChatRecord> systemList = new ArrayList<>();
    // Openfire
    private ArrayList<ChatRecord> pendingMessages = new ArrayList<>();

    // 添加ListView的底部轮子，用于载入更多
    private View footerView;
    private Context context;
    private BaseActivity activity;
    private LoadingMoreView footerLoader;
    // 当前ListView的滚动状态
    private int scrollState;

    private Button backButton;
    private UserInfo userInfo;
    private LoginPrefs userManager;
    private NotificationReceiver receiver;
    private ChatProvider notificationStore;
    private GiftProvider dataProvider;

    /**
     * Non-null from the start of a page load until loadMoreTask runs on the UI thread.
     * loadMessages and reloadFromStart treat it as the busy flag, and onDestroy interrupts it.
     */
    Thread loadThread;
    private AppMessageManager messageManager = AppMessageManager.getInstance();

    // 读取深度
    private int pageSize = 20;
    /**
     * Row offset of the next page in the chat store. It grows by pageSize after each full page and
     * goes back to 0 in reloadFromStart; for example, after two full pages it is 40.
     */
    private int pageOffset;
    /**
     * Cleared when a page reads fewer stored rows than pageSize. After that, loadMessages and the
     * scroll listener ask for no more pages until reloadFromStart sets it again.
     */
    private boolean hasMore = true;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * onDestroy sets this field to null, so the check inside drops messages that arrive late.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // if activity is destoried return.
            if (handler == null) {
                return;
            }
            int taskId = msg.what;
            // onTaskResult reads params[0] as the task id and params[1] as the result map; arg1 is
            // passed along but not read there.
            MessageFragment.this.onTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Reads one page of chats on a background thread and hands the page over through the shared
     * fetchedMessages field. A call made before a load has handed its page back is dropped, not
     * queued; a reset made meanwhile is kept in reloadPending and runs when that load hands back.
     */
    private void loadMessages(final Runnable callbackTask) {

        // A load runs until loadMoreTask takes its page on the UI thread (it clears loadThread),
        // not just while its thread is alive: a load started in between would reset the page.
        if (loadThread != null) {
            return;
        }

        // Once the last page has been read, the call does nothing and loadThread stays null.
        if (hasMore) {

            loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // This write runs off the UI thread; loadMoreTask reads the field once, so it
                    // keeps the page it was posted for.
                    fetchedMessages = null;
                    // 只保留一个群聊消息
                    ChatRecord groupMessage = null;
                    List<ChatRecord> chats = new ArrayList<>();
                    // Reads up to pageSize stored chats from pageOffset for the logged-in user.
                    // pageOffset and userInfo are read here, off the UI thread.
                    List<ChatRecord> records = notificationStore.queryChats(userInfo.getUserId(),
                            pageOffset, pageSize);
                    // Stored before folding so loadMoreTask can tell a full page from the last
                    // one. For example, 20 rows with 3 customer-service chats fold to 18 records,
                    // but the count stays 20.
                    fetchedRowCount = records.size();

                    for (ChatRecord record : records) {
                        int fromid = record.getTargetUid();
                        if (ChatRouter.isCustomerService(fromid)) {
                            if (groupMessage == null) {
                                groupMessage = record;
                            }
                        } else {
                            chats.add(record);
                        }
                    }
                    fetchedMessages = new ArrayList<>();
                    // The kept customer-service record goes first in the page, but updateList
                    // re-sorts everything by time, so this order does not reach the screen.
                    if (groupMessage != null) {
                        fetchedMessages.add(groupMessage);
                    }
                    fetchedMessages.addAll(chats);

                    // 预缓存数据
                    for (ChatRecord record : fetchedMessages) {
                        // Warms ChatMediaCache with each record's content while still off the UI
                        // thread.
                        ChatMediaCache.preload(record.getContent());
                    }
                    if (callbackTask != null) {
                        // onDestroy interrupts this thread, so after destruction the page is not
                        // posted back to the UI thread.
                        if (!Thread.currentThread().isInterrupted()) {
                            activity.runOnUiThread(callbackTask);
                        }
                    }
                }

            });

            loadThread.start();
        }
    }

    /**
     * Page handed from the loader thread to loadMoreTask. It is null while a load is reading, and
     * loadMoreTask empties it once the page is copied into pendingMessages.
     */
    List<ChatRecord> fetchedMessages;
    // Number of stored rows read for the last page, before group folding.
    int fetchedRowCount;
    /**
     * Set when reloadFromStart is asked for while a load runs. loadMoreTask clears it and restarts
     * from offset 0 instead of using that load's page.
     */
    private boolean reloadPending;

    /** Resets paging and loads the first page; asked for during a load, it runs when that load hands back. */
    private void reloadFromStart() {
        if (loadThread != null) {
            reloadPending = true;
            return;
        }
        // displayList keeps showing the old rows until updateList runs with the new first page.
        pendingMessages.clear();
        pageOffset = 0;
        hasMore = true;
        loadMessages(loadMoreTask);
    }

    /**
     * Queues service task 200035 with an empty parameter map. handler is passed as the target for
     * the result, and its handleMessage forwards the result to onTaskResult.
     */
    private void requestSystemMessages() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        activity.addTask(new ServiceTask(200035, params),
                context, handler);
    }

    @Override
    public void refreshData() {
        // Only system messages are re-requested here. Stored chats reload through broadcasts,
        // recall events or scrolling.
        requestSystemMessages();
    }

    public void onTaskResult(Object... params) {

        // The pull-to-refresh header is closed first, even when the result map is null.
        // refreshView must therefore exist by the time any result arrives.
        refreshView.onHeaderRefreshComplete();
        int taskId = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map == null) {
            return;
        }
        // The status is unboxed from the map, so a result map without the status key throws
        // NullPointerException here.
        int status = (Integer) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);

        switch (taskId) {
            case 200035:
                if (status == 0) {
                    // On success the system list is replaced, not appended to. A null showselfMsg
                    // entry leaves it empty, and updateList then rebuilds the shown list with the
                    // current chats.
                    ArrayList<ChatRecord> list = (ArrayList<ChatRecord>) map.get("showselfMsg");
                    systemList.clear();
                    if (list != null) {
                        systemList.addAll(list);
                    }
                    updateList();
                } else {
                    // On a non-zero status the old system rows stay and the server's message is
                    // shown as a toast.
                    Utils.showToast(activity, message);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.notification_content, null);
    }

    @Override
    protected void initViews() {
        // 客户端通知
        IntentFilter filter = new IntentFilter();
        // NotificationReceiver handles all four actions the same way: it recounts unread chats and
        // reloads from the first page. onResume and a row click send the first action themselves,
        // so each of those also triggers a reload.
        filter.addAction("com.teltezo.ui.notification_num_action");
        filter.addAction("com.teltezo.receive_openfiremsg");
        filter.addAction("com.teltezo.send_openfiremsg_success");
        filter.addAction("com.teltezo.action_openfire_msg_sendfail");
        receiver = new NotificationReceiver();
        // Registered on the activity, and unregistered in onDestroy.
        activity.registerReceiver(receiver, filter);

        // 返回按钮
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        String title = getResources().getString(R.string.notification_box);
        tvTitle.setText(title);

        // userInfo must be set before the loadMessages call at the end of this method, because the
        // loader thread reads its user id.
        userInfo = PrefsUtils.loadLoginInfo(context);
        // 下拉刷新
        refreshView = (PullToRefreshView) this
                .findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);
        // 支持滑动
        refreshView.setIsSwipeSlide(true);
        // 通知列表
        messageList = (SwipeMenuListView) this
                .findViewById(R.id.lv_system_notification);

        // The adapter is built over displayList itself, and updateList hands the same list back
        // through setItems.
        messageAdapter = new ChatMainAdapter(context, displayList, notificationStore);
        footerLoader = new LoadingMoreView(activity);
        footerView = footerLoader.createView();
        messageList.addFooterView(footerView);
        // 创建滑动菜单
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The delete button is 90 dp wide, converted to pixels for this screen.
                deleteItem.setWidth(DensityUtils.dp2px(activity, 90.0F));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);
            }
        };
        // 设置滑动菜单
        messageList.setMenuCreator(creator);
        // 设置删除功能
        messageList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                        // 当前操作消息
                        ChatRecord record = displayList.get(position);
                        int id = record.getTargetUid();
                        switch (index) {
                            case 0:
                                // 删除逻辑
                                if (id != 1000038
                                        && id != 1000042
                                        && id != 1000048) {
                                    pendingMessages.remove(record);
                                    if (pendingMessages != null
                                            && pendingMessages.contains(record)) {
                                        pendingMessages.remove(record);
                                    }

                                    notificationStore.deleteChat(userInfo.getUserId(),
                                            id);
                                    AppMessageManager.getInstance().setChatUnreadCount(
                                            notificationStore.getUnreadCount(userInfo
                                            .getUserId()));
                                }
                                // System rows are only dropped from memory; the next successful
                                // system request brings them back if the server still returns
                                // them.
                                if (systemList != null
                                        && systemList.contains(record)) {
                                    systemList.remove(record);
                                }
                                // displayList is edited by position here, not through updateList,
                                // so the row disappears without a re-sort.
                                displayList.remove(position);
                                messageAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });

        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view,
                                       int firstVisibleItem, int visibleItemCount,
                                       int totalItemCount) {
                // Only scroll events during a drag or fling load more, so layout passes at rest do
                // not start a load.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // True when the last adapter row, the loading footer, is on screen. For
                    // example, first 10 plus visible 10 minus 1 gives 19, which equals total 20
                    // minus 1.
                    if ((firstVisibleItem + visibleItemCount) - 1 == totalItemCount - 1) {
                        if (hasMore) {
                            // loadMessages drops this call while a load is running, so a burst of
                            // scroll events starts at most one load.
                            loadMessages(loadMoreTask);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MessageFragment.this.scrollState = scrollState;
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                // Positions at or past displayList.size() are the footer row and are ignored.
                if (position < displayList.size()) {
                    Intent intent = new Intent();
                    int fuid = displayList.get(position).getTargetUid();
                    // Each of the three fixed target ids opens its own screen. 1000038 and 1000042
                    // also reset the comment or praise count in AppMessageManager first.
                    if (fuid == 1000038) {
                        messageManager.setCommentCount(0);
                        intent.setClass(activity,
                                DiscussNotificationAcitvity.class);
                        startActivity(intent);
                    } else if (fuid == 1000042) {
                        // 点赞通知
                        messageManager.setPraiseCount(0);
                        intent.setClass(activity, RelationPraseActivity.class);
                        intent.putExtra("id", userInfo.getUserId());
                        startActivity(intent);
                    } else if (fuid == 1000048) {
                        // 好友动态(我关注的人)
                        intent.setClass(activity, FindActivity.class);
                        intent.putExtra("className",
                                MyFollowFragment.class.getName());
                        intent.putExtra("title", "好友动态");
                        intent.putExtra("type",2);
                        startActivity(intent);
                    } else {
                        if (position < displayList.size()) {
                            if (!ChatRouter.isCustomerService(fuid)) {
                                // 个人聊天
                                intent.setClass(MessageFragment.this.activity,
                                        ChatActivity.class);
                                Bundle bundle = new Bundle();
                                UserInfo loginInfo = PrefsUtils
                                        .loadLoginInfo(view.getContext());
                                int toUid = loginInfo.getUserId();
                                int gid = messageAdapter.getChatItem(
                                        position).getTargetUid();
                                // The unread count of this one conversation is read from the store
                                // and subtracted from the global chat count before the screen
                                // opens.
                                int unreadCount = notificationStore
                                        .getUnreadCount(toUid, gid);

                                messageManager.setChatUnreadCount(messageManager.getChatUnreadCount()
                                        - unreadCount);

                                // ChatActivity receives the partner's id, avatar, relation,
                                // nickname and gender from this record through the bundle extras.
                                bundle.putInt("fuid", fuid);
                                bundle.putString("favatar",
                                        displayList.get(position).getAvatar());
                                bundle.putInt("relation",
                                        displayList.get(position).getRelation());
                                bundle.putString("fnickname",
                                        displayList.get(position).getNickname());
                                bundle.putInt("f_gender",
                                        displayList.get(position).getGender());
                                intent.putExtras(bundle);
                                MessageFragment.this.startActivity(intent);
                            } else {
                                // 群聊
                                UserInfo loginInfo = PrefsUtils
                                        .loadLoginInfo(view.getContext());
                                int toUid = loginInfo.getUserId();
                                int gid = messageAdapter.getChatItem(
                                        position).getTargetUid();
                                int unreadCount = notificationStore
                                        .getUnreadCount(toUid, gid);

                                messageManager.setChatUnreadCount(messageManager.getChatUnreadCount()
                                        - unreadCount);

                                // Customer-service records open through ChatRouter with an empty
                                // string argument instead of ChatActivity.
                                ChatRouter.getInstance().openCustomerService(MessageFragment.this.activity, "");
                            }
                        }
                    }
                    // Sent after any row click. The receiver registered in initViews also hears it
                    // and reloads the stored chats from the start.
                    activity.sendBroadcast(new Intent(
                            "com.teltezo.ui.notification_num_action"));
                }
            }
        });
        // First page of stored chats. System messages were already requested in onCreate, and both
        // paths call updateList, so either may show first.
        loadMessages(loadMoreTask);
        dataProvider = GiftProvider.getInstance();
        userInfo = PrefsUtils.loadLoginInfo(context);
        userManager = LoginPrefs.getInstance();
    }

    /**
     * Runs on the UI thread when a load finishes. It is the only place loadThread is cleared,
     * which lets the next load start.
     */
    private Runnable loadMoreTask = new Runnable() {

        @Override
        public void run() {
            loadThread = null;
            // A reset asked for during the load wins: this page is discarded and paging restarts
            // from offset 0.
            if (reloadPending) {
                reloadPending = false;
                reloadFromStart();
                return;
            }
            // Read once: a new load may reset the field on its own thread while this runs.
            List<ChatRecord> fetchedMessages = MessageFragment.this.fetchedMessages;
            if (fetchedMessages != null) {

                // When the activity is gone or finishing, the page is dropped and the paging state
                // stays as it was.
                if (getActivity() != null
                        && !getActivity().isFinishing()) {

                    // A first page replaces the earlier chats; later pages are appended.
                    if (pageOffset == 0) {
                        pendingMessages.clear();
                    }
                    // The group folding in loadMessages can shrink a full page of 20 rows below
                    // pageSize, so the last page is judged on the number of stored rows read.
                    if (fetchedRowCount < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        // For example, a full page read at offset 20 moves the offset to 40 for
                        // the next load.
                        pageOffset += pageSize;
                    }
                    pendingMessages.addAll(fetchedMessages);
                    // Emptied after the copy, so the same page cannot be added twice.
                    fetchedMessages.clear();
                    updateList();

                }
            }
        }
    };

    /**
     * 合并系统消息和单聊消息
     *
     */
    protected void updateList() {
        // Rebuilt from both source lists on every call, so it reflects them rather than any
        // earlier direct edits to displayList.
        displayList.clear();
        displayList.addAll(systemList);
        displayList.addAll(pendingMessages);
        // System and chat rows are interleaved by time, newest first.
        Collections.sort(displayList, new MessageTimeComparator());
        messageAdapter.setItems(displayList);
    }

    /**
     * 接受系统消息广播
     *
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The global unread chat count is recomputed from the store before the list reloads.
            AppMessageManager.getInstance().setChatUnreadCount(
                    notificationStore.getUnreadCount(userInfo.getUserId()));
            reloadFromStart();
        }

    }

    /**
     * 时间排序
     *
     */
    public class MessageTimeComparator implements
            Comparator<ChatRecord> {

        @Override
        public int compare(ChatRecord lhs, ChatRecord rhs) {
            // Larger times sort first, so the list is newest first. Equal times compare as equal.
            long lhstime = lhs.getTime();
            long rhstime = rhs.getTime();
            // Comparing, instead of subtracting, keeps the result right for any two long times;
            // casting their difference to int could flip its sign.
            if (rhstime == lhstime) {
                return 0;
            }
            if (rhstime > lhstime) {
                return 1;
            }
            return -1;
        }

    }

    /**
     * EventBus delivers this on the main thread. A recalled message triggers the same recount and
     * reload as a broadcast; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(RecallEvent message){
        switch (message.getAction()){
            case RECALLED_MESSAGE:
                AppMessageManager.getInstance().setChatUnreadCount(
                        notificationStore.getUnreadCount(userInfo.getUserId()));
                reloadFromStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
        activity = getBaseActivity();
        // activity, context and notificationStore are set here and used later by initViews, the
        // loader thread and the receiver.
        notificationStore = new ChatProvider();
        context = getActivity();
        requestSystemMessages();
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        // The loader checks the interrupt flag only before posting its result, so its page is
        // dropped instead of being delivered to a destroyed view.
        if (loadThread != null) {
            loadThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Setting the field to null makes handleMessage drop any message that is already
            // queued.
            handler = null;
        }
        if (displayList != null) {
            displayList.clear();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-to-refresh re-requests only system messages; onTaskResult closes the header.
        requestSystemMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume recounts unread chats, broadcasts the change and re-requests system
        // messages. The broadcast also reaches this fragment's receiver, which reloads stored
        // chats.
        AppMessageManager.getInstance().setChatUnreadCount(
                notificationStore.getUnreadCount(userInfo.getUserId()));
        activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
        refreshData();
    }
}
