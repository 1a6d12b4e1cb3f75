package com.alsania.domain;

import org.json.JSONObject;

/** A recharge product of a platform (type). */
public class RechargeProduct {
    private int type;
    private int productId;

    public static RechargeProduct fromJson(JSONObject json) {
        try {
            JSONObject o = json;
            RechargeProduct b = new RechargeProduct();
            b.type = o.optInt("type");
            b.productId = o.optInt("productId");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getType() { return type; }
    public int getProductId() { return productId; }
}
