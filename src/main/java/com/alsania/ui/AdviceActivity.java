/*
 * The send button trims the text and rejects an empty note with a toast. Otherwise it builds a map
 * of type and note, shows a progress dialog and queues ServiceTask 10031 with this activity as
 * callback. refresh then closes the dialog and checks that the reply is for 10031. On a success
 * status it thanks the user and finishes; on any other status it shows the server's message.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import java.util.HashMap;

/** Feedback (extra "type", 1 from settings): the text goes to the server with request 10031. */
public class AdviceActivity extends BaseActivity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_activity);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_advice);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        input = findViewById(R.id.et_advice);
        findViewById(R.id.btn_advice_send).setOnClickListener(v -> {
            // Trimmed, so a note of only spaces counts as empty.
            String note = input.getText().toString().trim();
            if (TextUtils.isEmpty(note)) {
                Utils.showToast(R.string.screens_advice_empty);
                return;
            }
            HashMap<Object, Object> map = new HashMap<>();
            // Falls back to 1 when the extra is absent.
            map.put("type", getIntent().getIntExtra("type", 1));
            map.put("note", note);
            Utils.showProgressDialog(this);
            addTask(new ServiceTask(10031, map), this);
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Runs before the id check, so the dialog closes on any reply.
        Utils.dismissProgressDialog(this);
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        // params[0] is the request id and params[1] the result map; other ids and a null map are
        // ignored.
        if ((Integer) params[0] != 10031 || map == null) return;
        // Success only when the status value equals the boxed channelFlag Integer. A status of
        // another type, such as a String, takes the failure branch.
        if (Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            Utils.showToast(R.string.screens_advice_done);
            finish();
        } else {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
        }
    }
}
