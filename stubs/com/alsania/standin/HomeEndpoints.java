package com.alsania.standin;

import com.alsania.standin.Store.Account;
import com.alsania.standin.Store.Room;
import com.alsania.standin.Store.Tag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's home screen endpoints: the hall's tags, the rooms of a tag (tag 1,
 * the category page, also groups them by tag into themes), the rooms of one theme, the discovery
 * page (topics and live anchors) and the message box (comment, praise and friends' feed notices
 * from the account's unread counts). Rooms, tags and topics are kept in the Store; a few are seeded.
 */
final class HomeEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        st.addTag(1, "分类", 1);
        st.addTag(6, "直播", 1);
        st.addTag(2, "新人", 0);
        st.addRoom(20001, "Anchor A", 6, 120, true);
        st.addRoom(20002, "Anchor B", 6, 80, true);
        st.addRoom(20003, "Newcomer", 2, 0, false);
        st.topics.put("热门话题", s.base + "/h5/topic/hot");
        st.topics.put("新人推荐", s.base + "/h5/topic/new");
        s.on("v2/homepage/tags", c -> {
            JSONArray tags = new JSONArray();
            for (Tag t : st.tags) {
                tags.put(new JSONObject().put("id", t.id).put("tagName", t.name).put("showLiveStatus", t.showLiveStatus)
                        .put("image", "").put("unimage", ""));
            }
            return new JSONObject().put("entities", tags);
        });
        s.on("v2/homepage/rooms/*", c -> {
            int tag = Integer.parseInt(c.args.get(0));
            JSONObject data = new JSONObject().put("posters", new JSONArray()).put("msg", "");
            JSONArray themes = new JSONArray();
            if (tag == 1) {
                for (Tag t : st.tags) {
                    List<Room> rooms = rooms(st, t.id);
                    if (t.id == 1 || rooms.isEmpty()) continue;
                    themes.put(new JSONObject().put("themeId", t.id).put("themeTitle", t.name).put("titleColor", "#333333")
                            .put("themeRooms", page(rooms, 0, rooms.size())));
                }
            }
            List<Room> rooms = rooms(st, tag == 1 ? -1 : tag);
            return data.put("themeRooms", themes).put("entities", page(rooms, c.p.optInt("startIndex"), c.p.optInt("recordNum", 20)));
        });
        s.on("v2/homepage/rooms/theme/*", c -> new JSONObject().put("entities",
                page(rooms(st, Integer.parseInt(c.args.get(0))), c.p.optInt("startIndex"), c.p.optInt("recordNum", 20))));
        s.on("v2/homepage/topicDiscovers", c -> {
            JSONObject topics = new JSONObject();
            for (Map.Entry<String, String> t : st.topics.entrySet()) topics.put(t.getKey(), t.getValue());
            List<Room> live = new ArrayList<>();
            for (Room r : rooms(st, -1)) if (r.live) live.add(r);
            return new JSONObject().put("topicDiscovers", topics)
                    .put("anchors", page(live, c.p.optInt("startIndex"), c.p.optInt("recordNum", 20)));
        });
        s.on("serv_getmsgbox.php", c -> {
            Account a = c.user();
            long now = System.currentTimeMillis() / 1000;
            JSONArray groups = new JSONArray()
                    .put(notice(1000038, "评论", a.notif.getOrDefault("comment", 0), "条新评论", now))
                    .put(notice(1000042, "赞", a.notif.getOrDefault("praise", 0), "个新的赞", now))
                    .put(notice(1000048, "好友动态", 0, "", now));
            return new JSONObject().put("msgroups", groups);
        });
    }

    /** The rooms listed under a tag (-1: all), live ones first, then by audience. */
    static List<Room> rooms(Store st, int tag) {
        List<Room> out = new ArrayList<>();
        for (Room r : st.rooms.values()) if (tag == -1 || r.tagId == tag) out.add(r);
        out.sort(Comparator.comparing((Room r) -> !r.live).thenComparing(r -> -r.members));
        return out;
    }

    /** Rooms start..start+count in the camelCase shape ShowRoomInfo.json2Bean reads. */
    static JSONArray page(List<Room> rooms, int start, int count) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, start); i < rooms.size() && i < start + count; i++) {
            Room r = rooms.get(i);
            out.put(new JSONObject().put("roomid", r.roomid).put("nickname", r.nickname).put("avatar", r.avatar)
                    .put("title", r.title).put("liveStatus", r.live ? 1 : 0).put("memberNum", String.valueOf(r.members))
                    .put("themeId", r.tagId).put("level", "").put("cornerMark", "").put("startDt", 0));
        }
        return out;
    }

    private static JSONObject notice(int fuid, String name, int count, String what, long now) throws Exception {
        return new JSONObject().put("fuid", fuid).put("name", name).put("avatar", "")
                .put("messages", count > 0 ? count + what : "").put("lastupdatedate", now)
                .put("hasNewMessage", count > 0 ? 1 : 0).put("is_vip", 0);
    }
}
