/*
 * Serializable key of an id, a label, a tag and a code, compared field by field.
 */
package com.alsania.domain;

import java.io.Serializable;

public class CompositeKey implements Serializable {
	private int id;
	private String label;
	private String tag;
	private int code;
	
	public String getLabel() {
		return label;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * True only when all four fields match. A null label or tag on this key, or a null argument,
	 * throws NullPointerException.
	 */
	public boolean isSameKey(CompositeKey key) {
		if (id == key.getId() && label.equals(key.getLabel()) && tag.equals(key.getTag()) && code == key.getCode()) {
			return true;
		}
		
		return false;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public int getId() {
		return id;
	}
}
