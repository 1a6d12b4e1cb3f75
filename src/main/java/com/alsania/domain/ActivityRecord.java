/*
 * Holds one activity record's numeric codes, texts and image links as a Serializable bean. All
 * thirteen fields are written only through their setters and start at zero or null, so any value a
 * caller does not set keeps that default.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ActivityRecord implements Serializable {

	private int index; // 索引
	private int type; // 类型
	private int status; // 状态
	private String content;
	private String title; // 标题
	private int count; // 数量
	private int flag;
	private String imageUrl; // 图片地址
	private String iconUrl;
	private int level; // 等级
	private String detail;
	/**
	 * Stored exactly as given; no unit conversion happens here, unlike the seconds-to-milliseconds
	 * step in UserScoreRank.parse.
	 */
	private long timestamp;
	private String remark;

	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
