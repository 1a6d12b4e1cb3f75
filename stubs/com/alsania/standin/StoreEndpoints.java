package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's money and store endpoints: the product lists (coin top-up channels,
 * exposure and vote items), orders paid with the coins of the account (Account.money; a short
 * balance answers -300), diamonds converted to coins, recharge orders (card, YeePay, Alipay, WeChat
 * Pay, Lakala: billing is a stand-in, so every order stays unpaid and adds no coins), the mall
 * (vehicles, pretty numbers, each held by one account at most, coupons, VIP), the account's items,
 * props (list, use: the location card (category 3) answers the other user's place, another prop that
 * it was used; detail, buy), gifts (list, give, answering 赠送成功) and the gift auction (a bid adds its step to
 * the price the bidder saw; the leader's coins are held for his bid, and given back when another
 * tops it); exposure time and event votes bought with coins, and the event's
 * voters. A user card's achievements answer from what the user holds: wealth, a medal for each
 * VIP, vehicles, pretty numbers and the rooms he manages (Room.admins). Items, diamonds and
 * auctions are kept in the Store (holdings, auctions).
 */
public final class StoreEndpoints {
    /** What one account holds besides its coins. */
    public static final class Holdings {
        public int diamonds;
        public final Map<Integer, Integer> coupons = new LinkedHashMap<>(), props = new LinkedHashMap<>(), vips = new LinkedHashMap<>();
        public final JSONArray vehicles = new JSONArray(), prettyNos = new JSONArray();
    }

    static final int SHORT = -300;

