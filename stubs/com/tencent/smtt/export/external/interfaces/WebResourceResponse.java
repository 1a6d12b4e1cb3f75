// Stand-in for X5's WebResourceResponse: the HTTP status of an error response.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final int statusCode;

    public WebResourceResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
