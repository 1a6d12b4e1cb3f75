package com.alsania.ui.notificationbox;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.PariseNotificationAdapter;
import com.alsania.domain.PariseNotice;
import com.alsania.http.HttpRequest2;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;
import com.jumei.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Who liked my photos and videos (extra "id", the user): the praise notices, newest first. */
public class PariseNotificationActivity extends BaseActivity {
    private final List<PariseNotice> notices = new ArrayList<>();
    private PariseNotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parise_notification);
        init();
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_praise);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        adapter = new PariseNotificationAdapter(this, notices);
        ListView list = findViewById(R.id.lv_parise_notification);
        list.setEmptyView(findViewById(R.id.tv_parise_notification_empty));
        list.setAdapter(adapter);
    }

    private void load() {
        String url = HttpRequest2.transform(String.format("v2/users/%d/praiseNotices", getIntent().getIntExtra("id", 0)), 1);
        RequestParams p = new RequestParams();
        p.addParam("startindex", 0);
        p.addParam("recordnum", 50);
        new HttpRequest2(url, p, new ResponseParser(1), this).executeGet((r, o) -> {
            JSONObject json = (JSONObject) o;
            if (json == null || json.optInt(ApiConfig.statusCodeKey, -1) != ApiConfig.channelFlag) {
                Utils.showToast(json != null ? json.optString(ApiConfig.messageKey) : getString(R.string.screens_net_error));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            JSONArray array = data != null ? data.optJSONArray("notices") : null;
            if (array == null) return;
            // dateline comes in seconds
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
                    (JsonDeserializer<Date>) (e, t, c) -> new Date(e.getAsLong() * 1000)).create();
            notices.clear();
            notices.addAll(gson.<List<PariseNotice>>fromJson(array.toString(), new TypeToken<List<PariseNotice>>() {}.getType()));
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
