/*
 * Carries a set-visibility action plus its arguments, which are an empty array when only the
 * action is passed.
 */
package com.alsania.show.event;

public class VisibilityEvent {
    public VisibilityAction action;
    public Object[] args;

    public VisibilityEvent(VisibilityAction action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public enum VisibilityAction {
        SET_VISIBILITY
    }
}
