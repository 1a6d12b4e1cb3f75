package com.alsania.ui.juvenile.event;

/** EventBus event of juvenile mode: FINISH_ACTIVITY when it was just turned on, so open screens leave what minors may not use. */
public class JuvenileEvent {
    public enum Action { FINISH_ACTIVITY }

    private final Action action;

    /**
     * The action is stored as given; null is not rejected.
     */
    public JuvenileEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
