/*
 * Turns ResultCallback's loose arguments into a single onResult call, reporting an error as no
 * stream with length 0.
 */
package com.alsania.net.http;

import java.io.InputStream;

public abstract class ResponseCallback implements ResultCallback {
    /**
     * @param isStream    是否拿到数据流
     * @param contentLeng 总大小，如果不是流就为0
     * @param inputStream 流
     */
    public abstract void onResult(boolean isStream, long contentLeng, InputStream inputStream);

    @Override
    public void onError(int code, Object... values) {
        onResult(false, 0L, null);
    }

    @Override
    public void onSuccess(Object... values) {
        // Expects a Long length then an InputStream, as the stream return type sends; a String
        // body instead throws ClassCastException here.
        onResult(true, ((Long) values[0]).longValue(), (InputStream) values[1]);
    }
}
