/*
 * Read-only record of one praise notice: the praising user, the notice type, when it happened and
 * the item concerned.
 */
package com.alsania.domain;

import java.util.Date;

/** A praise notice on a photo (type 1) or video (type 5). */
public class PariseNotice {
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private int type;
    private Date dateline;
    private String videoImage;
    /**
     * feedItem carries an AlbumItem object beside the plain videoImage string; the class assigns
     * neither itself.
     */
    private AlbumItem feedItem;

    public int getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public int getType() { return type; }
    public Date getDateline() { return dateline; }
    public String getVideoImage() { return videoImage; }
    public AlbumItem getFeedItem() { return feedItem; }
}
