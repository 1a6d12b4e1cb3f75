package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.Store.Account;
import com.alsania.standin.Store.ResourceSet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's resource endpoints: the versions of the resource tables and of the
 * PC resource tables, the tables changed since a client's version, and the resource mode (0 or 1,
 * the light/dark switch) an account chooses, which the version reply names as resource id 1 + mode.
 * A few tables are seeded, among the constants the app's web pages (h5.*), each a page kept under /files.
 * Also the emoji resource that the room config names: its codes with a placeholder image each.
 */
final class ResourceEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        seed(st.resources, "constants", "[{key:'login.visitor.enable',value:'1'},{key:'juvenile.mode.enable',value:'1'},{key:'system.pre.load.enable',value:'false'},"
                + "{key:'room.message.length.limit',value:'60'},{key:'user.customer.service.uid.min',value:'1000'},"
                + "{key:'user.customer.service.uid.max',value:'1010'},{key:'user.customer.service.nickname',value:'客服'}]");
        // The delete-account notice (RemoveAccountActivity): three headings with their paragraphs, and the confirm dialog's prompt.
        String[][] deleteNotice = {{"title1", "一、注销后账号无法恢复"}, {"content1", "注销成功后，该账号的资料、相册、关注与粉丝、消息记录将被清除，且无法找回。"},
                {"title2", "二、账号内的资产将被清空"}, {"content2", "账号内剩余的金币、道具、背包礼物等虚拟资产将一并作废，不予退还。"},
                {"title3", "三、注销需验证绑定的手机号"}, {"content3", "请确认账号没有未完成的交易，并用绑定的手机号接收验证码完成注销。"},
                {"confirm.txt", "注销后以上资产将全部清空且无法恢复，确定继续注销吗？"}};
        for (String[] e : deleteNotice) st.resources.tables.get("constants").put(new JSONObject(java.util.Map.of("key", "user.delete." + e[0], "value", e[1])));
        seed(st.resources, "styles", "[{name:'timeStyle',theme:'default',fontColor:'#999999',fontSize:12},"
                + "{name:'timeStyle',theme:'black',fontColor:'#cccccc',fontSize:12},{name:'nickStyle',theme:'default',fontColor:'#4a90e2',fontSize:14},"
                + "{name:'textStyle',theme:'default',fontColor:'#333333',fontSize:14},{name:'textStyle',theme:'black',fontColor:'#ffffff',fontSize:14}]");
        seed(st.resources, "messageTemplates", "[{messageKey:'publicChat',region:'PublicMessage',messageParts:["
                + "{seq:0,type:'Text',style:'nickStyle',value:'$nickname'},{seq:1,type:'Text',style:'textStyle',value:'$content'}]}]");
        // The user card's rows by key (package com.jumei.ui): each row the me tab opens a screen for is on.
        st.resources.tables.get("constants").put(new JSONObject(java.util.Map.of("key", "android.personal.items.keys.jumei", "value", "messages,armies,medals,vehicles,guards,roommanager,coins")))
                .put(new JSONObject(java.util.Map.of("key", "android.personal.items.enabled.jumei", "value", "1,1,1,1,1,1,1")));
        // The app's web pages (constants h5.* and the bind-phone, red packet, room report and mute/kick detail pages), each a page
        // kept as a file and named by its key: /files/h5.personal.clothes.html. The feedback and report addresses stay unset, as do
        // their .enabled switches, so those rows keep their own screens; the room card's 举报 falls back to showself.report.h5.url.
        String[][] pages = {{"h5.mall", "商城"}, {"h5.personal.myVip", "我的VIP"}, {"h5.personal.clothes", "衣柜"}, {"h5.personal.pets", "宠物"},
                {"h5.personal.peteggs", "宠物蛋"}, {"h5.personal.tongji", "直播时长"}, {"h5.personal.realNameId", "实名认证"}, {"h5.login.url", "登录"},
                {"h5.vehicle.self", "我的座驾"}, {"h5.vehicle.others", "TA的座驾"}, {"h5.vehicle.roomMall", "座驾商城"},
                {"h5.guard.guardRoom", "守护"}, {"h5.guard.myConfig", "我的守护"}, {"bind.mobile.url", "绑定手机"},
                {"new.red.packet.h5.send", "发红包"}, {"new.red.packet.h5.list", "红包列表"}, {"new.red.packet.h5.detail", "红包详情"},
                {"new.red.packet.h5.result", "红包结果"}, {"showself.report.h5.url", "举报"}, {"room.attack.h5.detail", "禁言踢人说明"}};
        for (String[] p : pages) {
            st.resources.tables.get("constants").put(new JSONObject(java.util.Map.of("key", p[0], "value", s.savePage(p[0] + ".html", p[1], ""))));
        }
        // The gift panel's first-recharge banner (GiftBannerView, 充值): a placeholder image in the banner's 734:90 shape.
        st.resources.tables.get("constants").put(new JSONObject(java.util.Map.of("key", "banner.first.recharge.bg", "value", s.saveFile("first_recharge.png", rectangle(734, 90, 0xfb8c00)))));
        // The C位 pages: the run page's 抢C位 opens the room's gift panel; the rule page leads to the room where a gift took the C位 (cPositionRule).
        st.resources.tables.get("constants").put(new JSONObject(java.util.Map.of("key", "c.position.run.url",
                "value", s.savePage("c.position.run.url.html", "抢C位", "<a href=\"showself://pullupgift\">抢C位</a>"))))
                .put(new JSONObject(java.util.Map.of("key", "c.position.rule.url", "value", cPositionRule(s, 0))));
        for (String empty : new String[]{"giftCategories", "gifts", "giftTemplatesNew", "stampCategoryDefs", "stampDefs"}) {
            seed(st.resources, empty, "[]");
        }
        seed(st.pcResources, "res", "[]");
        // The emoji set that the room config names (emoji_rs_url): a code and a placeholder image each, one solid circle in its own colour.
        JSONArray emoji = new JSONArray();
        int[] colours = {0xe53935, 0xfb8c00, 0xfdd835, 0x43a047, 0x00acc1, 0x1e88e5, 0x8e24aa, 0x6d4c41};
        for (int i = 0; i < colours.length; i++) {
            String url = s.saveFile("emoji" + (i + 1) + ".png", circle(colours[i]));
            emoji.put(new JSONObject(java.util.Map.of("code", "[e" + (i + 1) + "]", "url", url, "static_url", url)));
        }
        s.on("v2/resource/emoji", c -> emoji);
        s.on("v2/resource/version", c -> new JSONObject().put("id", 1 + mode(c)).put("version", st.resources.version));
        s.on("v2/resource/*", c -> tables(st.resources, c));
        s.on("v2/resource/mode", c -> {
            Account a = c.user();
            int mode = c.p.optInt("mode") == 1 ? 1 : 0;
            a.profile.put("resourceMode", mode);
            c.message = "显示模式已切换";
            return null;
        });
        s.on("v2/pcsuiteservice/resource/version", c -> new JSONObject().put("id", 1).put("version", st.pcResources.version));
        s.on("v2/pcsuiteservice/resource/*", c -> tables(st.pcResources, c));
    }

    /** Keeps the C位 rule page: a link to the room where the C位 was taken (showself://liveshow/{room}), or, room 0, that no one holds it yet. */
    static String cPositionRule(StandInServer s, int room) {
        return s.savePage("c.position.rule.url.html", "C位", room == 0 ? "还没有人抢到C位" : "<a href=\"showself://liveshow/" + room + "\">C位在房间" + room + "</a>");
    }

    private static void seed(ResourceSet set, String table, String entries) {
        try {
            set.put(table, new JSONArray(entries));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48-pixel PNG: one solid circle in colour rgb on a clear ground. */
    static byte[] circle(int rgb) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) if ((x - 23.5) * (x - 23.5) + (y - 23.5) * (y - 23.5) <= 22 * 22) image.setRGB(x, y, 0xff000000 | rgb);
        }
        return png(image);
    }

    /** A w x h PNG: one solid rectangle in colour rgb. */
    private static byte[] rectangle(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) image.setRGB(x, y, 0xff000000 | rgb);
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int mode(Call c) {
        Account a = c.userOrNull();
        return a == null ? 0 : a.profile.optInt("resourceMode");
    }

    /** The set's version and the tables changed after the client's "version". */
    private static JSONObject tables(ResourceSet set, Call c) throws Exception {
        return new JSONObject().put("version", set.version).put("resources", set.since(c.p.optInt("version")));
    }
}
