package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's room actions: the room's song list and song requests
 * (lehaicoreservice/...: a request costs PRICE coins and waits in the room's queue for the anchor),
 * the room's guard shop (task 20007) and the chest boxes that lead to songs, guard, manager, guard
 * shop, army rally, share, the fans boards (隐身榜单) and the recommended rooms (推荐主播).
 */
public final class RoomActionsEndpoints {
    public static final int PRICE = 50;
    private static final String S = "lehaicoreservice/";

    static void register(StandInServer s) {
        Store st = s.store;
        try {
            JSONArray boxes = st.resources.tables.getOrDefault("treasureBoxes", new JSONArray());
            String[][] names = {{"9", "点歌"}, {"17", "守护"}, {"15", "管理"}, {"1", "守护商城"}, {"23", "集结"}, {"20", "分享"}, {"10", "隐身榜单"}, {"14", "推荐主播"}};
            for (String[] n : names) {
                boxes.put(new JSONObject().put("id", 100 + Integer.parseInt(n[0])).put("type", "NativeCode").put("category", 0)
                        .put("codeKey", Integer.parseInt(n[0])).put("enabled", true).put("seq", 100 + Integer.parseInt(n[0]))
                        .put("appearances", new JSONArray().put(new JSONObject().put("state", 1).put("text", n[1]).put("icon", ""))));
            }
            st.resources.put("treasureBoxes", boxes);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // The room's guard shop (task 20007, by anchor_uid alone) shares its route with the card's props (which name a type too).
        StandInServer.Endpoint props = s.on("serv_getprop_shall.php", null);
        s.on("serv_getprop_shall.php", c -> {
            if (!c.p.has("anchor_uid") || c.p.has("type")) return props.serve(c);
            c.user();
            JSONObject guard = new JSONObject().put("admin_pid", 301).put("name", "白银守护").put("price", 300).put("duration", 30)
                    .put("unit", "天").put("type", 1).put("subcategory", 0).put("descr", "守护主播").put("pic_url", "");
            return new JSONObject().put("prop_list", new JSONArray().put(new JSONObject().put("tag", "银守护").put("props", new JSONArray().put(guard))));
        });
        s.on(S + "adminAnchorSong/song/getSongListByRoomid.do", c -> {
            c.user();
            JSONArray songs = new JSONArray();
            if (c.p.optInt("startindex") == 0) {
                songs.put(new JSONObject().put("songId", 1).put("songName", "月亮代表我的心").put("author", "邓丽君"));
                songs.put(new JSONObject().put("songId", 2).put("songName", "童年").put("author", "罗大佑"));
            }
            return new JSONObject().put("pointCoin", PRICE).put("songList", songs);
        });
        s.on(S + "custAnchorSong/song/custPointSongsList.do", c -> {
            c.user();
            int room = c.p.optInt("roomid");
            JSONArray all = st.songRequests.getOrDefault(room, new JSONArray()), page = new JSONArray();
            for (int i = c.p.optInt("startindex"); i < all.length() && page.length() < c.p.optInt("recordnum", 20); i++) page.put(all.get(i));
            return new JSONObject().put("songStatus", st.songsClosed.contains(room) ? "1" : "0").put("pointSongList", page);
        });
        s.on(S + "custAnchorSong/song/custPointSong.do", c -> {
            Account a = c.user();
            int room = c.p.optInt("roomid");
            if (st.songsClosed.contains(room)) throw new Fail(-1, "主播暂不接受点歌");
            a.pay(PRICE);
            String name = c.p.optString("pointName");
            if (c.p.has("songId")) name = c.p.optInt("songId") == 1 ? "月亮代表我的心" : "童年";
            st.songRequests.computeIfAbsent(room, k -> new JSONArray()).put(new JSONObject().put("songName", name)
                    .put("nickname", a.nickname).put("dateline", "" + System.currentTimeMillis() / 1000).put("status", 1));
            return new JSONObject().put("nowMoney", a.money);
        });
    }
}
