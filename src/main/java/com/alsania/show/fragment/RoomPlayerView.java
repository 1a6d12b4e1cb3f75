/*
 * Hosts a room's live video player and, when the room is not live, a slideshow of the anchor's
 * album photos with a leave message, plus a themed, slowly scaling room background. Work is driven
 * by LiveEvent messages that EventBus delivers on the main thread: they set the live status, fetch
 * the media URL for the room, start playback and switch between a full-height 9:16 layout and a
 * fixed-height player below a top margin. A main-thread Handler routes album results, album
 * display and delayed playback retries, while a background HandlerThread downloads album bitmaps
 * into a list that both threads lock before touching. The constructor registers with EventBus and
 * builds the views, and the inflating context must be an AudioShowActivity; release() must be
 * called to unregister, free the player and stop the background thread.
 */
package com.alsania.show.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jumei.ui.R;
import com.media.live.LivePlayer;
import com.alsania.domain.AlbumItem;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.event.LiveEvent;
import com.alsania.show.event.MiscEvent;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.view.ScrollingTextView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.PictureDownloader;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.ConfirmDialogHelper;
import com.alsania.utils.StatusBarUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomPlayerView extends RelativeLayout {
    private Context appContext;
    private AudioShowActivity activity;
    private View topView;
    private View bottomView;
    private RelativeLayout playerCover;
    private RelativeLayout playerUi;
    private RelativeLayout playerContainer;
    private ImageView roomBgView;
    private TextureView textureView;
    private LivePlayer mediaPlayer;
    private boolean destroyed;
    private AudioManager audioManager;

    private final int defaultMode = 1;
    private PictureDownloader bgImageLoader;
    private AnimatorSet animatorSet;
    /**
     * True once album display has been started for a non-live status, so repeated status events
     * don't load the album again; clearAlbum() and loadAlbum() without an anchor set it back to
     * false.
     */
    private boolean pending;
    /**
     * Message codes for the main handler: this one requests the first five album items, the next
     * one starts the flipper.
     */
    private final int loadAlbumWhat=1211;
    private final int showAlbumWhat=1212;
    private HandlerThread handlerThread;
    private ImageLoadHandler imageHandler;
    private ViewFlipper photoFlipper;
    private RelativeLayout loadingLayout;
    private RelativeLayout albumStage;
    private ScrollingTextView messageView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private Handler handler;
    private String mediaUrl;
    /**
     * Filled on the main thread from the album response; the background thread only ever receives
     * a copy.
     */
    private List<String> albumUrls = new ArrayList<>();
    private LinearLayout uiContainer;
    /**
     * Written by the background download thread and read on the main thread, so every access to it
     * locks on the list itself.
     */
    private List<Bitmap> albumBitmaps = new ArrayList<>();
    /**
     * Counts consecutive playback retries; after the third, retryPlay() shows a failure dialog
     * instead. Reset to 0 when a frame renders.
     */
    private int retryCount = 0;
    /**
     * Keeps at most one media URL request in flight; getMediaUrl() returns early while it is true.
     */
    private boolean requestingMedia = false;
    /**
     * Real display height, including system bars, because getRealMetrics() is used.
     */
    private int screenHeight;
    private boolean hasAudioFocus = false;
    /**
     * Only status 1 plays video; 2 and 3 show the album; any other value is just stored.
     */
    private int liveStatus;
    private boolean autoPlay = true;

    /**
     * Queues service task 1011 with the anchor uid and paging values; its result comes back to the
     * main handler's case 1011.
     */
    private void loadAlbum(int startIndex, int recordNum) {
        if (this.activity.anchorBean != null) {
            HashMap<Object, Object> albumParams = new HashMap<>();
            albumParams.put("fuid", this.activity.anchorBean.getAnchor_uid());
            albumParams.put("startindex", startIndex);
            albumParams.put("recordnum", recordNum);
            albumParams.put("type", 0);
            albumParams.put("gender", 0);
            this.activity.addTask(new ServiceTask(1011, albumParams), this.appContext, this.handler);
        } else {
            // Without an anchor no request is sent, so pending is cleared to let a later status
            // event try again.
            this.pending=false;
        }
    }

    /**
     * Any non-JSON response counts as a failed fetch and goes through retryPlay(); a nonzero
     * status code ends quietly without a retry.
     */
    private void onMediaUrlResponse(Object response) {
        if (!(response instanceof JSONObject)) {
            requestingMedia = false;
            retryPlay();
            return;
        }
        JSONObject jsonObject = (JSONObject) response;
        int code = jsonObject.optInt("statuscode");
        // Cleared before the status code is checked, so a later getMediaUrl() can send again
        // whatever this response held.
        requestingMedia = false;
        if (code == 0) {
            RoomInfo info = RoomInfo.jsonToBean(jsonObject.optJSONObject("data").toString());
            boolean lightMode = activity.roomInfo.is_9vs16_player();
            // When the server's 9:16 flag differs from the stored room info, the stored flag and
            // the activity's game flag are updated, listeners are told through EventBus, and the
            // player container is laid out again.
            if (lightMode != info.is_9vs16_player()) {
                activity.roomInfo.setIs_9vs16_player(info.is_9vs16_player());
                lightMode = info.is_9vs16_player();
                if (lightMode) {
                    activity.gameStatusFlag = true;
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_LIGHT_MODEL));
                } else {
                    activity.gameStatusFlag = false;
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.UPDATE_LIGHT_MODEL));
                }
                applyPlayerLayout(lightMode);
            }
            String url = info.getMedia_url_app();
            // An empty URL leaves the album and loading state as they are and nothing plays.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mediaUrl = url;
            if (this.handler != null)
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (RoomPlayerView.this == null || RoomPlayerView.this.activity == null || activity.isRoomClosing()) {
                            Logger.info("VideoShowFragment", "onError() -> sub thread -> mShouldExitActivity=true");
                            return;
                        }

                        // Clearing the album also resets pending, so a later non-live status shows
                        // the album again.
                        clearAlbum();
                        playUrl(mediaUrl);
                    }
                }, 50);
        }
    }

    /**
     * Binds the texture view, then starts the player with the room id and the autoPlay flag.
     */
    private void playUrl(String url) {
        // 只有直播中才调用播放接口
        if (liveStatus != 1 || TextUtils.isEmpty(url)) {
            return;
        }
        mediaUrl = url;
        try {
            mediaPlayer.setView(textureView);
            mediaPlayer.startPlaying(activity.getRoomId(), mediaUrl, autoPlay);
        } catch (Exception e) {
            // Any exception while starting shows a dialog; confirming it calls
            // activity.initGameView().
            new ConfirmDialogHelper(activity, new UserActionCallback() {
                        @Override
                        public void userAction(boolean set) {
                            activity.initGameView();
                        }
                    }, false).showDialog(null, "播放器异常，请退出重试", null, 0,
                    ShowSelfApp.getAppString(R.string.positive),
                    activity.getResources().getColor(R.color.custom_dialog_positive));
        }
    }

    private void applyPlayerLayout(boolean lightMode) {
        int topMargin = 0;
        int height = 0;
        if (lightMode) {
            topMargin = 0;
            // The 9:16 mode fills the parent with no top margin. The other
            // mode uses the fixed player height below the top margin.
            height = LayoutParams.MATCH_PARENT;
            playerCover.setBackgroundColor(getResources().getColor(R.color.color_room_main_bg));
        } else {
            topMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
            height = Utils.getPlayerHeight();
            playerCover.setBackgroundColor(getResources().getColor(R.color.color_room_player_bg));
        }
        // Fresh params replace the container's old ones entirely, including any larger height that
        // adjustPkLayout() set.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.topMargin = topMargin;
        playerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Starts the image download with loadRoomBackground as its callback and, at the same time,
     * scales the view from 1.0 to the given factor over the given milliseconds; for example, scale
     * 1.2 and time 3000 grow the background by 20% over three seconds.
     */
    public void animateRoomBackground(float scale, long time, String url) {
        if (TextUtils.isEmpty(url)) {
            hideRoomBackground();
        } else {
            roomBgView.setVisibility(View.VISIBLE);
            bgImageLoader = new PictureDownloader(url, this::loadRoomBackground);
            bgImageLoader.start();
            // Ending a running set jumps it to its final value, so the new animation is the only
            // one driving the scale.
            if (this.animatorSet != null && this.animatorSet.isRunning())
                this.animatorSet.end();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(roomBgView, View.SCALE_X, new float[]{1.0F, scale});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(roomBgView, View.SCALE_Y, new float[]{1.0F, scale});
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(time);
            this.animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            this.animatorSet.start();
        }
    }

    private void loadRoomBackground(String url) {
        // Glide's disk cache is switched off for this image, so it is not stored on disk between
        // loads.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.into(roomBgView);
    }

    private void getMediaUrl() {
        if (requestingMedia) return;
        requestingMedia = true;
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        // The room id is formatted into the path, so room 123 gives "v2/yrooms/123/initialRooms"
        // before HttpRequest.transform() rewrites it.
        String url = String.format("v2/yrooms/%d/initialRooms", activity.getRoomId());
        url = HttpRequest.transform(url, 1);
        HttpRequest httpRequest2 = new HttpRequest(url, params, parser, this.appContext);
        // executeOnMain delivers the result on the main thread, where onMediaUrlResponse touches
        // views and shared flags.
        httpRequest2.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                onMediaUrlResponse(response);
            }
        });
    }

    private void initPlayer() {
        textureView = (TextureView) findViewById(R.id.texture_view);
        // The player instance is keyed by the logged-in user's id turned into a string.
        mediaPlayer = LivePlayer.getInstance(PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext()).getUserId() + "");
        mediaPlayer.setListener(new LivePlayer.PlayerListener() {
            @Override
            public void onStateChanged(int state) {
                // Any state other than 0 triggers loading and a retry while the room is live;
                // without a network it does nothing and waits.
                if (state != 0) {
                    if (!Utils.isNetworkAvailable(activity)) {
                        return;
                    }
                    if (liveStatus == 1) {
                        showLoading();
                        retryPlay();
                    }
                }
            }

            @Override
            public void onFrameRendered(String path) {
                // A rendered frame means playback works, so the retry budget is restored to three
                // fresh attempts.
                retryCount = 0;
                if (handler != null) {
                    // Hides the spinner and the cover 50 ms later on the main thread, revealing
                    // the video underneath.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (loadingAnimation.isRunning())
                                loadingAnimation.stop();

                            loadingLayout.setVisibility(GONE);
                            playerCover.setVisibility(GONE);
                        }
                    }, 50);
                }
            }

            @Override
            public void onAudioFirstFrame(String path) {
            }
        });
    }

    /**
     * A room with no theme shows the cover, top and bottom views and hides the background image; a
     * room with a theme id hides them and animates a background whose URL, scale and duration come
     * from ResourceConfig for that id.
     */
    private void updateRoomTheme() {
        int visibility;
        if (activity.roomInfo.getRoomTheme() == null || TextUtils.isEmpty(activity.roomInfo.getRoomTheme().getTheme())) {
            playerCover.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            visibility = View.VISIBLE;
        } else {
            playerCover.setVisibility(View.GONE);
            // INVISIBLE keeps the top view's space in the layout, while the bottom view uses GONE
            // and collapses.
            topView.setVisibility(View.INVISIBLE);
            visibility = View.GONE;
        }

        bottomView.setVisibility(visibility);
        RoomInfo.RoomThemeBean themeBean = activity.roomInfo.getRoomTheme();
        if (themeBean == null) {
            hideRoomBackground();
            return;
        }
        String themeId = themeBean.getTheme();
        if (!TextUtils.isEmpty(themeId)) {
            String url = ResourceConfig.getRoomThemePublicMessageBg(themeId);
            float scale = ResourceConfig.getRoomThemeScale(themeId);
            long duration = ResourceConfig.getRoomThemeScaleDuration(themeId);
            animateRoomBackground(scale, duration, url);
        } else {
            hideRoomBackground();
        }
    }

    /**
     * In 9:16 mode only the top view gets a background drawable; otherwise only the bottom view is
     * colored, using the light-mode preference to pick the color.
     */
    private void updateBackground() {
        if (activity.roomInfo.is_9vs16_player()) {
            topView.setBackgroundResource(R.drawable.show_room_top_vertical_bg);
            bottomView.setBackgroundDrawable(null);
        } else {
            topView.setBackgroundDrawable(null);
            if (PrefsUtils.isLightMode(getContext())) {
                bottomView.setBackgroundColor(getResources().getColor(R.color.room_light_mode_talk_bg));
            } else {
                bottomView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Needs room base info and the texture view. If a media request is already in flight,
     * getMediaUrl() returns early and only the loading state is shown.
     */
    private void refreshVideo() {
        if (activity.roomBaseInfo == null || textureView == null) {
            return;
        }
        showLoading();
        getMediaUrl();
    }

    /**
     * Only in 9:16 mode: the texture height becomes screen width × 16 / 9, so a 1080-pixel-wide
     * screen gives 1080 / 9 × 16 = 1920.
     */
    private void adjustPkLayout() {
        if (activity.roomInfo != null && activity.roomInfo.is_9vs16_player()) {
            LayoutParams containerParams = (LayoutParams) playerContainer.getLayoutParams();
            LayoutParams textureParams = (LayoutParams) textureView.getLayoutParams();
            textureParams.height = (int) (Utils.getScreenWidth() * 1.f / 9 * 16);
            // After applyPlayerLayout(true) the container height is MATCH_PARENT, which is -1, so
            // any computed height replaces it with the fixed pixel value.
            if (textureParams.height > containerParams.height) {
                containerParams.height = textureParams.height;
                playerContainer.setLayoutParams(containerParams);
            }
            textureView.setLayoutParams(textureParams);
        }
    }

    /**
     * Lays out the container for the current mode again and, in 9:16 mode, returns the texture
     * view's width and height to MATCH_PARENT, undoing the fixed height from adjustPkLayout().
     */
    private void resetPlayerLayout() {
        if (activity.roomInfo != null) {
            applyPlayerLayout(activity.roomInfo.is_9vs16_player());
            if (activity.roomInfo.is_9vs16_player()) {
                LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * While live, fetching the URL leads on to playback through onMediaUrlResponse(); in any other
     * status the player is stopped.
     */
    public void resumeOrFetchMedia() {
        if (liveStatus == 1) {
            getMediaUrl();
        } else if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Holds the list lock while building the views, so the download thread cannot add bitmaps
     * mid-iteration. Each call rebuilds the flipper's children from scratch.
     */
    private void startAlbumFlipping() {
        synchronized (this.albumBitmaps) {
            if (this.albumBitmaps.isEmpty()) {
                return;
            }

            if (this.photoFlipper.isFlipping()) {
                this.photoFlipper.stopFlipping();
            }
            this.photoFlipper.removeAllViews();
            for (Bitmap bitmap : albumBitmaps) {
                ImageView imageView = new ImageView(this.activity);
                imageView.setImageBitmap(bitmap);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                this.photoFlipper.addView(imageView);
            }
            Animation in = AnimationUtils.loadAnimation(this.activity, R.anim.in_alpha);
            Animation out = AnimationUtils.loadAnimation(this.activity, R.anim.out_alpha);
            // Two or more photos change every 4 seconds; a single photo, such as the avatar
            // fallback, uses 15 seconds.
            if (albumBitmaps.size() >= 2) {
                this.photoFlipper.setFlipInterval(4000);
            } else {
                this.photoFlipper.setFlipInterval(15000);
            }
            this.photoFlipper.setInAnimation(in);
            this.photoFlipper.setOutAnimation(out);
            this.photoFlipper.startFlipping();
        }
    }

    /**
     * Each view is null-checked, so this can run before or after the views exist; it also hides
     * the album stage and stops the flipper.
     */
    private void showLoading() {
        if (this.loadingLayout != null) {
            if (!this.loadingAnimation.isRunning())
                this.loadingAnimation.start();

            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        if (this.playerCover != null) {
            this.playerCover.setVisibility(View.VISIBLE);
        }
        if (albumStage != null) {
            albumStage.setVisibility(GONE);
        }
        if (this.photoFlipper != null && photoFlipper.isFlipping()) {
            this.photoFlipper.stopFlipping();
        }
    }

    /**
     * Stops the spinner but leaves the cover visible, because the album stage is shown on top of
     * it for non-live statuses.
     */
    private void hideLoading() {
        if (this.loadingLayout != null) {
            if (this.loadingAnimation.isRunning())
                this.loadingAnimation.stop();

            this.loadingLayout.setVisibility(GONE);
        }
        if (this.playerCover != null) {
            this.playerCover.setVisibility(View.VISIBLE);
        }
        if (albumStage != null) {
            albumStage.setVisibility(View.VISIBLE);
        }
        updateMessageText();
    }

    private void updateMessageText() {
        if (messageView != null) {
            String text = "";
            if (activity != null && activity.anchorBean != null) {
                String leaveNote = activity.anchorBean.getLeaveNote();
                // A null or whitespace-only note counts as empty; for example, "   " trims to
                // length 0 and the default greeting is used. With no anchor the text stays empty.
                if (leaveNote == null || leaveNote.trim().length() <= 0) {
                    text = this.activity.anchorBean.getAnchor_nickname() + " 期待再次与您相遇哦~~";
                } else {
                    text = activity.anchorBean.getAnchor_nickname() + " " + leaveNote;
                }
            }

            messageView.setText(text);
        }
    }

    /**
     * Removes the flipper's views but keeps the downloaded bitmaps; clearAlbumData() empties
     * those.
     */
    private void clearAlbum() {
        if (this.photoFlipper.isFlipping()) this.photoFlipper.stopFlipping();
        this.photoFlipper.removeAllViews();
        pending = false;
    }

    private void setLiveStatus(int status) {
        this.liveStatus = status;
        // Status 1 shows loading. Statuses 2 and 3 show the album once per pending cycle: cached
        // bitmaps go straight to the flipper through message 1212, otherwise message 1211 requests
        // the album.
        switch (this.liveStatus) {
            case 1:
                showLoading();
                break;
            case 2:
            case 3:
                if (pending) {
                    return;
                }
                hideLoading();

                if (!albumBitmaps.isEmpty()) {
                    if (handler != null) handler.sendEmptyMessage(showAlbumWhat);
                } else {
                    // With no handler and no cached bitmaps, break leaves the switch before
                    // pending is set, so a later event can try again.
                    if (handler == null) break;
                    handler.sendEmptyMessage(loadAlbumWhat);
                }

                pending = true;
                break;
        }
    }

    private void clearAlbumData() {
        // Bitmaps are locked because the background thread adds to them; the URL list is used only
        // on the main thread.
        synchronized (albumBitmaps) {
            albumBitmaps.clear();
        }
        albumUrls.clear();
    }

    /**
     * Returns the view to its first-load look: the album is emptied, loading is shown, the top and
     * bottom backgrounds are cleared, the player is stopped, any background download is cancelled
     * and the room theme is applied again.
     */
    public void reset() {
        clearAlbum();
        clearAlbumData();

        if (!this.loadingAnimation.isRunning())
            this.loadingAnimation.start();
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.playerCover.setVisibility(VISIBLE);
        albumStage.setVisibility(GONE);

        topView.setBackgroundDrawable(null);
        bottomView.setBackgroundDrawable(null);
        pausePlayer();

        //停止加载图片
        if (bgImageLoader != null) {
            bgImageLoader.cancel();
            bgImageLoader = null;
        }

        updateRoomTheme();
    }

    /**
     * Runs on the background HandlerThread. Message 1 carries a copy of the album URLs, and the
     * bitmaps are downloaded here so the main thread is not blocked.
     */
    class ImageLoadHandler extends Handler {

        public ImageLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // release() sets the main handler to null, so messages still queued after release do
            // nothing.
            if (activity == null || activity.isRoomClosing() || handler == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    // Downloads only when no bitmaps are cached; either way the main handler is
                    // then asked to show them.
                    if (albumBitmaps.size() == 0) {
                        List<Bitmap> loaded = new ArrayList<>();
                        for (String url : (List<String>) msg.obj) {
                            try {
                                URL url1 = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                                // Each URL gets a 10-second connect timeout with caching off; a
                                // URL that fails is skipped, so the slideshow can have fewer
                                // photos than URLs.
                                conn.setConnectTimeout(10 * 1000);
                                conn.setDoInput(true);
                                conn.setUseCaches(false);
                                InputStream is = conn.getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                loaded.add(bitmap);
                                is.close();
                            } catch (Exception e) {

                            }
                        }
                        // Checked again under the lock so a set added meanwhile is not doubled;
                        // the downloads themselves run outside the lock.
                        synchronized (albumBitmaps) {
                            if (albumBitmaps.isEmpty()) albumBitmaps.addAll(loaded);
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(showAlbumWhat);
                    }
                    break;
                }
            }
        }
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public RoomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        // Created without a Looper, so it uses the constructing thread's looper, the main one for
        // an inflated view; all album UI and retry fetches go through it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops every message once the room is closing.
                if (activity.isRoomClosing()) return;
                switch (msg.what) {
                    case 1011: {
                        HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
                        //获取相册
                        if (result != null) {
                            int statuscode = (int) result.get(ApiConfig.statusCodeKey);
                            String message = (String) result.get(ApiConfig.messageKey);
                            // Only a status code equal to ApiConfig.channelFlag is treated as
                            // success; any other code shows the server's message in a toast.
                            if (statuscode == ApiConfig.channelFlag) {
                                List<AlbumItem> albumItems = (List<AlbumItem>) result.get("album");
                                albumUrls.clear();
                                // An empty album falls back to the anchor's avatar as the only
                                // image.
                                if (albumItems != null && albumItems.size() > 0) {
                                    for (AlbumItem item : albumItems) {
                                        albumUrls.add(item.getBigUrl());
                                    }
                                } else if (activity != null && activity.anchorBean != null) {
                                    albumUrls.add(activity.anchorBean.getAnchor_avatar());
                                }

                                if (handlerThread != null && handlerThread.isAlive() && imageHandler != null) {
                                    // Sends a copy so the background thread reads its own list
                                    // while the main thread is free to clear albumUrls.
                                    imageHandler.obtainMessage(1, new ArrayList<>(albumUrls)).sendToTarget();
                                }
                            } else {
                                Utils.showToast(activity.getApplicationContext(), message);
                            }
                        }
                        updateMessageText();
                        break;

                    }
                    case loadAlbumWhat: {
                        loadAlbum(0, 5);
                        break;
                    }
                    case showAlbumWhat: {
                        startAlbumFlipping();
                        break;
                    }
                    // Scheduled by retryPlay() two seconds after a failure; pausePlayer() removes
                    // it.
                    case 1210:
                        getMediaUrl();
                        break;
                }
            }
        };


        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        // The real height, including the navigation bar, is what sizes the UI container below.
        screenHeight = realDisplayMetrics.heightPixels;

        // register the observer
        EventBus.getDefault().register(this);
        // Inflates the layout with this view as its root, so findViewById in initViews() finds the
        // children.
        inflate(appContext, R.layout.room_player_fragment_layout, this);
        initViews(context);
    }

    protected void initViews(Context context) {
        // The cast fails with a ClassCastException unless the view was created with an
        // AudioShowActivity context.
        activity = (AudioShowActivity) context;
        roomBgView = (ImageView) findViewById(R.id.iv_room_bg);
        playerContainer = (RelativeLayout) findViewById(R.id.rl_player_container);
        playerCover = (RelativeLayout) findViewById(R.id.rl_player_cover);
        initPlayer();
        // The hardware volume keys adjust the music stream while the activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        uiContainer = (LinearLayout) findViewById(R.id.ll_ui_container);
        // The container fills the real screen minus the status bar; for example, 2340 − 80 = 2260
        // pixels.
        uiContainer.getLayoutParams().height = screenHeight - StatusBarUtils.getStatusBarHeight();

        topView = findViewById(R.id.view_player_top);
        bottomView = findViewById(R.id.view_player_bottom);
        playerUi = (RelativeLayout) findViewById(R.id.rl_player_ui);
        playerUi.getLayoutParams().height = Utils.getPlayerHeight();
        // Starts in the fixed-height layout with a top margin; applyPlayerLayout() changes it
        // later.
        playerContainer.getLayoutParams().height = Utils.getPlayerHeight();
        LayoutParams layoutParams = (LayoutParams) playerContainer.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
        loadingLayout = (RelativeLayout) findViewById(R.id.player_load);
        loadingImage = (ImageView) findViewById(R.id.iv_loading_anim);

        //帧动画
        loadingAnimation = new AnimationDrawable();
        Drawable drawable = this.getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_1);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_2);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_3);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_4);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_5);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_6);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_7);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_8);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_9);
        loadingAnimation.addFrame(drawable, 300);
        drawable = this
                .getResources()
                .getDrawable(R.drawable.showself_mzbj_jiazai01_10);
        loadingAnimation.addFrame(drawable, 300);
        this.loadingImage.setImageDrawable(loadingAnimation);
        // Started at once, so loading is visible before any live status arrives.
        this.loadingAnimation.start();

        this.photoFlipper = (ViewFlipper) findViewById(R.id.photo_live_show_view_flipper);
        messageView = (ScrollingTextView) findViewById(R.id.photo_live_show_message);

        albumStage = (RelativeLayout) findViewById(R.id.photo_live_show_stage);
        albumStage.setBackgroundResource(R.drawable.room_player_album_bg);
        albumStage.setVisibility(GONE);

        // The looper of this background-priority thread drives ImageLoadHandler.
        this.handlerThread = new HandlerThread(
                "event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        this.handlerThread.start();
        this.imageHandler = new ImageLoadHandler(
                this.handlerThread.getLooper());

        updateRoomTheme();
    }

    /**
     * Also cancels any pending retry fetch, so a stopped player is not restarted two seconds
     * later.
     */
    public void pausePlayer() {
        if (mediaPlayer != null) mediaPlayer.stop();
        if (handler != null) handler.removeMessages(1210);
    }

    /**
     * Does nothing without room base info. Attempts 1 to 3 each schedule a fetch two seconds
     * later; once the count has reached 3, the next failure shows the pull-stream-failed dialog,
     * whose confirm calls activity.initGameView().
     */
    protected void retryPlay() {
        if (activity.roomBaseInfo != null) {
            Logger.error("RoomPlayerFragment", "retry...............");
            if (retryCount < 3) {
                retryCount++;
                if (handler != null) handler.sendEmptyMessageDelayed(1210, 2000);
                showLoading();
            } else {
                new ConfirmDialogHelper(activity, new UserActionCallback() {
                            @Override
                            public void userAction(boolean set) {
                                activity.initGameView();
                            }
                        }, true).showDialog(null, ShowSelfApp.getAppString(R.string.tex_pull_stream_failed), null, 0,
                        ShowSelfApp.getAppString(R.string.positive),
                        getResources().getColor(R.color.custom_dialog_positive));
            }
        }
    }

    public void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // Asks for focus only once; a new listener is made for each request, and it gives focus up
        // itself on loss.
        if (!hasAudioFocus) {
            AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioFocusListener();
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            hasAudioFocus = true;
        }
    }

    public void pauseIfPlaying() {
        // Pauses only while the room is live and focus is held.
        if (mediaPlayer != null && liveStatus == 1) {
            if (hasAudioFocus) {
                mediaPlayer.pause();
            }
        }
    }

    public void release() {
        // Makes onDetachedFromWindow() skip its cleanup once the view has been released.
        destroyed = true;
        // unregister the observer
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) mediaPlayer.release();

        if (bgImageLoader != null) {
            bgImageLoader.cancel();
        }

        if (imageHandler != null) {
            imageHandler.removeCallbacksAndMessages(null);
            imageHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler stops later work: ImageLoadHandler returns early, and the
            // null-checked delayed posts and sends are skipped.
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        clearAlbum();
    }

    public void hideRoomBackground() {
        // Resource id 0 clears the image before the view is hidden.
        this.roomBgView.setImageResource(0);
        this.roomBgView.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 如果是页面已销毁不做数据的清理
        if (destroyed) {
            return;
        }
        hideRoomBackground();
        showLoading();
    }

    /**
     * Arguments by action: status in args[0]; INIT_AND_PLAY also carries the URL in args[1] and
     * the 9:16 flag in args[2].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(LiveEvent event) {
        Object[] args = event.args;
        switch (event.action) {
            case SET_LIVE_STATUS_AND_GET_MEDIA:
                setLiveStatus((Integer) args[0]);
                resumeOrFetchMedia();
                break;
            case INIT_AND_PLAY:
                boolean lightMode = (boolean) args[2];
                applyPlayerLayout(lightMode);
                // The status must be set before playUrl(), which plays only when it is 1.
                setLiveStatus((Integer) args[0]);
                playUrl((String) args[1]);
                break;
            case SET_ROOM_THEME:
                updateBackground();
                break;
            case GET_ALBUM:
                setLiveStatus((Integer) args[0]);
                break;
            case REFRESH_VIDEO:
                refreshVideo();
                break;
            case STOP_AUDIO:
                pauseIfPlaying();
                break;
            case START_PK:
                // Posted so adjustPkLayout() runs later from the main queue, after this event
                // handler returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adjustPkLayout();

                    }
                });
                break;
            case STOP_PK:
                resetPlayerLayout();
                break;
        }
    }

    /**
     * On any focus loss while live and holding focus, pauses the player, gives focus up and clears
     * the flag so requestAudioFocus() asks again. Focus gain is ignored, so playback is not
     * resumed here.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) { // 丢失音频焦点
                if (mediaPlayer != null && liveStatus == 1) {
                    if (hasAudioFocus) {
                        mediaPlayer.pause();
                        audioManager.abandonAudioFocus(this);
                        hasAudioFocus = false;
                    }
                }
            }
        }
    }
}
