// Stand-in for Zego's ZegoExternalVideoRender: sets the engine's render type (no engine here renders).
package com.zego.zegoavkit2.videorender;

public class ZegoExternalVideoRender {
    public static void setVideoRenderType(VideoRenderType type) {
    }
}
