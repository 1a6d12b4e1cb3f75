package com.alsania.service;

/** Receives results of tasks sent with ServiceHelper.submit: params are (action id, result map). */
public interface ServiceCallback {
    /**
     * Runs on the main thread in every registered callback, for every result sent with submit.
     */
    void onServiceResult(Object... params);
}
