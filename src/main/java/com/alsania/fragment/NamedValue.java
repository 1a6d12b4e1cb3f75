/*
 * Holds a name paired with an arbitrary value, set only through the constructor and read back
 * through getters.
 */
package com.alsania.fragment;

public class NamedValue {

	public NamedValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
	
	private String name;
	private Object value;
	
	public String getName() {
		return name;
	}
	
	public Object getValue() {
		return value;
	}
}
