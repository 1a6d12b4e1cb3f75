package com.galvavik.core.api.client;

/** Why a request failed: a code and a message (a transport failure; APIError: a failure status from the API). */
public class Error {
    private String errorCode;
    private String message;

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
