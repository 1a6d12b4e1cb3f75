/*
 * Plain mutable bean with an id, a name, two URL strings, a display order and an int dateline,
 * each exposed through a getter and setter with no checks.
 */
package com.alsania.domain.resource;

/**
 * The class declares no constructor or initialisers, so numeric fields start at 0 and strings at
 * null until set.
 */
public class DedalsModel {
    private int id;
    private String name;
    private String url;
    private String noneUrl;
    private int displayOrder;
    private int dateline;


    public int getDateline() {
        return dateline;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNoneUrl() {
        return noneUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoneUrl(String noneUrl) {
        this.noneUrl = noneUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
