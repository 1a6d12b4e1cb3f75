package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.show.bean.SearchArmyBean;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of the army search: the armies of data's "armyGroupList" under "searchArmy". */
public class ArmySearchResult extends ResponseParser {
    public ArmySearchResult() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> map = new HashMap<>();
        // This helper is the com.alsania.net parser, not the http parser this class extends.
        JSONObject data = com.alsania.net.ResponseParser.parseStatusAndData(map, mResponse);
        // No data or no list gives an empty result.
        JSONArray array = data == null ? null : data.optJSONArray("armyGroupList");
        ArrayList<SearchArmyBean> armies = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Non-object entries are skipped.
            if (o != null) {
                SearchArmyBean army = new SearchArmyBean();
                army.setId(o.optInt("id"));
                army.setShowArmyGroupId(o.optInt("showArmyGroupId"));
                army.setArmyName(o.optString("armyName"));
                army.setArmyIcon(o.optString("armyIcon"));
                army.setBadge_url(o.optString("badge_url"));
                army.setLevel(o.optInt("level"));
                armies.add(army);
            }
        }
        // Always present, possibly empty, so readers needn't check for null.
        map.put("searchArmy", armies);
        return map;
    }
}
