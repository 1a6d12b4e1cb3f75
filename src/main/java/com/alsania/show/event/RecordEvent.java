/*
 * Holds an integer code and the variadic arguments passed after it.
 */
package com.alsania.show.event;

public class RecordEvent {
    public int code;
    public Object[] args;

    public RecordEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
