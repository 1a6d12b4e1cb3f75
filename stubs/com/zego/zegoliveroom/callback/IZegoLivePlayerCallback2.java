// Stand-in for Zego's player callback: state, quality and first-frame events of a played stream.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public interface IZegoLivePlayerCallback2 {
    void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId);

    void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality);

    /**
     * The stub engine calls this and then onRenderRemoteVideoFirstFrame, at once; it calls no
     * other method here.
     */
    void onPlayStateUpdate(int state, String streamId);

    void onPlayStatsUpdate(ZegoPlayStats stats);

    void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId);

    void onRecvRemoteAudioFirstFrame(String streamId);

    void onRecvRemoteVideoFirstFrame(String streamId);

    void onRemoteCameraStatusUpdate(String streamId, int status, int reason);

    void onRemoteMicStatusUpdate(String streamId, int status, int reason);

    void onRemoteSpeakerStatusUpdate(String streamId, int status, int reason);

    void onRenderRemoteVideoFirstFrame(String streamId);

    void onVideoDecoderError(int codecId, int errorCode, String streamId);

    void onVideoSizeChangedTo(String streamId, int width, int height);
}
