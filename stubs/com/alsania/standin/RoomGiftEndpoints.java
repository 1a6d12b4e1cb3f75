package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's in-room gift and red-packet endpoints: room gifts paid with the
 * sender's coins or taken from the backpack (serv_givegift_shall.php for task 20006, v2/yrooms/{room}/userSendGift; a short
 * balance answers -300), the coins and backpack the gift panel opens with (v2/users/money;
 * serv_interact_shall.php action 33, task 20004), the room's gift records (v2/yrooms/{room}/giftsinfo: type 1 the gift
 * packs the anchor got, type 2 the senders) and the classic red packets of a room
 * (games/redpacket/rooms/{room}/status), the multi red packets waiting in a room (Store.redPackets) and PK matches
 * (start and cancel one per room; the anchor's PK power, from its PK record). Gifts sent are kept per server run.
 */
final class RoomGiftEndpoints {
    /** Room gifts by id: name, price in coins, the colour of its placeholder image. */
    static final Map<Integer, Object[]> GIFTS = Map.of(1, new Object[]{"玫瑰", 10, 0xe53935}, 2, new Object[]{"跑车", 1000, 0x1e88e5}, 408, new Object[]{"红包", 100, 0xfb8c00});

    /** Keeps the gift's placeholder image (a solid circle in its colour) and returns its URL. */
    static String image(StandInServer s, int id) {
        return s.saveFile("gift" + id + ".png", ResourceEndpoints.circle((Integer) GIFTS.get(id)[2]));
    }

    static void register(StandInServer s) {
        Store st = s.store;
        Map<Integer, List<JSONObject>> sent = new HashMap<>();
        StandInServer.Endpoint give = c -> {
            Account a = c.user();
            boolean http = c.path.startsWith("v2/");
            int room = http ? Integer.parseInt(c.args.get(0)) : c.p.optInt("roomid");
            int id = c.p.optInt(http ? "giftId" : "gids");
            int num = Math.max(1, c.p.optInt(http ? "giftNum" : "giftcount", 1));
            Object[] g = GIFTS.get(id);
            if (g == null) throw new Fail(-1, "礼物不存在");
            int fuid = http ? new JSONArray(c.p.opt("receiveUserList").toString()).optInt(0) : c.p.optInt("fuid");
            if (st.accounts.get(fuid) == null && st.rooms.get(fuid) == null) throw new Fail(-1, "用户不存在"); // a room's anchor has its room's id
            long cost = (long) (Integer) g[1] * num;
            boolean bag = c.p.optBoolean("fromBag") || c.p.optInt("category") == 999;
            if (bag && a.bag.getOrDefault(id, 0) < num) throw new Fail(-1, "背包礼物不足");
            if (bag) a.bag.merge(id, -num, Integer::sum);
            else a.pay(cost);
            sent.computeIfAbsent(room, k -> new ArrayList<>()).add(new JSONObject().put("name", g[0]).put("price", g[1])
                    .put("num", num).put("pic_url", "").put("add_value", cost).put("fuid", a.uid)
                    .put("nickname", a.nickname).put("avatar", a.avatar).put("dateline", System.currentTimeMillis() / 1000));
            GiftPanelEndpoints.shown(s, room, a, g, num, cost);
            // The gift takes the C位: every room with viewers brings in its banner (type 280 subtype 3), the rule page leads to this room.
            ResourceEndpoints.cPositionRule(s, room);
            JSONObject center = new JSONObject().put("type", 280).put("subtype", 3).put("avatar", a.avatar).put("giftUrl", image(s, id))
                    .put("anchorAvatar", st.rooms.containsKey(room) ? st.rooms.get(room).avatar : "").put("giftCount", num).put("persistSeconds", 30);
            for (int r : s.room.rooms(uid -> true)) s.room.post(r, new JSONObject(center.toString()).put("roomid", r));
            // A gift to the anchor of a room in a running PK adds to that side's score (PkEndpoints.gift).
            if (fuid == room && st.pks.containsKey(room) && st.pks.get(room).optInt("status") == 1) PkEndpoints.gift(s, room, a, (int) cost);
            return new JSONObject().put("money", a.money).put("anim_url", "");
        };
        s.on("serv_givegift_shall.php", give);
        s.on("v2/yrooms/*/userSendGift", give);
        s.on("v2/users/money", c -> new JSONObject().put("money", c.user().money).put("isUserCharged", 0));
        s.on("serv_interact_shall.php", c -> {
            Account a = c.user();
            if (c.p.optInt("action") != 33) return GoLiveEndpoints.roomAction(st, c);
            JSONArray bag = new JSONArray();
            for (Map.Entry<Integer, Integer> e : a.bag.entrySet()) {
                if (e.getValue() > 0) bag.put(new JSONObject().put("giftid", e.getKey()).put("name", GIFTS.get(e.getKey())[0])
                        .put("price", GIFTS.get(e.getKey())[1]).put("gift_num", e.getValue()));
            }
            return new JSONObject().put("money", a.money).put("gift_list", new JSONArray().put(new JSONObject().put("tag", "背包").put("gifts", bag)));
        });
        s.on("v2/yrooms/*/giftsinfo", c -> {
            c.user();
            List<JSONObject> all = sent.getOrDefault(Integer.parseInt(c.args.get(0)), new ArrayList<>());
            int from = c.p.optInt("startindex"), n = c.p.optInt("recordnum", 20);
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(all.size(), from + n); i++) page.put(all.get(all.size() - 1 - i));
            return new JSONObject().put(c.p.optInt("type") == 1 ? "gifts" : "users", page);
        });
        s.on("v2/multiRedPacket/room/*", c -> {
            c.user();
            return new JSONObject().put("roomRedPackets", st.redPackets.getOrDefault(Integer.parseInt(c.args.get(0)), new JSONArray()));
        });
        Map<Integer, Integer> matching = new HashMap<>();
        // The room's PK power: the coins its side gathered in its PKs, the PKs it won, a grade up for every 3 won.
        s.on("v2/ygames/pkgame/pkpower", c -> {
            c.user();
            long[] won = st.pkRecords.getOrDefault(c.p.optInt("roomId"), new long[2]);
            return new JSONObject().put("pkPowerData", new JSONObject().put("pkGrade", 1 + won[0] / 3).put("pkPower", won[1]).put("winTimes", won[0]));
        });
        s.on("v2/ygames/pkgame/user/pkgame", c -> {
            c.user();
            if (matching.containsKey(c.p.optInt("roomId"))) throw new Fail(-1, "正在匹配中");
            int to = c.p.optInt("toRoomId"), from = c.p.optInt("roomId");
            if (to != 0 && !st.rooms.containsKey(to)) throw new Fail(-1, "该主播不存在");
            matching.put(from, c.p.optInt("pkType"));
            // A chosen room gets the invite in its list (PkEndpoints: latestPk, joinpkgame/{id}).
            if (to != 0) st.pkInvites.computeIfAbsent(to, k -> new JSONArray()).put(new JSONObject().put("id", from).put("fromRoomid", from)
                    .put("fromNickname", st.rooms.containsKey(from) ? st.rooms.get(from).nickname : c.user().nickname).put("globalPk", c.p.optInt("globalPk")));
            return null;
        });
        s.on("v2/ygames/pkgame/applymatch/cancel", c -> {
            c.user();
            if (matching.remove(c.p.optInt("roomId")) == null) throw new Fail(-1, "没有进行中的匹配");
            return null;
        });
        s.on("games/redpacket/rooms/*/status", c -> {
            c.user();
            return new JSONObject().put("packets", new JSONArray());
        });
    }
}
