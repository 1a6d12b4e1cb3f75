/*
 * Collects an account name, password, gender and agreement tick, and submit checks them locally.
 * It then asks the server, through ServiceTask 10054, whether the name is free. The answer arrives
 * on resultHandler, which calls onCheckResult. On status 0, the stored account, password and
 * gender are passed on with the room id and register type "account". requesting blocks a second
 * check while one is pending and is cleared when the reply is handled.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jumei.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.DialogHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * Registration with an own account name (the "teltezo" account) and password: the name is checked
 * free with the server (10054), then account, password and gender go on to NickNamAfterRegisterActivity.
 */
public class TeltezoRegFragment extends BaseFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button manButton;
    private Button womanButton;
    private Button agreeButton;
    private InputMethodManager inputManager;
    private boolean requesting;
    /**
     * Read from the "roomid" argument set by newInstance; 0 when there are no arguments.
     */
    private int roomId;
    /**
     * 1 for man and 2 for woman; man is the default and starts selected.
     */
    private int gender = 1;
    /**
     * Kept from submit so the values passed on are the ones that were checked, even if the fields
     * change meanwhile.
     */
    private String account;
    private String password;

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the fragment.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onCheckResult(msg.obj);
        }
    };

    public static TeltezoRegFragment newInstance(int roomId) {
        TeltezoRegFragment f = new TeltezoRegFragment();
        Bundle b = new Bundle();
        b.putInt("roomid", roomId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments() != null ? getArguments().getInt("roomid") : 0;
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.teltezo_reg_fragment_layout, null);
    }

    @Override
    protected void initViews() {
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        accountInput = (EditText) findViewById(R.id.et_teltezo_reg_account);
        passwordInput = (EditText) findViewById(R.id.et_reg_password);
        manButton = (Button) findViewById(R.id.btn_register_gender_man);
        womanButton = (Button) findViewById(R.id.btn_register_gender_woman);
        agreeButton = (Button) findViewById(R.id.btn_reg_agree);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        findViewById(R.id.btn_teltezo_reg).setOnClickListener(this);
        findViewById(R.id.tv_reg_teltezo_agreement).setOnClickListener(this);
        // The agreement starts ticked and man starts selected, matching gender 1.
        agreeButton.setSelected(true);
        manButton.setSelected(true);
    }

    @Override
    public void refreshData() {
        // Hides the keyboard whenever the fragment's data is refreshed.
        inputManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_gender_man:
            case R.id.btn_register_gender_woman:
                // Both gender buttons share this case, and exactly one stays selected.
                gender = v.getId() == R.id.btn_register_gender_man ? 1 : 2;
                manButton.setSelected(gender == 1);
                womanButton.setSelected(gender == 2);
                break;
            case R.id.btn_reg_agree:
                // Toggles the tick; submit refuses to go on while it is off.
                agreeButton.setSelected(!agreeButton.isSelected());
                break;
            case R.id.tv_reg_teltezo_agreement:
                Intent intent = new Intent(getActivity(), HtmlDisplayActivity.class);
                intent.putExtra("title", "条款");
                intent.putExtra("currentType", 2);
                intent.putExtra("url", "https://pics.showroom.example/mobile/agreement/clause.html");
                startActivity(intent);
                break;
            case R.id.btn_teltezo_reg:
                submit();
                break;
        }
    }

    private void submit() {
        // Both values are trimmed, so surrounding spaces never count.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // The checks run in order and stop at the first failure, each with its own toast.
        if (TextUtils.isEmpty(account)) {
            Utils.showToast(getActivity(), getString(R.string.input_login_username));
        } else if (!Utils.isValidLoginName(account)) {
            Utils.showToast(getActivity(), getString(R.string.error_login_name));
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToast(getActivity(), getString(R.string.input_pwd));
        } else if (!Utils.isValidPassword(password)) {
            Utils.showToast(getActivity(), getString(R.string.error_pwd));
            // Only an invalid password clears its field; other failures keep the input.
            passwordInput.setText("");
        } else if (!agreeButton.isSelected()) {
            Utils.showToast(getActivity(), getString(R.string.register_disagree_note));
        } else if (!requesting) {
            requesting = true;
            inputManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            Utils.showProgressDialog(getActivity(), getString(R.string.checking_account), false, false);
            HashMap<Object, Object> body = new HashMap<>();
            body.put("value", account);
            body.put("type", "account");
            // The base activity runs the task and delivers the result to resultHandler.
            getBaseActivity().addTask(new ServiceTask(10054, body), getBaseActivity(), resultHandler);
        }
    }

    @SuppressWarnings("unchecked")
    private void onCheckResult(Object obj) {
        // requesting is cleared before the null checks, so a failed or empty reply still allows a
        // new attempt.
        Utils.dismissProgressDialog(getActivity());
        requesting = false;
        HashMap<Object, Object> result = (HashMap<Object, Object>) obj;
        // Also stops when the fragment is no longer attached to an activity.
        if (result == null || getActivity() == null) return;
        Integer status = (Integer) result.get(ApiConfig.statusCodeKey);
        String msg = (String) result.get(ApiConfig.messageKey);
        // Only status 0 lets registration continue.
        if (status != null && status == 0) {
            Intent intent = new Intent(getActivity(), NickNamAfterRegisterActivity.class);
            intent.putExtra("roomid", roomId);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            intent.putExtra("registerType", "account");
            intent.putExtra("gender", gender);
            startActivity(intent);
        } else if (status != null && status == ApiConfig.networkErrorCode && !TextUtils.isEmpty(msg)) {
            DialogHelper.showOffNumberDialog(getActivity(), msg);
        } else {
            Utils.showToast(msg);
        }
    }
}
