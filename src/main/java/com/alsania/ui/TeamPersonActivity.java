/*
 * Shows one team, identified by the "jid" extra, and the actions open to the user. onResume calls
 * loadTeam, which sends two independent POSTs through armyPost. The team info goes through okData
 * and parseTeam into showTeam, and the recent rallies go through okData into showMasses. team
 * stays null until the first info reply arrives, so manage and the members and contribution
 * buttons must cope with that. armyPost, okData and parseTeam are static package helpers, and
 * TaskAwardActivity also uses okData.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.TeamMassAdapter;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyManageDialog;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's page (extra "jid"): badge, name, commander, members and notice; join (or applied),
 * daily sign-in, member list, contribution ranking, and the team's recent rallies (tap: enter room).
 */
public class TeamPersonActivity extends BaseActivity implements View.OnClickListener {
    private int jid;
    private int uid;
    private TeamPersonBean team;
    private ImageView iconView;
    private TextView nameView, infoView, noticeView, joinButton, signButton;
    private TeamMassAdapter massAdapter;
    /**
     * Shared by showMasses to turn rebuilt JSON rows into beans.
     */
    static final Gson GSON = new Gson();

    /** POST to the army host (mode-1 JSON reply, null on failure). */
    static void armyPost(BaseActivity a, String path, RequestParams params, OnRequestFinishListener l) {
        // The path goes through HttpRequest.transform in mode 1, ResponseParser(1) parses the
        // reply, and the listener runs through executeOnMain.
        new HttpRequest(HttpRequest.transform(path, 1), params, new ResponseParser(1), a).executeOnMain(l);
    }

