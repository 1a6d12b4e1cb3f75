/*
 * Pairs a show-dialog action with a ShowDialogData holding one int, both fixed at construction and
 * read through getters.
 */
package com.alsania.show.event;

public class ShowDialogEvent {

    public enum ShowDialogAction {
        SHOW_DIALOG
    }

    /**
     * Has no no-arg constructor, so every instance carries an explicitly given value.
     */
    public static class ShowDialogData {

        private int value;

        public ShowDialogData(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private ShowDialogAction action;
    private ShowDialogData data;

    /**
     * data may be null; getData then returns null.
     */
    public ShowDialogEvent(ShowDialogAction action, ShowDialogData data) {
        this.action = action;
        this.data = data;
    }

    public ShowDialogAction getAction() {
        return action;
    }

    public ShowDialogData getData() {
        return data;
    }
}
