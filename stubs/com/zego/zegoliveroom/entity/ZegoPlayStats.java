// Stand-in for Zego's ZegoPlayStats: the statistics of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStats {
}
