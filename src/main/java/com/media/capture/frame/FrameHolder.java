/*
 * Holds a VideoFrame that is exposed only while enabled. Each enable replaces it with a new
 * instance; disable only hides it.
 */
package com.media.capture.frame;

import com.zego.zegoavkit2.entities.VideoFrame;

public class FrameHolder {
    /**
     * enable() gives a fresh frame, which getFrame returns while enabled.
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
        // The new frame is assigned before enabling, so getFrame never returns the frame from an
        // earlier enable.
        frame = new VideoFrame();
        enabled = true;
    }

    public void disable(){
        enabled = false;
    }
}
