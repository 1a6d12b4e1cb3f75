/*
 * Groups ItemEntry objects under a category id and name.
 */
package com.alsania.domain;

import java.util.ArrayList;

public class ItemCategory {

	private int id;
	private String name;
	private ArrayList<ItemEntry> items;
	/**
	 * Set on its own and never derived from items, so it can differ from items.size(); the list is
	 * stored by reference and stays null until setItems.
	 */
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItems(ArrayList<ItemEntry> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<ItemEntry> getItems() {
		return items;
	}
}
