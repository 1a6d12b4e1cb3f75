/*
 * Pairs a prop action with an optional PropData holding one int; both are set at construction and
 * read through getters.
 */
package com.alsania.show.event;

public class PropQueryEvent {

    public enum PropAction {
        DISMISS_DIALOG, GET_PROP, GET_PROP_LEFT_SLIDE
    }

    public static class PropData {

        private int value;

        /**
         * Leaves value at 0, which getValue cannot tell apart from an explicit 0.
         */
        public PropData() {
        }

        public PropData(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private PropAction action;
    private PropData data;

    /**
     * Leaves data null, so getData returns null for events built this way.
     */
    public PropQueryEvent(PropAction action) {
        this.action = action;
    }

    public PropQueryEvent(PropAction action, PropData data) {
        this.action = action;
        this.data = data;
    }

    public PropAction getAction() {
        return action;
    }

    public PropData getData() {
        return data;
    }
}
