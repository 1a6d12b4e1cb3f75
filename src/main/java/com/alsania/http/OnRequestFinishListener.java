package com.alsania.http;

/** Gets an HttpRequest2's result, shaped by its ResponseParser, on the main thread. */
public interface OnRequestFinishListener {
    /**
     * The result is whatever the parser made of the reply, including a null reply after a failure.
     */
    void onRequestFinish(HttpRequest2 request, Object result);
}
