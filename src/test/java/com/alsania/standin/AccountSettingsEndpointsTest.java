package com.alsania.standin;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in's account deletion and juvenile mode endpoints, over HTTP. */
public class AccountSettingsEndpointsTest {
    private static final String PHONE = "13800000001";
    private StandInServer server;
    private String token;
    private int uid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        JSONObject data = post("/inf/serv_reg.php", new JSONObject().put("account", PHONE).put("pass", "secret1")).getJSONObject("data");
        token = data.getString("access_token");
        uid = data.getInt("uid");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject post(String path, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + path + (token == null ? "" : "?accessToken=" + token)).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void juvenileModeNeedsItsPasswordToTurnOff() throws Exception {
        assertEquals(1, post("/v2/users/juvenile", new JSONObject().put("status", 1).put("password", "1234")).getJSONObject("data").getInt("juvenile_status"));
        assertEquals(-1, post("/v2/users/juvenile", new JSONObject().put("status", 0).put("password", "4321")).getInt("statuscode"));
        assertEquals(0, post("/v2/users/juvenile", new JSONObject().put("status", 0).put("password", "1234")).getJSONObject("data").getInt("juvenile_status"));
    }

    @Test
    public void deletionTakesTheCodeSentToTheBoundPhone() throws Exception {
        assertEquals(-1, post("/v2/users/delete/smsVerify/send", new JSONObject().put("phone", "13900000000")).getInt("statuscode"));
        assertEquals(0, post("/v2/users/delete/smsVerify/send", new JSONObject().put("phone", PHONE)).getInt("statuscode"));
        assertEquals(0, post("/v2/users/delete/" + uid + "/userWealth", new JSONObject()).getJSONObject("data").getInt("wealth"));
        assertEquals(-1, post("/v2/users/delete/" + uid + "/delete", new JSONObject().put("phone", PHONE).put("code", "x")).getInt("statuscode"));
        String code = StandInServer.smsCode(PHONE);
        assertEquals(0, post("/v2/users/delete/" + uid + "/delete", new JSONObject().put("phone", PHONE).put("code", code)).getInt("statuscode"));
        assertEquals(-100, post("/v2/users/juvenile", new JSONObject().put("status", 1).put("password", "1234")).getInt("statuscode"));
    }
}
