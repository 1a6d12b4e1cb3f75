package com.alsania.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The team ("army") calls against the stand-in server, in the JSON shapes the app's parsers read. */
public class TeamEndpointsTest {
    private static final String ICON = "data:image/png;base64,iVBORw0KGgo=";
    private StandInServer server;
    private String captain, member;
    private int captainUid, memberUid;

    @Before
    public void start() {
        server = StandInServer.start();
        synchronized (server.store) {
            Store.Account a = server.store.create("13800000001", "pw", "Captain");
            Store.Account b = server.store.create("13800000002", "pw", "Member");
            captainUid = a.uid;
            memberUid = b.uid;
            captain = server.store.login(a);
            member = server.store.login(b);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** POSTs jsonstr={...} to a session URL (accessToken in the query, as buildSessionUrl makes it); returns the whole reply. */
    private JSONObject call(String path, String token, Object... kv) throws Exception {
        JSONObject p = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/" + path + "?skeyver=1&is_android=1&accessToken=" + token).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("jsonstr=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private JSONObject ok(String path, String token, Object... kv) throws Exception {
        JSONObject r = call(path, token, kv);
        assertEquals(r.toString(), 0, r.getJSONObject("status").getInt("statuscode"));
        return r.getJSONObject("data");
    }

    private String refused(String path, String token, Object... kv) throws Exception {
        JSONObject r = call(path, token, kv);
        assertTrue(r.toString(), r.getInt("statuscode") != 0);
        return r.getString("message");
    }

    private int create() throws Exception {
        return ok("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", captain, "armyName", "飞龙", "armyIconUrl", ICON,
                "announcement", "hello", "createUid", "" + captainUid).getInt("armygroupid");
    }

    private void join(int id) throws Exception {
        ok("armyservice/armygroupinfo/applyjoinarmygroup.do", member, "uid", memberUid, "armyGroupId", id);
        ok("armyservice/armygroupmemberinfo/disposeapply.do", captain, "armyGroupId", id, "fuid", memberUid, "status", 1);
    }

    @Test
    public void createRenameAndChangeIcon() throws Exception {
        assertEquals("请输入军团名称", refused("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", captain, "armyName", "", "armyIconUrl", ICON));
        refused("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", captain, "armyName", "abc", "armyIconUrl", ICON);
        refused("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", captain, "armyName", "飞龙", "armyIconUrl", "");
        assertEquals(-10001, call("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "", "armyName", "飞龙").getInt("statuscode"));
        int id = create();
        JSONObject team = ok("armyservice/armygroupinfo/getarmygroupinfo.do", captain, "armyGroupId", id);
        assertEquals("飞龙", team.getString("armyName"));
        assertEquals(2, team.getInt("armyRole"));
        assertEquals(1, team.getInt("userStatus"));
        assertTrue(team.getString("armyIcon").startsWith(server.base + "/files/"));
        refused("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", captain, "armyName", "猛虎", "armyIconUrl", ICON);
        refused("armyservice/armygroupinfo/updatename", member, "armyGroupId", id, "armyGroupName", "猛虎");
        ok("armyservice/armygroupinfo/updatename", captain, "armyGroupId", id, "armyGroupName", "猛虎");
        ok("armyservice/armygroupinfo/updateicon", captain, "armyGroupId", id, "armyIconUrl", "data:image/jpg;base64,/9j/");
        team = ok("armyservice/armygroupinfo/getarmygroupinfo.do", member, "armyGroupId", id);
        assertEquals("猛虎", team.getString("armyName"));
        assertTrue(team.getString("armyIcon").endsWith(".jpg"));
        assertEquals(0, team.getInt("userStatus"));
    }

    @Test
    public void findTeamsJoinAndApprove() throws Exception {
        int id = create();
        refused("armyservice/armygroupinfo/searcharmygroup.do", member, "searchtext", "", "searchtype", 1);
        JSONArray found = ok("armyservice/armygroupinfo/searcharmygroup.do", member, "searchtext", "飞", "searchtype", 1,
                "startindex", 0, "recordnum", 20).getJSONArray("armyGroupList");
        assertEquals(id, found.getJSONObject(0).getInt("id"));
        assertEquals(0, ok("armyservice/armygroupinfo/searcharmygroup.do", member, "searchtext", "虎", "searchtype", 1)
                .getJSONArray("armyGroupList").length());
        ok("armyservice/armygroupinfo/applyjoinarmygroup.do", member, "armyGroupId", id);
        assertEquals("已申请，请等待审核", refused("armyservice/armygroupinfo/applyjoinarmygroup.do", member, "armyGroupId", id));
        JSONObject home = ok("armyservice/custarmygrouprank/getarmyrank.do", captain, "type", 2, "startindex", 0, "recordnum", 20, "uid", captainUid)
                .getJSONObject("custArmyMemberForHome");
        assertEquals(1, home.getInt("memberCount"));
        assertEquals(0, home.getInt("massCount"));
        refused("armyservice/armygroupmemberinfo/getarmyapplylist.do", member, "armyGroupId", id);
        JSONObject req = ok("armyservice/armygroupmemberinfo/getarmyapplylist.do", captain, "armyGroupId", id)
                .getJSONArray("memberDynamicList").getJSONObject(0);
        assertEquals(memberUid, req.getInt("userUid"));
        assertEquals(0, req.getInt("status"));
        ok("armyservice/armygroupmemberinfo/disposeapply.do", captain, "armyGroupId", id, "fuid", memberUid, "status", 1);
        refused("armyservice/armygroupmemberinfo/disposeapply.do", captain, "armyGroupId", id, "fuid", memberUid, "status", 1);
        JSONArray members = ok("armyservice/armygroupmemberinfo/getarmygroupmembers.do", member, "armyGroupId", id).getJSONArray("memberList");
        assertEquals(2, members.length());
        assertEquals(captainUid, members.getJSONObject(0).getInt("uid"));
        refused("armyservice/armygroupmemberinfo/updatememberrole.do", member, "armyGroupId", id, "fuid", captainUid, "type", 3);
        ok("armyservice/armygroupmemberinfo/updatememberrole.do", captain, "armyGroupId", id, "fuid", memberUid, "type", 1);
        JSONObject info = ok("armyservice/armygroupmemberinfo/getArmyGroupMemberInfo.do", captain, "uid", memberUid);
        assertEquals(1, info.getInt("isJoin"));
        assertEquals(1, info.getInt("role"));
        JSONObject rank = ok("armyservice/custarmygrouprank/getarmyrank.do", member, "type", 1, "startindex", 0, "recordnum", 20, "uid", memberUid);
        assertEquals(1, rank.getJSONObject("custArmyMemberForHome").getInt("userStatus"));
        assertEquals(2, rank.getJSONArray("massHintList").length());
        assertEquals("飞龙", rank.getJSONArray("teamrankinglists").getJSONObject(0).getString("armyName"));
    }

    @Test
    public void ralliesContributionAndTasks() throws Exception {
        int id = create();
        join(id);
        refused("armyservice/custarmygroupsendmass/sendmass.do", member, "armyGroupId", id, "roomId", "20001");
        assertEquals("房间不存在", refused("armyservice/custarmygroupsendmass/sendmass.do", captain, "armyGroupId", id, "roomId", "1"));
        ok("armyservice/custarmygroupsendmass/sendmass.do", captain, "uid", captainUid, "armyGroupId", id, "roomId", "20001");
        JSONObject rally = ok("armyservice/custarmygroupsendmass/getarmymasslist.do", member, "armyGroupId", id, "startindex", 0, "recordnum", 20)
                .getJSONArray("massDynamicList").getJSONObject(0);
        assertEquals(20001, rally.getInt("roomId"));
        assertEquals("Captain", rally.getString("managerNickName"));
        ok("armyservice/armygroupmemberinfo/signin.do", member, "armyGroupId", id);
        refused("armyservice/armygroupmemberinfo/signin.do", member, "armyGroupId", id);
        JSONObject top = ok("armyservice/armygroupmemberinfo/getarmygroupcontribution.do", captain, "armyGroupId", "" + id,
                "startindex", "0", "recordnum", "50").getJSONArray("contributionlist").getJSONObject(0);
        assertEquals(memberUid, top.getInt("uid"));
        assertEquals(10, top.getInt("toltalContribution"));
        assertEquals(10, ok("armyservice/custarmygrouprank/getarmyrank.do", captain, "type", 1, "uid", captainUid)
                .getJSONArray("teamrankinglists").getJSONObject(0).getInt("conValue"));
        JSONObject tasks = ok("v2/users/" + memberUid + "/tasks", member);
        assertEquals(1, tasks.getJSONArray("dailyTask").getJSONObject(0).getInt("taskStatus"));
        assertEquals(0, tasks.getJSONArray("dailyTask").getJSONObject(1).getInt("taskStatus"));
        refused("v2/users/" + memberUid + "/tasks/2/reward", member);
        ok("v2/users/" + memberUid + "/tasks/1/reward", member);
        assertEquals("奖励已领取", refused("v2/users/" + memberUid + "/tasks/1/reward", member));
        assertEquals(1, ok("v2/users/" + memberUid + "/tasks", member).getJSONArray("dailyTask").getJSONObject(0).getInt("rewardStatus"));
        synchronized (server.store) {
            assertEquals(100, server.store.accounts.get(memberUid).money);
        }
    }

    @Test
    public void leaveAndDismiss() throws Exception {
        int id = create();
        join(id);
        refused("armyservice/armygroupinfo/exitarmygroup.do", captain, "armyGroupId", id);
        ok("armyservice/armygroupinfo/exitarmygroup.do", member, "uid", memberUid, "armyGroupId", id);
        assertEquals(0, ok("armyservice/armygroupmemberinfo/getArmyGroupMemberInfo.do", member, "uid", memberUid).getInt("isJoin"));
        refused("armyservice/armygroupinfo/updatearmygroupstatus.do", member, "armyGroupId", id);
        ok("armyservice/armygroupinfo/updatearmygroupstatus.do", captain, "armyGroupId", id);
        assertEquals("军团不存在", refused("armyservice/armygroupinfo/getarmygroupinfo.do", captain, "armyGroupId", id));
        assertEquals(0, ok("armyservice/custarmygrouprank/getarmyrank.do", captain, "type", 2).getJSONObject("custArmyMemberForHome").getInt("userStatus"));
    }
}
