// Stand-in for X5's WebResourceRequest: the request whose load failed.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub offers only isForMainFrame, unlike X5's, which also gives getUrl.
 */
public interface WebResourceRequest {
    boolean isForMainFrame();
}
