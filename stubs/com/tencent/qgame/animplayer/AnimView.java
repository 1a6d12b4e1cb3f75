// Stand-in for Tencent VAP's AnimView: no VAP decoder is available, so a non-empty file "plays" as a one-second square video (nothing is drawn), reporting config, start, completion and destroy to its listener as the player does; a missing or empty file reports a failure.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private static final long DURATION_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener listener;
    private boolean running;
    private final Runnable complete = () -> {
        running = false;
        if (listener != null) {
            listener.onVideoComplete();
            listener.onVideoDestroy();
        }
    };

    public AnimView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
    }

    public void startPlay(File file) {
        final IAnimListener l = listener;
        // Without a listener nothing plays, unlike VAP, which plays with or without one.
        if (l == null) return;
        if (!file.isFile() || file.length() == 0) {
            handler.post(() -> l.onFailed(-1, "VAP file not found: " + file));
            return;
        }
        running = true;
        handler.post(() -> {
            AnimConfig config = new AnimConfig(1, 1);
            if (!l.onVideoConfigReady(config)) {
                running = false;
                return;
            }
            l.onVideoStart();
            l.onVideoRender(0, config);
            handler.postDelayed(complete, DURATION_MS);
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void stopPlay() {
        handler.removeCallbacks(complete);
        if (running && listener != null) listener.onVideoDestroy();
        running = false;
    }
}
