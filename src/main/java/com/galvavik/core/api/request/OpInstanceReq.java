package com.galvavik.core.api.request;

/** Body of an operation on the instance endpoint: which operation to run. */
public class OpInstanceReq {
    public enum Operation { RefreshCache, StopConsumer }

    private Operation op;

    public void setOp(Operation op) {
        this.op = op;
    }
}
