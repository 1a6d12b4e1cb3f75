/*
 * Shows super fly messages one at a time in an overlay strip near the top of the root. addMessage
 * optionally loads a bitmap list named by the JSON "flyStyle" key. postMessage then builds the
 * scaled text on a background HandlerThread and sends a message with what 111 to the main handler.
 * There, dispatchMessage either starts a view or appends the message to a pending list.
 * showingCount tracks running views; each view's finish callback decrements it and plays the next
 * pending message.
 */
package com.alsania.show.flyscreen.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.jumei.ui.R;
import com.alsania.image.ResourceConfig;
import com.alsania.show.flyscreen.model.SuperFlyMessage;
import com.alsania.show.flyscreen.resource.SuperScreenResourceCache;
import com.alsania.show.flyscreen.view.SuperFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.MessageSpanHelper;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SuperFlyScreenManager {
    private AudioShowActivity activity;
    /**
     * Scale passed to the text builder and to each view.
     */
    private float ratio;
    private Handler mainHandler;
    private Handler workerHandler;
    private FrameLayout container;
    private HandlerThread workerThread;
    /**
     * With a cap of 1, super messages never overlap.
     */
    private int maxConcurrent = 1;
    private LinkedList<SuperFlyMessage> pending = new LinkedList<>();
    /**
     * Incremented in showMessage before the view starts and decremented in its finish callback.
     */
    private int showingCount = 0;

    public SuperFlyScreenManager(AudioShowActivity activity, RelativeLayout root) {
        this.activity = activity;
        // Bound to the constructing thread's looper; only messages whose what is 111, the code
        // postMessage uses, reach dispatchMessage.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 111) {
                    SuperFlyMessage message = (SuperFlyMessage) msg.obj;
                    SuperFlyScreenManager.this.dispatchMessage(message);
                }
            }
        };
        initContainer(root);
        workerThread = new HandlerThread("FlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Values outside the open range 0 to 1 fall back to 1.0. Example: 0.8 is kept, while 0,
        // negative values and anything from 1.0 up become 1.0.
        double r = ResourceConfig.getConstantDouble("fly.message.super.ratio");
        if (r <= 0 || r >= 1.0) {
            r = 1.0;
        }
        ratio = (float) r;
    }

    private void initContainer(RelativeLayout root) {
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip wraps its content and sits 6 dp below the value from Utils.getPkTopMargin.
        params.setMargins(0, Utils.getPkTopMargin() + DensityUtils.dp2px(6.0F), 0, 0);
        root.addView(container, params);
    }

    /**
     * Example: while one view is playing, showingCount is 1, so a new message is appended to
     * pending.
     */
    private void dispatchMessage(SuperFlyMessage message) {
        if (showingCount >= maxConcurrent) {
            pending.add(message);
        } else {
            showMessage(message);
        }
    }

    /**
     * showingCount rises before the view exists, so a dispatch arriving during setup still waits
     * in pending.
     */
    private void showMessage(final SuperFlyMessage message) {
        showingCount++;
        final SuperFlyScreenEffectView superFlyView = new SuperFlyScreenEffectView(activity, container, message, ratio);
        superFlyView.setFlyListener(new SuperFlyScreenEffectView.DismissListener() {
            @Override
            public void onFlyFinished(SuperFlyScreenEffectView dialog) {
                showingCount--;
                playNext();
            }
        });
        superFlyView.startAnimation();
    }

    /**
     * 播放队列中下一个Message
     */
    private void playNext() {
        // Stops when nothing is pending or the cap is reached; otherwise it shows the oldest
        // pending message, keeping first in, first out order.
        if (pending.size() == 0 || showingCount == maxConcurrent) {
            return;
        }
        showMessage(pending.removeFirst());
    }

    public void clear() {
        clearAll();
    }

    /**
     * Requires both handlers. When "flyStyle" names a config entry with paths, text building waits
     * until the cache reports its bitmaps. An absent style or empty config value posts straight
     * away with null images.
     */
    public void addMessage(final List<ResolvedMessage.Fragment> fragments, final Object extra, final JSONObject json) {
        if (workerHandler != null && mainHandler != null) {
            final String image = json.optString("flyStyle");
            if (!TextUtils.isEmpty(image)) {
                String paths = ResourceConfig.getConstantString(image);
                if (!TextUtils.isEmpty(paths)) {
                    SuperScreenResourceCache cache = new SuperScreenResourceCache(image, paths);
                    cache.setCallback(new SuperScreenResourceCache.BitmapListCallback() {
                        @Override
                        public void onBitmapsLoaded(ArrayList<Bitmap> images) {
                            postMessage(fragments, images, extra, json);
                        }
                    });
                    cache.load();
                } else {
                    postMessage(fragments, null, extra, json);
                }
            } else {
                postMessage(fragments, null, extra, json);
            }

        }
    }

    /**
     * Public, so it can be called directly with images loaded elsewhere. A null fragment list
     * produces no message. Missing refer or avatar keys read as the optString default rather than
     * failing.
     */
    public void postMessage(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> images, final Object extra, final JSONObject json) {
        if (workerHandler != null && mainHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fragments != null) {
                        MessageSpanHelper.prepareImageFragments(fragments);
                        SpannableStringBuilder spannableStringBuilder = MessageSpanHelper.buildSpannable(fragments, activity, json, false, ratio);
                        final Message message = Message.obtain();
                        message.what = 111;
                        SuperFlyMessage superMessage = new SuperFlyMessage();
                        superMessage.text = spannableStringBuilder;
                        superMessage.images = images;
                        superMessage.refer = json.optString("refer");
                        superMessage.avatar = json.optString("avatar");
                        superMessage.extra = extra;
                        message.obj = superMessage;
                        mainHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Drops pending and posted but unhandled messages, then cancels each running view's animation
     * and removes all views.
     */
    public void clearAll() {
        pending.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof SuperFlyScreenEffectView) {
                ((SuperFlyScreenEffectView) view).cancelAnimation();
            }
        }
        container.removeAllViews();
    }

    /**
     * Quits the worker thread when the manager is garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }
}
