/*
 * Shows ordinary flying messages in up to five fixed horizontal lanes of a full-screen transparent
 * overlay. addMessage builds the styled text on a background HandlerThread and then hands the
 * message to the main handler. There, dispatchMessage either claims a lane through acquireSlot and
 * starts a view, or parks the message in one of five priority queues. Each view reports back
 * through a listener: when it starts leaving, its lane becomes reusable and playNext pulls the
 * best unexpired queued message; when it ends, the lane's count drops. Config read at construction
 * sets the default priority, the expiry age and the closed lanes.
 */
package com.alsania.show.flyscreen.manager;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.jumei.ui.R;
import com.alsania.image.ResourceConfig;
import com.alsania.show.event.VisibilityEvent;
import com.alsania.show.flyscreen.model.FlyMessage;
import com.alsania.show.flyscreen.model.FlySlot;
import com.alsania.show.flyscreen.resource.FlyMessageListener;
import com.alsania.show.flyscreen.view.NormalFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;
import com.alsania.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NormalFlyScreenManager {
    private HandlerThread workerThread;
    private AudioShowActivity activity;
    /**
     * Default priority for messages whose JSON has no "weight" field, loaded from config.
     */
    public int level;
    /**
     * Age limit in seconds beyond which queued messages above level 1 are discarded by playNext.
     */
    private int expireSeconds;
    /**
     * One FlySlot per lane, with the index matching slotOffsets: state -1 means free, 0 means its
     * view is leaving and the lane may take another, and 1 means busy or closed.
     */
    private ArrayList<FlySlot> slots = new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the manager.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once destroy has nulled this field, messages still arriving here are dropped.
            if (mainHandler != null) {
                FlyMessage message = (FlyMessage) msg.obj;
                NormalFlyScreenManager.this.dispatchMessage(message);
            }
        }


    };
    private Handler workerHandler;
    private String[] closedChannels;
    private HashMap<Integer, ArrayList<FlyMessage>> levelBuckets = new HashMap<>();
    /**
     * Queues by priority: level 1 is drained first, and any level outside 1 to 4 lands in the
     * level 5 queue.
     */
    private ArrayList<FlyMessage> level1Queue = new ArrayList<>();
    private ArrayList<FlyMessage> level2Queue = new ArrayList<>();
    private ArrayList<FlyMessage> level3Queue = new ArrayList<>();
    private ArrayList<FlyMessage> level4Queue = new ArrayList<>();
    private ArrayList<FlyMessage> level5Queue = new ArrayList<>();
    private FrameLayout container;
    /**
     * Vertical step between neighbouring lanes; with margin at zero each lane sits 44 dp from the
     * next.
     */
    private int slotHeight = DensityUtils.dp2px(44.0F);
    private int slotSize;
    private int offsetY;
    /**
     * Precomputed top offsets for the five lanes, filled once in the constructor from slotOffset.
     */
    private int[] slotOffsets = new int[5];
    private int margin;
    private int topOffset;
    private int bottomOffset;
    /**
     * When true, lane 4 is stacked as a third row under the two top lanes instead of as a fourth
     * row above the bottom lanes.
     */
    private boolean twoColumns;

    public NormalFlyScreenManager(AudioShowActivity activity, RelativeLayout root) {
        this.activity = activity;
        initContainer(root);
        workerThread = new HandlerThread("FlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        slotSize = DensityUtils.dp2px(40.0F);
        margin = DensityUtils.dp2px(0.0F);
        int screenTop = Utils.getPkTopMargin();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        // Top lanes begin 35 dp below the status bar plus the value from Utils.getPkTopMargin.
        topOffset = screenTop + statusBarHeight + DensityUtils.dp2px(35.0F);
        // Lower lanes count upward from this base near the bottom of the screen.
        bottomOffset = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - DensityUtils.dp2px(40.0F) - margin;
        // True when at least 54 dp of screen remain above the navigation bar after the top offset
        // and three lane heights; this decides where lane 4 goes.
        twoColumns = (Utils.getScreenHeight() - Utils.getNavigationBarHeight() - topOffset - (slotHeight + margin) * 3) >= DensityUtils.dp2px(54.0F);
        for (int i = 0; i < slotOffsets.length; i++) {
            slotOffsets[i] = slotOffset(i);
        }
        // Builds the five FlySlots and marks closed lanes; until this runs the slot list is empty,
        // and acquireSlot would always return -1.
        loadConfig();
        //项目中有采用EventBus进行消息订阅的时候，进行注册
        EventBus.getDefault().register(this);
    }

    /**
     * Every lane's view is attached to this one overlay, so translating or hiding it moves or
     * hides all lanes together.
     */
    private void initContainer(RelativeLayout root) {
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(container, params);
    }

    /**
     * Runs on the main handler's thread. Example: if all five lanes are busy, acquireSlot returns
     * -1 and the message waits in its priority queue until some view starts leaving.
     */
    private void dispatchMessage(FlyMessage message) {
        int index = acquireSlot();
        if (index == -1) {
            enqueue(message);
        } else {
            // The lane index is passed along so that the view's listener callbacks can report
            // which slot to update.
            createView(message).show(slotOffsets[index], index);
        }
    }

    /**
     * Example with margin 0 and lane height h = 44 dp: lane 0 sits at topOffset, lane 1 at
     * topOffset + h, lane 2 at bottomOffset − h and lane 3 at bottomOffset − 2h. Lane 4 sits at
     * topOffset + 2h when twoColumns holds, otherwise at bottomOffset − 3h.
     */
    private int slotOffset(int index) {
        int offset;
        if (index == 0 || index == 1) {
            offset = topOffset + index * (slotHeight + margin);
        } else if (index == 2 || index == 3 || !twoColumns) {
            offset = bottomOffset + (1 - index) * (slotHeight + margin);
        } else {
            offset = topOffset + (index - 2) * (slotHeight + margin);
        }
        return offset;
    }

    /**
     * Appends to the tail, so each level is served first in, first out.
     */
    private void enqueue(FlyMessage message) {
        ArrayList<FlyMessage> queue;
        if (message.level == 1) {
            queue = level1Queue;
        } else if (message.level == 2) {
            queue = level2Queue;
        } else if (message.level == 3) {
            queue = level3Queue;
        } else if (message.level == 4) {
            queue = level4Queue;
        } else {
            queue = level5Queue;
        }
        queue.add(message);
    }

    private NormalFlyScreenEffectView createView(FlyMessage message) {
        NormalFlyScreenEffectView flyView = new NormalFlyScreenEffectView(activity);
        flyView.bind(container, message, slotSize, new FlyMessageListener() {
            @Override
            public void onFlyMessageEnd(int slotIndex) {
                if (slotIndex < slots.size()) {
                    final FlySlot slot = slots.get(slotIndex);
                    slot.count = slot.count - 1;
                    if (slot.count <= 0) {
                        slot.count = 0;
                        slot.state = -1;
                    }
                }
            }

            @Override
            public void onFlyMessageLeaving(int slotIndex) {
                if (slotIndex < slots.size()) {
                    slots.get(slotIndex).state = 0;
                }
                playNext();
            }
        });
        return flyView;
    }

    /**
     * 弹出队列中的下一个浮动信息
     */
    private void playNext() {
        FlyMessage message;
        if (level1Queue.size() != 0 || level2Queue.size() != 0 || level3Queue.size() != 0
                || level4Queue.size() != 0 || level5Queue.size() != 0) {
            // Strict priority: a lower-numbered queue is always emptied before a higher one is
            // touched.
            if (level1Queue.size() != 0) {
                message = level1Queue.remove(0);
            } else if (level2Queue.size() != 0) {
                message = level2Queue.remove(0);
            } else if (level3Queue.size() != 0) {
                message = level3Queue.remove(0);
            } else if (level4Queue.size() != 0) {
                message = level4Queue.remove(0);
            } else {
                message = level5Queue.remove(0);
            }
            // Level 1 and lower never expire; all others must be younger than expireSeconds.
            // Example: with expireSeconds 10, a level 3 message queued 12 s ago fails the test and
            // playNext recurses, skipping stale messages until one qualifies or every queue is
            // empty.
            if ((System.currentTimeMillis() - message.time < expireSeconds * 1000)
                    || message.level <= 1) {
                dispatchMessage(message);
            } else {
                playNext();
            }
        }
    }

    /**
     * Makes two passes, so fully free lanes (-1) win over lanes whose view is still leaving (0).
     * Lanes in state 1, closed ones included, are never picked. The chosen lane becomes 1 and its
     * count grows, since a leaving view and a new one can share it.
     */
    private synchronized int acquireSlot() {
        int slotIndex = -1;
        for (int i = 0; i < slots.size(); i++) {
            FlySlot slot = slots.get(i);
            if (slot.state == -1) {
                slot.state = 1;
                slot.count++;
                slotIndex = i;
                break;
            }
        }
        if (slotIndex == -1) {
            for (int i = 0; i < slots.size(); i++) {
                FlySlot slot = slots.get(i);
                if (slot.state == 0) {
                    slot.state = 1;
                    slot.count++;
                    slotIndex = i;
                    break;
                }
            }
        }
        return slotIndex;
    }

    /**
     * A missing or empty closed-lane list leaves closedChannels as it was.
     */
    private void loadConfig() {
        level = ResourceConfig.getConstantInt("fly.message.default.level");
        expireSeconds = ResourceConfig.getConstantInt("fly.message.expire.seconds");
        String closed = ResourceConfig.getConstantString("fly.message.closed.channels");
        if (!TextUtils.isEmpty(closed)) {
            closedChannels = closed.split(",");
        }
        resetSlots();
    }

    /**
     * Rebuilds all five slots as free, then marks closed lanes busy. Lane numbers in config are
     * 1-based, so "1,3" closes indices 0 and 2. Entries that are not integers, or fall outside 1
     * to 5, are skipped. Closed lanes never get a view, so no callback frees them.
     */
    private void resetSlots() {
        slots.clear();
        for (int i = 0; i < 5; i++) {
            slots.add(new FlySlot());
        }

        if (closedChannels != null) {
            for (int i = 0; i < closedChannels.length; ++i) {
                try {
                    int index = Integer.parseInt(closedChannels[i]) - 1;
                    if (slots.size() > index && index >= 0) {
                        slots.get(index).state = 1;
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
    }

    /**
     * Stops EventBus delivery and drops pending work on both handlers, then nulls them, so
     * addMessage becomes a no-op. Visible views are removed; the worker thread is quit in
     * finalize.
     */
    public void destroy() {

        EventBus.getDefault().unregister(this);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        container.removeAllViews();
    }

    /**
     * The animator starts and ends at the same value, so after 100 ms the overlay simply sits at
     * the negated offset; setOffsetY(30) shifts every lane up 30 px.
     */
    public void setOffsetY(int offset) {
        offsetY = -offset;
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, offsetY, offsetY);
        animator.setDuration(100).start();
    }

    /**
     * Nothing happens after destroy or while activity.gameStarted is false. Priority comes from
     * the JSON "weight" field, falling back to level.
     */
    public void addMessage(final List<ResolvedMessage.Fragment> fragments, final String source, final JSONObject json) {
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.gameStarted) {
                        final FlyMessage message = new FlyMessage();
                        message.source = source;
                        // Timestamp used by the expiry test in playNext.
                        message.time = System.currentTimeMillis();
                        message.level = json.optInt("weight", level);
                        MessageSpanHelper.prepareImageFragments(fragments);
                        message.content = MessageSpanHelper.buildSpannable(fragments, activity, json, false);
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dispatchMessage(message);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Empties every queue and drops posted dispatches that have not yet run. It then restores slot
     * states from config and removes all lane views after cancelling their animations. The
     * handlers stay alive, so messages added later still show.
     */
    public void clear() {
        level1Queue.clear();
        level2Queue.clear();
        level3Queue.clear();
        level4Queue.clear();
        level5Queue.clear();
        for (int i = 0; i < levelBuckets.size(); ++i) {
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        resetSlots();
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
            View view = container.getChildAt(i);
            if (view instanceof NormalFlyScreenEffectView) {
                ((NormalFlyScreenEffectView) view).cancelAnimation();
            }
        }
        container.removeAllViews();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    /**
     * EventBus delivers this on the main thread. On SET_VISIBILITY the overlay follows
     * activity.gameStarted, and hiding it also clears all queues and lanes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlyScreenEvent(VisibilityEvent event) {
        switch (event.action) {
            case SET_VISIBILITY:
                container.setVisibility(activity.gameStarted ? View.VISIBLE : View.GONE);
                if (!activity.gameStarted) {
                    clear();
                }
                break;
            default:
                break;
        }
    }
}
