/*
 * Registers handlers on StandInServer that read and change the Store's accounts, follows (uid to
 * the set of uids it follows), blocks (per uid, blocked uids in insertion order with the second
 * each was blocked) and photos (pid to a JSONObject holding its comment array). Fans are never
 * stored but found by scanning every follows set. target turns a uid parameter into an account,
 * taking the fallback when the parameter is missing or not positive, and throws Fail when no
 * account results. A new follow, or a like or comment by someone other than the photo's owner,
 * bumps the target's fans, praise or comment counter.
 */
package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's profile endpoints: a user's page (UserPageInfo's keys), its
 * clothes (its achievements and props are the store's: StoreEndpoints), follow/unfollow and the fans/following lists, the
 * blacklist, avatar and album photo upload, the album, photo likes, deletes, reports (Store.reports) and comments, the hobby tags. Follows,
 * blocks and photos are kept in the Store; profile edits land in Account.profile through
 * serv_updateprofile.php.
 */
final class ProfileEndpoints {
    private static final String[] TEXT = {"intro", "location", "location_full_str", "interest", "occupation",
            "affectivestatus", "measurements", "bloodtype", "company", "salary", "graduateschool", "tags", "city"};

    static void register(StandInServer s) {
        Store st = s.store;
        s.on("serv_getprofile.php", c -> {
            Account me = c.user(), a = target(c, "fuid", me);
            int rel = relation(st, me.uid, a.uid);
            JSONObject p = a.profile;
            JSONObject d = new JSONObject().put("uid", a.uid).put("showid", String.valueOf(a.uid))
                    .put("nickname", a.nickname).put("avatar", a.avatar).put("big_avatar", a.avatar)
                    .put("gender", a.gender).put("birthday", p.optLong("birthday")).put("height", p.optInt("height"))
                    .put("weight", p.optInt("weight")).put("relation", rel).put("mutual", rel == 3 ? 1 : 0)
                    .put("grade", 0).put("money", a.money).put("beautyvalue", 0).put("wealthvalue", 0)
                    .put("affinityvalue", 0).put("followings", st.followsOf(a.uid).size())
                    .put("followers", fans(st, a.uid).size()).put("giftnum", 0).put("praisenum", 0)
                    .put("aid", 0).put("roomid", a.uid).put("vip", 0).put("v_url", "")
                    .put("mobile", a == me ? a.mobile : "").put("email", a == me ? a.email : "");
            int anchor = a.anchor ? 1 : 0;
            d.put("identify_status", anchor).put("identify_type", anchor).put("is_mobile_show", anchor).put("push_status", anchor);
            if (a == me && !a.anchor) d.put("tip_message", "你还不是主播，暂时不能开播"); // what my card's go-live tap shows
            for (String k : TEXT) d.put(k, p.optString(k));
            JSONArray album = album(st, a.uid);
            return d.put("album", album).put("photonum", album.length());
        });
        s.on("v2/users/clothes/current", c -> new JSONObject().put("entities", new JSONArray()));
        s.on("serv_updatefriendship.php", c -> {
            Account me = c.user(), a = target(c, "fuid", null);
            if (a == me) throw new Fail(-1, "不能关注自己");
            if (c.p.optInt("type") == 1) {
                if (st.followsOf(me.uid).add(a.uid)) a.bump("fans");
                c.message = "关注成功";
            } else {
                st.followsOf(me.uid).remove(a.uid);
                c.message = "已取消关注";
            }
            return new JSONObject().put("follow_number", fans(st, a.uid).size()).put("avatar", a.avatar);
        });
        s.on("serv_getfriends.php", c -> {
            Account me = c.user(), a = target(c, "fuid", me);
            List<Integer> uids = c.p.optInt("type") == 1 ? fans(st, a.uid) : new ArrayList<>(st.followsOf(a.uid));
            JSONArray members = new JSONArray();
            for (int uid : c.page(uids, 20)) {
                Account m = st.accounts.get(uid);
                members.put(member(m).put("relation", relation(st, me.uid, uid)).put("roomid", uid)
                        .put("dateline", System.currentTimeMillis() / 1000));
            }
            return new JSONObject().put("members", members);
        });
        s.on("serv_getblacklist.php", c -> {
            Map<Integer, Long> blocked = st.blocks.computeIfAbsent(c.user().uid, k -> new java.util.LinkedHashMap<>());
            JSONArray users = new JSONArray();
            for (int uid : c.page(new ArrayList<>(blocked.keySet()), 20)) users.put(user(st.accounts.get(uid)).put("dateline", blocked.get(uid)));
            return new JSONObject().put("users", users);
        });
        s.on("serv_manageblacklist.php", c -> {
            Map<Integer, Long> blocked = st.blocks.computeIfAbsent(c.user().uid, k -> new java.util.LinkedHashMap<>());
            int fuid = c.p.optInt("fuid");
            if (c.p.optInt("type") == 2) {
                if (fuid == 0) blocked.clear();
                else blocked.remove(fuid);
            } else {
                blocked.put(target(c, "fuid", null).uid, System.currentTimeMillis() / 1000);
            }
            return null;
        });
        s.on("v2/image/uploadAvatar/*", c -> {
            Account a = c.user();
            byte[] image = c.files.get("image");
            if (image == null || image.length == 0) throw new Fail(-1, "未收到图片");
            a.avatar = s.saveFile("avatar_" + st.token() + ".jpg", image);
            return new JSONObject().put("avatar", a.avatar);
        });
        s.on("v2/image/uploadPhoto/*", c -> {
            byte[] image = c.files.get("image");
            if (image == null || image.length == 0) throw new Fail(-1, "未收到图片");
            return new JSONObject().put("pid", addPhoto(st, c.user(), s.saveFile("photo_" + st.token() + ".jpg", image), c.p.optString("note")));
        });
        s.on("serv_getalbum.php", c -> {
            Account a = target(c, "fuid", c.user());
            JSONArray all = album(st, a.uid), out = new JSONArray();
            int start = c.p.optInt("startindex"), n = c.p.optInt("recordnum", 20);
            for (int i = start; i < all.length() && i < start + n; i++) out.put(all.get(i));
            return new JSONObject().put("album", out).put("number", all.length()).put("media", new JSONArray());
        });
        s.on("serv_getalbumcomment.php", c -> {
            c.user();
            JSONObject photo = photo(st, c.p.optInt("rid"));
            JSONArray all = photo.getJSONArray("comment"), out = new JSONArray();
            int start = c.p.optInt("startindex"), n = c.p.optInt("recordnum", 20);
            for (int i = start; i < all.length() && i < start + n; i++) out.put(all.get(i));
            return new JSONObject().put("comment", out).put("msgnum", all.length());
        });
        s.on("serv_interact.php", c -> {
            Account me = c.user();
            String type = c.p.optString("type");
            if (type.equals("praisephoto") || type.equals("deleteimage") || type.equals("reportimage")) {
                JSONObject photo = photo(st, c.p.optInt("objectid"));
                Account owner = st.accounts.get(photo.optInt("uid"));
                if (type.equals("deleteimage")) {
                    if (owner != me) throw new Fail(-1, "只有照片的主人才能删除它");
                    st.photos.remove(photo.optInt("pid"));
                } else if (type.equals("reportimage")) {
                    String note = c.p.optString("note").trim();
                    if (note.isEmpty()) throw new Fail(-1, "举报内容不能为空");
                    st.reports.add(new JSONObject().put("uid", me.uid).put("fuid", photo.optInt("uid")).put("pid", photo.optInt("pid")).put("note", note));
                } else {
                    photo.put("praisenum", photo.optInt("praisenum") + 1).append("praisers", me.uid);
                    if (owner != null && owner != me) owner.bump("praise");
                }
            }
            return null;
        });
        s.on("serv_getsystags.php", c -> {
            JSONArray tags = new JSONArray();
            for (String t : new String[]{"音乐", "旅行", "电影", "美食", "运动", "阅读"}) tags.put(new JSONObject().put("title", t));
            return new JSONObject().put("tags", tags);
        });
        s.on("serv_commentalbum.php", c -> {
            Account me = c.user();
            JSONObject photo = photo(st, c.p.optInt("rid"));
            String note = c.p.optString("note").trim();
            if (note.isEmpty()) throw new Fail(-1, "请输入评论内容");
            photo.getJSONArray("comment").put(user(me).put("content", note)
                    .put("target_nickname", c.p.optInt("buid") > 0 ? c.p.optString("bnickname") : ""));
            photo.put("commentnum", photo.getJSONArray("comment").length());
            Account owner = st.accounts.get(photo.optInt("uid"));
            if (owner != null && owner != me) owner.bump("comment");
            return null;
        });
    }

    /** Adds a photo to an account's album (what an upload would do); returns its pid. */
    static int addPhoto(Store st, Account a, String url, String note) throws Exception {
        int pid = st.nextPhotoId++;
        st.photos.put(pid, new JSONObject().put("pid", pid).put("uid", a.uid).put("url", url).put("bigurl", url)
                .put("nickname", a.nickname).put("avatar", a.avatar).put("gender", a.gender).put("note", note)
                .put("praisenum", 0).put("commentnum", 0).put("type", 1)
                .put("dateline", System.currentTimeMillis() / 1000).put("comment", new JSONArray()));
        return pid;
    }

    static Account target(Call c, String key, Account fallback) throws Fail {
        int uid = c.p.optInt(key);
        Account a = uid > 0 ? c.server.store.accounts.get(uid) : fallback;
        if (a == null) throw new Fail(-1, "用户不存在");
        return a;
    }

    /** 2 when viewer follows target, plus 1 when target follows viewer. */
    private static int relation(Store st, int viewer, int target) {
        return (st.followsOf(viewer).contains(target) ? 2 : 0) + (st.followsOf(target).contains(viewer) ? 1 : 0);
    }

    private static List<Integer> fans(Store st, int uid) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, java.util.Set<Integer>> e : st.follows.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
        return out;
    }

    private static JSONObject user(Account a) throws Exception {
        return new JSONObject().put("uid", String.valueOf(a.uid)).put("nickname", a.nickname).put("avatar", a.avatar)
                .put("gender", String.valueOf(a.gender)).put("intro", a.profile.optString("intro"))
                .put("location", a.profile.optString("location"));
    }

    /** A list row in ShowDetailInfo's keys (follow lists, likers): the user with the name and birthday its age and star sign read. */
    static JSONObject member(Account m) throws Exception {
        return user(m).put("username", m.nickname).put("birthday", m.profile.optLong("birthday"));
    }

    private static JSONArray album(Store st, int uid) {
        JSONArray out = new JSONArray();
        for (JSONObject p : st.photos.values()) if (p.optInt("uid") == uid) out.put(p);
        return out;
    }

    private static JSONObject photo(Store st, int pid) throws Fail {
        JSONObject p = st.photos.get(pid);
        if (p == null) throw new Fail(-1, "照片不存在");
        return p;
    }
}
