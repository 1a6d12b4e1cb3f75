/*
 * Builds a one-to-one chat screen as a RelativeLayout inside an AudioShowActivity. The constructor
 * reads the peer from a ChatRecord, inflates the layout and calls init, which sets up the views,
 * the list adapter, the broadcast filter, an XMPP login thread and the first page of history. Each
 * outgoing text, quick reply, media or gift message is first written to ChatProvider and given the
 * returned row id. It is then shown in the shared messages list and handed to
 * MessageRetryScheduler with a JSON payload. Server task results come back through uiHandler into
 * onTaskResult, and MessageReceiver reloads or flags messages when broadcasts arrive.
 */
package com.alsania.show.view.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.ChatMessageAdapter;
import com.alsania.adapter.ChatReplyAdapter;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.QuickReply;
import com.alsania.domain.UserInfo;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.permission.PermissionHelper;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.chat.ChatLoader;
import com.alsania.ui.chat.ChatMediaCache;
import com.alsania.utils.EmojiUtils;
import com.alsania.ui.notificationbox.MessageRetryScheduler;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.ActivityResultCallback;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.MessageJsonBuilder;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.PrivateChatXmppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the context-menu listener for copy, delete and resend on single messages. As an
 * ActivityResultCallback it handles the gift result (request code 15), the gallery pick (111) and
 * the camera capture (22).
 */
