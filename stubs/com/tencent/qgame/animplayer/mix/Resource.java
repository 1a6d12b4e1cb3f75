// Stand-in for Tencent VAP's Resource: an image or text slot of a VAP animation, named by its tag.
package com.tencent.qgame.animplayer.mix;

public class Resource {
    private String tag;

    /**
     * tag is never set here, so this always gives null; VAP fills it from the animation's config.
     */
    public String getTag() {
        return tag;
    }
}
