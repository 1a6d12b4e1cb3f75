package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.StandInServer.Fail;
import com.alsania.standin.Store.Account;
import com.alsania.standin.Store.Team;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's team ("army") endpoints (armyservice/...): create, rename and
 * re-icon a team, search and rank teams (request 20020), join requests and their approval, members
 * and their roles (0 member, 1 manager, 2 captain), sign-in, rallies (a room the team gathers in),
 * contributions (request 20023), rewards and the user's task list. Teams live in the Store.
 */
final class TeamEndpoints {
    private static final String A = "armyservice/";

    static void register(StandInServer s) {
        Store st = s.store;
        s.on(A + "armygroupinfo/saveCustArmyGroupInfo.do", c -> {
            Account a = c.user();
            String name = name(st, c.p.optString("armyName"), null);
            if (st.teamOf(a.uid) != null) throw new Fail(-1, "您已加入军团");
            String icon = icon(s, c.p.optString("armyIconUrl"));
            Team t = st.addTeam(name, a.uid);
            t.announcement = c.p.optString("announcement");
            t.icon = icon;
            return new JSONObject().put("armyGroupId", t.id);
        });
        s.on(A + "armygroupinfo/updatename", c -> {
            Team t = team(st, c, 2);
            t.name = name(st, c.p.optString("armyGroupName"), t);
            return null;
        });
        s.on(A + "armygroupinfo/updateicon", c -> {
            Team t = team(st, c, 2);
            t.icon = icon(s, c.p.optString("armyIconUrl"));
            return null;
        });
        s.on(A + "armygroupinfo/searcharmygroup.do", c -> {
            Account a = c.user();
            String text = c.p.optString("searchtext").trim();
            boolean keyword = c.p.optInt("searchtype") == 1;
            if (keyword && text.isEmpty()) throw new Fail(-1, "请输入关键字");
            List<Team> found = new ArrayList<>();
            for (Team t : st.teams.values()) {
                if (!keyword || t.name.contains(text) || String.valueOf(showId(t)).equals(text)) found.add(t);
            }
            JSONArray out = new JSONArray();
            for (Team t : c.page(found, 10)) {
                long[] r = t.requests.get(a.uid);
                out.put(new JSONObject().put("id", t.id).put("showArmyGroupId", showId(t)).put("showId", showId(t))
                        .put("armyName", t.name).put("armyIcon", t.icon).put("armyIconUrl", t.icon).put("badge_url", "")
                        .put("badgeUrl", "").put("level", t.level).put("armyLevel", t.level).put("nickName", nick(st, t.captain()))
                        .put("totalMember", t.roles.size()).put("containPerson", t.capacity)
                        .put("applystatus", t.roles.containsKey(a.uid) ? 1 : r != null && r[0] == 0 ? 2 : 0));
            }
            return new JSONObject().put("armyGroupList", out);
        });
        s.on(A + "custarmygrouprank/getarmyrank.do", c -> {
            Account a = c.user();
            Team mine = st.teamOf(a.uid);
            int role = mine == null ? 0 : mine.roles.get(a.uid);
            JSONObject home = new JSONObject().put("armyGroupId", mine == null ? 0 : mine.id).put("armyRole", role)
                    .put("armyName", mine == null ? "" : mine.name).put("userStatus", mine == null ? 0 : 1)
                    .put("memberCount", mine == null || role == 0 ? 0 : waiting(mine).size())
                    .put("massCount", mine == null ? 0 : recentRallies(mine));
            long from = since(c.p.optInt("type", 1)), to = c.p.optInt("type") == 4 ? since(3) : Long.MAX_VALUE;
            List<Team> ranked = new ArrayList<>(st.teams.values());
            ranked.sort((x, y) -> Long.compare(total(y, from, to, 0), total(x, from, to, 0)));
            JSONArray list = new JSONArray();
            int rank = Math.max(0, c.p.optInt("startindex"));
            for (Team t : c.page(ranked, 20)) {
                long[] last = t.rallies.isEmpty() ? null : t.rallies.get(t.rallies.size() - 1);
                list.put(new JSONObject().put("id", t.id).put("armyIconUrl", t.icon).put("rank", ++rank).put("badgeUrl", "")
                        .put("conValue", total(t, from, to, 0)).put("armyName", t.name).put("nickName", nick(st, t.captain()))
                        .put("armyLevel", t.level).put("anchorUrl", "").put("roomId", last == null ? 0 : last[0]));
            }
            JSONObject data = new JSONObject().put("custArmyMemberForHome", home).put("teamrankinglists", list);
            if (role > 0) {
                data.put("massHintList", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("text", "发起集结后，").put("color", "333333"))
                        .put(new JSONObject().put("id", 2).put("text", "全体成员会收到集结令").put("color", "ff5a5a")));
            }
            return data;
        });
        s.on(A + "armygroupinfo/getarmygroupinfo.do", c -> {
            Account a = c.user();
            Team t = team(st, c, -1);
            long[] sign = t.signIns.get(a.uid);
            long[] req = t.requests.get(a.uid);
            int managers = 0;
            for (int r : t.roles.values()) if (r > 0) managers++;
            return new JSONObject().put("armyGroupId", t.id).put("showArmyGroupId", showId(t)).put("armyName", t.name)
                    .put("armyIcon", t.icon).put("badge", "").put("showBadge", 0).put("level", t.level)
                    .put("announcement", t.announcement).put("createArmyUserName", nick(st, t.captain()))
                    .put("totalPerson", t.roles.size()).put("containPerson", t.capacity).put("armyManagerTotalNum", managers)
                    .put("armyMemberTotalNum", t.roles.size() - managers).put("armyRole", t.roles.getOrDefault(a.uid, 0))
                    .put("userStatus", t.roles.containsKey(a.uid) ? 1 : 0).put("isApply", req != null && req[0] == 0 ? 1 : 0)
                    .put("applyNum", waiting(t).size()).put("isSign", sign != null && sign[0] == today() ? 1 : 0)
                    .put("totalSignIn", sign == null ? 0 : sign[1]);
        });
        s.on(A + "armygroupinfo/applyjoinarmygroup.do", c -> {
            Account a = c.user();
            Team t = team(st, c, -1);
            if (st.teamOf(a.uid) != null) throw new Fail(-1, "您已加入军团");
            if (t.roles.size() >= t.capacity) throw new Fail(-1, "军团人数已满");
            long[] r = t.requests.get(a.uid);
            if (r != null && r[0] == 0) throw new Fail(-1, "已申请，请等待审核");
            t.requests.put(a.uid, new long[]{0, now(), 0, 0});
            return null;
        });
        s.on(A + "armygroupmemberinfo/signin.do", c -> {
            Account a = c.user();
            Team t = team(st, c, 0);
            long[] sign = t.signIns.computeIfAbsent(a.uid, k -> new long[2]);
            if (sign[0] == today()) throw new Fail(-1, "今天已经签到过了");
            sign[0] = today();
            sign[1]++;
            t.contributions.add(new long[]{a.uid, 10, now()});
            return null;
        });
        s.on(A + "armygroupmemberinfo/getarmygroupmembers.do", c -> {
            Team t = team(st, c, -1);
            List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(t.roles.entrySet());
            rows.sort((x, y) -> y.getValue() - x.getValue());
            JSONArray out = new JSONArray();
            for (Map.Entry<Integer, Integer> e : rows) {
                long[] sign = t.signIns.get(e.getKey());
                Account m = st.accounts.get(e.getKey());
                out.put(new JSONObject().put("uid", e.getKey()).put("armyRole", e.getValue())
                        .put("isSign", sign != null && sign[0] == today() ? 1 : 0).put("nickName", nick(st, e.getKey()))
                        .put("avatar", m == null ? "" : m.avatar).put("normalImage", "").put("titleUrl", ""));
            }
            return new JSONObject().put("memberList", out);
        });
        s.on(A + "armygroupmemberinfo/updatememberrole.do", c -> {
            Account a = c.user();
            Team t = team(st, c, 1);
            int fuid = c.p.optInt("fuid"), type = c.p.optInt("type"), mine = t.roles.get(a.uid);
            Integer theirs = t.roles.get(fuid);
            if (theirs == null) throw new Fail(-1, "该用户不是军团成员");
            if (theirs == 2 || (mine < 2 && (type != 3 || theirs > 0))) throw new Fail(-1, "没有权限");
            if (type == 3) t.roles.remove(fuid);
            else t.roles.put(fuid, type == 1 ? 1 : 0);
            return null;
        });
        s.on(A + "armygroupmemberinfo/getarmyapplylist.do", c -> {
            Team t = team(st, c, 1);
            JSONArray out = new JSONArray();
            for (Map.Entry<Integer, long[]> e : t.requests.entrySet()) {
                long[] r = e.getValue();
                Account u = st.accounts.get(e.getKey());
                out.put(new JSONObject().put("type", 1).put("userUid", e.getKey()).put("userNickName", nick(st, e.getKey()))
                        .put("avatar", u == null ? "" : u.avatar).put("normalImage", "").put("status", r[0])
                        .put("applyDate", r[1]).put("disposeDate", r[3]).put("managerUid", r[2])
                        .put("managerNickName", r[2] == 0 ? "" : nick(st, (int) r[2])));
            }
            return new JSONObject().put("memberDynamicList", out);
        });
        s.on(A + "armygroupmemberinfo/disposeapply.do", c -> {
            Account a = c.user();
            Team t = team(st, c, 1);
            int fuid = c.p.optInt("fuid"), status = c.p.optInt("status");
            long[] r = t.requests.get(fuid);
            if (r == null || r[0] != 0) throw new Fail(-1, "该申请已处理");
            if (status == 1 && st.teamOf(fuid) != null) throw new Fail(-1, "该用户已加入其他军团");
            if (status == 1 && t.roles.size() >= t.capacity) throw new Fail(-1, "军团人数已满");
            r[0] = status == 1 ? 1 : 2;
            r[2] = a.uid;
            r[3] = now();
            if (status == 1) t.roles.put(fuid, 0);
            return null;
        });
        s.on(A + "armygroupinfo/exitarmygroup.do", c -> {
            Account a = c.user();
            Team t = team(st, c, 0);
            if (t.roles.get(a.uid) == 2) throw new Fail(-1, "团长不能退出军团");
            t.roles.remove(a.uid);
            return null;
        });
        s.on(A + "armygroupinfo/updatearmygroupstatus.do", c -> {
            st.teams.remove(team(st, c, 2).id);
            return null;
        });
        s.on(A + "custarmygroupsendmass/sendmass.do", c -> {
            Account a = c.user();
            Team t = team(st, c, 1);
            int room = c.p.optInt("roomId");
            if (!st.rooms.containsKey(room)) throw new Fail(-1, "房间不存在");
            t.rallies.add(new long[]{room, a.uid, now()});
            // Each room where another member is gets the rally (room message 229 subtype 1).
            for (int r : c.server.room.rooms(uid -> uid != a.uid && t.roles.containsKey(uid))) {
                c.server.room.post(r, new JSONObject().put("type", 229).put("roomid", r).put("subtype", 1).put("sendMassNickname", a.nickname)
                        .put("massRoomId", room).put("massRoomName", st.rooms.get(room).nickname));
            }
            return null;
        });
        s.on(A + "custarmygroupsendmass/getarmymasslist.do", c -> {
            Team t = team(st, c, -1);
            List<long[]> rallies = new ArrayList<>(t.rallies);
            java.util.Collections.reverse(rallies);
            JSONArray out = new JSONArray();
            for (long[] r : c.page(rallies, 20)) {
                Store.Room room = st.rooms.get((int) r[0]);
                out.put(new JSONObject().put("roomId", r[0]).put("armyGroupId", t.id).put("type", 1).put("subType", 0)
                        .put("massDate", r[2]).put("nickName", room == null ? "" : room.nickname)
                        .put("avatar", room == null ? "" : room.avatar).put("title", room == null ? "" : room.title)
                        .put("managerNickName", nick(st, (int) r[1])).put("message", "集结令").put("armyName", t.name));
            }
            return new JSONObject().put("massDynamicList", out);
        });
        s.on(A + "armygroupmemberinfo/getarmygroupcontribution.do", c -> {
            Team t = team(st, c, -1);
            List<Integer> uids = new ArrayList<>(t.roles.keySet());
            uids.sort((x, y) -> Long.compare(total(t, 0, Long.MAX_VALUE, y), total(t, 0, Long.MAX_VALUE, x)));
            JSONArray out = new JSONArray();
            int rank = Math.max(0, c.p.optInt("startindex"));
            for (int uid : c.page(uids, 20)) {
                Account m = st.accounts.get(uid);
                out.put(new JSONObject().put("uid", uid).put("nickName", nick(st, uid)).put("avatar", m == null ? "" : m.avatar)
                        .put("rank", ++rank).put("toltalContribution", total(t, 0, Long.MAX_VALUE, uid)).put("normalImage", ""));
            }
            return new JSONObject().put("contributionlist", out);
        });
        s.on(A + "armygroupmemberinfo/getArmyGroupMemberInfo.do", c -> {
            Team t = st.teamOf(c.p.optInt("uid"));
            return new JSONObject().put("isJoin", t == null ? 0 : 1).put("armyGroupId", t == null ? 0 : t.id)
                    .put("role", t == null ? 0 : t.roles.get(c.p.optInt("uid")));
        });
        s.on(A + "armyGropuActivity/getPostersByStatusAndType.do", c -> new JSONObject().put("posters", new JSONArray()));
        s.on(A + "custarmygroupreward/updatecustarmyrewardsentgift.do", c -> {
            Team t = team(st, c, 1);
            if (!t.roles.containsKey(c.p.optInt("reciveUid"))) throw new Fail(-1, "该用户不是军团成员");
            return null;
        });
        s.on("v2/users/*/tasks", c -> {
            Account a = c.user();
            JSONArray daily = new JSONArray(), permanent = new JSONArray();
            for (int id = 1; id <= 3; id++) {
                JSONObject task = new JSONObject().put("userTaskId", id).put("sn", id).put("requireId", id)
                        .put("taskDesc", TASKS[id - 1]).put("rewardDesc", "100乐币").put("appJumpUrl", "")
                        .put("taskStatus", done(st, a, id) ? 1 : 0).put("rewardStatus", st.claimedTasks.contains(claim(a, id)) ? 1 : 0);
                (id == 3 ? permanent : daily).put(task);
            }
            return new JSONObject().put("dailyTask", daily).put("permanentTask", permanent);
        });
        s.on("v2/users/*/tasks/*/reward", c -> {
            Account a = c.user();
            int id = Integer.parseInt(c.args.get(1));
            if (id < 1 || id > 3 || !done(st, a, id)) throw new Fail(-1, "任务未完成");
            if (!st.claimedTasks.add(claim(a, id))) throw new Fail(-1, "奖励已领取");
            a.money += 100;
            c.message = "领取成功，获得100乐币";
            return null;
        });
    }

    /** The user card's team fields (serv_get_achievement_profile.php): the team uid is in, if any. */
    static JSONObject card(Store st, int uid, JSONObject d) throws Exception {
        Team t = st.teamOf(uid);
        return t == null ? d : d.put("army_id", t.id).put("army_name", t.name).put("army_level", t.level).put("army_role", t.roles.get(uid));
    }

    private static final String[] TASKS = {"军团签到", "发起一次军团集结", "加入或创建一个军团"};

    /** Task 1: signed in to one's team today; 2: sent a rally today; 3: in a team. */
    private static boolean done(Store st, Account a, int id) {
        Team t = st.teamOf(a.uid);
        if (t == null) return false;
        if (id == 1) return t.signIns.containsKey(a.uid) && t.signIns.get(a.uid)[0] == today();
        if (id == 2) {
            for (long[] r : t.rallies) if (r[1] == a.uid && r[2] >= since(1)) return true;
            return false;
        }
        return true;
    }

    private static String claim(Account a, int id) {
        return a.uid + ":" + id + ":" + (id == 3 ? 0 : today());
    }

    /** The team named by armyGroupId; minRole -1 lets anyone see it, 0 needs a member, 1 a manager, 2 the captain. */
    private static Team team(Store st, Call c, int minRole) throws Fail {
        Account a = c.user();
        Team t = st.teams.get(c.p.optInt("armyGroupId"));
        if (t == null) throw new Fail(-1, "军团不存在");
        if (minRole >= 0 && t.roles.getOrDefault(a.uid, -1) < minRole) throw new Fail(-1, minRole == 0 ? "您不是该军团成员" : "没有权限");
        return t;
    }

    /** A team name: two Chinese characters, not taken by another team. */
    private static String name(Store st, String name, Team self) throws Fail {
        name = name.trim();
        if (name.isEmpty()) throw new Fail(-1, "请输入军团名称");
        if (!name.matches("[\\u4E00-\\u9FA5]{2}")) throw new Fail(-1, "军团名称须为两个汉字");
        for (Team t : st.teams.values()) if (t != self && t.name.equals(name)) throw new Fail(-1, "该军团名称已存在");
        return name;
    }

    /** Keeps a "data:image/png;base64,..." icon as a served file and returns its URL. */
    private static String icon(StandInServer s, String data) throws Fail {
        int comma = data.indexOf("base64,");
        if (!data.startsWith("data:image/") || comma < 0) throw new Fail(-1, "请上传军团图标");
        try {
            byte[] bytes = Base64.getDecoder().decode(data.substring(comma + 7).trim());
            return s.saveFile("army_" + System.nanoTime() + (data.startsWith("data:image/png") ? ".png" : ".jpg"), bytes);
        } catch (IllegalArgumentException e) {
            throw new Fail(-1, "军团图标格式错误");
        }
    }

    private static List<Integer> waiting(Team t) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : t.requests.entrySet()) if (e.getValue()[0] == 0) out.add(e.getKey());
        return out;
    }

    private static int recentRallies(Team t) {
        int n = 0;
        for (long[] r : t.rallies) if (r[2] >= now() - 86400) n++;
        return n;
    }

    /** Contribution in [from, to) seconds, of one member (uid) or of all (0). */
    private static long total(Team t, long from, long to, int uid) {
        long sum = 0;
        for (long[] e : t.contributions) if ((uid == 0 || e[0] == uid) && e[2] >= from && e[2] < to) sum += e[1];
        return sum;
    }

    /** Start (seconds) of the rank window: 1 today, 2 all time, 3 this week, 4 last week. */
    private static long since(int type) {
        LocalDate d = LocalDate.now();
        if (type == 2) return 0;
        if (type == 3 || type == 4) d = d.minusDays(d.getDayOfWeek().getValue() - 1).minusWeeks(type == 4 ? 1 : 0);
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }


    private static int showId(Team t) {
        return 100000 + t.id;
    }

    private static String nick(Store st, int uid) {
        Account a = st.accounts.get(uid);
        return a == null ? "" : a.nickname;
    }

    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
