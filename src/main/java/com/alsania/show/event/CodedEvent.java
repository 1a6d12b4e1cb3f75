/*
 * Pairs an integer code with the untyped arguments passed after it.
 */
package com.alsania.show.event;

public class CodedEvent {
    public int code;
    public Object[] args;

    public CodedEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
