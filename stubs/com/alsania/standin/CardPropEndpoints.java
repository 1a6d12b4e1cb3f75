package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's answers to what the me tab's card lists show (cars, pretty numbers,
 * medals, managed rooms: serv_getprop_shall.php, which StoreEndpoints answers from what a user
 * holds). The lists gain each car's and number's status (1 in use), days left and renewal discount, and each medal's
 * is_use. Task 20004 (serv_interact_shall.php) action 40 uses a car the user holds or stops using
 * it, 52 the same for a pretty number, 45 ends the user's manager role in the rooms of roomid_arr
 * (Room.admins); serv_update_medalshow.php wears a medal the user holds or takes it off; each
 * answers with the lists as they now stand. serv_buyprop.php of type 2 with the renew_pid of a car
 * or number the user holds renews it: its renew_price at that discount in coins (a short balance answers -300), its
 * end TERM_DAYS later. A held car or number runs TERM_DAYS from when the lists first name it.
 */
final class CardPropEndpoints {
    static final int TERM_DAYS = 30;
    /** The percent of its renew_price a renewal takes, named as each car's and number's discount. */
    static final int DISCOUNT = 100;

    static void register(StandInServer s) {
        Store st = s.store;
        StandInServer.Endpoint held = s.on("serv_getprop_shall.php", null), interact = s.on("serv_interact_shall.php", null),
                buy = s.on("serv_buyprop.php", null);
        s.on("serv_getprop_shall.php", c -> lists(st, held, c));
        s.on("serv_interact_shall.php", c -> {
            int action = c.p.optInt("action");
            if (action != 40 && action != 52 && action != 45) return interact.serve(c);
            Account a = c.user();
            if (action == 45) {
                for (String id : c.p.optString("roomid_arr").split(",")) {
                    Store.Room r = id.isBlank() ? null : st.rooms.get(Integer.parseInt(id.trim()));
                    if (r == null || !r.admins.remove(a.uid)) throw new Fail(-1, "你不是该房间的场控");
                }
                c.message = "已取消场控";
                return mine(st, held, c);
            }
            boolean car = action == 40;
            int pid = c.p.optInt("admin_pid");
            JSONObject item = find(mine(st, held, c), car ? "vehicle_props" : "luck_number_props", "admin_pid", pid);
            if (item == null) throw new Fail(-1, car ? "你没有这个座驾" : "你没有这个靓号");
            Map<Integer, Integer> inUse = car ? st.carInUse : st.numberInUse;
            if (c.p.optInt("status") == 1) {
                inUse.remove(a.uid, pid);
                c.message = "已取消使用";
            } else {
                inUse.put(a.uid, pid);
                c.message = "已使用" + (car ? "座驾" + item.optString("name") : "靓号" + item.optString("luck_number"));
            }
            return mine(st, held, c);
        });
        s.on("serv_update_medalshow.php", c -> {
            Account a = c.user();
            int id = c.p.optInt("admin_pid");
            if (find(mine(st, held, c), "user_medal", "medal_id", id) == null) throw new Fail(-1, "你还没有这枚勋章");
            if (c.p.optInt("status") == 1) {
                st.medalWorn.remove(a.uid, id);
                c.message = "已取消佩戴";
            } else {
                st.medalWorn.put(a.uid, id);
                c.message = "佩戴成功";
            }
            return mine(st, held, c);
        });
        s.on("serv_buyprop.php", c -> {
            if (c.p.optInt("type") != 2) return buy.serve(c);
            Account a = c.user();
            JSONObject all = mine(st, held, c), item = find(all, "vehicle_props", "renew_pid", c.p.optInt("admin_pid"));
            if (item == null) item = find(all, "luck_number_props", "renew_pid", c.p.optInt("admin_pid"));
            if (item == null) return buy.serve(c);
            StoreEndpoints.pay(a, item.optInt("renew_price") * (long) item.optInt("discount") / 100);
            st.propEnds.merge(a.uid + ":" + item.optInt("admin_pid"), TERM_DAYS * 86400L, Long::sum);
            c.message = "续费成功，有效期延长" + TERM_DAYS + "天";
            return new JSONObject().put("money", a.money);
        });
    }

    /** The card lists of anchor_uid (else the session's account), marked with what it uses and wears and the days its cars and numbers have left. */
    private static JSONObject lists(Store st, StandInServer.Endpoint held, Call c) throws Exception {
        Account a = st.accounts.getOrDefault(c.p.optInt("anchor_uid"), c.user());
        JSONObject out = (JSONObject) held.serve(c);
        long now = System.currentTimeMillis() / 1000;
        for (String key : new String[]{"vehicle_props", "luck_number_props"}) {
            int inUse = (key.startsWith("vehicle") ? st.carInUse : st.numberInUse).getOrDefault(a.uid, 0);
            for (JSONObject item : items(out, key)) {
                int pid = item.optInt("admin_pid");
                long end = st.propEnds.computeIfAbsent(a.uid + ":" + pid, k -> now + TERM_DAYS * 86400L);
                item.put("status", pid == inUse ? 1 : 0).put("remain", Math.max(0, (end - now + 86399) / 86400)).put("discount", DISCOUNT);
            }
        }
        int worn = st.medalWorn.getOrDefault(a.uid, 0);
        for (JSONObject m : items(out, "user_medal")) m.put("is_use", m.optInt("medal_id") == worn ? 1 : 0);
        return out;
    }

    /** The card lists of the session's account, asked for as the me tab asks. */
    private static JSONObject mine(Store st, StandInServer.Endpoint held, Call c) throws Exception {
        Call q = new Call(c.server, "serv_getprop_shall.php");
        q.p.put("sessionid", c.p.optString("sessionid")).put("anchor_uid", c.user().uid).put("type", 2);
        return lists(st, held, q);
    }

    /** The entries of the lists' arrays named. */
    private static java.util.List<JSONObject> items(JSONObject lists, String... keys) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (String key : keys) {
            JSONArray list = lists.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++) out.add(list.optJSONObject(i));
        }
        return out;
    }

    /** The entry of lists' array key whose field is id, or null. */
    private static JSONObject find(JSONObject lists, String key, String field, int id) {
        for (JSONObject o : items(lists, key)) if (o.optInt(field) == id) return o;
        return null;
    }
}
