/*
 * Describes a purchasable VIP product: its price, renewal price, duration, display text, image,
 * font and list of rights. parseList builds a list of these from a JSON array of product objects.
 */
package com.alsania.domain.store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipProduct {
    private long duration;
    private String font;
    private String image;
    private String name;
    private String note;
    private long price;
    private int productId;
    private long renewPrice;
    /**
     * Stays null until setRights is called; every product that parseList adds has it set.
     */
    private List<WandRight> rights;
    private int vip;

    public static List<VipProduct> parseList(JSONArray array) {
        List<VipProduct> result = new ArrayList();
        // Null or empty input returns an empty, non-null list.
        if (array == null || array.length() <= 0) {
            return result;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element gives null here, and the next getter call then throws.
                JSONObject jo = array.optJSONObject(i);
                VipProduct p = new VipProduct();
                // Every scalar key is required, including the snake_case product_id and
                // renew_price. The first missing or mistyped key aborts the loop and returns the
                // products already added, so a failure on the third product returns two.
                p.setDuration(jo.getLong("duration"));
                p.setImage(jo.getString("image"));
                p.setName(jo.getString("name"));
                p.setNote(jo.getString("note"));
                p.setPrice(jo.getLong("price"));
                p.setProductId(jo.getInt("product_id"));
                p.setRenewPrice(jo.getLong("renew_price"));
                p.setVip(jo.getInt("vip"));
                p.setFont(jo.getString("font"));
                // rights is the only optional key: optJSONArray yields null when it is absent, and
                // WandRight.parseList turns null into an empty list, so getRights is non-null for
                // every parsed product.
                p.setRights(WandRight.parseList(jo.optJSONArray("rights")));
                result.add(p);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public String getFont() {
        return this.font;
    }

    public void setRights(List<WandRight> rights) {
        this.rights = rights;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getProductId() {
        return this.productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRenewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public int getVip() {
        return this.vip;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getPrice() {
        return this.price;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    public String getNote() {
        return this.note;
    }

    public List<WandRight> getRights() {
        return this.rights;
    }
}
