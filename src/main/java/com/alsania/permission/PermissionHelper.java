package com.alsania.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for one Activity. The Activity (or Fragment) forwards
 * onRequestPermissionsResult to handleResult, which answers the pending callback.
 */
public class PermissionHelper {
    /**
     * The code fits in the lower 16 bits, which androidx requires of request codes.
     */
    private static final int REQUEST_CODE = 0x5e1f;
    private final Activity activity;
    /**
     * Only one request is pending at a time. A second request before the answer replaces this, and
     * the first callback is never called.
     */
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /** Asks for the permissions not yet held; answers at once when all are held. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        String[] missing = missing(permissions, callback);
        if (missing != null) ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    /** As requestPermissions, the result arriving in the fragment's onRequestPermissionsResult. */
    public void requestPermissionsInFragment(Fragment fragment, String[] permissions, PermissionCallback callback) {
        String[] missing = missing(permissions, callback);
        if (missing != null) fragment.requestPermissions(missing, REQUEST_CODE);
    }

    /**
     * When all are held, the callback runs right away and null tells the caller not to ask the
     * system. An empty array counts as all held.
     */
    private String[] missing(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return null;
        }
        // Stored only when a system request follows.
        this.callback = callback;
        return missing.toArray(new String[0]);
    }

    /** Returns true when the result belonged to this helper's request. */
    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // False leaves other request codes, or results with no pending request, to other handlers.
        if (requestCode != REQUEST_CODE || callback == null) return false;
        PermissionCallback cb = callback;
        // Cleared before calling back, so a callback that starts a new request keeps its own
        // callback.
        callback = null;
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as a refusal. Only the first refused permission is
            // reported.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                cb.onDenied(permissions[i]);
                return true;
            }
        }
        cb.onGranted();
        return true;
    }

    /** False when the camera cannot be opened (disabled, in use, or absent). */
    public boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            // Released in finally, so the probe never keeps the camera open.
            if (camera != null) camera.release();
        }
    }

    /** False when the microphone cannot record (permission refused by the system or in use). */
    public boolean isRecordAudioAvailable() {
        // Mono 16-bit PCM at 44100 Hz. The buffer is at least 4096 bytes, also when
        // getMinBufferSize returns a negative error code.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
            // Without microphone access the recorder can end up uninitialized instead of throwing.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) return false;
            record.startRecording();
            // The recording state decides, not merely the absence of an exception.
            boolean ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) record.release();
        }
    }
}
