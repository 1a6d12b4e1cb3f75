package com.alsania.utils.media.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * The app's one voice player. play() prepares a url in the background and tells the listener
 * onPlayStarted when it is ready; resume() then starts (or continues) it.
 */
public class AudioPlayer {

    public interface AudioPlayListener {
        void onPlayStarted();

        void onPlayError(Exception e);

        void onPlayStopped();
    }

    private static AudioPlayer instance;
    private MediaPlayer player;
    private AudioPlayListener listener;
    private boolean prepared;

    /**
     * Created lazily under a lock, so every caller shares one instance.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /** Drops what was loaded without telling the listener, then loads url. */
    public void play(String url, Context context) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        // Assigned before setup so that fail() can release it if setup throws.
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            mp.setDataSource(url);
            mp.setOnPreparedListener(p -> {
                // Until this flag is set, resume(), pause() and position calls do nothing.
                prepared = true;
                if (listener != null) {
                    listener.onPlayStarted();
                }
            });
            // Completion goes through stop(), so the listener hears onPlayStopped.
            mp.setOnCompletionListener(p -> stop());
            mp.setOnErrorListener((p, what, extra) -> {
                fail(new Exception("MediaPlayer error " + what + "/" + extra));
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad url or setup failure is reported as onPlayError, never as onPlayStopped.
            fail(e);
        }
    }

    private void fail(Exception e) {
        release();
        if (listener != null) {
            listener.onPlayError(e);
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Ends playback; the listener hears onPlayStopped if something was loaded. */
    public void stop() {
        // When nothing is loaded, the listener is not called.
        if (player == null) {
            return;
        }
        release();
        if (listener != null) {
            listener.onPlayStopped();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Position in milliseconds; 0 when nothing is loaded. */
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }
}
