// Stand-in for the SVGA player's SVGAParser: no SVGA decoder is available, so any non-empty source "decodes" to a one-second stand-in animation; an empty or unreadable one reports an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                decode(in, callback);
            } catch (IOException e) {
                handler.post(callback::onError);
            }
        }, "svga-parser").start();
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        // Reads on the calling thread and ignores cacheKey, unlike the library, which decodes on
        // its own thread pool; the callback still arrives through the main looper.
        try {
            decode(inputStream, callback);
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void decode(InputStream in, ParseCompletion callback) {
        boolean ok;
        try {
            ok = in.read() != -1;
        } catch (IOException e) {
            ok = false;
        }
        if (ok) handler.post(() -> callback.onComplete(new SVGAVideoEntity()));
        else handler.post(callback::onError);
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
