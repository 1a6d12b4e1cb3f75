// Stand-in for Zego's ZegoAvConfig: a video quality level with its bitrate and frame rate.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private final int level;
    private int videoBitrate;
    private int videoFps;

    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setVideoFPS(int fps) {
        videoFps = fps;
    }
}
