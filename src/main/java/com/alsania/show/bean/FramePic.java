package com.alsania.show.bean;

import java.io.Serializable;

/** One decoration on a room cover (framePicList): type 2 avatar frame, 3 corner label, 5 live tag, 6 red packet; url of its SVGA. */
public class FramePic implements Serializable {
    /**
     * The class is Serializable, so every field added here must be serializable too.
     */
    private int type;
    private String url;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
