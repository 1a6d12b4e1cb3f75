// Stand-in for Tencent VAP's AnimConfig: the size of a VAP animation's video.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    private int width;
    private int height;

    AnimConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
