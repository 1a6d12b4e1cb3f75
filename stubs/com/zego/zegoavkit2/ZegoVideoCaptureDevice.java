// Stand-in for Zego's ZegoVideoCaptureDevice: an external video source the engine drives, feeding frames to its Client.
package com.zego.zegoavkit2;

import android.view.View;

public abstract class ZegoVideoCaptureDevice {
    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int supportBufferType();

    protected abstract int setFrameRate(int framerate);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrontCam(int bFront);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int nMode);

    protected abstract int setViewRotation(int nRotation);

    protected abstract int setCaptureRotation(int nRotation);

    protected abstract int setPowerlineFreq(int nFreq);

    protected abstract int enableTorch(boolean bEnable);

    protected abstract int takeSnapshot();

    /**
     * Zego's own Client also takes byte-buffer frames; this stub offers only texture frames and
     * destroy.
     */
    public interface Client {
        void destroy();

        void onTextureCaptured(int textureId, int width, int height, double timestamp);
    }
}
