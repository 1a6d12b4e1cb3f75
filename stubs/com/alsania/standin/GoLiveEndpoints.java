package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import org.json.JSONObject;

/**
 * Stand-in for the app server's go-live endpoints: the anchor's push status (v2/yrooms/{room}/pushStatus
 * puts the room live or off), and the room actions of task 20004 (serv_interact_shall.php) other than
 * gifts: 21 sets the room's notice and welcome text, 3 files a report on a room or a user.
 */
final class GoLiveEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        s.on("v2/yrooms/*/pushStatus", c -> {
            Store.Room r = ownRoom(st, c, Integer.parseInt(c.args.get(0)));
            r.live = c.p.optBoolean("pushStatus");
            return null;
        });
    }

    /** Task 20004's actions besides gifts (33). */
    static Object roomAction(Store st, Call c) throws Exception {
        switch (c.p.optInt("action")) {
            case 21: {
                Store.Room r = ownRoom(st, c, c.p.optInt("roomid"));
                r.notice = c.p.optString("note");
                r.greetings = c.p.optString("note1");
                c.message = "设置成功";
                return null;
            }
            case 3: {
                Account a = c.user();
                // The note may be empty (private chat's 举报 sends none); the report screens check their own input.
                String note = c.p.optString("note").trim();
                st.reports.add(new JSONObject().put("uid", a.uid).put("roomid", c.p.optInt("roomid"))
                        .put("fuid", c.p.optInt("fuid")).put("note", note));
                c.message = "举报成功";
                return null;
            }
            default:
                throw new Fail(-1, "未知操作");
        }
    }

    /** The room, which the session's account must be the anchor of. */
    private static Store.Room ownRoom(Store st, Call c, int roomid) throws Fail {
        Account a = c.user();
        Store.Room r = st.rooms.get(roomid);
        if (r == null) throw new Fail(-1, "房间不存在");
        if (!a.anchor || a.uid != roomid) throw new Fail(-1, "您不是该房间的主播");
        return r;
    }
}
