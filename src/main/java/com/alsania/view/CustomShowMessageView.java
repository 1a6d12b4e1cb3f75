/*
 * Shows incoming messages as at most two stacked, animated bubbles at the bottom of the layout. A
 * message can merge into a visible bubble; otherwise it waits in a queue or is shown. Messages
 * arrive through the event bus and are wrapped in new BubbleMessage objects. They pass through a
 * background HandlerThread onto uiHandler, where dispatchMessage picks between merging, queueing
 * in pendingMessages and showing. Showing shifts the visible bubble up one slot, inflates a fresh
 * layout into slot 0, runs a two-stage slide-in and arms a delayed clear for that bubble. Both the
 * clear and the end of each slide-in pull the next queued message, so the queue drains one message
 * at a time. release() is what unregisters from the bus and stops the thread.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.BubbleMessage;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.event.InsertMsgEvent;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ScaledImageListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomShowMessageView extends RelativeLayout {

    /**
     * Handler what codes: INSERT_MESSAGE carries a BubbleMessage to dispatch, while each bubble's
     * msgKey (1 or 2) names its own delayed clear so the two clears can be removed independently.
     */
    private static final int INSERT_MESSAGE = 0x06;
    private static final int MESSAGE_1 = 0x01;
    private static final int MESSAGE_2 = 0x02;

    private Context context;
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;

    /**
     * Bound to the looper of the thread that constructs the view; dispatching, merging, showing
     * and clearing all run on it.
     */
    private BubbleMessageHandler uiHandler;
    /**
     * Slots counted as in use: raised in showNewMessage and lowered, never below zero, by each
     * clear; dispatchMessage queues once it reaches bubbles.size().
     */
    private int activeCount = 0;

    private HandlerThread animationThread;
    private Handler workHandler;

    /**
     * Slot list where index 0 is the base slot that takes each new message; showNewMessage
     * reorders entries by swapping, so a MessageBubble keeps its container and msgKey while its
     * index changes.
     */
    private ArrayList<MessageBubble> bubbles;
    /**
     * FIFO of messages waiting for a free slot or for the running slide-in to finish;
     * showNextPending takes one from the head per call.
     */
    private ArrayList<BubbleMessage> pendingMessages;
    /**
     * True from the start of a slide-in until its second stage ends; while set, messages that do
     * not merge are queued.
     */
    private boolean animating = false;
    private ImageLoader imageLoader;


    /**
     * Vertical distance in px between slots, 60dp; at a density of 3 this is 180px, so a bubble
     * moving from position 0 to -1 slides up 180px.
     */
    private int bubbleOffset;
    private RelativeLayout firstContainer;
    private RelativeLayout secondContainer;


    public CustomShowMessageView(Context context) {
        this(context, null);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration comes after init, so the handlers and slots exist before any event can be
        // delivered.
        init(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Static with a weak reference, so delayed clear messages that sit in the queue for seconds do
     * not keep the view reachable through the handler.
     */
    static class BubbleMessageHandler extends Handler {

        WeakReference<CustomShowMessageView> viewRef;

        BubbleMessageHandler(CustomShowMessageView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomShowMessageView view = viewRef.get();
            switch (msg.what) {
                // Insert requests land here after their hop through the worker thread.
                case INSERT_MESSAGE:
                    view.dispatchMessage((BubbleMessage) msg.obj);
                    break;
                // Any what from 1 to 5 is treated as a bubble clear; initBubbles only creates keys
                // 1 and 2.
                case MESSAGE_1:
                case MESSAGE_2:
                case 3:
                case 4:
                case 5:
                    MessageBubble bubble = (MessageBubble) msg.obj;
                    // clearAnimation drops the fillAfter translation left by showOutBubble, and
                    // removeAllViews discards the inflated layout so the next bindMessage starts
                    // from an empty container.
                    bubble.container.clearAnimation();
                    bubble.container.removeAllViews();
                    bubble.container.setVisibility(GONE);

                    bubble.contentImage.clearAnimation();
                    bubble.contentImage.setVisibility(GONE);
                    bubble.luckImage.clearAnimation();
                    bubble.luckImage.setVisibility(GONE);
                    bubble.position = 0;
                    if (view.activeCount > 0) {
                        view.activeCount--;
                    }
                    // The freed slot lets the oldest queued message try again.
                    view.showNextPending();
                    break;
            }
        }
    }

    /**
     * Merging wins first; otherwise the message waits if every slot is counted as in use or a
     * slide-in is running. For example, with one bubble shown and animating false, activeCount 1
     * is below 2, so it is shown at once.
     */
    private void dispatchMessage(BubbleMessage message) {
        if (!mergeIntoExisting(message)) {
            if (activeCount >= bubbles.size() || animating) {
                pendingMessages.add(message);
            } else {
                showNewMessage(message);
            }
        }
    }

    /**
     * Adds the message's count to every visible bubble showing the same gift from the same user.
     */
    @SuppressLint("NewApi")
    private boolean mergeIntoExisting(BubbleMessage message) {
        // Only kind 1 can merge; any other kind takes a slot or waits.
        if (message.kind != 1) {
            return false;
        }
        boolean merged = false;
        for (int i = 0; i < bubbles.size(); i++) {
            // isShown is also false when this view or an ancestor is not visible, so nothing
            // merges then.
            if (!bubbles.get(i).container.isShown()) {
                continue;
            }
            // Gift and user must both match; the loop updates every matching visible bubble, not
            // just the first.
            if (message.giftId == bubbles.get(i).giftId
                    && message.userId == bubbles.get(i).userId) {
                // Counts accumulate: a bubble at 15 receiving a merged 10 shows 25.
                bubbles.get(i).count += message.count;
                bubbles.get(i).numTagText.setText("X");
                bubbles.get(i).numText.setText(String.format("%s", bubbles.get(i).count));
                int count = bubbles.get(i).count;
                TextView count_view = bubbles.get(i).numText;
                TextView count_tag_view = bubbles.get(i).numTagText;
                // Colour tiers by cumulative count, matching bindItemBubble: up to 20, 21 to 50,
                // 51 to 100, 101 to 500, 501 to 800, then above 800; 25 falls in the second tier.
                if (count <= 20) {
                    count_view.setTextColor(Color.parseColor("#36e8c9"));
                    count_tag_view.setTextColor(Color.parseColor("#36e8c9"));
                } else if (count <= 50) {
                    count_view.setTextColor(Color.parseColor("#23aaff"));
                    count_tag_view.setTextColor(Color.parseColor("#23aaff"));
                } else if (count <= 100) {
                    count_view.setTextColor(Color.parseColor("#ffb33a"));
                    count_tag_view.setTextColor(Color.parseColor("#ffb33a"));
                } else if (count <= 500) {
                    count_view.setTextColor(Color.parseColor("#ff6d3a"));
                    count_tag_view.setTextColor(Color.parseColor("#ff6d3a"));
                } else if (count <= 800) {
                    count_view.setTextColor(Color.parseColor("#eb10ff"));
                    count_tag_view.setTextColor(Color.parseColor("#eb10ff"));
                } else {
                    count_view.setTextColor(Color.parseColor("#ff103d"));
                    count_tag_view.setTextColor(Color.parseColor("#ff103d"));
                }

                // Each merge pulses the number once; the animators share scaleXHolder and
                // scaleYHolder, which only hold keyframe values.
                Animator animator = createPulseAnimator(bubbles.get(i).numText);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setTarget(bubbles.get(i).numText);
                animatorSet.playSequentially(animator);
                animatorSet.start();
                // Rescheduling replaces the bubble's pending clear, so each merge restarts its
                // lifetime with the merged message's delay.
                scheduleClear(bubbles.get(i), message.delay);
                merged = true;
            }
        }
        // True when at least one bubble absorbed the message, which keeps dispatchMessage from
        // showing or queueing it.
        return merged;
    }

    /**
     * Moves the visible bubbles up one slot and shows the message in the first slot.
     *
     * @param message
     */
    private void showNewMessage(BubbleMessage message) {
        // Counted here; the matching decrement comes from this bubble's clear message.
        activeCount++;
        // first hidden slot; when every slot is shown, slot 0 is reused
        int startAnimateIndex = 0;
        while (true) {
            if (startAnimateIndex < bubbles.size()) {
                if (!bubbles.get(startAnimateIndex).container.isShown()) {
                    break;
                }
                startAnimateIndex++;
            } else {
                startAnimateIndex = 0;
                break;
            }
        }
        // Each pass swaps the target entry one index down and moves the entry it passed up a slot.
        // With two slots and only slot 0 shown, start is 1: the swap puts the shown bubble at
        // index 1, it translates from 0 to -bubbleOffset and its position becomes -1, while the
        // hidden bubble now at index 0 goes from -1 to 0.
        for (int j = startAnimateIndex; j > 0; j--) {
            switchBubble(j, j - 1);
            showOutBubble(getShowingBubble(j));
            getShowingBubble(j).position--;
            getShowingBubble(j - 1).position++;
        }
        // Set explicitly because the loop does not run when start is 0.
        getShowingBubble(0).position = 0;
        // Inflates and fills a new layout in slot 0's container before it slides in.
        bindMessage(getShowingBubble(0), message);
        slideInBubble(getShowingBubble(0));
        // The delay is in seconds; scheduleClear converts it to milliseconds.
        scheduleClear(getShowingBubble(0), message.delay);
    }

    /**
     * Moves a bubble one slot up from its current position; position 0 with a 180px offset
     * translates from 0 to -180px.
     */
    private final void showOutBubble(MessageBubble contents) {
        Animation outAnimation = createTranslateAnimation(bubbleOffset * contents.position,
                bubbleOffset * (contents.position - 1));
        contents.container.startAnimation(outAnimation);
    }

    /**
     * Swaps whole MessageBubble entries, so views, msgKey and any clear message holding the object
     * move together.
     */
    private final void switchBubble(int index, int prevIndex) {
        MessageBubble bubble = bubbles.get(index);
        bubbles.set(index, bubbles.get(prevIndex));
        bubbles.set(prevIndex, bubble);
    }

    private final MessageBubble getShowingBubble(int index) {
        return bubbles.get(index);
    }

    /**
     * Re-enqueues instead of dispatching directly, so the message takes the worker hop again and,
     * on reaching dispatchMessage, can merge, wait again or be shown.
     */
    private void showNextPending() {
        if (pendingMessages.size() > 0) {
            enqueueMessage(pendingMessages.remove(0));
        }

    }

    /**
     * Stage one: the container slides in with left_in, and when it ends, stage two animates the
     * gift image.
     */
    private void slideInBubble(final MessageBubble bubble) {
        animating = true;
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        bubble.container.startAnimation(inAnimation);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // luckImage is visible only when bindItemBubble handled msgType 13; otherwise
                // contentImage, left INVISIBLE by binding, is revealed now.
                if (bubble.luckImage.getVisibility() == VISIBLE) {
                    showBubbleView(bubble.luckImage);
                } else {
                    bubble.contentImage.setVisibility(VISIBLE);
                    showBubbleView(bubble.contentImage);
                }
            }
        });
        bubble.container.setVisibility(VISIBLE);
    }

    /**
     * Stage two; its end clears animating and pulls the next queued message, so slide-ins run one
     * at a time.
     */
    private void showBubbleView(View anim) {
        Animation esAnimation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        anim.startAnimation(esAnimation);
        esAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                showNextPending();
            }
        });
        anim.setVisibility(VISIBLE);
    }

    /**
     * Slot 0 starts at position 0 and slot 1 at -1, one slot up, each with its own clear key.
     */
    private void initBubbles() {
        pendingMessages = new ArrayList<>();
        bubbles = new ArrayList<>();

        bubbles.add(createBubble(firstContainer, 0, MESSAGE_1));
        bubbles.add(createBubble(secondContainer, -1, MESSAGE_2));

    }

    private void init(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance(this.context);
        uiHandler = new BubbleMessageHandler(this);

        bubbleOffset = DensityUtils.dp2px(this.context, 60);
        firstContainer = new RelativeLayout(this.context);
        secondContainer = new RelativeLayout(this.context);

        // Both containers share the same bottom-aligned params, so they overlap and only their
        // translation separates them.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(firstContainer, params);
        addView(secondContainer, params);

        firstContainer.setVisibility(GONE);
        secondContainer.setVisibility(GONE);

        // initBubbles needs both containers, so it runs after they are created.
        initBubbles();

        // The thread only re-posts messages onto uiHandler, so every insertion reaches the UI
        // thread asynchronously and in order. release() quits it.
        animationThread = new HandlerThread("MessageAnimation");
        animationThread.start();
        workHandler = new Handler(animationThread.getLooper());

        initScaleHolders();
    }

    private void initScaleHolders() {
        // Keyframes: start at half size, overshoot to 2.5x, drop back to half, then settle at
        // normal size.
        scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 2.5f, 0.5f, 1.0f);
        scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 2.5f, 0.5f, 1.0f);
    }

    private Animator createPulseAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder)
                .setDuration(200);
    }

    private MessageBubble createBubble(RelativeLayout container, int position, int msgKey) {
        MessageBubble bubble = new MessageBubble();
        bubble.container = container;
        bubble.position = position;
        bubble.msgKey = msgKey;
        return bubble;
    }

    /**
     * Wraps a new BubbleMessage filled by copyFrom. The worker thread only forwards it as an
     * INSERT_MESSAGE, so dispatch happens later on uiHandler's thread, in post order.
     */
    private void enqueueMessage(final BubbleMessage message) {
        final BubbleMessage m = new BubbleMessage();
        m.copyFrom(message);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = INSERT_MESSAGE;
                msg.obj = m;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Removing by what first leaves at most one clear pending per bubble; a delay of 3 becomes
     * 3000ms.
     */
    private void scheduleClear(MessageBubble bubble, int delay) {
        uiHandler.removeMessages(bubble.msgKey);
        Message msg = new Message();
        msg.what = bubble.msgKey;
        msg.obj = bubble;
        uiHandler.sendMessageDelayed(msg, delay * 1000);
    }

    private void bindMessage(final MessageBubble bubble, BubbleMessage message) {
        // msgType 20 gets the pet layout and every other type the item layout.
        if (message.msgType == 20) {
            inflatePetBubble(bubble);
            bindPetBubble(bubble, message);
        } else {
            inflateItemBubble(bubble);
            bindItemBubble(bubble, message);
        }
    }

    /**
     * Pet bubbles hide the count, but ids and count are still stored, so a kind 1 message can
     * merge into them.
     */
    private void bindPetBubble(final MessageBubble bubble, BubbleMessage message) {
        imageLoader.displayImage(message.headUrl, bubble.headImage, new ScaledImageListener(bubble.headImage));
        // The background image loads only for a non-empty URL; otherwise the fresh layout's own
        // background stays.
        if (!TextUtils.isEmpty(message.bgUrl)) {
            ImageLoaderHelper.loadUrlImage(message.bgUrl, bubble.bubbleBackground);
        }
        bubble.nameText.setText(message.nickname);

        // enter_with_pet is a format string that takes the pet name as its argument.
        String text = String.format(context.getString(R.string.enter_with_pet), message.petName);
        bubble.petNameText.setText(text);
        bubble.numTagText.setVisibility(View.GONE);
        bubble.numText.setVisibility(View.GONE);
        bubble.numDecor.setVisibility(View.GONE);

        imageLoader.displayImage(message.imageUrl, bubble.contentImage);
        bubble.luckImage.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the image's space until slideInBubble reveals it.
        bubble.contentImage.setVisibility(INVISIBLE);

        bubble.tagText.setText(message.tagText);
        bubble.userId = message.userId;
        bubble.giftId = message.giftId;
        bubble.count = message.count;
    }

    /**
     * The count shows only when positive; for example, 60 shows as "60" in the third-tier colour.
     */
    private void bindItemBubble(final MessageBubble bubble, BubbleMessage message) {
        imageLoader.displayImage(message.headUrl, bubble.headImage, new ScaledImageListener(bubble.headImage));
        // Setting any listener, even an empty one, makes the head image clickable, so it consumes
        // taps.
        bubble.headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bubble.nameText.setText(message.nickname);
        if (message.count > 0) {
            bubble.numText.setText(String.format("%d", message.count));
            bubble.numTagText.setText("X");
            if (message.count <= 20) {
                bubble.numText.setTextColor(Color.parseColor("#36e8c9"));
                bubble.numTagText.setTextColor(Color.parseColor("#36e8c9"));
            } else if (message.count <= 50) {
                bubble.numText.setTextColor(Color.parseColor("#23aaff"));
                bubble.numTagText.setTextColor(Color.parseColor("#23aaff"));
            } else if (message.count <= 100) {
                bubble.numText.setTextColor(Color.parseColor("#ffb33a"));
                bubble.numTagText.setTextColor(Color.parseColor("#ffb33a"));
            } else if (message.count <= 500) {
                bubble.numText.setTextColor(Color.parseColor("#ff6d3a"));
                bubble.numTagText.setTextColor(Color.parseColor("#ff6d3a"));
            } else if (message.count <= 800) {
                bubble.numText.setTextColor(Color.parseColor("#eb10ff"));
                bubble.numTagText.setTextColor(Color.parseColor("#eb10ff"));
            } else {
                bubble.numText.setTextColor(Color.parseColor("#ff103d"));
                bubble.numTagText.setTextColor(Color.parseColor("#ff103d"));
            }
            bubble.numText.setVisibility(VISIBLE);
            bubble.numTagText.setVisibility(VISIBLE);
            bubble.numDecor.setVisibility(VISIBLE);
        } else {
            bubble.numTagText.setVisibility(View.GONE);
            bubble.numText.setVisibility(View.GONE);
            bubble.numDecor.setVisibility(View.GONE);
        }

        // msgType 13 shows luckImage and hides the count even when it is positive, overriding the
        // block above.
        if (message.msgType != 13) {
            imageLoader.displayImage(message.imageUrl, bubble.contentImage);
            bubble.luckImage.setVisibility(GONE);
            bubble.contentImage.setVisibility(INVISIBLE);
        } else {
            imageLoader.displayImage(message.imageUrl, bubble.luckImage);
            bubble.luckImage.setVisibility(VISIBLE);
            bubble.contentImage.setVisibility(GONE);
            bubble.numText.setVisibility(View.GONE);
            bubble.numTagText.setVisibility(View.GONE);
        }

        // 根据不同的消息类型 设置不同的bg
        switch (message.msgType) {
            case 1:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_gift);
                break;
            case 10:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_hongbao);
                break;
            case 3:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_update);
                break;
            case 9:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_guard);
                break;
            case 12:
            case 13:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_caishen);
                break;
            case 2:
            case 4:
            case 8:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_come_in);
                break;
            case 0:
            default:
                bubble.giftNewsLayout.setBackgroundResource(R.drawable.message_bg_send_game);
                break;
        }

        // The identity and count that mergeIntoExisting compares and adds to.
        bubble.tagText.setText(message.tagText);
        bubble.userId = message.userId;
        bubble.giftId = message.giftId;
        bubble.count = message.count;
    }

    private Animation createTranslateAnimation(float from, float to) {
        // Vertical only; from and to are px offsets.
        Animation anim = new TranslateAnimation(0, 0, from, to);
        anim.setDuration(500);
        // fillAfter keeps the bubble at its end offset until the clear calls clearAnimation.
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Each call adds a fresh item layout to the container and repoints the view fields at it;
     * bubbleBackground and petNameText are left unchanged.
     */
    private void inflateItemBubble(final MessageBubble bubble) {
        View layout = inflate(context, R.layout.message_item_layout, null);
        bubble.container.addView(layout);
        bubble.contentImage = (ImageView) layout.findViewById(R.id.iv_message_content);
        bubble.luckImage = (ImageView) layout.findViewById(R.id.iv_luck_message_content);
        bubble.giftNewsLayout = (RelativeLayout) layout.findViewById(R.id.lv_send_gift_news);
        bubble.headImage = (ImageView) layout.findViewById(R.id.iv_message_head);
        bubble.nameText = (TextView) layout.findViewById(R.id.tv_message_name);
        bubble.tagText = (TextView) layout.findViewById(R.id.tv_message_tag);
        bubble.numText = (TextView) layout.findViewById(R.id.tv_message_content_num);
        bubble.numTagText = (TextView) layout.findViewById(R.id.tv_message_content_num_tag);
        bubble.numDecor = (ImageView) layout.findViewById(R.id.iv_message_content_num_decor);
    }

    /**
     * The pet layout also supplies bubbleBackground and petNameText.
     */
    private void inflatePetBubble(final MessageBubble bubble) {
        View layout = inflate(context, R.layout.message_bubble_pet_layout, null);
        bubble.container.addView(layout);
        bubble.contentImage = (ImageView) layout.findViewById(R.id.iv_message_content);
        bubble.luckImage = (ImageView) layout.findViewById(R.id.iv_luck_message_content);
        bubble.giftNewsLayout = (RelativeLayout) layout.findViewById(R.id.lv_send_gift_news);
        bubble.bubbleBackground = (ImageView) layout.findViewById(R.id.iv_bubble_msg_bg);
        bubble.headImage = (ImageView) layout.findViewById(R.id.iv_message_head);
        bubble.nameText = (TextView) layout.findViewById(R.id.tv_message_name);
        bubble.petNameText = (TextView) layout.findViewById(R.id.tv_message_pet_name);
        bubble.tagText = (TextView) layout.findViewById(R.id.tv_message_tag);
        bubble.numText = (TextView) layout.findViewById(R.id.tv_message_content_num);
        bubble.numTagText = (TextView) layout.findViewById(R.id.tv_message_content_num_tag);
        bubble.numDecor = (ImageView) layout.findViewById(R.id.iv_message_content_num_decor);

    }

    /**
     * removeCallbacksAndMessages(null) cancels every pending insert and clear on uiHandler. The
     * containers are emptied and hidden directly, and both counters go back to their start values.
     */
    public void reset() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }

        if (firstContainer != null) {
            firstContainer.removeAllViews();
            firstContainer.setVisibility(GONE);
        }
        if (secondContainer != null) {
            secondContainer.removeAllViews();
            secondContainer.setVisibility(GONE);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        activeCount = 0;
        animating = false;
    }

    /**
     * Unregisters first so no new events arrive, then resets and quits the worker thread started
     * in init.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        reset();
        animationThread.quit();
    }

    /**
     * Delivered on the main thread; only INSERT_MSG is handled, and it takes args[0] as the
     * BubbleMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InsertMsgEvent event) {
        switch (event.action) {
            case INSERT_MSG:
                enqueueMessage((BubbleMessage) event.args[0]);
                break;
            default:
                break;
        }

    }

    /**
     * Holds one slot's state: the views of the layout currently inflated into its container, the
     * gift, user and count used for merging, its slot position and the handler key of its clear
     * timer.
     */
    public class MessageBubble {

        public RelativeLayout container;
        public ImageView bubbleBackground;//showPet
        public ImageView headImage;
        public ImageView contentImage;
        public ImageView luckImage;
        public RelativeLayout giftNewsLayout;
        public TextView nameText;
        public TextView tagText;
        public TextView numText;
        public TextView numTagText;
        public ImageView numDecor;
        public TextView petNameText; // ShowPet
        public int userId;
        public int giftId;
        public int count;
        /**
         * Measured in bubbleOffset units: 0 is the base slot and -1 is one slot up.
         */
        public int position;
        public int msgKey;
    }
}
