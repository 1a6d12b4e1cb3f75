/*
 * Serializable holder for one record with item fields (productid, price, discount, duration,
 * remain, renewal pricing) and anchor and user display fields. Every field is private and reached
 * through a matching getter and setter, with no parsing or checks.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class PropShallBean implements Serializable{
	/**
	 * Fixing this at 1 keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int admin_pid;
	private String anchor_avatar;
	private String anchor_nickname;
	private String avatar;
	private String desc;
	private int discount;
	/**
	 * duration is text, so any arithmetic on it requires the caller to parse it first.
	 */
	private String duration;
	private int fuid;
	private int left;
	/**
	 * level_url is an int here, unlike the String level_url in RecommendAnchorInfo, so values
	 * cannot be copied between the two directly.
	 */
	private int level_url;
	private String luck_number;
	private String name;
	private String nickname;
	private String pic_url;
	private int price;
	private int productid;
	private int remain;
	private int renew_pid;
	/**
	 * price is an int while renew_price is a long, so only the renewal price can hold values
	 * beyond int range.
	 */
	private long renew_price;
	private int roomid;
	private String small_url;
	private int status;
	private String v_url;
	private int vip;
	public int getAdmin_pid() {
		return admin_pid;
	}
	public String getAnchor_avatar() {
		return anchor_avatar;
	}
	public String getAnchor_nickname() {
		return anchor_nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getDesc() {
		return desc;
	}
	public int getDiscount() {
		return discount;
	}
	public String getDuration() {
		return duration;
	}
	/**
	 * The accessors are named getFUid and setFUid, so JavaBeans introspection sees a property
	 * called FUid, not fuid; tools that map by getter name must use that spelling.
	 */
	public int getFUid() {
		return fuid;
	}
	public int getLeft() {
		return left;
	}
	public int getLevel_url() {
		return level_url;
	}
	public String getLuck_number() {
		return luck_number;
	}
	public String getName() {
		return name;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPic_url() {
		return pic_url;
	}
	public int getPrice() {
		return price;
	}
	public int getProductid() {
		return productid;
	}
	public int getRemain() {
		return remain;
	}
	public int getRenew_pid() {
		return renew_pid;
	}
	public long getRenew_price() {
		return renew_price;
	}
	public int getRoomid() {
		return roomid;
	}
	public String getSmall_url() {
		return small_url;
	}
	public int getStatus() {
		return status;
	}
	public String getV_url() {
		return v_url;
	}
	public int getVip() {
		return vip;
	}
	public void setAdmin_pid(int admin_pid) {
		this.admin_pid = admin_pid;
	}
	public void setAnchor_avatar(String anchor_avatar) {
		this.anchor_avatar = anchor_avatar;
	}
	public void setAnchor_nickname(String anchor_nickname) {
		this.anchor_nickname = anchor_nickname;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setFUid(int fuid) {
		this.fuid = fuid;
	}
	public void setLeft(int left) {
		this.left = left;
	}
	public void setLevel_url(int level_url) {
		this.level_url = level_url;
	}
	public void setLuck_number(String luck_number) {
		this.luck_number = luck_number;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
	public void setRemain(int remain) {
		this.remain = remain;
	}
	public void setRenew_pid(int renew_pid) {
		this.renew_pid = renew_pid;
	}
	public void setRenew_price(long renew_price) {
		this.renew_price = renew_price;
	}
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setV_url(String v_url) {
		this.v_url = v_url;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	

}
