package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's PK battles: the invites waiting for a room (v2/ygames/pkgame/latestPk),
 * joining one (user/joinpkgame/{invite}), which starts a PK of the two rooms, the room's PK state
 * (games/pkgame/room/{room}/status, task 20201), a side's contributors (pkgame/{pk}/{room}/contribute),
 * and the room socket's PK messages (type 234, productId 7605) on a gift to a side (RoomGiftEndpoints) and at the
 * end, when the PK's time (Store.pkSeconds) is up; its show time over, the rooms are free for another PK.
 */
public final class PkEndpoints {
    private static int nextPk = 1;

    static void register(StandInServer s) {
        Store st = s.store;
        s.on("v2/ygames/pkgame/latestPk", c -> {
            c.user();
            JSONArray all = st.pkInvites.getOrDefault(c.p.optInt("roomId"), new JSONArray()), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optInt("globalPk") == c.p.optInt("globalPk")) out.put(all.get(i));
            }
            return new JSONObject().put("pks", out);
        });
        s.on("v2/ygames/pkgame/user/joinpkgame/*", c -> {
            c.user();
            int room = c.p.optInt("roomId"), id = Integer.parseInt(c.args.get(0));
            JSONArray inv = st.pkInvites.getOrDefault(room, new JSONArray());
            for (int i = 0; i < inv.length(); i++) {
                if (inv.getJSONObject(i).optInt("id") != id) continue;
                JSONObject from = (JSONObject) inv.remove(i);
                if (st.pks.containsKey(from.optInt("fromRoomid"))) throw new Fail(-1, "对方正在PK中");
                start(s, from.optInt("fromRoomid"), room, from.optInt("globalPk"));
                return null;
            }
            throw new Fail(-1, "邀请已失效");
        });
        s.on("games/pkgame/room/*/status", c -> {
            c.user();
            JSONObject pk = st.pks.get(Integer.parseInt(c.args.get(0)));
            st.pkAsked.add(Integer.parseInt(c.args.get(0)));
            // The seconds gone of the PK's time (in minutes), for a room that comes in later.
            if (pk != null) pk.put("dateline", pk.getInt("time") * 60 - Math.max(0, (pk.getLong("endsAt") - System.currentTimeMillis()) / 1000));
            return new JSONObject().put("pk", pk == null ? new JSONObject() : pk);
        });
        s.on("v2/ygames/pkgame/*/*/contribute", c -> {
            c.user();
            JSONObject pk = st.pks.get(Integer.parseInt(c.args.get(1)));
            JSONArray all = pk == null || pk.optInt("id") != Integer.parseInt(c.args.get(0)) ? new JSONArray() : pk.getJSONArray("contributors");
            JSONArray page = new JSONArray();
            int from = c.p.optInt("startIndex"), n = c.p.optInt("count", 20);
            for (int i = from; i < Math.min(all.length(), from + n); i++) page.put(all.get(i));
            return new JSONObject().put("contributeInfos", page);
        });
    }

    /** Starts a PK of rooms a and b: each room's state names the other side (roomid, nickname); Store.pkSeconds long; pushes status 1 to both. */
    public static void start(StandInServer s, int a, int b, int globalPk) throws Exception {
        Store st = s.store;
        int id = nextPk++, minutes = (st.pkSeconds + 59) / 60;
        for (int[] side : new int[][]{{a, b}, {b, a}}) {
            Store.Room other = st.rooms.get(side[1]);
            st.pks.put(side[0], new JSONObject().put("id", id).put("status", 1).put("pkType", 1).put("globalPk", globalPk)
                    .put("roomid", side[1]).put("nickname", other == null ? "房间" + side[1] : other.nickname)
                    .put("time", minutes).put("dateline", minutes * 60 - st.pkSeconds).put("endsAt", System.currentTimeMillis() + st.pkSeconds * 1000L).put("selfMoney", 0).put("toMoney", 0)
                    .put("currentContributeRank", new JSONArray()).put("anotherContributeRank", new JSONArray())
                    .put("contributors", new JSONArray()));
        }
        push(s, a, 1);
        push(s, b, 1);
        later(s, st.pkSeconds, a, id, 1, () -> end(s, a));
    }

    /** After seconds, runs step if room is still in PK id at status. */
    private static void later(StandInServer s, int seconds, int room, int id, int status, Callable step) {
        CompletableFuture.delayedExecutor(seconds, TimeUnit.SECONDS).execute(() -> {
            try {
                synchronized (s.store) {
                    JSONObject pk = s.store.pks.get(room);
                    if (pk != null && pk.optInt("id") == id && pk.optInt("status") == status) step.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private interface Callable {
        void call() throws Exception;
    }

    /** A gift worth value to room's side: both rooms' scores and contributors follow; pushes status 13 to both rooms and returns the messages by room. */
    public static Map<Integer, JSONObject> gift(StandInServer s, int room, Store.Account from, int value) throws Exception {
        synchronized (s.store) {
            JSONObject pk = s.store.pks.get(room), to = s.store.pks.get(pk.getInt("roomid"));
            pk.put("selfMoney", pk.getInt("selfMoney") + value).put("addValue", value).put("affectRoomId", room);
            to.put("toMoney", pk.getInt("selfMoney")).put("addValue", value).put("affectRoomId", room);
            JSONArray list = pk.getJSONArray("contributors");
            JSONObject row = null;
            for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).optInt("uid") == from.uid) row = list.getJSONObject(i);
            if (row == null) list.put(row = new JSONObject().put("uid", from.uid).put("nickname", from.nickname).put("avatar", from.avatar).put("contribute", 0));
            row.put("contribute", row.getInt("contribute") + value);
            JSONObject top = new JSONObject().put("uid", from.uid).put("roomId", room).put("avatar", from.avatar);
            pk.put("currentContributeRank", new JSONArray().put(top));
            to.put("anotherContributeRank", new JSONArray().put(top));
            return Map.of(room, push(s, room, 13), pk.getInt("roomid"), push(s, pk.getInt("roomid"), 13));
        }
    }

    /** The PK's time is up: the side with more wins (win 2, else 1), both rooms naming its top contributor the MVP; pushes status 2 (result) to both rooms and returns the messages by room; the show time over, drops the PK. */
    public static Map<Integer, JSONObject> end(StandInServer s, int room) throws Exception {
        synchronized (s.store) {
            JSONObject pk = s.store.pks.get(room), to = s.store.pks.get(pk.getInt("roomid"));
            int mine = pk.getInt("selfMoney"), theirs = pk.getInt("toMoney");
            pk.put("status", 2).put("show", 1).put("showTime", 10).put("win", mine > theirs ? 2 : 1).put("toWin", mine < theirs ? 2 : 1);
            to.put("status", 2).put("show", 1).put("showTime", 10).put("win", pk.getInt("toWin")).put("toWin", pk.getInt("win"));
            JSONArray c = (mine > theirs ? pk : to).getJSONArray("contributors"); // the MVP: the winning side's top contributor
            JSONObject top = null; // none in a draw
            for (int i = 0; mine != theirs && i < c.length(); i++) if (top == null || c.getJSONObject(i).getInt("contribute") > top.getInt("contribute")) top = c.getJSONObject(i);
            if (top != null) {
                for (JSONObject side : new JSONObject[]{pk, to}) side.put("topUserName", top.optString("nickname")).put("topUserAvatar", top.optString("avatar"));
            }
            for (int[] side : new int[][]{{room, mine, theirs}, {pk.getInt("roomid"), theirs, mine}}) { // each room's PK record
                long[] record = s.store.pkRecords.computeIfAbsent(side[0], k -> new long[2]);
                record[0] += side[1] > side[2] ? 1 : 0;
                record[1] += side[1];
            }
            int other = pk.getInt("roomid");
            later(s, pk.getInt("showTime"), room, pk.getInt("id"), 2, () -> s.store.pks.keySet().removeAll(java.util.List.of(room, other)));
            return Map.of(room, push(s, room, 2), pk.getInt("roomid"), push(s, pk.getInt("roomid"), 2));
        }
    }

    private static JSONObject push(StandInServer s, int room, int status) throws Exception {
        JSONObject pk = new JSONObject(s.store.pks.get(room).toString()).put("status", status);
        pk.remove("contributors");
        JSONObject m = new JSONObject().put("type", 234).put("productId", 7605).put("roomid", room)
                .put("nickname", pk.optString("nickname")).put("dataJson", pk.toString());
        s.room.post(room, m);
        return m;
    }
}
