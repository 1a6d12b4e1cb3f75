/*
 * Pairs a title with a list of ActivityItem entries; the list is stored as passed and stays null
 * until setItems.
 */
package com.alsania.domain;

import java.util.List;

public class SectionGroup {

	private String title;
	private List<ActivityItem> items;

	public String getTitle() {
		return title;
	}

	public void setItems(List<ActivityItem> items) {
		this.items = items;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ActivityItem> getItems() {
		return items;
	}
}
