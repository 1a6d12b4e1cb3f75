/*
 * Plain mutable bean describing a vehicle item: id, name, icon, two prices, description, screen
 * URL, type, level and a bought flag. Each field has one getter and one setter, and nothing is
 * validated.
 */
package com.alsania.domain.resource;

public class VehicleInfo {
    private int vehicleId;
    private String name;
    private String icon;
    /**
     * Both prices are long while the other numbers are int, so amounts beyond the int range fit
     * without overflow.
     */
    private long price;
    private long renewPrice;
    private String descr;
    private String screenUrl;
    private int type;
    private int levelId;
    private boolean ifBought;

    public String getDescr() {
        return descr;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public long getRenewPrice() {
        return renewPrice;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public int getType() {
        return type;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    /**
     * The boolean getter follows the is-prefix bean convention, hence the name isIfBought; it
     * reads false until setIfBought(true) is called.
     */
    public boolean isIfBought() {
        return ifBought;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIfBought(boolean ifBought) {
        this.ifBought = ifBought;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setRenewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
