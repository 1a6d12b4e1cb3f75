package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;
import com.alsania.standin.Store.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's room-navigation and paid room-message endpoints: the room a swipe
 * up leads to (the next live room after the one the account is in), the side drawer's followed and
 * recommended anchors (an anchor's uid is its room id), the chest's recommended rooms (serv_get_refrooms.php:
 * the live rooms other than roomid, paged by startindex and recordnum), and the paid messages, which cost coins (a
 * short balance answers -300) and reach the room over RoomServer: a whisper (v2/yrooms/{room}/whisper,
 * task 200073; flag 0 first asks to confirm the cost with -4031032), a room broadcast (loudspeaker)
 * and a fly-screen line (flyscreen). A GET of loudspeaker or flyscreen, without text, gives the prices.
 */
final class RoomNavEndpoints {
    static final int WHISPER = 10, BROADCAST = 50, FLY = 100;

    static void register(StandInServer s) {
        Store st = s.store;
        try {
            JSONArray templates = st.resources.tables.get("messageTemplates");
            String parts = ",messageParts:[{seq:0,type:'Text',style:'nickStyle',value:'$nickname'},{seq:1,type:'Text',style:'textStyle',value:'$content'}]}";
            templates.put(new JSONObject("{messageKey:'flyScreen',region:'FlyingMessage'" + parts));
            templates.put(new JSONObject("{messageKey:'roomBroadcast',region:'PublicMessage'" + parts));
            st.resources.put("messageTemplates", templates);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("v2/homepage/scrollUpRecommendRoom", c -> {
            Account a = c.user();
            List<Room> live = new ArrayList<>();
            for (Room r : st.rooms.values()) if (r.live) live.add(r);
            int at = live.indexOf(st.rooms.get(a.room));
            for (int i = 1; i <= live.size(); i++) {
                Room r = live.get(Math.floorMod(at + i, live.size()));
                if (r.roomid != a.room) return new JSONObject().put("roomId", r.roomid).put("bigAvatar", r.avatar);
            }
            throw new Fail(-1, "暂无其他直播间");
        });
        s.on("v2/homepage/getLeftSlideData", c -> {
            Account a = c.user();
            Set<Integer> followed = st.followsOf(a.uid);
            JSONArray follow = new JSONArray(), recommend = new JSONArray();
            for (Room r : st.rooms.values()) {
                JSONObject o = new JSONObject().put("roomid", r.roomid).put("uid", String.valueOf(r.roomid)).put("showid", String.valueOf(r.roomid))
                        .put("nickname", r.nickname).put("avatar", r.avatar).put("liveStatus", r.live ? 1 : 0).put("member_num", r.members);
                if (followed.contains(r.roomid)) follow.put(o);
                else if (r.live && r.roomid != a.room) recommend.put(o);
            }
            return new JSONObject().put("posterList", new JSONArray()).put("boxList", st.slideBoxes)
                    .put("followRooms", follow).put("recommendName", "热门推荐").put("recommendRooms", recommend);
        });
        s.on("serv_get_refrooms.php", c -> {
            List<Room> live = new ArrayList<>();
            for (Room r : st.rooms.values()) if (r.live && r.roomid != c.p.optInt("roomid")) live.add(r);
            return new JSONObject().put("rooms", HomeEndpoints.page(live, c.p.optInt("startindex"), c.p.optInt("recordnum", 20)));
        });
        s.on("v2/yrooms/*/whisper", c -> {
            Account a = c.user();
            Room r = st.rooms.get(Integer.parseInt(c.args.get(0)));
            if (r == null) throw new Fail(-1, "房间不存在");
            if (c.p.optInt("flag") == 0) throw new Fail(-4031032, "悄悄话每条" + WHISPER + "金币，确定发送吗？");
            a.pay(WHISPER);
            int to = c.p.optInt("tuid");
            Account t = st.accounts.get(to);
            JSONObject m = message(a, r, 107, c.p.optString("text"), "privateChatFromUid", "privateChatToUid").put("subtype", 2)
                    .put("to_uid", to).put("to_nickname", to == r.roomid ? r.nickname : t == null ? "" : t.nickname);
            s.room.post(r.roomid, m);
            return new JSONObject().put("money", a.money);
        });
        paid(s, "loudspeaker", BROADCAST, 53, "roomBroadcast");
        paid(s, "flyscreen", FLY, 14, "flyScreen");
    }

    private static void paid(StandInServer s, String path, int price, int type, String template) {
        s.on("v2/yrooms/*/" + path, c -> {
            Account a = c.user();
            Room r = s.store.rooms.get(Integer.parseInt(c.args.get(0)));
            if (r == null) throw new Fail(-1, "房间不存在");
            JSONObject info = new JSONObject().put("price", price).put("couponCount", 0).put("freeCount", 0);
            if (!c.p.has("text")) return info;
            a.pay(price);
            s.room.post(r.roomid, message(a, r, type, c.p.optString("text"), template));
            return info.put("money", a.money);
        });
    }

    private static JSONObject message(Account a, Room r, int type, String text, String... templates) throws Exception {
        return new JSONObject().put("type", type).put("roomid", r.roomid).put("from_uid", a.uid).put("uid", a.uid)
                .put("from_nickname", a.nickname).put("nickname", a.nickname).put("text", text).put("content", text)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("templates", new JSONArray(templates));
    }
}
