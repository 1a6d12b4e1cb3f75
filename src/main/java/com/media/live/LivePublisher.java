/*
 * Publishes locally rendered video through the shared live room in one of three modes, each
 * handled by its own publisher object. applyMode optionally stops the previous mode and sets audio
 * and per-channel video settings from streamConfig. It also routes the render controller's
 * textures into two external capture factories registered on channels 0 and 1. startPreview has to
 * run before any start call, because it supplies the streamConfig that applyMode reads. Leaving
 * live or screen mode without clear falls back to default mode, and the live-event listener counts
 * retries and schedules a delayed network check.
 */
package com.media.live;

import android.os.Handler;
import android.util.Log;
import android.view.TextureView;

import com.SdkManager;
import com.events.MediaEvent;
import com.media.laifeng.StreamConfig;
import com.media.laifeng.render.RenderController;
import com.media.capture.TextureCaptureFactory;
import com.media.zego.core.ZegoManager;
import com.media.zego.publish.DefaultPublisher;
import com.media.zego.publish.LiveModePublisher;
import com.media.zego.publish.ScreenModePublisher;
import com.util.NetworkUtil;
import com.util.StringUtil;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class LivePublisher {

    private final Handler handler = new Handler();

    private final NetworkCheckTask stopPreviewTask = new NetworkCheckTask();

    private final RenderController layoutController;

    private final PublisherListener listener;

    private final TextureCaptureFactory mainCapture;

    private final TextureCaptureFactory auxCapture;

    private final ZegoLiveRoom liveRoom;

    private final DefaultPublisher defaultPublisher;

    private final LiveModePublisher livePublisher;

    private final ScreenModePublisher screenPublisher;

    private StreamConfig streamConfig;

    /**
     * Mode values compared with currentMode; currentMode begins at -1, so the first applyMode
     * stops nothing.
     */
    private final int MODE_DEFAULT = 0;

    private final int MODE_FIRST = 1;

    private final int MODE_SECOND = 2;

    /**
     * True until a start method runs; while true, the retry counter in PublishEventListener is not
     * advanced.
     */
    private boolean stopped = true;

    private String streamId;

    private String roomId;

    private int retryCount = 0;

    private int currentMode = -1;

    public LivePublisher(RenderController renderController, PublisherListener listener) {
        layoutController = renderController;
        this.listener = listener;

        mainCapture = new TextureCaptureFactory();
        // Channel 0 receives the main texture and channel 1 the aux texture, matching the two
        // setAVConfig calls in applyMode.
        ZegoExternalVideoCapture.setVideoCaptureFactory(mainCapture, 0);
        auxCapture = new TextureCaptureFactory();
        ZegoExternalVideoCapture.setVideoCaptureFactory(auxCapture, 1);

        liveRoom = ZegoManager.getInstance().getLiveRoom();
        liveRoom.enableMic(true);
        liveRoom.setZegoLiveEventCallback(new PublishEventListener());

        // The default and live publishers share this callback; the screen publisher is built
        // without one.
        LivePublisher.PublisherCallback callback = new PublisherCallback();
        defaultPublisher = new DefaultPublisher(renderController, liveRoom, callback, listener);
        livePublisher = new LiveModePublisher(renderController, liveRoom, callback, listener);
        screenPublisher = new ScreenModePublisher(renderController, liveRoom, listener);
    }

    private void applyMode(int mode, boolean startNew) {
        // stopLiveMode(false) and stopScreenMode(false) themselves call startDefault, so leaving
        // those modes passes through a default start before the requested mode is configured.
        if (currentMode == MODE_DEFAULT && startNew) {
            stopDefault();
        } else if (currentMode == MODE_FIRST && startNew) {
            stopLiveMode(false);
        } else if (currentMode == MODE_SECOND && startNew) {
            stopScreenMode(false);
        }

        liveRoom.setAudioBitrate(streamConfig.getAudioBitrate());
        liveRoom.setAudioChannelCount(streamConfig.getAudioChannelCount());
        liveRoom.setVideoKeyFrameInterval(streamConfig.getKeyFrameInterval());
        ZegoAvConfig zegoAvConfig;
        // Channel 0 takes its level and bitrate from the requested mode; any value other than 1 or
        // 2 uses the default settings.
        switch (mode) {
            case MODE_FIRST:
                zegoAvConfig = new ZegoAvConfig(streamConfig.getLiveConfigLevel());
                zegoAvConfig.setVideoBitrate(streamConfig.getLiveVideoBitrate());
                break;
            case MODE_SECOND:
                zegoAvConfig = new ZegoAvConfig(streamConfig.getScreenConfigLevel());
                zegoAvConfig.setVideoBitrate(streamConfig.getScreenVideoBitrate());
                break;
            default:
                zegoAvConfig = new ZegoAvConfig(streamConfig.getDefaultConfigLevel());
                zegoAvConfig.setVideoBitrate(streamConfig.getDefaultVideoBitrate());
                break;
        }

        zegoAvConfig.setVideoFPS(streamConfig.getVideoFps());
        liveRoom.setAVConfig(zegoAvConfig, 0);
        // Channel 1 is always configured with the live-mode level and bitrate, whatever the mode.
        zegoAvConfig = new ZegoAvConfig(streamConfig.getLiveConfigLevel());
        zegoAvConfig.setVideoFPS(streamConfig.getVideoFps());
        zegoAvConfig.setVideoBitrate(streamConfig.getLiveVideoBitrate());
        liveRoom.setAVConfig(zegoAvConfig, 1);

        // Feed rendered textures to the external capture channels
        layoutController.setTextureListener(new RenderController.TextureListener() {
            @Override
            public void onMainTexture(int textureId) {
                if (mainCapture != null) {
                    mainCapture.drawFrame(textureId);
                }
            }

            @Override
            public void onAuxTexture(int textureId) {
                if (currentMode == MODE_SECOND && auxCapture != null) {
                    auxCapture.drawFrame(textureId);
                }
            }
        });
        // Set last, so the stop calls above still see the old mode.
        currentMode = mode;
    }

    /**
     * Restarts the current mode with the new stream; default, live and screen mode each restart
     * in place.
     */
    private void restartWithStream(String stream) {
        streamId = stream;
        // The restart calls pass null for the stream id, except for default mode, so they keep the
        // streamId assigned just above.
        if (currentMode == MODE_FIRST) {
            stopLiveMode(false);
            startLiveMode(null, null, stream, false);
        } else if (currentMode == MODE_DEFAULT) {
            stopDefault();
            startDefault(null, stream, false);
        } else if (currentMode == MODE_SECOND) {
            stopScreenMode(false);
            startScreenMode(null, null, null, false);
        }
    }

    public void stopDefault() {
        defaultPublisher.stop();
    }

    public void setPublishState(int state) {
        livePublisher.setPublishState(state);
    }

    public void startPreview(StreamConfig config, TextureView textureView) {
        streamConfig = config;
        livePublisher.startPreview(config, textureView);
    }

    /**
     * Only a stream id different from the current one restarts the mode. Passing the current id
     * again just logs it.
     */
    public void changeStream(String stream) {
        stopped = false;
        if (!stream.equals(streamId)) {
            restartWithStream(stream);
        } else {
            Log.d("DXD_DEBUG", "Same stream URL, won't change anything");
        }
    }

    /**
     * Empty roomId or streamId arguments keep the values from an earlier start.
     */
    public void startLiveMode(String roomId, String liveId, String streamId, boolean stopOld) {
        stopped = false;
        if (!StringUtil.isEmpty(roomId)) {
            this.roomId = roomId;
        }
        if (!StringUtil.isEmpty(streamId)) {
            this.streamId = streamId;
        }
        applyMode(MODE_FIRST, stopOld);
        livePublisher.start(this.roomId, this.streamId, liveId);
    }

    public void startDefault(String roomId, String streamId, boolean stopOld) {
        if (!StringUtil.isEmpty(roomId)) {
            this.roomId = roomId;
        }
        stopped = false;
        // Unlike the live and screen starts, the stream id is assigned even when it is empty or
        // null.
        this.streamId = streamId;
        applyMode(MODE_DEFAULT, stopOld);
        defaultPublisher.start(this.roomId, this.streamId);
    }

    /**
     * With clear false, the publisher falls back to default mode on the same stream.
     */
    public void stopLiveMode(boolean clear) {
        livePublisher.stop();
        if (!clear) {
            startDefault(null, streamId, false);
        }
    }

    /**
     * Any mode other than default or live, including -1 before any start, goes through
     * stopScreenMode(true).
     */
    public void release() {
        if (currentMode == MODE_DEFAULT) {
            stopDefault();
        } else if (currentMode == MODE_FIRST) {
            stopLiveMode(true);
        } else {
            stopScreenMode(true);
        }

        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
        handler.removeCallbacks(stopPreviewTask);
        ZegoManager.getInstance().release();
    }

    public void startScreenMode(String roomId, String liveId, String streamId, boolean stopOld) {
        stopped = false;
        if (!StringUtil.isEmpty(roomId)) {
            this.roomId = roomId;
        }
        if (!StringUtil.isEmpty(streamId)) {
            this.streamId = streamId;
        }
        applyMode(MODE_SECOND, stopOld);
        screenPublisher.start(this.roomId, this.streamId, liveId);
    }

    public void stopScreenMode(boolean clear) {
        screenPublisher.stop();
        if (!clear) {
            // The layout event is posted before default publishing restarts with the stored room
            // and stream.
            EventBus.getDefault().post(new MediaEvent(MediaEvent.MediaEventType.CHANGE_LAYOUT_TO_FULL_SCREEN));
            startDefault(roomId, streamId, false);
        }
    }

    public void resume() {
        liveRoom.resumeModule(12);
    }

    public void setMicEnabled(boolean enabled) {
        liveRoom.enableMic(enabled);
    }

    public void pause() {
        liveRoom.pauseModule(12);
    }

    private class PublisherCallback implements IZegoLivePublisherCallback2 {

        @Override
        public void onCaptureVideoFirstFrame(int index) {

        }

        @Override
        public void onCaptureVideoSizeChangedTo(int index, int width, int height) {

        }

        @Override
        public void onPreviewVideoFirstFrame(int index) {

        }

        @Override
        public void onSendLocalAudioFirstFrame(int index) {

        }

        @Override
        public void onSendLocalVideoFirstFrame(int index) {

        }

        @Override
        public void onVideoEncoderChanged(int i, int i1, int i2) {

        }

        @Override
        public void onVideoEncoderError(int index, int from, int to) {
            // Fall back to codec 0 and restart publishing the current stream
            liveRoom.setVideoCodecId(0, 0);
            restartWithStream(streamId);
        }

    }

    public interface PublisherListener {

        void onError(int reason);
    }

    /**
     * Posted five seconds after event 6 and cancelled by event 4 or release; when it runs without
     * a network connection it reports -107.
     */
    private class NetworkCheckTask implements Runnable {

        @Override
        public void run() {
            if (!NetworkUtil.isNetworkAvailable(SdkManager.getInstance().getContext())) {
                listener.onError(-107);
            }
        }

    }

    public class PublishEventListener implements IZegoLiveEventCallback {

        @Override
        public void onLiveEvent(int event, HashMap<String, String> arg) {
            // Event 3 counts up while not stopped, and the sixth one reports -108 and marks the
            // publisher stopped. Event 4 resets the counter and cancels the network check. The
            // default label sitting before case 6 does not change which case matches.
            switch (event) {
                case 3:
                    if (!stopped) {
                        retryCount++;
                        if (retryCount > 5) {
                            listener.onError(-108);
                            stopped = true;
                            retryCount = 0;
                        }
                    }
                    break;
                case 4:
                    retryCount = 0;
                    handler.removeCallbacks(stopPreviewTask);
                    break;
                default:
                    break;
                case 6:
                    handler.postDelayed(stopPreviewTask, 5000L);
                    break;
            }
        }
    }
}
