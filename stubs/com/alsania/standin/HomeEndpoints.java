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
 * Stand-in for the app server's home screen endpoints: the hall's tags and posters, the rooms of a tag (tag 1,
 * the category page, also groups them by tag into themes), the rooms of one theme, the discovery
 * page (topics and live anchors), room search and its recommendations, the rank boards (each board's
 * points of the last day or week), PK photo boards (each board's entries by points, in an area), user search, nearby users (by
 * the profile's latitude/longitude), the events list (all, or those the user joined) and the message
 * box (comment, praise and friends' feed notices from the account's unread counts). Rooms, tags,
 * boards and topics are kept in the Store; a few are seeded.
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
        st.topics.put("PK榜", "showself://pk");
        st.topics.put("附近的人", "showself://nearby");
        // The hall's posters, each opening its page (kept as a file) with a share button; the theme list's banners are the same, as the constant homepage.middle.posters.
        String[][] posters = {{"新人主播招募", "#ff7043", "报名成为新人主播，开播即可获得首页推荐位。"}, {"周末PK赛", "#42a5f5", "周六、周日晚八点，主播PK赢取周榜冠军。"}};
        for (int i = 0; i < posters.length; i++) {
            String page = s.savePage("hall" + (i + 1) + ".html", posters[i][0], "<p>" + posters[i][2] + "</p>");
            st.hallPosters.put(new JSONObject(Map.of("title", posters[i][0], "action", "showself://webview/" + posters[i][0] + "/" + page,
                    "app_type", 0, "newImage", "", "backImage", "", "image", "", "backColor", posters[i][1])));
        }
        st.resources.tables.get("constants").put(new JSONObject(Map.of("key", "homepage.middle.posters", "value", st.hallPosters.toString())));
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
            JSONObject data = new JSONObject().put("posters", st.hallPosters).put("msg", "");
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
        st.activities.put(new JSONObject(Map.of("aid", 1, "title", "新人赛", "status", 1, "image", "", "ruleurl", s.base + "/h5/act/1")));
        long seeded = System.currentTimeMillis() / 1000;
        st.addBoard(30, "明星榜", 2);
        Store.Board anchors = st.addBoard(3, "主播榜", 1), pk = st.addBoard(18, "PK榜", 3);
        anchors.score(20001, 1200, seeded);
        anchors.score(20002, 800, seeded);
        pk.score(20002, 5, seeded);
        pk.score(20001, 3, seeded - 2 * 86400);
        st.areas.put(0, "全国");
        st.areas.put(1, "北京");
        st.areas.put(2, "上海");
        st.addPkBoard("女神榜", 1, 2);
        st.addPkBoard("新人榜", 2, 2);
        st.addPkBoard("男神榜", 1, 1);
        st.addPkBoard("新人榜", 2, 1);
        s.on("v2/homepage/ranks/rankDef", c -> {
            JSONArray boards = new JSONArray();
            for (Store.Board b : st.boards) boards.put(board(b));
            return new JSONObject().put("entities", boards);
        });
        s.on("v2/homepage/ranks/rankInfo", c -> {
            int type = c.p.optInt("type"), gender = c.p.optInt("gender"), area = c.p.optInt("area_id");
            if (type == 0) return new JSONObject().put("items", boardPage(st, c));
            // The board asked for, or (category 0) the gender's first; the reply names the category it answers.
            int category = c.p.optInt("category");
            Store.PkBoard board = null;
            for (Store.PkBoard b : st.pkBoards) if (board == null && b.gender == gender && (category == 0 || b.category == category)) board = b;
            List<Map.Entry<Integer, Long>> ranked = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : board == null ? List.<Map.Entry<Integer, Long>>of() : board.points.entrySet()) {
                Account a = st.accounts.get(e.getKey());
                if (a != null && (area == 0 || a.profile.optInt("area_id") == area)) ranked.add(e);
            }
            ranked.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
            JSONArray items = new JSONArray();
            int rank = Math.max(0, c.p.optInt("startindex"));
            for (Map.Entry<Integer, Long> e : c.page(ranked, 20)) {
                Account a = st.accounts.get(e.getKey());
                items.put(new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar).put("vip", 0)
                        .put("rank_value", String.valueOf(e.getValue())).put("cal_rank", ++rank));
            }
            JSONArray areas = new JSONArray(), men = new JSONArray(), women = new JSONArray();
            for (Map.Entry<Integer, String> e : st.areas.entrySet()) areas.put(new JSONObject().put("area_id", e.getKey()).put("area_name", e.getValue()));
            for (Store.PkBoard b : st.pkBoards) {
                (b.gender == 1 ? men : women).put(new JSONObject().put("title", b.title).put("category", b.category).put("gender", b.gender));
            }
            Account me = c.userOrNull();
            int home = me == null ? 0 : me.profile.optInt("area_id");
            return new JSONObject().put("home_area", st.areas.getOrDefault(home, "")).put("default_area", home == 0 ? -1 : home)
                    .put("default_category", board == null ? category : board.category).put("persons", items)
                    .put("areas", areas).put("boards_men", men).put("boards_women", women);
        });
        s.on("serv_searchuser.php", c -> {
            String key = c.p.optString("keyword");
            JSONArray members = new JSONArray();
            for (Account a : st.accounts.values()) {
                if (!key.isEmpty() && (a.nickname.contains(key) || String.valueOf(a.uid).equals(key)))
                    members.put(new JSONObject().put("uid", a.uid).put("username", a.nickname).put("avatar", a.avatar)
                            .put("gender", String.valueOf(a.gender)).put("relation", "0"));
            }
            return new JSONObject().put("members", members);
        });
        s.on("serv_getnearby.php", c -> {
            Account me = c.user();
            List<double[]> near = new ArrayList<>();
            for (Account a : st.accounts.values()) {
                if (a == me || !a.profile.has("latitude")) continue;
                double la1 = Math.toRadians(c.p.optDouble("latitude")), la2 = Math.toRadians(a.profile.optDouble("latitude"));
                double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                        * Math.pow(Math.sin(Math.toRadians(a.profile.optDouble("longitude") - c.p.optDouble("longitude")) / 2), 2);
                near.add(new double[]{a.uid, 12742 * Math.asin(Math.sqrt(h))});
            }
            near.sort(Comparator.comparingDouble(d -> d[1]));
            JSONArray persons = new JSONArray();
            for (double[] d : near) {
                Account a = st.accounts.get((int) d[0]);
                persons.put(new JSONObject().put("uid", a.uid).put("avatar", a.avatar).put("gender", a.gender).put("distance", String.format("%.1f", d[1])));
            }
            return new JSONObject().put("nearby", new JSONArray().put(new JSONObject().put("persons", persons)));
        });
        s.on("serv_searchroom_shall.php", c -> {
            String word = c.p.optString("keyword").trim(), key = word.toLowerCase();
            List<Room> found = new ArrayList<>();
            for (Room r : rooms(st, -1)) {
                if (!key.isEmpty() && (r.nickname.toLowerCase().contains(key) || r.title.toLowerCase().contains(key)
                        || String.valueOf(r.roomid).equals(key))) found.add(r);
            }
            JSONArray rooms = new JSONArray();
            for (Room r : c.page(found, 20)) {
                rooms.put(new JSONObject().put("roomid", r.roomid).put("nickname", r.nickname).put("avatar", r.avatar).put("title", r.title)
                        .put("live_status", r.live ? 1 : 0).put("member_num", String.valueOf(r.members)).put("greeting", r.greetings));
            }
            return new JSONObject().put("rooms", rooms).put("msg", found.isEmpty() ? "没有找到与“" + word + "”相关的房间" : "");
        });
        s.on("v2/homepage/searchRecommend", c -> {
            List<Room> live = new ArrayList<>();
            for (Room r : rooms(st, -1)) if (r.live) live.add(r);
            return new JSONObject().put("entities", page(live, 0, 20));
        });
        s.on("serv_getactivities.php", c -> {
            Account me = c.userOrNull();
            java.util.Set<Integer> joined = me == null ? java.util.Set.of() : st.joinedEvents.getOrDefault(me.uid, java.util.Set.of());
            List<JSONObject> shown = new ArrayList<>();
            for (int i = 0; i < st.activities.length(); i++) {
                JSONObject e = st.activities.getJSONObject(i);
                boolean mine = joined.contains(e.getInt("aid"));
                if (mine || c.p.optInt("type", 1) != 2) shown.add(new JSONObject(e.toString()).put("joinid", mine ? e.getInt("aid") : 0));
            }
            return new JSONObject().put("activity", new JSONArray(c.page(shown, 20)));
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

    private static JSONObject board(Store.Board b) throws Exception {
        return new JSONObject().put("category", b.category).put("category_name", b.name).put("style_type", b.style)
                .put("subCategorys", new JSONArray().put(new JSONObject().put("subcategory", 1).put("category_name", "日榜"))
                        .put(new JSONObject().put("subcategory", 2).put("category_name", "周榜")));
    }

    /** A page of a board's ranking for its period (subcategory 2: the last week, else the last day): stars are accounts, the other boards' entries rooms. */
    private static JSONArray boardPage(Store st, StandInServer.Call c) throws Exception {
        Store.Board b = st.board(c.p.optInt("category"));
        long since = System.currentTimeMillis() / 1000 - (c.p.optInt("subcategory") == 2 ? 7 : 1) * 86400L;
        Map<Integer, Long> sums = new java.util.HashMap<>();
        for (long[] p : b == null ? List.<long[]>of() : b.points) if (p[2] >= since) sums.merge((int) p[0], p[1], Long::sum);
        List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JSONArray items = new JSONArray();
        int rank = Math.max(0, c.p.optInt("startindex"));
        for (Map.Entry<Integer, Long> e : c.page(ranked, 20)) {
            JSONObject item = new JSONObject().put("rank_value", String.valueOf(e.getValue())).put("cal_rank", ++rank);
            if (b.style == 2) {
                Account a = st.accounts.get(e.getKey());
                item.put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar).put("role_type", 2);
            } else {
                Room r = st.rooms.get(e.getKey());
                item.put("uid", r.roomid).put("roomid", r.roomid).put("nickname", r.nickname).put("avatar", r.avatar).put("role_type", 1);
            }
            items.put(item);
        }
        return items;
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
