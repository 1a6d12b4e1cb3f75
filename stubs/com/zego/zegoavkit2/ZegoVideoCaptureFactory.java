// Stand-in for Zego's ZegoVideoCaptureFactory: makes the external capture device of a channel.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
