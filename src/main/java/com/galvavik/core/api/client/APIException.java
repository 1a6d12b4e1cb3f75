/*
 * Checked exception for remote API failures that can carry an optional string code; the code stays
 * null unless it is given to the two-argument constructor or set later through setCode.
 */
package com.galvavik.core.api.client;

public class APIException extends Exception {

    private static final long serialVersionUID = -6561136819834964548L;

    private String code;

    public APIException(String message) {
        super(message);
    }
    /**
     * Only this constructor fills the code at creation; the other three leave it null.
     */
    public APIException(String code, String message) {
        super(message);
        this.code = code;
    }

    public APIException(String message, Throwable cause) {
        super(message, cause);
    }

    public APIException(Throwable cause) {
        super(cause);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
