// Stand-in for the video compressor: no transcoder is available, so an existing source is handed back as is, uncompressed.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class VideoCompress {
    /** The listener is called on the main thread. */
    public static void compress(String srcPath, long size, final CompressListener listener) {
        final boolean exists = srcPath != null && new File(srcPath).isFile();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (exists) listener.onSuccess(new CompressResult(false, srcPath));
            else listener.onFail();
        });
    }

    /** Stops a running compression; the hand-back has nothing running. */
    public static void cancel() {
    }

    public interface CompressListener {
        void onFail();

        void onSuccess(CompressResult result);
    }
}
