// Stand-in for the QQ open SDK's UiError: the error a QQ call reports (its code and message).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    /**
     * errorDetail is dropped; the QQ SDK's UiError keeps it as a field.
     */
    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
