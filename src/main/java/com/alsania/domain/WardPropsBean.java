/*
 * Adds the anchor and room of a guard prop holding to the fields inherited from PropShallResult;
 * only the anchor avatar can be read back here.
 */
package com.alsania.domain;

/** The guard props a user holds in one anchor's room. */
public class WardPropsBean extends PropShallResult {
    private String anchorAvatar;
    private String anchorNickname;
    private int fuid;
    private int roomid;

    public String getAnchorAvatar() { return anchorAvatar; }
    public void setAnchorAvatar(String anchorAvatar) { this.anchorAvatar = anchorAvatar; }
    public void setAnchorNickname(String anchorNickname) { this.anchorNickname = anchorNickname; }
    public void setFuid(int fuid) { this.fuid = fuid; }
    public void setRoomid(int roomid) { this.roomid = roomid; }
}
