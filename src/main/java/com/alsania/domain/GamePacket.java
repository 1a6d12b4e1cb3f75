/*
 * Holds one game red packet filled through setters; only the sender name, sender avatar and amount
 * can be read back.
 */
package com.alsania.domain;

/** A game red packet; the sender is shown by name and avatar. */
public class GamePacket {
    private int id;
    private int uid;
    private int gameId;
    private int amount;
    private int status;
    private String avatar;
    private String nickName;
    private String sendAvatar;
    private String sendNickName;
    private String datelineStr;

    /**
     * Both sender getters read the send fields, not nickName and avatar, so setting only
     * setNickName leaves getSenderName returning null.
     */
    public String getSenderName() { return sendNickName; }
    public String getIconUrl() { return sendAvatar; }
    public int getAmount() { return amount; }
    public void setId(int id) { this.id = id; }
    public void setUid(int uid) { this.uid = uid; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    /**
     * The amount is stored and returned unchanged; the setter applies no check, so any int,
     * negative included, comes back as given.
     */
    public void setAmount(int amount) { this.amount = amount; }
    public void setStatus(int status) { this.status = status; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setSendAvatar(String sendAvatar) { this.sendAvatar = sendAvatar; }
    public void setSendNickName(String sendNickName) { this.sendNickName = sendNickName; }
    public void setDatelineStr(String datelineStr) { this.datelineStr = datelineStr; }
}
