/*
 * Screen where the user types a short comment on a photo and publishes it. onCreate reads the
 * target ids and nickname from the intent extras. init then wires the nav buttons and the length
 * counter, and toggles the soft keyboard after a delay. The right button runs submitComment, which
 * checks the length, sets the submitting flag and queues service task 10051. The base class later
 * hands the reply to refresh, which clears the flag, reports the outcome and, on status 0,
 * finishes with result code 888.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AddPhotoCommentActivity extends BaseActivity {
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    private EditText contentEditText;
    private TextView textNumView;
    private ImageView clearView;

    /**
     * Upper bound on comment length in characters, shared by the counter in afterTextChanged and
     * the length check in submitComment.
     */
    private int maxLength = 50;
    /**
     * Stays 0 unless the intent extras carry a type; sent unchanged as the type argument.
     */
    private int type = 0;
    private int pid;
    private int buid;
    private int fuid;
    private String bnickname;
    /**
     * Read once from the application instance when the activity object is built; shown in the nav
     * bar and put before the success text in the toast.
     */
    private String title = ShowSelfApp.getInstance().getString(R.string.notification_discuss);
    /**
     * Stops a second task being queued while one is in flight; set in submitComment and cleared at
     * the start of refresh.
     */
    private boolean submitting = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    submitComment();
                    break;
                default:
                    break;
            }
        }
    };

    private void submitComment() {
        String content = contentEditText.getText().toString().trim();
        // Length is measured after trim, so whitespace-only input counts as empty. With maxLength
        // 50, a 51-character note is refused with a toast and nothing is sent.
        if (content.length() <= 0) {
            Utils.showToast(this, R.string.content_cannot_benull);
            return;
        } else if (content.length() > maxLength) {
            Utils.showToast(this, R.string.content_toomuch);
            return;
        }

        if (!submitting) {
            submitting = true;
            HashMap<Object, Object> args = new HashMap<Object, Object>();
            args.put("pid", pid);
            args.put("type", type);
            args.put("fuid", fuid);
            args.put("buid", buid);
            args.put("bnickname", bnickname);
            // The author id and nickname come from the stored login info, loaded separately for
            // each key.
            args.put("auid", PrefsUtils.loadLoginInfo(this).getUserId());
            args.put("anickname", PrefsUtils.loadLoginInfo(this).getNickname());
            args.put("note", content);
            // The id must match the case in refresh, where the reply for this task is handled.
            addTask(new ServiceTask(10051, args), this);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;
        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the text as it is after the change, so afterTextChanged can compare its length
            // with maxLength.
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining characters shown to the user; e.g. 12 characters with maxLength 50 shows
            // 38, and the value goes negative if the text runs past the limit.
            int num = maxLength - s.length();
            textNumView.setText(num + "");
            selectionStart = contentEditText.getSelectionStart();
            selectionEnd = contentEditText.getSelectionEnd();
            // Over the limit, the range from one character before the selection start to the
            // selection end is deleted. The text is then set back, which runs this watcher again,
            // and the cursor goes to the old selection end.
            if (lastText.length() > maxLength) {
                s.delete(selectionStart - 1, selectionEnd);
                int selection = selectionEnd;
                contentEditText.setText(s);
                contentEditText.setSelection(selection);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo_act);
        // There is no null check here, so the intent must carry an extras bundle. Each key is
        // optional, and a missing one leaves the field at its default.
        Bundle data = getIntent().getExtras();
        if (data.containsKey("pid"))
            pid = data.getInt("pid");
        if (data.containsKey("fuid"))
            fuid = data.getInt("fuid");
        if (data.containsKey("type"))
            type = data.getInt("type");
        if (data.containsKey("buid"))
            buid = data.getInt("buid");
        if (data.containsKey("bnickname"))
            bnickname = data.getString("bnickname");
        // Must come after setContentView, since init looks up its views in that layout.
        init();
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        titleView.setText(title);
        rightButton.setText(R.string.publish_talent);
        rightButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        contentEditText = (EditText) findViewById(R.id.et_share_photo_content);
        textNumView = (TextView) findViewById(R.id.tv_share_photo_textnum);
        clearView = (ImageView) findViewById(R.id.iv_share_photo_clear);
        contentEditText.addTextChangedListener(textWatcher);
        // The field starts empty, so the counter starts at the full maxLength.
        textNumView.setText(String.valueOf(maxLength));
        clearView.setVisibility(View.GONE);

        contentEditText.setFocusable(true);

        // Toggles the soft keyboard 200 ms after init, from the scheduler's own thread rather than
        // right away.
        final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) AddPhotoCommentActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);

    }

    @Override
    public void refresh(Object... params) {
        // Cleared first, so another submit is allowed whatever the reply holds.
        submitting = false;
        int action = (Integer) params[0];
        HashMap<?, ?> data = (HashMap<?, ?>) params[1];
        if (data != null) {
            switch (action) {
                case 10051:
                    // Status 0 means success. Any other code shows the server's message and keeps
                    // the screen open for another try.
                    int code = (Integer) data.get(ApiConfig.statusCodeKey);
                    if (code == 0) {
                        Utils.showToast(this, String.format("%s" + getString(R.string.success), title));
                        // The caller gets result code 888 only after a successful post.
                        setResult(888);
                        finish();
                    } else {
                        String message = (String) data.get(ApiConfig.messageKey);
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
        // Tells the service helper the task is done after the reply is handled, also when data is
        // null.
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
