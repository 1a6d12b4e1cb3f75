package com.alsania.standin;

import static org.junit.Assert.assertEquals;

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

/** The profile screens' calls against the stand-in server, in the JSON shapes the app's parsers read. */
public class ProfileEndpointsTest {
    private StandInServer server;
    private Store.Account alice, bob;
    private String aliceToken, bobToken;

    @Before
    public void start() {
        server = StandInServer.start();
        synchronized (server.store) {
            alice = server.store.create("alice", "pw", "Alice");
            bob = server.store.create("bob", "pw", "Bob");
            aliceToken = server.store.login(alice);
            bobToken = server.store.login(bob);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject call(String path, String token, Object... kv) throws Exception {
        JSONObject body = new JSONObject().put("sessionid", token);
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/inf/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("jsonstr=" + java.net.URLEncoder.encode(new JSONObject().put("data", body).toString(), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(reply.toString(), 0, reply.getJSONObject("status").getInt("statuscode"));
            return reply.getJSONObject("data");
        }
    }

    @Test
    public void followShowsOnTheCardAndInTheLists() throws Exception {
        call("serv_updatefriendship.php", aliceToken, "fuid", bob.uid, "type", 1);
        call("serv_updateprofile.php", bobToken, "field", "intro", "intro", "hi");
        JSONObject page = call("serv_getprofile.php", aliceToken, "fuid", bob.uid);
        assertEquals("Bob", page.getString("nickname"));
        assertEquals("hi", page.getString("intro"));
        assertEquals(2, page.getInt("relation"));
        assertEquals(1, page.getInt("followers"));
        JSONArray fans = call("serv_getfriends.php", bobToken, "fuid", bob.uid, "type", 1).getJSONArray("members");
        assertEquals(String.valueOf(alice.uid), fans.getJSONObject(0).getString("uid"));
        assertEquals(1, fans.getJSONObject(0).getInt("relation"));
        call("serv_updatefriendship.php", aliceToken, "fuid", bob.uid, "type", 2);
        assertEquals(0, call("serv_getfriends.php", aliceToken, "fuid", alice.uid, "type", 2).getJSONArray("members").length());
    }

    @Test
    public void blacklistAddsAndClears() throws Exception {
        call("serv_manageblacklist.php", aliceToken, "fuid", bob.uid, "type", 1);
        assertEquals("Bob", call("serv_getblacklist.php", aliceToken).getJSONArray("users").getJSONObject(0).getString("nickname"));
        call("serv_manageblacklist.php", aliceToken, "fuid", bob.uid, "type", 2);
        assertEquals(0, call("serv_getblacklist.php", aliceToken).getJSONArray("users").length());
    }

    @Test
    public void photoCommentsAndLikes() throws Exception {
        int pid;
        synchronized (server.store) {
            pid = ProfileEndpoints.addPhoto(server.store, bob, server.base + "/files/p.jpg", "");
        }
        call("serv_commentalbum.php", aliceToken, "rid", pid, "note", "nice", "buid", 0);
        call("serv_interact.php", aliceToken, "objectid", pid, "type", "praisephoto");
        JSONObject comments = call("serv_getalbumcomment.php", bobToken, "rid", pid, "startindex", 0, "recordnum", 20);
        assertEquals("nice", comments.getJSONArray("comment").getJSONObject(0).getString("content"));
        JSONObject photo = call("serv_getalbum.php", aliceToken, "fuid", bob.uid).getJSONArray("album").getJSONObject(0);
        assertEquals(1, photo.getInt("praisenum"));
        assertEquals(1, photo.getInt("commentnum"));
        assertEquals(1, (int) bob.notif.get("comment"));
    }
}
