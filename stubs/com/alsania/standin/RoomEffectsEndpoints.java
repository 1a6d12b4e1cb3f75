package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's room effect endpoints: classic red packets (games/redpacket/...:
 * the amounts a sender picks from; a packet sent in a room, in 5 shares, takes the sender's coins
 * and is pushed to the room as type 234, product 7606; each user takes one even share once; the
 * room's open packets, in place of RoomGiftEndpoints' empty list), the anchor reminder of task
 * 20004 (actions 34 and 35, beside the gift panel's action 33), the room's chest boxes (resource
 * table treasureBoxes: effect switches, also listed in the side drawer, and two games, one whose
 * package is missing) and the gift and entry animations (message template giftAnimation,
 * animation packages under /files).
 */
public final class RoomEffectsEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        try {
            s.saveFile("rose.zip", zip("rose.svga"));
            s.saveFile("car.zip", zip("car.mp4"));
            s.saveFile("game58.zip", zip("main.js"));
            st.resources.put("treasureBoxes", st.resources.tables.getOrDefault("treasureBoxes", new JSONArray())
                    .put(box(1, "NativeCode", 0, 12, 0, null, "礼物特效：关", "礼物特效：开"))
                    .put(box(2, "NativeCode", 0, 13, 0, null, "进场特效：关", "进场特效：开"))
                    .put(box(3, "NativeCode", 0, 24, 0, null, "海报：关", "海报：开"))
                    .put(box(4, "NativeCode", 0, 26, 0, null, "飞屏：关", "飞屏：开"))
                    .put(box(5, "NativeCode", 0, 5, 0, null, "开播提醒：关", "开播提醒：开"))
                    .put(box(6, "Interaction", 4, 0, 58, s.base + "/files/game58.zip", "幸运转盘", "幸运转盘"))
                    .put(box(7, "Interaction", 4, 0, 59, s.base + "/files/game59.zip", "骰子", "骰子")));
            for (int id = 1; id <= 5; id++) st.slideBoxes.put("" + id);
            JSONArray templates = st.resources.tables.get("messageTemplates");
            templates.put(new JSONObject("{messageKey:'giftAnimation',region:'Animation',messageParts:["
                    + "{seq:0,type:'Animation',value:'$animUrl'},{seq:1,type:'Param',value:'$animParam'}]}"));
            st.resources.put("messageTemplates", templates);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("games/redpacket/gamesettings", c -> {
            c.user();
            return new JSONObject().put("packetgamesConf", new JSONArray().put(new JSONObject()
                    .put("red_packet_mount_list", "100 200 500").put("red_packet_send_display_time", 30)));
        });
        s.on("games/redpacket/rooms/*/packetgames", c -> {
            int room = Integer.parseInt(c.args.get(0));
            c.server.room.post(room, sendPacket(st, c.user(), room, c.p.optLong("coinAmount"), 5));
            c.message = "红包已发出";
            return null;
        });
        s.on("games/redpacket/rooms/*/status", c -> {
            Account a = c.user();
            st.packetAskers.add(a.uid);
            JSONArray open = new JSONArray();
            for (JSONObject g : st.packetGames.values()) {
                if (g.getInt("roomid") != Integer.parseInt(c.args.get(0)) || g.getJSONObject("taken").has("" + a.uid)
                        || g.getJSONObject("taken").length() >= g.getInt("shares")) continue;
                open.put(new JSONObject().put("id", g.getInt("gameId")).put("gameId", g.getInt("gameId")).put("sendUid", g.getInt("uid"))
                        .put("sendNickName", g.getString("nickname")).put("sendAvatar", g.getString("avatar")).put("status", 0));
            }
            return new JSONObject().put("packets", open);
        });
        s.on("games/redpacket/rooms/*/packetgames/*/packet", c -> {
            Account a = c.user();
            JSONObject g = st.packetGames.get(Integer.parseInt(c.args.get(1)));
            if (g == null) throw new Fail(-1, "红包不存在");
            JSONObject taken = g.getJSONObject("taken");
            if (taken.has("" + a.uid)) throw new Fail(-1, "你已经抢过这个红包了");
            int left = g.getInt("shares") - taken.length();
            if (left <= 0) throw new Fail(-1, "红包已被抢完");
            long given = 0;
            for (Iterator<String> it = taken.keys(); it.hasNext(); ) given += taken.getLong(it.next());
            long amount = (g.getLong("coins") - given) / left;
            taken.put("" + a.uid, amount);
            a.money += amount;
            JSONObject p = new JSONObject().put("id", taken.length()).put("uid", a.uid).put("gameId", g.getInt("gameId"))
                    .put("amount", amount).put("status", 1).put("avatar", a.avatar).put("nickName", a.nickname)
                    .put("sendAvatar", g.getString("avatar")).put("sendNickName", g.getString("nickname"));
            return new JSONObject().put("game", new JSONObject().put("packets", new JSONArray().put(p)));
        });
        s.on("games/redpacket/rooms/*/packetgames/*/packetClose", c -> {
            c.user();
            return null;
        });
        StandInServer.Endpoint interact = s.on("serv_interact_shall.php", null);
        s.on("serv_interact_shall.php", c -> {
            int action = c.p.optInt("action");
            if (action != 34 && action != 35) return interact.serve(c);
            Account a = c.user();
            Set<Integer> mine = st.reminders.computeIfAbsent(a.uid, k -> new java.util.HashSet<>());
            if (action == 34 && !mine.add(c.p.optInt("fuid"))) throw new Fail(-1, "已开启该主播的开播提醒");
            if (action == 35 && !mine.remove(c.p.optInt("fuid"))) throw new Fail(-1, "未开启该主播的开播提醒");
            return null;
        });
    }

    /** A red packet of coins in even shares sent by from in room: takes the coins and returns the room push that announces it. */
    public static JSONObject sendPacket(Store st, Account from, int room, long coins, int shares) throws Exception {
        from.pay(coins);
        int id = st.packetGames.size() + 1;
        st.packetGames.put(id, new JSONObject().put("gameId", id).put("roomid", room).put("uid", from.uid).put("nickname", from.nickname)
                .put("avatar", from.avatar).put("coins", coins).put("shares", shares).put("taken", new JSONObject()));
        return new JSONObject().put("type", 234).put("productId", 7606).put("roomid", room).put("gameId", id)
                .put("uid", from.uid).put("nickname", from.nickname).put("avatar", from.avatar);
    }

    private static JSONObject box(int id, String type, int category, int codeKey, int gameCode, String url, String off, String on) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("category", category).put("codeKey", codeKey).put("gameCode", gameCode)
                .put("url", url == null ? "" : url).put("seq", id).put("enabled", true).put("appearances", new JSONArray()
                        .put(new JSONObject().put("state", 1).put("text", off).put("icon", ""))
                        .put(new JSONObject().put("state", 2).put("text", on).put("icon", "")));
    }

    /** A package holding one file of a few bytes. */
    private static byte[] zip(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(("stand-in " + name).getBytes());
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
