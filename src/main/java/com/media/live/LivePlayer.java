/*
 * Plays one remote live stream into a caller-supplied view through the shared live room, as a
 * single process-wide instance. startPlaying resets the attempt flags, stops any previous stream
 * and derives the stream id from the uid. It can optionally re-login to a room derived from the
 * same uid, then starts playback and arms a three-second timeout. The three inner callbacks and
 * the timeout share the streamId, playing, failed and retryCount fields and report through the
 * listener. So setView and setListener must be called before startPlaying.
 */
package com.media.live;

import android.os.Handler;
import android.view.View;

import com.media.zego.core.ZegoManager;
import com.util.StringUtil;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public class LivePlayer {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile LivePlayer instance;

    private ZegoLiveRoom liveRoom;

    private View view;

    private PlayerListener listener;

    private Handler handler = new Handler();

    private String streamId;

    private boolean failed = true;

    private boolean playing = false;

    private int retryCount = 0;

    private ZegoStreamExtraPlayInfo extraPlayInfo;

    /**
     * The argument is passed as both the user id and the user name of the live room.
     */
    private LivePlayer(String streamId) {
        ZegoLiveRoom.setUser(streamId, streamId);
        liveRoom = ZegoManager.getInstance().getLiveRoom();
    }

    /**
     * Only the first call's userId is used; every later call returns the existing instance and
     * ignores its argument.
     */
    public static LivePlayer getInstance(String userId) {
        if (instance == null) {
            synchronized (LivePlayer.class) {
                if (instance == null) {
                    instance = new LivePlayer(userId);
                }
            }
        }
        return instance;
    }

    // Reports a failure if playback has not started within three seconds
    private void checkPlayTimeout() {
        // The runnable is posted on the handler, so startPlaying, stopPlaying and release cancel
        // it by clearing that handler. It reports only if playback never reached state 0 and no
        // failure was reported yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!playing && !failed) {
                    listener.onStateChanged(-1);
                    failed = true;
                }
            }
        }, 3000);
    }

    /**
     * New callback objects are installed on each call, which restores them after release has set
     * them to null.
     */
    public void bindCallbacks() {
        if (liveRoom != null) {
            liveRoom.setZegoLivePlayerCallback(new PlayerCallback());
            liveRoom.setZegoRoomCallback(new RoomCallback());
            liveRoom.setZegoLiveEventCallback(new LiveEventListener());
        }
    }

    public void startPlaying(int uid, String streamUrl, boolean needLogin) {
        bindCallbacks();
        // Drops a timeout still pending from the previous attempt so it cannot report against the
        // new stream.
        handler.removeCallbacksAndMessages(null);
        failed = false;
        playing = false;

        // The previous stream is stopped under its old id before streamId is overwritten below.
        if (!StringUtil.isEmpty(streamId)) {
            liveRoom.stopPlayingStream(streamId);
        }

        // For uid 42 this gives the stream id liveanchor_42 and, when logging in, the room id
        // liveroom_42.
        streamId = "liveanchor_" + uid;

        extraPlayInfo = new ZegoStreamExtraPlayInfo();
        extraPlayInfo.rtmpUrls = new String[]{streamUrl};
        if (needLogin) {
            liveRoom.logoutRoom();
            // The completion code i is not checked; playback is attempted as soon as the callback
            // runs, using the view and extraPlayInfo fields as they are then.
            liveRoom.loginRoom("liveroom_" + uid, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfo) {
                    boolean start = liveRoom.startPlayingStream(streamId, view, extraPlayInfo);
                    liveRoom.setViewMode(1, streamId);
                    if (!start) {
                        listener.onStateChanged(-1);
                        failed = true;
                    } else {
                        checkPlayTimeout();
                    }
                }
            });
        } else {
            boolean start = liveRoom.startPlayingStream(streamId, view, extraPlayInfo);
            liveRoom.setViewMode(1, streamId);
            if (!start) {
                listener.onStateChanged(-1);
                failed = true;
            } else {
                checkPlayTimeout();
            }
        }
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing streamId at the end means a following startPlaying does not stop this stream a
     * second time.
     */
    public void stopPlaying(boolean shouldLogout) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With no current stream nothing is stopped; logout still happens when requested.
        if (liveRoom != null && !StringUtil.isEmpty(streamId)) {
            liveRoom.stopPlayingStream(streamId);
        }
        if (liveRoom != null && shouldLogout) {
            liveRoom.logoutRoom();
        }
        extraPlayInfo =null;
        streamId = null;
    }

    /**
     * Keeps the room login, so a later startPlaying can be called with needLogin false.
     */
    public void stop() {
        stopPlaying(false);
    }

    public void pause() {
        liveRoom.pauseModule(12);
    }

    /**
     * The instance stays alive after release, and startPlaying rebinds the callbacks, so it can be
     * reused.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        liveRoom.stopPlayingStream(streamId);
        liveRoom.logoutRoom();
        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoRoomCallback(null);
        liveRoom.setZegoLiveEventCallback(null);
        extraPlayInfo = null;
    }

    private class PlayerCallback implements IZegoLivePlayerCallback2 {

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

        }

        @Override
        public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

        }

        @Override
        public void onPlayStateUpdate(int state, String streamId) {
            // State 0 records the SDK's stream id, resets the retry counter and sets playing,
            // which makes a pending timeout do nothing.
            if (state == 0) {
                LivePlayer.this.streamId = streamId;
                retryCount = 0;
                listener.onStateChanged(state);
                playing = true;
            } else {
                // Any other state clears streamId, so stopPlaying then skips stopPlayingStream;
                // the listener hears it only while no failure has been reported.
                LivePlayer.this.streamId = null;
                if (!failed) {
                    listener.onStateChanged(state);
                }
                playing = false;
            }
        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String s) {
            listener.onAudioFirstFrame(s);
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String s) {
            listener.onFrameRendered(s);
        }

        @Override
        public void onVideoDecoderError(int i, int i1, String s) {

        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {

        }

    }

    private class RoomCallback implements IZegoRoomCallback {

        @Override
        public void onDisconnect(int i, String s) {

        }

        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
            // 2002: the played stream was removed
            for (ZegoStreamInfo zegoStreamInfo : zegoStreamInfos) {
                // Compares against the outer streamId field, which onPlayStateUpdate may have
                // cleared to null.
                if (zegoStreamInfo.streamID.equals(streamId) && i == 2002) {
                    listener.onStateChanged(-1);
                    failed = true;
                }
            }
        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }

    }

    private class LiveEventListener implements IZegoLiveEventCallback {

        @Override
        public void onLiveEvent(int event, HashMap<String, String> arg) {
            // Event 1 counts up only while the attempt has not failed, and the sixth one reports
            // -1. For example, retryCount 5 becomes 6, which is above 5, so the listener gets -1
            // and the counter returns to 0. Event 2 or a state 0 update resets it.
            switch (event) {
                case 1:
                    if (!failed) {
                        retryCount++;
                        if (retryCount > 5) {
                            listener.onStateChanged(-1);
                            failed = true;
                            retryCount = 0;
                        }
                    }
                    break;
                case 2:
                    retryCount = 0;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * onStateChanged receives the SDK play state, or -1 for a start failure, timeout, removed
     * stream or exhausted retries.
     */
    public interface PlayerListener {
        void onStateChanged(int state);

        void onFrameRendered(String streamId);

        void onAudioFirstFrame(String streamId);

    }

}
