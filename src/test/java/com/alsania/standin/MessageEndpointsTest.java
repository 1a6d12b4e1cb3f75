package com.alsania.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The notification lists and the chat upload against the stand-in server, in the shapes the parsers read. */
public class MessageEndpointsTest {
    private StandInServer server;
    private Store.Account me, friend;
    private String token;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        synchronized (server.store) {
            me = server.store.create("msguser", "pw", "Me");
            friend = server.store.create("msgfriend", "pw", "Friend");
            token = server.store.login(me);
            server.store.followsOf(me.uid).add(friend.uid);
            server.store.photos.put(1, new JSONObject().put("pid", 1).put("uid", me.uid).put("url", "u").put("bigurl", "b")
                    .put("note", "my photo").put("dateline", 5).put("comment", new JSONArray()
                            .put(new JSONObject().put("uid", String.valueOf(friend.uid)).put("nickname", "Friend").put("content", "nice"))));
            server.store.photos.put(2, new JSONObject().put("pid", 2).put("uid", friend.uid).put("url", "u2").put("bigurl", "b2")
                    .put("note", "friend photo").put("dateline", 7).put("comment", new JSONArray()));
            me.bump("comment");
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject call(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private JSONObject data(String path, JSONObject params) throws Exception {
        params.put("sessionid", token);
        String body = "jsonstr=" + URLEncoder.encode(new JSONObject().put("data", params).toString(), "UTF-8");
        JSONObject reply = call(server.base + "/inf/" + path, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
        assertEquals(reply.toString(), 0, reply.getJSONObject("status").getInt("statuscode"));
        return reply.getJSONObject("data");
    }

    @Test
    public void commentsOnMyPhotosListAndDelete() throws Exception {
        JSONArray comments = data("serv_user_comment_lists.php", new JSONObject().put("startindex", 0).put("recordnum", 20)).getJSONArray("comments");
        assertEquals(1, comments.length());
        JSONObject c = comments.getJSONObject(0);
        assertEquals("nice", c.getString("content"));
        assertEquals(1, c.getInt("photo_id"));
        assertEquals(0, (int) me.notif.get("comment"));
        data("serv_delete_usercomment.php", new JSONObject().put("comment_id", c.getInt("comment_id")).put("type", 0));
        assertEquals(0, server.store.photos.get(1).getJSONArray("comment").length());
    }

    @Test
    public void systemNoticesAndFriendsFeed() throws Exception {
        JSONObject notice = data("serv_getnotifsys.php", new JSONObject().put("fuid", me.uid).put("type", "system")
                .put("startindex", 0).put("recordnum", 20)).getJSONArray("systems").getJSONObject(0);
        assertTrue(notice.has("title") && notice.has("note"));
        JSONArray uploads = data("serv_user_attention.php", new JSONObject().put("type", 1).put("startindex", 0).put("recordnum", 20)).getJSONArray("users");
        assertEquals(1, uploads.length());
        assertEquals(String.valueOf(friend.uid), uploads.getJSONObject(0).getString("uid"));
        assertEquals("friend photo", uploads.getJSONObject(0).getString("talk_time"));
    }

    @Test
    public void chatPhotoUpload() throws Exception {
        String json = URLEncoder.encode(new JSONObject().put("data", new JSONObject().put("sessionid", token).put("type", 1)).toString(), "UTF-8");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(("--XX\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        b.write(new byte[]{1, 2, 3});
        b.write("\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
        JSONObject d = call(server.base + "/inf/serv_upload4chat.php?jsonstr=" + json, "multipart/form-data; boundary=XX", b.toByteArray()).getJSONObject("data");
        assertEquals(1, d.getInt("type"));
        HttpURLConnection f = (HttpURLConnection) new URL(d.getString("bigurl")).openConnection();
        try (InputStream in = f.getInputStream()) {
            assertEquals(3, in.readAllBytes().length);
        }
    }
}
