/*
 * Receives progress reports from a watermarked save, posted through the saver's Handler.
 */
package com.alsania.picture.watermark;

public interface SaveCallback {
    // 开始存储
    void onStart();

    // 存储成功
    void onSaved();

    // 存储失败
    void onError();
}
