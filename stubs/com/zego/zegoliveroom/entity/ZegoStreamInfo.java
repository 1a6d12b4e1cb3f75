// Stand-in for Zego's ZegoStreamInfo: a stream of a room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String streamID;
}
