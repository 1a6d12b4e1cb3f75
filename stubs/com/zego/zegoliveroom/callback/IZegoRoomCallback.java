// Stand-in for Zego's room callback: connection and stream events of a room.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    /**
     * The stub engine drops the callback given to setZegoRoomCallback, so it calls none of these,
     * unlike Zego's engine.
     */
    void onDisconnect(int errorCode, String roomId);

    void onKickOut(int reason, String roomId, String customReason);

    void onNetworkQuality(String userId, int txQuality, int rxQuality);

    void onReconnect(int errorCode, String roomId);

    void onRecvCustomCommand(String userId, String userName, String content, String roomId);

    void onRoomInfoUpdated(ZegoRoomInfo info, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId);

    void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId);

    void onTempBroken(int errorCode, String roomId);

    void onTokenWillExpired(String roomId, int remainTime);
}
