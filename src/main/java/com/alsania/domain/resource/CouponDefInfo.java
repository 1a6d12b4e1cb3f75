/*
 * Coupon entry whose id, name, image, price, category and subcategory come back through getters;
 * no code here sets them.
 */
package com.alsania.domain.resource;

/** A coupon of the resource catalogue ("couponDef"). */
public class CouponDefInfo {
    private int id;
    private String name;
    private String image;
    /**
     * Kept as a long, so a price can go past the int range.
     */
    private long price;
    private int category;
    private int subcategory;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public long getPrice() { return price; }
    public int getCategory() { return category; }
    public int getSubcategory() { return subcategory; }
}
