package com.alsania.domain;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** A room poster; one with a banner (hasBanner 1) shows in the banner strip. Rooms lists limit where it shows. */
public class ActivityInfo {
    private int id;
    private String image;
    private String refHtml;
    private String refBannerHtml;
    private int hasBanner;
    private int displayOrder;
    private ArrayList<Integer> includedRooms = new ArrayList<>();
    private ArrayList<Integer> excludedRooms = new ArrayList<>();

    /**
     * Null when the text isn't a JSON object; missing fields default to 0 or "".
     */
    public static ActivityInfo parseActivity(String json) {
        try {
            return parseActivityJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static ActivityInfo parseActivityJson(JSONObject o) {
        ActivityInfo a = new ActivityInfo();
        a.id = o.optInt("id");
        a.image = o.optString("image");
        a.refHtml = o.optString("refHtml");
        a.refBannerHtml = o.optString("refBannerHtml");
        a.hasBanner = o.optInt("hasBanner");
        a.displayOrder = o.optInt("displayOrder");
        // Both lists start empty on a new object, so rooms are appended once; a missing array
        // leaves the list empty.
        readRooms(o.optJSONArray("includedRooms"), a.includedRooms);
        readRooms(o.optJSONArray("excludedRooms"), a.excludedRooms);
        return a;
    }

    private static void readRooms(JSONArray array, ArrayList<Integer> rooms) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // Non-numeric entries become 0.
            rooms.add(array.optInt(i));
        }
    }

    public int getId() { return id; }
    public String getImage() { return image; }
    public String getRefHtml() { return refHtml; }
    public String getRefBannerHtml() { return refBannerHtml; }
    public int getHasBanner() { return hasBanner; }
    public int getDisplayOrder() { return displayOrder; }
    /**
     * Returns the live list, not a copy, so callers' changes show here.
     */
    public ArrayList<Integer> getIncludedRooms() { return includedRooms; }
    public ArrayList<Integer> getExcludedRooms() { return excludedRooms; }
}
