package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the app server's account endpoints: activation, registration, SMS codes, password
 * and third-party login, visitor login, profile and password update, logout, the notification sync
 * and the startup checks on the web host.
 */
final class AccountEndpoints {
    private static final String[] NOTIF_KINDS = {"fans", "praise", "comment", "visit", "gift", "glory", "hello", "act", "support", "showoff", "sys"};

    static void register(StandInServer s) {
        Store st = s.store;
        s.on("serv_activate.php", c -> {
            String device = c.p.optString("imei");
            Account a = c.userOrNull();
            if (a != null && !device.isEmpty()) a.device = device;
            return null;
        });
        s.on("serv_verifyaccount.php", c -> {
            String key = c.p.optString("key"), type = c.p.optString("type");
            if (key.isEmpty()) throw new Fail(-1, "请输入内容");
            if (type.equals("nickname")) {
                if (st.byNickname(key) != null) throw new Fail(-1, "该昵称已被使用");
                return null;
            }
            if (st.find(key) != null) throw new Fail(-1, "该账号已注册");
            if (type.equals("mobile")) {
                st.issueCode(key);
                c.message = "验证码已发送";
            }
            return null;
        });
        s.on("serv_getcode.php", c -> {
            int type = c.p.optInt("type");
            String target = target(c);
            if (type == 1 || type == 4) c.user();
            if (target.isEmpty()) throw new Fail(-1, "请输入手机号");
            if (type == 2 && st.find(target) == null) throw new Fail(-1, "账号不存在");
            st.issueCode(target);
            c.message = "验证码已发送";
            return null;
        });
        s.on("serv_check_code.php", c -> {
            String target = target(c);
            if (!st.useCode(target, c.p.optString("yz"))) throw new Fail(-1, "验证码错误");
            String token = st.token();
            st.resetTokens.put(token, target);
            return new JSONObject().put("token", token);
        });
        s.on("serv_bindmobile.php", c -> {
            int type = c.p.optInt("type");
            String mobile = c.p.optString("mobile");
            Account a = type == 1 || type == 4 ? c.user() : null;
            if (!st.useCode(mobile, c.p.optString("yz"))) throw new Fail(-1, "验证码错误");
            if (type == 1) {
                Account other = st.find(mobile);
                if (other != null && other != a) throw new Fail(-1, "该手机号已绑定其他账号");
                a.mobile = mobile;
                c.message = "手机号绑定成功";
            } else if (type == 4) {
                a.mobile = "";
                c.message = "手机号已解绑";
            }
            return null;
        });
        s.on("serv_reg.php", c -> {
            String account = c.p.optString("account"), nickname = c.p.optString("nickname");
            if (account.isEmpty() || c.p.optString("pass").isEmpty()) throw new Fail(-1, "请输入账号和密码");
            if (st.find(account) != null) throw new Fail(-1, "该账号已注册");
            if (!nickname.isEmpty() && st.byNickname(nickname) != null) throw new Fail(-1, "该昵称已被使用");
            Account a = st.create(account, c.p.optString("pass"), nickname);
            a.gender = c.p.optInt("gender");
            a.profile.put("birthday", c.p.optLong("birthday")).put("location", c.p.optString("location_full_str")); // the place as the app sends it
            a.alterpwd = 1;
            avatar(c, a);
            return loginData(st, a);
        });
        s.on("serv_login.php", c -> {
            Account a = st.find(c.p.optString("account"));
            if (a == null || a.visitor) throw new Fail(-1, "账号不存在");
            String pass = c.p.optString("pass");
            if (pass.isEmpty() || !(pass.equals(a.pass) || pass.equals(a.fastPass))) throw new Fail(-1, "账号或密码错误");
            return loginData(st, a);
        });
        s.on("serv_loginmobile.php", c -> {
            String phone = c.p.optString("account");
            if (!st.useCode(phone, c.p.optString("pass"))) throw new Fail(-1, "验证码错误");
            Account a = st.find(phone);
            if (a == null) a = st.create(phone, null, null);
            a.fastPass = "mb" + c.p.optString("token") + c.p.optString("pass");
            return loginData(st, a);
        });
        for (String m : Arrays.asList("serv_loginqq.php", "serv_loginweibo.php", "serv_loginweixin.php", "serv_loginrenren.php", "serv_logindypns.php")) {
            s.on(m, c -> {
                // The sign-in provider can't be asked, so any token or code it handed the app is taken.
                String account = c.p.optString("account");
                if (account.isEmpty() || c.p.optString("token", c.p.optString("code")).isEmpty()) throw new Fail(-1, "登录失败");
                Account a = st.find(account);
                if (a == null) {
                    a = st.create(account, null, c.p.optString("nickname"));
                    if (m.equals("serv_logindypns.php")) a.mobile = account;
                }
                return loginData(st, a);
            });
        }
        s.on("serv_reg_visitor.php", c -> {
            String device = c.p.optString("imei");
            Account a = null;
            for (Account v : st.accounts.values()) if (v.visitor && !device.isEmpty() && device.equals(v.device)) a = v;
            if (a == null) {
                a = st.create(null, null, null);
                a.account = "visitor" + a.uid;
                a.visitor = true;
                a.device = device;
            }
            return loginData(st, a);
        });
        s.on("serv_edit_password.php", c -> {
            String target = st.resetTokens.get(c.p.optString("token"));
            Account a = st.find(c.p.optString("account"));
            if (target == null || a == null || a != st.find(target)) throw new Fail(-1, "验证已过期，请重新获取验证码");
            if (c.p.optString("password").isEmpty()) throw new Fail(-1, "请输入密码");
            st.resetTokens.remove(c.p.optString("token"));
            a.pass = c.p.optString("password");
            a.alterpwd = 1;
            return loginData(st, a);
        });
        s.on("serv_updateprofile.php", c -> {
            Account a = c.user();
            List<String> fields = Arrays.asList(c.p.optString("field").split(","));
            if (fields.contains("pass")) {
                if (a.pass != null && !a.pass.equals(c.p.optString("old_pass"))) throw new Fail(-1, "原密码错误");
                a.pass = c.p.optString("pass");
                a.alterpwd = 1;
            }
            for (String f : fields) {
                if (f.isEmpty() || f.equals("pass") || f.equals("old_pass")) continue;
                if (f.equals("username")) {
                    Account other = st.byNickname(c.p.optString(f));
                    if (other != null && other != a) throw new Fail(-1, "该昵称已被使用");
                    a.nickname = c.p.optString(f);
                } else if (f.equals("gender")) {
                    a.gender = c.p.optInt(f);
                } else if (f.equals("email")) {
                    a.email = c.p.optString(f);
                }
                a.profile.put(f, c.p.opt(f));
            }
            avatar(c, a);
            c.message = "修改成功";
            return new JSONObject().put("avatar", a.avatar).put("nickname", a.nickname).put("is_myself", 1);
        });
        s.on("serv_logout.php", c -> {
            c.user();
            st.sessions.remove(c.p.optString("sessionid"));
            return null;
        });
        s.on("serv_getnotif.php", c -> {
            Account a = c.user();
            long now = System.currentTimeMillis() / 1000;
            JSONObject d = new JSONObject().put("dateline", now).put("sync_time", now);
            for (String k : NOTIF_KINDS) d.put(k, a.notif.getOrDefault(k, 0));
            d.put("pushmessage", a.push);
            a.push = null;
            if (c.p.optInt("resource_version") < 1) d.put("sysresource_version", "1").put("sys_resource", new org.json.JSONArray() // chat quick replies
                    .put(new JSONObject().put("id", 1).put("type", 1).put("gender", 0).put("content", "很高兴认识你"))
                    .put(new JSONObject().put("id", 2).put("type", 1).put("gender", 1).put("content", "很高兴认识你")));
            return d;
        });
        s.on("v2/users/seasoning/android", c -> new JSONObject().put("viewStatus", 0).put("rowAnchorNum", 2));
        s.on("v2/homepage/isGovernmentWhiteUser", c -> {
            Account a = c.userOrNull();
            return new JSONObject().put("success", a != null && a.whiteUser);
        });
    }

