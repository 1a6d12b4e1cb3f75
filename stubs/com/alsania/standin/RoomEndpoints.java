package com.alsania.standin;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's live-room endpoints: a room's initial info (its chat server, the
 * stand-in RoomServer, and its stream URL for the live-video stand-in). Adds the room server's
 * address (pcServers of_server) and the private-chat message templates to the resource tables.
 */
public final class RoomEndpoints {
    static RoomServer start(StandInServer s) {
        Store st = s.store;
        RoomServer room;
        try {
            room = new RoomServer(st);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String host = java.net.InetAddress.getLoopbackAddress().getHostAddress();
        try {
            st.resources.put("pcServers", new JSONArray().put(new JSONObject().put("serverName", "of_server")
                    .put("opServerIp", host).put("opPort", room.port)));
            JSONArray templates = st.resources.tables.get("messageTemplates");
            for (String key : new String[]{"privateChatFromUid", "privateChatToUid"}) {
                templates.put(new JSONObject("{region:'PrivateMessage',messageParts:[{seq:0,type:'Text',style:'nickStyle',value:'$nickname'},"
                        + "{seq:1,type:'Text',style:'textStyle',value:'$content'}]}").put("messageKey", key));
            }
            st.resources.put("messageTemplates", templates);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("v2/yrooms/*/initialRooms", c -> {
            Store.Room r = st.rooms.get(Integer.parseInt(c.args.get(0)));
            if (r == null) throw new StandInServer.Fail(-1, "房间不存在");
            return new JSONObject().put("live_status", r.live ? 1 : 0).put("app_live_status", r.live ? 1 : 0)
                    .put("shall_serv_ip", host).put("shall_serv_port", room.port).put("shall_serv_domain", "room.local")
                    .put("media_url_app", "rtmp://" + host + "/live/" + r.roomid).put("big_avatar", r.avatar)
                    .put("playBoxCodes", new JSONArray()).put("treasureBoxes", new JSONArray()).put("fan_board_def", GiftPanelEndpoints.fanBoards());
        });
        // Task 20001: enter (no type) or leave (type 1) a room; the room's audience count follows.
        s.on("serv_enterroom_shall.php", c -> {
            Store.Account a = c.user();
            Store.Room r = st.rooms.get(c.p.optInt("roomid"));
            if (r == null) throw new StandInServer.Fail(-1, "房间不存在");
            boolean leave = c.p.optInt("type") == 1;
            r.members = Math.max(0, r.members + (leave ? -1 : 1));
            if (!leave || a.room == r.roomid) a.room = leave ? 0 : r.roomid;
            if (leave) return null;
            JSONObject anchor = new JSONObject().put("anchor_uid", r.roomid).put("anchor_nickname", r.nickname).put("anchor_avatar", r.avatar);
            return new JSONObject().put("role", 0).put("grade", 1).put("uid", a.uid).put("nickname", a.nickname).put("money", a.money).put("live_status", r.live ? 1 : 0)
                    .put("member_num", String.valueOf(r.members)).put("anchor", new JSONArray().put(anchor))
                    .put("emoji_rs_url", s.base + "/v2/resource/emoji");
        });
        return room;
    }
}
