package com.alsania.domain;

/** A selectable label: code is its index, message its text, success whether it is chosen. */
public class ResultInfo {

    /**
     * Public fields with no checks: callers set code, message and success directly.
     */
    public int code;
    public String message;
    public boolean success;
}
