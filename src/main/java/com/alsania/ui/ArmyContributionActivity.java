/*
 * On create, asks request 20023 for the first 50 contributors of team "jid" (default 0). The
 * "jname" extra is used as the title. refresh ignores replies for other ids. On a success status
 * it hands the "armyContribution" list to the adapter; on any other status it shows the server's
 * message.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.ArmyContributionAdapter;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/** A team's contribution ranking (extras "jid", "jname"), request 20023. */
public class ArmyContributionActivity extends BaseActivity {
    private ArmyContributionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_contribution_activity);
        init();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("armyGroupId", getIntent().getIntExtra("jid", 0));
        map.put("startindex", 0);
        // One fixed page: start index 0, up to 50 rows. No further pages are requested.
        map.put("recordnum", 50);
        addTask(new ServiceTask(20023, map), this);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("jname"));
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        adapter = new ArmyContributionAdapter(this);
        ((ListView) findViewById(R.id.lv_army_contribution)).setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // No progress dialog is shown for this request, so refresh has none to close.
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if ((Integer) params[0] != 20023 || map == null) return;
        if (Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            // The list is passed on as stored; if the key is missing, the adapter gets null.
            adapter.setData((ArrayList<ArmyContributionBean>) map.get("armyContribution"));
        } else {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
        }
    }
}
