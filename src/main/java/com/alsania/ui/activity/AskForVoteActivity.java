/*
 * Shows a contestant's entry photo and name from the extras and lists the voters returned by task
 * 10044. That task is requested once in onCreate, after init has created the adapter. The vote
 * button opens VoteActivity with the same fuid and aid. The voter list is not requested again when
 * the user comes back to this screen.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.VoterAdapter;
import com.alsania.domain.VoterInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A contestant's vote page in an event (extras "fuid", "aid", "aname", "nickname", "picurl"):
 * the entry photo, who voted so far (request 10044), and a button to vote for them.
 */
public class AskForVoteActivity extends BaseActivity {
    /**
     * Shared with the adapter; refresh changes its contents in place and then notifies the
     * adapter.
     */
    private final List<VoterInfo> voters = new ArrayList<>();
    private VoterAdapter adapter;
    private int fuid;
    private int aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_for_vote);
        fuid = getIntent().getIntExtra("fuid", 0);
        aid = getIntent().getIntExtra("aid", 0);
        // init runs before the task so the adapter exists when the result arrives.
        init();
        HashMap<Object, Object> map = new HashMap<>();
        // type 0 and only the first 50 records; the request is not paged.
        map.put("type", 0);
        map.put("aid", aid);
        map.put("fuid", fuid);
        map.put("startindex", 0);
        map.put("recordnum", 50);
        addTask(new ServiceTask(10044, map), this);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("aname"));
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        ImageLoader.getInstance(this).displayImage(getIntent().getStringExtra("picurl"), (ImageView) findViewById(R.id.iv_ask_vote));
        ((TextView) findViewById(R.id.tv_ask_vote_name)).setText(getIntent().getStringExtra("nickname"));
        findViewById(R.id.btn_ask_vote).setOnClickListener(v -> startActivity(new Intent(this, VoteActivity.class)
                .putExtra("fuid", fuid).putExtra("aid", aid)));
        adapter = new VoterAdapter(this, voters);
        ((ListView) findViewById(R.id.lv_ask_vote)).setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        // Other task ids and null results are ignored.
        if ((Integer) params[0] != 10044 || map == null) return;
        if (!Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
            return;
        }
        List<VoterInfo> list = (List<VoterInfo>) map.get("voters");
        // Cleared even when the result has no voters entry, which then shows an empty list.
        voters.clear();
        if (list != null) voters.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
