/*
 * Backs a chat ListView by turning a list of ChatMessage into rows that all reuse one inflated
 * layout, chat_lv_item. getView picks which sub-layout of that row to show. It first compares the
 * sender id with the logged-in user's id, then branches on the message type: own bubble, other
 * party's bubble, gift, prize, icebreaker or prop guide. Images load through ImageLoader.
 * ChatImageListener sizes or rounds each bitmap, and PrizeImageListener builds the prize line only
 * after its picture arrives. Voice playback goes through the shared AudioPlayer and is driven by
 * MessageClickListener, which keeps playingMessageId, the playState field of every message and two
 * shared frame animations in step. Long-press menus come from addMenuItem, and row buttons report
 * to the ChatActionListener given at construction.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.jumei.ui.R;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.UserInfo;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.GiftProvider;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.chat.ChatLoader;
import com.alsania.ui.text.SpannableUtils;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.media.audio.AudioPlayer;
import com.alsania.utils.spans.SpanTextHelper;
import com.alsania.ui.ShowSelfApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 聊天消息列表adapter
 */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Held by reference and replaced only through updateMessages. getCount tolerates null, but
     * getItem and getView index it directly. The voice click handlers also write playState on
     * every element.
     */
    private List<ChatMessage> messages;
    /**
     * Inflates one chat_lv_item per new row in getView. Recycled rows reuse their view instead.
     */
    LayoutInflater inflater;
    /**
     * Taken from GiftProvider.getInstance() in the constructor and not read anywhere else in this
     * adapter.
     */
    GiftProvider dataProvider;
    /**
     * Host activity, used for resources, strings, starting screens, the fragment manager for the
     * big-image dialog and the volume-control stream.
     */
    private BaseActivity activity;
    /**
     * Avatar of the chat partner. It fills the right-hand avatar of gift rows the user sent.
     */
    private String friendAvatarUrl;
    /**
     * Records that an icebreaker gift was thanked, called from that row's thanks button before any
     * listener callback.
     */
    private ChatProvider messageProvider;
    /**
     * May be null. Every call through it in getView is guarded, so with null the thanks, prop use
     * and prop buy buttons only do their local part.
     */
    private ChatActionListener actionListener;

    /**
     * Attached to every menu item addMenuItem adds. When null, the items still carry their intent
     * but no click listener is set on them.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener;

    /**
     * One instance per side, shared by every row. Whichever voice row last received the started
     * callback shows it, and starting or stopping it affects every icon currently holding it.
     */
    private AnimationDrawable meAudioFrames;
    /**
     * Counterpart of meAudioFrames for messages from the other party, driven only by the incoming
     * voice branch of MessageClickListener.
     */
    private AnimationDrawable youAudioFrames;
    /**
     * System audio service. The own-voice tap switches it between earpiece-style call mode and
     * normal mode, depending on LoginPrefs.
     */
    private AudioManager audioManager;
    /**
     * Login info loaded once in the constructor. Its id and avatar are copied into the two fields
     * below and not re-read later.
     */
    private UserInfo userInfo;
    /**
     * Compared with each message's sender id to decide whether a row is drawn on the own (right)
     * side or the other party's (left) side.
     */
    private int selfUserId;
    /**
     * Avatar shown on every own bubble, and on the right-hand avatar of gift rows sent by the
     * other party.
     */
    private String selfAvatarUrl;
    /**
     * Process-wide player from AudioPlayer.getInstance(). Each voice tap replaces its single play
     * listener, so callbacks always go to the row tapped last.
     */
    private AudioPlayer audioPlayer;
    // 正在语音播放的message的地址
    private String playingMessageId;
    /**
     * Draws every avatar and image message through displayImage, and fetches the prize picture
     * through get with a custom listener.
     */
    ImageLoader imageLoader;
    // 是否禁用用户头像点击响应事件
    private boolean avatarClickDisabled = false;
    /**
     * Only isTele() is read from it, to choose earpiece or normal audio routing when the user
     * plays their own voice message.
     */
    private LoginPrefs audioHelper;

    // 搜索内容
    private String linkKeyword;

    /**
     * Stores all collaborators and builds the two looping voice animations.
     * PrefsUtils.loadLoginInfo runs first because selfUserId and selfAvatarUrl are copied from its
     * result straight away. A later login change is not seen by this adapter.
     */
    public ChatMessageAdapter(BaseActivity activity, MenuItem.OnMenuItemClickListener menuItemClickListener, List<ChatMessage> messages,
                              String friendAvatarUrl, ChatProvider provider, ChatActionListener actionListener) {
        // 通过用户信息获取自己的信息
        userInfo = PrefsUtils.loadLoginInfo(activity);
        selfUserId = userInfo.getUserId();
        selfAvatarUrl = userInfo.getAvatar();
        this.activity = activity;
        this.friendAvatarUrl = friendAvatarUrl;
        messageProvider = provider;
        this.actionListener = actionListener;
        this.menuItemClickListener = menuItemClickListener;
        this.messages = messages;

        // Singletons and system services are fetched once here and reused for every row bind.
        imageLoader = ImageLoader.getInstance(activity);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataProvider = GiftProvider.getInstance();
        audioHelper = LoginPrefs.getInstance();
        audioPlayer = AudioPlayer.getInstance();

        // 自己、对方的语音动画
        meAudioFrames = new AnimationDrawable();
        youAudioFrames = new AnimationDrawable();
        meAudioFrames.addFrame(activity.getResources().getDrawable(
                R.drawable.chat_me_auido_one), 300);
        meAudioFrames.addFrame(activity.getResources().getDrawable(
                R.drawable.chat_me_auido_two), 300);
        meAudioFrames.addFrame(activity.getResources().getDrawable(
                R.drawable.chat_me_auido_three), 300);
        // Not one-shot, so the animation repeats until onPlayStopped or a new tap calls stop().
        meAudioFrames.setOneShot(false);
        youAudioFrames.addFrame(activity.getResources().getDrawable(
                R.drawable.chat_you_auido_one), 300);
        youAudioFrames.addFrame(activity.getResources().getDrawable(
                R.drawable.chat_you_auido_two), 300);
        youAudioFrames.addFrame(activity.getResources().getDrawable(
                R.drawable.chat_you_auido_three), 300);
        youAudioFrames.setOneShot(false);
    }

    //构建中奖聊天提示
    private SpannableStringBuilder buildPrizeText(String nickname, String giftName, String times, String giftCoins, final Bitmap bitmap) {
        // Appends ten pieces in a fixed order: "恭喜 ", nickname, " 喜中 ", giftName, " 倍 ", times,
        // the bitmap, " 大奖，获得 ", giftCoins and " 乐币！". Each piece is its own SpannableString with
        // a colour span over its whole length. SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later
        // from inheriting the previous colour.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        SpannableString finalSpannableString = new SpannableString("恭喜 ");
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(nickname);
        // Nickname is blue (#3E8BF5). Gift name, multiplier and coin amount use #FB92D0, and the
        // connecting words are black.
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3E8BF5")), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(" 喜中 ");
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(giftName);
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FB92D0")), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(" 倍 ");
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(times);
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FB92D0")), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        // The two characters only reserve room in the text. The DynamicDrawableSpan below covers
        // both of them, so the whole range is drawn as one image instead of the characters.
        CharSequence txt = "图片";
        finalSpannableString = new SpannableString(txt);
        // ALIGN_BOTTOM lines the bottom of the picture up with the bottom of the line rather than
        // the text baseline.
        finalSpannableString.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public Drawable getDrawable() {
                // Called by the span whenever it needs the drawable. It wraps the captured bitmap
                // in a new BitmapDrawable each time and forces a 40dp by 40dp box, whatever the
                // bitmap's own aspect ratio.
                Drawable d;
                d = new BitmapDrawable(activity.getResources(), bitmap);
                d.setBounds(0, 0, DensityUtils.dp2px(activity, 40), DensityUtils.dp2px(activity, 40));
                return d;
            }
        }, 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(" 大奖，获得 ");
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(giftCoins);
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FB92D0")), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        finalSpannableString = new SpannableString(" 乐币！");
        finalSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(finalSpannableString);

        return spannableStringBuilder;
    }

    /**
     * Opens the user card screen, passing the user id under the extra key "id". Reached only
     * through UserClickListener.
     */
    private void openCardActivity(int userId) {
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", userId);
        activity.startActivity(intent);
    }

    /**
     * 会话列表长按弹出菜单
     */
    private void addMenuItem(ContextMenu menu, int menuItemIndex,
                             int menuOrder, ChatMessage item) {
        // Index 0 is copy, 1 is delete and 2 is resend; any other index returns without adding
        // anything. The item id equals the index, so the click listener can tell the action apart.
        // The attached intent carries the message id, time and content for it to read.
        int nameResId = 0;
        switch (menuItemIndex) {
            case 0:
                nameResId = R.string.menu_copy;
                break;
            case 1:
                nameResId = R.string.menu_delete;
                break;
            case 2:
                nameResId = R.string.menu_resend;
                break;
            default:
                return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", item.getMessageId());
        intent.putExtra("time", item.getTime());
        intent.putExtra("content", item.getContent());
        // menuOrder must be the position of the item just added, because getItem(menuOrder) is how
        // the listener gets attached. For example, own text messages call (0,0), (1,1), (2,2),
        // while image messages call only (1,0).
        menu.add(0, menuItemIndex, 0, ShowSelfApp.getAppString(nameResId)).setIntent(intent);
        if (menuItemClickListener != null)
            menu.getItem(menuOrder).setOnMenuItemClickListener(menuItemClickListener);
    }

    /**
     * 播放大图头像
     */
    private void showBigAvatar(String smallAvatar, String bigAvatar) {
        // Wraps the two URLs in an AlbumItem and shows BigAvatarFragment as a dialog tagged
        // "dialog". For image messages the caller passes the content as the small URL and the url
        // field as the big one.
        AlbumItem album = new AlbumItem();
        album.setUrl(smallAvatar);
        album.setBigUrl(bigAvatar);
        BigAvatarFragment bigAvatarDialog = BigAvatarFragment
                .newInstance(album);
        bigAvatarDialog.show(activity.getSupportFragmentManager(),
                "dialog");
    }

    /**
     * Only stops the shared player. Any playState, animation or progress bar left on screen is not
     * reset here.
     */
    public void stopAudio() {
        audioPlayer.stop();
    }

    /**
     * Takes effect on the next bind. getView applies it only to incoming type 1 text that goes
     * through the plain HTML path, not the span path.
     */
    public void setHighlightText(String highlightText){
        linkKeyword = highlightText;
    }


    /**
     * 更新聊天数据
     */
    public void updateMessages(List<ChatMessage> messages, boolean updateView) {
        // Swaps the whole list reference. Passing false lets the caller hold back
        // notifyDataSetChanged, so the ListView keeps showing the old rows until a later refresh.
        this.messages = messages;
        if (updateView)
            this.notifyDataSetChanged();
    }

    /**
     * Read at the end of getView, where it clears listeners on the own and other avatars and
     * images. Gift avatars, voice bubbles and buttons are not affected.
     */
    public void setAvatarClickDisabled(boolean disabled) {
        avatarClickDisabled = disabled;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is ever requested before data is set.
        return (messages == null) ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when messages are inserted or removed above a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The first use of a row inflates it and caches every child view in a ChatViewHolder
        // stored as the view's tag. Later binds read the holder back. Because rows are recycled
        // across message types, the optional layouts and click listeners are reset before any
        // branch runs.
        ChatViewHolder holder;
        if (convertView == null) {
            holder = new ChatViewHolder();
            convertView = inflater.inflate(R.layout.chat_lv_item, null);
            // 送礼
            holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.ll_gift);
            holder.giftUidAvatar = (ImageView) convertView.findViewById(R.id.iv_gift_uid);
            holder.giftFriendAvatar = (ImageView) convertView.findViewById(R.id.iv_gift_fuid);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_id);
            holder.giftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
            holder.giftNickname = (TextView) convertView.findViewById(R.id.tv_gift_nickname);
            // 中奖
            holder.prizeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_prize);
            holder.prizeText = (TextView) convertView.findViewById(R.id.tv_prize);
            // 聊天
            // 聊天时间
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);
            // 对方聊天
            holder.youLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_you);
            holder.youAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_you_avatar);
            holder.youNickname = (TextView) convertView.findViewById(R.id.tv_you_nickname);
            holder.youText = (TextView) convertView.findViewById(R.id.tv_chat_you_context);
            holder.youImage = (ImageView) convertView.findViewById(R.id.tv_chat_you_bitmap);
            holder.youImageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_you_bitmap);
            holder.youSendButton = (TextView) convertView.findViewById(R.id.btn_chat_you_send);
            holder.youContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_linearLayout1);
            holder.youAudioIcon = (ImageView) convertView.findViewById(R.id.im_chat_you_audio);
            holder.youAudioProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_you_bar);
            // 自己聊天
            holder.meAudioLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_me_auido_player);
            holder.meLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_me);
            holder.meTextLayout = (LinearLayout) convertView.findViewById(R.id.fl_me_content_text);
            holder.meImageLayout = (LinearLayout) convertView.findViewById(R.id.fl_me_content_img);
            holder.meStateText = (TextView) convertView.findViewById(R.id.btn_chat_state_tv);
            holder.meStateImage = (TextView) convertView.findViewById(R.id.btn_chat_state_img);
            holder.meStateTextSending = (ImageView) convertView.findViewById(R.id.btn_chat_state_tv_sending);
            holder.meStateImageSending = (ImageView) convertView.findViewById(R.id.btn_chat_state_img_sending);
            holder.meAudioIcon = (ImageView) convertView.findViewById(R.id.im_chat_me_audio);
            holder.meAudioProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_me_bar);
            holder.meText = (TextView) convertView.findViewById(R.id.tv_chat_me_context);
            holder.meImage = (ImageView) convertView.findViewById(R.id.tv_chat_me_bitmap);
            holder.playMeIcon = (ImageView) convertView.findViewById(R.id.iv_play_me);
            holder.playOtherIcon = (ImageView) convertView.findViewById(R.id.iv_play_other);
            holder.meAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_me_avatar);
            // 破冰礼物
            holder.icebreakLayout = (LinearLayout) convertView.findViewById(R.id.ll_icebreaking);
            holder.icebreakAvatar = (ImageView) convertView.findViewById(R.id.iv_icebreaking_avatar);
            holder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
            holder.thanksButton = (Button) convertView.findViewById(R.id.btn_thanks);
            // 使用道具引导消息
            holder.propGuideLayout = (RelativeLayout) convertView.findViewById(R.id.rl_propguide);
            holder.meStateFailed = (ImageView) convertView.findViewById(R.id.iv_chat_state_failed);
            holder.meMessageFailed = (ImageView) convertView.findViewById(R.id.iv_message_state_failed);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        // Loaded fresh on every bind. The same Animation object is started on both sending icons
        // when the state is 2.
        Animation meStateAnimSending = AnimationUtils.loadAnimation(activity, R.anim.chat_message_state_sending);
        // 使用LinearInterpolator(匀速旋转)
        meStateAnimSending.setInterpolator(new LinearInterpolator());

        // These layouts and flags are hidden here because only some branches show them. Without
        // this, a recycled row could keep a gift, prop guide or failure mark from the message it
        // showed before.
        holder.icebreakLayout.setVisibility(View.GONE);
        holder.propGuideLayout.setVisibility(View.GONE);
        holder.meAudioProgress.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.meStateFailed.setVisibility(View.GONE);
        holder.meMessageFailed.setVisibility(View.GONE);
        final ChatMessage message = messages.get(position);
        // 初始化点击事件
        holder.youSendButton.setOnClickListener(null);
        holder.thanksButton.setOnClickListener(null);
        holder.youContentLayout.setOnClickListener(null);
        holder.meAudioLayout.setOnClickListener(null);
        holder.meAvatar.setOnClickListener(null);
        holder.meImage.setOnClickListener(null);
        holder.youAvatar.setOnClickListener(null);
        holder.youImage.setOnClickListener(null);
        if (message != null) {
            // 显示聊天时间
            if (position == 0 || (messages.get(position).getTime() - messages.get(position - 1).getTime()) > 5 * 60) {
                holder.timeText.setVisibility(View.VISIBLE);
                Date dateTime = new Date(message.getTime() * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dateTimeString = sdf.format(dateTime);
                holder.timeText.setText(dateTimeString);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
            // 自己聊天
            if (selfUserId == message.getSenderId()) {
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.VISIBLE);
                holder.prizeLayout.setVisibility(View.GONE);
                // 消息状态
                holder.meStateText.setVisibility(View.VISIBLE);
                // States 3, 2, 1 and 4 each set the full combination of label, sending spinner and
                // failure icons, for both the text and the image bubble. Any other value leaves
                // the label visible as set just above.
                switch (message.getState()) {
                    case 3: // 送达
                        // Clearing any running animation matters because the row may have been
                        // recycled from a message that was still sending.
                        holder.meStateImageSending.clearAnimation();
                        holder.meStateTextSending.clearAnimation();
                        holder.meStateText.setText("送达");
                        holder.meStateImage.setText("送达");
                        holder.meStateText.setVisibility(View.VISIBLE);
                        holder.meStateImage.setVisibility(View.VISIBLE);
                        holder.meStateFailed.setVisibility(View.GONE);
                        holder.meMessageFailed.setVisibility(View.GONE);
                        holder.meStateTextSending.setVisibility(View.GONE);
                        holder.meStateImageSending.setVisibility(View.GONE);
                        break;
                    case 2: // 发送中
                        holder.meStateTextSending.setVisibility(View.VISIBLE);
                        // For a sending message, both spinners are shown and rotated, and the text
                        // labels are hidden.
                        holder.meStateTextSending.setImageResource(R.anim.chat_message_state_sending);
                        if (meStateAnimSending != null)
                            holder.meStateTextSending.startAnimation(meStateAnimSending);
                        holder.meStateImageSending.setVisibility(View.VISIBLE);
                        holder.meStateImageSending.setImageResource(R.anim.chat_message_state_sending);
                        if (meStateAnimSending != null)
                            holder.meStateImageSending.startAnimation(meStateAnimSending);
                        holder.meStateText.setVisibility(View.GONE);
                        holder.meStateImage.setVisibility(View.GONE);
                        holder.meStateFailed.setVisibility(View.GONE);
                        holder.meMessageFailed.setVisibility(View.GONE);
                        break;
                    case 1: // 已读
                        holder.meStateText.setText("已读");
                        holder.meStateImage.setText("已读");
                        holder.meStateText.setVisibility(View.VISIBLE);
                        holder.meStateImage.setVisibility(View.VISIBLE);
                        holder.meStateFailed.setVisibility(View.GONE);
                        holder.meMessageFailed.setVisibility(View.GONE);
                        holder.meStateTextSending.setVisibility(View.GONE);
                        holder.meStateImageSending.setVisibility(View.GONE);
                        break;
                    case 4: // 发送失败
                        holder.meStateTextSending.clearAnimation();
                        holder.meStateImageSending.clearAnimation();
                        // A failed send shows both failure icons and hides every label and
                        // spinner. Resend is offered through the text message's long-press menu.
                        holder.meStateFailed.setVisibility(View.VISIBLE);
                        holder.meMessageFailed.setVisibility(View.VISIBLE);
                        holder.meStateTextSending.setVisibility(View.GONE);
                        holder.meStateImageSending.setVisibility(View.GONE);
                        holder.meStateText.setVisibility(View.GONE);
                        holder.meStateImage.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Hides the text bubble and shows the image bubble. The placeholder stays until
                // ChatImageListener receives the bitmap and resizes the view. Long press offers
                // only delete.
                if (message.getType() == 2) { // 图片
                    holder.meTextLayout.setVisibility(View.GONE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                    holder.meImageLayout.setVisibility(View.VISIBLE);
                    holder.playMeIcon.setVisibility(View.GONE);
                    imageLoader.displayImage(message.getUrl(),
                            holder.meImage,
                            R.drawable.chat_image_cell_placeholder,
                            new ChatImageListener(holder.meImage));
                    imageLoader.displayImage(selfAvatarUrl, holder.meAvatar,
                            new ChatImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));

                    holder.meImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.meImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItem(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 3) { // 语音
                    // Voice reuses the text bubble and shows its duration with the speaker icon.
                    holder.meTextLayout.setVisibility(View.VISIBLE);
                    holder.meImageLayout.setVisibility(View.GONE);
                    holder.meAudioIcon.setVisibility(View.VISIBLE);
                    // 音频播放状态
                    if (message.playState == 1) {
                        holder.meAudioProgress.setVisibility(View.VISIBLE);
                        holder.meAudioIcon.setVisibility(View.GONE);
                    } else if (message.playState == 2) {
                        holder.meAudioProgress.setVisibility(View.GONE);
                        holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                    }

                    // 语音框大小
                    LinearLayout.LayoutParams params;
                    // Clips over 10 seconds get a left margin of 30 instead of 20, in raw pixels,
                    // so a 12-second clip sits 10 px further in than a 7-second one.
                    if (message.getDuration() > 10) {
                        params = (LinearLayout.LayoutParams) holder.meText
                                .getLayoutParams();
                        params.setMargins(30, 0, 10, 0);
                    } else {
                        params = (LinearLayout.LayoutParams) holder.meText
                                .getLayoutParams();
                        params.setMargins(20, 0, 10, 0);
                    }
                    // Two apostrophes mark seconds, so a duration of 7 shows as 7''.
                    holder.meText.setText(message.getDuration() + "''");

                    imageLoader.displayImage(selfAvatarUrl, holder.meAvatar,
                            new ChatImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));

                    // Own voice playback is started from meAudioLayout, whose id is the one
                    // MessageClickListener handles for this side.
                    holder.meAudioLayout.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.meAudioLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItem(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 8) { // 视频
                    // Video reuses the image bubble with the play overlay shown.
                    // setImageResource(0) clears any bitmap left from a recycled row before the
                    // thumbnail loads.
                    holder.meTextLayout.setVisibility(View.GONE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                    holder.meImageLayout.setVisibility(View.VISIBLE);
                    holder.playMeIcon.setVisibility(View.VISIBLE);
                    holder.meImage.setImageResource(0);
                    // Fixes the thumbnail at a 100dp square. The load below bypasses
                    // ChatImageListener, so the quarter-screen resize for images does not override
                    // this size.
                    ViewGroup.LayoutParams layoutParams = holder.meImage.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(100);
                    layoutParams.height = layoutParams.width;
                    holder.meImage.setLayoutParams(layoutParams);
                    ImageLoaderHelper.loadImageSizedNoCache(activity, message.getUrl(), R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.meImage);
                    imageLoader.displayImage(selfAvatarUrl, holder.meAvatar,
                            new ChatImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));
                    holder.meImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.meImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItem(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 24) { // 道具消息
                    // A prop message hides both bubbles and shows the prop guide layout with its
                    // action button hidden. Its text and button are looked up by id because the
                    // holder does not cache them.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.GONE);
                    holder.propGuideLayout.setVisibility(View.VISIBLE);
                    TextView messageText = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button button = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    button.setVisibility(View.GONE);
                    messageText.setText(message.getContent());
                } else if (message.getType() == 25) { // 送礼
                    // A gift row replaces the bubbles. Both the own and incoming branches read
                    // extra split on "||": field 0 is the gift icon URL, 1 the nickname text and 3
                    // the count. Field 2 is not used here, and fewer than four fields throws an
                    // index error.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.prizeLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    // On the sender's side, the left avatar is the message avatar and opens the
                    // owner id; the right is the partner's avatar and opens the friend id.
                    imageLoader.displayImage(message.getAvatar(), holder.giftUidAvatar);
                    imageLoader.displayImage(friendAvatarUrl, holder.giftFriendAvatar);
                    String[] temp = message.getExtra().split("\\|\\|");
                    imageLoader.displayImage(temp[0], holder.giftIcon);
                    holder.giftNickname.setText(temp[1]);
                    holder.giftNum.setText(temp[3]);
                    holder.giftUidAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));
                    holder.giftFriendAvatar.setOnClickListener(new UserClickListener(message.getFriendId()));
                } else if (message.getType() == 26) { // 中奖
                    // The prize layout stays hidden here (it was set GONE above).
                    // PrizeImageListener shows it only once the picture in field 3 of extra has
                    // loaded.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.GONE);
                    String imageUrl = message.getExtra().split("\\|\\|")[3];
                    imageLoader.get(imageUrl, new PrizeImageListener(message, holder));
                } else {
                    // Default own branch, covering text and any type not matched above. The
                    // content is parsed as HTML, turned into spans, then set again through
                    // SpanTextHelper so embedded drawables render.
                    holder.meTextLayout.setVisibility(View.VISIBLE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                    holder.meImageLayout.setVisibility(View.GONE);
                    SpannableStringBuilder spannableStringBuilder =
                            SpannableUtils.buildSpannable(Html.fromHtml(message.getContent()));
                    holder.meText.setText(spannableStringBuilder);
                    SpanTextHelper.setTextWithDrawables(holder.meText, spannableStringBuilder);
                    imageLoader.displayImage(selfAvatarUrl, holder.meAvatar,
                            new ChatImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));

                    // Own text is the only content that offers all three actions, copy, delete and
                    // resend, at menu positions 0 to 2.
                    holder.meText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItem(menu, 0, 0, message);
                            addMenuItem(menu, 1, 1, message);
                            addMenuItem(menu, 2, 2, message);
                        }
                    });
                }
            } else { // TO ME
                // Defaults for every incoming message: left bubble, text content and no image or
                // audio icon. Type branches below change these as they need.
                holder.youLayout.setVisibility(View.VISIBLE);
                holder.meLayout.setVisibility(View.GONE);
                holder.prizeLayout.setVisibility(View.GONE);
                holder.youContentLayout.setVisibility(View.VISIBLE);
                holder.youImageLayout.setVisibility(View.GONE);
                holder.youAudioIcon.setVisibility(View.GONE);
                // Customer-service senders get a fixed avatar and a visible nickname. The nickname
                // falls back to the official customer service string when it is empty; other
                // senders show the message avatar and no nickname.
                if (ChatRouter.isCustomerService(message.getSenderId())) {
                    imageLoader.displayImage(ResourceConfig.getCustomerServiceAvatar(), holder.youAvatar,new ChatImageListener(holder.youAvatar));
                    String nickname = message.getNickname();
                    holder.youNickname.setVisibility(View.VISIBLE);
                    holder.youNickname.setText(StringUtils.isEmpty(nickname)?activity.getString(R.string.official_customer_service):nickname);
                }else{
                    holder.youNickname.setVisibility(View.GONE);
                    imageLoader.displayImage(message.getAvatar(), holder.youAvatar,new ChatImageListener(holder.youAvatar));
                }
                holder.youAvatar.setOnClickListener(new UserClickListener(message.getSenderId()));
                // The send button is hidden by default and shown only for types 20 and 21.
                holder.youSendButton.setVisibility(View.GONE);
                // Both types open GiftActivity for the sender under the key "fuid". Type 20 also
                // passes "status" 1; type 21 passes no status.
                if (message.getType() == 20) {
                    holder.youSendButton.setVisibility(View.VISIBLE);
                    holder.youSendButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, GiftActivity.class);
                            intent.putExtra("fuid", message.getSenderId());
                            intent.putExtra("status", 1);
                            activity.startActivity(intent);
                        }
                    });
                } else if (message.getType() == 21) {
                    holder.youSendButton.setVisibility(View.VISIBLE);
                    holder.youSendButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, GiftActivity.class);
                            intent.putExtra("fuid", message.getSenderId());
                            activity.startActivity(intent);
                        }
                    });
                } else if (message.getType() == 22) { // 破冰礼物
                    // Icebreaker gift row. Thanks always records the message id and time through
                    // ChatProvider. Only when a listener is set does it also send the thanks text
                    // as a type 1 message and report the message id.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getAvatar(), holder.icebreakAvatar);
                    holder.messageText.setText(message.getContent());
                    holder.thanksButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageProvider.markThanked(message.getMessageId(), message.getTime());
                            if (actionListener != null) {
                                actionListener.onSendMessage(activity.getString(R.string.chat_thanks_gift), 1);
                                actionListener.onGiftThanked(message.getMessageId());
                            }
                        }
                    });
                } else if (message.getType() == 101) { // 使用道具引导
                    // The prop guide's button label comes from the message's url field. A
                    // propCommitType of 1 calls onPropUse and 2 calls onPropBuy with the prop id
                    // narrowed to int; any other value, or a null listener, does nothing.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.GONE);
                    holder.propGuideLayout.setVisibility(View.VISIBLE);
                    final TextView messageText = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button button = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    messageText.setText(message.getContent());
                    button.setText(message.getUrl());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int propId = (int) message.getPropId();
                            int propCommitType = (int) message.getPropCommitType();
                            if(actionListener != null) {
                                if (propCommitType == 1) {
                                    actionListener.onPropUse(propId);
                                } else if (propCommitType == 2) {
                                    actionListener.onPropBuy(propId);
                                }
                            }
                        }
                    });
                }else if (message.getType() == 24) { // 道具消息
                    // Incoming prop messages render the same way as own ones: guide text only,
                    // button hidden.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.GONE);
                    holder.propGuideLayout.setVisibility(View.VISIBLE);
                    final TextView messageText = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    convertView.findViewById(R.id.btn_propguide_useorbuy).setVisibility(View.GONE);
                    messageText.setText(message.getContent());
                } else if (messages.get(position).getType() == 2) { // 图片
                    // Incoming image: the text content layout is hidden in favour of the image
                    // layout. ChatImageListener resizes the view to a quarter of the screen width
                    // once the bitmap arrives.
                    holder.youContentLayout.setVisibility(View.GONE);
                    holder.youImageLayout.setVisibility(View.VISIBLE);
                    holder.playOtherIcon.setVisibility(View.GONE);
                    imageLoader.displayImage(message.getUrl(),
                            holder.youImage, R.drawable.chat_image_cell_placeholder,
                            new ChatImageListener(holder.youImage));
                    holder.meAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));
                    holder.youImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.youImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItem(menu, 1, 0, message);
                        }
                    });

                } else if (messages.get(position).getType() == 3) { // 语音
                    // Incoming voice reuses youContentLayout as the play target, with the same
                    // playState display rules and the same 10-second margin rule as own voice.
                    holder.youContentLayout.setVisibility(View.VISIBLE);
                    holder.meImageLayout.setVisibility(View.GONE);
                    holder.youImageLayout.setVisibility(View.GONE);
                    holder.youAudioIcon.setVisibility(View.VISIBLE);
                    // 音频播放状态
                    if (message.playState == 1) {
                        holder.youAudioProgress.setVisibility(View.VISIBLE);
                        holder.youAudioIcon.setVisibility(View.GONE);
                    } else if (message.playState == 2) {
                        holder.youAudioProgress.setVisibility(View.GONE);
                        holder.youAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                    }
                    holder.youSendButton.setVisibility(View.GONE);
                    // 语音框大小
                    LinearLayout.LayoutParams params;
                    if (message.getDuration() > 10) {
                        params = (LinearLayout.LayoutParams) holder.youText
                                .getLayoutParams();

                        params.setMargins(30, 0, 10, 0);
                    } else {
                        params = (LinearLayout.LayoutParams) holder.youText
                                .getLayoutParams();
                        params.setMargins(20, 0, 10, 0);
                    }
                    holder.youText.setText(message.getDuration() + "''");

                    imageLoader.displayImage(message.getAvatar(), holder.youAvatar,
                            new ChatImageListener(holder.youAvatar));

                    // Tapping the bubble is handled by the ll_chat_linearLayout1 case in
                    // MessageClickListener, which starts or stops this clip.
                    holder.youContentLayout.setOnClickListener(new MessageClickListener(message, holder, position));

                } else if (messages.get(position).getType() == 25) { // 送礼
                    // An incoming gift mirrors the own case. Left is the sender's avatar and opens
                    // the sender id; right is the user's own avatar and opens the owner id.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.prizeLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getAvatar(), holder.giftUidAvatar);
                    imageLoader.displayImage(selfAvatarUrl, holder.giftFriendAvatar);
                    String[] temp = message.getExtra().split("\\|\\|");
                    imageLoader.displayImage(temp[0], holder.giftIcon);
                    holder.giftNickname.setText(temp[1]);
                    holder.giftNum.setText(temp[3]);
                    holder.giftUidAvatar.setOnClickListener(new UserClickListener(message.getSenderId()));
                    holder.giftFriendAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));
                } else if (messages.get(position).getType() == 26) { // 中奖
                    // Same as the own prize case: the row shows only after PrizeImageListener
                    // receives the bitmap.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.GONE);
                    String imageUrl = message.getExtra().split("\\|\\|")[3];
                    imageLoader.get(imageUrl, new PrizeImageListener(message, holder));
                } else if (messages.get(position).getType() == 1) { // 文字
                    // LinkMovementMethod makes any link spans in the text respond to taps.
                    holder.youText.setMovementMethod(LinkMovementMethod.getInstance());
                    String messageContent = message.getContent();
                    // Content that ChatLoader recognises as holding spans goes through the span
                    // builder with drawables. Other content has newlines turned into <br>, because
                    // Html.fromHtml treats a raw newline as ordinary whitespace. Only this second
                    // path applies the search keyword highlight.
                    if(ChatLoader.containsSpans(messageContent)) {
                        SpannableStringBuilder spannableStringBuilder =
                                SpannableUtils.buildSpannable(Html.fromHtml(messageContent));
                        SpanTextHelper.setTextWithDrawables(holder.youText, spannableStringBuilder);
                    } else {
                        messageContent = messageContent.replace("\n","<br>");
                        @SuppressWarnings("deprecation")
                        Spanned spanned = Html.fromHtml(messageContent);
                        holder.youText.setText(spanned);
                        Utils.highlightKeyword(activity,holder.youText,linkKeyword);
                    }
                } else if (messages.get(position).getType() == 8) { // 视频
                    // Incoming video matches the own video case: a 100dp square thumbnail with the
                    // play overlay, opened by tapping the image.
                    holder.youContentLayout.setVisibility(View.GONE);
                    holder.youImageLayout.setVisibility(View.VISIBLE);
                    holder.playOtherIcon.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.youImage.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(100);
                    layoutParams.height = layoutParams.width;
                    holder.youImage.setLayoutParams(layoutParams);
                    ImageLoaderHelper.loadImageSizedNoCache(activity, message.getUrl(), R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.youImage);
                    holder.meAvatar.setOnClickListener(new UserClickListener(message.getOwnerId()));
                    holder.youImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.youImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItem(menu, 1, 0, message);
                        }
                    });
                }
                // Set for every incoming message whatever its type. Voice offers only delete;
                // everything else offers copy then delete. Incoming messages never get resend.
                holder.youContentLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        if (message.getType() == 3) {
                            addMenuItem(menu, 1, 0, message);
                        } else{
                            addMenuItem(menu, 0, 0, message);
                            addMenuItem(menu, 1, 1, message);
                        }
                    }
                });
            }
        }

        // Runs last so it overrides every avatar and image listener set by the branches above.
        if (avatarClickDisabled) {
            holder.meAvatar.setOnClickListener(null);
            holder.meImage.setOnClickListener(null);
            holder.youAvatar.setOnClickListener(null);
            holder.youImage.setOnClickListener(null);
        }

        return convertView;
    }

    // 点击IM中的用户头像跳出用户详情
    private class UserClickListener implements View.OnClickListener {
        /**
         * Captured per bind, so each avatar opens the user the current message names as sender,
         * owner or friend.
         */
        private int userId;

        public UserClickListener(int userId) {
            this.userId = userId;
        }

        /**
         * Acts only for the two chat avatar ids and the two gift avatar ids. A listener attached
         * to any other view does nothing.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_chat_me_avatar:
                case R.id.iv_chat_you_avatar:
                case R.id.iv_gift_uid:
                case R.id.iv_gift_fuid:
                    openCardActivity(this.userId);
                    break;
            }
        }
    }

    /**
     * Handles taps on image and video thumbnails and on both voice bubbles. It keeps the holder of
     * the row it was bound to, so playback callbacks update those views.
     */
    private class MessageClickListener implements View.OnClickListener {
        private ChatMessage message;
        private ChatViewHolder holder;

        public MessageClickListener(ChatMessage message, ChatViewHolder holder, int position) {
            this.message = message;
            this.holder = holder;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                // Incoming voice. The player's listener is replaced before anything else, so only
                // this row reacts to the callbacks of the clip about to play.
                case R.id.ll_chat_linearLayout1://对方点击播放
                    // 控制音频播放
                    audioPlayer.setPlayListener(new AudioPlayer.AudioPlayListener() {
                        @Override
                        public void onPlayStarted() {
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageDrawable(youAudioFrames);
                            if (youAudioFrames.isRunning()) {
                                youAudioFrames.stop();
                            }
                            youAudioFrames.start();
                            audioPlayer.resume();
                            message.playState = 3;
                            holder.youContentLayout.setEnabled(true);
                        }

                        @Override
                        public void onPlayStopped() {
                            if (youAudioFrames != null) {
                                youAudioFrames.stop();
                            }
                            message.playState = 2;
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                        }

                        @Override
                        public void onPlayError(Exception error) {
                            message.playState = 2;
                            holder.youContentLayout.setEnabled(true);
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                        }
                    });
                    // playingMessageId holds the clip URL. Tapping the same clip while it plays
                    // stops it, resets the icon and returns before play. Tapping it while idle
                    // replays it. Tapping a different clip marks every message stopped (2), marks
                    // this one loading (1), then plays its URL.
                    if (message.getUrl().equals(playingMessageId)) {// 如果是正在请情况下
                        if (!audioPlayer.isPlaying()) {
                            playingMessageId = message.getUrl();
                            message.playState = 1;
                        } else {
                            if (youAudioFrames.isRunning()) {
                                youAudioFrames.stop();
                            }

                            holder.youContentLayout.setEnabled(true);
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);

                            message.playState = 2;
                            audioPlayer.stop();
                            return;
                        }
                    } else {// 不是正在播放的情况下
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).playState = 2;
                        }

                        message.playState = 1;
                        youAudioFrames.stop();
                        playingMessageId = message.getUrl();
                    }
                    // Reached after either replay path. The bubble stays disabled with a progress
                    // bar until onPlayStarted or onPlayError re-enables it, which blocks double
                    // taps while loading.
                    audioPlayer.play(playingMessageId, activity);
                    holder.youAudioProgress.setVisibility(View.VISIBLE);
                    holder.youAudioIcon.setVisibility(View.GONE);
                    holder.youContentLayout.setEnabled(false);
                    break;
                // Video with an empty URL only shows a toast: "sending" for state 2 and a path
                // error for state 4; other states do nothing. A video with a URL opens the player
                // screen. Every other type opens the big-image dialog.
                case R.id.tv_chat_me_bitmap:
                case R.id.tv_chat_you_bitmap:
                    if(message.getType() == 8) {
                        if (TextUtils.isEmpty(message.getUrl())) {
                            if(message.getState() == 2) {
                                Utils.showToast(R.string.video_sending);
                            } else if(message.getState() == 4) {
                                Utils.showToast(R.string.error_video_path);
                            }
                        } else {
                            VideoPlayActivity.start(activity,message.getUrl());
                        }
                    } else {
                        showBigAvatar(message.getContent(), message.getUrl());
                    }
                    break;
                // Own voice. When isTele() is true, output goes to the earpiece: speaker off,
                // volume keys bound to the call stream, call mode on and the music stream set to
                // its maximum. Otherwise the mode goes back to normal. These are AudioManager
                // settings, so they stay after playback ends.
                case R.id.ll_chat_me_auido_player://自己点击播放
                    // 默认使用扬声播放语音
                    if (audioHelper.isTele()) {
                        audioManager.setSpeakerphoneOn(false);
                        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                audioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // Same start and stop handling as the incoming case, but on meAudioFrames. An
                    // error leaves the UI unchanged.
                    audioPlayer.setPlayListener(new AudioPlayer.AudioPlayListener() {
                        @Override
                        public void onPlayStarted() {
                            holder.meAudioProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setImageDrawable(meAudioFrames);
                            if (meAudioFrames.isRunning()) {
                                meAudioFrames.stop();
                            }
                            meAudioFrames.start();
                            audioPlayer.resume();
                            message.playState = 3;
                            holder.meAudioLayout.setEnabled(true);
                        }

                        @Override
                        public void onPlayStopped() {
                            if (meAudioFrames != null) {
                                meAudioFrames.stop();
                            }
                            message.playState = 2;
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                        }

                        @Override
                        public void onPlayError(Exception error) {

                        }
                    });
                    // Same three cases as the incoming voice tap, but play is called inside each
                    // branch. Only the new-clip branch calls notifyDataSetChanged, so other
                    // visible rows redraw with their reset state 2.
                    if (message.getUrl().equals(playingMessageId)) {// 如果是正在请情况下
                        if (!audioPlayer.isPlaying()) {// 没有播放
                            // 更新语音播放状
                            playingMessageId = message.getUrl();
                            if (meAudioFrames.isRunning()) {
                                meAudioFrames.stop();
                            }
                            audioPlayer.play(playingMessageId, activity);
                            message.playState = 1;
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                            holder.meAudioProgress.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setVisibility(View.GONE);
                        } else {
                            if (meAudioFrames.isRunning()) {
                                meAudioFrames.stop();
                            }
                            holder.meAudioLayout.setEnabled(true);
                            holder.meAudioProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                            message.playState = 2;
                            audioPlayer.stop();
                        }
                    } else {// 不是正在播放的情况下
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).playState = 2;
                        }
                        message.playState = 1;
                        if (meAudioFrames.isRunning()) {
                            meAudioFrames.stop();
                        }
                        playingMessageId = message.getUrl();
                        audioPlayer.play(playingMessageId, activity);
                        holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                        holder.meAudioProgress.setVisibility(View.VISIBLE);
                        holder.meAudioIcon.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For the two message image views, width becomes a quarter of the screen and height follows
     * the bitmap's aspect ratio. Multiplying before dividing keeps precision: screen 1080 and
     * bitmap 400x300 give 270 wide and 270*300/400 = 202 high. Other views, such as avatars, get a
     * rounded bitmap instead.
     */
    public class ChatImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ChatImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            int viewId = imageView.getId();
            if (viewId == R.id.tv_chat_me_bitmap
                    || viewId == R.id.tv_chat_you_bitmap) {
                ViewGroup.LayoutParams layout = imageView.getLayoutParams();
                layout.width = Utils.getScreenWidth() / 4;
                layout.height = (Utils.getScreenWidth() / 4)
                        * (imageContainer.getBitmap().getHeight())
                        / (imageContainer.getBitmap().getWidth());
                imageView.setImageBitmap(imageContainer.getBitmap());
            } else {
                imageView.setImageBitmap(Utils.toRoundBitmap(imageContainer.getBitmap(),
                        0));
            }
        }

        /**
         * A failed load leaves the view as it was, showing the placeholder if displayImage was
         * given one.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    }

    /**
     * Builds the prize line only after the prize picture loads, so the picture can be embedded as
     * a span. The message and holder are captured at bind time.
     */
    class PrizeImageListener implements ImageLoader.ImageListener {
        private ChatMessage message;
        private ChatViewHolder holder;

        public PrizeImageListener(ChatMessage message, ChatViewHolder holder) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            // Reads extra split on "||": 0 is the user name, 1 the goods name, 2 the multiplier
            // and 4 the coins; 3 was the picture URL. For example "n||g||3||url||100" shows n
            // winning g at 3 times for 100 coins. At least five fields are needed.
            Bitmap bitmap = imageContainer.getBitmap();
            String[] temp = message.getExtra().split("\\|\\|");
            String userName = temp[0];
            String goodsName = temp[1];
            String goodsNum = temp[2];
            String uCoin = temp[4];
            SpannableStringBuilder spannableStringBuilder = buildPrizeText(userName, goodsName, goodsNum, uCoin, bitmap);
            // The prize layout becomes visible only here, so a row whose picture never loads shows
            // no prize line.
            holder.prizeLayout.setVisibility(View.VISIBLE);
            holder.prizeText.setText(spannableStringBuilder);
        }
    }

    /**
     * Child views are looked up once at inflation and reused on every rebind of the recycled row.
     * The prop guide's text and button are not cached and are found by id in getView.
     */
    private class ChatViewHolder {
        // 时间
        TextView timeText;
        // 左边（对方）的聊天框、头像、姓名、消息、图片、
        RelativeLayout youLayout;
        ImageView youAvatar;
        TextView youNickname;
        TextView youText;
        ImageView youImage;
        RelativeLayout youImageLayout;
        TextView youSendButton;
        ImageView youAudioIcon;
        ProgressBar youAudioProgress;
        LinearLayout youContentLayout;
        // 送礼
        LinearLayout giftLayout;
        ImageView giftUidAvatar;
        ImageView giftFriendAvatar;
        ImageView giftIcon;
        TextView giftNum;
        TextView giftNickname;
        // 中奖
        RelativeLayout prizeLayout;
        TextView prizeText;
        // 右边的聊天框、消息、图片
        RelativeLayout meLayout;
        LinearLayout meTextLayout;
        LinearLayout meImageLayout;
        /**
         * Status labels for the text bubble and the image bubble. Every state case sets the two
         * together.
         */
        TextView meStateText;
        TextView meStateImage;
        ImageView meStateTextSending;
        ImageView meStateImageSending;
        /**
         * Failure marks, hidden on every bind and shown only for state 4.
         */
        ImageView meStateFailed;
        ImageView meMessageFailed;
        ImageView meAudioIcon;
        ProgressBar meAudioProgress;
        TextView meText;
        ImageView meImage;
        /**
         * Play overlays drawn over video thumbnails, shown only for type 8 and hidden for images.
         */
        ImageView playMeIcon;
        ImageView playOtherIcon;
        ImageView meAvatar;
        LinearLayout meAudioLayout;

        LinearLayout icebreakLayout;
        ImageView icebreakAvatar;
        TextView messageText;
        Button thanksButton;
        RelativeLayout propGuideLayout;
    }

    /**
     * Callbacks for row actions that need the host screen. The adapter checks for null before
     * every call.
     */
    public interface ChatActionListener {
        /**
         * Called with the thanks text and type 1 when an incoming icebreaker gift is thanked, just
         * before onGiftThanked.
         */
        public void onSendMessage(String message, int messageType);

        /**
         * Receives the thanked message's id.
         */
        public void onGiftThanked(String orderId);

        /**
         * Receives the prop id from a prop guide whose commit type is 1.
         */
        public void onPropUse(int orderId);

        /**
         * Receives the prop id from a prop guide whose commit type is 2.
         */
        public void onPropBuy(int propId);
    }

}
