// Stand-in for Zego's ZegoRoomInfo: the information of a room.
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}
