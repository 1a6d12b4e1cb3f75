/*
 * Shows a customer-service chat inside a RelativeLayout. It pages stored messages from a
 * ChatProvider on a background thread into a ListView through ChatMessageAdapter, and sends text,
 * photos and videos. Each send inserts a ChatMessage row and a ChatRecord into the store, then
 * hands JSON to MessageRetryScheduler. Photos and videos first go through a ServiceTask, whose
 * result comes back to resultHandler, which completes the message. A BroadcastReceiver, registered
 * only while the view is attached, reloads the list when messages arrive or are sent and marks
 * failed sends. The constructor ends in setCurrentChatUserInfo, which runs initView. The shared
 * messages list is touched from the UI thread, the loader thread and the photo executor.
 */
package com.alsania.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jumei.ui.R;
import com.alsania.adapter.ChatMessageAdapter;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.domain.UserInfo;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.net.HttpHelper;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.chat.ChatLoader;
import com.alsania.ui.chat.ChatMediaCache;
import com.alsania.utils.EmojiUtils;
import com.alsania.ui.notificationbox.MessageRetryScheduler;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.MessageJsonBuilder;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.PrivateChatXmppManager;
import com.alsania.analytics.Tracker;
import com.vincent.videocompressor.CompressResult;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 客服聊天界面
 * 在聊天界面显示客服聊天的信息
 * 包括客服的昵称、头像、聊天内容、发送的图片等信息。
 */
@SuppressLint("NewApi")
public class ChatServiceCenterView extends RelativeLayout implements MenuItem.OnMenuItemClickListener, ActivityResultCallback {
    /**
     * Host activity: the context for stores, dialogs and requests, and the target of runOnUiThread
     * and receiver registration.
     */
    private AudioShowActivity activity;
    private ClickHandler clickListener;
    /**
     * Single-thread executor, so picked photos and videos are processed one at a time in pick
     * order and off the UI thread; release shuts it down.
     */
    private ExecutorService photoExecutor;
    /**
     * Assigned in initView, not in the constructor, so nothing may touch it before initView runs.
     */
    private ChatProvider messageStore;
    private UserInfo userInfo;
    private PrivateChatXmppManager connectionManager;

    /**
     * Assigned only in the first-page load callback, together with the bound views.
     */
    ImageLoader imageLoader;

    private IntentFilter receiverFilter;
    private ChatReceiver messageReceiver;

    private ListView chatListView;
    private ChatMessageAdapter chatAdapter;

    private Button sendButton, addButton, leftNavButton;
    private ImageView emojiButton, photoButton;

    private EditText inputEdit;
    private InputMethodManager inputMethodManager;
    private LinearLayout addPanel;
    private TextView titleView;
    private EmojiView emojiView;
    /**
     * True while the add panel is hidden. The add button flips it, and a successful image or video
     * upload resets it to true.
     */
    private boolean addPanelClosed = true;
    /**
     * Set to true the first time the emoji panel is opened. The emoji button hides the panel only
     * while it is shown and this flag is set.
     */
    private boolean emojiPanelOpen;

    /**
     * 聊天消息内容
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * Listener from the host, attached to the empty area and to the left navigation button.
     */
    private View.OnClickListener externalClickListener;

    /**
     * Target uid for outgoing messages and pings. It is replaced by the sender's id when a message
     * from the customer-service range arrives.
     */
    private int peerId = 0;
    private String userNick;
    /**
     * 当前用户的用户id
     */
    private int userId;
    /**
     * Holds the customer-service nickname from ResourceConfig. It is passed to the adapter, shown
     * as the title while connected, and written into each ChatRecord.
     */
    private String selfName = "";
    /**
     * Holds the customer-service avatar value from ResourceConfig, stored as the title field of
     * each ChatRecord.
     */
    private String chatTitle = "";
    /**
     * Level sent in every outgoing JSON and stored in each ChatRecord.
     */
    private int userLevel;

    /**
     * Text queued by the resend menu item. The send button uses it in place of the input box, and
     * it is cleared after each send attempt.
     */
    String pendingText = "";
    /**
     * The paging thread. loadMessages starts a new one only when this one has finished, so at most
     * one page load runs at a time.
     */
    Thread loadThread;
    /**
     * Ping JSON with type 4, sent to the peer after login and after each received message whose
     * type is not 4, so an incoming ping never triggers another ping.
     */
    String pingMessage = "{\"type\":4,\"_seq\":\"0\"}";

    /**
     * Number of messages held after the last page load; 0 means the next load is a first page.
     */
    private int loadedCount = 0;
    /**
     * Rows requested per page. A page shorter than this ends paging by clearing hasMore.
     */
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Uid range passed to every store query, so loading and read-marking cover the
     * customer-service accounts in that range.
     */
    private int chatStart = ResourceConfig.getCustomerServiceUidMin();
    private int chatEnd = ResourceConfig.getCustomerServiceUidMax();

