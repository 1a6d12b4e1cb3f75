package com.alsania.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The home screen's calls against the stand-in server, in the JSON shapes the app's parsers read. */
public class HomeEndpointsTest {
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(reply.toString(), 0, reply.getJSONObject("status").getInt("statuscode"));
            return reply.getJSONObject("data");
        }
    }

    @Test
    public void tagsAndTheirRooms() throws Exception {
        JSONArray tags = call("v2/homepage/tags?ver=1", null).getJSONArray("entities");
        assertEquals(1, tags.getJSONObject(0).getInt("id"));
        assertEquals("直播", tags.getJSONObject(1).getString("tagName"));
        synchronized (server.store) {
            server.store.addRoom(20009, "New star", 6, 500, true);
        }
        JSONArray live = call("v2/homepage/rooms/6?startIndex=0&recordNum=20", null).getJSONArray("entities");
        assertEquals(3, live.length());
        assertEquals(20009, live.getJSONObject(0).getInt("roomid"));
        assertEquals("500", live.getJSONObject(0).getString("memberNum"));
        assertEquals(1, live.getJSONObject(0).getInt("liveStatus"));
        assertEquals(1, call("v2/homepage/rooms/6?startIndex=2&recordNum=20", null).getJSONArray("entities").length());
        JSONArray themes = call("v2/homepage/rooms/1?startIndex=0&recordNum=20", null).getJSONArray("themeRooms");
        assertEquals(6, themes.getJSONObject(0).getInt("themeId"));
        assertEquals(3, themes.getJSONObject(0).getJSONArray("themeRooms").length());
        assertEquals("Newcomer", call("v2/homepage/rooms/theme/2?startIndex=0&recordNum=20", null)
                .getJSONArray("entities").getJSONObject(0).getString("nickname"));
    }

    @Test
    public void discoveryListsTopicsAndLiveAnchors() throws Exception {
        JSONObject data = call("v2/homepage/topicDiscovers?startIndex=0&recordNum=20&external=1", null);
        assertTrue(data.getJSONObject("topicDiscovers").has("热门话题"));
        JSONArray anchors = data.getJSONArray("anchors");
        assertEquals(2, anchors.length());
        assertEquals(20001, anchors.getJSONObject(0).getInt("roomid"));
    }

    @Test
    public void messageBoxCountsUnreadNotices() throws Exception {
        String token;
        synchronized (server.store) {
            Store.Account a = server.store.create("homeuser", "pw", "Home user");
            a.bump("praise");
            a.bump("praise");
            token = server.store.login(a);
        }
        JSONArray groups = call("serv_getmsgbox.php", "sessionid=" + token + "&msgbox=1").getJSONArray("msgroups");
        assertEquals(3, groups.length());
        JSONObject praise = groups.getJSONObject(1);
        assertEquals(1000042, praise.getInt("fuid"));
        assertEquals(1, praise.getInt("hasNewMessage"));
        assertEquals("2个新的赞", praise.getString("messages"));
        assertEquals(0, groups.getJSONObject(0).getInt("hasNewMessage"));
    }
}
