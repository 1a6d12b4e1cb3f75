package com.galvavik.services.api.http;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.result.ResultStatus;

import java.util.concurrent.Callable;

/**
 * A request run on the calling thread: sends it, reads the reply {"status": {statuscode, message},
 * "data": ...} and returns the data, or throws APIException (with the status code when the API
 * answered a failure status, without one when no reply came).
 */
public class HttpSyncRequest<T> {
    private final Callable<String> transport;
    private final ObjectMapper mapper;
    private final JavaType dataType;

    public HttpSyncRequest(Callable<String> transport, ObjectMapper mapper, JavaType dataType) {
        this.transport = transport;
        this.mapper = mapper;
        this.dataType = dataType;
    }

    public T executeSync() throws APIException {
        String reply;
        try {
            // Any transport exception becomes an APIException without a code.
            reply = transport.call();
        } catch (Exception e) {
            throw new APIException("request failed", e);
        }
        if (reply == null) throw new APIException("no reply");
        try {
            JsonNode root = mapper.readTree(reply);
            // path() never returns null, so a reply without "status" does not throw a
            // NullPointerException here.
            ResultStatus status = mapper.treeToValue(root.path("status"), ResultStatus.class);
            // Only code "0" passes. With no status, the empty code goes with the raw reply as the
            // message.
            if (status == null || !ResultStatus.SUCCESS.equals(status.getStatuscode())) {
                throw new APIException(status == null ? "" : status.getStatuscode(), status == null ? reply : status.getMessage());
            }
            JsonNode data = root.path("data");
            // A reply without "data" is read as {}, so the caller gets an object with default
            // fields, not null.
            return mapper.readValue(mapper.treeAsTokens(data.isMissingNode() ? mapper.createObjectNode() : data), dataType);
        } catch (java.io.IOException e) {
            throw new APIException("bad reply", e);
        }
    }
}
