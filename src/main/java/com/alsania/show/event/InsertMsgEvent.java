/*
 * Carries an insert-message action and its variadic arguments; passing only the action gives an
 * empty args array.
 */
package com.alsania.show.event;

public class InsertMsgEvent {

    public enum InsertMsgAction {
        INSERT_MSG
    }

    public InsertMsgAction action;
    public Object[] args;

    public InsertMsgEvent(InsertMsgAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