    /**
     * Set to "1" in setCurrentChatUserInfo. It is used as the adapter's highlight text and stored
     * on records for messages sent with the send button.
     */
    private String chatFlag;
    /**
     * Created on the constructing UI thread, so posted runnables and messages run on the main
     * thread. A message whose obj is 10 redraws the list and scrolls to the end.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Integer; any other value fails on the cast.
            int msgType = (Integer) msg.obj;
            if (msgType == 10) {
                chatAdapter.updateMessages(messages, true);
                chatListView.setSelection(chatAdapter.getCount());
            }
        }
    };

    /**
     * setCurrentChatUserInfo runs initView, so layout inflation, the login thread and the first
     * page load all start from this constructor.
     */
    public ChatServiceCenterView(AudioShowActivity activity, ChatRecord chatRecord, View.OnClickListener onClickListener) {
        super(activity);
        externalClickListener = onClickListener;
        this.activity = activity;
        photoExecutor = Executors.newSingleThreadExecutor();
        setCurrentChatUserInfo(chatRecord);
    }

    /**
     * 请求处理结果的信息
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed before anything else, including the null-map
            // return, so it closes even when no result arrives.
            Utils.dismissProgressDialog(activity);
            int what = msg.what;
            HashMap<String, Object> resultMap = (HashMap<String, Object>) msg.obj;
            if (resultMap == null)
                return;
            // A status code of 0 means success; any other value takes the failure branch of each
            // case.
            int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
            String message = (String) resultMap.get(ApiConfig.messageKey);
            switch (what) {
                // Image result. newHandle is true only for sendImageMessage, which also passes the
                // placeholder message. uploadImage passes neither, so success there builds a new
                // type-2 message from the two URLs.
                case 200074: {
                    ChatMessage chatMessage = null;
                    boolean newHandle = false;
                    Object oChatMessage = resultMap.get("messageInfo");
                    if (oChatMessage instanceof ChatMessage) {
                        chatMessage = (ChatMessage) oChatMessage;
                    }
                    Object oHandle = resultMap.get("newHandle");
                    if (oHandle instanceof Boolean) {
                        newHandle = (Boolean) oHandle;
                    }
                    if (statusCode == 0) {
                        String smallURL = (String) resultMap.get("smallImg");
                        String bigURL = (String) resultMap.get("bigImg");
                        // Success closes the add panel, the keyboard and the emoji panel, so the
                        // list shows the new message.
                        addPanelClosed = true;
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(View.GONE);
                        addPanel.setVisibility(View.GONE);
                        if (newHandle) {
                            if (chatMessage != null) {
                                chatMessage.setImageUrl(bigURL);
                                chatMessage.setThumbnailUrl(smallURL);
                                // Fills the placeholder created by addLocalMessage with the
                                // uploaded URLs and queues it as type 2 instead of creating a
                                // second message.
                                postNotification(chatMessage, 2, "");
                            }
                        } else {
                            sendChatMessage(bigURL, smallURL, 2, 0, "");
                        }
                    } else {
                        // Only a placeholder can be marked. It is set to status 4 in memory and in
                        // the store, the same value the send-fail broadcast sets.
                        if (newHandle) { // mark error
                            if (chatMessage == null) {
                                return;
                            }
                            chatMessage.setStatus(4);
                            messageStore.updateStatus(4, chatMessage.getMessageId());
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                // Video result. The "compressed" flag from sendVideoMessage lands in newHandle and
                // only controls deleting the local file on failure.
                case 200075: {
                    String videoPath = null;
                    String videoUrl = null;
                    ChatMessage chatMessage = null;
                    boolean newHandle = false;
                    Object oChatMessage = resultMap.get("messageInfo");
                    Object oVideoPath = resultMap.get("videoPath");
                    Object oDelFile = resultMap.get("compressed");
                    if (oChatMessage instanceof ChatMessage) {
                        chatMessage = (ChatMessage) oChatMessage;
                    }

                    if (oVideoPath instanceof String) {
                        videoPath = (String) oVideoPath;
                    }

                    if (oDelFile instanceof Boolean) {
                        newHandle = (Boolean) oDelFile;
                    }
                    if (statusCode == 0) {
                        addPanelClosed = true;
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(View.GONE);
                        addPanel.setVisibility(View.GONE);
                        Object oVideoUrl = resultMap.get("videoUrl");
                        if (oVideoUrl instanceof String) {
                            videoUrl = (String) oVideoUrl;
                        }
                        // All three values are needed. Otherwise nothing is queued, and the
                        // placeholder keeps the state addLocalMessage gave it.
                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoUrl) && chatMessage != null) {
                            // The local video path becomes the stored preview; postNotification
                            // saves it and only then swaps in the uploaded URL for the outgoing
                            // JSON.
                            chatMessage.setImageUrl(videoPath);
                            chatMessage.setThumbnailUrl(videoPath);
                            postNotification(chatMessage, 8, videoUrl);
                        }
                    } else {
                        if (chatMessage != null) {
                            chatMessage.setStatus(4);
                            messageStore.updateStatus(4, chatMessage.getMessageId());
                            chatAdapter.notifyDataSetChanged();
                        }
                        // Deletes the file on failure only when the compressor reported a
                        // compressed copy, so a picked original is left in place.
                        if (!TextUtils.isEmpty(videoPath) && newHandle) {
                            File file = new File(videoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Set by release; sendPhotos checks it before each item and stops the rest of a batch.
     */
    private boolean released = false;

