// Stand-in for Zego's LiveRoom SDK engine: no media server here, so logins and plays succeed at once with no media (a play reports its first frame drawn).
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class ZegoLiveRoom {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoLivePlayerCallback2 playerCallback;

    public static void setUser(String userId, String userName) {
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
    }

    public boolean loginRoom(String roomId, int role, final IZegoLoginCompletionCallback callback) {
        // Zego's engine logs in through its server, but this stub posts success (code 0) with an
        // empty stream list to the main thread.
        handler.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[0]));
        return true;
    }

    public void logoutRoom() {
    }

    public boolean startPlayingStream(final String streamId, View view, ZegoStreamExtraPlayInfo info) {
        // The callback set when play starts hears state 0, then a first frame drawn, though
        // nothing is drawn into view.
        final IZegoLivePlayerCallback2 callback = playerCallback;
        if (callback != null) handler.post(() -> {
            callback.onPlayStateUpdate(0, streamId);
            callback.onRenderRemoteVideoFirstFrame(streamId);
        });
        return true;
    }

    public void stopPlayingStream(String streamId) {
    }

    public void setViewMode(int mode, String streamId) {
    }

    public void pauseModule(int module) {
    }

    public void resumeModule(int module) {
    }

    public void enableMic(boolean enable) {
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setAudioChannelCount(int count) {
    }

    public void setVideoKeyFrameInterval(int interval) {
    }

    public void setAVConfig(ZegoAvConfig config, int channel) {
    }

    public void setVideoCodecId(int codecId, int channel) {
    }
}
