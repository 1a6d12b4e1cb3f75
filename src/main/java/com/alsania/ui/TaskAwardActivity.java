/*
 * Shows the logged-in user's task list and lets them claim rewards. onResume fetches the list
 * through load, and the adapter's click listener hands the tapped row's task id to claim. A
 * successful claim calls load again, so the list shows the new state. uid is read once in
 * onCreate, before either request builds its path.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.TaskAwardAdapter;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.domain.TaskAwardResponse;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** The room's task list: advanced then daily tasks; a finished task's reward is claimed here. */
public class TaskAwardActivity extends BaseActivity {
    private TaskAwardAdapter adapter;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_award_activity);
        // Read before init so that every later request path has the user id.
        uid = PrefsUtils.loadLoginInfo(this).getUserId();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from another screen.
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_task);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        // The adapter's click passes the view whose tag is cast to the user task id, so rows must
        // carry an Integer tag.
        adapter = new TaskAwardAdapter(this, v -> claim((Integer) v.getTag()));
        ((ListView) findViewById(R.id.lv_task_award)).setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    private void load() {
        String url = HttpRequest.transform(String.format("v2/users/%d/tasks", uid), 1);
        new HttpRequest(url, new RequestParams(), new TaskAwardResponse(), this).executeGet((r, o) -> {
            HashMap<Object, Object> map = (HashMap<Object, Object>) o;
            // Success means the status equals ApiConfig.channelFlag; a null map is treated as a
            // network failure and gets the generic error text.
            if (map == null || !Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
                Utils.showToast(map != null ? (String) map.get(ApiConfig.messageKey) : getString(R.string.screens_net_error));
            } else if (map.get("taskaward_list") != null) {
                adapter.setAwards((ArrayList<TaskAwardBean>) map.get("taskaward_list"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void claim(int userTaskId) {
        String url = HttpRequest.transform(String.format("v2/users/%d/tasks/%d/reward", uid, userTaskId), 1);
        new HttpRequest(url, new RequestParams(), new ResponseParser(1), this).executeOnMain((r, o) -> {
            JSONObject d = TeamPersonActivity.okData(o);
            if (d == null) return;
            // okData returned non-null, so the status was success.
            Utils.showToast(((JSONObject) o).optString("message"));
            // Reload so that the claimed task shows its new state.
            load();
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
