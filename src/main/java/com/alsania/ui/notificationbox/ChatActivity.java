/*
 * Runs a one-to-one chat screen with a single peer. It pages stored history out of a ChatProvider
 * on a background thread and shows it through ChatMessageAdapter, and it sends text, quick
 * replies, images, voice clips and gifts. Each outgoing message is added to the shared messages
 * list, inserted into the store, saved as a conversation record and handed as JSON to
 * MessageRetryScheduler. Server requests go out as ServiceTask codes through addTask, and the
 * replies come back to refresh, which switches on the same codes. A receiver registered from
 * onResume to onStop reloads the list as messages arrive or are confirmed, and flags failed sends.
 * Most views are wired only in the callback of the first history load, so inputEdit, sendButton
 * and the panels stay null until that page lands.
 */
package com.alsania.ui.notificationbox;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.alsania.domain.ShopItem;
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
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.chat.ChatLoader;
import com.alsania.ui.chat.ChatMediaCache;
import com.alsania.utils.EmojiUtils;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.MessageJsonBuilder;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.PrivateChatXmppManager;
import com.alsania.utils.media.audio.ChatMediaHelper;
import com.alsania.utils.pay.RechargeLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the context-menu listener for message rows. The menu item's intent carries the
 * message text, time and row id that onMenuItemClick reads.
 */
public class ChatActivity extends BaseActivity implements OnMenuItemClickListener {

    /**
     * Config keys looked up under group 136 in onCreate. The max value becomes vocDurationMax.
     */
    private static String chatVocDurationMinKey = "chat_voc_duration_min";
    private static String chatVocDurationMaxKey = "chat_voc_duration_max";

    /**
     * Last level posted to voiceHandler. Its integer part picks the amplitude image, and 10 is
     * used as a redraw signal.
     */
    private float volume = 0;
    /**
     * Taken from the optional "type" extra. A value of 24 makes the auto-send text skip the send
     * button.
     */
    private int messageType = 0;
    /**
     * Optional "autosend" extra. It is sent once, after the first history page has been shown.
     */
    private String autoSendText;
    private IntentFilter messageFilter;
    private int myUid;
    private String myNickname;
    private PrivateChatXmppManager imClient;
    private UserInfo currentUser;
    private ChatMessageAdapter chatAdapter;
    private ListView chatListView;
    private RelativeLayout audioBackLayout;
    private ImageView shortcutButton;
    private ImageView emojiButton;
    private ImageView audioVolumeView;
    private TextView audioTimeView;
    private Button sendButton;
    private Button addButton;
    private EditText inputEdit;
    private ImageView photoButton;
    private ImageView cameraButton;
    private LinearLayout shortcutPanel;
    private LinearLayout addPanel;
    private LinearLayout addsPanel;
    private InputMethodManager inputManager;
    private RelativeLayout replyPanel;
    /**
     * True means the add panel is hidden and the next tap on the add button shows it. It starts
     * false, so the first tap takes the hide branch.
     */
    private boolean addHidden;
    private boolean inputPanelHidden;
    private ChatMediaHelper mediaHelper;
    private File photoFile;
    private ChatClickListener clickListener;
    private MessageReceiver messageReceiver;
    private GiftProvider settingsProvider;
    private LoginPrefs appState;
    private Button leftNavButton;
    private Button rightMoreButton;
    private int vocDurationMax;

    private List<ShopItem> propList;
    private Dialog propDialog;
    /**
     * Set while a props request (10083) is pending so that requestProps sends only one at a time.
     * Every reply to refresh clears it.
     */
    private boolean propsLoading;
    /**
     * Category of the prop last tapped in the prop dialog. Category 3 makes location replies open
     * the address dialog instead of a toast.
     */
    private int selectedPropType;

    private StringBuffer messageBuffer;
    private ImageView sendGiftView;
    private ImageView propView;
    /**
     * Passed as the audio length when an uploaded voice clip is turned into a chat message.
     */
    private int mediaFlag;
    /**
     * Taken from the "isOfficial" extra. It is stored on each outgoing text record and given to
     * the adapter as its highlight text.
     */
    private String isOfficial;

    /**
     * Sent to the peer at startup and as the reply to each incoming message that is not type 4.
     * Because this payload is itself type 4, replies are never answered in turn.
     */
    String pingPayload = "{\"type\":4,\"_seq\":\"0\"}";
    /**
     * When non-empty, the send button sends this text instead of the input field and leaves the
     * field as it is. Every send path that reads it resets it to empty.
     */
    String pendingText = "";

    private TextView titleView;
    /**
     * Shared with the adapter and kept oldest first. History pages are prepended, sends are
     * appended, and the receiver replaces the whole list on reload.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatProvider chatDao;
    private int peerUid = 0;
    private String peerAvatar = "";
    private String peerNickname = "";
    private int peerType = 0;
    private int peerGender = 2;
    /**
     * Last state reported by the list's scroll listener. Older pages load only while this is
     * non-zero, which means not idle.
     */
    private int scrollState;

    private ImageLoader imageLoader;

    private List<QuickReply> quickReplies = new ArrayList<>();

    /**
     * Zero until the first history page lands. That first page clears the list before prepending,
     * so the screen starts from the store alone.
     */
    private int loadedCount = 0;
    /**
     * Rows asked for per history query. A page that comes back shorter than this ends paging by
     * setting hasMore to false.
     */
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * The single history loader. loadHistory returns at once while this thread is still alive, so
     * pages never overlap.
     */
    Thread loadThread;
    private int pendingPosition;
    private PermissionHelper permissionRequester;
    private EmojiView emojiView;