    /**
     * Resets paging and loads the first page again. The list is cleared here on the calling thread
     * and cleared again on the UI thread when the first page arrives.
     */
    public void reloadMessages(int peer) {
        loadedCount = 0;
        hasMore = true;
        messages.clear();
        loadMessages(new Runnable() {

            @Override
            public void run() {
                chatAdapter.updateMessages(messages, true);
            }
        });
    }

    /**
     * 添加本地消息的数据到聊天窗口
     *
     * @param content    文本消息内容
     * @param imageName  图片消息地址
     * @param non_string 图片消息为2
     * @return
     */
    private ChatMessage addLocalMessage(String content, String imageName, int non_string) {
        long time = System.currentTimeMillis() / 1000;
        long messageSequence = 0;

        // The sequence continues from the last message: a last sequence of 41 gives 42, and an
        // empty list starts at 0.
        if (messages != null && messages.size() != 0) {
            messageSequence = messages.get(messages.size() - 1).getSequence() + 1;
        }
        String id = Utils.generateMessageId();
        // The image name goes into the third argument only for types 2 and 3. Video (8) gets null
        // there.
        final ChatMessage chatMessage = new ChatMessage(userId, peerId, (non_string == 3 || non_string == 2) ? imageName : null,
                non_string, 2, time, userId, content, 12.0, 13.0, userNick, userInfo.getAvatar(), 0, imageName, "", messageSequence, userInfo.getGender());
        chatMessage.setMessageId(id);
        // Posted rather than added directly, so the shared list is changed only on the UI thread.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                messages.add(chatMessage);
            }
        });
        long rowId = -1;
        try {
            rowId = messageStore.insertMessage(chatMessage);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (rowId < 0)
            return null;
        // The row id becomes the local id. postNotification parses it back to an int for the retry
        // queue.
        chatMessage.setId("" + rowId);
        if (userInfo != null) {
            ChatRecord chatRecord = new ChatRecord(userId, peerId, (non_string == 3 || non_string == 2) ? imageName : null,
                    non_string, 2, time, userId, chatTitle, selfName, userInfo.getGender(), userLevel, peerId);
            chatRecord.setMessageId(id);
            // The input box is cleared only when no resend text is pending.
            if (TextUtils.isEmpty(pendingText)) {
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.setText("");
                    }
                });
            }
            try {
                messageStore.saveRecord(chatRecord, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Queued after the add runnable, and the handler runs posts in order, so the list already
        // holds the placeholder when the adapter redraws and scrolls to the last row.
        refreshHandler.post(new Runnable() {

            @Override
            public void run() {
                chatListView.setVisibility(View.VISIBLE);
                chatAdapter.updateMessages(messages, true);
                chatListView.setSelection(chatAdapter.getCount() - 1);
                pendingText = "";
            }
        });
        return chatMessage;
    }

    /**
     * 发送图片
     */
    private void sendPhoto(Photo photo) {
        // photo.uri is the field passed to toLocalPath; without it there is no file to compress, so
        // the item is skipped before any local message is created.
        if (photo.uri == null) {
            return;
        }
        File temp = ImageFileUtils.compressImage(activity, ImageFileUtils.getPath(photo.uri, activity), -1);
        if (temp == null) {
            return;
        }
        ChatMessage chatMessage = addLocalMessage("", "", 2);
        if (chatMessage == null) {
            return;
        }
        sendImageMessage(temp.getAbsolutePath(), chatMessage);
    }

    /**
     * Completes an uploaded image or video. It does nothing without a local id, which only
     * addLocalMessage sets. Media URLs are saved to the store before the type-8 swap, so for a
     * video the store keeps the local path while the queued JSON carries the uploaded URL.
     * Integer.parseInt requires the row id to fit in an int.
     */
    private void postNotification(ChatMessage message, int messageType, String videoUrl) {
        if (message == null) {
            return;
        }
        String localId = message.getId();
        if (TextUtils.isEmpty(localId)) {
            return;
        }
        messageStore.updateMedia(message.getMessageId(), message.getThumbUrl(), message.getUrl());
        if (messageType == 8) {
            message.setImageUrl(videoUrl);
            message.setThumbnailUrl(videoUrl);
        }
        String content = MessageJsonBuilder.buildMessageJson(message, userInfo.getAvatar(), userLevel);
        MessageRetryScheduler.getInstance(activity.getApplicationContext()).enqueue(peerId, Integer.parseInt(message.getId()), content, messageStore);
    }

    /**
     * 发送图片消息
     *
     * @param imagePath
     * @param message
     */
    private void sendImageMessage(String imagePath, ChatMessage message) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("imagePath", imagePath);
        map.put("newHandle", true);
        map.put("messageInfo", message);
        ServiceTask task = new ServiceTask(200074, map);
        postRequest(task, activity.getApplicationContext(), resultHandler);
    }

    /**
     * 发送聊天消息并显示在聊天窗口
     *
     * @param content      文本或大图地址
     * @param imageName    小图地址或道具名
     * @param type         消息类型
     * @param extra        附加数值
     * @param extraContent 附加内容
     */
    private void sendChatMessage(String content, String imageName, int type, int extra, String extraContent) {
        String propName = imageName;
        long time = System.currentTimeMillis() / 1000;
        if (type == 2 && content != null && !content.equals("") || type == 3 && imageName != null && !imageName.equals("")
                || type == 25 && !extraContent.equals("") || type == 26 && !extraContent.equals("")) {
            long messageSequence = 0;
            if (messages != null && messages.size() != 0) {
                messageSequence = messages.get(messages.size() - 1).getSequence() + 1;
            }
            // The prop/image name is kept only for types 2 and 3 and is null otherwise.
            if (type != 3 && type != 2) {
                propName = null;
            }
            ChatMessage chatMessage = new ChatMessage(userId, peerId, propName, type, 2, time, userId, content, 12.0, 13.0,
                    userNick, userInfo.getAvatar(), extra, imageName, extraContent, messageSequence, userInfo.getGender());
            // Added to the list before the insert, so a failed insert leaves it in memory but not
            // queued.
            messages.add(chatMessage);
            long rowId;
            try {
                rowId = messageStore.insertMessage(chatMessage);
            } catch (Exception e1) {
                e1.printStackTrace();
                rowId = -1;
            }
            if (rowId < 0)
                return;
            if (userInfo != null) {
                ChatRecord chatRecord = new ChatRecord(userId, peerId, propName, type, 2, time, userId, chatTitle,
                        selfName, userInfo.getGender(), userLevel, peerId);
                if (TextUtils.isEmpty(pendingText)) {
                    inputEdit.setText("");
                }
                try {
                    messageStore.saveRecord(chatRecord, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The local id is set only after the record is saved; the retry queue gets the same
            // row id.
            chatMessage.setId("" + rowId);
            String json = MessageJsonBuilder.buildMessageJson(chatMessage, userInfo.getAvatar(), userLevel);
            MessageRetryScheduler.getInstance(activity.getApplicationContext()).enqueue(peerId, rowId, json, messageStore);
            chatListView.setVisibility(View.VISIBLE);
            chatAdapter.updateMessages(messages, true);
            chatListView.setSelection(chatAdapter.getCount());
            pendingText = "";
        }
    }

    /**
     * 发送视频消息
     *
     * @param filePath
     * @param videoCompressed
     * @param message
     */
    private void sendVideoMessage(String filePath, boolean videoCompressed, ChatMessage message) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("videoPath", filePath);
        map.put("compressed", videoCompressed);
        map.put("messageInfo", message);
        ServiceTask task = new ServiceTask(200075, map);
        postRequest(task, activity.getApplicationContext(), resultHandler);
    }

    /**
     * Loads one page of older messages on a new thread. Calls made while a load is running, or
     * after paging has ended, are dropped rather than queued. The offset is the current list size:
     * with 20 messages shown, the next request asks for rows 20 to 39.
     */
    private void loadMessages(final Runnable callback) {
        if (loadThread == null || !loadThread.isAlive()) {
            if (hasMore) {
                loadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<ChatMessage> newMessagesList = messageStore
                                .loadMessages(userId, chatStart, chatEnd, messages.size(), pageSize);
                        if (newMessagesList != null) {
                            // Reversed so the page reads oldest to newest before being put in
                            // front of the list.
                            Collections.reverse(newMessagesList);
                            // loadedCount is 0 only on the first load or after reloadMessages, and
                            // then the list is cleared on the UI thread before the first
                            // page is added.
                            final boolean firstPage = loadedCount == 0;
                            // A short page ends paging: with pageSize 20, a page of 7 sets hasMore
                            // to false, and a full page of 20 keeps it true.
                            if (newMessagesList.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            loadedCount = (firstPage ? 0 : messages.size()) + newMessagesList.size();
                            for (ChatMessage message : newMessagesList) {
                                // Media for each loaded message is preloaded before the page is
                                // shown.
                                ChatMediaCache.preload(message.getContent());
                            }
                            final List<ChatMessage> page = newMessagesList;
                            // The loader thread waits until the UI thread has applied the page.
                            // The thread therefore stays alive until the list has grown, and
                            // loadMessages cannot start another load with a stale offset.
                            final CountDownLatch applied = new CountDownLatch(1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (firstPage) {
                                        messages.clear();
                                    }
                                    // Prepended at index 0, so older pages sit above what is
                                    // already shown.
                                    messages.addAll(0, page);
                                    applied.countDown();
                                    // The callback runs on the UI thread after the page is in the
                                    // list. When the store returns null, neither the page nor the
                                    // callback is applied.
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                            try {
                                applied.await();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                });
                loadThread.start();
            }
        }
    }

    /**
     * 发送批量的照片
     *
     * @param nsArray
     */
    private void sendPhotos(ArrayList<Photo> nsArray) {
        for (int i = 0; i < nsArray.size(); i++) {
            if(released) {
                return;
            }
            Photo photo = nsArray.get(i);
            if (!TextUtils.isEmpty(photo.type)) {
                try {
                    if (photo.type.contains("video")) {
                        sendVideo(photo);
                    } else {
                        sendPhoto(photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送视频
     *
     * @param uri
     */
    private void sendVideo(Photo uri) {
        final ChatMessage chatMessage = addLocalMessage("", "", 8);
        if (chatMessage == null) {
            return;
        }
        VideoCompress.compress(uri.path, uri.size, new VideoCompress.CompressListener() {
            @Override
            public void onFail() {
                chatMessage.setStatus(4);
                messageStore.updateStatus(4, chatMessage.getMessageId());
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(CompressResult result) {
                sendVideoMessage(result.path, result.compressed, chatMessage);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param imagePath
     */
    private void uploadImage(String imagePath) {
        Utils.showProgressDialog(activity);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("uid", userId);
        map.put("imagePath", imagePath);
        ServiceTask task = new ServiceTask(
                200074, map);
        // sendRequest and postRequest both run the task through ServiceHelper.execute.
        sendRequest(task, activity.getApplicationContext(), resultHandler);
    }

    /**
     * 初始化聊天窗口
     */
    private void initView() {
        setVisibility(VISIBLE);
        View.inflate(activity, R.layout.view_liveroom_chat, this);
        /**
         * 加入一个空的区域
         */
        View emptyView = findViewById(R.id.chat_view_empty);
        emptyView.setOnClickListener(externalClickListener);

        clickListener = new ClickHandler();
        messageStore = new ChatProvider();

        /**
         * 获取当前用户的信息
         */
        userInfo = PrefsUtils.loadLoginInfo(activity);

        connectionManager = PrivateChatXmppManager.getInstance();

        titleView = (TextView) findViewById(R.id.tv_nav_title);

        // Logs in and pings the peer off the UI thread. The finally block sets the title from
        // isReady whether or not login threw: the nickname when ready, "未连接" otherwise.
        new Thread() {
            @Override
            public void run() {
                try {
                    connectionManager.loginCurrentUser(userInfo.getUserId());
                    connectionManager.sendChatMessage("" + peerId, pingMessage, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    if (connectionManager.isReady()) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleView.setText(selfName);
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

        /**
         * 判断用户的id
         */
        if (userInfo != null) {
            // userId is assigned only when login info exists; otherwise it stays 0 for every query
            // and message.
            userId = userInfo.getUserId();
            userNick = userInfo.getNickname();
        }


        /**
         * 加入监听信息
         */
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.teltezo.receive_openfiremsg");
        receiverFilter.addAction("com.teltezo.send_openfiremsg_success");
        receiverFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.teltezo.action_openfire_login_success");
        receiverFilter.addAction("com.teltezo.action_openfire_connect_close");
        // High priority matters for ordered broadcasts: the receiver calls abortBroadcast, which
        // keeps lower-priority receivers from seeing messages it handled.
        receiverFilter.setPriority(1000);
        messageReceiver = new ChatReceiver();

        /**
         * 加载消息
         */
        chatAdapter = new ChatMessageAdapter(activity, this, messages, selfName,
                messageStore, new ChatMessageAdapter.ChatActionListener() {
            @Override
            public void onPropUse(int propId) {
            }

            @Override
            public void onPropBuy(int propId) {
            }

            @Override
            public void onGiftThanked(String giftId) {
                removeMessage(giftId);
            }

            @Override
            public void onSendMessage(String message, int messageType) {
                sendTypedMessage(message, messageType);
            }
        });

        // This first-page callback binds the views. If the store returns null for the first page,
        // it does not run and these views stay unbound.
        loadMessages(new Runnable() {
            @Override
            public void run() {
                leftNavButton = (Button) findViewById(R.id.btn_nav_left);
                leftNavButton.setOnClickListener(externalClickListener);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 21),
                        DensityUtils.dp2px(activity, 20));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = DensityUtils.dp2px(activity, 8);

                titleView.setSelected(true);

                imageLoader = ImageLoader.getInstance(activity.getApplicationContext());

                // bind views
                bindViews();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                inputMethodManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
            }
        });

        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emojiOID) {
                // Picked emoji are appended to the input as converted by EmojiUtils; nothing is
                // sent until the send button is used.
                inputEdit.append(EmojiUtils.getInstance().replaceEmoji(emojiOID));
            }
        });
        emojiView.setVisibility(GONE);

        reportStatistics();
    }

    /**
     * 报告统计信息
     */
    private void reportStatistics() {
        RequestParams params = new RequestParams();
        params.addParam("uid", userId);
        params.addParam("appVersion", Tracker.getPackageInfo(activity).versionName);
        params.addParam("phoneType", Build.MODEL);
        params.addParam("network", Utils.isWifiConnected(activity) ? "WIFI" : "4G");
        params.addParam("createDateTime", userInfo.getCreateDateTime());

        ResponseParser parser = new ResponseParser(1);
        String url = HttpRequest.transform(ApiConfig.saveUserInfoUrl,
                1);
        new HttpRequest(url, params, parser, activity).executeOnMain(null);
    }

    /**
     * Last state reported by the list, so onScroll pages only while the user is scrolling and not
     * after programmatic setSelection calls.
     */
    private int scrollState;

    /**
     * Marks customer-service messages as read, attaches the adapter and scrolls to the end. It
     * sets up paging at the top of the list, and wires the input box and buttons to the shared
     * ClickHandler.
     */
    public void bindViews() {
        /**
         * 设置消息
         */
        messageStore.markRead(1, userId, chatStart, chatEnd);
        // bind list and adapter
        chatListView = (ListView) findViewById(R.id.lv_chat_context);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount());
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Reaching the first row during a scroll requests an older page; repeated calls
                // while a load runs are ignored by loadMessages.
                if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                    if (hasMore) {
                        loadMessages(new Runnable() {

                            @Override
                            public void run() {
                                chatAdapter.updateMessages(messages, true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatServiceCenterView.this.scrollState = scrollState;
            }
        });
        chatAdapter.setHighlightText(chatFlag);
        // bind buttons
        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        /**
         * 设置不可编辑
         */
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);
        addButton = (Button) findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(clickListener);

        View chatPicLayout = findViewById(R.id.chat_pic_rv);
        chatPicLayout.setVisibility(View.VISIBLE);
        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_chat_send).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (data != null) {
                ArrayList<Photo> nsArray = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (nsArray == null || nsArray.size() == 0) {
                    return;
                }
                // Processing is handed to the executor because compression and store inserts in
                // sendPhotos run on the calling thread.
                final ArrayList<Photo> nsArrayCopy = nsArray;
                photoExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPhotos(nsArrayCopy);
                    }
                });
            }
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == 22) {
            try {
                File temp = new File(Utils.getStoragePath(), "/myPhoto/temp");
                File imgFile = ImageFileUtils.compressImage(activity, temp.getAbsolutePath(),
                        -1);
                uploadImage(imgFile.getAbsolutePath());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 发送网络请求
     *
     * @param task
     * @param context
     * @param handler
     */
    public void sendRequest(ServiceTask task, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        }
        task.getParams().put("activityName", this.getClass().getSimpleName());
        Logger.warn("activityName----->", this.getClass().getSimpleName());
        ServiceHelper.execute(task, context, handler);
    }

    /**
     * Removes the first message whose local id matches and redraws. Stopping after the first
     * removal keeps the index loop valid; a null id does nothing.
     */
    public void removeMessage(String localId) {
        if (localId == null) {
            return;
        }
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            if (localId.equals(messages.get(i).getId())) {
                messages.remove(i);
                chatAdapter.updateMessages(messages, true);
                chatListView.setSelection(chatAdapter.getCount());
                break;
            }
        }
    }

    /**
     * 发送消息
     *
     * @param message     文本消息内容
     * @param messageType 消息的类型（礼物/文本/为2的形式）
     */
    public void sendTypedMessage(String message, int messageType) {
        long time = System.currentTimeMillis() / 1000;
        long messageSequence = 0;

        if (messages != null && messages.size() != 0) {
            messageSequence = messages.get(messages.size() - 1).getSequence() + 1;
        }
        ChatMessage chatMessage = new ChatMessage(userId, peerId, message, messageType,
                0, time, userId, "", 12.0, 13.0, userNick, userInfo.getAvatar(),
                0, "", "", messageSequence, userInfo.getGender());
        // Status 2 is the value given to every message sent from this view's text paths.
        chatMessage.setStatus(2);
        String id = Utils.generateMessageId();
        chatMessage.setMessageId(id);
        messages.add(chatMessage);

        long rowId = -1;
        try {
            rowId = messageStore.insertMessage(chatMessage);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (rowId < 0)
            return;

        /**
         * 判断用户信息是否正确
         */
        if (userInfo != null) {
            ChatRecord chatRecord = new ChatRecord(userId, peerId, message, messageType,
                    2, time, userId, chatTitle, selfName, userInfo.getGender(),
                    userLevel, peerId);
            chatRecord.setMessageId(id);
            try {
                messageStore.saveRecord(chatRecord, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }

        chatMessage.setId("" + rowId);
        String content = "";
        if (userInfo != null) {
            content = MessageJsonBuilder.buildMessageJson(chatMessage, userInfo.getAvatar(), userLevel);
        }
        MessageRetryScheduler.getInstance((activity.getApplicationContext()))
                .enqueue(peerId, rowId, content, messageStore);
        chatAdapter.updateMessages(messages, true);
        chatListView.setSelection(chatAdapter.getCount());
    }

    /**
     * 点击事件处理
     */
    private class ClickHandler implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.et_chat_context:
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.btn_chat_send:
                    emojiView.setVisibility(View.GONE);
                    long time = System.currentTimeMillis() / 1000;
                    // Resend text from the menu takes precedence over the box. Null, empty or
                    // whitespace-only text (matching \s*) is dropped and clears pendingText.
                    String message = !TextUtils.isEmpty(pendingText) ? pendingText : inputEdit
                            .getText().toString();
                    if (message == null || message.equals("") || message.matches("\\s*")) {
                        pendingText = "";
                        break;
                    }
                    long messageSequence = 0;
                    if (messages != null && messages.size() != 0) {
                        messageSequence = messages.get(messages.size() - 1).getSequence() + 1;
                    }
                    ChatMessage chatMessage = new ChatMessage(userId, peerId, message, 1,
                            0, time, userId, "", 12.0, 13.0, userNick,
                            userInfo.getAvatar(), 0, "", "", messageSequence, userInfo.getGender());
                    chatMessage.setStatus(2);
                    String id = Utils.generateMessageId();
                    chatMessage.setMessageId(id);

                    long rowId = -1;
                    try {
                        rowId = messageStore.insertMessage(chatMessage);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // A failed insert returns before anything is queued or added to the list.
                    if (rowId < 0)
                        return;

                    if (userInfo != null) {
                        ChatRecord chatRecord = new ChatRecord(userId, peerId, message,
                                1, 2, time, userId, chatTitle,
                                selfName, userInfo.getGender(), userLevel, peerId);
                        chatRecord.setFlag(chatFlag);
                        chatRecord.setMessageId(id);
                        if (TextUtils.isEmpty(pendingText)) {
                            inputEdit.setText("");
                        }
                        try {
                            messageStore.saveRecord(chatRecord, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    chatMessage.setId("" + rowId);
                    String content = MessageJsonBuilder.buildMessageJson(chatMessage, userInfo.getAvatar(),
                            userLevel);
                    MessageRetryScheduler.getInstance((activity.getApplicationContext()))
                            .enqueue(peerId, rowId, content, messageStore);

                    // Unlike sendTypedMessage, the message joins the list only after it is stored
                    // and queued. The redraw waits for ChatLoader to finish with its content.
                    messages.add(chatMessage);
                    ChatLoader.load(chatMessage.getContent(), new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            chatAdapter.updateMessages(messages, true);
                            chatListView.setSelection(chatAdapter.getCount());
                        }

                    });
                    pendingText = "";
                    break;
                case R.id.btn_chat_add:
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    // Toggles the add panel and swaps the button icon to match; the keyboard and
                    // emoji panel are hidden either way.
                    if (addPanelClosed) {
                        addPanelClosed = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                    } else {
                        addPanelClosed = true;
                        addPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                    break;
                case R.id.bt_chat_emoji:
                    chatListView.setSelection(chatAdapter.getCount());
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    addPanel.setVisibility(View.GONE);
                    addPanelClosed = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Hides the emoji panel on a second tap. Otherwise it shows the panel, after
                    // closing the add panel and keyboard above.
                    if (emojiView.isShown() && emojiPanelOpen) {
                        emojiView.setVisibility(View.GONE);
                    } else {
                        emojiPanelOpen = true;
                        emojiView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.bt_chat_photo:
                    // Opens the album picker for up to 9 items including videos. It uses the app's
                    // ".fileprovider" authority, and request code 111 matches onActivityResult.
                    com.huantansheng.easyphotos.EasyPhotos
                            .createAlbum(activity, false, true,
                                    com.huantansheng.easyphotos.engine.GlideEngine.getInstance())
                            .setFileProviderAuthority(ShowSelfApp.getInstance().getPackageName() + ".fileprovider")
                            .setCount(9)
                            .setVideo(true)
                            .start(111);
                    break;
            }
        }
    }

    /**
     * 聊天信息接收框
     */
    public class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isAttachedToWindow exists from API 19, hence the version check; detached views
            // ignore broadcasts.
            if (Build.VERSION.SDK_INT > 18 && !isAttachedToWindow()) {
                // Handle broadcast only when views attached to window.
                return;
            }
            if ("com.teltezo.send_openfiremsg_success".equals(intent.getAction())) {
                // Reloads as many rows from offset 0 as are currently shown, so sent messages pick
                // up their stored state without growing the list.
                final List<ChatMessage> allList1 = messageStore.loadMessages(userId, chatStart,
                        chatEnd, 0, messages.size());
                if (allList1 != null && allList1.size() > 0) {
                    ChatLoader.load(allList1.get(0).getContent(), new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            messages = allList1;
                            Collections.reverse(messages);

                            chatAdapter.updateMessages(messages, true);
                            chatListView.setSelection(chatAdapter.getCount());
                        }

                    });
                }
            } else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                String from = b.getString("from");
                int type = b.getInt("type");
                int fromUserId = Integer.parseInt(from);
                // A sender in the customer-service range becomes the peer, gets a ping unless the
                // message was itself a ping, and its messages are marked read.
                if (ChatRouter.isCustomerService(fromUserId)) {
                    peerId = fromUserId;
                    if (type != 4) {
                        connectionManager.sendChatMessage("" + peerId, pingMessage, context);
                    }
                    messageStore.markRead(1, userId, chatStart, chatEnd);
                }
                // Asks for one row more than is shown, so the new message fits: with 20 shown, 21
                // rows are loaded.
                final List<ChatMessage> allList = messageStore.loadMessages(userId, chatStart, chatEnd, 0,
                        messages.size() + 1);
                if (allList == null || allList.size() <= 0) {
                    // With nothing loaded, the broadcast is still aborted before returning.
                    abortBroadcast();
                    return;
                }
                ChatLoader.load(allList.get(0).getContent(), new ChatLoader.ChatLoadCallback() {
                    @Override
                    public void onLoaded() {
                        messages = allList;
                        Collections.reverse(messages);

                        chatAdapter.updateMessages(messages, true);
                        chatListView.setSelection(chatAdapter.getCount());
                    }

                });
            } else if ("com.teltezo.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (messages != null) {
                    // The message whose local id equals msgid is marked status 4. The redraw goes
                    // through refreshHandler with obj 10, which also scrolls to the end.
                    long id = intent.getLongExtra("msgid", -1);
                    Iterator<ChatMessage> iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        ChatMessage temp = iterator.next();
                        // Each local id must parse as a long, as row ids do.
                        if (id == Long.parseLong(temp.getId())) {
                            temp.setStatus(4);
                            break;
                        }
                    }
                }
                Message msg = refreshHandler.obtainMessage();
                msg.obj = 10;
                refreshHandler.sendMessage(msg);
            } else if ("com.teltezo.action_openfire_login_success".equals(intent.getAction())) {
                // Login and close only update the title and return before abortBroadcast, so other
                // receivers still get these broadcasts.
                titleView.setText(selfName);
                return;
            } else if ("com.teltezo.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText("未连接");
                return;
            } else {
                return;
            }
            // Reached for the send-success, receive and send-fail branches, which stop an ordered
            // broadcast here.
            abortBroadcast();
        }
    }

    /**
     * Reloads login info so later messages use the current avatar and gender; userId and userNick
     * are not refreshed.
     */
    public void refreshUserInfo() {
        userInfo = PrefsUtils.loadLoginInfo(activity);
    }

    /**
     * 提交请求
     *
     * @param task
     * @param context
     * @param handler
     */
    public void postRequest(ServiceTask task, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        }
        task.getParams().put("activityName", this.getClass().getSimpleName());
        ServiceHelper.execute(task, context, handler);
    }

    /**
     * Stops pending batch work. released halts sendPhotos between items, shutdownNow interrupts
     * the executor, VideoCompress.cancel stops compression, and all HTTP requests are aborted.
     */
    public void release() {
        if (photoExecutor != null) {
            released = true;
            photoExecutor.shutdownNow();
            VideoCompress.cancel();
        }
        HttpHelper.abortAll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; registration is paired with unregistering on detach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(messageReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(messageReceiver, receiverFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The unread count is pushed to AppMessageManager before the receiver is removed, using
        // the stored login info's user id.
        AppMessageManager.getInstance().setChatUnreadCount(messageStore.getUnreadCount(userInfo.getUserId()));
        activity.unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel, then hides the whole view. Returning false leaves the
        // event to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu items carry the message text, time and local id in their intent extras.
        String text = item.getIntent().getExtras().getCharSequence("content").toString();
        long time = item.getIntent().getExtras().getLong("time");
        String id = item.getIntent().getExtras().getString("id");

        // Item 0 copies the text, item 1 deletes the message from the store and the list, and item
        // 2 resends it through pendingText and a simulated send-button click.
        switch (item.getItemId()) {
            case 0:
                ClipboardManager clipboard = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                break;
            case 1:
                messageStore.deleteMessage(id);
                removeMessage(id);
                break;
            case 2:
                pendingText = text;
                sendButton.performClick();
                break;
        }
        return false;
    }

    /**
     * 设置客服的相关信息
     *
     * @param chatRecord
     */
    public void setCurrentChatUserInfo(ChatRecord chatRecord) {
        peerId = chatRecord.getTargetUid();
        selfName = ResourceConfig.getCustomerServiceNickname();
        chatTitle = ResourceConfig.getCustomerServiceAvatar();
        chatFlag = "1";
        initView();
    }
}
