package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's gift-panel side of a room: the gift and stamp tables of the
 * resources (tabs, gifts, count templates; the room message a gift makes; the chest's gift-bag entry), a room's extras
 * (v2/yrooms/{room}/delight: what the user gave there), the panel's per-gift banner (the gift's top sender in the room), a room user's card,
 * stamps paid with coins, free flowers (so many a day), and what a sent gift shows in its room (a message line, and the VIP seats and gift rank,
 * socket type 202). The room's fans boards (the room info's fan_board_def; v2/yrooms/{room}/fansrank: the room's givers by the coins they
 * gave in the board's period, most first; v2/yrooms/{room}/hiddenrank: the boards a room hides, none).
 */
final class GiftPanelEndpoints {
    /** The fans boards: id, period, name, and how far back a board counts gifts (seconds; 0 all). */
    static final Object[][] FAN_BOARDS = {{1, "day", "日榜", 86400L}, {2, "week", "周榜", 7 * 86400L}, {3, "total", "总榜", 0L}};

    /** The room info's fan_board_def. */
    static JSONArray fanBoards() throws org.json.JSONException {
        JSONArray out = new JSONArray();
        for (Object[] b : FAN_BOARDS) out.put(new JSONObject().put("id", b[0]).put("period", b[1]).put("descr", b[2]));
        return out;
    }

    static void register(StandInServer s) {
        Store st = s.store;
        try {
            seed(s, st);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        routes(s, st);
    }

    private static void seed(StandInServer s, Store st) throws org.json.JSONException {
        st.resources.put("giftCategories", new JSONArray("[{categoryId:1,name:'热门',status:1,displayOrder:1}]"));
        JSONArray gifts = new JSONArray();
        for (Map.Entry<Integer, Object[]> g : RoomGiftEndpoints.GIFTS.entrySet()) {
            gifts.put(new JSONObject().put("giftid", g.getKey()).put("name", g.getValue()[0]).put("price", g.getValue()[1])
                    .put("category", 1).put("status", 1).put("displayOrder", g.getKey()).put("originalUrl", RoomGiftEndpoints.image(s, g.getKey())));
        }
        st.resources.put("gifts", gifts);
        st.resources.put("giftTemplatesNew", new JSONArray("[{tplId:1,count:1,note:'一心一意'},{tplId:2,count:10,note:'十全十美'}]"));
        st.resources.put("stampCategoryDefs", new JSONArray("[{categoryId:1,name:'印章',status:1,displayOrder:1}]"));
        st.resources.put("stampDefs", new JSONArray("[{id:501,name:'爱心章',cost:20,category:1,status:1,displayOrder:1}]"));
        JSONArray templates = st.resources.tables.get("messageTemplates");
        templates.put(new JSONObject("{messageKey:'giftMessage',region:'PublicMessage',messageParts:[{seq:0,type:'Text',style:'nickStyle',value:'$nickname'},"
                + "{seq:1,type:'Text',style:'textStyle',value:'$content'}]}"));
        st.resources.put("messageTemplates", templates);
        JSONArray boxes = st.resources.tables.getOrDefault("treasureBoxes", new JSONArray());
        st.resources.put("treasureBoxes", boxes.put(new JSONObject("{id:11,type:'NativeCode',codeKey:11,category:0,enabled:true,seq:11,appearances:[{state:1,text:'礼包'}]}")));
    }

    private static void routes(StandInServer s, Store st) {
        // The room's extras: no bubbles or room-only gifts are kept; rcvGiftMoney is what the user has given in the room, in coins.
        s.on("v2/yrooms/*/delight", c -> new JSONObject().put("bubbles", new JSONArray()).put("roomGifts", new JSONArray())
                .put("rcvGiftMoney", st.giftRanks.getOrDefault(Integer.parseInt(c.args.get(0)), Map.of()).getOrDefault(c.user().uid, 0)));
        s.on("v2/yrooms/*/gifts/*/banner", c -> banner(st, c));
        s.on("v2/yrooms/*/user/*", c -> {
            c.user();
            Account a = st.accounts.get(Integer.parseInt(c.args.get(1)));
            if (a == null) throw new Fail(-1, "用户不存在");
            return new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar).put("role", 0);
        });
        s.on("v2/yrooms/*/hiddenrank", c -> {
            if (!st.rooms.containsKey(Integer.parseInt(c.args.get(0)))) throw new Fail(-1, "房间不存在");
            return new JSONObject().put("hiddenRank", "");
        });
        s.on("v2/yrooms/*/fansrank", c -> fansRank(st, c));
        s.on("v2/yrooms/*/flowerDetail", c -> noneLeft(flowers(st, c.user())));
        // A free flower (task 200070) for the anchor, while the day's flowers last: counted for the room and told in it.
        s.on("v2/yrooms/*/sendflower", c -> {
            Account a = c.user();
            int room = Integer.parseInt(c.args.get(0));
            JSONObject left = noneLeft(flowers(st, a));
            if (left.getInt("action_errcode") != 0) return left;
            synchronized (st) {
                st.flowers.merge(room, 1, Integer::sum);
                st.flowersGiven.get(a.uid)[1]++;
            }
            s.room.post(room, new JSONObject().put("type", 20).put("roomid", room).put("uid", a.uid).put("nickname", a.nickname)
                    .put("content", "送出1朵鲜花").put("templates", new JSONArray().put("giftMessage")));
            return flowers(st, a).put("money", a.money);
        });
        s.on("v2/yrooms/*/stamp", c -> {
            Account a = c.user();
            a.pay(20);
            return new JSONObject().put("money", a.money);
        });
    }

