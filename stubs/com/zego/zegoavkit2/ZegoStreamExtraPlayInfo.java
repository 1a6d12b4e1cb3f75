// Stand-in for Zego's ZegoStreamExtraPlayInfo: the RTMP addresses a stream is played from.
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public String[] rtmpUrls;
}
