// Stand-in for the Weibo SDK's SdkListener: the outcome of registering the app.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
