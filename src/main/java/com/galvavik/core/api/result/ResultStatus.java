package com.galvavik.core.api.result;

import java.io.Serializable;

/** The "status" part of an API reply: a status code ("0" is success) and a message. */
public class ResultStatus implements Serializable {
    /**
     * HttpSyncRequest compares the code to this value with equals; any other code, including a
     * missing one, counts as a failure.
     */
    public static final String SUCCESS = "0";
    private String statuscode;
    private String message;

    public String getStatuscode() { return statuscode; }
    public void setStatuscode(String statuscode) { this.statuscode = statuscode; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
