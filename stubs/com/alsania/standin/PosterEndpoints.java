package com.alsania.standin;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's room poster endpoint (v2/yrooms/posters: Store.posters, turn time
 * 30 s), the anchor grades (resource shallUserGrades) with the anchor's score in the enter-room
 * reply (Room.hostvalue), a poster's sale offer (v2/yrooms/sales/buy: key "firstpay" needs paying), and the face props (pc resource "res": prop 7's package under /files,
 * prop 8's missing; the anchor's own props, constants dy.room.lianmeng.*).
 */
public final class PosterEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        try {
            st.resources.put("shallUserGrades", new JSONArray("[{score:0,scoreUp:100},{score:100,scoreUp:1000}]"));
            JSONArray constants = st.resources.tables.get("constants");
            constants.put(new JSONObject().put("key", "dy.room.lianmeng.files").put("value", "cat.bundle,cat.png;dog.bundle,dog.png"))
                    .put(new JSONObject().put("key", "dy.room.lianmeng.root.path").put("value", s.base + "/files/lm/"));
            st.resources.put("constants", constants);
            s.saveFile("face7.zip", zip("face.bundle"));
            st.pcResources.put("res", new JSONArray().put(prop(7, s.base + "/files/face7.zip", 2)).put(prop(8, s.base + "/files/face8.zip", 1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("v2/yrooms/posters", c -> new JSONObject().put("posters", st.posters).put("take_turn_time", 30));
        s.on("v2/yrooms/sales/buy", c -> {
            c.user();
            if (!"firstpay".equals(c.p.optString("saleKey"))) throw new StandInServer.Fail(-1, "活动已结束");
            return new JSONObject().put("success", false).put("text", "首充6元得600金币").put("cost", 6)
                    .put("coinAmount", 600).put("showCoinAmount", true).put("weixinProductId", 11).put("alipayProductId", 12);
        });
        StandInServer.Endpoint enter = s.on("serv_enterroom_shall.php", null);
        s.on("serv_enterroom_shall.php", c -> {
            Object d = enter.serve(c);
            if (d instanceof JSONObject) {
                ((JSONObject) d).getJSONArray("anchor").getJSONObject(0).put("hostvalue", st.rooms.get(c.p.optInt("roomid")).hostvalue);
            }
            return d;
        });
    }

    private static JSONObject prop(int id, String url, int seconds) throws Exception {
        return new JSONObject().put("id", id).put("urlDy", url).put("duration", seconds).put("priority", 1);
    }

    private static byte[] zip(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }
}
