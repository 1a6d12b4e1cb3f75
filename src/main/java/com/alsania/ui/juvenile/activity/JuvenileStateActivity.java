/*
 * Switches juvenile mode with a four-digit password, typed into a field and mirrored by four dots.
 * The current state comes from the stored login info read in onCreate. submit asks the server for
 * the opposite state. On success it records the new state on that UserInfo object and replaces the
 * whole task with the juvenile hall or the home screen. requesting stops a second tap from sending
 * another request while one is pending.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.ui.juvenile.event.JuvenileEvent;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Juvenile mode on/off. Turning it on sets a 4-digit password, turning it off asks for it; the server
 * (v2/users/juvenile) keeps both. On: open screens are told to leave and the juvenile hall opens;
 * off: the normal home screen opens.
 */
public class JuvenileStateActivity extends BaseActivity {
    /**
     * One dot per password digit, filled as digits are typed.
     */
    private final JuvenilePasswordDotView[] dots = new JuvenilePasswordDotView[4];
    private EditText passwordInput;
    private TextView stateText;
    private Button switchButton;
    private UserInfo userInfo;
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juvenile_state);
        userInfo = PrefsUtils.loadLoginInfo(this);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.juvenile_mode);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        stateText = findViewById(R.id.tv_juvenile_state);
        switchButton = findViewById(R.id.btn_juvenile_switch);
        passwordInput = findViewById(R.id.et_juvenile_password);
        int[] ids = {R.id.dot_juvenile_1, R.id.dot_juvenile_2, R.id.dot_juvenile_3, R.id.dot_juvenile_4};
        // ids and dots are in the same order, so dot i mirrors character i.
        for (int i = 0; i < dots.length; i++) dots[i] = findViewById(ids[i]);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < dots.length; i++) {
                    // Fills one dot per character: with "12" typed, the first two dots fill and
                    // the last two stay empty.
                    if (i < s.length()) dots[i].fill(); else dots[i].unfill();
                }
            }
        });
        switchButton.setOnClickListener(v -> submit());
        showState();
    }

    private boolean isOn() {
        // Status 1 means on; any other value counts as off.
        return userInfo.getJuvenileStatus() == 1;
    }

    private void showState() {
        stateText.setText(isOn() ? R.string.juvenile_mode_open : R.string.juvenile_mode_closed);
        switchButton.setText(isOn() ? R.string.juvenile_mode_turn_off : R.string.juvenile_mode_turn_on);
        // Clearing the field also empties the dots through the watcher.
        passwordInput.setText("");
    }

    private void submit() {
        String password = passwordInput.getText().toString();
        // Exactly four digits are required: "1234" passes, while "123" or "12a4" get the hint.
        if (!password.matches("\\d{4}")) {
            Utils.showToast(this, getString(R.string.juvenile_password_hint));
            return;
        }
        if (requesting) return;
        requesting = true;
        // The requested state is the opposite of the current one.
        final int status = isOn() ? 0 : 1;
        RequestParams params = new RequestParams();
        params.addParam("status", status);
        params.addParam("password", password);
        new HttpRequest(HttpRequest.transform("v2/users/juvenile", 1), params, new ResponseParser(1), this)
                .executeOnMain((request, result) -> {
                    requesting = false;
                    JSONObject json = (JSONObject) result;
                    if (json == null) {
                        Utils.showToast(this, getString(R.string.network_error));
                    } else if (json.optInt(ApiConfig.statusCodeKey) != 0) {
                        Utils.showToast(this, json.optString(ApiConfig.messageKey));
                        passwordInput.setText("");
                    } else {
                        // Updates the state held in memory on the loaded UserInfo.
                        userInfo.setJuvenileStatus(status);
                        // Only turning the mode on tells other screens to finish, before the hall
                        // opens.
                        if (status == 1) EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.Action.FINISH_ACTIVITY));
                        Intent intent = new Intent(this, status == 1 ? JuvenileHallActivity.class : HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every screen under the new one, so back
                        // does not return here.
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                });
    }

    @Override
    public void refresh(Object... params) {
    }
}
