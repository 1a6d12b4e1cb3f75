/*
 * Screen where the user writes a reason and reports a photo. onCreate reads the photo id and an
 * optional report type from the extras. The right nav button calls submitReport, which queues task
 * 10021 with pid, note and type, and addTask shows a progress dialog. refresh dismisses the dialog
 * and clears the submitting flag; on status 0 it confirms and closes the screen, and on any other
 * code it shows the server message.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ReportPhotoActivity extends BaseActivity {
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    private EditText reportEdit;
    /**
     * Default type sent with the report; requestedType replaces it when the intent supplied one.
     */
    private String reportType = "reportimage";
    private String requestedType = null;
    private int pid;
    private boolean submitting = false;

    private int currentType;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    submitReport();
                    break;
                default:
                    break;
            }
        }
    };

    private void submitReport() {
        String content = reportEdit.getText().toString().trim();
        // Whitespace-only text is refused with a toast before any task is queued.
        if (content == null || content.equals("")) {
            Utils.showToast(this, R.string.content_cannot_benull);
            return;
        }
        // Extra taps are ignored while a report is pending.
        if (!submitting) {
            submitting = true;
            HashMap<Object, Object> args = new HashMap<Object, Object>();
            args.put("pid", pid);
            args.put("note", content);
            // Once a requested type is present it overwrites reportType, so later submits keep it.
            if (requestedType != null) {
                reportType = requestedType;
            }
            args.put("type", reportType);

            addTask(new ServiceTask(10021, args), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_photo_act);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("pid")) {
                pid = data.getInt("pid");
            }
            if (data.containsKey("type")) {
                requestedType = data.getString("type");
            }
            if (data.containsKey("currentType")) {
                currentType = data.getInt("currentType");
            }
        }
        init();
    }

    /**
     * Queues the task and shows the progress dialog until the reply arrives.
     */
    @Override
    public void addTask(ServiceTask task, Context context) {
        // The dialog opens right after the task is queued; refresh dismisses it when the reply
        // arrives.
        super.addTask(task, context);
        Utils.showProgressDialog(this);
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        titleView.setText(R.string.report_reason);
        rightButton.setText(R.string.chat_send_button);
        rightButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        reportEdit = (EditText) findViewById(R.id.et_report_photo_content);
    }

    @Override
    public void refresh(Object... params) {
        // The flag and dialog are reset before the reply is read, so a failed report can be sent
        // again.
        submitting = false;
        Utils.dismissProgressDialog(this);
        int action = (Integer) params[0];
        HashMap<?, ?> data = (HashMap<?, ?>) params[1];
        if (data != null) {
            switch (action) {
                case 10021:
                    int code = (Integer) data.get(ApiConfig.statusCodeKey);
                    // Status 0 means the report was accepted; the screen closes with no result
                    // code set.
                    if (code == 0) {
                        Utils.showToast(this, R.string.report_send_success);
                        finish();
                    } else {
                        String message = (String) data.get(ApiConfig.messageKey);
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
        // The service helper is told the task is done after handling, also when data is null.
        ServiceHelper.onTaskFinished(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
