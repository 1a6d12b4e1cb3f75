package com.media.capture.frame;

import com.zego.zegoavkit2.entities.VideoFrame;

public class FrameHolder {
    /**
     * enable() sets this to null, so after enabling getFrame returns null until something assigns
     * a frame.
     */
    private volatile VideoFrame frame = new VideoFrame();
    private boolean enabled = false;
    public VideoFrame getFrame(){
        try {
            if (enabled) {
                return frame;
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void enable(){
        frame = null;
        enabled = true;
    }

    public void disable(){
        enabled = false;
    }
}
