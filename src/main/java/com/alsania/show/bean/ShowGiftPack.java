/*
 * Builds the gift-pack list from the "gifts" array of a server JSON object, one entry per object
 * element. data must not be null.
 */
package com.alsania.show.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A gift in the user's gift pack. */
public class ShowGiftPack {
    public String name;
    public String pic_url;
    public int num;
    public int price;
    public int add_value;
    public int total_wealth;

    public static ArrayList<ShowGiftPack> json2Bean(JSONObject data) {
        ArrayList<ShowGiftPack> list = new ArrayList<>();
        // optJSONArray gives null when "gifts" is absent or is not an array, and the loop then
        // returns an empty list.
        JSONArray array = data.optJSONArray("gifts");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped rather than added as empty entries.
            if (obj == null) continue;
            ShowGiftPack pack = new ShowGiftPack();
            // optString gives "" and optInt gives 0 for a missing key, so absent fields never
            // throw.
            pack.name = obj.optString("name");
            pack.pic_url = obj.optString("pic_url");
            pack.num = obj.optInt("num");
            pack.price = obj.optInt("price");
            pack.add_value = obj.optInt("add_value");
            pack.total_wealth = obj.optInt("total_wealth");
            list.add(pack);
        }
        return list;
    }
}
