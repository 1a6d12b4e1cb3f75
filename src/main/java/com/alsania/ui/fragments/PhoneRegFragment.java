/*
 * Collects a phone number, password, pin, gender and agreement consent for a mobile sign-up, asks
 * the server to send a pin and then to check it, and on success opens NickNamAfterRegisterActivity
 * with the collected details. Both server requests go through getBaseActivity().addTask with
 * timerHandler. That handler splits its messages between the once-a-second pin countdown (what ==
 * countdownWhat) and request results, which go to onRequestResult. The requesting flag allows only
 * one request to be outstanding and is cleared when any result arrives. initViews must run before
 * any click or text change, because it binds every view and the input manager those paths use.
 */
package com.alsania.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.DialogHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class PhoneRegFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText pinInput;
    private Button getPinButton;
    private Button manButton;
    private Button womanButton;
    private Button registerButton;
    private Button agreeButton;
    private TextView agreementText;
    /**
     * True while countdown is above zero; only updatePinButton sets it. onClick ignores the
     * get-pin button while it is true.
     */
    private boolean pinCountingDown;
    /**
     * Set just before a request is queued and cleared in onRequestResult. While it is true,
     * requestPin and requestPinCheck drop the call without any message.
     */
    private boolean requesting;
    /**
     * Seconds left before another pin may be requested. It is set to 60 after a successful pin
     * request and lowered by one on each tick.
     */
    private int countdown;
    /**
     * Message code reserved for countdown ticks. A request result arriving with this what would be
     * taken as a tick; the request codes used here (20019, 10054) differ from it.
     */
    private int countdownWhat = 1;
    private int roomId;
    private String phone;
    private String password;
    private String pin;
    private String registerType;
    /**
     * 1 for man and 2 for woman, as set by initViews and onClick. submitRegister rejects any other
     * value.
     */
    private int gender;
    private Bitmap avatar;
    private Context context;
    private InputMethodManager inputManager;
    private ScrollView scrollView;
    private RelativeLayout containerLayout;
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the three text fields count here; gender and agreement are left out. This
            // changes only the button's look, because submitRegister still validates on every
            // click.
            boolean enable = !TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()) && !TextUtils.isEmpty(pinInput.getText());
            updateSubmitButton(enable);
        }

    };
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (timerHandler == null)
                return;
            try {
                // countdownWhat ticks the pin countdown; every other message is a request result
                if (msg.what == countdownWhat) {
                    // Worked example: countdown starts at 60, so the first tick shows 59 and
                    // reposts. The tick that reaches 0 does not repost, and updatePinButton
                    // restores the normal button.
                    countdown--;
                    updatePinButton();
                    if (countdown > 0)
                        this.sendEmptyMessageDelayed(countdownWhat, 1000);
                } else {
                    // Results arrive as (what, obj, arg1). A bad cast or missing key thrown in
                    // onRequestResult is caught below and printed.
                    onRequestResult(msg.what, msg.obj, msg.arg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Changes only the background drawable; the button stays clickable either way.
     */
    protected void updateSubmitButton(boolean enableSubmit) {
        if (enableSubmit)
            registerButton.setBackgroundResource(R.drawable.custom_login_pink_button);
        else
            registerButton.setBackgroundResource(R.drawable.custom_unclickable_button);
    }

    @Override
    public void onDestroy() {
        // Drops any queued tick so the countdown stops once the fragment is destroyed.
        timerHandler.removeMessages(countdownWhat);
        super.onDestroy();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app cache directory under fileName,
     * replacing an older file of that name. Returns the result of compress.
     */
    private boolean saveAvatar(Bitmap photo, String fileName) {
        boolean result = false;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;
        try {
            File file = new File(context.getCacheDir(), fileName);
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        result = photo.compress(format, 100, fos);
        return result;
    }

    /**
     * The room id is stored under "roomid"; onCreate reads it back and it is later passed on to
     * NickNamAfterRegisterActivity.
     */
    public static PhoneRegFragment newInstance(int roomId) {
        PhoneRegFragment f = new PhoneRegFragment();
        Bundle b = new Bundle();
        b.putInt("roomid", roomId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        roomId = getArguments().getInt("roomid");
    }

    private void submitRegister() {
        // The trimmed values are kept in fields because onRequestResult puts phone and password
        // into the next activity's intent. The checks run in order, and the first one that fails
        // shows its toast and stops.
        phone = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        pin = pinInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(context, getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(context, getString(R.string.input_pwd));
            return;
        }
        // A password that fails Utils.isValidPassword is cleared, so the user must type it again. Phone and pin
        // are kept.
        if (!Utils.isValidPassword(password)) {
            Utils.showToast(context, getString(R.string.error_pwd));
            passwordInput.setText("");
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            Utils.showToast(context, getString(R.string.input_code));
            return;
        }
        if (gender != 1 && gender != 2) {
            Utils.showToast(context, getString(R.string.select_gender));
            return;
        }
        if (!agreeButton.isSelected()) {
            Utils.showToast(context, getString(R.string.register_disagree_note));
            return;
        }
        inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        // Fixed to "mobile" here; it travels to the next activity as "registerType".
        registerType = "mobile";
        requestPinCheck();
    }

    /**
     * Sends the phone under "mobile" and the pin under "yz" with request code 20019. The reply
     * reaches onRequestResult through timerHandler.
     */
    private void requestPinCheck() {
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.checking_pin), false, false);
            HashMap<Object, Object> dataBody = new HashMap<>();
            dataBody.put("mobile", phone);
            dataBody.put("yz", pin);
            ServiceTask getTask = new ServiceTask(20019, dataBody);
            getBaseActivity().addTask(getTask, getBaseActivity(), timerHandler);
        }
    }

    /**
     * Sends the phone under "value" with type "mobile" as request code 10054. An empty phone field
     * shows a toast and sends nothing.
     */
    private void requestPin() {
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(getActivity(), R.string.register_get_pin_num_note);
            return;
        }
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.getpining), false, false);
            HashMap<Object, Object> dataBody = new HashMap<>();
            dataBody.put("value", phone);
            dataBody.put("type", "mobile");
            ServiceTask getTask = new ServiceTask(10054, dataBody);
            getBaseActivity().addTask(getTask, getBaseActivity(), timerHandler);
        }
    }

    private void openAgreement() {
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://pics.showroom.example/mobile/agreement/clause.html");
        startActivity(intent);
    }

    @Override
    public void refreshData() {
        inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    @SuppressWarnings("unchecked")
    protected void onRequestResult(Object... params) {
        // The dialog is dismissed and requesting is cleared before the result is checked, so a new
        // request is allowed whatever the outcome. If the result map is null, nothing more
        // happens.
        Utils.dismissProgressDialog(context);
        requesting = false;
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        int what = (Integer) params[0];
        if (result != null) {
            // The status must be an Integer under ApiConfig.statusCodeKey. Status 0 counts as
            // success for both request codes.
            Integer status = ((Integer) result.get(ApiConfig.statusCodeKey)).intValue();
            String msg = ((String) result.get(ApiConfig.messageKey));
            if (status == 0) {
                if (what == 20019) {
                    Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("account", phone);
                    intent.putExtra("password", password);
                    intent.putExtra("registerType", registerType);
                    intent.putExtra("gender", gender);
                    startActivity(intent);
                } else if (what == 10054) {
                    // The tick is queued before countdown is set to 60. This still works because
                    // the tick runs on the same handler thread only after this call returns, by
                    // which time countdown is already 60.
                    timerHandler.sendEmptyMessage(countdownWhat);
                    countdown = 60;
                    Utils.showToast(context, msg);
                }
            } else if (status == ApiConfig.networkErrorCode && !TextUtils.isEmpty(msg)) {
                DialogHelper.showOffNumberDialog(getActivity(), msg);
            } else {
                Utils.showToast(msg);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout, null);
    }

    @Override
    protected void initViews() {
        // The host activity serves as the context for toasts, dialogs, intents and the input
        // method service.
        context = getActivity();
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneInput = (EditText) findViewById(R.id.et_phone_reg_num);
        passwordInput = (EditText) findViewById(R.id.et_reg_password);
        pinInput = (EditText) findViewById(R.id.et_reg_pin);
        getPinButton = (Button) findViewById(R.id.btn_reg_get_pin);
        manButton = (Button) findViewById(R.id.btn_register_gender_man);
        womanButton = (Button) findViewById(R.id.btn_register_gender_woman);
        registerButton = (Button) findViewById(R.id.btn_phone_reg);
        agreeButton = (Button) findViewById(R.id.btn_reg_agree);
        agreementText = (TextView) findViewById(R.id.tv_reg_teltezo_agreement);
        getPinButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv_reg_list_root);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_reg_container);
        // Tapping the blank container takes focus from whichever input has it, gives focus to the
        // scroll view and hides the keyboard.
        containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (phoneInput.hasFocus())
                    phoneInput.clearFocus();
                if (passwordInput.hasFocus())
                    passwordInput.clearFocus();
                if (pinInput.hasFocus())
                    pinInput.clearFocus();
                scrollView.requestFocus();
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        pinCountingDown = false;
        phoneInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        pinInput.addTextChangedListener(inputWatcher);
        // Defaults: agreement ticked and man selected with gender 1, which matches the first valid
        // gender.
        agreeButton.setSelected(true);
        manButton.setSelected(true);
        gender = 1;
        womanButton.setSelected(false);
    }

    /**
     * For example, countdown 59 sets the text to "59" followed by the wait string, and the
     * button's other clicks are ignored until the count reaches 0.
     */
    protected void updatePinButton() {
        if (countdown > 0) {
            pinCountingDown = true;
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            getPinButton.setText(countdown + getString(R.string.register_pin_button_wait));
        } else {
            pinCountingDown = false;
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
            getPinButton.setText(getString(R.string.register_pin_button));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_register_gender_man:
            gender = 1;
            manButton.setSelected(true);
            womanButton.setSelected(false);
            try {
                // Decodes the bundled avatar for the chosen gender and saves it as
                // file_avatar.jpg, overwriting the file written for the other gender. Failures are
                // printed and the gender choice still stands.
                avatar = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.boy_avatar));
                saveAvatar(avatar, "file_avatar.jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.btn_register_gender_woman:
            gender = 2;
            manButton.setSelected(false);
            womanButton.setSelected(true);
            try {
                avatar = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.girl_avatar));
                saveAvatar(avatar, "file_avatar.jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.btn_reg_get_pin:
            // A request is sent only when no countdown is running; requestPin adds its own check
            // on requesting.
            if (!pinCountingDown)
                requestPin();
            break;
        case R.id.btn_phone_reg:
            submitRegister();
            break;
        case R.id.btn_reg_agree:
            // Flips the agreement state; submitRegister refuses to continue while it is
            // unselected.
            if (agreeButton.isSelected())
                agreeButton.setSelected(false);
            else
                agreeButton.setSelected(true);
            break;
        case R.id.tv_reg_teltezo_agreement:
            openAgreement();
            break;
        }
    }
}
