/*
 * Receives a dialog's outcome: true when the user confirmed, false otherwise.
 */
package com.alsania.utils;

/**
 * Dialog中的点击事件的处理函数。
 *
 */

public interface UserActionCallback {
    void userAction(boolean confirmed);
}
