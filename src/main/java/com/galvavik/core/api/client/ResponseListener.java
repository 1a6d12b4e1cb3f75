package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

/** Receives the outcome of an asynchronous request. */
public interface ResponseListener<T extends ResultData> {
    void onFailure(Error error);

    void onFailure(ResultStatus resultStatus);

    void onResponse(T resultdata);
}
