/*
 * Holds an avatar, nickname, id, room id and uid for one followed anchor, with plain accessors and
 * no checks.
 */
package com.alsania.show.bean;

public class FollowAnchorBean {
	private String avatar;
	private String nickName;
	private int id;
	private int roomId;
	private int uid;

	/**
	 * Does nothing, so a new bean has null strings and zero ids until the setters run.
	 */
	public FollowAnchorBean() {
	}

	public String getAvatar() {
		return avatar;
	}

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
