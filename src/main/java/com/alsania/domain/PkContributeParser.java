/*
 * Reads a PK contribute reply. parseStatusAndData receives the map first and returns the data
 * object, whose contributeInfos array becomes a list of PkRegalDialogBean rows stored back in the
 * same map under the same key.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of a PK game's contribute list: the rows of data's "contributeInfos" under "contributeInfos". */
public class PkContributeParser extends ResponseParser {
    public PkContributeParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject data = com.alsania.net.ResponseParser.parseStatusAndData(map, mResponse);
        // A null data object or a missing array leaves the list empty. The key is still put last,
        // so its value in the map is never null.
        JSONArray array = data == null ? null : data.optJSONArray("contributeInfos");
        ArrayList<PkRegalDialogBean> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not objects are skipped rather than failing the whole list.
            if (o != null) {
                PkRegalDialogBean row = new PkRegalDialogBean();
                row.setAvatar(o.optString("avatar"));
                row.setNickname(o.optString("nickname"));
                row.setCreditLevel(o.optInt("creditLevel"));
                row.setContribute(o.optInt("contribute"));
                row.setWinMax(o.optInt("winMax"));
                rows.add(row);
            }
        }
        map.put("contributeInfos", rows);
        return map;
    }
}
