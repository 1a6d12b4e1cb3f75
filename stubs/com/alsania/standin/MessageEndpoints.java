/*
 * Registers handlers on StandInServer that read and change the shared Store: photos (whose comment
 * array holds each comment and whose praisers array holds liker uids), follows, notices and push
 * choices. Each handler returns a JSONObject or null, or throws Fail with code -1 and a message.
 * The comment and notice lists, and the liker list for the caller's own photos, clear the caller's
 * matching notif counter and return one page of 20 through Call.page. A comment gets its
 * comment_id and dateline only when serv_user_comment_lists.php first reads it, so both fields are
 * missing until then.
 */
package com.alsania.standin;

import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's notification endpoints: comments on the user's photos (listed for
 * the message box, deletable), system and glory notices, the friends' feed (photos uploaded and
 * follows made by the accounts the user follows), who liked a user's photos (each liker once, with his likes) and the private chat's
 * photo/voice upload, and the push pop-up's choice (closed or its button taken, kept in the Store). The
 * message box itself is in HomeEndpoints, block/unblock in ProfileEndpoints.
 */
final class MessageEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        s.on("serv_deal_sysmessage.php", c -> {
            int[] choice = {c.user().uid, c.p.optInt("pushid"), c.p.optInt("type"), c.p.optInt("foxid")};
            st.pushChoices.add(choice);
            return new JSONObject().put("pushid", choice[1]).put("type", choice[2]);
        });
        s.on("serv_user_comment_lists.php", c -> {
            Account me = c.user();
            me.notif.put("comment", 0);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject photo : st.photos.values()) {
                if (photo.optInt("uid") != me.uid) continue;
                JSONArray comments = photo.getJSONArray("comment");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject cm = comments.getJSONObject(i);
                    if (!cm.has("comment_id")) cm.put("comment_id", st.nextCommentId++).put("dateline", System.currentTimeMillis() / 1000);
                    all.add(new JSONObject(cm.toString()).put("type", 1).put("owner_uid", me.uid).put("owner_nickname", me.nickname)
                            .put("target_nickname", cm.optString("target_nickname").isEmpty() ? me.nickname : cm.optString("target_nickname"))
                            .put("photo_id", photo.optInt("pid")).put("photo_url", photo.optString("url"))
                            .put("big_photo_url", photo.optString("bigurl")).put("original_url", photo.optString("bigurl"))
                            .put("note", photo.optString("note")));
                }
            }
            all.sort((a, b) -> Long.compare(b.optLong("dateline"), a.optLong("dateline")));
            return new JSONObject().put("comments", new JSONArray(c.page(all, 20)));
        });
        s.on("serv_delete_usercomment.php", c -> {
            Account me = c.user();
            int id = c.p.optInt("comment_id");
            for (JSONObject photo : st.photos.values()) {
                JSONArray comments = photo.getJSONArray("comment");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject cm = comments.getJSONObject(i);
                    if (cm.optInt("comment_id") != id) continue;
                    if (photo.optInt("uid") != me.uid && cm.optInt("uid") != me.uid) throw new Fail(-1, "无权删除该评论");
                    comments.remove(i);
                    photo.put("commentnum", comments.length());
                    return null;
                }
            }
            throw new Fail(-1, "评论不存在");
        });
        s.on("serv_getnotifsys.php", c -> {
            Account me = c.user();
            boolean glory = "glory".equals(c.p.optString("type"));
            me.notif.put(glory ? "glory" : "system", 0);
            JSONArray notices = glory ? st.gloryNotices.computeIfAbsent(me.uid, k -> new JSONArray()) : st.systemNotices;
            List<JSONObject> all = new ArrayList<>();
            for (int i = notices.length() - 1; i >= 0; i--) all.add(notices.getJSONObject(i));
            return new JSONObject().put("systems", new JSONArray(c.page(all, 20)));
        });
        s.on("serv_user_attention.php", c -> {
            Account me = c.user();
            int type = c.p.optInt("type");
            List<JSONObject> all = new ArrayList<>();
            for (int uid : st.followsOf(me.uid)) {
                Account f = st.accounts.get(uid);
                if (f == null) continue;
                if (type == 1) {
                    for (JSONObject photo : st.photos.values()) {
                        if (photo.optInt("uid") == uid) all.add(user(f, me, st).put("talk_time", photo.optString("note")).put("dateline", photo.optLong("dateline")));
                    }
                } else if (type == 3) {
                    for (int target : st.followsOf(uid)) {
                        Account t = st.accounts.get(target);
                        if (t != null) all.add(user(f, me, st).put("talk_time", t.nickname));
                    }
                }
            }
            all.sort((a, b) -> Long.compare(b.optLong("dateline"), a.optLong("dateline")));
            return new JSONObject().put("users", new JSONArray(c.page(all, 20)));
        });
        s.on("serv_getinteractusers.php", c -> {
            Account me = c.user();
            Map<Integer, JSONObject> rows = new LinkedHashMap<>(); // one row a liker, with his likes of the user's photos
            for (JSONObject photo : st.photos.values()) {
                JSONArray by = photo.optJSONArray("praisers");
                for (int i = 0; by != null && photo.optInt("uid") == c.p.optInt("fuid", me.uid) && i < by.length(); i++) {
                    Account a = st.accounts.get(by.getInt(i));
                    if (a == null) continue;
                    JSONObject row = rows.get(a.uid);
                    if (row == null) rows.put(a.uid, row = ProfileEndpoints.member(a).put("dateline", String.valueOf(photo.optLong("dateline"))));
                    row.put("totalpraisenum", String.valueOf(row.optInt("totalpraisenum") + 1));
                }
            }
            List<JSONObject> all = new ArrayList<>(rows.values());
            if (c.p.optInt("fuid", me.uid) == me.uid) me.notif.put("praise", 0);
            return new JSONObject().put("members", new JSONArray(c.page(all, 20)));
        });
        s.on("serv_upload4chat.php", c -> {
            c.user();
            int type = c.p.optInt("type", 1);
            byte[] file = c.files.get(type == 1 ? "image" : "media");
            if (file == null || file.length == 0) throw new Fail(-1, "未收到文件");
            String url = s.saveFile("chat_" + st.token() + (type == 1 ? ".jpg" : ".amr"), file);
            return new JSONObject().put("type", type).put("url", url).put("bigurl", url).put("duration", c.p.optInt("duration"))
                    .put("dateline", System.currentTimeMillis() / 1000);
        });
        s.on("v2/image/uploadMsgPic/*", c -> {
            c.user();
            byte[] image = c.files.get("image");
            if (image == null || image.length == 0) throw new Fail(-1, "未收到图片");
            return new JSONObject().put("str", s.saveFile("chat_" + st.token() + ".jpg", image));
        });
    }

    /** A feed row in FollowedUser.parse's keys; relation 2 (followed) plus 1 when they follow back. */
    private static JSONObject user(Account a, Account me, Store st) throws Exception {
        return new JSONObject().put("uid", String.valueOf(a.uid)).put("nickname", a.nickname).put("avatar", a.avatar)
                .put("gender", String.valueOf(a.gender)).put("relation", String.valueOf(2 + (st.followsOf(a.uid).contains(me.uid) ? 1 : 0)));
    }
}
