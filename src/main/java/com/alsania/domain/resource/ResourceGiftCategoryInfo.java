/*
 * Prop category entry that exposes its id, name, category, status and display order; no setter or
 * parser here fills its fields.
 */
package com.alsania.domain.resource;

/** A prop category of the resource catalogue ("propCategories"). */
public class ResourceGiftCategoryInfo {
    private int categoryId;
    private String name;
    private int category;
    private int status;
    private int displayOrder;

    public int getCategoryId() { return categoryId; }
    public String getName() { return name; }
    public int getCategory() { return category; }
    public int getStatus() { return status; }
    public int getDisplayOrder() { return displayOrder; }
}
