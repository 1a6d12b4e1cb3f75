/*
 * Holds one right (id, name, note, status, url) and parses a JSON array of right objects into a
 * list. VipProduct and WandTask both use this parser.
 */
package com.alsania.domain.store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WandRight {
    private int id;
    private String name;
    private String note;
    private int status;
    private String url;

    public static List<WandRight> parseList(JSONArray array) {
        List<WandRight> rights = new ArrayList();
        // Null or empty input gives an empty list.
        if (array == null || array.length() <= 0) {
            return rights;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element gives null, so the has call below throws and ends the loop
                // with the rights parsed so far.
                JSONObject object = array.optJSONObject(i);
                WandRight right = new WandRight();
                // Every key is optional: a missing key leaves id and status at 0 and the strings
                // at null. A key that is present but unreadable, such as a non-numeric id, throws.
                if (object.has("id")) {
                    right.setId(object.getInt("id"));
                }
                if (object.has("name")) {
                    right.setName(object.getString("name"));
                }
                if (object.has("note")) {
                    right.setNote(object.getString("note"));
                }
                if (object.has("status")) {
                    right.setStatus(object.getInt("status"));
                }
                if (object.has("url")) {
                    right.setUrl(object.getString("url"));
                }
                rights.add(right);
            }
            return rights;
        } catch (Exception e) {
            e.printStackTrace();
            return rights;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
