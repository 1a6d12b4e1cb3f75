package com.alsania.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.TaskAwardAdapter;
import com.alsania.http.HttpRequest2;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import org.json.JSONObject;

import java.util.ArrayList;

/** The room's task list: advanced then daily tasks; a finished task's reward is claimed here. */
public class TaskAwardActivity extends BaseActivity {
    private TaskAwardAdapter adapter;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_award_activity);
        uid = PrefsUtils.loadLoginInfo(this).getUserId();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_task);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        adapter = new TaskAwardAdapter(this, v -> claim((Integer) v.getTag()));
        ((ListView) findViewById(R.id.lv_task_award)).setAdapter(adapter);
    }

    private void load() {
        String url = HttpRequest2.transform(String.format("v2/users/%d/tasks", uid), 1);
        new HttpRequest2(url, new RequestParams(), new ResponseParser(1), this).executeGet((r, o) -> {
            JSONObject d = TeamPersonActivity.okData(o);
            if (d == null) return;
            try {
                ArrayList<TaskAwardBean> list = TaskAwardBean.json2Bean(d, "permanentTask");
                list.addAll(TaskAwardBean.json2Bean(d, "dailyTask"));
                adapter.setAwards(list);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void claim(int userTaskId) {
        String url = HttpRequest2.transform(String.format("v2/users/%d/tasks/%d/reward", uid, userTaskId), 1);
        new HttpRequest2(url, new RequestParams(), new ResponseParser(1), this).executeOnMain((r, o) -> {
            JSONObject d = TeamPersonActivity.okData(o);
            if (d == null) return;
            Utils.showToast(((JSONObject) o).optString("message"));
            load();
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