    static void register(StandInServer s) {
        try {
            setup(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setup(StandInServer s) throws Exception {
        Store st = s.store;
        Map<Integer, Holdings> held = st.holdings;
        Map<Integer, int[]> auctions = st.auctions;
        JSONArray iap = new JSONArray("[{productid:116,type:116,name:'支付宝'},{productid:131,type:131,name:'微信支付'},"
                + "{productid:121,type:121,name:'储蓄卡'},{productid:122,type:122,name:'信用卡'}]");
        JSONArray bao = new JSONArray("[{productid:2001,type:1,name:'曝光1小时',spend:100,money:100,duration:3600},{productid:2002,type:1,name:'曝光1天',spend:1000,money:1000,duration:86400}]");
        JSONArray jsk = new JSONArray("[{productid:3001,type:2,name:'1票',spend:10,money:10,vote_num:1},{productid:3002,type:2,name:'10票',spend:100,money:100,vote_num:10}]");
        JSONArray props = new JSONArray("[{admin_pid:501,name:'定位卡',image:'',money:100,descr:'查看对方位置',unit:'张',category:3},"
                + "{admin_pid:502,name:'喇叭',image:'',money:50,descr:'发一条全站喇叭',unit:'个',category:1}]");
        JSONArray gifts = new JSONArray("[{admingiftid:'1',name:'玫瑰',image:'',money:'10'},{admingiftid:'2',name:'跑车',image:'',money:'1000'},{admingiftid:'9999',name:'拍卖',image:'',money:'100'}]");
        JSONArray vipGifts = new JSONArray("[{admingiftid:'101',name:'贵人',image:'',money:'500'}]");
        JSONArray vipProducts = new JSONArray("[{product_id:601,vip:1,name:'VIP',note:'VIP 30天',image:'',font:'#ffffff',duration:30,price:3000,renew_price:3000},"
                + "{product_id:602,vip:2,name:'超级VIP',note:'超级VIP 30天',image:'',font:'#ffffff',duration:30,price:6000,renew_price:6000}]");
        JSONArray vehicles = new JSONArray("[{vehicleId:701,name:'单车',icon:'',price:500,renewPrice:400,type:5301,levelId:1},"
                + "{vehicleId:702,name:'跑车',icon:'',price:50000,renewPrice:40000,type:5301,levelId:2}]");
        JSONArray coupons = new JSONArray("[{id:801,name:'改名卡',image:'',price:200,category:701,subcategory:1},"
                + "{id:802,name:'座驾体验卡',image:'',price:300,category:701,subcategory:2}]");
        JSONArray pretty = new JSONArray("[{adminPropId:901,name:'88888',duration:30,price:8888},{adminPropId:902,name:'66666',duration:30,price:6666}]");
        st.resources.put("propCategories", new JSONArray("[{categoryId:5301,name:'座驾',category:53,status:1,displayOrder:1},"
                + "{categoryId:701,name:'道具',category:7,status:1,displayOrder:2}]"));
        st.resources.put("vehicles", vehicles);
        st.resources.put("couponDef", coupons);
        JSONArray constants = st.resources.tables.get("constants");
        if (constants != null) {
            constants.put(new JSONObject().put("key", "mall.vip.list").put("value", s.base + "/v2/mall/vip/list"));
            constants.put(new JSONObject().put("key", "mall.wand.list").put("value", s.base + "/v2/mall/wand/list"));
        }

        s.on("serv_getsysproducts.php", c -> {
            Account a = c.user();
            String cat = c.p.optString("category");
            JSONArray list = "IAP".equals(cat) ? iap : "BAO".equals(cat) ? bao : "JSK".equals(cat) ? jsk : new JSONArray();
            return new JSONObject().put("products", page(list, c.p.optInt("startindex"), c.p.optInt("recordnum", 20)))
                    .put("money", a.money).put("diamond", h(held, a).diamonds).put("jsk_desc", "投票").put("official_qq", "")
                    .put("convert", new JSONArray("[{diamond:'100',money:'10'},{diamond:'1000',money:'100'}]"));
        });
        s.on("serv_order.php", c -> {
            Account a = c.user();
            JSONObject p = find(c.p.optInt("productid"), "productid", bao, jsk);
            if (p == null) throw new Fail(-1, "商品不存在");
            Account f = st.accounts.get(c.p.optInt("fuid"));
            boolean vote = p.optInt("type") == 2;
            if (vote && f == null) throw new Fail(-1, "用户不存在");
            pay(a, p.optInt("spend"));
            if (vote) st.votes.computeIfAbsent(c.p.optInt("actid") + ":" + f.uid, k -> new HashMap<>()).merge(a.uid, p.optInt("vote_num"), Integer::sum);
            else a.exposedUntil = Math.max(a.exposedUntil, System.currentTimeMillis() / 1000) + p.optLong("duration");
            return new JSONObject().put("money", a.money);
        });
        s.on("serv_getactvoters.php", c -> {
            c.user();
            Map<Integer, Integer> by = st.votes.getOrDefault(c.p.optInt("aid") + ":" + c.p.optInt("fuid"), new HashMap<>());
            List<Integer> uids = new ArrayList<>(by.keySet());
            uids.sort((x, y) -> by.get(y) - by.get(x));
            JSONArray voters = new JSONArray();
            for (int uid : c.page(uids, 20)) {
                Account v = st.accounts.get(uid);
                voters.put(new JSONObject().put("uid", uid).put("nickname", v.nickname).put("avatar", v.avatar).put("gender", v.gender)
                        .put("birthday", v.profile.optLong("birthday")).put("intro", v.profile.optString("intro")).put("vote_num", by.get(uid)));
            }
            return new JSONObject().put("voters", voters);
        });
        s.on("serv_exchangediamond.php", c -> {
            Account a = c.user();
            Holdings hd = h(held, a);
            int d = c.p.optInt("diamond");
            if (d <= 0 || d > hd.diamonds) throw new Fail(-1, "钻石不足");
            hd.diamonds -= d;
            a.money += d / 10;
            return new JSONObject().put("money", a.money).put("diamonds", hd.diamonds);
        });
        s.on("serv_getandroid_rechargelist.php", c -> {
            c.user();
            return new JSONObject().put("recharge_list", new JSONArray("[{productid:'1',money:'10',gold:'1000',opr_id:1},"
                    + "{productid:'2',money:'50',gold:'5000',opr_id:1},{productid:'3',money:'100',gold:'10000',opr_id:1}]"));
        });
        s.on("serv_android_recharge.php", c -> {
            c.user();
            String order = "o" + st.token().substring(0, 12);
            if (c.p.optInt("type") == 121) return new JSONObject().put("ret", "0").put("orderid", order).put("retmsg", s.base + "/pay/yeepay?order=" + order);
            if (c.p.optString("cardno").isEmpty() || c.p.optString("password").isEmpty()) throw new Fail(-1, "请输入卡号和密码");
            return new JSONObject().put("ret", "0").put("orderid", order).put("actiontime", "1").put("retmsg", "订单已提交");
        });
        s.on("serv_get_androidrecharge_result.php", c -> {
            c.user();
            return new JSONObject().put("retmsg", "充值未成功：订单 " + c.p.optString("orderid") + " 未支付");
        });
        s.on("v2/pay/order", c -> {
            c.user();
            String order = "o" + st.token().substring(0, 12);
            return new JSONObject().put("ret", "0").put("orderId", order).put("retMsg", "out_trade_no=" + order + "&total_fee=" + c.p.optString("fee"))
                    .put("mchId", "standin").put("prepayId", order).put("nonceStr", st.token().substring(0, 16))
                    .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "");
        });
        s.on("v2/pay/order/lakala", c -> {
            c.user();
            String order = "o" + st.token().substring(0, 12);
            return new JSONObject().put("payOrderNo", order).put("lakalaResponse", s.base + "/pay/lakala?order=" + order);
        });

        s.on("pay/*", c -> {
            c.message = "订单未支付：支付通道是替身，不扣款也不加币";
            return new JSONObject().put("order", c.p.optString("order")).put("paid", false);
        });

        s.on("v2/users/*/mallprops", c -> {
            Account a = c.user();
            Holdings hd = h(held, a);
            JSONArray cs = new JSONArray(), vs = new JSONArray();
            for (Map.Entry<Integer, Integer> e : hd.coupons.entrySet()) {
                JSONObject def = find(e.getKey(), "id", coupons);
                cs.put(new JSONObject().put("id", e.getKey()).put("name", def.optString("name")).put("image", def.optString("image"))
                        .put("count", e.getValue()).put("status", e.getValue() > 0 ? 2 : 1));
            }
            for (Map.Entry<Integer, Integer> e : hd.vips.entrySet()) {
                vs.put(new JSONObject().put("id", e.getKey()).put("uid", a.uid).put("vip", e.getKey()).put("remain", e.getValue())
                        .put("expire", System.currentTimeMillis() / 1000 + e.getValue() * 86400L));
            }
            return new JSONObject().put("money", a.money).put("wealthLevel", 0).put("coupons", cs).put("vehicles", hd.vehicles)
                    .put("prettynos", hd.prettyNos).put("vips", vs);
        });
        s.on("v2/mall/car/buy", c -> {
            Account a = c.user();
            JSONObject v = find(c.p.optInt("adminPropId"), "vehicleId", vehicles);
            if (v == null) throw new Fail(-1, "座驾不存在");
            Holdings hd = h(held, a);
            boolean owned = false;
            for (int i = 0; i < hd.vehicles.length(); i++) owned |= hd.vehicles.optInt(i) == v.optInt("vehicleId");
            pay(a, owned ? v.optInt("renewPrice") : v.optInt("price"));
            if (!owned) hd.vehicles.put(v.optInt("vehicleId"));
            return bought(a);
        });
        s.on("v2/mall/coupon/buy", c -> {
            Account a = c.user();
            JSONObject def = find(c.p.optInt("couponId"), "id", coupons);
            int n = c.p.optInt("amount");
            if (def == null || n <= 0) throw new Fail(-1, "请选择道具和数量");
            pay(a, def.optInt("price") * n);
            h(held, a).coupons.merge(def.optInt("id"), n, Integer::sum);
            return bought(a);
        });
        s.on("v2/mall/vip/buy", c -> {
            Account a = c.user();
            JSONObject v = find(c.p.optInt("adminPropId"), "product_id", vipProducts);
            if (v == null) throw new Fail(-1, "VIP不存在");
            pay(a, v.optInt("price"));
            h(held, a).vips.merge(v.optInt("vip"), v.optInt("duration"), Integer::sum);
            return bought(a);
        });
        s.on("v2/mall/vip/list", c -> new JSONObject().put("products_vip", vipProducts));
        s.on("v2/mall/wand/list", c -> new JSONObject().put("wand_list", new JSONObject().put("wand_image", "")
                .put("rights", new JSONArray("[{id:1,name:'专属标识',note:'',status:1,url:''}]"))));
        s.on("v2/mall/coupon/car", c -> {
            Account a = c.user();
            Holdings hd = h(held, a);
            int id = c.p.optInt("couponId");
            if (hd.coupons.getOrDefault(id, 0) <= 0) throw new Fail(-1, "道具数量不足");
            if (hd.coupons.merge(id, -1, Integer::sum) == 0) hd.coupons.remove(id);
            return null;
        });
        s.on("v2/prettyno", c -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < pretty.length(); i++) {
                JSONObject p = pretty.optJSONObject(i);
                list.put(new JSONObject(p.toString()).put("status", taken(held, p.optInt("adminPropId")) ? 2 : 1));
            }
            return new JSONObject().put("entities", new JSONArray().put(new JSONObject().put("tab", "靓号").put("list", list)));
        });
        s.on("v2/mall/prettyno/buy", c -> {
            Account a = c.user();
            JSONObject p = find(c.p.optInt("adminPropId"), "adminPropId", pretty);
            if (p == null) throw new Fail(-1, "靓号不存在");
            if (taken(held, p.optInt("adminPropId"))) throw new Fail(-1, "该靓号已售出，请选择其他靓号");
            pay(a, p.optInt("price"));
            h(held, a).prettyNos.put(p.optInt("adminPropId"));
            c.message = "购买成功";
            return new JSONObject().put("money", a.money);
        });

        s.on("serv_get_achievement_profile.php", c -> {
            Account a = ProfileEndpoints.target(c, "fuid", c.user());
            JSONObject wealth = new JSONObject().put("grade", 0).put("score", 0).put("score_up", 100)
                    .put("short_score", 100 - Math.min(100, a.money)).put("image", "").put("next_image", "");
            JSONArray medals = new JSONArray();
            for (JSONObject m : medals(h(held, a), vipProducts)) {
                medals.put(new JSONObject().put("mid", m.optString("medal_id")).put("num", m.optString("num")).put("image", m.optString("medal_url"))
                        .put("title", m.optString("medal_name")).put("descr", m.optString("desc")));
            }
            return TeamEndpoints.card(st, a.uid, new JSONObject().put("wealth_info", wealth).put("rcv_medals", medals).put("gifts", new JSONArray()));
        });
        s.on("serv_getprop_shall.php", c -> {
            Account me = c.user(), a = st.accounts.getOrDefault(c.p.optInt("anchor_uid"), me);
            Holdings hd = h(held, a);
            JSONArray cars = new JSONArray(), numbers = new JSONArray(), rooms = new JSONArray();
            for (int i = 0; i < hd.vehicles.length(); i++) {
                JSONObject v = find(hd.vehicles.optInt(i), "vehicleId", vehicles);
                cars.put(new JSONObject().put("admin_pid", v.optInt("vehicleId")).put("renew_pid", v.optInt("vehicleId")).put("name", v.optString("name"))
                        .put("pic_url", v.optString("icon")).put("price", v.optInt("price")).put("renew_price", v.optInt("renewPrice")));
            }
            for (int i = 0; i < hd.prettyNos.length(); i++) {
                JSONObject p = find(hd.prettyNos.optInt(i), "adminPropId", pretty);
                numbers.put(new JSONObject().put("admin_pid", p.optInt("adminPropId")).put("renew_pid", p.optInt("adminPropId")).put("name", "靓号")
                        .put("luck_number", p.optString("name")).put("remain", p.optInt("duration")).put("price", p.optInt("price")).put("renew_price", p.optInt("price")));
            }
            for (Store.Room r : st.rooms.values()) {
                if (r.admins.contains(a.uid)) rooms.put(new JSONObject().put("roomid", r.roomid).put("nickname", r.nickname).put("avatar", r.avatar));
            }
            List<JSONObject> medals = medals(hd, vipProducts);
            return new JSONObject().put("ward_switch", 0).put("user_level_url", "").put("anchor_level_url", "")
                    .put("usermedal_totalstatus", medals.isEmpty() ? 0 : 1).put("user_medal", new JSONArray(medals)).put("user_medal_num", medals.size())
                    .put("anchor_medal", new JSONArray()).put("anchor_medal_num", 0).put("ward_props", new JSONArray())
                    .put("vehicle_props", cars).put("luck_number_props", numbers).put("manage_rooms", rooms);
        });
        s.on("v2/users/*/achievement", c -> {
            Account a = st.find(c.args.get(0));
            if (a == null) throw new Fail(-1, "用户不存在");
            Holdings hd = h(held, a);
            JSONArray cars = new JSONArray(), vips = new JSONArray();
            for (int i = 0; i < hd.vehicles.length(); i++) cars.put(find(hd.vehicles.optInt(i), "vehicleId", vehicles).optString("icon"));
            for (JSONObject m : medals(hd, vipProducts)) vips.put(m.optString("medal_url"));
            return new JSONObject().put("vehicles", cars).put("clothesList", new JSONArray()).put("vipStatusInfo", vips).put("userWandCredits", new JSONArray());
        });

        s.on("serv_buyprop.php", c -> {
            Account a = c.user();
            JSONObject p = find(c.p.optInt("admin_pid"), "admin_pid", props);
            if (p == null) throw new Fail(-1, "道具不存在");
            int used = c.p.optInt("used", p.optInt("money"));
            pay(a, used);
            h(held, a).props.merge(p.optInt("admin_pid"), Math.max(1, used / Math.max(1, p.optInt("money"))), Integer::sum);
            return new JSONObject().put("money", a.money);
        });
        s.on("serv_applyprop.php", c -> {
            Account a = c.user();
            Holdings hd = h(held, a);
            int pid = c.p.optInt("admin_pid");
            if (hd.props.getOrDefault(pid, 0) <= 0) throw new Fail(-1, "道具数量不足");
            hd.props.merge(pid, -1, Integer::sum);
            JSONObject p = find(pid, "admin_pid", props);
            if (p.optInt("category") != 3) {
                c.message = "已使用" + p.optString("name");
                return null;
            }
            Account f = st.accounts.get(c.p.optInt("fuid"));
            JSONObject where = f == null ? new JSONObject() : f.profile;
            return new JSONObject().put("longitude", where.optString("longitude")).put("latitude", where.optString("latitude"));
        });
        s.on("serv_getprop_detail.php", c -> {
            Account a = c.user();
            JSONObject p = find(c.p.optInt("admin_pid"), "admin_pid", props);
            if (p == null) throw new Fail(-1, "道具不存在");
            int own = h(held, a).props.getOrDefault(p.optInt("admin_pid"), 0);
            return new JSONObject().put("prop", new JSONObject(p.toString()).put("own_num", own).put("sub_category", own)).put("persons", new JSONArray());
        });

        s.on("serv_getsysgifts.php", c -> {
            Account a = c.user();
            JSONArray mine = new JSONArray();
            for (Map.Entry<Integer, Integer> e : h(held, a).props.entrySet()) {
                if (e.getValue() > 0) mine.put(new JSONObject(find(e.getKey(), "admin_pid", props).toString()).put("own_num", e.getValue()));
            }
            return new JSONObject().put("gifts", gifts).put("vip", vipGifts).put("prop", mine).put("money", String.valueOf(a.money));
        });
        s.on("serv_givegifts.php", c -> {
            Account a = c.user();
            Account f = st.accounts.get(c.p.optInt("fuid"));
            if (f == null) throw new Fail(-1, "用户不存在");
            int id = Integer.parseInt(c.p.optString("gids", "0").split(",")[0].trim());
            if (c.p.optInt("type") == 102) {
                Holdings hd = h(held, a);
                if (hd.props.getOrDefault(id, 0) <= 0) throw new Fail(-1, "道具数量不足");
                hd.props.merge(id, -1, Integer::sum);
                h(held, f).props.merge(id, 1, Integer::sum);
            } else {
                JSONObject g = find(id, "admingiftid", c.p.optInt("type") == 101 ? vipGifts : gifts);
                if (g == null) throw new Fail(-1, "礼物不存在");
                pay(a, g.optInt("money"));
                h(held, f).diamonds += g.optInt("money");
                f.bump("gift");
            }
            c.message = "赠送成功"; // the message the gift screen toasts
            return new JSONObject().put("money", a.money).put("avatar", a.avatar);
        });
        s.on("serv_getauctiongift.php", c -> {
            c.user();
            int[] au = auctions.computeIfAbsent(c.p.optInt("gid"), g -> new int[]{100, c.p.optInt("fuid"), 0});
            Account owner = st.accounts.get(au[1]);
            long now = System.currentTimeMillis() / 1000;
            return new JSONObject().put("cost", au[0]).put("duration", 86400).put("start_dt", now).put("end_dt", now + 86400)
                    .put("auctor", au[1]).put("auctor_avatar", owner == null ? "" : owner.avatar)
                    .put("auctor_nickname", owner == null ? "" : owner.nickname)
                    .put("rate", new JSONArray("[{rate:'10'},{rate:'20'},{rate:'50'}]"));
        });
        s.on("serv_auctiongift.php", c -> {
            Account a = c.user();
            int[] au = auctions.get(c.p.optInt("gid"));
            if (au == null) throw new Fail(-1, "竞拍已结束");
            if (c.p.optInt("money") != au[0]) throw new Fail(-1500, "价格已变为 " + au[0] + " 乐币，请按新价格出价");
            int bid = au[0] + c.p.optInt("addrate");
            // The leader's coins are held for his bid (au[2]): he pays only his raise, an outbid bidder gets his back.
            boolean raise = au[1] == a.uid;
            pay(a, bid - (raise ? au[2] : 0));
            Account outbid = raise ? null : st.accounts.get(au[1]);
            if (outbid != null) outbid.money += au[2];
            au[0] = bid;
            au[1] = a.uid;
            au[2] = bid;
            c.message = "出价成功，当前价格 " + bid + " 乐币";
            return new JSONObject().put("money", a.money);
        });
        s.on("serv_getprops.php", c -> {
            Account a = c.user();
            JSONArray mine = new JSONArray();
            for (Map.Entry<Integer, Integer> e : h(held, a).props.entrySet()) {
                if (e.getValue() > 0) mine.put(new JSONObject(find(e.getKey(), "admin_pid", props).toString()).put("own_num", e.getValue()).put("sub_category", e.getValue()));
            }
            return new JSONObject().put("money", a.money).put("props", mine);
        });
    }

