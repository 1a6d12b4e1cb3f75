package com.alsania.show.bean;

/** The viewer's state in a room after a sync: kicked, silenced, live and room status, message. */
public class SyncStatus {
    public final int kick;
    public final int silent;
    public final int liveStatus;
    public final int roomStatus;
    public final String msg;

    /**
     * All fields are final, so a new sync result needs a new SyncStatus.
     */
    public SyncStatus(int kick, int silent, int liveStatus, int roomStatus, String msg) {
        this.kick = kick;
        this.silent = silent;
        this.liveStatus = liveStatus;
        this.roomStatus = roomStatus;
        this.msg = msg;
    }
}
