/*
 * Holds a numeric status code paired with a message, plus a shared default code.
 */
package com.media.live;

public class StatusInfo {
    public static int DEFAULT_CODE = 100;

    public int code;

    public String message;

    public StatusInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
