/*
 * Serializable holder for one group of PropShallBean items with a type, title, subtitle, count and
 * selection flag, set and read through plain accessors.
 */
package com.alsania.domain;

import com.alsania.show.bean.PropShallBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PropShallResult implements Serializable {
	private int type;
	private String title;
	private String subtitle;
	/**
	 * Stored and returned as the same list reference, so changes made through getProps show in
	 * this object.
	 */
	private ArrayList<PropShallBean> props;
	private int count;
	/**
	 * Defaults to false until setSelected is called.
	 */
	private boolean isSelected;

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProps(ArrayList<PropShallBean> props) {
		this.props = props;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public PropShallResult() {
	}

	public boolean isSelected() {
		return isSelected;
	}

	public ArrayList<PropShallBean> getProps() {
		return props;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getCount() {
		return count;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
