package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import org.json.JSONObject;

/**
 * Stand-in for the app server's account settings on the web host: account deletion (SMS code to the
 * bound phone, wealth check, delete) and juvenile mode (on with a 4-digit password, off with it).
 */
final class AccountSettingsEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        s.on("v2/users/delete/smsVerify/send", c -> {
            Account a = c.user();
            String phone = c.p.optString("phone");
            if (phone.isEmpty() || !phone.equals(a.mobile)) throw new Fail(-1, "该手机号不是账号绑定的手机号");
            st.issueCode(phone);
            return null;
        });
        s.on("v2/users/delete/*/userWealth", c -> new JSONObject().put("wealth", owner(c).money));
        s.on("v2/users/delete/*/delete", c -> {
            Account a = owner(c);
            String phone = c.p.optString("phone");
            if (!phone.equals(a.mobile) || !st.useCode(phone, c.p.optString("code"))) throw new Fail(-1, "验证码错误");
            st.accounts.remove(a.uid);
            st.sessions.values().removeIf(x -> x == a);
            return null;
        });
        s.on("v2/users/juvenile", c -> {
            Account a = c.user();
            String password = c.p.optString("password");
            if (!password.matches("\\d{4}")) throw new Fail(-1, "密码须为4位数字");
            if (c.p.optInt("status") == 1) {
                a.juvenilePass = password;
            } else if (a.juvenilePass != null && !a.juvenilePass.equals(password)) {
                throw new Fail(-1, "密码错误");
            }
            a.juvenile = c.p.optInt("status") == 1 ? 1 : 0;
            return new JSONObject().put("juvenile_status", a.juvenile);
        });
    }

    /** The session's account, which must be the one the path names. */
    private static Account owner(StandInServer.Call c) throws Fail {
        Account a = c.user();
        if (!c.args.get(0).equals(String.valueOf(a.uid))) throw new Fail(-1, "不是您的账号");
        return a;
    }
}
