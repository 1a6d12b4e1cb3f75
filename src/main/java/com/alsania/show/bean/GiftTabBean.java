/*
 * Immutable holder for one gift tab, whose name, shelfDateline and category id are all fixed by
 * the constructor with no setters.
 */
package com.alsania.show.bean;

public class GiftTabBean {
    private int categoryId;
    private long shelfDateline;
    private String tabName;

    public GiftTabBean(String name, long shelfDateline, int categoryId) {
        this.tabName = name;
        this.shelfDateline = shelfDateline;
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getShelfDateline() {
        return shelfDateline;
    }

    public String getTabName() {
        return tabName;
    }

}
