package com.alsania.utils.media.audio;

import android.app.Activity;
import android.media.AudioManager;

/** Media set-up of a chat screen: its volume keys work the voice-message playback stream. */
public class ChatMediaHelper {
    public ChatMediaHelper(Activity activity) {
        // While this activity is in front, the hardware volume keys change the music stream, which
        // voice messages play on, instead of the ringer.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
