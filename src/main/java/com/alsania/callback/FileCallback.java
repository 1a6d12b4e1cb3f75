/*
 * Callback that receives a File once the calling code has it ready.
 */
package com.alsania.callback;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
