/*
 * Converts a JSON array of coupon objects into a list of Coupon values through parseList; the
 * getters then expose them unchanged.
 */
package com.alsania.domain;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** A coupon the user owns (status 2: the user can use it, so 我的物品 shows its 使用 button). */
public class Coupon {
    private int id;
    private String name;
    private String imageUrl;
    private int count;
    private int status;

    /**
     * A null array gives an empty list, never null. Entries that are not JSON objects are skipped,
     * so an array of three with one number in it yields two coupons.
     */
    public static ArrayList<Coupon> parseList(JSONArray array) {
        ArrayList<Coupon> coupons = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Coupon c = new Coupon();
            c.id = o.optInt("id");
            c.name = o.optString("name");
            c.imageUrl = o.optString("image");
            c.count = o.optInt("count");
            c.status = o.optInt("status");
            coupons.add(c);
        }
        return coupons;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getImageUrl() { return imageUrl; }
    public int getCount() { return count; }
    public int getStatus() { return status; }
}
