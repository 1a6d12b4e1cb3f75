/*
 * Plays VAP animations for room events in stacked AnimView children, inserted in ascending
 * playIndex order and tagged with their index and template. Main-thread event-bus messages start a
 * play (code 0, a JSON message) or stop plays for one template (code 1). The view is registered
 * with the event bus only while it is attached to a window. A new message whose playIndex is
 * already shown replaces the old view silently. Images and texts inside the animation come from
 * the message's picArray and textArray. Completion or failure removes the view and reports the
 * message to the hosting AudioShowActivity on its GL thread.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsania.show.event.FlaggedEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomVapView extends RelativeLayout {
    /**
     * Set by casting the constructor's context, so inflating this view outside an
     * AudioShowActivity throws ClassCastException.
     */
    private AudioShowActivity activity;

    public RoomVapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AudioShowActivity)context;
    }

    /**
     * 清除已经播放的vap
     *
     * @param playTemplate 播放模板 0: 所有模板; !0: 指定模板
     */
    private void clearVapViews(final int playTemplate) {
        // Iterates from the last child down. Template 0 stops every child; other values stop only
        // children whose VapTag has the same playTemplate.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (playTemplate == 0 || (tag != null && tag instanceof VapTag && playTemplate == ((VapTag) tag).playTemplate)) {
                stopAnimView((AnimView) getChildAt(i));
            }
        }
    }

    private void addVapView(final int index, final String vapUrl, final int playIndex, final int playTemplate, final JSONObject message) {
        //创建平面动画view
        final AnimView animView = new AnimView(this.activity);
        // CENTER_CROP stays in effect when a config arrives; the null-config branch below switches
        // to FIT_CENTER with a full-size layout.
        animView.setScaleType(ScaleType.CENTER_CROP);
        animView.setTag(new VapTag(playIndex, playTemplate));
        addView(animView, index);

        animView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (config != null) {
                            // addView without explicit params gives the child RelativeLayout's
                            // default LayoutParams, which this cast relies on.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)animView.getLayoutParams();
                            layoutParams.width = Utils.getScreenWidth();
                            // Keeps the video's aspect ratio at full screen width. For example, a
                            // 750x1334 config on a 1080-pixel-wide screen gives 1080 * 1334 / 750
                            // = 1920 pixels high, since integer division drops the fraction.
                            layoutParams.height = Utils.getScreenWidth() * config.getHeight() / config.getWidth();
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            animView.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            animView.setLayoutParams(layoutParams);
                            animView.setScaleType(ScaleType.FIT_CENTER);
                        }
                    }
                });

                return true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int i, AnimConfig animConfig) {
            }

            @Override
            public void onVideoComplete() {
                // Completion and failure both remove the view and report the original message as a
                // string.
                notifyPlayFinished(message.toString(), animView);
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int errorInfo, String errorMsg) {
                //错误回调
                notifyPlayFinished(message.toString(), animView);
            }
        });

        animView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> result) {
                // A tag such as "picImg2" selects picArray entry 2. A remainder that
                // Utils.isNumeric rejects, or an index past the array's end, gets the bundled
                // defalt_big_image bitmap.
                String tagStr = resource.getTag();
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inPreferredConfig = Bitmap.Config.ARGB_8888;

                String picTag = tagStr.replace("picImg", "");
                if(Utils.isNumeric(picTag)) {
                    int index = Integer.parseInt(picTag);

                    JSONArray array = message.optJSONArray("picArray");
                    if(index < array.length()) {
                        try {
                            String imgUrl = array.getString(index);

                            // Glide loads asynchronously, so the method returns at once. result is
                            // invoked later with the downloaded bitmap or, on failure, the default
                            // one.
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(imgUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            result.invoke(bitmap);
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            result.invoke(BitmapFactory.decodeResource(getResources(), com.jumei.ui.R.drawable.defalt_big_image, op));
                                        }
                                    });
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                result.invoke(BitmapFactory.decodeResource(getResources(), com.jumei.ui.R.drawable.defalt_big_image, op));
            }

            @Override
            public void fetchText(Resource resource, Function1<? super String, Unit> result) {
                //resource.tag 配置中的文字获取的key值
                String key = resource.getTag().replace("textLab", "");
                // Uses the same scheme as fetchImage: "textLab0" reads textArray entry 0, and
                // unmatched keys get an empty string.
                if(Utils.isNumeric(key)) {
                    int index = Integer.parseInt(key);

                    JSONArray array = message.optJSONArray("textArray");
                    if(index < array.length()) {
                        try {
                            result.invoke(array.getString(index));
                            return;
                        } catch(JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                result.invoke("");
            }

            @Override
            public void releaseResource(List<Resource> list) {
            }
        });

        // vapUrl is played as a local file path.
        animView.startPlay(new File(vapUrl));
    }

    /**
     * 通知播放结束
     */
    private void notifyPlayFinished(final String message, final View vapView) {
        // Removal goes through runOnUiThread, so it runs on the UI thread whichever thread reports
        // completion. A call made on the UI thread runs it immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(vapView != null) {
                    removeView(vapView);
                }
            }
        });
        // 房间关闭时或没有消息时不再回调; 在GL线程中执行前会再判断一次
        if (activity.isRoomClosing() || message == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isRoomClosing()) {
                    activity.playPlatFormAnimationFinish(message);
                }
            }
        });
    }

    private void handlePlayMessage(JSONObject message) {
        // Absent keys give 0 and an empty string, so a message without "vap" is reported finished
        // without creating a view.
        int playIndex = message.optInt("playIndex");
        int playTemplate = message.optInt("playTemplate");
        String vapUrl = message.optString("vap");

        if (TextUtils.isEmpty(vapUrl)) {
            notifyPlayFinished(message.toString(), null);
            return;
        }

        //按playIndex找到插入位置
        int i = 0;
        // Example: with children tagged 1, 3, 5, a playIndex of 3 stops at position 1. Events
        // arrive on the main thread, so runOnUiThread removes the old view at once, and the new
        // one is inserted at position 1, before 5.
        while (i < getChildCount()) {
            VapTag svg = (VapTag) getChildAt(i).getTag();
            if (playIndex == svg.playIndex) {
                //移除相同playIndex的旧动画, 不回调
                notifyPlayFinished(null, getChildAt(i));
                break;
            } else if (playIndex < svg.playIndex) {
                break;
            }
            i++;
        }

        //播放平面动画
        addVapView(i, vapUrl, playIndex, playTemplate, message);
    }

    /**
     * 清除所有
     */
    public void clearAll() {
        clearVapViews(0);
    }

    /**
     * Only a running view is stopped; an idle one is left alone.
     */
    public void stopAnimView(AnimView animView) {
        if (animView.isRunning()) {
            animView.stopPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        clearAll();
    }

    /**
     * Code 0 expects a JSONObject in args[0] and code 1 an Integer template; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(FlaggedEvent evt) {
        switch (evt.code) {
            case 0:
                handlePlayMessage((JSONObject)evt.args[0]);
                break;
            case 1:
                clearVapViews((Integer) evt.args[0]);
                break;
        }
    }

    /**
     * Stored as each AnimView's tag: playIndex orders and replaces plays, and playTemplate selects
     * views for a template-specific clear.
     */
    private class VapTag {
        int playIndex;
        int playTemplate;

        public VapTag(int playIndex, int playTemplate) {
            this.playIndex = playIndex;
            this.playTemplate = playTemplate;
        }
    }
}
