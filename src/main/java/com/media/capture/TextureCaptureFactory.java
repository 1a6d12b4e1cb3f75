/*
 * Keeps the device the SDK most recently created and forwards each texture id to it. After destroy
 * the reference is null, so drawFrame does nothing.
 */
package com.media.capture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class TextureCaptureFactory extends ZegoVideoCaptureFactory {

    private TextureCaptureDevice renderDevice;

    public void drawFrame(final int oesTextureId){
        if(null != renderDevice){
            renderDevice.drawFrame(oesTextureId);
        }
    }

    @Override
    public ZegoVideoCaptureDevice create(String s) {
        renderDevice = new TextureCaptureDevice();
        return renderDevice;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        // Clears the reference whatever device is passed in.
        renderDevice = null;
    }
}
