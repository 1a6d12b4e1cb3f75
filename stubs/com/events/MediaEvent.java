// Stand-in for the media SDK's MediaEvent: an EventBus event about the live media (layout, beauty dialog, H5 dialog).
package com.events;

public class MediaEvent {
    private final MediaEventType action;

    public MediaEvent(MediaEventType action) {
        this(action, false);
    }

    public MediaEvent(MediaEventType action, boolean value) {
        this.action = action;
    }

    public MediaEventType getAction() {
        return action;
    }

    public enum MediaEventType {CHANGE_LAYOUT_TO_FULL_SCREEN, BEAUTY_DIALOG_DISMISS, IF_H5_DIALOG_RESUME}
}
