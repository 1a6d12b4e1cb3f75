/*
 * Plays SVGA animations for room events as stacked child views, each tagged with its play index
 * and template, and reports plays back to the hosting AudioShowActivity. Main-thread event-bus
 * messages either start a play (code 0, a JSON message) or stop plays for one template (code 1).
 * The view is registered with the event bus only while it is attached to a window. A missing path,
 * a duplicate index, a missing file, a decode error and a finished play each go through
 * notifyPlayFinished, which hands the message string back to the activity.
 */
package com.alsania.show.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.event.TaggedEvent;
import com.alsania.ui.show.AudioShowActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomSvgaView extends FrameLayout {
    /**
     * Set by casting the constructor's context, so inflating this view outside an
     * AudioShowActivity throws ClassCastException.
     */
    private AudioShowActivity activity;

    public RoomSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AudioShowActivity) context;
    }

    /**
     * 清除已经播放的svga
     *
     * @param playTemplate 播放模板 0: 所有模板; !0: 指定模板
     */
    private void clearSvgaViews(final int playTemplate) {
        // Walks the children from last to first. Template 0 matches every child; other values
        // match only children whose SvgaTag has the same playTemplate.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (playTemplate == 0 || (tag != null && tag instanceof SvgaTag && playTemplate == ((SvgaTag) tag).playTemplate)) {
                ImageLoaderHelper.stopSvgaAnimation((SVGAImageView) getChildAt(i));
            }
        }
    }

    /**
     * The view is inserted at its sorted slot before decoding starts, so later messages see it
     * while it loads. svgaUrl is opened as a local file path, and a missing file ends the play at
     * once.
     */
    private void addSvgaView(final int index, final String svgaUrl, final int playIndex, final int playTemplate, final String message) throws MalformedURLException {
        SVGAImageView svga = new SVGAImageView(activity);
        svga.setTag(new SvgaTag(playIndex, playTemplate));
        addView(svga, index);

        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(svgaUrl);
        } catch (FileNotFoundException e) {
            notifyPlayFinished(message, svga);
            return;
        }

        SVGAParser svgaParser = new SVGAParser(this.activity);
        // Decoding reports back through this callback. Both a finished animation and a decode
        // error end in notifyPlayFinished, which removes this view.
        svgaParser.decodeFromInputStream(fileInputStream, svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svga.setImageDrawable(drawable);
                // A single loop makes onFinished fire after one pass, so the view is removed
                // instead of repeating.
                svga.setLoops(1);
                svga.startAnimation();
                svga.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        notifyPlayFinished(message, svga);
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
            }

            @Override
            public void onError() {
                notifyPlayFinished(message, svga);
            }
        }, true);

    }

    /**
     * 通知播放结束
     */
    private void notifyPlayFinished(final String message, View svgaView) {
        // A null view means nothing was added, as in the empty-path and duplicate-index cases of
        // handlePlayMessage.
        if(svgaView != null) {
            removeView(svgaView);
        }
        // 房间关闭时不再回调; 在GL线程中执行前会再判断一次
        if (!activity.isRoomClosing()) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isRoomClosing()) {
                        activity.playPlatFormAnimationFinish(message);
                    }
                }
            });
        }
    }

    private void handlePlayMessage(JSONObject message) throws MalformedURLException {
        // optInt gives 0 and optString gives an empty string for absent keys, so a message without
        // "svga" is reported finished without a view.
        int playIndex = message.optInt("playIndex");
        int playTemplate = message.optInt("playTemplate");
        String svgaUrl = message.optString("svga");
        if (TextUtils.isEmpty(svgaUrl)) {
            notifyPlayFinished(message.toString(), null);
            return;
        }
        //按playIndex找到插入位置, 已有相同playIndex的则不再播放
        int i = 0;
        // Example: with children tagged 1, 3, 5, a playIndex of 4 stops at position 2 and is
        // inserted before 5. A playIndex of 3 is reported without playing, and 6 is appended at
        // the end.
        while (i < getChildCount()) {
            SvgaTag svg = (SvgaTag) getChildAt(i).getTag();
            if (playIndex == svg.playIndex) {
                notifyPlayFinished(message.toString(), null);
                return;
            } else if (playIndex < svg.playIndex) {
                break;
            }
            i++;
        }
        addSvgaView(i, svgaUrl, playIndex, playTemplate, message.toString());
    }

    /**
     * 清除所有
     */
    public void clearAll() {
        clearSvgaViews(0);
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
    public void onReceiveEventBusMsg(TaggedEvent evt) throws MalformedURLException {
        switch (evt.code) {
            case 0:
                handlePlayMessage((JSONObject) evt.args[0]);
                break;
            case 1:
                clearSvgaViews((Integer) evt.args[0]);
                break;
        }
    }

    /**
     * Stored as each child's tag: playIndex orders and de-duplicates plays, and playTemplate
     * selects views for a template-specific clear.
     */
    private class SvgaTag {
        int playIndex;
        int playTemplate;

        public SvgaTag(int playIndex, int playTemplate) {
            this.playIndex = playIndex;
            this.playTemplate = playTemplate;
        }
    }
}