    private static Holdings h(Map<Integer, Holdings> held, Account a) {
        return held.computeIfAbsent(a.uid, u -> new Holdings());
    }

    /** Whether some account holds the pretty number id. */
    private static boolean taken(Map<Integer, Holdings> held, int id) {
        for (Holdings hd : held.values()) {
            for (int i = 0; i < hd.prettyNos.length(); i++) if (hd.prettyNos.optInt(i) == id) return true;
        }
        return false;
    }

    /** Takes coins from the account, or refuses with -300 when the balance is short. */
    static void pay(Account a, long cost) throws Fail {
        if (cost < 0) throw new Fail(-1, "价格错误");
        if (a.money < cost) throw new Fail(SHORT, "余额不足，请充值");
        a.money -= cost;
    }

    /** The medals hd's VIPs give (MedalListBean's keys): one each, valid for the days it has left. */
    private static List<JSONObject> medals(Holdings hd, JSONArray vipProducts) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : hd.vips.entrySet()) {
            JSONObject v = find(e.getKey(), "vip", vipProducts);
            out.add(new JSONObject().put("medal_id", e.getKey()).put("medal_name", v.optString("name")).put("medal_url", v.optString("image"))
                    .put("desc", v.optString("note")).put("validity", e.getValue()).put("num", 1).put("status", 1).put("is_use", 0));
        }
        return out;
    }

    private static JSONObject bought(Account a) throws Exception {
        return new JSONObject().put("money", a.money).put("success", true);
    }

    private static JSONObject find(int id, String key, JSONArray... lists) {
        for (JSONArray list : lists) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o.optInt(key) == id) return o;
            }
        }
        return null;
    }

    private static JSONArray page(JSONArray list, int start, int count) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, start); i < list.length() && i < start + count; i++) out.put(list.opt(i));
        return out;
    }
}
