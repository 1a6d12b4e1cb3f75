/*
 * Called once per executed request, failures included, with the request itself passed back.
 */
package com.alsania.http;

/** Gets an HttpRequest's result, shaped by its ResponseParser, on the main thread. */
public interface OnRequestFinishListener {
    void onRequestFinish(HttpRequest request, Object result);
}
