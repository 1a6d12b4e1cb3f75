package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Endpoint;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's room audience endpoints: the live strip (displayusers, task 20012:
 * the room's member number, as the hall and the room's entry answer it, and the accounts in the room)
 * and the audience dialog's tabs (visitors/{tab}: 0 managers, 3 audience) list the accounts in the
 * room, a page of startindex/recordnum (hasNext), visitors counted as guests (guest, visitor_avatar);
 * the room user card (user/{uid}); a mute or kick (type 1/2) is previewed with both sides'
 * values (PUT v2/yrooms/{room}, task 200081) and carried out by the anchor or a manager
 * (attack, task 200082; a kick takes the viewer out and tells the room). A kicked viewer's entry is answered with kick 1, a muted one's with silent 1.
 */
final class AudienceEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        s.on("v2/yrooms/*/displayusers", c -> {
            Store.Room r = room(st, c.args.get(0));
            JSONArray list = new JSONArray();
            for (Account a : audience(st, r)) {
                list.put(new JSONObject().put("uid", a.uid).put("avatar", a.avatar).put("creditLevel", 1).put("userShowValue", String.valueOf(a.money)));
            }
            return new JSONObject().put("count", r.members).put("roommembers", list); // the room's member number, as the hall and the entry give it
        });
        String guestIcon = s.saveFile("guest.png", ResourceEndpoints.circle(0x9e9e9e));
        s.on("v2/yrooms/*/visitors/*", c -> {
            Store.Room r = room(st, c.args.get(0));
            java.util.List<JSONObject> users = new java.util.ArrayList<>(), admins = new java.util.ArrayList<>();
            int guests = 0;
            for (Account a : audience(st, r)) {
                if (a.visitor) { // visitors are counted as guests, not listed
                    guests++;
                    continue;
                }
                JSONObject u = new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar).put("online", 2);
                users.add(u);
                if (r.admins.contains(a.uid)) admins.add(u);
            }
            java.util.List<JSONObject> tab = c.args.get(1).equals("0") ? admins : c.args.get(1).equals("3") ? users : new java.util.ArrayList<>();
            java.util.List<JSONObject> page = c.page(tab, 20);
            boolean more = Math.max(0, c.p.optInt("startindex")) + page.size() < tab.size();
            JSONArray anchor = new JSONArray().put(new JSONObject().put("uid", r.roomid).put("nickname", r.nickname).put("role", 2).put("online", 2));
            return new JSONObject().put("anchor", anchor).put("user", new JSONArray(page)).put("guest", guests).put("visitor_avatar", guests > 0 ? guestIcon : "")
                    .put("admin_num", admins.size()).put("wand_num", 0).put("vnum_plus_guest", users.size() + guests).put("total_pet_num", 0).put("hasNext", more ? 1 : 0);
        });
        s.on("v2/yrooms/*/user/*", c -> {
            Store.Room r = room(st, c.args.get(0));
            Account a = st.accounts.get(Integer.parseInt(c.args.get(1)));
            if (a == null) throw new Fail(-1, "该用户不存在");
            return new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", a.avatar).put("gender", a.gender)
                    .put("role", a.uid == r.roomid ? 2 : r.admins.contains(a.uid) ? 1 : 0).put("intro", a.profile.optString("intro"));
        });
        s.on("v2/yrooms/*", c -> attack(st, c, false));
        s.on("v2/yrooms/*/attack", c -> attack(st, c, true));
        Endpoint enter = s.on("serv_enterroom_shall.php", null);
        s.on("serv_enterroom_shall.php", c -> {
            Account a = c.user();
            Store.Room r = st.rooms.get(c.p.optInt("roomid"));
            if (r != null && r.kicked.contains(a.uid)) {
                return c.p.optInt("type") == 1 ? null : new JSONObject().put("kick", 1).put("msg", "你已被踢出该房间");
            }
            Object data = enter.serve(c);
            if (data instanceof JSONObject && r.silenced.contains(a.uid)) ((JSONObject) data).put("silent", 1);
            return data;
        });
    }

    private static Store.Room room(Store st, String id) throws Fail {
        Store.Room r = id.matches("\\d+") ? st.rooms.get(Integer.parseInt(id)) : null;
        if (r == null) throw new Fail(-1, "房间不存在");
        return r;
    }

    /** The accounts in the room, but its anchor. */
    private static java.util.List<Account> audience(Store st, Store.Room r) {
        java.util.List<Account> in = new java.util.ArrayList<>();
        for (Account a : st.accounts.values()) if (a.room == r.roomid && a.uid != r.roomid) in.add(a);
        return in;
    }

    /** Mute (type 1) or kick (type 2): only the anchor or a manager may, and never on the anchor or a manager. */
    private static Object attack(Store st, Call c, boolean doIt) throws Exception {
        if (!c.args.get(0).matches("\\d+")) throw new Fail(-1, "未知请求：" + c.path);
        Store.Room r = room(st, c.args.get(0));
        Account me = c.user();
        int fuid = c.p.optInt("fuid"), type = c.p.optInt("type");
        if (type != 1 && type != 2) throw new Fail(-1, "未知请求：" + c.path);
        boolean boss = me.uid == r.roomid;
        if (!boss && !r.admins.contains(me.uid)) throw new Fail(-1, "您没有该房间的管理权限");
        String reason = fuid == r.roomid ? "不能对主播操作" : r.admins.contains(fuid) ? "不能对管理员操作" : "";
        if (!doIt) {
            return new JSONObject().put("operatorAttack", boss ? 100 : 50).put("targetAttack", r.admins.contains(fuid) ? 50 : 0)
                    .put("can", reason.isEmpty()).put("success", reason.isEmpty()).put("reason", reason);
        }
        if (!reason.isEmpty()) throw new Fail(-1, reason);
        (type == 1 ? r.silenced : r.kicked).add(fuid);
        Account out = st.accounts.get(fuid);
        if (type == 2 && out != null && out.room == r.roomid) { // out of the room: its strips drop the viewer (223 subtype 11)
            out.room = 0;
            r.members = Math.max(0, r.members - 1);
            c.server.room.post(r.roomid, new JSONObject().put("type", 223).put("subtype", 11).put("roomid", r.roomid).put("uid", fuid));
        }
        c.message = type == 1 ? "禁言成功" : "踢出成功";
        return null;
    }
}
