// Stand-in for Zego's publisher callback: capture and encoder events of a published stream.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherCallback2 {
    void onCaptureVideoFirstFrame(int channel);

    void onCaptureVideoSizeChangedTo(int channel, int width, int height);

    void onPreviewVideoFirstFrame(int channel);

    void onSendLocalAudioFirstFrame(int channel);

    void onSendLocalVideoFirstFrame(int channel);

    void onVideoEncoderChanged(int fromCodec, int toCodec, int channel);

    void onVideoEncoderError(int codecId, int errorCode, int channel);
}
