package com.media.beauty;

/** A camera prop (magic effect) the anchor can pick: its file, its icon and its kind. */
public class PropItem {
    /**
     * A null filePath marks the tab's empty item, which takes the prop off.
     */
    public String filePath;
    public String iconPath;
    public int type;
}
