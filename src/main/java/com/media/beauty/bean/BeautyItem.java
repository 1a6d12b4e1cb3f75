package com.media.beauty.bean;

/** A face effect (FaceUnity prop) to put on the anchor's camera: its name, bundle url, max faces and kind. */
public class BeautyItem {
    private final String name;
    private final String url;
    private final int maxFace;
    private final int type;

    /**
     * MagicPropPagerAdapter builds one with "none" as both name and url to take the prop off the
     * camera.
     */
    public BeautyItem(String name, String url, int maxFace, int type) {
        this.name = name;
        this.url = url;
        this.maxFace = maxFace;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
