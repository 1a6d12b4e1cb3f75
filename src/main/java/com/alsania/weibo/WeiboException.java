package com.alsania.weibo;

/** A failed Weibo call with its error_code (0 when the call did not reach Weibo). */
public class WeiboException extends Exception {
    private final int errorCode;

    public WeiboException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
