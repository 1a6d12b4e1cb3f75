package com.alsania.show.bean;

/** A picture of a room theme frame and its type. */
public class FramePic {
    private int type;
    private String url;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
