// Stand-in for Tencent VAP's AnimView: no VAP decoder is available, so every play reports a failure to its listener.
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
    private IAnimListener listener;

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
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onFailed(-1, "VAP player not present: " + file));
    }

    public boolean isRunning() {
        return false;
    }

    public void stopPlay() {
    }
}
