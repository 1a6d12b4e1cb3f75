package com.media.zego.core;

import com.zego.zegoliveroom.ZegoLiveRoom;

/** Holds the one Zego LiveRoom engine that the player and the publisher share. */
public class ZegoManager {
    private static final ZegoManager INSTANCE = new ZegoManager();
    private ZegoLiveRoom liveRoom;

    public static ZegoManager getInstance() {
        return INSTANCE;
    }

    public synchronized ZegoLiveRoom getLiveRoom() {
        // Created lazily under the lock, so the player and the publisher always get the same
        // engine.
        if (liveRoom == null) liveRoom = new ZegoLiveRoom();
        return liveRoom;
    }

    /** Leaves the room and drops the engine; the next getLiveRoom() makes a new one. */
    public synchronized void release() {
        if (liveRoom != null) liveRoom.logoutRoom();
        // Cleared even when the engine was never used; later callers get a new engine.
        liveRoom = null;
    }
}
