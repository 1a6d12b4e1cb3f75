package com.alsania.domain;

/** A seller of a prop (id, name, count on sale, unit) or a wealth-ranked user (id, value). */
public class PersonBean {
    private int id;
    private String name;
    private int sellNum;
    private String unit;
    private String avatar;

    /**
     * Seller form: name, count on sale, unit and avatar.
     */
    public PersonBean(int id, String name, int sellNum, String unit, String avatar) {
        this.id = id;
        this.name = name;
        this.sellNum = sellNum;
        this.unit = unit;
        this.avatar = avatar;
    }

    /**
     * Wealth-rank form: sellNum holds the value, and name, unit and avatar stay null.
     */
    public PersonBean(int id, int sellNum) {
        this.id = id;
        this.sellNum = sellNum;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getSellNum() { return sellNum; }
    public String getUnit() { return unit; }
    public String getAvatar() { return avatar; }
}
