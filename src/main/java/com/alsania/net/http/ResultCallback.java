/*
 * Callback pair that receives either an error code with extra values or the success values.
 */
package com.alsania.net.http;

public interface ResultCallback {
    void onError(int code, Object... values);

    void onSuccess(Object... values);
}
