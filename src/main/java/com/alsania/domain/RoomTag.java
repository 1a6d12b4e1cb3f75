/*
 * Serializable holder for a room tag that is filled through its setters. Id, name and live-status
 * flag can be read back, while status and both images are only written.
 */
package com.alsania.domain;

import java.io.Serializable;

/** A room tag of the home tabs (ResponseParser.parseTags). */
public class RoomTag implements Serializable {
    private int id;
    private String name;
    private int showLiveStatus;
    private int status;
    private String image;
    private String unimage;

    public int getId() { return id; }
    public String getName() { return name; }
    public int getShowLiveStatus() { return showLiveStatus; }
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setShowLiveStatus(int showLiveStatus) { this.showLiveStatus = showLiveStatus; }
    public void setStatus(int status) { this.status = status; }
    public void setImage(String image) { this.image = image; }
    public void setUnimage(String unimage) { this.unimage = unimage; }
}
