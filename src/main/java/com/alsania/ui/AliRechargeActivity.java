/*
 * onCreate reads the pay type (default 116) and room id (default 0), and creates a PayManager. It
 * builds the list and then queues request 10075 for that type. refresh keeps items and the
 * adapter's rows in the same order, so a clicked position indexes straight into items for the
 * amount to pay. The PayManager lives until onDestroy releases it.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.RechargeInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.PayManager;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Coin top-up through one pay channel (extras "title", "type": 116 Alipay, 121/122 YeePay, 131
 * WeChat; "roomid"): lists the channel's amounts (request 10075) and pays the one picked through
 * PayManager.
 */
public class AliRechargeActivity extends BaseActivity {
    private int type;
    private int roomId;
    /**
     * Parallel to the adapter's rows: index i here is row i on screen.
     */
    private final List<RechargeInfo> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private PayManager payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_channel);
        type = getIntent().getIntExtra("type", 116);
        roomId = getIntent().getIntExtra("roomid", 0);
        payManager = new PayManager(this);
        // init runs before the request so the adapter exists when refresh fills it.
        init();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("type", type);
        Utils.showProgressDialog(this);
        addTask(new ServiceTask(10075, map), this);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.lv_recharge_channel);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RechargeInfo info = items.get(position);
            // YeePay credit (122) pays through the same YeePay web recharge as deposit (121).
            payManager.pay(type == 122 ? 121 : type, info.getProductId(), info.getMoney(), roomId);
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if ((Integer) params[0] != 10075 || map == null) return;
        // On a failure status the toast shows, and the previous list stays on screen.
        if (!Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
            return;
        }
        List<RechargeInfo> list = (List<RechargeInfo>) map.get("recharge_list");
        // Both lists are cleared before refilling, so a repeated reply doesn't duplicate rows. A
        // null list leaves the screen empty.
        items.clear();
        adapter.clear();
        if (list == null) return;
        items.addAll(list);
        // Each row is formatted from the amount of money and the coins it buys.
        for (RechargeInfo info : list) adapter.add(getString(R.string.screens_recharge_item, info.getMoney(), info.getGold()));
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still valid.
        payManager.release();
        super.onDestroy();
    }
}