    /** The reply's data object when its status is success, else shows its message and gives null. */
    static JSONObject okData(Object result) {
        JSONObject json = (JSONObject) result;
        if (json == null) {
            Utils.showToast(R.string.screens_net_error);
            return null;
        }
        // A missing status reads as -1 and is compared against ApiConfig.channelFlag like any
        // other value.
        if (json.optInt(ApiConfig.statusCodeKey, -1) != ApiConfig.channelFlag) {
            Utils.showToast(json.optString(ApiConfig.messageKey));
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        // A success without data still returns an empty object, so callers can take any non-null
        // result as success.
        return data != null ? data : new JSONObject();
    }

    /**
     * Copies the team fields from the info reply. Through optInt and optString, absent numbers
     * become 0 and absent strings become "", so a partial reply never throws.
     */
    static TeamPersonBean parseTeam(JSONObject d) {
        TeamPersonBean t = new TeamPersonBean();
        t.setArmyGroupId(d.optInt("armyGroupId"));
        t.setShowArmyGroupId(d.optInt("showArmyGroupId"));
        t.setArmyName(d.optString("armyName"));
        t.setArmyIcon(d.optString("armyIcon"));
        t.setBadge(d.optString("badge"));
        t.setShowBadge(d.optInt("showBadge"));
        t.setLevel(d.optInt("level"));
        t.setAnnouncement(d.optString("announcement"));
        t.setCreateArmyUserName(d.optString("createArmyUserName"));
        t.setTotalPerson(d.optInt("totalPerson"));
        t.setContainPerson(d.optInt("containPerson"));
        t.setArmyManagerTotalNum(d.optInt("armyManagerTotalNum"));
        t.setArmyMemberTotalNum(d.optInt("armyMemberTotalNum"));
        t.setArmyRole(d.optInt("armyRole"));
        t.setUserStatus(d.optInt("userStatus"));
        t.setIsApply(d.optInt("isApply"));
        t.setApplyNum(d.optInt("applyNum"));
        t.setIsSign(d.optInt("isSign"));
        t.setTotalSignIn(d.optInt("totalSignIn"));
        return t;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_person);
        // 0 when the extra is absent.
        jid = getIntent().getIntExtra("jid", 0);
        uid = PrefsUtils.loadLoginInfo(this).getUserId();
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.btn_nav_right)).setText(R.string.teams_manage);
        findViewById(R.id.btn_nav_right).setOnClickListener(v -> manage());
        iconView = findViewById(R.id.iv_team_person_icon);
        nameView = findViewById(R.id.tv_team_person_name);
        infoView = findViewById(R.id.tv_team_person_info);
        noticeView = findViewById(R.id.tv_team_person_notice);
        joinButton = findViewById(R.id.btn_team_person_join);
        signButton = findViewById(R.id.btn_team_person_sign);
        // All five buttons share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.btn_team_person_join, R.id.btn_team_person_sign, R.id.btn_team_person_members,
                R.id.btn_team_person_contribution, R.id.btn_team_person_mass}) {
            findViewById(id).setOnClickListener(this);
        }
        // Starts empty; showMasses replaces the list.
        massAdapter = new TeamMassAdapter(this, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_team_person_mass)).setAdapter(massAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so changes made in pages opened from here show on return.
        loadTeam();
    }

    private void loadTeam() {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", jid);
        // The two requests are independent and may finish in either order.
        armyPost(this, "armyservice/armygroupinfo/getarmygroupinfo.do", p, (r, o) -> showTeam(okData(o)));
        // A new params object for the second call leaves the first request's parameters untouched.
        p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", jid);
        p.addParam("startindex", 0);
        // Only the first five rallies, starting at index 0.
        p.addParam("recordnum", 5);
        armyPost(this, "armyservice/custarmygroupsendmass/getarmymasslist.do", p, (r, o) -> showMasses(okData(o)));
    }

    private void showTeam(JSONObject d) {
        // okData has already shown the error.
        if (d == null) return;
        team = parseTeam(d);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(team.getArmyName());
        nameView.setText(team.getArmyName() + " (" + team.getShowArmyGroupId() + ")");
        infoView.setText(getString(R.string.screens_team_info, team.getLevel(), team.getCreateArmyUserName(),
                team.getTotalPerson(), team.getContainPerson()));
        noticeView.setText(team.getAnnouncement());
        ImageLoader.getInstance(this).displayImage(team.getArmyIcon(), iconView);
        // userStatus 1 is treated as membership: members see sign-in, rallies and the manage
        // button, while others see only join.
        boolean member = team.getUserStatus() == 1;
        joinButton.setVisibility(member ? View.GONE : View.VISIBLE);
        // isApply 1 means an application is pending, so the join button says applied and stays
        // disabled until the state changes.
        joinButton.setText(team.getIsApply() == 1 ? R.string.screens_team_applied : R.string.join);
        joinButton.setEnabled(team.getIsApply() != 1);
        signButton.setVisibility(member ? View.VISIBLE : View.GONE);
        // When signed, the label shows the total sign-in count and the button is disabled;
        // otherwise it shows the plain sign label.
        signButton.setText(team.getIsSign() == 1 ? getString(R.string.screens_team_signed, team.getTotalSignIn())
                : getString(R.string.screens_team_sign));
        signButton.setEnabled(team.getIsSign() != 1);
        findViewById(R.id.btn_team_person_mass).setVisibility(member ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_nav_right).setVisibility(member ? View.VISIBLE : View.GONE);
    }

    /** The member's menu (ArmyManageDialog): members, contribution, rename and icon for the captain, leave or dismiss. */
    private void manage() {
        // Does nothing before the team info has loaded, since the dialog needs the role and the
        // name.
        if (team == null) return;
        com.alsania.view.DialogHelper dialog = new com.alsania.view.DialogHelper();
        dialog.setTouchOutsideCancel(true);
        // The dialog gets the role, ids and name, plus this::finish, which it can run to close
        // this page.
        dialog.showDialog(this, new ArmyManageDialog(this, dialog, team.getArmyRole(), uid, jid, team.getArmyName(),
                this::finish).createView(), 1.0f, Gravity.BOTTOM);
    }

    private void showMasses(JSONObject d) {
        if (d == null) return;
        List<TeamMassListBean> list = new ArrayList<>();
        JSONArray a = d.optJSONArray("massDynamicList");
        // A null array leaves the list empty, which clears the adapter.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject m = a.optJSONObject(i);
            if (m == null) continue;
            try {
                // Each entry is rebuilt under the keys roomID, massData, nickName and avatar
                // before Gson reads it into TeamMassListBean. Note that roomId becomes roomID and
                // massDate becomes massData.
                JSONObject row = new JSONObject().put("roomID", m.optInt("roomId")).put("massData", m.optLong("massDate"))
                        .put("nickName", m.optString("nickName")).put("avatar", m.optString("avatar"));
                list.add(GSON.fromJson(row.toString(), TeamMassListBean.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        massAdapter.setMassList(list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_team_person_join || id == R.id.btn_team_person_sign) {
            RequestParams p = new RequestParams();
            p.addParam("uid", uid);
            p.addParam("armyGroupId", jid);
            // Join and sign-in share parameters and reply handling; only the path and the success
            // text differ.
            boolean join = id == R.id.btn_team_person_join;
            armyPost(this, join ? "armyservice/armygroupinfo/applyjoinarmygroup.do" : "armyservice/armygroupmemberinfo/signin.do", p, (r, o) -> {
                if (okData(o) != null) {
                    Utils.showToast(join ? R.string.screens_team_apply_sent : R.string.screens_team_sign_done);
                    // Reload so the buttons show the applied or signed state.
                    loadTeam();
                }
            });
        } else if (id == R.id.btn_team_person_members) {
            // Uses the loaded name when there is one, else the name this page was started with.
            startActivity(new Intent(this, TeamManagerActivity.class).putExtra("jid", jid)
                    .putExtra("name", team != null ? team.getArmyName() : getIntent().getStringExtra("name")));
        } else if (id == R.id.btn_team_person_contribution) {
            // This page takes the name under "jname" rather than "name".
            startActivity(new Intent(this, ArmyContributionActivity.class).putExtra("jid", jid)
                    .putExtra("jname", team != null ? team.getArmyName() : getIntent().getStringExtra("name")));
        } else if (id == R.id.btn_team_person_mass) {
            startActivity(new Intent(this, ArmyMassListActivity.class).putExtra("jid", jid));
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
