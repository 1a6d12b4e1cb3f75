// Stand-in for X5's SslErrorHandler: cancels the load after a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
