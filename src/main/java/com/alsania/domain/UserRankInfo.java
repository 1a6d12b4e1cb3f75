/*
 * Serializable value holder for one ranked user, with sequence, amount, level, medal id, ranking,
 * fan count, title and three image URLs set through plain setters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * 榜单用户
 *
 */
public class UserRankInfo implements Serializable{
	/**
	 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
	 * removing or retyping a field changes it and stops older serialized forms from being read.
	 */
	private int seq;
	private int amount;
	private int level;
	private int medalId;
	private int ranking;
	private int fansCount;
	private String title;
	private String avatarUrl;
	private String imageUrl;
	private String backgroundUrl;
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setMedalId(int medalId) {
		this.medalId = medalId;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public int getSeq() {
		return seq;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
}