    private static String target(Call c) {
        String mobile = c.p.optString("mobile");
        return mobile.isEmpty() ? c.p.optString("account") : mobile;
    }

    /** An uploaded "image" becomes the account's avatar. */
    private static void avatar(Call c, Account a) {
        byte[] image = c.files.get("image");
        if (image != null && image.length > 0) a.avatar = c.server.saveFile("avatar_" + c.server.store.token() + ".jpg", image);
    }

    /** The login reply's data, read by net.ResponseParser.parseSettings and UserInfo.parse; opens a session. */
    static JSONObject loginData(Store st, Account a) throws Exception {
        String token = st.login(a);
        ChatServer.register(a.uid, a.pass);
        return new JSONObject().put("uid", a.uid).put("showid", a.uid).put("nickname", a.nickname)
                .put("avatar", a.avatar).put("gender", a.gender).put("account", a.account)
                .put("mobile", a.mobile).put("msisdn", a.mobile).put("mobilestatus", a.mobile.isEmpty() ? 0 : 1)
                .put("email", a.email).put("access_token", token).put("sessionid", token)
                .put("refresh_token", st.token()).put("alterpwd", a.alterpwd).put("money", a.money)
                .put("is_visitor", a.visitor ? 1 : 0).put("bgswitch", 0).put("home_type", a.profile.optInt("home_type"))
                .put("juvenile_status", a.juvenile).put("xmpp_server", ChatServer.HOST).put("xmpp_port", ChatServer.PORT)
                .put("max_msglength_forlimitation", 30).put("min_sendmsg_interval", 3000)
                .put("fly_screen_words", 30).put("fly_screen_alertmessage", "飞屏最多30个字");
    }
}
