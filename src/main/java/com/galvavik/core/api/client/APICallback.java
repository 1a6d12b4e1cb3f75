package com.galvavik.core.api.client;

/** Result or failure of an API call. */
public interface APICallback<T> {
    void onSuccess(T result);

    void onFailure(Error error);
}
