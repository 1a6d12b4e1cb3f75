// Stand-in for the Weibo SDK's ImageObject: the local image of a Weibo share.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
