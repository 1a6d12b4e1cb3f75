package com.alsania.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Money and store calls against the stand-in server: coins held per account, -300 on a short balance, billing unpaid. */
public class StoreEndpointsTest {
    private StandInServer server;
    private Store.Account user, friend;
    private String token;

    @Before
    public void start() {
        server = StandInServer.start();
        synchronized (server.store) {
            user = server.store.create("buyer", "pw", "Buyer");
            friend = server.store.create("friend", "pw", "Friend");
            token = server.store.login(user);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject reply(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("jsonstr=" + new JSONObject(body).put("sessionid", token)).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private JSONObject call(String path, String body) throws Exception {
        JSONObject r = reply(path, body);
        assertEquals(r.toString(), 0, r.getJSONObject("status").getInt("statuscode"));
        return r.getJSONObject("data");
    }

    private int code(String path, String body) throws Exception {
        return reply(path, body).getJSONObject("status").getInt("statuscode");
    }

    private void give(long coins) {
        synchronized (server.store) {
            user.money = coins;
        }
    }

    @Test
    public void rechargeListsChannelsAndStaysUnpaid() throws Exception {
        JSONObject products = call("inf/serv_getsysproducts.php", "{data:{category:'IAP',startindex:0,recordnum:20,subcategory:'android'}}");
        assertEquals(116, products.getJSONArray("products").getJSONObject(0).getInt("type"));
        assertEquals(2, products.getJSONArray("convert").length());
        assertEquals("1000", call("inf/serv_getandroid_rechargelist.php", "{data:{type:103}}").getJSONArray("recharge_list").getJSONObject(0).getString("gold"));
        JSONObject order = call("inf/serv_android_recharge.php", "{data:{type:103,category:1,productid:1,cardno:'123',password:'456'}}");
        assertEquals("0", order.getString("ret"));
        String result = call("inf/serv_get_androidrecharge_result.php", "{data:{orderid:'" + order.getString("orderid") + "'}}").getString("retmsg");
        assertTrue(result, result.contains("未支付"));
        assertEquals("0", call("v2/pay/order", "{fuid:1,type:116,productId:1,fee:10}").getString("ret"));
        assertEquals(0, user.money);
        // an empty card number is refused; no session is refused
        assertEquals(-1, code("inf/serv_android_recharge.php", "{data:{type:103,category:1,productid:1,cardno:'',password:''}}"));
        token = "";
        assertEquals(-10001, code("inf/serv_getsysproducts.php", "{data:{category:'IAP'}}"));
    }

    @Test
    public void ordersSpendCoinsAndRefuseAShortBalance() throws Exception {
        assertEquals(-300, code("inf/serv_order.php", "{data:{productid:2001}}"));
        give(150);
        assertEquals(50, call("inf/serv_order.php", "{data:{productid:2001}}").getInt("money"));
        assertEquals(40, call("inf/serv_order.php", "{data:{productid:3001,fuid:" + friend.uid + ",actid:7}}").getInt("money"));
        assertEquals(-1, code("inf/serv_order.php", "{data:{productid:9}}"));
        assertEquals(-1, code("inf/serv_exchangediamond.php", "{data:{diamond:100}}"));
    }

    @Test
    public void mallBuysShowInMyItems() throws Exception {
        assertEquals(-300, code("v2/mall/car/buy", "{adminPropId:701}"));
        give(10000);
        JSONObject car = call("v2/mall/car/buy", "{adminPropId:701}");
        assertTrue(car.getBoolean("success"));
        assertEquals(9500, car.getLong("money"));
        assertEquals(9100, call("v2/mall/coupon/buy", "{couponId:801,amount:2,source:0}").getLong("money"));
        assertEquals(6100, call("v2/mall/vip/buy", "{adminPropId:601}").getLong("money"));
        assertEquals(-300, code("v2/mall/prettyno/buy", "{adminPropId:901}"));
        JSONObject mine = call("v2/users/" + user.uid + "/mallprops", "{}");
        assertEquals(701, mine.getJSONArray("vehicles").getInt(0));
        assertEquals(2, mine.getJSONArray("coupons").getJSONObject(0).getInt("count"));
        assertEquals(30, mine.getJSONArray("vips").getJSONObject(0).getInt("remain"));
        call("v2/mall/coupon/car", "{couponId:801}");
        assertEquals(1, call("v2/users/" + user.uid + "/mallprops", "{}").getJSONArray("coupons").getJSONObject(0).getInt("count"));
        assertEquals(1, call("v2/mall/vip/list", "{}").getJSONArray("products_vip").length());
        assertEquals("靓号", call("v2/prettyno", "{}").getJSONArray("entities").getJSONObject(0).getString("tab"));
    }

    @Test
    public void propsGiftsAndAuction() throws Exception {
        assertEquals(-1, code("inf/serv_applyprop.php", "{data:{admin_pid:501,uid:" + user.uid + ",fuid:" + friend.uid + "}}"));
        give(1000);
        call("inf/serv_buyprop.php", "{data:{admin_pid:501,uid:" + user.uid + ",fuid:" + user.uid + ",used:100}}");
        assertEquals(1, call("inf/serv_getprop_detail.php", "{data:{admin_pid:501,start_index:0,record_num:20}}").getJSONObject("prop").getInt("sub_category"));
        call("inf/serv_applyprop.php", "{data:{admin_pid:501,uid:" + user.uid + ",fuid:" + friend.uid + "}}");
        JSONObject gifts = call("inf/serv_getsysgifts.php", "{data:{startindex:0,recordnum:20}}");
        assertEquals("900", gifts.getString("money"));
        assertEquals(0, gifts.getJSONArray("prop").length());
        assertEquals(890, call("inf/serv_givegifts.php", "{data:{fuid:" + friend.uid + ",type:0,gids:'1',note:''}}").getInt("money"));
        assertEquals(-300, code("inf/serv_givegifts.php", "{data:{fuid:" + friend.uid + ",type:0,gids:'2',note:''}}"));
        JSONObject auction = call("inf/serv_getauctiongift.php", "{data:{fuid:" + friend.uid + ",gid:5}}");
        assertEquals(100, auction.getInt("cost"));
        assertEquals(3, auction.getJSONArray("rate").length());
        assertEquals(780, call("inf/serv_auctiongift.php", "{data:{fuid:" + friend.uid + ",gid:5,money:100,addrate:10}}").getInt("money"));
        assertEquals(user.uid, call("inf/serv_getauctiongift.php", "{data:{fuid:" + friend.uid + ",gid:5}}").getInt("auctor"));
        assertFalse(call("pay/yeepay", "{order:'x'}").getBoolean("paid"));
    }
}
