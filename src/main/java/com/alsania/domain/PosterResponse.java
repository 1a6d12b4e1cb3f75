/*
 * Turns a poster reply into a map. The helper receives the map and returns the data object, whose
 * posters array is converted entry by entry with ActivityInfo.parseActivityJson.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of a room's posters: "posters" (ActivityInfo) and the turn time in seconds, "take_turn_time". */
public class PosterResponse extends ResponseParser {
    public PosterResponse() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject data = com.alsania.net.ResponseParser.parseStatusAndData(map, mResponse);
        JSONArray array = data == null ? null : data.optJSONArray("posters");
        ArrayList<ActivityInfo> posters = new ArrayList<>();
        // Non-object entries are skipped; the posters list is put even when empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                posters.add(ActivityInfo.parseActivityJson(o));
            }
        }
        map.put("posters", posters);
        // With no data object the turn time falls back to 0, as it does when the key is missing.
        map.put("take_turn_time", data == null ? 0 : data.optInt("take_turn_time"));
        return map;
    }
}
