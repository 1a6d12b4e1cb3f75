/*
 * Reads the team id from the intent and the user id from the login info, then loads up to 100
 * applications into the list. Each row button carries its application bean as the view tag.
 * Accepting or refusing posts the decision through TeamPersonActivity.armyPost and reloads the
 * whole list when the response is usable.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.ArmyApproveAdapter;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Applications to join a team (extra "jid"); managers accept or refuse each. */
public class ArmyApproveAdd extends BaseActivity {
    private int jid;
    private int uid;
    private ArmyApproveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_approve_add);
        // Defaults to 0 when the extra is missing.
        jid = getIntent().getIntExtra("jid", 0);
        uid = PrefsUtils.loadLoginInfo(this).getUserId();
        init();
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_team_approve);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        // The clicked button's id picks the status: the yes button gives 1 and any other button
        // gives 2.
        adapter = new ArmyApproveAdapter(this, new ArrayList<>(), v -> dispose((ArmyApproveAddBean) v.getTag(),
                v.getId() == R.id.button_item_army_approveadd_yes ? 1 : 2));
        ((ListView) findViewById(R.id.lv_army_approve)).setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    private void load() {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", jid);
        p.addParam("startindex", 0);
        // Only records 0 to 99 are requested, and there is no paging.
        p.addParam("recordnum", 100);
        ResponseParser parser = new ResponseParser(2) {
            @Override
            protected HashMap<Object, Object> parseResponseToHashMap() {
                return com.alsania.net.ResponseParser.parseArmyApproveAdd(mResponse);
            }
        };
        new HttpRequest(HttpRequest.transform("armyservice/armygroupmemberinfo/getarmyapplylist.do", 1), p, parser, this)
                .executeOnMain((r, o) -> {
                    HashMap<Object, Object> map = (HashMap<Object, Object>) o;
                    // Success means the status code equals ApiConfig.channelFlag. A null map shows
                    // the generic network-error string instead of a server message.
                    if (map == null || !Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
                        Utils.showToast(map != null ? (String) map.get(ApiConfig.messageKey) : getString(R.string.screens_net_error));
                    } else if (map.get("armyapproveadd") != null) {
                        adapter.updateData((ArrayList<ArmyApproveAddBean>) map.get("armyapproveadd"));
                    }
                });
    }

    /** status 1 accept, 2 refuse. */
    private void dispose(ArmyApproveAddBean item, int status) {
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", jid);
        p.addParam("fuid", item.getUserUid());
        p.addParam("status", status);
        TeamPersonActivity.armyPost(this, "armyservice/armygroupmemberinfo/disposeapply.do", p, (r, o) -> {
            // The list reloads only when okData returns non-null data for the response.
            if (TeamPersonActivity.okData(o) != null) load();
        });
    }

    /**
     * Results arrive through the request callbacks, so nothing is done here.
     */
    @Override
    public void refresh(Object... params) {
    }
}
