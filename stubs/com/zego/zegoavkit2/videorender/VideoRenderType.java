// Stand-in for Zego's VideoRenderType: how the engine renders video.
package com.zego.zegoavkit2.videorender;

public enum VideoRenderType {VIDEO_RENDER_TYPE_NONE}
