/*
 * Wraps a single recall action, set in the constructor and read back through getAction.
 */
package com.alsania.show.event;

public class RecallEvent {
    public enum RecallAction {
        RECALLED_MESSAGE
    }

    private RecallAction action;
    private int count;

    public RecallEvent(RecallAction action) {
        this.action = action;
    }

    public RecallAction getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }
}
