package com.alsania.domain;

import org.json.JSONObject;

/** A ranking board of the board page: its title, category and the gender it ranks. */
public class Board {
    private String title;
    private int category;
    private int gender;

    /**
     * Null on malformed JSON; a missing title gives "", a missing category or gender gives 0.
     */
    public static Board parse(String json, int index) {
        try {
            JSONObject o = new JSONObject(json);
            Board b = new Board();
            b.title = o.optString("title");
            b.category = o.optInt("category");
            b.gender = o.optInt("gender");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public String getTitle() { return title; }
    public int getCategory() { return category; }
    public int getGender() { return gender; }
}
