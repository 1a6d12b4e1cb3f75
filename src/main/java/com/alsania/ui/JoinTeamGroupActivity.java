/*
 * Fetches the team list once, when the screen opens, with one search request that uses empty text
 * and type 0, and lets the user apply to a team. Both requests go through
 * TeamPersonActivity.armyPost. Each callback acts only when TeamPersonActivity.okData yields a
 * data object. The adapter's listener reads the TeamGroupBean stored as the clicked view's tag and
 * passes it to apply.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.TeamGroupAdapter;
import com.alsania.http.RequestParams;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Teams open for joining: a row opens the team's page, its join button sends an application; search from the nav bar. */
public class JoinTeamGroupActivity extends BaseActivity {
    private TeamGroupAdapter adapter;
    /**
     * Signed-in user's id, read once in onCreate and sent with both requests.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_team_group);
        uid = PrefsUtils.loadLoginInfo(this).getUserId();
        init();
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_join_team);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        Button search = findViewById(R.id.btn_nav_right);
        search.setVisibility(View.VISIBLE);
        search.setText(R.string.screens_search);
        search.setOnClickListener(v -> startActivity(new Intent(this, SearchArmyActivity.class)));
        adapter = new TeamGroupAdapter(this, v -> apply((TeamGroupBean) v.getTag()));
        ((ListView) findViewById(R.id.lv_join_team)).setAdapter(adapter);
    }

    private void load() {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        // startindex 0 with recordnum 50 fetches only the first page; there is no paging, so teams
        // beyond 50 are not listed.
        p.addParam("startindex", 0);
        p.addParam("recordnum", 50);
        p.addParam("searchtext", "");
        p.addParam("searchtype", 0);
        TeamPersonActivity.armyPost(this, "armyservice/armygroupinfo/searcharmygroup.do", p, (r, o) -> {
            JSONObject d = TeamPersonActivity.okData(o);
            // A failed request leaves the adapter showing whatever it had before.
            if (d == null) return;
            List<TeamGroupBean> list = new ArrayList<>();
            JSONArray a = d.optJSONArray("armyGroupList");
            // A missing armyGroupList gives an empty list and null entries are skipped, so
            // setGroups always receives a non-null list.
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject t = a.optJSONObject(i);
                if (t == null) continue;
                TeamGroupBean b = new TeamGroupBean();
                // Missing fields take the optInt and optString defaults instead of failing the
                // row.
                b.setId(t.optInt("id"));
                b.setShowId(t.optInt("showId"));
                b.setArmyName(t.optString("armyName"));
                b.setArmyIconUrl(t.optString("armyIconUrl"));
                b.setArmyLevel(t.optInt("armyLevel"));
                b.setBadgeUrl(t.optString("badgeUrl"));
                b.setNickName(t.optString("nickName"));
                b.setTotalMember(t.optInt("totalMember"));
                b.setContainPerson(t.optInt("containPerson"));
                b.setApplystatus(t.optInt("applystatus"));
                list.add(b);
            }
            adapter.setGroups(list);
        });
    }

    private void apply(TeamGroupBean team) {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", team.getId());
        TeamPersonActivity.armyPost(this, "armyservice/armygroupinfo/applyjoinarmygroup.do", p, (r, o) -> {
            // Only success gives feedback; a failure shows nothing here, and the list is not
            // reloaded after an application.
            if (TeamPersonActivity.okData(o) != null) Utils.showToast(R.string.screens_team_apply_sent);
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
