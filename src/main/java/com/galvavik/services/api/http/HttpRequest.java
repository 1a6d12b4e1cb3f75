/*
 * Hands a blocking HttpSyncRequest to a static cached thread pool and posts the outcome back
 * through a Handler bound to the main looper; every instance shares both. On success the data goes
 * to onResponse. An APIException is turned into a ResultStatus or an Error for onFailure.
 */
package com.galvavik.services.api.http;

import android.os.Handler;
import android.os.Looper;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.Error;
import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A request run off the main thread; its listener hears the outcome on the main thread. */
public class HttpRequest<T extends ResultData> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final HttpSyncRequest<T> request;
    private final ResponseListener<T> listener;

    public HttpRequest(HttpSyncRequest<T> request, ResponseListener<T> listener) {
        this.request = request;
        this.listener = listener;
    }

    public void execute() {
        POOL.execute(() -> {
            try {
                T data = request.executeSync();
                MAIN.post(() -> listener.onResponse(data));
            } catch (APIException e) {
                // A non-null code is reported as a ResultStatus carrying both code and message;
                // without a code, only the message reaches the listener, as an Error.
                if (e.getCode() != null) {
                    ResultStatus status = new ResultStatus();
                    status.setStatuscode(e.getCode());
                    status.setMessage(e.getMessage());
                    MAIN.post(() -> listener.onFailure(status));
                } else {
                    Error error = new Error();
                    error.setMessage(e.getMessage());
                    MAIN.post(() -> listener.onFailure(error));
                }
            }
        });
    }
}
