// Stand-in for Zego's ZegoPlayStreamQuality: the quality of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
