/*
 * Holds a status entry's type, name, totals, image and description, plus a score and rank pair, as
 * a Serializable bean written only through setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class StatusInfo implements Serializable {

	private int type;//类型
	private String name;//名称
	private int total;//总数
	private int count;//数量
	private int index;//编号
	private String image;//图片
	private int level;
	private String desc;//描述

	//排名
	private int score;//分数
	/**
	 * score and rank are stored apart; nothing here computes rank from score, so callers set both.
	 */
	private int rank;//排名

	public void setType(int type) {
		this.type = type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