public class ChatView extends RelativeLayout implements MenuItem.OnMenuItemClickListener,
        ActivityResultCallback {

    /**
     * Sent once after login in connectOpenFire, and again whenever a packet from the peer arrives
     * whose type is not 4.
     */
    String heartbeatJson = "{\"type\":4,\"_seq\":\"0\"}";
    /**
     * Reset to false on every task result; nothing in this class reads it.
     */
    private boolean messageLoading;
    /**
     * When non-empty, the send button sends this text instead of the input field and leaves the
     * typed draft alone. The resend menu item sets it, and it is cleared only after a send reaches
     * the end of its path, so an early return leaves it set.
     */
    String pendingText = "";
    ImageLoader imageLoader;
    /**
     * Background thread for one history page. While it is alive loadHistory returns at once, so
     * only one page load runs at a time.
     */
    Thread loadThread;
    /**
     * 聊天消息列表
     */
    private ListView messageList;

    // ----------------控件
    /**
     * 聊天输入框
     */
    private EditText inputEdit;
    /**
     * 发送聊天消息按钮
     */
    private Button sendButton;

    private Button leftButton;
    private Button rightMoreButton;

    /**
     * 额外功能按钮
     */
    private Button addButton;
    /**
     * 图片发送按钮
     */
    private ImageView photoButton;
    /**
     * 照相机聊天按钮
     */
    private ImageView cameraButton;
    /**
     * 快捷聊天按钮
     */
    private ImageView shortcutButton;
    /**
     * 表情聊天按钮
     */
    private ImageView emojiButton;
    /**
     * 额外功能面板
     */
    private LinearLayout addPanel;
    /**
     * 额外功能2级面板
     */
    private LinearLayout addsPanel;
    /**
     * Holds the quick-reply panel built by showQuickReplies. The emoji grid itself is emojiView.
     */
    private LinearLayout emojiPanel;
    private RelativeLayout replyPanel;

    /**
     * Created in init and not read anywhere else in this class.
     */
    private StringBuffer textBuffer;

    private ChatMessageAdapter chatAdapter;

    private InputMethodManager inputMethodManager;

    /**
     * Oldest-first list backing the adapter. Sends and history pages change it on the UI thread,
     * while MessageReceiver swaps in a freshly loaded list, so keep no long-lived reference to an
     * earlier instance.
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();

    /**
     * Host activity. It supplies addTask, runOnUiThread, the room id and showPoster, and it is the
     * context for every dialog and intent here.
     */
    private AudioShowActivity activity;

    private List<QuickReply> replies = new ArrayList<QuickReply>();

    /**
     * 和你聊天用户的userid
     */
    private int peerId;
    private String selfNickname;
    private String peerName = "";
    private int selfId;

    /**
     * The peer's nickname. It is shown as the title whenever the connection reports ready or
     * logged in, and otherwise replaced by a not-connected label.
     */
    private String titleText = "";

    private IntentFilter filter;

    private MessageReceiver messageReceiver;

    private PermissionHelper permissionHelper;

    private PrivateChatXmppManager openFireManager;

    private TextView titleView;

    private GiftProvider conversationProvider;

    /**
     * Last state passed to onScrollStateChanged. onScroll ignores callbacks while this is idle, so
     * only a user-driven scroll that reaches the top loads older history.
     */
    private int scrollState;

    /**
     * Toggle state for the add button. The emoji, shortcut and upload-result paths set it back to
     * true when they close the add panels.
     */
    private boolean addPanelClosed = true;

    private ChatProvider chatStore;

    /**
     * Stays zero until the first page arrives, which tells loadHistory to clear the list before
     * inserting that page. Afterwards it holds the list size after the latest page.
     */
    private int loadedCount = 0;

    /**
     * Rows per history page. Any page shorter than this ends paging.
     */
    private int pageSize = 20;

    /**
     * Gate for loadHistory. It becomes false once a short page has come back.
     */
    private boolean hasMore = true;

    /**
     * Compressed copy of the picked gallery image, whose path is uploaded by sendMediaMessage.
     */
    private File photoFile;

    private UserInfo currentUser;

    private EmojiView emojiView;

    private ChatClickListener clickListener;
    private String peerExtra;
    /**
     * Passed into every ChatRecord and every message payload built here.
     */
    private int sourceType;

    private View.OnClickListener backClickListener;

    /**
     * Queues task 10059 with the peer id and a type, using uiHandler as the callback. The only
     * caller is showBlockConfirm, with type 1, and onTaskResult turns the reply into a toast.
     */
    private void sendBlockRequest(int uid, int type) {
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("fuid", uid);
        param.put("type", type);
        ServiceTask getReward = new ServiceTask(10059, param);
        activity.addTask(getReward, activity.getApplicationContext(), uiHandler);
    }

    /**
     * Queues task 20004 with the host room id, the target user, the action and a note. Action 3
     * also adds flag 0. reportUser uses this with action 3 when the report web page is not
     * configured.
     */
    private void sendRoomAction(int action, int uid, String note) {
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("roomid", activity.getRoomId());
        param.put("fuid", uid);
        param.put("action", action);
        param.put("note", note);
        if (action == 3)
            param.put("flag", 0);
        ServiceTask task = new ServiceTask(20004, param);
        activity.addTask(task, activity, uiHandler);
    }

    /**
     * Shows the progress dialog, which onTaskResult dismisses, and queues task 10117 to upload the
     * local file. On success the returned AlbumItem is sent on through sendChatMessage. The shown
     * callers always pass type 1 and duration 0.
     */
    private void sendMediaMessage(int type, String path, int duration) {
        Utils.showProgressDialog(activity);
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("duration", duration);
        param.put("type", type);
        param.put("imagePath", path);
        ServiceTask task = new ServiceTask(10117, param);
        activity.addTask(task, activity.getApplicationContext(), uiHandler);
    }

    /**
     * Set to false each time the reply panel is built, and never set to true in this class, so the
     * shortcut toggle depends only on whether emojiPanel is visible.
     */
    private boolean replyShown;

    /**
     * Reloads the replies for the current user's gender and inflates a new panel into the
     * container on every call. Callers clear the container first so panels do not stack up.
     */
    private void showQuickReplies(final LinearLayout container) {
        replyShown = false;
        replies = conversationProvider.getQuickReplies(currentUser.getGender());
        replyPanel = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.chat_list, null);
        ListView listview = (ListView) replyPanel
                .findViewById(R.id.lv_chat_reply);
        ChatReplyAdapter replyAdapter = new ChatReplyAdapter(activity, replies);
        listview.setAdapter(replyAdapter);
        replyAdapter.notifyDataSetChanged();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The container is hidden before anything else, so a tap always closes the panel,
                // even when it ends in the bind page or an empty reply.
                container.setVisibility(View.GONE);
                String content = replies.get(position).getContent();
                // Users with no bound mobile and verify state 0 are shown the bind page instead of
                // sending. The send button applies the same rule.
                if (currentUser != null && !currentUser.isMobileBound() && currentUser.getVerifyState() == 0) {
                    String redirectUrl = ResourceConfig.getBindMobileUrl();
                    activity.showPoster(redirectUrl);
                } else {
                    if (content == null || content.equals(""))
                        return;
                    sendMessageWithType(content, replies.get(position).getType(), false);
                }
            }
        });
        container.addView(replyPanel);

    }

    /**
     * 加载聊天记录
     *
     * @param callback 加载后其消息UI的回调函数
     */
    private void loadHistory(final Runnable callback) {
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }

        // Once a short page has arrived, later calls do nothing and show no progress dialog.
        if (hasMore) {
            Utils.showProgressDialog(activity);
            // Read on the UI thread before the thread starts, so it counts what is already shown.
            // With 20 messages shown, the next request asks the store for rows from offset 20.
            final int offset = messages.size();
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread. A null result leaves the list, loadedCount and
                    // hasMore unchanged.
                    final List<ChatMessage> histories = chatStore.loadMessages(selfId, peerId, offset, pageSize);

                    // When the store returns null, the loading indicator shown above is hidden
                    // and hasMore keeps its value.
                    if (histories != null) {
                        // Reversed so that, once prepended, the page reads oldest first like the
                        // rest of the list.
                        Collections.reverse(histories);

                        ChatMessage message = null;
                        for (int i = 0; i < histories.size(); i++) {
                            message = histories.get(i);
                            // Each message's media is preloaded on this background thread before
                            // the UI thread is touched.
                            ChatMediaCache.preload(message.getContent());
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.dismissProgressDialog(activity);
                            if (histories == null) {
                                return;
                            }

                            // The first page replaces anything the list held before it arrived.
                            if (loadedCount == 0) {
                                messages.clear();
                            }

                            // A full page of 20 means more rows may exist. A page of 13 ends
                            // paging, so the next scroll to the top loads nothing.
                            if (histories.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }

                            // For example, 20 already shown plus a page of 20 gives 40.
                            loadedCount = messages.size() + histories.size();

                            // Older rows are inserted at the front, so the list stays oldest first.
                            // This mutation runs on the UI thread, before the callback tells the
                            // adapter.
                            messages.addAll(0, histories);
                            // The callback runs after the list has changed, so the adapter refresh
                            // it performs sees every row.
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });

                }
            });
            loadThread.start();
        }
    }

    /**
     * A single listener for the input field, the send, add, photo, camera, shortcut and emoji
     * buttons, and the right-hand more button, chosen by view id.
     */
    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // initViews leaves the input non-focusable, so the first tap turns focus on,
                // closes every panel and opens the keyboard.
                case R.id.et_chat_context:
                    // 输入框，点击时。表明发送按钮等可见
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.add_chat_visible);
                    emojiPanel.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    addsPanel.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.btn_chat_send:

                    // Users with no bound mobile and verify state 0 get the bind page. Nothing is
                    // stored, and pendingText keeps its value.
                    if (currentUser != null && !currentUser.isMobileBound() && currentUser.getVerifyState() == 0) {
                        emojiPanel.setVisibility(View.GONE);
                        emojiView.setVisibility(View.GONE);
                        String redirectUrl = ResourceConfig.getBindMobileUrl();
                        activity.showPoster(redirectUrl);
                        return;
                    }
                    // 界面初始化
                    emojiPanel.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    long timestamp = System.currentTimeMillis() / 1000;


                    String content = !TextUtils.isEmpty(pendingText) ? pendingText : inputEdit.getText().toString();


                    // Empty and whitespace-only text are rejected. "   " matches \s* and gets the
                    // empty-message toast.
                    if (content == null || content.equals("") || content.matches("\\s*")) {
                        Utils.showToast(R.string.empty_msg);
                        return;
                    }

                    // One past the last shown message's sequence, or 0 when the list is empty. A
                    // last sequence of 41 gives 42.
                    long seq = 0;
                    if (messages != null && messages.size() != 0) {
                        seq = messages.get(messages.size() - 1).getSequence() + 1;
                    }
                    // 界面消息显示
                    final ChatMessage msg = new ChatMessage(selfId, peerId, content,
                            1, 0, timestamp,
                            selfId, "", 12, 13, selfNickname,
                            currentUser.getAvatar(), 0, "", "",
                            seq, currentUser.getGender());
                    // The status is set before the insert so that the stored row carries it.
                    msg.setStatus(2);
                    String uuid = Utils.generateMessageId();
                    msg.setMessageId(uuid);

                    // A negative id, or an exception from the store, stops the send. The message
                    // is then neither listed nor queued, and the input keeps its text.
                    long messageId = -1;
                    try {
                        messageId = chatStore.insertMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (messageId < 0) {
                        return;
                    }

                    // Writes the conversation record, with peerExtra attached. The input is
                    // cleared only for a typed message, so a resend from the menu keeps the
                    // current draft.
                    if (currentUser != null) {
                        ChatRecord record = new ChatRecord(selfId, peerId, content,
                                1, 2, timestamp, selfId, currentUser.getAvatar(),
                                peerName, currentUser.getGender(), sourceType, peerId);
                        record.setExtra(peerExtra);
                        record.setMessageId(uuid);
                        if (TextUtils.isEmpty(pendingText)) {
                            inputEdit.setText("");
                        }

                        try {
                            chatStore.saveRecord(record, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The id must be set before the payload is built and before the message is
                    // enqueued. The sendfail broadcast finds the row again by comparing this id
                    // with its msgid as text.
                    msg.setId(messageId + "");

                    String payload = MessageJsonBuilder.buildMessageJson(msg, currentUser.getAvatar(), sourceType);

                    if (messages != null) {
                        messages.add(msg);
                    }
                    // Every send path here marks the conversation state with "4".
                    conversationProvider.updateChatState(selfId, peerId, "4");

                    // The scheduler gets both the row id and the store. A failed delivery comes
                    // back as the sendfail broadcast carrying that id.
                    MessageRetryScheduler.getInstance(activity.getApplicationContext()).enqueue(peerId, messageId, payload, chatStore);

                    // The message is already in the list, but the adapter is refreshed and
                    // scrolled only once the loader reports its content ready.
                    ChatLoader.load(msg.getContent(), new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            chatAdapter.updateMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    });
                    pendingText = "";
                    break;
                case R.id.btn_nav_right_more:
                    showMoreMenu();
                    break;
                // Closes the add panels and the keyboard before showing the emoji grid. emojiPanel
                // keeps its visibility.
                case R.id.bt_chat_emoji:

                    messageList.setSelection(chatAdapter.getCount() - 1);

                    inputEdit.setVisibility(View.VISIBLE);
                    addButton
                            .setBackgroundResource(R.drawable.add_chat_visible);
                    addPanel.setVisibility(View.GONE);
                    addsPanel.setVisibility(View.GONE);
                    // 如果加号点击的添加面板打开。则点击列表时收走添加面板
                    addPanelClosed = true;
                    // 同时键盘收走
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.VISIBLE);
                    break;

                case R.id.bt_chat_shortcut_message:

                    messageList.setSelection(chatAdapter.getCount() - 1);

                    sendButton.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    addButton.setBackgroundResource(R.drawable.add_chat_visible);
                    addPanel.setVisibility(View.GONE);
                    addsPanel.setVisibility(View.GONE);

                    addPanelClosed = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The old reply panel is removed before the check, so closing leaves an empty
                    // hidden container and opening always builds a fresh panel.
                    emojiPanel.removeAllViews();
                    if (emojiPanel.getVisibility() == View.VISIBLE
                            && !replyShown) {
                        emojiPanel.setVisibility(View.GONE);
                    } else {
                        showQuickReplies(emojiPanel);
                        emojiPanel.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.bt_chat_camera:
                    // 打开照相机
                    requestCameraPermission();
                    break;

                // Toggles the add panel and swaps the button image to match. The secondary panel
                // is hidden in both branches, and the emoji areas and keyboard are always closed
                // first.
                case R.id.btn_chat_add:
                    emojiPanel.removeAllViews();
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiPanel.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    if (addPanelClosed) {
                        addPanelClosed = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addsPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.add_chat_gone);
                    } else {
                        addPanelClosed = true;
                        addPanel.setVisibility(View.GONE);
                        addsPanel.setVisibility(View.GONE);
                        addButton
                                .setBackgroundResource(R.drawable.add_chat_visible);
                    }
                    break;
                // Opens the gallery picker. onActivityResult receives the choice under request
                // code 111.
                case R.id.bt_chat_photo:
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );

                    activity.startActivityForResult(i, 111);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Blocks the peer only if the positive button is pressed. The negative button just closes the
     * dialog.
     */
    private void showBlockConfirm(String message) {

        new AlertDialog.Builder(activity).setTitle(R.string.prompt)
                .setMessage(message)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        sendBlockRequest(peerId, 1);
                    }
                })
                .setNegativeButton(R.string.negative, null).show();
    }

    /**
     * Needs the inflated chat layout, so it runs from init after the constructor's inflate call.
     * Every panel starts hidden.
     */
    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_nav_title);
        messageList = (ListView) findViewById(R.id.lv_chat_context);

        shortcutButton = (ImageView) findViewById(R.id.bt_chat_shortcut_message);
        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        addButton = (Button) findViewById(R.id.btn_chat_add);
        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        cameraButton = (ImageView) findViewById(R.id.bt_chat_camera);

        leftButton = (Button) findViewById(R.id.btn_nav_left);

        rightMoreButton = (Button) findViewById(R.id.btn_nav_right_more);

        rightMoreButton.setVisibility(View.VISIBLE);

        addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
        addsPanel = (LinearLayout) findViewById(R.id.ll_chat_adds);
        emojiPanel = (LinearLayout) findViewById(R.id.ll_chat_emoji);
        emojiPanel.setVisibility(View.GONE);
        emojiView = (EmojiView) findViewById(R.id.emoji_view);

        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // Each tapped emoji is converted by EmojiUtils and appended at the end of the
                // input, not at the cursor.
                inputEdit.append(EmojiUtils.getInstance().replaceEmoji(emoji));
            }
        });
        emojiView.setVisibility(View.GONE);

        rightMoreButton.setBackgroundDrawable(Utils.createSelector(
                R.drawable.right_more_btn_pressed,
                R.drawable.right_more_btn));
        titleView.setSelected(true);

        // Kept non-focusable until tapped, so the keyboard does not open when the screen appears.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);


        // The secondary panel is a quarter of the display width, so a 1080-pixel-wide display
        // gives 270.
        addsPanel.getLayoutParams().width = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;

        addPanel.setVisibility(View.GONE);
        addsPanel.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * The left navigation button uses the back listener passed to the constructor. Every other
     * control shares clickListener.
     */
    private void bindListeners() {
        clickListener = new ChatClickListener();
        inputEdit.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        photoButton.setOnClickListener(clickListener);
        shortcutButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(backClickListener);
        rightMoreButton.setOnClickListener(clickListener);
    }

    /**
     * The adapter holds the current messages list. Sends requested by the adapter go through
     * sendMessageWithType, and thanked gifts are removed by id. The two prop callbacks do nothing.
     */
    private void initAdapter() {

        chatAdapter = new ChatMessageAdapter(activity, this, messages,
                peerName, chatStore, new ChatMessageAdapter.ChatActionListener() {

            @Override
            public void onPropBuy(int userPropId) {
            }

            @Override
            public void onSendMessage(String message, int type) {
                sendMessageWithType(message, type, false);
            }

            @Override
            public void onPropUse(int userPropId) {
            }

            @Override
            public void onGiftThanked(String msgId) {
                removeMessage(msgId);
            }

        });

        messageList.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(chatAdapter.getCount() - 1);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Ignored while idle, so onScroll calls made during layout with no user scroll
                // never start a load.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // Reaching the top can fire many times while scrolling. loadHistory's alive-thread
                // check keeps that to one page load at a time.
                if (firstVisibleItem == 0) {
                    if (hasMore) {
                        loadHistory(new Runnable() {
                            public void run() {
                                chatAdapter.updateMessages(messages, true);
                            }
                        });
                    }

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatView.this.scrollState = scrollState;
            }

        });
        // Hands the peer extra from the opening record to the adapter for highlighting.
        chatAdapter.setHighlightText(peerExtra);
    }

    /**
     * Listens for five actions at priority 1000. For ordered broadcasts, the receiver aborts the
     * send-success, receive and send-fail actions so that lower-priority receivers do not get
     * them.
     */
    private void initReceiver() {
        filter = new IntentFilter();
        filter.addAction("com.teltezo.receive_openfiremsg");
        filter.addAction("com.teltezo.send_openfiremsg_success");
        filter.addAction("com.teltezo.action_openfire_msg_sendfail");
        filter.addAction("com.teltezo.action_openfire_login_success");
        filter.addAction("com.teltezo.action_openfire_connect_close");

        filter.setPriority(1000);
        messageReceiver = new MessageReceiver();
    }

    /**
     * Login and the first heartbeat run on a background thread. The finally block sets the title
     * on the UI thread from isReady, whether or not an exception was thrown.
     */
    private void connectOpenFire() {
        new Thread() {
            @Override
            public void run() {
                try {
                    openFireManager.loginCurrentUser(currentUser.getUserId());
                    openFireManager.sendChatMessage(peerId + "", heartbeatJson, activity);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (openFireManager.isReady()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(titleText);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();
    }

    private void openCamera() {
        // 拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uses a fixed temp file under external storage. Any earlier capture is deleted, so the
        // result handler for code 22 reads only the new photo.
        File f = new File(Environment.getExternalStorageDirectory()
                + "/myPhoto");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(Environment.getExternalStorageDirectory()
                + "/myPhoto/temp");
        if (file.exists()) {
            file.delete();
        }
        Uri cameraUri = Uri.fromFile(file);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(activity, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, 22);

    }

    /**
     * The helper is created lazily on first use. The camera opens only once permission is granted,
     * and a denial is handed to PermissionDeniedHandler.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(activity);
        }
        permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(String permission) {
                new PermissionDeniedHandler(activity).handle(permission);
            }
        });
    }

    /**
     * Item 0 asks for block confirmation, and item 1 starts reportUser.
     */
    private void showMoreMenu() {
        String[] items = {ShowSelfApp.getAppString(R.string.block_user), ShowSelfApp.getAppString(R.string.report_user)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.more_bigphoto_menu)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showBlockConfirm(ShowSelfApp.getAppString(R.string.block_user_alert));
                                break;
                            case 1:
                                reportUser();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Opens the report web page when the config flag is 1 and a URL is set. A URL without a query
     * gets ?uid=, one with a query gets &uid=, so peer 42 ends with uid=42&roomId=0&isAnchor=-1.
     * Otherwise it falls back to room action 3.
     */
    private void reportUser() {
        int reportEnabled = ResourceConfig.getConfigInt("constants", "key", "h5.user.report.enabled", "value");
        String reportUrl = ResourceConfig.getConfigString("constants", "key", "h5.user.report", "value");
        if (reportEnabled == 1 && !TextUtils.isEmpty(reportUrl)) {
            String url = "";
            if (!TextUtils.isEmpty(reportUrl) && reportUrl.contains("?")) {
                url = reportUrl + "&uid=";
            } else {
                url = reportUrl + "?uid=";
            }
            url += peerId +
                    "&roomId=" +
                    0 +
                    "&isAnchor=" +
                    -1;

            Intent intent = new Intent(getContext(), HtmlDisplayActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("displayTitle", false);
            getContext().startActivity(intent);
        } else {
            sendRoomAction(3, peerId, "");
        }
    }

    /**
     * Only RESULT_OK results are handled. Each request code has its own block, and any other code
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 15) {
            if (data != null) {
                String name = data.getStringExtra("giftName");
                String image = data.getStringExtra("giftImage");
                int id = data.getIntExtra("giftid", -1);
                //发送道具选择图像
                sendChatMessage("", "", 25, 0, image + "||" + name + "||" + id);
                Logger.error("myVideo", "giftImage = " + image + " giftName = " + name + " giftId = " + id);
            }
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == 111) {
            // 读取本地的数据
            if (data == null) return;
            Uri uri = data.getData();

            if (uri == null) {
                Utils.showToast(R.string.network_get_photo_fail);
            } else {
                // The picked uri is resolved to a file path and compressed, and the compressed
                // file is uploaded.
                String picPath = ImageFileUtils.getPath(uri, activity);
                photoFile = ImageFileUtils.compressImage(activity, picPath, -1);
                sendMediaMessage(1, photoFile.getAbsolutePath(), 0);
            }
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == 22) {

            // 读取本地的数据
            try {
                // Reads the same temp path openCamera wrote to. Any exception is swallowed, so a
                // failed capture or compression sends nothing.
                File tempFile = new File(Environment.getExternalStorageDirectory(), "/myPhoto/temp");
                sendMediaMessage(1,
                        ImageFileUtils.compressImage(activity,
                                tempFile.getAbsolutePath(), -1).getAbsolutePath(), 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从列表中删除该message
     */
    public void removeMessage(String msgId) {
        // Only the first message whose id matches is removed. The break is required because
        // removal shifts later indices below the stored size.
        if (msgId == null)
            return;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            if (msgId.equals(messages.get(i).getId())) {
                messages.remove(i);
                chatAdapter.updateMessages(messages, true);
                break;
            }
        }
    }

    /**
     * 发送图片、短视频或道具消息
     */
    private void sendChatMessage(String url, String thumbUrl, int type, int duration, String extra) {
        // Sends only when the field each type needs is non-empty: url for type 2, thumbUrl for
        // type 3 and extra for type 25. Any other combination does nothing.
        long timestamp = System.currentTimeMillis() / 1000;
        if ((type == 2 && url != null && !url.equals(""))
                || (type == 3 && thumbUrl != null && !thumbUrl.equals(""))
                || (type == 25 && !extra.equals(""))) {
            long seq = 0;
            if (messages != null && messages.size() != 0) {
                seq = messages.get(messages.size() - 1).getSequence() + 1;
            }
            // The thumbnail URL is used as the message content, and the full URL is passed
            // separately.
            ChatMessage msg = new ChatMessage(selfId, peerId, thumbUrl, type,
                    2, timestamp, selfId, url, 12,
                    13, selfNickname, currentUser.getAvatar(), duration, thumbUrl, extra,
                    seq, currentUser.getGender());
            String uuid = Utils.generateMessageId();
            msg.setMessageId(uuid);

            if (messages == null)
                return;
            messages.add(msg);

            long messageId = -1;
            try {
                messageId = chatStore.insertMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (messageId < 0) {
                return;
            }

            if (currentUser != null) {
                ChatRecord record = new ChatRecord(selfId, peerId, thumbUrl,
                        type, 2, timestamp, selfId, currentUser.getAvatar(),
                        peerName, currentUser.getGender(), sourceType, peerId);
                record.setMessageId(uuid);
                if (TextUtils.isEmpty(pendingText)) {
                    inputEdit.setText("");
                }
                try {
                    chatStore.saveRecord(record, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set before the payload is built, as in the send-button path, so a sendfail broadcast
            // can match this row.
            msg.setId(messageId + "");

            String payload = MessageJsonBuilder.buildMessageJson(msg, currentUser.getAvatar(), sourceType);
            conversationProvider.updateChatState(selfId, peerId, "4");
            MessageRetryScheduler.getInstance(activity.getApplicationContext()).enqueue(peerId, messageId, payload, chatStore);

            // The list is made visible and scrolled to the newest row once the message is queued.
            messageList.setVisibility(View.VISIBLE);
            chatAdapter.updateMessages(messages, true);
            messageList.setSelection(chatAdapter.getCount() - 1);
            pendingText = "";
        }
    }

    /**
     * Shared by quick replies and the adapter's send callback. It follows the same
     * store-then-queue order as the send button but has no bind check or empty-text check, and it
     * clears the input whenever a user is loaded.
     */
    public void sendMessageWithType(String msg, int type, boolean fromBroadCast) {
        long timestamp = System.currentTimeMillis() / 1000;
        long seq = 0;
        long messageId = -1;
        ChatMessage currentMessage = null;
        // Same sequence rule as the send button: one past the last shown message, or 0 for an
        // empty list.
        if (messages != null && messages.size() != 0) {
            ChatMessage last = messages.get(messages.size() - 1);
            seq = last.getSequence() + 1;
        }
        currentMessage = new ChatMessage(selfId, peerId, msg, type,
                0, timestamp, selfId, "", 12,
                13, selfNickname, currentUser.getAvatar(), 0, "", "",
                seq, currentUser.getGender());
        currentMessage.setStatus(2);
        String uuid = Utils.generateMessageId();
        currentMessage.setMessageId(uuid);

        if (messages == null)
            return;
        // Listed before the insert, so the message stays shown even when the store returns a
        // negative id.
        messages.add(currentMessage);

        try {
            messageId = chatStore.insertMessage(currentMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (messageId < 0) {
            return;
        }

        if (currentUser != null) {
            ChatRecord record = new ChatRecord(selfId, peerId, msg,
                    type, 2, timestamp, selfId,
                    currentUser.getAvatar(),
                    peerName, currentUser.getGender(), sourceType, peerId);
            record.setMessageId(uuid);
            try {
                chatStore.saveRecord(record, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }

        currentMessage.setId(messageId + "");

        // Stays empty when no user is loaded, and the empty payload is still queued.
        String payload = "";
        if (currentUser != null) {
            payload = MessageJsonBuilder.buildMessageJson(currentMessage, currentUser.getAvatar(), sourceType);
        }
        conversationProvider.updateChatState(selfId, peerId, "4");
        MessageRetryScheduler.getInstance(activity.getApplicationContext()).enqueue(peerId, messageId, payload, chatStore);

        chatAdapter.updateMessages(messages, true);
        messageList.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * param[0] is the task id and param[1] the result map. The dialog and the task bookkeeping are
     * closed before the null check, so a failed task still clears the progress dialog.
     */
    public void onTaskResult(Object... param) {
        messageLoading = false;
        Utils.dismissProgressDialog(activity);
        ServiceHelper.onTaskFinished(activity);

        int what = (Integer) param[0];
        HashMap<?, ?> result = (HashMap<?, ?>) param[1];
        if (result == null)
            return;
        int status = (Integer) result.get(ApiConfig.statusCodeKey);
        String msg = (String) result.get(ApiConfig.messageKey);

        switch (what) {

            // A type 1 item is sent as a type 2 message with its big and small URLs. A type 2 item
            // is sent as type 3, with the big URL in both places. Both branches close every panel
            // and the keyboard first.
            case 10117:
                if (status == 0) {
                    AlbumItem item = (AlbumItem) result
                            .get("smsMedia");
                    int type = item.getType();
                    if (type == 1) {
                        String thumbUrl = item.getUrl();
                        String imageUrl = item.getBigUrl();
                        emojiPanel.removeAllViews();
                        addPanelClosed = true;
                        addButton
                                .setBackgroundResource(R.drawable.add_chat_visible);
                        inputMethodManager.hideSoftInputFromWindow(
                                inputEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiPanel.setVisibility(View.GONE);
                        emojiView.setVisibility(View.GONE);
                        addPanel.setVisibility(View.GONE);
                        addsPanel.setVisibility(View.GONE);
                        sendChatMessage(imageUrl,
                                thumbUrl, 2, 0, "");
                    } else if (type == 2) {
                        String videoUrl = item.getBigUrl();
                        emojiPanel.removeAllViews();
                        addPanelClosed = true;
                        addButton
                                .setBackgroundResource(R.drawable.add_chat_visible);
                        inputMethodManager.hideSoftInputFromWindow(
                                inputEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiPanel.setVisibility(View.GONE);
                        emojiView.setVisibility(View.GONE);
                        addPanel.setVisibility(View.GONE);
                        addsPanel.setVisibility(View.GONE);
                        sendChatMessage(videoUrl,
                                videoUrl, 3, 0, "");
                    }
                } else {
                    Utils.showToast(msg);
                }
                break;
            case 20004:
                Utils.showToast(msg);
                break;
            case 10059:
                // Success for the block task is judged by comparing against ApiConfig.channelFlag.
                // Any other status shows the server message.
                if (status == ApiConfig.channelFlag) {
                    Utils.showToast(R.string.block_user_success);
                } else {
                    Utils.showToast(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The login info must load first, since the ids, nickname and avatar come from it. The
     * conversation is marked read on open, and views are built before listeners and the adapter.
     * History loads last so that its callback finds the adapter ready.
     */
    public void init() {
        currentUser = PrefsUtils.loadLoginInfo(activity);
        selfId = currentUser.getUserId();
        selfNickname = currentUser.getNickname();
        openFireManager = PrivateChatXmppManager.getInstance();
        chatStore = new ChatProvider();
        chatStore.markRead(1, peerId, selfId);
        conversationProvider = GiftProvider.getInstance();
        textBuffer = new StringBuffer();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
        bindListeners();
        initAdapter();
        initReceiver();
        connectOpenFire();
        loadHistory(new Runnable() {
            public void run() {
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Built during construction, so it is tied to the looper of the thread that creates the view.
     * It is passed to every queued task.
     */
    private UIHandler uiHandler = new UIHandler();

    /**
     * Message code 10 comes from the sendfail broadcast and only refreshes the adapter. Any other
     * code is a task result sent to onTaskResult.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (uiHandler == null) {
                return;
            }
            // 10 表示消息发送失败后刷新列表
            if (message.what != 10) {
                onTaskResult(message.what, message.obj);
            } else {
                chatAdapter.updateMessages(messages, true);
            }
        }

    }

    /**
     * Runs on the main thread. The send-success and receive actions reload the newest rows from
     * the store, send-fail flags a row, and the login and close actions only update the title.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltezo.send_openfiremsg_success".equals(intent
                    .getAction())) {

                // Reloads as many rows as are shown, newest first from offset 0. With 25 shown,
                // the newest 25 replace the list once the loader has finished.
                final List<ChatMessage> latest = chatStore.loadMessages(selfId, peerId, 0, messages.size());
                if (latest != null && latest.size() > 0) {
                    ChatLoader.ChatLoadCallback callback = new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            messages = latest;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    };
                    // The reversal happens inside the callback, so the first element here is still
                    // the newest message.
                    ChatLoader.load(latest.get(0).getContent(), callback);
                }
            } else if ("com.teltezo.receive_openfiremsg".equals(intent
                    .getAction())) {
                Bundle bundle = intent.getExtras();
                String fromId = bundle.getString("from");
                int Type = bundle.getInt("type");
                final List<ChatMessage> latest;
                // Only packets from the current peer get a heartbeat reply and mark the
                // conversation read. Type 4 packets get no reply, so two heartbeats cannot answer
                // each other endlessly.
                if (Utils.parseUid(fromId) == peerId) {
                    if (Type != 4) {
                        openFireManager.sendChatMessage(peerId + "", heartbeatJson, activity);
                    }
                    chatStore.markRead(1, peerId, selfId);
                }

                // One extra row leaves room for the new message, so 25 shown reloads 26. Packets
                // from other users also trigger this reload.
                latest = chatStore.loadMessages(selfId, peerId, 0, messages.size() + 1);
                if (latest != null && latest.size() > 0) {
                    ChatLoader.ChatLoadCallback callback = new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            messages = latest;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    };
                    ChatLoader.load(latest.get(0).getContent(), callback);
                }
            } else if ("com.teltezo.action_openfire_msg_sendfail"
                    .equals(intent.getAction())) {
                if (messages != null) {
                    // A missing extra gives -1, which matches no listed message, since only
                    // non-negative store ids are assigned to the list.
                    long messageId = intent.getLongExtra("msgid", -1);
                    Iterator<ChatMessage> iterator = messages.iterator();
                    ChatMessage current = null;
                    while (iterator.hasNext()) {
                        current = iterator.next();
                        // A message that was never given a store id does not match.
                        if ((messageId + "").equals(current.getId())) {
                            current.setStatus(4);
                            break;
                        }
                    }
                }
                uiHandler.obtainMessage();
                // The adapter refresh goes through uiHandler with code 10 so that the flagged
                // status is drawn.
                uiHandler.sendEmptyMessage(10);
            } else if ("com.teltezo.action_openfire_login_success".equals(intent
                    .getAction())) {
                // Returns before abortBroadcast, so login and close broadcasts still reach
                // lower-priority receivers.
                titleView.setText(titleText);
                return;
            } else if ("com.teltezo.action_openfire_connect_close"
                    .equals(intent.getAction())) {
                titleView.setText("未连接");
                return;
            } else {
                return;
            }
            // Reached only for the send-success, receive and send-fail actions.
            abortBroadcast();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow. The filter and receiver come
        // from init, which runs in the constructor.
        activity.registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops audio playback, publishes the unread count for the logged-in user, then
        // unregisters the receiver.
        chatAdapter.stopAudio();
        AppMessageManager.getInstance().setChatUnreadCount(chatStore.getUnreadCount(currentUser.getUserId()));
        activity.unregisterReceiver(messageReceiver);
    }


    /**
     * Reads the message's text, time and id from the item intent's extras. Item 0 copies the text,
     * item 1 deletes the message from the store and the list, and item 2 resends it. Every branch
     * returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String text = item.getIntent().getExtras().getCharSequence("content").toString();
        long timestamp = item.getIntent().getExtras().getLong("time");
        String messageId = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0:
                ClipboardManager clip = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
                return false;

            case 1:
                chatStore.deleteMessage(messageId);
                removeMessage(messageId);
                return false;
            case 2:
                // Resend goes through performClick so that it passes the same bind and empty
                // checks as a typed message. pendingText keeps the input draft untouched.
                pendingText = text;
                sendButton.performClick();
                return false;
            default:
                return false;
        }
    }

    /**
     * The peer fields must be set before inflate and init, because init reads peerId and
     * initAdapter reads peerName and peerExtra.
     */
    public ChatView(final AudioShowActivity activty, ChatRecord record, View.OnClickListener backClickListener) {
        super(activty);
        activity = activty;
        this.backClickListener = backClickListener;
        peerId = record.getTargetUid();
        peerName = record.getNickname();
        titleText = record.getNickname();
        peerExtra = record.getExtra();
        inflate(this.activity, R.layout.chat_new_tab, this);
        init();
    }

    /**
     * Only currentUser is refreshed. selfId and selfNickname keep the values read in init.
     */
    public void reloadUser() {
        currentUser = PrefsUtils.loadLoginInfo(activity);
    }

}
