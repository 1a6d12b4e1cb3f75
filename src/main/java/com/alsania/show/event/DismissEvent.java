/*
 * Wraps a single dismiss action, set in the constructor and read back only through getAction.
 */
package com.alsania.show.event;

public class DismissEvent {

    public enum DismissAction {
        DISMISS_DIALOG
    }

    private DismissAction action;

    public DismissEvent(DismissAction action) {
        this.action = action;
    }

    public DismissAction getAction() {
        return action;
    }
}
