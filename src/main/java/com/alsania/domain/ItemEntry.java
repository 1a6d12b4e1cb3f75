/*
 * Serializable id-and-name pair, used as the element type of ItemCategory's item list.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ItemEntry implements Serializable{
	
	private int id;
	private String name;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
