// Stand-in for the Weibo SDK's WeiboMultiMessage: what a Weibo share posts (its text and image).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
