/*
 * Wraps result data with a status created up front, so getStatus is non-null unless
 * setStatus(null) is called.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

public class Result<T extends ResultData> implements Serializable{

    private T data;

    private ResultStatus status = new ResultStatus();

    public T getData() {
        return data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Updates the existing status object in place rather than replacing it.
     */
    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }
}
