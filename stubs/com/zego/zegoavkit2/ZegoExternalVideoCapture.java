// Stand-in for Zego's ZegoExternalVideoCapture: registers the capture factory of a channel (no engine here uses it).
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {
    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channel) {
    }
}
