// Stand-in for the Weibo SDK's UiError: the error a Weibo call reports.
package com.sina.weibo.sdk.common;

public class UiError {
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
    }
}
