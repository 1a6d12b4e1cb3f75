/*
 * Loads up to 50 comments of one event with task 10048 when the screen opens and posts new ones
 * with task 10049, both through addTask. refresh checks the server status first for either task.
 * After a successful post it clears the input and runs the load again, so the list always comes
 * from the server instead of being extended locally. The rules button appears only when a rule URL
 * is passed.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.CommentItem;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.HashMap;
import java.util.List;

/** An event's discussion (extras "aid", "aname", "ruleUrl"): comments (request 10048), post one (10049), the rules page. */
public class ActivityDiscussActivity extends BaseActivity {
    private int aid;
    private ArrayAdapter<CommentItem> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        // 0 when the extra is missing; it is still sent with both tasks.
        aid = getIntent().getIntExtra("aid", 0);
        init();
        load();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("aname"));
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        String ruleUrl = getIntent().getStringExtra("ruleUrl");
        // With no rule URL the right nav button keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(ruleUrl)) {
            Button rule = findViewById(R.id.btn_nav_right);
            rule.setVisibility(View.VISIBLE);
            rule.setText(R.string.screens_rule);
            rule.setOnClickListener(v -> startActivity(new Intent(this, HtmlDisplayActivity.class)
                    .putExtra("title", getString(R.string.screens_rule)).putExtra("url", ruleUrl)));
        }
        // Starts empty; refresh fills it from the comments result.
        adapter = new ArrayAdapter<CommentItem>(this, R.layout.screens_row) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.screens_row, parent, false);
                // Shows avatar and nickname, with the text taken from content or, when content is
                // empty, from the note.
                CommentItem c = getItem(position);
                ImageLoader.getInstance(ActivityDiscussActivity.this).displayImage(c.getAvatar(), (ImageView) row.findViewById(R.id.iv_screens_row));
                ((TextView) row.findViewById(R.id.tv_screens_row_title)).setText(c.getNickname());
                ((TextView) row.findViewById(R.id.tv_screens_row_text)).setText(TextUtils.isEmpty(c.getContent()) ? c.getNote() : c.getContent());
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_activity_discuss)).setAdapter(adapter);
        input = findViewById(R.id.et_activity_discuss);
        findViewById(R.id.btn_activity_discuss_send).setOnClickListener(v -> {
            // Trimmed, so input made only of spaces is never sent.
            String note = input.getText().toString().trim();
            if (TextUtils.isEmpty(note)) return;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("aid", aid);
            map.put("note", note);
            // The input is cleared only after the server confirms, so a failed post keeps the text
            // for another try.
            addTask(new ServiceTask(10049, map), this);
        });
    }

    private void load() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("aid", aid);
        map.put("startindex", 0);
        // Only the first 50 comments are requested; there is no paging.
        map.put("recordnum", 50);
        addTask(new ServiceTask(10048, map), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        int id = (Integer) params[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        // A null result map is ignored without any message.
        if (map == null) return;
        // Any failure status, for either task id, shows the server message; success is a status
        // equal to channelFlag as an Integer.
        if (!Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
        } else if (id == 10048) {
            // The list is replaced rather than extended, so the reload after a post does not
            // duplicate comments.
            adapter.clear();
            // A missing comments entry leaves the list empty.
            if (map.get("comments") != null) adapter.addAll((List<CommentItem>) map.get("comments"));
        } else if (id == 10049) {
            input.setText("");
            load();
        }
    }
}
