package com.alsania.show.bean;

/** A poster in the room's side panel: its image and the action it opens. */
public class SlidePosterBean {
    private String image;
    /**
     * The action stays a raw string; nothing here parses or checks it.
     */
    private String action;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
}
