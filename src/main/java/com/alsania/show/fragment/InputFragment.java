/*
 * Drives the chat input panel of an audio show room: the text field, emoji panel, send-target
 * popup, whisper checkbox, broadcast icon and trumpet icon, all wired up by initInputViews when a
 * SpeakEvent INIT arrives on the main thread. NORMAL_SPEAK and APPEND_USER events then open the
 * panel through setInputMode and addTarget. The send button routes the text by current state into
 * a fly-screen or broadcast request through BarrageSender, a whisper through ServiceTask 200073,
 * or a plain room message posted as a SEND_IQ MiscEvent. Every path shares targetUid, where 0
 * means everyone, -1 means broadcast and any other value is a user uid. BarrageSender replies
 * reach handleSendResult through callbacks, while task replies come back as messages on uiHandler
 * into handleTaskResult.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.UserBean;
import com.alsania.show.chat.ShowCallback;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.SpeakEvent;
import com.alsania.show.utils.BarrageSender;
import com.alsania.utils.EmojiUtils;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.SoftKeyboardWatcher;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InputFragment extends BaseFragment {
    private ImageView broadcastIcon;
    /**
     * Read from ResourceConfig.isTalkFlyScreenDefault in initInputViews; it is one of the
     * conditions under which setInputMode turns the trumpet on by itself.
     */
    private boolean allowBroadcastAll;
    private Context appContext;
    public InputMethodManager inputMethodManager;
    /**
     * True while the keyboard is expected to be up. The emoji button sets it false before hiding
     * the keyboard, so the watcher's onHide leaves the panel open, and hideKeyboardOrInput uses it
     * to choose between closing the panel and only hiding the keyboard.
     */
    private boolean softInputShown = true;
    private AudioShowActivity audioActivity;
    private ChatClickListener clickListener;
    /**
     * Clamped into 0..2 by initInputViews; role 2 sends plain messages without the interval,
     * repeat and length checks.
     */
    public int roleType;/* 房间角色 */
    /**
     * Uid of the first anchor in the room info; sendMessageTask uses it as the recipient when
     * targetUid is still 0 (everyone).
     */
    public int anchorUid;/* 主播的uid */
    public EditText inputEdit;/* 输入框 */
    private EmojiView emojiView;/* 表情面板 */
    private Button faceButton;/* 表情按钮 */
    private Button sendButton;/* 发送按钮 */
    private CheckBox pillowTalkCheckBox;/* 悄悄话按钮 */
    private ImageView trumpetIcon;/* 小喇叭 */
    private RelativeLayout changePersonLayout;
    private TextView changePersonText;
    private View inputLayout;/* 文本输入区布局 */
    private PopupWindow targetPopup;/* 发送目标选择 */
    private ListView popupList;/* 发送目标列表 */
    private AbsListView.LayoutParams popupItemParams;/* 发送目标列表项参数 */
    private View hideInputView;/* 背景布局 按下隐藏输入文本区 */
    private BarrageSender broadcastHelper;/* 广播、小喇叭帮助类 */
    private String inputText;/* 文本 */
    private boolean sendLocked = false;/* 发送消息锁定 */
    private UserInfo currentUser;/* 当前用户信息 */
    /**
     * After initInputViews, index 0 is the uid-0 "everyone" entry and index 1 is the first anchor;
     * addTarget appends further users. Code elsewhere reads get(0) and get(1) directly, so those
     * two slots must stay in place.
     */
    private ArrayList<UserBean> userList = new ArrayList<UserBean>();/*发送目标列表的数据源*/
    private String targetNickname;/* 发送目标昵称 */
    /**
     * -1 is set by requestBroadcast to mark a full-room broadcast; any other non-zero value is the
     * uid of a chosen user.
     */
    private int targetUid = 0;/* 0:发送目标为全部用户 */
    /**
     * Written only on the rate-checked path of roles 0 and 1 below the wealth threshold, right
     * before sendPlainMessage.
     */
    private long lastSendTime = 0;/* 上次发送成功的时间 */
    /**
     * Set by sendPlainMessage and compared with the new text on the rate-checked path, so sending
     * the same text twice in a row is refused there.
     */
    private String lastSentText = "";/* 上次发送的消息 */
    /**
     * Tracks whether the emoji button last opened the panel; the toggle needs both this flag and
     * actual visibility before it switches back to the keyboard.
     */
    private boolean emojiPanelOpen; /* 表情面板打开 */

    /**
     * Makes a user the current target and reopens the input. It does nothing for a null bean or
     * when the room reports getSilent() == 1. For example, with the list [everyone(0), anchor(55)]
     * and a bean of uid 55, nothing is appended but targetUid becomes 55 and the label shows its
     * nickname.
     */
    private void addTarget(UserBean bean, boolean pillowTalk) {
        if (bean == null || audioActivity.roomBaseInfo.getSilent() == 1)
            return;
        // The duplicate scan and the append run under the list's monitor, so two callers cannot
        // both add the same uid.
        synchronized (userList) {
            boolean contains = false;
            for (UserBean user : userList) {
                if (user.getUid() == bean.getUid())
                    contains = true;
            }
            // Duplicates are matched by uid only, so a user already in the list keeps its stored
            // nickname while the label shows the new bean's nickname.
            if (!contains) {
                userList.add(bean);
            }
            targetUid = bean.getUid();
            targetNickname = bean.getNickname();
            changePersonText.setText(targetNickname);
            // With pillowTalk true the checkbox listener sees a non-zero, non-broadcast target and
            // keeps this user. With false, if the box had been checked, unchecking it fires the
            // listener, which resets the target to everyone.
            setInputMode(pillowTalk);
        }
    }

    /**
     * Inflated with the application context and no parent, so the returned view carries no parent
     * layout parameters.
     */
    @Override
    protected View createView() {
        return View.inflate(appContext, R.layout.show_input, null);
    }

    @Override
    public void refreshData() {
    }

    @Override
    protected void initViews() {
    }

    /**
     * Guarded because onStop can run before INIT has built the views; it also dismisses the target
     * popup so the popup does not float over a hidden panel.
     */
    public void hideInputLayer() {
        if (inputLayout == null)
            return;
        inputLayout.setVisibility(View.GONE);
        if (targetPopup != null && targetPopup.isShowing())
            targetPopup.dismiss();
    }

    /**
     * Resets the target list to exactly two entries, everyone and the first anchor, then looks up
     * every view and attaches listeners. getAnchors() must contain at least one entry, since
     * get(0) is read twice without a check. Running it again rebuilds the list and drops users
     * added by addTarget.
     */
    public void initInputViews() {
        userList.clear();
        UserBean userBean = new UserBean();
        userBean.setNickname(getString(R.string.input_text_all_people));
        userBean.setUid(0);
        userList.add(userBean);
        anchorUid = audioActivity.roomBaseInfo.getAnchors().get(0)
                .getAnchor_uid();
        UserBean u = new UserBean();
        u.setUid(anchorUid);
        u.setNickname(audioActivity.roomBaseInfo.getAnchors().get(0).getAnchor_nickname());
        userList.add(u);
        rootView = audioActivity.findViewById(android.R.id.content);/*Activity的根布局*/
        inputLayout = findViewById(R.id.rl_input);
        hideInputView = findViewById(R.id.view_hide_input);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // Clears any draft left from an earlier INIT so the panel starts empty.
        inputEdit.setText("");
        broadcastIcon = (ImageView) findViewById(R.id.iv_chat_broadcast);
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        faceButton = (Button) findViewById(R.id.btn_chat_face);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setText(R.string.chat_send_button);
        sendButton.setBackgroundResource(R.drawable.chat_send_message_button_image);
        pillowTalkCheckBox = (CheckBox) findViewById(R.id.ck_pillow_talk);
        trumpetIcon = (ImageView) findViewById(R.id.iv_chatting_trumpet);
        changePersonLayout = (RelativeLayout) findViewById(R.id.rl_change_person);

        changePersonText = (TextView) findViewById(R.id.tv_change_person);
        changePersonText.setText(getString(R.string.input_text_all_people));

        // Any role outside 0..2 falls back to 0; for example, 5 or -1 both become 0 and then take
        // the rate-limited send path.
        roleType = audioActivity.roomBaseInfo.getRole();
        if (roleType > 2 || roleType < 0) {
            roleType = 0;
        }

        // Taken from the EditText's context so the same manager serves every later show and hide
        // call on this field.
        inputMethodManager = (InputMethodManager) inputEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Loaded here for the popup and whisper checks; the send button reloads it on each press,
        // so a binding done meanwhile is seen.
        currentUser = PrefsUtils.loadLoginInfo(audioActivity);
        clickListener = new ChatClickListener();
        // One ChatClickListener instance serves all these views and dispatches on the clicked
        // view's id.
        hideInputView.setOnClickListener(clickListener);
        changePersonLayout.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        broadcastIcon.setOnClickListener(clickListener);
        pillowTalkCheckBox.setOnCheckedChangeListener(new PillowTalkCheckListener());
        trumpetIcon.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        inputEdit.setOnClickListener(clickListener);

        // The helper is bound to the activity and is used both to query broadcast or fly-screen
        // hints and to send them.
        broadcastHelper = new BarrageSender(audioActivity);

        allowBroadcastAll = ResourceConfig.isTalkFlyScreenDefault();
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // Each tapped emoji is run through EmojiUtils.replaceEmoji and appended at the end
                // of the text, not at the cursor.
                inputEdit.append(EmojiUtils.getInstance().replaceEmoji(emoji));
            }
        });
    }

    public void hideKeyboardOrInput() {
        // softInputShown false means the emoji panel replaced the keyboard, so no keyboard hide
        // event will come; the panel is closed here and SOFT_INPUT false is posted directly.
        if (!softInputShown) {
            inputLayout.setVisibility(View.GONE);
            if (targetPopup != null) {
                targetPopup.dismiss();
            }
            EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SOFT_INPUT, Boolean.valueOf(false)));
        }else {
            // Only the keyboard is hidden here; the watcher's onHide then sees softInputShown true
            // and hides the panel and posts SOFT_INPUT false.
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * && binds tighter than ||, so this is true when either the emoji panel is visible or the
     * target popup is showing.
     */
    public boolean isPanelShowing() {
        return emojiView != null && emojiView.getVisibility() == View.VISIBLE
                || targetPopup != null && targetPopup.isShowing();
    }

    /**
     * Closes one layer per call: an open popup goes first, and only a later call hides the emoji
     * panel and the whole input area.
     */
    public void closeInputPanel() {
        if (targetPopup != null && targetPopup.isShowing()) {
            targetPopup.dismiss();
        } else {
            // Only this branch posts SOFT_INPUT false, since it is the one that actually closes
            // the panel.
            emojiView.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SOFT_INPUT, Boolean.valueOf(false)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the host activity to be an AudioShowActivity; any other host throws
        // ClassCastException here.
        audioActivity = (AudioShowActivity) getActivity();
        appContext = audioActivity.getApplicationContext();
        UserBean userBean = new UserBean();
        userBean.setNickname(getString(R.string.input_text_all_people));
        userBean.setUid(0);
        // Seeds the "everyone" entry so that index 0 exists before INIT arrives; initInputViews later
        // clears the list and rebuilds it.
        userList.add(userBean);
        DisplayMetrics dm = new DisplayMetrics();
        audioActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Registration happens before super.onCreate and is paired with unregister in onDestroy,
        // so SpeakEvents reach this fragment for its whole life.
        EventBus.getDefault().register(this);
        // Installed once per onCreate on the activity window.
        registerSoftInputListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the pending delayed runnables (emoji show, keyboard show, SEND_IQ post) and any
        // task replies, so none of them touches views after destroy.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. INIT must arrive before the other two actions; until then
     * setInputMode returns early because its views are still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(SpeakEvent event) {
        switch (event.getAction()) {
            // Every INIT rebuilds the target list and views from the current room info.
            case INIT:
                initInputViews();
                break;
            // The event flag chooses whisper mode (true) or normal mode (false).
            case NORMAL_SPEAK:
                setInputMode(event.getData().getFlag());
                break;
            // The event's user becomes the target, and its flag sets the mode as for NORMAL_SPEAK.
            case APPEND_USER:
                addTarget(event.getData().getUser(), event.getData().getFlag());
                break;
        }
    }

    /**
     * Closing the panel on stop means the app never comes back with the input area left open.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideInputLayer();
    }

    /* 监听软键盘显示/隐藏 */
    private void registerSoftInputListener() {
        // onShow only announces the keyboard; the panel itself is shown elsewhere by setInputMode.
        SoftKeyboardWatcher.watch(audioActivity.getWindow(), new SoftKeyboardWatcher.OnSoftKeyboardChangeListener() {
            @Override
            public void onShow(int height) {
                EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SOFT_INPUT, Boolean.valueOf(true)));
            }

            @Override
            public void onHide(int height) {
                // Ignored when the emoji button caused the hide, because it cleared softInputShown
                // first; otherwise a closed keyboard closes the whole input area.
                if (softInputShown) {
                    hideInputLayer();
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SOFT_INPUT, Boolean.valueOf(false)));
                }
            }
        });
    }

    /*输入框点击监听器*/
    class ChatClickListener implements View.OnClickListener {
        /**
         * Handles taps on the input field, the background view, the target selector, the send,
         * emoji, broadcast and trumpet buttons.
         */
        public void onClick(View v) {
            // A true result from Debouncer.forKey(0).acquire() drops the tap. Key 0 is also used
            // by the popup items and the error dialog button.
            if (Debouncer.forKey(0).acquire())
                return;
            switch (v.getId()) {
                // Tapping the selector toggles the popup: a showing popup is dismissed, otherwise
                // it is built or refreshed and shown.
                case R.id.rl_change_person:
                    if (targetPopup != null && targetPopup.isShowing()) {
                        targetPopup.dismiss();
                    } else {
                        showTargetPopup(v);
                    }
                    break;
                // Checks run in this order: phone binding, empty text, trumpet, broadcast (-1),
                // general length, then the whisper path or the plain path with its per-role
                // limits. The first check that fails ends the tap.
                case R.id.btn_chat_send:
                    LoginPrefs mLoginPrefs = LoginPrefs.getInstance();
                    // The text is captured here; sendMessageTask later sends this captured value,
                    // while sendPlainMessage reads the field again.
                    inputText = inputEdit.getText().toString();
                    currentUser = PrefsUtils.loadLoginInfo(audioActivity);
                    // A user with no bound phone and verifyState 0 gets the binding poster and
                    // nothing is sent.
                    if (!currentUser.isMobileBound() && currentUser.getVerifyState() == 0) {
                        String msg = ResourceConfig.getBindMobileUrl();
                        audioActivity.showPoster(msg);
                    } else if (TextUtils.isEmpty(inputText) || inputText.matches("\\s*")) {
                        if (inputText.matches("\\s+"))
                            inputEdit.setText("");
                        Utils.showToast(R.string.toast_text_please_input_sth);
                    } else if (trumpetIcon.isSelected()) {
                        //广播飞屏
                        if (broadcastHelper != null) {
                            // Fly-screen: on code 0, money comes from the data object (0 if data
                            // is absent) and the server message is replaced by a fixed success
                            // text before handleSendResult.
                            broadcastHelper.sendFly(audioActivity.getRoomId(), inputText, new BarrageSender.Callback<JSONObject>() {
                                @Override
                                public void onResult(JSONObject object) {
                                    int code = object.optInt(ApiConfig.statusCodeKey);
                                    String message = object.optString(ApiConfig.messageKey);
                                    int money = 0;
                                    if (code == 0) {
                                        JSONObject jData = object.optJSONObject("data");
                                        if (jData != null)
                                            money = jData.optInt("money");
                                        message = "飞屏发送成功";
                                    }
                                    handleSendResult(code, message, money);
                                }
                            });
                        }
                    } else {
                        // Broadcast target: the text goes to sendBroadcast, and the break skips
                        // every length and rate check below.
                        if (targetUid == -1) {
                            /*---------------------------发送台上广播--------------------------*/
                            broadcastHelper.sendBroadcast(audioActivity.getRoomId(), inputText, new BarrageSender.Callback<JSONObject>() {
                                @Override
                                public void onResult(JSONObject result) {
                                    int code = result.optInt(ApiConfig.statusCodeKey);
                                    String message = result.optString(ApiConfig.messageKey);
                                    int money = 0;
                                    if (code == 0) {
                                        JSONObject jData = result.optJSONObject("data");
                                        if (jData != null)
                                            money = jData.optInt("money");
                                        message = "全场广播发送成功";
                                    }
                                    handleSendResult(code, message, money);
                                }
                            });
                            break;
                        }
                        // Default cap of 100 characters. A gameLevel above 0 replaces it with the
                        // room limit when the VIP-H5 profile flag is on, otherwise with the VIP
                        // privilege number for that level.
                        int maxLen = 100;
                        if (audioActivity.gameLevel > 0) {
                            if (ResourceConfig.isUserProfileVipH5())
                                maxLen = ResourceConfig.getRoomMessageLengthLimit();
                            else
                                maxLen = ResourceConfig.getVipPrivilegeNum(audioActivity.gameLevel);
                        }
                        // The first length check, applied before the whisper/plain split; both
                        // paths may narrow maxLen again afterwards.
                        if (inputText.length() > maxLen) {
                            Utils.showToast(R.string.send_chat_msg_over_max_note);
                            break;
                        }
                        // Whisper path: it needs a chosen user who is not the sender, then sends
                        // through the server task instead of SEND_IQ.
                        if (pillowTalkCheckBox.isChecked() || sendLocked) {
                            // return and break both leave onClick here, since nothing follows the
                            // switch.
                            if (targetUid == 0) {
                                Utils.showToast(R.string.toast_text_choose_talk_target);
                                return;
                            }
                            if (targetUid == currentUser.getUserId()) {
                                Utils.showToast(R.string.toast_text_cannot_talk_self);
                                return;
                            }
                            // Users with no gameLevel and a grade at or below the wealth threshold
                            // get the shorter limit from LoginPrefs; e.g. grade 3 with threshold 5
                            // uses getMaxMsgLength().
                            if (audioActivity.gameLevel <= 0 && mLoginPrefs.getUserGrade() <= mLoginPrefs.getMinWealthCredit()) {
                                maxLen = mLoginPrefs.getMaxMsgLength();
                            }
                            if (inputText.length() > maxLen) {
                                Utils.showToast(R.string.send_chat_msg_over_max_note);
                                break;
                            }
                            // Alert type 13 is the setting written by the checkbox in
                            // showErrorDialog(…, 13); it picks flag 2 or flag 0 for the task,
                            // while that dialog's confirm button sends flag 1.
                            if (!PrefsUtils.isShowAlert(13)) {
                                sendMessageTask(2);
                            } else {
                                sendMessageTask(0);
                            }
                        } else {
                            // Role 2 sends at once, with none of the interval, repeat or length
                            // checks.
                            if (roleType == 2) {
                                sendPlainMessage();
                            } else if (roleType == 0 || roleType == 1) {
                                // Roles 0 and 1 with a grade above the wealth threshold also skip
                                // the interval and repeat checks.
                                if (mLoginPrefs.getUserGrade() > mLoginPrefs.getMinWealthCredit()) {/*财富等级大于此等级不检验发言时差*/
                                    sendPlainMessage();
                                } else {
                                    // Rejects a send within the minimum interval of the last
                                    // rate-checked send; e.g. interval 3000 ms and last send 2000
                                    // ms ago gives 2000 <= 3000, so the tap is refused and the
                                    // keyboard or panel closes.
                                    if (System.currentTimeMillis() - lastSendTime <= mLoginPrefs.getMinSendMsgInterval()) {/*检验发言时差*/
                                        Utils.showToast(mLoginPrefs.getMinSendMsgAlertMessage());
                                        hideKeyboardOrInput();
                                    } else {/*验证不同发言*/
                                        // Only the exact same text as the last plain send is
                                        // refused; a different text passes on to the length check.
                                        if (lastSentText.equals(inputText)) {
                                            Utils.showToast(mLoginPrefs.getRepeatSendMsgAlertMessage());
                                            hideKeyboardOrInput();
                                        } else {
                                            // The same shortened limit as on the whisper path,
                                            // applied just before sending.
                                            if (audioActivity.gameLevel <= 0 && mLoginPrefs.getUserGrade() <= mLoginPrefs.getMinWealthCredit()) {
                                                maxLen = mLoginPrefs.getMaxMsgLength();
                                            }
                                            if (inputText.length() > maxLen) {
                                                Utils.showToast(R.string.send_chat_msg_over_max_note);
                                                break;
                                            }
                                            // The time is recorded before sending, so the interval
                                            // counts from this attempt.
                                            lastSendTime = System.currentTimeMillis();
                                            sendPlainMessage();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Tapping the field switches from the emoji panel back to the keyboard and
                // restores the face icon.
                case R.id.et_chat_context:/*当点击文本输入框的时候显示键盘*/
                    emojiView.setVisibility(View.GONE);
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();/*自动获取焦点*/
                    faceButton.setBackgroundResource(R.drawable.show_chat_face);
                    showSoftKeyboard();
                    break;
                // With no emoji panel or popup open, only the keyboard is hidden and the watcher
                // closes the panel; otherwise one layer is closed.
                case R.id.view_hide_input:
                    if (!isPanelShowing()) {
                        hideKeyboard();
                    } else {
                        closeInputPanel();
                    }
                    break;
                case R.id.btn_chat_face:
                    // Both conditions must hold, so a panel shown by another route still goes
                    // through the open branch.
                    if (emojiView.getVisibility() == View.VISIBLE && emojiPanelOpen) {/*如果表情面板已经显示 再次点击表情按钮*/
                        emojiPanelOpen = false;
                        emojiView.setVisibility(View.GONE);
                        showSoftKeyboard();
                        faceButton.setBackgroundResource(R.drawable.show_chat_face);
                    } else {
                        emojiPanelOpen = true;
                        // Cleared before the keyboard hide request so that onHide will not close
                        // the input area that is about to hold the emoji panel.
                        softInputShown = false;
                        faceButton.setBackgroundResource(R.drawable.show_chat_keyboard);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // The panel is shown 80 ms after the hide request, not in the same pass;
                        // onDestroy clears this runnable if it is still pending.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiView.setVisibility(View.VISIBLE);
                            }
                        }, 80);
                    }
                    break;
                // Broadcast, whisper and trumpet are exclusive: choosing broadcast first unchecks
                // whisper, which resets the target to everyone, and deselects the trumpet.
                case R.id.iv_chat_broadcast:
                    /*全场广播*/
                    pillowTalkCheckBox.setChecked(false);
                    trumpetIcon.setSelected(false);
                    // Deselecting broadcast turns a -1 target back into userList.get(0).getUid(),
                    // which is 0; the label already shows everyone from requestBroadcast.
                    if (broadcastIcon.isSelected()) {
                        broadcastIcon.setSelected(false);
                        if (targetUid != 0)
                            targetUid = userList.get(0).getUid();
                        inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                        inputEdit.setHint(R.string.talk_something_hint);
                    } else {
                        // Selection is not immediate; the icon becomes selected only when the
                        // broadcast info query answers.
                        requestBroadcast();
                    }
                    break;
                // The trumpet works the same way, unchecking whisper and dropping broadcast; its
                // on state is also kept in the activity's cocosReady.
                case R.id.iv_chatting_trumpet:
                    pillowTalkCheckBox.setChecked(false);
                    broadcastIcon.setSelected(false);
                    if (trumpetIcon.isSelected()) {
                        // Clearing cocosReady stops setInputMode from turning the trumpet back on
                        // when the panel is reopened.
                        audioActivity.cocosReady = false;
                        trumpetIcon.setSelected(false);
                        inputEdit.setHint(R.string.talk_something_hint);
                        inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                        broadcastIcon.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                    } else {
                        /* 将小喇叭的选择状态暂存到这里 开启小喇叭后为true */
                        audioActivity.cocosReady = true;
                        // init false means the trumpet turns on even with no free uses or coupons
                        // left.
                        requestTrumpet(false);
                    }
                    break;
            }
        }
    }

    /*全场广播*/
    private void requestBroadcast() {
        // Without a helper the tap does nothing, so the broadcast icon stays unselected.
        if (broadcastHelper != null) {
            broadcastHelper.queryBroadcastInfo(audioActivity.getRoomId(), new BarrageSender.Callback<String>() {
                @Override
                public void onResult(String hint) {
                    // Runs when the query answers; the server's hint text becomes the field hint.
                    broadcastIcon.setSelected(true);
                    // The label switches to the everyone entry's nickname only when moving into
                    // broadcast, then the target is set to -1.
                    if (targetUid != -1) {
                        changePersonText.setText(userList.get(0).getNickname());
                        targetUid = -1;
                    }
                    inputEdit.setBackgroundResource(R.drawable.edittext_chatting_boardcast_bg);
                    inputEdit.setHint(hint);
                }
            });
        }
    }

    /*打开软键盘*/
    private void showSoftKeyboard() {
        // Set before the show request so that a later keyboard hide closes the panel.
        softInputShown = true;
        inputMethodManager.showSoftInput(inputEdit, 0);
    }

    /**
     * Builds a type 107 room message, then resets the target and clears the field right away; the
     * message is posted 200 ms later rather than waiting for any reply.
     */
    private void sendPlainMessage() {
        JSONObject messageObj = new JSONObject();
        try {
            messageObj.put("type", 107).put("from_uid", currentUser.getUserId())
                    .put("roomid", audioActivity.getRoomId()).put("from_avatar", currentUser.getAvatar())
                    .put("from_nickname", currentUser.getNickname()).put("text", inputEdit.getText().toString());
            // subtype 1 goes to everyone; subtype 2 adds the recipient's uid and nickname.
            if (targetUid == 0) {
                messageObj.put("subtype", 1);
            } else {
                messageObj.put("subtype", 2).put("to_uid", targetUid).put("to_nickname", targetNickname);
            }
            // Recorded inside the try, so a JSONException before this line leaves the previous
            // text in place.
            lastSentText = inputEdit.getText().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A separate try, so role and uid are still added when the first block failed partway.
        try {
            messageObj.put("role", roleType).put("uid", currentUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs before the field is cleared and the target reset, so a plain send always ends with
        // the keyboard or the panel closing.
        hideKeyboardOrInput();
        targetUid = 0;
        targetNickname = "";
        changePersonText.setText(getString(R.string.input_text_all_people));
        inputEdit.setText("");
        // The serialized message is captured in the callback now; its onResult ignores the reply.
        final ShowCallback callback = new ShowCallback(messageObj.toString()) {
            @Override
            public void onResult(JSONObject msg) {
            }
        };
        // The room state is checked when the runnable runs, so a room that starts closing during
        // the delay gets no SEND_IQ.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(audioActivity!=null&&!audioActivity.isRoomClosing()){
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SEND_IQ, callback));
                }
            }
        }, 200);
    }

    /*悄悄话 选中：true*/
    class PillowTalkCheckListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            // Also called by setChecked from setInputMode and the popup items, not only by user
            // taps.
            if (v.getId() == R.id.ck_pillow_talk) {
                if (isChecked) {
                    trumpetIcon.setSelected(false);
                    broadcastIcon.setSelected(false);
                    // When whisper turns on with no single user chosen (everyone or broadcast),
                    // the anchor at index 1 becomes the target; a chosen user is kept.
                    if (targetUid == 0 || targetUid == -1) {
                        targetUid = userList.get(1).getUid();
                        targetNickname = userList.get(1).getNickname();
                        changePersonText.setText(targetNickname);
                    }
                    inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                    broadcastIcon.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                } else {
                    /*全体可见*/
                    targetUid = 0;
                    // Unchecking always goes back to everyone, even if a user had been chosen in
                    // the popup.
                    targetNickname = "";
                    changePersonText.setText(getString(R.string.input_text_all_people));
                }
                // Runs for both states, so any broadcast or trumpet hint is replaced by the
                // default hint.
                inputEdit.setHint(R.string.talk_something_hint);
            }
        }
    }

    /*
     * 设置文本输入模式，自动打开键盘
     * pillowTalk: true-悄悄话模式
     */
    public void setInputMode(boolean pillowTalk) {
        // A null checkbox means initInputViews has not run yet, so no view is ready.
        if (pillowTalkCheckBox == null) {
            return;
        }
        // The face icon is reset because the emoji panel is hidden further down.
        faceButton.setBackgroundResource(R.drawable.show_chat_face);
        if (pillowTalk) {
            pillowTalkCheckBox.setChecked(true);
            inputEdit.setHint(R.string.talk_something_hint);
        } else {
            pillowTalkCheckBox.setChecked(false);
            if (targetUid != -1) { /*不为广播 显示“说点什么…”*/
                inputEdit.setHint(R.string.talk_something_hint);
            }
        }
        // Marked true before the keyboard opens, so closing the keyboard later also closes the
        // panel.
        softInputShown = true;
        // An active trumpet is turned off whenever the panel is opened this way, before the auto
        // check below can turn it on again.
        if (trumpetIcon.isSelected()) {/*先关掉小喇叭*/
            trumpetIcon.setSelected(false);
            inputEdit.setHint(R.string.talk_something_hint);
            inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
            broadcastIcon.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
        }
        // Both the field and its container become visible; closeInputPanel and hideInputLayer hide
        // only the container.
        inputEdit.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
        emojiView.setVisibility(View.GONE);/*隐藏表情面板*/
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();/*自动获取焦点*/
        // The keyboard is asked for 50 ms after the focus request and not in the same pass.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, 0);/*打开键盘*/
            }
        }, 50);
        /* 没有悄悄话时：
         * 如果是和全部人说话并且允许小喇叭，显示小喇叭
         */
        if (!pillowTalk && audioActivity.cocosReady && allowBroadcastAll &&
                getString(R.string.input_text_all_people).equals(changePersonText.getText())) {
            // Auto-trumpet needs normal mode, the trumpet choice kept in cocosReady, the config
            // flag and an "everyone" label; with init true it stays off when both the free and
            // coupon counts are 0.
            requestTrumpet(true);
        }
    }

    /*小喇叭*/
    private void requestTrumpet(final boolean init) {
        // Without a helper nothing happens and the trumpet stays as it was.
        if (broadcastHelper != null)
            broadcastHelper.queryFlyInfo(audioActivity.getRoomId(), new BarrageSender.Callback<String>() {
                @Override
                public void onResult(String hint) {
                    // For example, free 0 and coupons 2 passes, while free 0 and coupons 0 leaves
                    // the trumpet off only when init is true.
                    if (init && broadcastHelper.getFlyFreeCount() == 0 && broadcastHelper.getFlyCouponCount() == 0) {
                        //免费或者彩光为0，不做其他处理
                    } else {
                        trumpetIcon.setSelected(true);
                        // The trumpet always goes to everyone, so a chosen user is replaced by the
                        // everyone entry at index 0.
                        if (targetUid != 0) {
                            targetUid = userList.get(0).getUid();
                            targetNickname = userList.get(0).getNickname();
                            changePersonText.setText(targetNickname);
                        }
                        inputEdit.setBackgroundResource(R.drawable.edittext_chatting_trumpet_bg);
                        broadcastIcon.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                        inputEdit.setHint(hint);
                    }
                }
            });
    }

    /**
     * The popup and its list are built once at 100 dp square and reused; each opening sets a fresh
     * adapter over the current userList.
     */
    private void showTargetPopup(View anchor) {
        if (targetPopup == null) {
            LayoutInflater inflater = (LayoutInflater) audioActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View content = inflater.inflate(R.layout.group_list, null);
            popupList = (ListView) content.findViewById(R.id.lv_show);
            targetPopup = new PopupWindow(content, DensityUtils.dp2px(appContext, 100), DensityUtils.dp2px(appContext, 100));
        }
        if (popupItemParams == null)
            popupItemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(appContext, 30));
        // Entries after index 1 whose nickname equals the anchor's are removed before display, so
        // the anchor is listed under its own slot.
        if (userList != null && userList.size() > 2) {
            UserBean master = userList.get(1);
            for (int i = 2; i < userList.size(); i++) {
                if (userList.get(i).getNickname().equals(master.getNickname())) {
                    userList.remove(i);
                }
            }
        }
        // The adapter reads userList directly, so its count and rows follow the list as it stands
        // when rows are drawn.
        popupList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return userList.size();
            }

            @Override
            public Object getItem(int position) {
                return userList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Row views are reused through convertView, but a new click listener carrying the
                // current position is attached every time.
                TextView view = (TextView) convertView;
                if (view == null) {
                    view = (TextView) View.inflate(appContext, R.layout.show_popup_item, null);
                    view.setLayoutParams(popupItemParams);
                }
                view.setText(userList.get(position).getNickname());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same debounce key 0 as the main click listener.
                        if (Debouncer.forKey(0).acquire())
                            return;
                        // The label takes the row's text, and targetUid and targetNickname are
                        // read from the list at that position.
                        changePersonText.setText(((TextView) v).getText().toString());
                        targetUid = userList.get(position).getUid();
                        targetNickname = userList.get(position).getNickname();
                        // Picking everyone unchecks whisper; picking a user drops trumpet and
                        // broadcast but leaves the whisper box as it was.
                        if (targetUid == 0) {
                            pillowTalkCheckBox.setChecked(false);
                        } else {
                            /*指定某人后，关闭所有特权*/
                            trumpetIcon.setSelected(false);
                            broadcastIcon.setSelected(false);
                            broadcastIcon.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                            inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                            inputEdit.setHint(R.string.talk_something_hint);
                        }
                        // Dismissing after every pick keeps the label and target set above as they
                        // are.
                        targetPopup.dismiss();
                    }
                });
                return view;
            }
        });
        // A non-focusable popup does not take focus from the text field, so typing goes on while
        // it is open.
        targetPopup.setFocusable(false);
        targetPopup.setOutsideTouchable(false);
        targetPopup.setBackgroundDrawable(new BitmapDrawable());
        // Places the popup's right edge on the anchor's right edge and its bottom on the anchor's
        // top; e.g. anchor at (500, 1600), width 200, popup 300 by 300 px gives x = 400 and y =
        // 1300.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        x += anchor.getWidth() - targetPopup.getWidth();
        y -= targetPopup.getHeight();
        targetPopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
    }


    /* 处理文本发送结果 */
    private void handleSendResult(int result, String message, int money) {
        // Callbacks that arrive after the room started closing are ignored, with no toast.
        if (audioActivity == null || audioActivity.isRoomClosing()) {
            return;
        }
        // -4001 and -4002 open the action dialog with types 12 and 13, and -300 or -310 open the
        // free-money dialog; these return without a toast. Any other error only shows its message.
        if (result != 0) {
            // 错误处理
            if (result == -4001) {
                showErrorDialog(message, 12);
                return;
            } else if (result == -4002) {
                showErrorDialog(message, 13);
                return;
            } else if (result == -300 || result == -310) {
                com.alsania.image.DialogHelper.showFreeMoneyDialog(audioActivity, message, audioActivity.getRoomId());
                return;
            }
        } else {
            // On success the broadcast state is dropped and the target goes back to everyone,
            // whichever mode sent the text.
            broadcastIcon.setSelected(false);
            inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
            // 重置发送目标
            targetUid = 0;
            changePersonText.setText(R.string.input_text_all_people);
            inputEdit.setText("");
            // 更新余额
            if (money >= 0 && audioActivity.roomBaseInfo != null) {
                // money is 0 when the reply had no data, and 0 still passes the >= 0 check, so the
                // stored balance becomes 0 then.
                audioActivity.roomBaseInfo.setMoney(money);
            }
            // The keyboard or panel closes only on success, so after an error the text stays in
            // the field.
            hideKeyboardOrInput();
        }
        Utils.showToast(message);
    }

    /**
     * Shows an action dialog whose checkbox stores the alert setting for this type. Only type 13's
     * confirm button resends, through sendMessageTask(1).
     */
    private void showErrorDialog(String message, final int type) {
        // The dialog is final so the click listeners below can cancel this same instance.
        final DialogHelper dialog = new DialogHelper();
        View actionDlg = View.inflate(appContext, R.layout.action_dialog, null);
        CheckBox cb = (CheckBox) actionDlg.findViewById(R.id.cb);
        // Each change of the box writes the setting at once, so it is saved even when the dialog
        // is closed with the close icon.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.setShowAlert(isChecked, type);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Debouncer.forKey(0).acquire())
                    return;
                dialog.cancel();
                // For type 12 the confirm button only closes the dialog.
                if (type == 13) {
                    sendMessageTask(1);
                }
            }
        };
        actionDlg.findViewById(R.id.bt_use).setOnClickListener(listener);
        TextView tvContent = (TextView) actionDlg.findViewById(R.id.tv_content);
        tvContent.setText(message);
        actionDlg.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Full width scale 1.0 and centred on the activity.
        dialog.showDialog(audioActivity, actionDlg, 1.0f, Gravity.CENTER);
    }

    /* 通过接口发送消息 */
    private void sendMessageTask(int silver) {
        // A whisper to everyone is sent to the anchor instead, and targetUid keeps the anchor uid
        // after the call.
        if (targetUid == 0) {
            targetUid = anchorUid;
        }
        // The progress dialog stays up until handleTaskResult dismisses it.
        Utils.showProgressDialog(audioActivity);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", audioActivity.getRoomId());
        params.put("uid", currentUser.getUserId());
        params.put("text", inputText);
        params.put("tuid", targetUid);
        params.put("flag", silver);
        // Sends inputText as captured when send was pressed, along with the target and the flag
        // argument.
        ServiceTask serviceTask = new ServiceTask(200073, params);
        // uiHandler is passed so the reply comes back as a message whose what is the task type and
        // whose obj is the result map.
        audioActivity.addTask(serviceTask, appContext, uiHandler);
    }

    /**
     * args[0] is the task type from msg.what and args[1] is msg.obj as a map; the arg1 value also
     * passed is never read.
     */
    private void handleTaskResult(Object... args) {
        // Dismissal and the task-finished call come before the null check, so the progress dialog
        // closes even with no result.
        Utils.dismissProgressDialog(audioActivity);
        ServiceHelper.onTaskFinished(audioActivity);
        int taskType = (Integer) args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> jsonResult = (HashMap<String, Object>) args[1];
        if (jsonResult == null)
            return;
        // The status must be an Integer in the map; a missing entry fails on unboxing.
        int status = (Integer) jsonResult.get(ApiConfig.statusCodeKey);
        String message = (String) jsonResult.get(ApiConfig.messageKey);
        // Only task 200073 is handled; replies of any other type are ignored after the dialog is
        // dismissed.
        switch (taskType) {
            case 200073:
                // On success money defaults to -1, so a reply without money leaves the stored
                // balance unchanged.
                if (status == 0 && jsonResult.get("data") != null) {
                    inputEdit.setText("");
                    JSONObject data = (JSONObject) jsonResult.get("data");
                    int money = data.optInt("money", -1);
                    if (money >= 0 && audioActivity.roomBaseInfo != null) {
                        audioActivity.roomBaseInfo.setMoney(money);
                    }
                } else if (status == -4031032) {
                    // This status opens the type 13 dialog, whose confirm resends through
                    // sendMessageTask(1).
                    showErrorDialog(message, 13);
                } else if (status == -300) {
                    com.alsania.image.DialogHelper.showFreeMoneyDialog(audioActivity, message, audioActivity.getRoomId());
                } else {
                    // Any other failure shows the server message; success itself shows no toast.
                    Utils.showToast(message);
                }
                break;
        }
    }

    /**
     * Created when the fragment is constructed; the no-argument Handler binds to the constructing
     * thread's Looper. Every message it gets is passed to handleTaskResult, whatever its what
     * value.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Guards messages that arrive before the field has been assigned.
            if (uiHandler == null)
                return;
            int taskType = msg.what;
            int arg1 = msg.arg1;
            // arg1 is passed along but handleTaskResult only reads the first two arguments.
            handleTaskResult(taskType, msg.obj, arg1);
        }
    };
}
