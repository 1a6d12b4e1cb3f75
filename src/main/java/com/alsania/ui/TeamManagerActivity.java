/*
 * Loads the team with getarmygroupinfo and, only on success, its first 200 members, so the adapter
 * always receives the team together with the member list. Gson parses members into Row, whose
 * isShowPower follows a local open flag; onClick keeps at most one row's action panel open. Action
 * buttons carry the member bean as their tag. Role changes and removals go to updatememberrole and
 * on success rerun both requests, so the list and the team data stay in step.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.TeamManagerAdapter;
import com.alsania.http.RequestParams;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.PrefsUtils;
import com.jumei.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A team's members (extra "jid", "name"), managers first. Tapping a row opens its action panel:
 * the captain sets or revokes managers, managers and the captain remove members; everyone can
 * open the member's card, chat, or send a gift.
 */
public class TeamManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Team id from the "jid" extra; 0 when it is missing.
     */
    private int jid;
    private int uid;
    private TeamPersonBean team;
    /**
     * Cleared and refilled on each successful load; it holds only Row instances, which onClick's
     * cast relies on.
     */
    private final ArrayList<TeamManagerBean> members = new ArrayList<>();

    /** A member row that remembers whether its action panel is open. */
    static class Row extends TeamManagerBean {
        /**
         * False for each Gson-built row, so a reload closes any open panel.
         */
        boolean open;

        @Override
        public boolean isShowPower() {
            return open;
        }
    }
    private TeamManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_activity);
        jid = getIntent().getIntExtra("jid", 0);
        uid = PrefsUtils.loadLoginInfo(this).getUserId();
        init();
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        adapter = new TeamManagerAdapter(this, this);
        ((ListView) findViewById(R.id.lv_team_members)).setAdapter(adapter);
    }

    /** The team (for the viewer's role and the totals), then its members. */
    private void load() {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", jid);
        TeamPersonActivity.armyPost(this, "armyservice/armygroupinfo/getarmygroupinfo.do", p, (r, o) -> {
            JSONObject d = TeamPersonActivity.okData(o);
            if (d == null) return;
            team = TeamPersonActivity.parseTeam(d);
            RequestParams q = new RequestParams();
            q.addParam("uid", uid);
            q.addParam("armyGroupId", jid);
            q.addParam("startindex", 0);
            // Only the first 200 members are requested; there is no paging.
            q.addParam("recordnum", 200);
            // Nested so members are requested only after the team arrived, which guarantees team
            // is set before setData.
            TeamPersonActivity.armyPost(this, "armyservice/armygroupmemberinfo/getarmygroupmembers.do", q, (r2, o2) -> {
                JSONObject m = TeamPersonActivity.okData(o2);
                if (m == null) return;
                // Cleared inside the callback, so a failed reload leaves the old list shown.
                members.clear();
                JSONArray a = m.optJSONArray("memberList");
                for (int i = 0; a != null && i < a.length(); i++) {
                    // Each entry goes through its JSON text into Gson, which fills Row's inherited
                    // fields; null entries are skipped.
                    if (a.optJSONObject(i) != null) members.add(TeamPersonActivity.GSON.fromJson(a.optJSONObject(i).toString(), Row.class));
                }
                adapter.setData(members, team);
            });
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_team_manager_id) {
            // The row's tag is its position. With row 2's panel open, tapping row 2 closes every
            // panel, while tapping row 4 opens only row 4.
            int position = (Integer) v.getTag();
            for (int i = 0; i < members.size(); i++) {
                ((Row) members.get(i)).open = i == position && !members.get(i).isShowPower();
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // All other buttons carry the member bean, not a position, as their tag.
        TeamManagerBean m = (TeamManagerBean) v.getTag();
        if (id == R.id.team_undo_btn1) {
            // The same button makes a member with role 0 a manager (type 1) and revokes any other
            // role (type 2).
            manage(m, m.getArmyRole() == 0 ? 1 : 2);
        } else if (id == R.id.team_kicked_btn1 || id == R.id.team_kicked_btn2) {
            // Removal asks first; type 3 is sent only from the positive button.
            new AlertDialog.Builder(this).setMessage(getString(R.string.screens_team_kick_ask, m.getNickName()))
                    .setPositiveButton(R.string.positive, (d, w) -> manage(m, 3))
                    .setNegativeButton(R.string.negative, null).show();
        } else if (id == R.id.team_home_btn1 || id == R.id.team_home_btn2 || id == R.id.team_home_btn3) {
            startActivity(new Intent(this, CardActivity.class).putExtra("id", m.getUid()));
        } else if (id == R.id.team_message_btn1 || id == R.id.team_message_btn2 || id == R.id.team_message_btn3) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("fuid", m.getUid())
                    .putExtra("favatar", m.getAvatar()).putExtra("fnickname", m.getNickName()));
        } else if (id == R.id.team_sendgift_btn1 || id == R.id.team_sendgift_btn4) {
            startActivity(new Intent(this, GiftActivity.class).putExtra("fuid", m.getUid()));
        }
    }

    /** type 1 make manager, 2 revoke manager, 3 remove from the team. */
    private void manage(TeamManagerBean m, int type) {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", jid);
        p.addParam("fuid", m.getUid());
        p.addParam("type", type);
        TeamPersonActivity.armyPost(this, "armyservice/armygroupmemberinfo/updatememberrole.do", p, (r, o) -> {
            // On success both the team and the members are requested again, which also closes the
            // open panel.
            if (TeamPersonActivity.okData(o) != null) load();
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
