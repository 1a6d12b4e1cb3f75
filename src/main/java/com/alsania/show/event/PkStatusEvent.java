/*
 * Carries a PK status or invite action with optional arguments, both kept private behind getters.
 */
package com.alsania.show.event;

public class PkStatusEvent {
    public enum PkStatusAction {
        UPDATE_PK_STATUS, UPDATE_INVITE_RECORD, CANCEL_PK_INVITE, CANCEL_PK_INVITE_OTHER
    }

    private PkStatusAction action;
    private Object[] args;

    /**
     * Leaves args null, so getArgs callers must handle null when the event was built from the
     * action alone.
     */
    public PkStatusEvent(PkStatusAction action) {
        this.action = action;
    }

    public PkStatusEvent(PkStatusAction action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public PkStatusAction getAction() {
        return action;
    }

    public Object[] getArgs() {
        return args;
    }
}
