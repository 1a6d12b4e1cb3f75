/*
 * Plain holder pairing a title and a description with a list of ActivityItem entries; setItems
 * keeps the given list reference, and nothing here fills or copies it.
 */
package com.alsania.domain;

import java.util.List;

public class ActivitySection {

	private String title;
	private String description;
	private List<ActivityItem> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(List<ActivityItem> items) {
		this.items = items;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ActivityItem> getItems() {
		return items;
	}
}
