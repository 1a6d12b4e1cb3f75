/*
 * Holds one emoji tag's name, url, description, category, wand, vip and grade values, a
 * common-emoji flag and its EmojiBean list, with plain accessors and no checks.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class EmojiTagBean {
	private String name;
	private String url;
	private String description;
	private int category;
	private int wand;
	private int vip;
	private int grade;
	/**
	 * Read with isCommonEmoji and written with setCommonEmoji; false until set.
	 */
	private boolean isCommonEmoji;
	/**
	 * The setter stores the caller's list reference, so the caller and this bean share one list;
	 * it is null until set.
	 */
	private ArrayList<EmojiBean> emojiBean;

	public int getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<EmojiBean> getEmojiBean() {
		return emojiBean;
	}

	public int getGrade() {
		return grade;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getVip() {
		return vip;
	}

	public int getWand() {
		return wand;
	}

	public boolean isCommonEmoji() {
		return isCommonEmoji;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCommonEmoji(boolean isCommonEmoji) {
		this.isCommonEmoji = isCommonEmoji;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmojiBean(ArrayList<EmojiBean> emojiBean) {
		this.emojiBean = emojiBean;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setWand(int wand) {
		this.wand = wand;
	}
}
