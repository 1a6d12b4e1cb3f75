/*
 * Wraps a show or hide action for a magic prop, with its arguments readable only through getArgs.
 */
package com.alsania.show.event;

public class MagicPropEvent {
    public enum MagicPropAction {
        SHOW_MAGIC_PROP, HIDE_MAGIC_PROP
    }

    private MagicPropEvent.MagicPropAction action;
    private Object[] args;

    /**
     * With only the action, Java resolves to this fixed-arity constructor, so getArgs returns
     * null, not an empty array.
     */
    public MagicPropEvent(MagicPropEvent.MagicPropAction action) {
        this.action = action;
    }

    public MagicPropEvent(MagicPropEvent.MagicPropAction action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public MagicPropEvent.MagicPropAction getAction() {
        return action;
    }

    /**
     * Returns the stored array itself, so callers can change its elements.
     */
    public Object[] getArgs() {
        return args;
    }
}
