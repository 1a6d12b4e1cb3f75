/*
 * Runs a one-to-one chat screen with a customer-service peer whose uid must fall between startUid
 * and endUid. Messages are kept in one list shared by the UI thread, the history loader thread and
 * a single-thread send executor, and the list backs the adapter. Each send builds a ChatMessage,
 * stores it and a ChatRecord through ChatProvider, then queues its JSON with
 * MessageRetryScheduler. Images and videos go first to a ServiceTask upload whose result returns
 * through refresh. A broadcast receiver reloads or marks messages as send confirmations, incoming
 * messages and failures arrive, and it is active only between onResume and onStop.
 */
package com.alsania.ui.notificationbox;

import android.annotation.SuppressLint;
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
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.net.HttpHelper;
import com.alsania.provider.ChatProvider;
import com.alsania.show.event.RecallEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.chat.ChatLoader;
import com.alsania.ui.chat.ChatMediaCache;
import com.alsania.utils.EmojiUtils;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.MessageJsonBuilder;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.PrivateChatXmppManager;
import com.alsania.service.ServiceTask;
import com.alsania.analytics.Tracker;
import com.vincent.videocompressor.CompressResult;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("InflateParams")
public class ChatServiceCenterActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {
    ImageLoader imageLoader;
    private ChatClickListener clickListener;
    private ChatMessageAdapter chatAdapter;
    private ChatReceiver chatReceiver;
    private ListView listView;
    private ImageView photoButton;
    private ImageView emojiButton;
    private Button leftButton;
    private Button sendButton;
    private Button addButton;
    private TextView titleView;
    private EditText inputText;
    private LinearLayout addPanel;
    private View coverView;
    /**
     * True while the attachment panel is closed; the add button and a successful upload result
     * flip it, and it picks which drawable the add button shows.
     */
    private boolean addPanelHidden = true;
    private InputMethodManager inputMethodManager;
    private IntentFilter receiverFilter;
    private UserInfo currentUser;
    private int myUid;
    private String myAvatar;
    /**
     * Both uid bounds start from ResourceConfig defaults and are replaced by the "startUid" and
     * "endUid" extras in onCreate; every history query and read-marking call uses this range, not
     * just peerUid.
     */
    private int startUid = ResourceConfig.getCustomerServiceUidMin();
    private int endUid = ResourceConfig.getCustomerServiceUidMax();
    private String peerNickname = "";
    private String peerAvatar = "";
    private ChatProvider chatDatabase;
    private PrivateChatXmppManager chatConnection;
    /**
     * Starts as the "fuid" extra and is replaced by the sender's uid whenever an incoming message
     * comes from a uid inside the range, so later sends go to the latest agent.
     */
    private int peerUid;
    private int peerType;
    private int scrollState;
    /**
     * Only checked for zero: when it is zero, the next history page clears the list before adding,
     * which is how a recall reload starts fresh.
     */
    private int historyOffset = 0;
    /**
     * Page size for history loads and the test for the last page: a page shorter than this turns
     * hasMoreHistory off.
     */
    private int pageSize = 20;
    private boolean hasMoreHistory = true;
    /**
     * Set from the "isBanner" extra; it hides the add button, turns off avatar clicks, skips the
     * app info report, auto-sends the ban details once connected and stops ShowselfService on
     * destroy.
     */
    private boolean isBanner = false;
    // a message whose value is 10 refreshes the list
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The payload must be a Float, since it is cast without a check; the cast to int
            // truncates, so 10.9f also counts as 10. Only the send-failure branch of the receiver
            // posts here, with 10f.
            progressValue = (Float) msg.obj;
            if ((int) progressValue == 10) {
                chatAdapter.updateMessages(messages, true);
                listView.setSelection(chatAdapter.getCount());
            }
        }
    };
    private float progressValue;
    private EmojiView emojiView;
    /**
     * Sent to the peer when the screen opens and again when a non-type-4 message comes in from a
     * uid in range; this JSON itself carries type 4.
     */
    String initialJson = "{\"type\":4,\"_seq\":\"0\"}";
    /**
     * Kept so loadHistory can skip starting a second loader while one is still alive.
     */
    Thread historyThread;
    /**
     * Shared between threads: worker threads append through FutureTasks posted to the UI thread,
     * and the receiver can swap in a freshly loaded list entirely.
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private boolean emojiShown;
    /**
     * Fixed to "1" in onCreate; it is parsed into each text record's message type and passed to
     * the adapter as its highlight text.
     */
    private String messageType;
    /**
     * Set by the resend menu item; when not empty, the next user send uses it instead of the input
     * box and keeps the input box from being cleared. Each finished send resets it to empty.
     */
    String draftText = "";
    /**
     * Set by finish so a photo batch in progress stops before its next item.
     */
    private boolean sendCancelled;
    /**
     * Single-thread executor that runs photo and video batches off the UI thread;
     * createChatMessage depends on this because it waits for the UI thread.
     */
    private ExecutorService executor;

    /**
     * Creates and stores an outgoing media placeholder, with status 2 and an empty body, before
     * its upload starts; it returns null if no user is logged in or the database insert fails. It
     * has to run off the UI thread, because it posts the list append to the UI handler and then
     * blocks on it, so a call on the main thread would wait forever.
     */
    private ChatMessage createChatMessage(String str, String voiceLength, int type) {
        if (currentUser == null) {
            return null;
        }
        // Timestamps are in whole seconds, for example 1700000000123 ms becomes 1700000000.
        long currentTime = System.currentTimeMillis() / 1000;
        long sortIndex = 0;
        // The sort index continues after the last message in the list: if the last sequence is 41,
        // this message gets 42; an empty list starts at 0.
        if (messages == null || messages.size() == 0) {
            sortIndex = 0;
        } else {
            ChatMessage msg = messages.get(messages.size() - 1);
            sortIndex = msg.getSequence() + 1;
        }
        final String messageId = Utils.generateMessageId();
        final ChatMessage msg = new ChatMessage(myUid, peerUid, null, type, 2, currentTime, myUid, str, 12.0, 13.0, currentUser.getNickname(),
            myAvatar, 0, voiceLength, "", sortIndex, currentUser.getGender());
        msg.setMessageId(messageId);
        if (messages != null) {
            // Adding on the UI thread keeps the list from being changed while the adapter reads
            // it; get() makes sure the message is in the list before the insert and the refresh
            // below.
            FutureTask<Void> append = new FutureTask<Void>(new Runnable() {
                @Override
                public void run() {
                    messages.add(msg);
                }
            }, null);
            uiHandler.post(append);
            try {
                append.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long id = -1;
        try {
            id = chatDatabase.insertMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A failed insert gives null to sendImage or sendVideo, which then skip the upload; the
        // message has already been added to the list.
        if (id < 0) {
            return null;
        }
        msg.setId(id + "");
        // The record stores the peer's avatar and nickname, and the peer uid twice, which links
        // the conversation entry to this agent.
        final ChatRecord record = new ChatRecord(myUid, peerUid, null, type, 2, currentTime, myUid, peerAvatar, peerNickname,
            currentUser.getGender(), peerType, peerUid);
        record.setMessageId(messageId);
        // The input box is cleared only when no resend draft is pending, since a resend leaves
        // typed text untouched.
        if (TextUtils.isEmpty(draftText)) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    inputText.setText("");
                }
            });
        }

        try {
            chatDatabase.saveRecord(record, true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Refresh, scroll to the newest row and clear the draft together on the UI thread, after
        // the record is saved.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                chatAdapter.updateMessages(messages, true);
                listView.setSelection(chatAdapter.getCount() - 1);
                draftText = "";
            }
        });
        return msg;
    }

    /**
     * Posts device and app details for the current user to the save-user-info endpoint; onCreate
     * skips it for banner sessions. It assumes currentUser is not null, since it reads its
     * creation time.
     */
    private void reportAppInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("uid", myUid);
        requestParams.addParam("appVersion", Tracker.getPackageInfo(this).versionName);
        requestParams.addParam("phoneType", Build.MODEL);
        // Network type is reported as "WIFI" when Wi-Fi is connected, and as "4G" for anything
        // else.
        requestParams.addParam("network", Utils.isWifiConnected(this) ? "WIFI" : "4G");
        requestParams.addParam("createDateTime", currentUser.getCreateDateTime());
        ResponseParser rp = new ResponseParser(1);
        String transform = HttpRequest.transform(ApiConfig.saveUserInfoUrl, 1);
        HttpRequest task = new HttpRequest(transform, requestParams, rp, this);
        task.executeOnMain(null);
    }

    /**
     * Adds a type-8 placeholder first, so the user sees the video at once, then compresses the
     * file; a successful compression hands the result path on to the upload task.
     */
    private void sendVideo(final Photo photo) {
        final ChatMessage message = createChatMessage("", "", 8);
        if (message == null) {
            return;
        }
        VideoCompress.compress(photo.path, photo.size, new VideoCompress.CompressListener() {

            @Override
            public void onFail() {
                // Status 4 is the failed state: it is set on the in-memory message and the stored
                // row so the adapter can show the failure after notifyDataSetChanged.
                message.setStatus(4);
                chatDatabase.updateStatus(4, message.getId());
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(CompressResult compress) {
                sendVideoMessage(compress.path, compress.compressed, message);
            }
        });
    }

    /**
     * Final step of a media send once the upload succeeds: it stores the media URLs and queues the
     * JSON for delivery. The message must already have a database id, which is parsed as an int
     * for the scheduler.
     */
    private void dispatchMessage(final ChatMessage message, int messageType, String videoUrl) {
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getId())) {
            return;
        }
        // Saves the thumbnail and URL set by refresh before the video swap below, so for videos
        // the stored row keeps the local path while the JSON gets the uploaded URL.
        chatDatabase.updateMedia(message.getId(), message.getThumbUrl(), message.getUrl());

        // video messages carry the uploaded video url
        if (8 == messageType) {
            message.setImageUrl(videoUrl);
            message.setThumbnailUrl(videoUrl);
        }
        String json = MessageJsonBuilder.buildMessageJson(message, currentUser.getAvatar(), peerType);
        MessageRetryScheduler.getInstance(getApplicationContext()).enqueue(peerUid, Integer.parseInt(message.getId()), json, chatDatabase);
    }

    /**
     * Loads the next older page on a background thread and, when the load returns a list, runs
     * uiTask on the UI thread after the page has been merged. A call made while a load is running,
     * or after the last page, does nothing and does not run uiTask.
     */
    private void loadHistory(final Runnable uiTask) {
        if (historyThread != null && historyThread.isAlive()) {
            return;
        }
        if (hasMoreHistory) {
            historyThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    final List<ChatMessage> items;
                    // The offset is the current list size, so each call reads the page just older
                    // than what is shown; with 40 rows loaded and pageSize 20 it asks for rows 40
                    // to 59.
                    items = chatDatabase.loadMessages(myUid, startUid, endUid, messages.size(), pageSize);
                    if (items != null) {
                        // The page is reversed before it is put at the front of the list, so older
                        // rows end up at the top of the list.
                        Collections.reverse(items);
                        Iterator<ChatMessage> iter = items.iterator();
                        while (iter.hasNext()) {
                            ChatMessage message = iter.next();
                            // Media for each loaded message is preloaded by message id while still
                            // on the worker thread.
                            ChatMediaCache.preload(message.getMessageId());
                        }
                        FutureTask<Void> apply = new FutureTask<Void>(new Runnable() {
                            @Override
                            public void run() {
                                // Paging state and the list change only on the UI thread; blocking
                                // on get() makes sure uiTask sees the merged list.
                                if (historyOffset == 0) {
                                    messages.clear();
                                }
                                // A short page ends paging: 20 requested and 13 returned sets
                                // hasMoreHistory false, and exactly 20 keeps it true.
                                if (items.size() < pageSize) {
                                    hasMoreHistory = false;
                                } else {
                                    hasMoreHistory = true;
                                }
                                /*
                                 * Updates the historyOffset by increasing it with the current messages size and the number of loaded ChatMessage
                                 * elements.
                                 */
                                historyOffset = messages.size() + items.size();
                                messages.addAll(0, items);
                            }
                        }, null);
                        runOnUiThread(apply);
                        try {
                            apply.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // uiTask runs only when loadMessages gave a list, so onCreate's view setup
                        // in init depends on this path.
                        if (uiTask != null) {
                            runOnUiThread(uiTask);
                        }
                    }
                }
            });
            historyThread.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 101 matches the album launched by the photo button, and the extra key is
        // the one the photo picker uses for its result list.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos == null || photos.size() == 0) {
                return;
            }
            // The batch runs on the executor because each item's placeholder creation blocks until
            // the UI thread has run.
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    sendPhotos(photos);
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands an already compressed image to a service task with id 200074; refresh gets the same id
     * back and reads "messageInfo" to find which message the upload belongs to.
     */
    private void sendImageMessage(String path, ChatMessage message) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", myUid);
        params.put("imagePath", path);
        params.put("newHandle", true);
        params.put("messageInfo", message);
        ServiceTask task = new ServiceTask(200074, params);
        addTask(task, this);
    }

    /**
     * Stores a text message and queues it for delivery. user is true for the send button and for
     * resends; the banner auto-message passes false, so it skips the emoji panel, the draft
     * override, the input clear and the list refresh.
     */
    private void sendText(String str, boolean user) {
        long currentTime = System.currentTimeMillis() / 1000;
        String toSendText = str;
        if (user) {
            emojiView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(draftText)) {
                toSendText = draftText;
            }
        }

        // Empty, null and whitespace-only text is dropped, and the draft is cleared; "   " matches
        // the regex as a whole and is not sent.
        if (toSendText == null || toSendText.equals("") || toSendText.matches("\\s*")) {
            draftText = "";
            return;
        }

        long sortIndex = 0;
        if (messages == null || messages.size() == 0) {
            sortIndex = 0;
        } else {
            ChatMessage msg = messages.get(messages.size() - 1);
            sortIndex = msg.getSequence() + 1;
        }
        ChatMessage message = new ChatMessage(myUid, peerUid, toSendText, 1, 0, currentTime, myUid, "",
            12.0, 13.0, currentUser.getNickname(), myAvatar, 0, "", "", sortIndex, currentUser.getGender());
        message.setStatus(2);
        String messageId = Utils.generateMessageId();
        message.setMessageId(messageId);
        long id = -1;
        try {
            id = chatDatabase.insertMessage(message);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // If the insert fails the message is not shown and not queued, and the draft stays set.
        if (id < 0) {
            return;
        }
        if (currentUser != null) {
            ChatRecord record = new ChatRecord(myUid, peerUid, toSendText, 1, 2, currentTime, myUid, peerAvatar,
                peerNickname, currentUser.getGender(), peerType, peerUid);
            // The record's type comes from messageType, so "1" becomes 1; the ChatMessage itself
            // always uses type 1.
            record.setMessageType(Utils.parseInt(messageType));
            record.setMessageId(messageId);
            if (TextUtils.isEmpty(draftText) && user) {
                inputText.setText("");
            }

            try {
                chatDatabase.saveRecord(record, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        message.setId(id + "");
        String json = MessageJsonBuilder.buildMessageJson(message, currentUser.getAvatar(), peerType);
        // The queue takes the database row id, which the send-failure broadcast later reports back
        // as "msgid".
        MessageRetryScheduler.getInstance(getApplicationContext()).enqueue(peerUid, id, json, chatDatabase);

        // The message is added only after a successful insert, unlike sendTypedMessage, which adds
        // it first.
        messages.add(message);
        // The adapter is refreshed only after ChatLoader reports the new message ready; non-user
        // sends are added to the list but not redrawn here.
        if (user) {
            ChatLoader.load(message.getMessageId(), new ChatLoader.ChatLoadCallback() {

                @Override
                public void onLoaded() {
                    chatAdapter.updateMessages(messages, true);
                    listView.setSelection(chatAdapter.getCount());
                }
            });
        }
        draftText = "";
    }

    /**
     * Service task id 200075 uploads a video; "compressed" tells the failure path in refresh
     * whether the file at videoPath is a temporary copy that may be deleted.
     */
    private void sendVideoMessage(String path, boolean newPath, ChatMessage message) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", myUid);
        params.put("videoPath", path);
        params.put("compressed", newPath);
        params.put("messageInfo", message);
        ServiceTask task = new ServiceTask(200075, params);
        addTask(task, this);
    }

    /**
     * Sends picker results in order; a photo whose type contains "video" goes through compression,
     * any other typed item is sent as an image, and items with no type are skipped. An exception
     * in one item is logged and the loop moves on.
     */
    private void sendPhotos(ArrayList<Photo> photos) {
        sendCancelled = false;
        for (int i = 0; i < photos.size(); ++i) {
            // finish sets sendCancelled, so items not yet started are dropped once the screen
            // closes.
            if (sendCancelled) {
                break;
            }
            Photo photo = photos.get(i);
            if (!TextUtils.isEmpty(photo.type)) {
                try {
                    if (photo.type.contains("video")) {
                        sendVideo(photo);
                    } else {
                        sendImage(photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Compresses the picked image before making its placeholder, so a file that cannot be
     * compressed never shows in the chat.
     */
    private void sendImage(Photo photo) {
        if (photo.uri == null) {
            return;
        }
        File originalFile = ImageFileUtils.getFileFromUri(this, photo.uri);
        File compressedFile = ImageFileUtils.compressImage(this, originalFile.getPath(), -1);
        if (compressedFile == null) {
            return;
        }
        final ChatMessage message = createChatMessage("", "", 2);
        if (message == null) {
            return;
        }
        sendImageMessage(compressedFile.getAbsolutePath(), message);
    }

    /**
     * Removes the first message whose database id equals messageId, refreshes and scrolls; it does
     * nothing for null or for an id not in the list.
     */
    public void removeMessage(String messageId) {
        if (messageId == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; ++i) {
            ChatMessage msg = messages.get(i);
            if (messageId.equals(msg.getId())) {
                messages.remove(i);
                chatAdapter.updateMessages(messages, true);
                listView.setSelection(chatAdapter.getCount());
                // The loop stops right after the removal, so the size read earlier is never used
                // past the shrunken list.
                break;
            }
        }
    }

    /**
     * Sends text of any given type on behalf of the adapter, and the same way as sendText, but it
     * adds the message to the list before storing it and always clears the input box when a user
     * is logged in.
     */
    public void sendTypedMessage(String text, int messageType) {
        long currentTime = System.currentTimeMillis() / 1000;
        ChatMessage msg = null;
        long sortIndex = 0;
        if (messages == null || messages.size() == 0) {
            sortIndex = 0;
        } else {
            ChatMessage lastMsg = messages.get(messages.size() - 1);
            sortIndex = lastMsg.getSequence() + 1;
        }
        msg = new ChatMessage(myUid, peerUid, text, messageType, 0, currentTime, myUid, "", 12.0,
            13.0, currentUser.getNickname(), myAvatar, 0, "", "", sortIndex, currentUser.getGender());
        msg.setStatus(2);
        String messageId = Utils.generateMessageId();
        msg.setMessageId(messageId);

        if (messages != null) {
            messages.add(msg);
        }
        long id = -1;
        try {
            id = chatDatabase.insertMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (id < 0) {
            return;
        }
        if (currentUser != null) {
            ChatRecord record = new ChatRecord(myUid, peerUid, text, messageType, 2, currentTime, myUid, peerAvatar,
                peerNickname, currentUser.getGender(), peerType, peerUid);
            record.setMessageId(messageId);
            try {
                chatDatabase.saveRecord(record, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            inputText.setText("");
        }
        msg.setId(id + "");
        String json = "";
        if (currentUser != null) {
            json = MessageJsonBuilder.buildMessageJson(msg, currentUser.getAvatar(), peerType);
        }
        // The queue is given the row id even when the JSON is empty.
        MessageRetryScheduler.getInstance(getApplicationContext()).enqueue(peerUid, id, json, chatDatabase);
        chatAdapter.updateMessages(messages, true);
        listView.setSelection(chatAdapter.getCount());
    }

    @Override
    public void finish() {
        // The executor exists only after onCreate, so this guard also covers a finish called
        // earlier. Shutting down interrupts the running send, and VideoCompress.cancel() stops compression.
        if (executor != null) {
            sendCancelled = true;
            executor.shutdownNow();
            VideoCompress.cancel();
        }

        // Open HTTP requests are aborted on a new thread, so finish does not wait on them.
        new Thread() {

            @Override
            public void run() {
                HttpHelper.abortAll();
            }
        }.start();
        super.finish();
    }

    /**
     * Reloads the message history after a message was recalled.
     *
     * @param event The {@link RecallEvent} posted on the {@link EventBus}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(RecallEvent event) {
        switch (event.getAction()) {
        case RECALLED_MESSAGE:
            // A recall resets paging to its start and empties the list, so the reload below
            // rebuilds the first page from offset zero.
            historyOffset = 0;
            hasMoreHistory = true;
            messages.clear();
            loadHistory(new Runnable() {

                @Override
                public void run() {
                    chatAdapter.updateMessages(messages, true);
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Runs once from the first history load's callback on the UI thread, so the adapter is set
     * only after the first page is in the list. addButton must already be found, which onCreate
     * does before loading history.
     */
    @Override
    public void init() {
        listView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(chatAdapter.getCount());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatServiceCenterActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More history is loaded only while the user is scrolling (state not idle) with
                // the top row visible; the thread check in loadHistory stops repeat scroll events
                // from starting parallel loads.
                if (!(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && firstVisibleItem == 0 && hasMoreHistory) {

                    loadHistory(new Runnable() {

                        @Override
                        public void run() {
                            chatAdapter.updateMessages(messages, true);
                        }
                    });
                }

            }
        });
        chatAdapter.setHighlightText(messageType);

        emojiButton = findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);

        inputText = findViewById(R.id.et_chat_context);
        // The input box starts non-focusable so the keyboard stays closed until the box is tapped;
        // the click handler makes it focusable.
        inputText.setFocusable(false);
        inputText.setFocusableInTouchMode(false);
        inputText.setOnClickListener(clickListener);

        sendButton = findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);

        addButton.setOnClickListener(clickListener);

        photoButton = findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);

        emojiView = findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(String emojiText) {
                inputText.append(EmojiUtils.getInstance().replaceEmoji(emojiText));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Reads the extras, sets up shared objects, connects the chat in the background and starts the
     * first history load. getExtras() is used without a null check, so the launching intent must
     * carry extras with at least "fuid".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_service_center);

        final Bundle extras = getIntent().getExtras();
        peerUid = extras.getInt("fuid");
        isBanner = extras.getBoolean("isBanner", false);
        messageType = "1";
        peerAvatar = extras.getString("favatar", ResourceConfig.getCustomerServiceAvatar());
        peerNickname = extras.getString("fnickname", ResourceConfig.getCustomerServiceNickname());
        startUid = extras.getInt("startUid", ResourceConfig.getCustomerServiceUidMin());
        endUid = extras.getInt("endUid", ResourceConfig.getCustomerServiceUidMax());
        setLightMode();
        // Registered for RecallEvent here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        executor = Executors.newSingleThreadExecutor();
        clickListener = new ChatClickListener();

        chatDatabase = new ChatProvider();
        // The login info is read before the connection thread starts, since that thread
        // dereferences it.
        currentUser = PrefsUtils.loadLoginInfo(this);

        chatConnection = PrivateChatXmppManager.getInstance();

        // addButton is found here, before loadHistory, because init attaches its listener.
        addButton = (Button) findViewById(R.id.btn_chat_add);
        if (isBanner)
        {
            addButton.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.lv_chat_context);
        coverView = findViewById(R.id.view_cover);
        coverView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_nav_title);

        // Logs in and sends the opening JSON to the peer off the UI thread; the finally block sets
        // the title from the connection state even if login threw.
        new Thread() {

            @Override
            public void run() {
                try {
                    chatConnection.loginCurrentUser(currentUser.getUserId());
                    chatConnection.sendChatMessage(peerUid + "", initialJson, ChatServiceCenterActivity.this);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }finally {
                    // When connected, the title shows the peer's nickname and a banner session
                    // sends the "showid" and "reason" extras as one text message; otherwise the
                    // title shows a fixed not-connected label.
                    if (chatConnection.isReady()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(peerNickname);
                                if (isBanner)
                                    sendText("showid:"+extras.getString("showid")+"\n封号原因:"+extras.getString("reason"),false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();

        // myUid and myAvatar are set after the thread above starts; that thread uses currentUser
        // directly, not myUid.
        if (currentUser != null) {
            myUid = currentUser.getUserId();
            myAvatar = currentUser.getAvatar();
        }

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.teltezo.receive_openfiremsg");
        receiverFilter.addAction("com.teltezo.send_openfiremsg_success");
        receiverFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.teltezo.action_openfire_login_success");
        receiverFilter.addAction("com.teltezo.action_openfire_connect_close");
        // A high priority puts this receiver early in ordered broadcasts, where abortBroadcast in
        // ChatReceiver can stop the handled actions from reaching other receivers.
        receiverFilter.setPriority(1000);
        chatReceiver = new ChatReceiver();

        // The adapter shares the messages list and database; its callbacks remove a thanked gift's
        // message by id and send adapter-made messages through sendTypedMessage, while the prop
        // callbacks do nothing.
        chatAdapter = new ChatMessageAdapter(this, ChatServiceCenterActivity.this, messages, peerAvatar, chatDatabase, new ChatMessageAdapter.ChatActionListener() {

            @Override
            public void onPropUse(int propId) {
            }

            @Override
            public void onGiftThanked(final String giftId) {
                removeMessage(giftId);
            }

            @Override
            public void onSendMessage(String text, int messageType) {
                sendTypedMessage(text, messageType);
            }

            @Override
            public void onPropBuy(int propId) {
            }
        });
        chatAdapter.setAvatarClickDisabled(isBanner);

        // The rest of the view setup runs only after the first history page has been merged, on
        // the UI thread.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                leftButton = (Button) findViewById(R.id.btn_nav_left);
                leftButton.setOnClickListener(clickListener);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(21), DensityUtils.dp2px(20));
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = DensityUtils.dp2px(8);

                titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(getApplicationContext());
                init();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                inputMethodManager = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });

        // Banner sessions skip the app info report.
        if(!isBanner) {
            reportAppInfo();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(ChatServiceCenterActivity.this);
        // The global unread count is recomputed on the way out, so other screens see the reads
        // made here.
        AppMessageManager.getInstance().setChatUnreadCount(chatDatabase.getUnreadCount(currentUser.getUserId()));
        if (isBanner) {
            stopService(new Intent(this, ShowselfService.class));
        }
        super.onDestroy();
    }

    /**
     * Back closes an open emoji panel first and finishes the screen only when the panel is hidden;
     * repeated key events from a held key are passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
            } else {
                finish();
            }

            // Returning false here, after handling back, stops the system's default back handling
            // from running as well.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a message's long-press menu; the item's intent must carry extras with "content" and
     * "id". 0 copies the text, 1 deletes the message from the database and the list, and 2 resends
     * the text.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CharSequence text = item.getIntent().getExtras().getCharSequence("content");
        long timestamp = item.getIntent().getExtras().getLong("time");
        String messageId = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
        case 0:
            ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(text);
            break;
        case 1:
            chatDatabase.deleteMessage(messageId);
            removeMessage(messageId);
            break;
        case 2:
            if (!TextUtils.isEmpty(text)) {
                // Resend stores the text as a draft and clicks send, so sendText uses the draft
                // instead of the input box.
                draftText = text.toString();
                sendButton.performClick();
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Each time the screen shows, it starts ShowselfService if needed, marks the range's messages
     * read, updates the unread badge and registers the receiver that onStop unregisters.
     */
    @Override
    protected void onResume() {
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Intent service=new Intent(ChatServiceCenterActivity.this, ShowselfService.class);
            Utils.startServiceCompat(this, service);
        }
        chatDatabase.markRead(1, myUid, startUid, endUid);
        AppMessageManager.getInstance().setChatUnreadCount(chatDatabase.getUnreadCount(currentUser.getUserId()));
        sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
        // From Android 13 on, registerReceiver takes an export flag; this receiver is registered
        // as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatReceiver, receiverFilter);
        }
        // Login info is reloaded on each resume, so the sends below use the latest stored user.
        currentUser = PrefsUtils.loadLoginInfo(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(chatReceiver);
        super.onStop();
    }

    /**
     * Gets service task results: params[0] is the service id and params[1] the result map. Status
     * code 0 means the upload worked; any other code marks the message failed.
     */
    @Override
    public void refresh(Object... params) {
        int serviceId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map == null) {
            return;
        }
        if ((Integer) map.get(ApiConfig.statusCodeKey) == 0) {
            switch (serviceId) {
            case 200074:
                Object mObject1 = map.get("messageInfo");
                ChatMessage message = null;
                if (mObject1 instanceof ChatMessage) {
                    message = (ChatMessage) mObject1;
                }

                String fullImageUrl = (String) map.get("bigImg");
                String smallImageUrl = (String) map.get("smallImg");
                // A finished upload closes the attachment panel, keyboard and emoji panel, and
                // resets the add button.
                addPanelHidden = true;
                addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                emojiView.setVisibility(View.GONE);
                addPanel.setVisibility(View.GONE);
                if (message != null) {
                    message.setImageUrl(fullImageUrl);
                    message.setThumbnailUrl(smallImageUrl);
                    dispatchMessage(message, 2, "");
                }
                break;
            // A video is dispatched only when the local path, the uploaded URL and the message are
            // all present; the local path goes into the message first and dispatchMessage puts the
            // URL in for the JSON.
            case 200075:
                Object mObject2 = map.get("messageInfo");
                message = null;
                if (mObject2 instanceof ChatMessage) {
                    message = (ChatMessage) mObject2;
                }
                String path = null;
                Object pathObject = map.get("videoPath");
                if (pathObject instanceof String) {
                    path = (String) pathObject;
                }
                addPanelHidden = true;
                addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                emojiView.setVisibility(View.GONE);
                addPanel.setVisibility(View.GONE);
                String videoUrl = null;
                Object mObject3 = map.get("videoUrl");
                if (mObject3 instanceof String) {
                    videoUrl = (String) mObject3;
                }
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(videoUrl) && message != null) {
                    message.setImageUrl(path);
                    message.setThumbnailUrl(path);
                    dispatchMessage(message, 8, videoUrl);

                }
                break;
            }
        } else {
            switch (serviceId) {
            case 200074:
                Object msgObject = map.get("messageInfo");
                ChatMessage message = null;
                if (msgObject instanceof ChatMessage) {
                    message = (ChatMessage) msgObject;
                }
                // A failed image upload marks the message with status 4 in memory and in the
                // database.
                if (message != null) {
                    message.setStatus(4);
                    chatDatabase.updateStatus(4, message.getId());
                    chatAdapter.notifyDataSetChanged();
                }
                break;
            case 200075:
                Object mObject2 = map.get("messageInfo");
                message = null;
                if (mObject2 instanceof ChatMessage) {
                    message = (ChatMessage) mObject2;
                }
                String path = null;
                Object mObject3 = map.get("videoPath");
                if (mObject3 instanceof String) {
                    path = (String) mObject3;
                }
                boolean compressed = false;
                Object mObject4 = map.get("compressed");
                if (mObject4 instanceof Boolean) {
                    compressed = (Boolean) mObject4;
                }
                // Failed video uploads are marked the same way as images.
                if (message != null) {
                    message.setStatus(4);
                    chatDatabase.updateStatus(4, message.getId());
                    chatAdapter.notifyDataSetChanged();
                }
                // a compressed copy is removed when its upload failed
                if (!TextUtils.isEmpty(path) && compressed) {
                    File dst = new File(path);
                    if (dst.exists()) {
                        dst.delete();
                    }
                }
                break;
            }

        }

    }

    /**
     * Handles clicks from every button and the input box, keeping the keyboard, emoji panel,
     * attachment panel and cover view from showing together.
     */
    private class ChatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;

            // Tapping the input box is what makes it focusable; after that it closes the other
            // panels and opens the keyboard.
            case R.id.et_chat_context:
                inputText.setFocusable(true);
                inputText.setFocusableInTouchMode(true);
                inputText.requestFocus();

                addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                emojiView.setVisibility(View.GONE);
                addPanel.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(inputText, 0);

                break;

            case R.id.btn_chat_send:
                sendText(inputText.getText().toString(), true);
                break;
            // Toggles the attachment panel and swaps the add button's icon to match; the keyboard
            // and emoji panel are always closed first.
            case R.id.btn_chat_add:
                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                emojiView.setVisibility(View.GONE);
                if (addPanelHidden) {
                    addPanelHidden = false;
                    addPanel.setVisibility(View.VISIBLE);
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                    coverView.setVisibility(View.GONE);
                } else {
                    addPanelHidden = true;
                    addPanel.setVisibility(View.GONE);
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                }
                break;

            case R.id.bt_chat_emoji:
                listView.setSelection(chatAdapter.getCount());
                inputText.setVisibility(View.VISIBLE);
                addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                addPanel.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                addPanelHidden = true;

                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // emojiShown stays true after the first open, so from then on a tap toggles the
                // panel according to whether it is showing.
                if (emojiView.isShown() && emojiShown) {
                    emojiView.setVisibility(View.GONE);
                } else {
                    emojiShown = true;
                    emojiView.setVisibility(View.VISIBLE);
                }
                break;

            // Opens the album for up to 9 photos or videos; request code 101 routes the result to
            // onActivityResult.
            case R.id.bt_chat_photo:
                com.huantansheng.easyphotos.EasyPhotos.createAlbum(ChatServiceCenterActivity.this, false, true, com.huantansheng.easyphotos.engine.GlideEngine.getInstance())
                        .setFileProviderAuthority(ShowSelfApp.getInstance().getPackageName() + ".fileprovider").setCount(9).setVideo(true).start(101);
                break;
            }
        }

    }

    /**
     * Handles chat broadcasts while the screen is resumed. Handled send-success, incoming and
     * send-failure broadcasts are aborted at the end, while the login and disconnect actions
     * return early and only change the title.
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltezo.send_openfiremsg_success".equals(intent.getAction())) {
                // On a send confirmation, as many rows as the list holds are reloaded from offset
                // 0; the new list is installed after ChatLoader has the first (newest) message
                // ready.
                final List<ChatMessage> msgs = chatDatabase.loadMessages(myUid, startUid, endUid, 0, messages.size());
                if (msgs != null && msgs.size() > 0) {
                    String messageId = msgs.get(0).getMessageId();
                    ChatLoader.load(messageId, new ChatLoader.ChatLoadCallback() {

                        @Override
                        public void onLoaded() {
                            // The loaded list replaces the shared list and is reversed into
                            // display order before the adapter is updated.
                            messages = msgs;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            listView.setSelection(chatAdapter.getCount() - 1);
                        }
                    });
                }
            }  else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                // The "from" extra must be a number; a message from any other sender is ignored.
                final Bundle mBundle = intent.getExtras();
                String from = mBundle.getString("from");
                int msgType = mBundle.getInt("type");
                int newUid;
                try {
                    newUid = Integer.parseInt(from);
                } catch (NumberFormatException e) {
                    return;
                }
                // Only senders inside the range change the peer; answers with the opening JSON are
                // skipped for type 4, which is the type that JSON carries.
                if (newUid >= startUid && newUid <= endUid) {
                    peerUid = newUid;
                    if (msgType != 4) {
                        chatConnection.sendChatMessage(peerUid + "", initialJson, ChatServiceCenterActivity.this);
                    }
                    chatDatabase.markRead(1, myUid, startUid, endUid);
                }
                // One more row than is shown is loaded, so the incoming message is included; with
                // 30 rows shown this reloads the newest 31.
                final List<ChatMessage> msgs = chatDatabase.loadMessages(myUid, startUid, endUid, 0, messages.size() + 1);
                if (msgs != null && msgs.size() > 0) {
                    String messageId = msgs.get(0).getMessageId();
                    ChatLoader.load(messageId, new ChatLoader.ChatLoadCallback() {

                        @Override
                        public void onLoaded() {
                            messages = msgs;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            listView.setSelection(chatAdapter.getCount());
                        }
                    });
                }
            } else if ("com.teltezo.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (messages != null) {
                    // The failure's "msgid" is matched against each message's database id; -1 is
                    // used when the extra is missing.
                    long msgidString = intent.getLongExtra("msgid", -1);
                    for (ChatMessage message : messages) {
                        long chatRecordMsgId = Long.parseLong(message.getId());
                        // 获取发送失败的信息
                        if (msgidString == chatRecordMsgId) {
                            message.setStatus(4);
                            break;
                        }
                    }
                }
                // The refresh goes through uiHandler with the value 10f, which is the only value
                // its handler acts on.
                Message msg = uiHandler.obtainMessage();
                msg.obj = 10f;
                uiHandler.sendMessage(msg);
            } else if ("com.teltezo.action_openfire_login_success".equals(intent.getAction())) {
                titleView.setText(peerNickname);
                return;
            } else if ("com.teltezo.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText("未连接");
                return;
            } else {
                return;
            }
            // Only the send-success, incoming and send-failure broadcasts reach this abort.
            abortBroadcast();
        }
    }

}