    /** The free flowers a's day leaves (flower_limit_num), a flower growing every 2 seconds. */
    private static JSONObject flowers(Store st, Account a) throws org.json.JSONException {
        long[] given = st.flowersGiven.computeIfAbsent(a.uid, k -> new long[2]);
        long today = java.time.LocalDate.now().toEpochDay();
        if (given[0] != today) {
            given[0] = today;
            given[1] = 0;
        }
        return new JSONObject().put("action_errcode", 0).put("flower_limit_num", Math.max(0, st.flowersADay - given[1])).put("flower_grow_speed", 2)
                .put("flower_url", "").put("free_flowerid", 3);
    }

    /** With no flowers left for the day: -4055 and why. */
    private static JSONObject noneLeft(JSONObject d) throws org.json.JSONException {
        return d.getInt("flower_limit_num") > 0 ? d : d.put("action_errcode", -4055).put("ret_desc", "今天的鲜花已经送完了，明天再来吧");
    }

    /** The poster over the gift panel for a gift: who has given the room the most of it, and how many more the user would need; none before anyone gave it. */
    private static JSONObject banner(Store st, StandInServer.Call c) throws Exception {
        Account me = c.user();
        Object[] gift = RoomGiftEndpoints.GIFTS.get(Integer.parseInt(c.args.get(1)));
        Map<Integer, Integer> senders = gift == null ? Map.of() : st.giftSenders.getOrDefault(c.args.get(0) + ":" + gift[0], Map.of());
        if (senders.isEmpty()) return new JSONObject();
        Map.Entry<Integer, Integer> top = java.util.Collections.max(senders.entrySet(), Map.Entry.comparingByValue());
        Account a = st.accounts.get(top.getKey());
        String lower = a == me ? "你是本房间送出" + gift[0] + "最多的人" : "再送" + (top.getValue() - senders.getOrDefault(me.uid, 0) + 1) + "个即可超过TA";
        return new JSONObject().put("bg", "").put("avatar", a.avatar).put("url", "")
                .put("upperText", "<font color='#e65100'>" + a.nickname + "</font> 送出" + top.getValue() + "个" + gift[0]).put("lowerText", lower);
    }

    /** A page (start, count) of the board named by type: the room's givers by the coins they gave in its period, most first. */
    private static JSONObject fansRank(Store st, StandInServer.Call c) throws Exception {
        Object[] board = null;
        for (Object[] b : FAN_BOARDS) if (b[0].equals(c.p.optInt("type"))) board = b;
        if (board == null) throw new Fail(-1, "榜单不存在");
        long since = (Long) board[3] == 0 ? 0 : System.currentTimeMillis() / 1000 - (Long) board[3];
        Map<Integer, Long> given = new LinkedHashMap<>();
        for (long[] g : st.roomGifts.getOrDefault(Integer.parseInt(c.args.get(0)), java.util.List.of())) {
            if (g[2] >= since) given.merge((int) g[0], g[1], Long::sum);
        }
        java.util.List<Map.Entry<Integer, Long>> ranked = new java.util.ArrayList<>(given.entrySet());
        ranked.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JSONArray out = new JSONArray();
        int start = Math.max(0, c.p.optInt("start")), count = c.p.optInt("count", 20);
        for (int i = start; i < ranked.size() && i < start + count; i++) {
            Account a = st.accounts.get(ranked.get(i).getKey());
            out.put(new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar)
                    .put("consumption", String.valueOf(ranked.get(i).getValue())));
        }
        return new JSONObject().put("fansRanks", out);
    }

    /** A gift sent in a room: its line in the room's talk, then the room's seats and gift rank by coins given. */
    static void shown(StandInServer s, int room, Account from, Object[] gift, int num, long coins) throws Exception {
        s.room.post(room, new JSONObject().put("type", 20).put("roomid", room).put("uid", from.uid).put("nickname", from.nickname)
                .put("content", "送出" + num + "个" + gift[0]).put("templates", new JSONArray().put("giftMessage")));
        Map<Integer, Integer> rank;
        synchronized (s.store) {
            s.store.giftSenders.computeIfAbsent(room + ":" + gift[0], k -> new LinkedHashMap<>()).merge(from.uid, num, Integer::sum);
            rank = s.store.giftRanks.computeIfAbsent(room, k -> new LinkedHashMap<>());
            rank.merge(from.uid, (int) coins, Integer::sum);
            s.store.roomGifts.computeIfAbsent(room, k -> new java.util.ArrayList<>()).add(new long[]{from.uid, coins, System.currentTimeMillis() / 1000});
        }
        JSONArray users = new JSONArray(), giftRank = new JSONArray();
        rank.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
            Account a = s.store.accounts.get(e.getKey());
            try {
                users.put(new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar));
                giftRank.put(new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("giftNum", e.getValue()).put("giftUrl", ""));
            } catch (Exception ignored) {
            }
        });
        s.room.post(room, new JSONObject().put("type", 202).put("roomid", room).put("users", users).put("giftRank", giftRank));
    }
}
