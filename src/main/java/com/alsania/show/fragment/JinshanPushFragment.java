/*
 * Puts a full-size TextureView under the room and drives the Camera from two sources: surface
 * callbacks and EventBus StreamEvents. The subscription lives from onCreateView to onDestroyView.
 * The camera opens only once the surface is available, and it is released when the surface or the
 * view goes away. Three fields (streaming, frontCamera, torchOn) are shared between the event
 * handler and the camera helpers. They hold the wanted state, which is reapplied each time a
 * camera opens. closeCamera must run before openCamera, because openCamera does nothing while a
 * camera is held.
 */
package com.alsania.show.fragment;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsania.show.event.MiscEvent;
import com.alsania.show.event.StreamEvent;
import com.alsania.ui.show.AudioShowActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The anchor's camera under the room UI. The preview opens once its surface is there, and then the
 * room may start (AudioShowActivity.shouldHandleTouch). It follows the StreamEvents the room posts:
 * START_STREAM (true/false) starts or stops the push and tells the room (MiscEvent SEND_START_OF /
 * SEND_STOP_OF), SWITCH_CAMERA flips front/back, TOGGLE_TORCH toggles the back camera's light; a tap
 * (handleTouch) focuses. No stream server is reachable from here (Zego's stand-in has no
 * publisher), so the picture stays local.
 */
public class JinshanPushFragment extends Fragment implements TextureView.SurfaceTextureListener {
    private static final String ARG_QUALITY = "paramQuality";
    private TextureView previewView;
    private Camera camera;
    /**
     * Last START_STREAM value received, so only real changes are announced to the room.
     */
    private boolean streaming;
    /**
     * Starts true, so the first preview uses the front camera.
     */
    private boolean frontCamera = true;
    /**
     * Wanted torch state; applyTorch reapplies it whenever a back camera opens.
     */
    private boolean torchOn;

    public static JinshanPushFragment newInstance(String paramQuality) {
        JinshanPushFragment fragment = new JinshanPushFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUALITY, paramQuality);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        previewView = new TextureView(inflater.getContext());
        previewView.setSurfaceTextureListener(this);
        // Paired with the unregister in onDestroyView, so no event reaches a fragment whose camera
        // was released.
        EventBus.getDefault().register(this);
        return previewView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        closeCamera();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StreamEvent event) {
        Object[] args = event.getArgs();
        switch (event.getAction()) {
            case START_STREAM:
                // Anything other than a first argument equal to Boolean.TRUE, including no
                // arguments, means stop.
                boolean start = args != null && args.length > 0 && Boolean.TRUE.equals(args[0]);
                // A repeated request posts nothing, so the room hears each start or stop once.
                if (start == streaming) break;
                streaming = start;
                EventBus.getDefault().post(new MiscEvent(start ? MiscEvent.MiscAction.SEND_START_OF : MiscEvent.MiscAction.SEND_STOP_OF));
                break;
            case SWITCH_CAMERA:
                frontCamera = !frontCamera;
                // Switching always turns the torch off. After a switch to the back camera,
                // openCamera's applyTorch then sets FLASH_MODE_OFF.
                torchOn = false;
                // Must precede openCamera, which returns at once while camera is non-null.
                closeCamera();
                // If the surface is not available yet, this returns, and onSurfaceTextureAvailable
                // opens the camera later.
                openCamera();
                break;
            case TOGGLE_TORCH:
                torchOn = !torchOn;
                applyTorch();
                break;
            default:
        }
    }

    /** Focuses the camera when the anchor lifts a finger off the screen. */
    public void handleTouch(MotionEvent event) {
        // Only a finger lift triggers focus. autoFocus with a null callback focuses without
        // reporting back, and a RuntimeException from it is logged and ignored.
        if (camera != null && event.getAction() == MotionEvent.ACTION_UP) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void openCamera() {
        // Does nothing if a camera is already held, or if there is no view or surface yet.
        if (camera != null || previewView == null || !previewView.isAvailable()) return;
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera facing the wanted way. If none matches, camera stays null and
        // touch handling is not enabled.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != facing) continue;
            try {
                camera = Camera.open(i);
                // Fixed 90° rotation for a portrait preview, whatever the device's orientation.
                camera.setDisplayOrientation(90);
                camera.setPreviewTexture(previewView.getSurfaceTexture());
                camera.startPreview();
                // Runs after startPreview so the stored torch state applies to the newly opened
                // camera.
                applyTorch();
                ((AudioShowActivity) requireActivity()).shouldHandleTouch = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup failure releases the half-opened camera, so a later open can try
                // again.
                closeCamera();
            }
            // Stops after the first matching camera, whether it opened or not.
            return;
        }
    }

    private void applyTorch() {
        // The front camera gets no torch; torchOn is kept for when the back camera opens.
        if (camera == null || frontCamera) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Unsupported modes are skipped silently, while torchOn stays toggled. Example: a back
        // camera without TORCH leaves its flash unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        // Preview is stopped before release.
        camera.stopPreview();
        camera.release();
        // Cleared so openCamera can open a camera again.
        camera = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        closeCamera();
        // Returning true lets the TextureView release the surface itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
