/*
 * Parses the discovery reply in mode 2: the shared status parser fills the map with status entries
 * and returns "data", from which the rooms and topic entries are added; without data only the
 * status entries remain.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.show.bean.ShowRoomInfo;

import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;

/** Reply of the discovery page: its rooms under "anchors" and the topic entries of data's "topicDiscovers" as a map. */
public class RoomListParser extends ResponseParser {
    public RoomListParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject data = com.alsania.net.ResponseParser.parseStatusAndData(map, mResponse);
        if (data != null) {
            map.put("anchors", ShowRoomInfo.json2Bean(data, "anchors", new HashMap<String, String>()));
            HashMap<Object, Object> topics = new HashMap<>();
            JSONObject o = data.optJSONObject("topicDiscovers");
            // A missing topicDiscovers object leaves keys null, so the loop is skipped and an
            // empty topics map is still stored.
            for (Iterator<String> keys = o == null ? null : o.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                topics.put(key, o.opt(key));
            }
            map.put("topicDiscovers", topics);
        }
        return map;
    }
}
