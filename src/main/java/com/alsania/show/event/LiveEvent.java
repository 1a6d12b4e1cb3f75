/*
 * Carries a live-room action, such as play, theme or PK control, with optional arguments.
 */
package com.alsania.show.event;

public class LiveEvent {
    public LiveAction action;
    public Object[] args;

    public enum LiveAction {
        INIT_AND_PLAY, SET_LIVE_STATUS_AND_GET_MEDIA, SET_ROOM_THEME, GET_ALBUM, REFRESH_VIDEO, STOP_AUDIO, START_PK,STOP_PK
    }

    /**
     * Chosen when nothing follows the action, leaving args null; the varargs constructor runs only
     * when arguments are given.
     */
    public LiveEvent(LiveEvent.LiveAction action) {
        this.action = action;
    }

    public LiveEvent(LiveEvent.LiveAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
