/*
 * Serializable holder for a media rule's type, counts, title and image URL, whose private fields
 * are written and read only through its setters and getters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MediaRule implements Serializable {
	/**
	 * Every field starts at 0 or null and changes only through its setter, which stores the value
	 * as given.
	 */
	private int limit;
	private int mediaType;
	private int count;
	private int minCount;
	private int maxCount;
	private String title;
	private String imageUrl;
	
	public int getCount() {
		return count;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getMediaType() {
		return mediaType;
	}
	public String getTitle() {
		return title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getMinCount() {
		return minCount;
	}
	
}