    /**
     * Runs on the thread that created the activity. Levels 0 to 6 map to amp1 to amp7, and 7 to 9
     * share amp8. For example, 3.7f truncates to 3 and shows amp4. The value 10 only redraws the
     * list, and any other value changes nothing beyond the stored volume.
     */
    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            volume = (Float) msg.obj;
            switch ((int) volume) {
                case 0:
                    audioVolumeView.setImageResource(R.drawable.amp1);
                    break;
                case 1:
                    audioVolumeView.setImageResource(R.drawable.amp2);
                    break;
                case 2:
                    audioVolumeView.setImageResource(R.drawable.amp3);
                    break;
                case 3:
                    audioVolumeView.setImageResource(R.drawable.amp4);
                    break;
                case 4:
                    audioVolumeView.setImageResource(R.drawable.amp5);
                    break;
                case 5:
                    audioVolumeView.setImageResource(R.drawable.amp6);
                    break;
                case 6:
                    audioVolumeView.setImageResource(R.drawable.amp7);
                    break;
                case 7:
                case 8:
                case 9:
                    audioVolumeView.setImageResource(R.drawable.amp8);
                    break;
                case 10:
                    // The send-failure broadcast posts 10.0 here, so the list is redrawn through
                    // this handler after a row's status changes to failed.
                    chatAdapter.updateMessages(messages, true);
            }
        }
    };

    /**
     * Keeps at most one item for each of categories 1, 2 and 3, always the last one seen, and
     * returns them in the order 1, 3, 2. Other categories are dropped. For example, categories [2,
     * 1, 3, 1, 5] give the second 1, then the 3, then the 2.
     */
    private List<ShopItem> sortPropsByType(List<ShopItem> propList) {
        List<ShopItem> resultList = new ArrayList<>();
        ShopItem prop1 = null, prop2 = null, prop3 = null;
        for (ShopItem item : propList) {
            if (item.getCategory() == 2) {
                prop2 = item;
                continue;
            }
            if (item.getCategory() == 3) {
                prop3 = item;
                continue;
            }
            if (item.getCategory() == 1) {
                prop1 = item;
            }
        }
        if (prop1 != null)
            resultList.add(prop1);
        if (prop3 != null)
            resultList.add(prop3);
        if (prop2 != null)
            resultList.add(prop2);
        return resultList;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item's intent must carry a "content" extra. When it is missing, getCharSequence
        // returns null and toString throws.
        String msgText = item.getIntent().getExtras().getCharSequence("content").toString();
        long msgTime = item.getIntent().getExtras().getLong("time");
        String id = item.getIntent().getExtras().getString("id");
        // Item 0 copies the text. Item 1 deletes the row from the store and from the list. Item 2
        // resends the text through the send button by way of pendingText.
        switch (item.getItemId()) {
            case 0:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(msgText);
                break;
            case 1:
                chatDao.deleteMessage(id);
                removeMessage(id);
                break;
            case 2:
                pendingText = msgText;
                // performClick runs the send branch right away. That branch prefers pendingText
                // over the input field and then clears it.
                sendButton.performClick();
                break;
        }
        return false;
    }

    /**
     * Captures a photo into a fixed temp file under the app storage path. The request-22 branch of
     * onActivityResult compresses that same path and uploads it.
     */
    private void openCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Utils.getStoragePath() + "/myPhoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(Utils.getStoragePath() + "/myPhoto/" + "temp");
        // Removes a leftover capture, so the request-22 result does not pick up an older photo at
        // the same path.
        if (file.exists()) {
            file.delete();
        }
        Uri uri = Uri.fromFile(file);
        Uri videoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packname = ShowSelfApp.getInstance().getPackageName();
            videoUri = FileProvider.getUriForFile(this
                    , packname + ".fileprovider", file);
        } else videoUri = uri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        // Request code 22 is matched in onActivityResult to find the captured file.
        startActivityForResult(intent, 22);
    }

    // request 10059: block the user
    private void blockUser(int userId, int action) {
        // Only confirmBlock calls this, with action 1. The reply arrives in refresh under 10059,
        // which shows a success or error toast.
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("fuid", userId);
        dataMap.put("type", action);
        ServiceTask task = new ServiceTask(10059, dataMap);
        addTask(task, getApplicationContext());
    }

    // request 20004: report the user
    private void reportUser(int action, int userId, String reason) {
        // The room id is always sent as 0. Action 3 also adds flag 0. openReportPage uses this
        // with action 3 and an empty reason when no report page is set up.
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("roomid", 0);
        dataMap.put("fuid", userId);
        dataMap.put("action", action);
        dataMap.put("note", reason);
        if (action == 3) dataMap.put("flag", 0);
        ServiceTask task = new ServiceTask(20004, dataMap);
        addTask(task, getApplicationContext());
    }

    // request 10117: upload a media file for the chat
    private void sendImage(int toType, String url, int duration) {
        // Shows a progress dialog that refresh dismisses when the reply arrives. A successful
        // 10117 reply carries the stored media, which refresh turns into an image or voice message
        // through sendMessage.
        Utils.showProgressDialog(this);
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("duration", duration);
        dataMap.put("type", toType);
        dataMap.put("imagePath", url);
        ServiceTask task = new ServiceTask(10117, dataMap);
        addTask(task, getApplicationContext());
    }

    /**
     * Builds a new quick-reply list, chosen by the user's gender, and appends it to parentPanel.
     * Callers remove the old views first so that only one list is shown.
     */
    private void showReplyPanel(LinearLayout parentPanel) {
        replyShown = false;
        quickReplies = settingsProvider.getQuickReplies(currentUser.getGender());
        replyPanel = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.chat_list, null);
        final ListView replyList = (ListView) replyPanel.findViewById(R.id.lv_chat_reply);
        ChatReplyAdapter replyAdapter = new ChatReplyAdapter(this, quickReplies);
        replyList.setAdapter(replyAdapter);
        replyAdapter.notifyDataSetChanged();
        replyList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentPanel.setVisibility(View.GONE);
                // Users whose bind status is 0 are sent to phone binding instead of sending, as
                // with the send button. The panel has already been hidden either way.
                if (currentUser != null && currentUser.getBindStatus() == 0) {
                    Intent intent = new Intent(ChatActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                String content = quickReplies.get(position).getContent();
                // Empty reply texts are ignored. The others are stored and queued with the reply's
                // own type.
                if (content == null || content.equals("")) {
                    return;
                }
                sendLocalMessage(content, quickReplies.get(position).getType());
            }
        });
        parentPanel.addView(replyPanel);
    }

    /**
     * Loads the next older page on a background thread and prepends it on the UI thread. The
     * offset is the current list size. With 45 stored rows, calls at offsets 0, 20 and 40 return
     * 20, 20 and 5 rows, and the short last page ends paging.
     */
    private void loadHistory(final Runnable callback) {
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        if (!hasMore) return;
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int offset = messages.size();
                final List<ChatMessage> olderMessages = chatDao.loadMessages(myUid, peerUid, offset, pageSize);
                // A null result skips the UI step entirely, so neither hasMore nor the callback is
                // touched.
                if (olderMessages != null) {
                    // The store hands rows back newest first. Reversing them puts this page oldest
                    // first, so it can go in front of the existing rows.
                    Collections.reverse(olderMessages);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    if (loadedCount == 0) {
                        messages.clear();
                    }

                    // A full page leaves hasMore true. The next scroll to the top then asks again,
                    // possibly for an empty page.
                    if (olderMessages.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    loadedCount = messages.size() + olderMessages.size();
                    for (ChatMessage message : olderMessages) {
                        // Warms the media cache for each row before the rows become visible.
                        ChatMediaCache.preload(message.getUrl());
                    }
                    // This list is changed on the UI thread while the adapter holds it, and
                    // the UI only hears of it through the callback.
                    messages.addAll(0, olderMessages);
                    // Runs on the UI thread once the list already holds the new page. onCreate's
                    // callback wires the views here, and the scroll callback only redraws the
                    // list.
                    if (callback != null) {
                        callback.run();
                    }
                        }
                    });
                }
            }
        });
        loadThread.start();
    }

    /**
     * Sends media and gift messages. The guard needs a non-empty smallUrl for type 2 (image), a
     * filePath for type 3 (voice), and non-empty giftInfo for type 25 (gift). Any other case does
     * nothing. Because && binds tighter than ||, giftInfo is read only for type 25, and it must
     * not be null then.
     */
    private void sendMessage(String smallUrl, String filePath, int toType, int audioTime, String giftInfo) {
        // Timestamps are in whole seconds.
        long now = System.currentTimeMillis() / 1000;
        if (toType == 2 && smallUrl != null && !smallUrl.equals("") || toType == 3 && filePath != null && !filePath.equals("") || toType == 25 && !giftInfo.equals("")) {
            // The new sequence is one past the last row's, or 0 for an empty list. If the last row
            // has sequence 41, this message gets 42.
            long cid = 0;
            if (messages != null && messages.size() != 0)
                cid = messages.get(messages.size() - 1).getSequence() + 1;
            final ChatMessage temp = new ChatMessage(myUid, peerUid, filePath, toType, 2, now, myUid,
                    smallUrl, 12.0, 13.0, myNickname, currentUser.getAvatar(),
                    audioTime, filePath, giftInfo, cid, currentUser.getGender());
            if (messages != null) messages.add(temp);
            long id = -1;
            try {
                id = chatDao.insertMessage(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A negative id, including the -1 left after an insert exception, stops here. Nothing
            // is then saved as a record or queued for sending.
            if (id < 0) return;

            // The record updates the conversation summary with the peer's avatar, name and type.
            // Failures are only printed.
            if (currentUser != null) {
                ChatRecord deliver = new ChatRecord(myUid, peerUid, filePath, toType, 2, now, myUid,
                        peerAvatar, peerNickname, currentUser.getGender(), peerType, peerUid);

                // The input field is cleared only when this is not a resend of pendingText.
                if(TextUtils.isEmpty(pendingText)) {
                    inputEdit.setText("");
                }

                try {
                    chatDao.saveRecord(deliver, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stored as a string. removeMessage and the send-failure broadcast match rows on this
            // value, the latter by parsing it back to a long.
            temp.setId(id + "");

            // The JSON is queued in the retry scheduler under the peer and the store row id, and
            // the scheduler takes care of delivery from there.
            String jsonMessage = MessageJsonBuilder.buildMessageJson(temp, currentUser.getAvatar(), peerType);

            settingsProvider.updateChatState(myUid, peerUid, "4");
            MessageRetryScheduler scheduler = MessageRetryScheduler.getInstance(getApplicationContext());
            scheduler.enqueue(peerUid, id, jsonMessage, chatDao);

            chatListView.setVisibility(View.VISIBLE);
            chatAdapter.updateMessages(messages, true);
            // Scrolls to the last row so the new message is visible.
            chatListView.setSelection(chatAdapter.getCount() - 1);
            pendingText = "";
        }
    }

    /**
     * Shown when prop use is refused with status -300. The positive button opens the recharge
     * screen, and the negative button just closes the dialog.
     */
    private void showSettingsDialog(String title, String ok, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RechargeLauncher.openRecharge(ChatActivity.this);
                    }
                })
                .setNegativeButton(cancel, null).create().show();
    }

    // request 10083: load the usable props
    private void requestProps() {
        // Ignored while a props request is pending. The progress dialog and propsLoading both end
        // when refresh sees any reply.
        if (!propsLoading) {
            propsLoading = true;
            HashMap<Object, Object> dataMap = new HashMap<>();
            dataMap.put("fuid", currentUser.getUserId());
            dataMap.put("type", 3);
            ServiceTask task = new ServiceTask(10083, dataMap);
            addTask(task, this);
            Utils.showProgressDialog(this);
        }
    }

    /**
     * The message is the first template string, then the address, then the second template string.
     * The negative button copies only the raw address.
     */
    private void showLocationDialog(final String address) {
        String text1 = getString(R.string.check_ta_location);
        String text2 = getString(R.string.check_ta_location2);
        StringBuilder builder = new StringBuilder();
        builder.append(text1);
        builder.append(address);
        builder.append(text2);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(builder.toString())
                .setPositiveButton(R.string.positive, null)
                .setNegativeButton(R.string.copy_location, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(address);
                        Utils.showToast(getApplicationContext(), R.string.copy_success);
                    }
                }).create().show();
    }

    /**
     * Does nothing when no props are loaded. Each call builds a new dialog and keeps it in
     * propDialog, which PropClickListener dismisses and clears.
     */
    private void showPropDialog() {
        if (propList == null || propList.size() == 0) {
            return;
        }
        propDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.prop_dialog, null);
        GridView listView = (GridView) view.findViewById(R.id.gv_prop_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return propList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Each row inflates a new view, with no reuse of convertView. Each row gets a
                // PropClickListener bound to its index.
                View view = View.inflate(ChatActivity.this, R.layout.prop_dialog_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_prop_image);
                ImageView vipBackground = (ImageView) view.findViewById(R.id.iv_vip_image);
                TextView fingerCount = (TextView) view.findViewById(R.id.tv_prop_count);
                TextView propName = (TextView) view.findViewById(R.id.tv_prop_name);
                view.setOnClickListener(new PropClickListener(i));
                imageLoader.displayImage(propList.get(i).getImage(), imageView);
                // A positive sub-category is shown as a count. The same value makes a tap request
                // the location directly instead of asking to pay.
                if (propList.get(i).getSubCategory() > 0) {
                    fingerCount.setText(propList.get(i).getSubCategory() + "");
                } else {
                    fingerCount.setVisibility(View.GONE);
                }
                propName.setText(propList.get(i).getName());
                return view;
            }
        });
        Button cancleButton = (Button) view.findViewById(R.id.btn_cancle);
        // The cancel button is bound to index 0 because the listener needs a ShopItem. Its id
        // makes the listener skip any action and only dismiss the dialog.
        cancleButton.setOnClickListener(new PropClickListener(0));
        propDialog.setContentView(view);
        // Sizes the dialog to full width and its content's height, and pins it to the bottom of
        // the window with an animation.
        propDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        propDialog.getWindow().setGravity(Gravity.BOTTOM);
        propDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        propDialog.setCanceledOnTouchOutside(true);
        propDialog.show();
    }

    /**
     * Blocks the peer with action 1 only after the positive button is pressed.
     */
    private void confirmBlock(String title) {
        new AlertDialog.Builder(this).setTitle(R.string.prompt)
                .setMessage(title)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blockUser(peerUid, 1);
                    }
                })
                .setNegativeButton(R.string.negative, null)
                .show();
    }


    /**
     * Index 0 asks to confirm a block, and index 1 opens the report flow.
     */
    private void showMoreMenu() {
        String[] moreMenu = new String[2];
        moreMenu[0] = getString(R.string.block_user);
        moreMenu[1] = ShowSelfApp.getAppString(R.string.report_user);
        new AlertDialog.Builder(this).setTitle(R.string.more_bigphoto_menu)
                .setItems(moreMenu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                confirmBlock(getString(R.string.block_user_alert));
                                break;
                            case 1:
                                openReportPage();
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Uses the configured report page only when its enabled flag is 1 and its URL is set.
     * Otherwise it falls back to a direct report request with action 3 and an empty reason.
     */
    private void openReportPage() {
        int reportEnabled = ResourceConfig.getConfigInt("constants", "key", "h5.user.report.enabled", "value");
        String reportUrl = ResourceConfig.getConfigString("constants", "key", "h5.user.report", "value");
        if (reportEnabled != 1 || TextUtils.isEmpty(reportUrl)) {
            reportUser(3, peerUid, "");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Picks the separator from whether the URL already has a query. For peer 7 and a base
        // without '?', the result is base + "?uid=7&roomId=0&isAnchor=-1".
        if (!TextUtils.isEmpty(reportUrl) && reportUrl.contains("?")) {
            builder.append(reportUrl).append("&uid=").append(peerUid).append("&roomId=").append(0);
        } else {
            builder.append(reportUrl).append("?uid=").append(peerUid).append("&roomId=").append(0);
        }
        builder.append("&isAnchor=-1");
        Intent intent = new Intent(this, HtmlDisplayActivity.class);
        intent.putExtra("url", builder.toString());
        intent.putExtra("displayTitle", false);
        startActivity(intent);
    }

    /**
     * showReplyPanel sets this to false. While it is false, tapping the shortcut button with the
     * panel open closes the panel instead of rebuilding it.
     */
    private boolean replyShown;

    /**
     * One listener serves every control and switches on the view id. The panel branches hide the
     * other panels and the keyboard, so at most one input panel is meant to be open.
     */
    private class ChatClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_chat_add:
                    // Drops the quick-reply list and closes the keyboard and the emoji view before
                    // toggling the add panel.
                    shortcutPanel.removeAllViews();
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    shortcutPanel.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    if (addHidden) {
                        addHidden = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addsPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.add_chat_gone);
                    } else {
                        addHidden = true;
                        addPanel.setVisibility(View.GONE);
                        addsPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.add_chat_visible);
                    }
                    break;
                case R.id.btn_chat_send:
                    // Users whose bind status is 0 are sent to phone binding, and nothing is sent.
                    if (currentUser != null && currentUser.getBindStatus() == 0) {
                        Intent intent = new Intent(ChatActivity.this, BindPhoneActivity.class);
                        startActivity(intent);
                        return;
                    }
                    emojiView.setVisibility(View.GONE);
                    shortcutPanel.setVisibility(View.GONE);
                    long now = System.currentTimeMillis() / 1000;
                    // A resend in pendingText takes precedence over whatever is typed in the
                    // field.
                    String content = TextUtils.isEmpty(pendingText)  ? inputEdit.getText().toString() : pendingText;
                    // matches must cover the whole string, so whitespace-only text such as three
                    // spaces is rejected with a toast.
                    if (content == null || content.equals("") || content.matches("\\s*")) {
                        Utils.showToast(R.string.empty_msg);
                        return;
                    }
                    long cid = 0;
                    if (messages != null && messages.size() != 0)
                        cid = messages.get(messages.size() - 1).getSequence() + 1;
                    // Builds a type-1 text message using the same sequence rule as the other send
                    // paths. Its status is set to 2 below.
                    ChatMessage temp = new ChatMessage(myUid, peerUid, content, 1, 0, now, myUid,
                            "", 12.0, 13.0, myNickname, currentUser.getAvatar(), 0,
                            "", "", cid, currentUser.getGender());
                    temp.setStatus(2);
                    // The same generated id is put on both the message and its record, which ties
                    // the two together.
                    String tag = Utils.generateMessageId();
                    temp.setMessageId(tag);
                    long id = -1;
                    try {
                        id = chatDao.insertMessage(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed insert returns here. The message has not been added to the list yet
                    // on this path.
                    if (id < 0) return;
                    if (currentUser != null) {
                        ChatRecord deliver = new ChatRecord(myUid, peerUid, content, 1, 2, now, myUid,
                                peerAvatar, peerNickname, currentUser.getGender(), peerType, peerUid);
                        deliver.setOfficial(isOfficial);
                        deliver.setMessageId(tag);
                        if(TextUtils.isEmpty(pendingText)) {
                            inputEdit.setText("");
                        }
                        try {
                            chatDao.saveRecord(deliver, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    temp.setId(id + "");
                    String jsonMessage = MessageJsonBuilder.buildMessageJson(temp, currentUser.getAvatar(), peerType);
                    // Unlike sendMessage and sendLocalMessage, this path appends to the list only
                    // after a successful insert.
                    if (messages != null) messages.add(temp);
                    settingsProvider.updateChatState(myUid, peerUid, "4");
                    MessageRetryScheduler scheduler = MessageRetryScheduler.getInstance(getApplicationContext());
                    scheduler.enqueue(peerUid, id, jsonMessage, chatDao);
                    // The redraw waits until ChatLoader has handled the message's URL, which is an
                    // empty string for text.
                    ChatLoader.load(temp.getUrl(), new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            chatAdapter.updateMessages(messages, true);
                            if (chatListView != null) {
                                chatListView.setSelection(chatAdapter.getCount());
                            }
                        }
                    });
                    pendingText = "";
                    break;
                // Toggles the quick-reply panel and closes the add panels and the keyboard. An
                // open panel is closed, and otherwise a new reply list is built and shown.
                case R.id.bt_chat_shortcut_message:
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    sendButton.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    inputPanelHidden = true;
                    addButton.setBackgroundResource(R.drawable.add_chat_visible);
                    addPanel.setVisibility(View.GONE);
                    addsPanel.setVisibility(View.GONE);
                    addHidden = true;
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The panel is emptied before the visibility check, so the rebuild path always
                    // starts from an empty container.
                    shortcutPanel.removeAllViews();

                    if (shortcutPanel.getVisibility() == View.VISIBLE && !replyShown) {
                        shortcutPanel.setVisibility(View.GONE);
                        break;
                    }
                    showReplyPanel(shortcutPanel);
                    shortcutPanel.setVisibility(View.VISIBLE);
                    break;
                // Opens the emoji view and closes the add panels and the keyboard. There is no
                // toggle here; the back key hides the view.
                case R.id.bt_chat_emoji:
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    inputEdit.setVisibility(View.VISIBLE);
                    inputPanelHidden = true;
                    addButton.setBackgroundResource(R.drawable.add_chat_visible);
                    addPanel.setVisibility(View.GONE);
                    addsPanel.setVisibility(View.GONE);
                    addHidden = true;
                    emojiView.setVisibility(View.VISIBLE);
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.VISIBLE);
                    break;
                // The field starts out non-focusable, so a tap lands here. This branch makes the
                // field editable, closes the other panels and shows the keyboard.
                case R.id.et_chat_context:
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.add_chat_visible);
                    shortcutPanel.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    addsPanel.setVisibility(View.GONE);
                    inputManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.bt_chat_photo:
                    pickPhoto();
                    break;
                case R.id.bt_chat_camera:
                    takePhoto();
                    break;
                // Leads to a 10083 props request. refresh then sorts the result and opens the prop
                // dialog.
                case R.id.iv_chat_prop:
                    requestProps();
                    break;
                // GiftActivity's result under request code 15 becomes a type-25 gift message in
                // onActivityResult.
                case R.id.iv_chat_send_gift:
                    Intent intent = new Intent(ChatActivity.this, GiftActivity.class);
                    intent.putExtra("fuid", peerUid);
                    intent.putExtra("gift", 1);
                    startActivityForResult(intent, 15);
                    break;
                case R.id.btn_nav_right_more:
                    showMoreMenu();
            }
        }
    }

    /**
     * Creates the permission helper on first use. Once storage access is granted, it opens the
     * gallery picker under request code 111. A denial goes to PermissionDeniedHandler.
     */
    private void pickPhoto() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this);
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent1 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent1, 111);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionDeniedHandler(ChatActivity.this).handle(permission);
            }
        });
    }

    /**
     * Needs camera and storage permissions. When both are granted, it opens the camera through
     * openCamera.
     */
    private void takePhoto() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this);
        }
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(String permission) {
                new PermissionDeniedHandler(ChatActivity.this).handle(permission);
            }
        });
    }

    // request 10084: get the location through a prop
    public void requestLocation(int adminPid) {
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("admin_pid", adminPid);
        dataMap.put("uid", currentUser.getUserId());
        dataMap.put("fuid", peerUid);
        ServiceTask task = new ServiceTask(10084, dataMap);
        addTask(task, ChatActivity.this);
    }

    /**
     * Removes the first row whose id string matches and redraws the list. A null id or an id with
     * no match leaves the list unchanged. Breaking right after the removal avoids stepping past
     * the shrunken list.
     */
    public void removeMessage(String id) {
        if (id == null) {
            return;
        }
        for (int i = 0, size = messages.size(); i < size; i++) {
            if (id.equals(messages.get(i).getId())) {
                messages.remove(i);
                chatAdapter.updateMessages(messages, true);
                break;
            }
        }
    }

    /**
     * Uses the prop through applyAdminAction only after the positive button is pressed.
     */
    public void confirmAdminAction(String text, final int adminPid) {
        new AlertDialog.Builder(this).setMessage(text)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyAdminAction(adminPid);
                    }
                })
                .setNegativeButton(R.string.negative, null)
                .create().show();
    }

    // request 10085: use a prop
    public void applyAdminAction(int adminPid) {
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("admin_pid", adminPid);
        dataMap.put("uid", currentUser.getUserId());
        dataMap.put("fuid", peerUid);
        dataMap.put("used", 2);
        ServiceTask task = new ServiceTask(10085, dataMap);
        addTask(task, this);
    }

    /**
     * Stores and queues a message of any type without the bind check or pendingText. Quick
     * replies, the adapter's send callback and type-24 auto-send use it. The row is appended
     * before the insert, and the input field is cleared whenever a user is loaded.
     */
    public void sendLocalMessage(String text, int type) {
        long now = System.currentTimeMillis() / 1000;
        long cid = 0;
        if (messages != null && messages.size() != 0)
            cid = messages.get(messages.size() - 1).getSequence() + 1;
        ChatMessage temp = new ChatMessage(myUid, peerUid, text, type, 0, now, myUid,
                "", 12.0, 13.0, myNickname, currentUser.getAvatar(), 0,
                "", "", cid, currentUser.getGender());
        temp.setStatus(2);
        if (messages != null) messages.add(temp);
        long id = -1;
        try {
            id = chatDao.insertMessage(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative id ends the send here, so no record is saved and nothing is queued.
        if (id < 0) return;
        if (currentUser != null) {
            ChatRecord deliver = new ChatRecord(myUid, peerUid, text, type, 2, now, myUid,
                    peerAvatar, peerNickname, currentUser.getGender(), peerType, peerUid);
            try {
                chatDao.saveRecord(deliver, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        temp.setId(id + "");
        String jsonMessage = currentUser!= null ? MessageJsonBuilder.buildMessageJson(temp, currentUser.getAvatar(), peerType) : "";
        settingsProvider.updateChatState(myUid, peerUid, "4");
        MessageRetryScheduler scheduler = MessageRetryScheduler.getInstance(getApplicationContext());
        scheduler.enqueue(peerUid, id, jsonMessage, chatDao);
        chatAdapter.updateMessages(messages, true);
        chatListView.setSelection(chatAdapter.getCount() - 1);
    }

    @Override
    public void refresh(Object... params) {
        int key = (Integer) params[0];
        Map<String, Object> value = (HashMap<String, Object>) params[1];
        propsLoading = false;
        Utils.dismissProgressDialog(this);
        ServiceHelper.onTaskFinished(this);
        if (value != null) {
            // The status is unboxed from the map, so a non-null reply must carry it as an Integer.
            int statusCode = (Integer) value.get(ApiConfig.statusCodeKey);
            String rspDesc = (String) value.get(ApiConfig.messageKey);
            switch (key) {
                case 10059:
                    // ApiConfig.channelFlag is the status treated as success in most cases here.
                    // 10085 and 10117 compare against 0 directly.
                    if (statusCode == ApiConfig.channelFlag) {
                        Utils.showToast(R.string.block_user_success);
                    } else {
                        Utils.showToast(rspDesc);
                    }
                    break;
                case 20004:
                    Utils.showToast(rspDesc);
                    break;
                case 10068:
                    if (statusCode != ApiConfig.channelFlag) {
                        Utils.showToast(rspDesc);
                    }
                    break;
                case 10083:
                    if (statusCode == ApiConfig.channelFlag) {
                        List<ShopItem> list = (List<ShopItem>) value.get("props");
                        // An empty props list ends here silently, with no toast and no dialog.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        propList = sortPropsByType(list);
                        if (propList.size() > 0)
                            showPropDialog();
                    } else {
                        Utils.showToast(rspDesc);
                    }
                    break;
                case 10085:
                    if (statusCode == -300) {
                        showSettingsDialog(rspDesc, getString(R.string.get_money_free), getString(R.string.negative));
                    } else if (statusCode == 0 && selectedPropType == 3) {
                        final String longitude = (String) value.get("longitude");
                        final String latitude = (String) value.get("latitude");
                        // The address lookup runs off the UI thread. The dialog is posted back to
                        // the UI thread only if the activity is not finishing.
                        new Thread() {
                            @Override
                            public void run() {
                                final String address = Utils.getAddress(latitude, longitude);
                                if (!isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLocationDialog(address);
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        Utils.showToast(rspDesc);
                    }
                    break;
                case 10084:
                    if (statusCode == ApiConfig.channelFlag && selectedPropType == 3) {
                        final String longitude = (String) value.get("longitude");
                        final String latitude = (String) value.get("latitude");
                        new Thread() {
                            @Override
                            public void run() {
                                final String address = Utils.getAddress(latitude, longitude);
                                if (!isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLocationDialog(address);
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        Utils.showToast(rspDesc);
                    }
                    break;
                case 10117:
                    // On success the reply holds the stored media. Type 1 is an image and type 2
                    // is audio; other types are ignored.
                    if (statusCode == 0) {//发送成功
                        AlbumItem parsedMedia = (AlbumItem) value.get("smsMedia");
                        int fileType = parsedMedia.getType();
                        if (fileType == 1) //图片
                        {
                            String smallUrl = parsedMedia.getUrl();
                            String bigUrl = parsedMedia.getBigUrl();
                            shortcutPanel.removeAllViews();
                            addHidden = true;
                            addButton.setBackgroundResource(R.drawable.add_chat_visible);
                            inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            shortcutPanel.setVisibility(View.GONE);
                            emojiView.setVisibility(View.GONE);
                            addPanel.setVisibility(View.GONE);
                            addsPanel.setVisibility(View.GONE);
                            // Sends type 2 with the big URL in the smallUrl slot and the small URL
                            // in the filePath slot, after closing every panel and the keyboard.
                            sendMessage(bigUrl, smallUrl, 2, 0, "");
                        } else if (fileType == 2) //音频
                        {
                            String filePath = parsedMedia.getBigUrl();
                            shortcutPanel.removeAllViews();
                            addHidden = true;
                            addButton.setBackgroundResource(R.drawable.add_chat_visible);
                            inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            shortcutPanel.setVisibility(View.GONE);
                            emojiView.setVisibility(View.GONE);
                            addPanel.setVisibility(View.GONE);
                            addsPanel.setVisibility(View.GONE);
                            // Voice uses the stored URL for both slots and mediaFlag as its
                            // length.
                            sendMessage(filePath, filePath, 3, mediaFlag, "");
                        }
                    } else {
                        Utils.showToast(rspDesc);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered with priority 1000, so it sees ordered broadcasts before lower-priority receivers
     * and can stop them. It reloads the list on send success and on incoming peer messages, marks
     * rows failed on send failure, and updates the title on login or disconnect.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final List<ChatMessage> recent;
            if ("com.teltezo.send_openfiremsg_success".equals(intent
                    .getAction())) {
                // Reloads as many of the newest rows as are currently shown. They come back newest
                // first, and the newest row's URL goes to ChatLoader.
                recent = chatDao.loadMessages(myUid, peerUid, 0, messages.size());
                if (recent != null && recent.size() > 0) {
                    String smallUrl = recent.get(0).getUrl();
                    ChatLoader.load(smallUrl, new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            // The whole list is swapped for the reloaded rows, reversed to oldest
                            // first, and then handed to the adapter.
                            messages = recent;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);

                            if (chatListView != null) {
                                chatListView.setSelection(chatAdapter.getCount());
                            }
                        }
                    });
                }
            } else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                Bundle data = intent.getExtras();
                String fromUser = data.getString("from");
                int contentType = data.getInt("type");
                int otherId = Utils.parseInt(fromUser);
                // Only messages from this peer are handled. Others return before abortBroadcast,
                // so other receivers still get them.
                if (otherId == peerUid) {
                    /**
                     * 对方收到消息后，要回应给对方
                     */
                    if (contentType != 4) {
                        imClient.sendChatMessage(peerUid + "", pingPayload, ChatActivity.this);
                    }
                    // Marks the peer's messages as read, since the conversation is open.
                    chatDao.markRead(1, peerUid, myUid);
                } else {
                    return;
                }
                // Asks for one more row than is shown so the new message is included. With 30 rows
                // shown, 31 are loaded.
                recent = chatDao.loadMessages(myUid, peerUid, 0, messages.size() + 1);
                if (recent != null && recent.size() > 0) {
                    String smallUrl = recent.get(0).getUrl();
                    ChatLoader.load(smallUrl, new ChatLoader.ChatLoadCallback() {
                        @Override
                        public void onLoaded() {
                            messages = recent;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            if (chatListView != null) {
                                chatListView.setSelection(chatAdapter.getCount());
                            }
                        }
                    });
                }
            } else if ("com.teltezo.action_openfire_msg_sendfail".equals(intent
                    .getAction())) {
                // 发送消息失败
                if (messages != null) {
                    // The failed row id comes from the "msgid" extra and defaults to -1. The
                    // matching row gets status 4.
                    long messageId = intent.getLongExtra("msgid", -1);
                    for (ChatMessage msg : messages) {
                        if (messageId == Long.parseLong(msg.getId())) {
                            msg.setStatus(4);
                            break;
                        }
                    }
                }
                // The list is redrawn by posting 10.0 to voiceHandler, whose case 10 calls
                // updateMessages.
                Message message = voiceHandler.obtainMessage();
                message.obj = new Float("10.0");
                voiceHandler.sendMessage(message);
            } else if ("com.teltezo.action_openfire_login_success".equals(intent
                    .getAction())) {
                // A login restores the peer's name as the title. A closed connection shows a fixed
                // status text. Neither one aborts the broadcast.
                titleView.setText(peerNickname);
                return;
            } else if ("com.teltezo.action_openfire_connect_close".equals(intent
                    .getAction())) {
                titleView.setText("未连接");
                return;
            } else {
                return;
            }
            // Only the two message actions for this conversation reach this line; messages from
            // other users, the login-success, connect-close and unknown actions return first, so
            // the ordered broadcast keeps going to lower-priority receivers for those.
            abortBroadcast();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_new_tab);
        int statusColor = StatusBarUtils.setStatusBarLightMode(this, false) ? Color.WHITE : Color.BLACK;
        StatusBarUtils.setStatusBarColor(this, statusColor, 0);
        clickListener = new ChatClickListener();
        chatDao = new ChatProvider();
        currentUser = PrefsUtils.loadLoginInfo(this);
        imClient = PrivateChatXmppManager.getInstance();

        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // Login and the first ping run off the UI thread. The finally block sets the title from
        // isReady even after an exception.
        new Thread() {
            @Override
            public void run() {
                try {
                    imClient.loginCurrentUser(currentUser.getUserId());
                    imClient.sendChatMessage(peerUid + "", pingPayload, ChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (imClient.isReady()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(peerNickname);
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
        appState = LoginPrefs.getInstance();
        if (currentUser != null) {
            myUid = currentUser.getUserId();
            myNickname = currentUser.getNickname();
        }

        settingsProvider = GiftProvider.getInstance();

        messageBuffer = new StringBuffer();

        settingsProvider.getConfig(136, chatVocDurationMinKey);
        String vocDurationString = settingsProvider.getConfig(136, chatVocDurationMaxKey);
        // A missing or empty config value falls back to 60. A stored value of "45" gives 45.
        vocDurationMax = vocDurationString != null && !"".equals(vocDurationString)
                ? Utils.parseInt(vocDurationString) : 60;
        pendingPosition = 0;

        messageFilter = new IntentFilter();
        messageFilter.addAction("com.teltezo.receive_openfiremsg");
        messageFilter.addAction("com.teltezo.send_openfiremsg_success");
        messageFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        messageFilter.addAction("com.teltezo.action_openfire_login_success");
        messageFilter
                .addAction("com.teltezo.action_openfire_connect_close");
        // The high priority lets this receiver handle ordered chat broadcasts first and abort the
        // ones it consumes.
        messageFilter.setPriority(1000);
        messageReceiver = new MessageReceiver();

        // The intent must carry extras, and fuid, favatar, fnickname and f_gender are read from
        // them without any checks.
        Bundle data = getIntent().getExtras();
        peerUid = data.getInt("fuid");
        peerAvatar = data.getString("favatar");
        peerNickname = data.getString("fnickname");
        peerGender = data.getInt("f_gender");
        isOfficial = data.getString("isOfficial");
        if (data.containsKey("autosend")) {
            autoSendText = data.getString("autosend");
        }
        if (data.containsKey("type")) {
            messageType = data.getInt("type");
        }

        // The adapter callbacks map row actions onto this screen. Using a prop runs request 10085,
        // buying one requests the location through 10084, a thanked gift removes its row, and a
        // row-supplied text is sent through sendLocalMessage.
        chatAdapter = new ChatMessageAdapter(ChatActivity.this,
                ChatActivity.this, messages, peerAvatar, chatDao,
                new ChatMessageAdapter.ChatActionListener() {
                    @Override
                    public void onPropUse(int adminPid) {
                        applyAdminAction(adminPid);
                    }

                    @Override
                    public void onGiftThanked(String messageId) {
                        removeMessage(messageId);
                    }

                    @Override
                    public void onSendMessage(String text, int messageType) {
                        sendLocalMessage(text, messageType);
                    }

                    @Override
                    public void onPropBuy(int adminPid) {
                        requestLocation(adminPid);
                    }
                }
        );

        // This callback runs on the UI thread after the first page is in the list. init binds the
        // list and input views, so auto-send must come after it.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                leftNavButton = (Button) findViewById(R.id.btn_nav_left);
                rightMoreButton = (Button) findViewById(R.id.btn_nav_right_more);
                leftNavButton.setOnClickListener(clickListener);
                Drawable img = Utils.createSelector(R.drawable.right_more_btn_pressed, R.drawable.right_more_btn);
                rightMoreButton.setBackgroundDrawable(img);
                rightMoreButton.setVisibility(View.VISIBLE);
                rightMoreButton.setOnClickListener(clickListener);
                titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(getApplicationContext());
                init();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addsPanel = (LinearLayout) findViewById(R.id.ll_chat_adds);
                // The secondary add panel is one quarter of the screen width. On a 1080-pixel
                // display it is 270 pixels wide.
                addsPanel.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
                addPanel.setVisibility(View.GONE);
                addsPanel.setVisibility(View.GONE);
                // type 24 is a quick reply that is stored without going through the send button
                if (!TextUtils.isEmpty(autoSendText) && messageType != 24) {
                    inputEdit.setText(autoSendText);
                    // Sending through the button applies the bind check and the normal text send
                    // path.
                    sendButton.performClick();
                } else if (messageType == 24 && !TextUtils.isEmpty(autoSendText)) {
                    sendLocalMessage(autoSendText, messageType);
                }

                sendGiftView = (ImageView) findViewById(R.id.iv_chat_send_gift);
                sendGiftView.setOnClickListener(clickListener);
                sendGiftView.setVisibility(View.GONE);
                propView = (ImageView) findViewById(R.id.iv_chat_prop);
                propView.setOnClickListener(clickListener);
                // The keyboard manager is assigned last. The click branches that hide or show the
                // keyboard rely on it.
                inputManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatAdapter.stopAudio();
        AppMessageManager.getInstance().setChatUnreadCount(chatDao.getUnreadCount(currentUser.getUserId()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 15) {
            if (data != null) {
                String giftName = data.getStringExtra("giftName");
                String giftImage = data.getStringExtra("giftImage");
                int giftId = data.getIntExtra("giftid", -1);
                // The gift fields are joined with "||". Image "a.png", name "Rose" and id 9 give
                // "a.png||Rose||9", and a missing id becomes -1.
                sendMessage("", "", 25, 0,
                        giftImage + "||" + giftName + "||"
                                + giftId);
                Logger.error("myVideo", "giftImage = " + giftImage + " giftName = " + giftName + " giftId = " + giftId);
            }
        }
        if (resultCode == RESULT_OK && requestCode == 111) {
            if (data == null) {
                Utils.showToast(getApplicationContext(),
                        R.string.network_get_photo_fail);
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToast(getApplicationContext(),
                        R.string.network_get_photo_fail);
                return;
            } else {
                // The picked URI is resolved to a file path and compressed. The compressed file is
                // then uploaded as type 1 through request 10117.
                String s = ImageFileUtils.getPath(uri, this);
                photoFile = ImageFileUtils.compressImage(ChatActivity.this,
                        s, -1);
                int type = 1;
                sendImage(type, photoFile.getAbsolutePath(), 0);
            }
        }
        if (resultCode == RESULT_OK && requestCode == 22) {
            File file2 = null;
            try {
                // Reads the same fixed temp path that openCamera wrote. Any exception is
                // swallowed, so a failed capture sends nothing.
                String s = new File(Utils.getStoragePath(), "/myPhoto/temp").getAbsolutePath();
                file2 = ImageFileUtils.compressImage(ChatActivity.this,
                        s, -1);
                int type = 1;
                sendImage(type, file2.getAbsolutePath(), 0);
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Intent mIntent = new Intent(this, ShowselfService.class);
            Utils.startServiceCompat(this, mIntent);
        }
        registerReceiver(messageReceiver, messageFilter);
        currentUser = PrefsUtils.loadLoginInfo(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(messageReceiver);
        super.onStop();
    }

    @Override
    public void init() {
        chatDao.markRead(
                1,
                peerUid, myUid);
        mediaHelper = new ChatMediaHelper(this);
        chatListView = (ListView) findViewById(R.id.lv_chat_context);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        chatListView.setSelection(chatAdapter.getCount() - 1);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads an older page only while the user is actively scrolling at the top row and
                // more pages exist. The loadThread guard prevents repeated loads while one page is
                // in flight.
                if (scrollState != 0 && firstVisibleItem == 0 && hasMore) {
                    loadHistory(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.updateMessages(messages, true);
                        }
                    });
                }
            }


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatActivity.this.scrollState = scrollState;
            }
        });
        chatAdapter.setHighlightText(isOfficial);

        audioVolumeView = (ImageView) findViewById(R.id.iv_chat_audio_volume);
        audioBackLayout = (RelativeLayout) findViewById(R.id.iv_chat_audio_back);
        audioTimeView = (TextView) findViewById(R.id.tv_chat_audio_time);
        shortcutButton = (ImageView) findViewById(R.id.bt_chat_shortcut_message);
        shortcutButton.setOnClickListener(clickListener);
        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // Kept non-focusable so the first tap goes to the click listener, which then enables focus
        // and shows the keyboard.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);
        addButton = (Button) findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(clickListener);
        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);
        cameraButton = (ImageView) findViewById(R.id.bt_chat_camera);
        cameraButton.setOnClickListener(clickListener);
        shortcutPanel = (LinearLayout) findViewById(R.id.ll_chat_emoji);
        shortcutPanel.setVisibility(View.GONE);
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String text) {
                // The emoji text is converted by EmojiUtils and appended at the end of the field,
                // not at the cursor.
                inputEdit.append(EmojiUtils.getInstance().replaceEmoji(text));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Captures the prop at its index in propList when the listener is created. On tap, a
     * sub-category of 0 or less asks for a paid confirmation built from config group 134 text and
     * the price. A positive sub-category requests the location directly.
     */
    private class PropClickListener implements OnClickListener {
        private ShopItem shopItem;

        public PropClickListener(int index) {
            shopItem = propList.get(index);
        }

        @Override
        public void onClick(View v) {
            // Recorded even for the cancel button, which sets the category of the first prop.
            selectedPropType = shopItem.getCategory();
            if (v.getId() != R.id.btn_cancle) {
                if (shopItem.getSubCategory() <= 0) {
                    String propInfo = settingsProvider.getConfig(134, shopItem.getAdminPid() + "");
                    StringBuilder builder = new StringBuilder();
                    String msg1 = getString(R.string.card_pay_alert1);
                    String msg2 = getString(R.string.card_pay_alert2);
                    builder.append(propInfo).append(msg1).append(shopItem.getMoney()).append(msg2);
                    confirmAdminAction(builder.toString(), shopItem.getAdminPid());
                } else {
                    requestLocation(shopItem.getAdminPid());
                }
            }
            // Every tap, including cancel, dismisses the dialog and clears the reference. The next
            // props request builds a new dialog.
            propDialog.dismiss();
            propDialog = null;
        }
    }

}
