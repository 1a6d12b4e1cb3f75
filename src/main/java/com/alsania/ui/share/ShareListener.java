package com.alsania.ui.share;

/** Outcome of a share to QQ, Qzone, WeChat or Weibo. */
public interface ShareListener {
    /**
     * ShareDialog handles each outcome on the UI thread, so callers may report from any thread.
     */
    void onShareSuccess();

    void onShareFail();

    void onShareCancel();
}
