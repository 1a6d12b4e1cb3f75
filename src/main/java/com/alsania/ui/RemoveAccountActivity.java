/*
 * Walks a logged-in user through deleting their account. The user ticks a read-confirmation
 * toggle, enters a phone number and an SMS code, then presses the remove button. That button first
 * validates the inputs and fetches the user's wealth, which is shown in a confirm dialog. Only the
 * dialog's continue button sends the delete request with the phone and code. All three network
 * calls share the requesting flag, so at most one runs at a time and taps made meanwhile are
 * dropped. On a successful delete the gift cache is cleared, a broadcast goes to this app's
 * package, and the screen closes.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.provider.GiftProvider;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private Button navLeftButton;
    private TextView titleText;
    private LinearLayout readStateLayout;
    private View readStateIcon;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeView;
    private TextView removeAccountButton;
    private DialogHelper dialog;

    /**
     * Flipped by the read-state row. It gates the code request and the removal, and it feeds the
     * remove button's look.
     */
    private boolean agreedToRead = false;
    /**
     * Set just before each of the three requests and cleared first thing in its callback, even
     * when the result is null. A request attempted while another is in flight does nothing and
     * shows no message.
     */
    private boolean requesting = false;
    private UserInfo userInfo;

    /**
     * Held so a countdown already built can be restarted. It is set back to null in onFinish, so
     * the next successful send builds a fresh timer.
     */
    private VerifyCodeTimer verifyCodeTimer;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Attached to both inputs, so every edit of either field recolours the remove button.
            updateRemoveButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_account_activity);

        StatusBarUtils.setImmersive(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);

        init();
    }

    @Override
    public void init() {

        titleBar = (RelativeLayout) findViewById(R.id.btn_title_relative);
        titleBar.setBackgroundColor(Color.WHITE);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText(R.string.remove_account);

        readStateLayout = (LinearLayout) findViewById(R.id.ll_read_state);
        readStateLayout.setOnClickListener(this);
        readStateIcon = findViewById(R.id.view_read_state);

        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        // The watcher is attached before removeAccountButton is assigned further down. The setText
        // on the phone field below therefore runs updateRemoveButton while the button is still
        // null, which is why that method checks for null.
        phoneInput.addTextChangedListener(textWatcher);
        phoneInput.setOnClickListener(this);

        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        verifyCodeInput.addTextChangedListener(textWatcher);
        verifyCodeInput.setOnClickListener(this);

        getVerifyCodeView = (TextView) findViewById(R.id.tv_get_verify_code);
        getVerifyCodeView.setOnClickListener(this);

        // Loaded once here. Its user id is sent with the code request and formatted into the
        // wealth and delete URLs.
        userInfo = PrefsUtils.loadLoginInfo(this);
        // When the stored bind status is 1, the phone field is prefilled from the login info and
        // locked, so the user can only type the code.
        if (userInfo.getBindStatus() == 1) {
            phoneInput.setText(userInfo.getPhone());
            phoneInput.setEnabled(false);
        }

        removeAccountButton = (TextView) findViewById(R.id.tv_remove_account);
        removeAccountButton.setOnClickListener(this);

        // These six texts come from ResourceConfig by key rather than from string resources.
        setTextByKey(R.id.tv_title1, "user.delete.title1");
        setTextByKey(R.id.tv_title2, "user.delete.title2");
        setTextByKey(R.id.tv_title3, "user.delete.title3");
        setTextByKey(R.id.tv_content1, "user.delete.content1");
        setTextByKey(R.id.tv_content2, "user.delete.content2");
        setTextByKey(R.id.tv_content3, "user.delete.content3");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_nav_left:
            finish();
            break;

        case R.id.ll_read_state:
            agreedToRead = !agreedToRead;
            if (agreedToRead) {
                readStateIcon.setBackgroundResource(R.drawable.remove_account_has_read);
            } else {
                readStateIcon.setBackgroundResource(R.drawable.remove_account_not_read);
            }

            updateRemoveButton();

            break;

        case R.id.tv_get_verify_code:
            requestVerifyCode();
            break;

        case R.id.tv_remove_account:
            // 首先弹出框显示
            removeAccount();
            break;

        // tv_abandon and tv_continue are in the dialog view, and their listeners are set in
        // showAssetsDialog. These two cases can only fire after that dialog has been built, so
        // dialog is not null here.
        case R.id.tv_abandon:
            dialog.dismiss();
            break;

        case R.id.tv_continue:
            confirmRemoval();
            break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Countdown shown on the get-code view after a successful send. onFinish restores the view's
     * colours and text and enables it again.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        private long interval;

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            interval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Dropping the reference makes the next successful send create a new timer instead of
            // restarting this one.
            verifyCodeTimer = null;
            getVerifyCodeView.setBackgroundResource(R.drawable.remove_account_verify_code_positive_bg);
            getVerifyCodeView.setTextColor(Color.WHITE);
            getVerifyCodeView.setText(R.string.remove_account_get_verify_code);
            getVerifyCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left. For the 60000 ms / 1000 ms timer, a tick
            // with 42000 ms left shows "42s", and one with 41500 ms shows "41s".
            long remains = millisUntilFinished / interval;
            if (remains >= 0) {
                getVerifyCodeView.setText(remains + "s");
            }
        }
    }

    /**
     * Checks run in order: read toggle, non-empty phone, phone format. Each failure shows its own
     * toast and sends nothing.
     */
    private void requestVerifyCode() {
        if (!agreedToRead) {
            Utils.showToast(R.string.remove_account_read_prompt);
            return;
        }

        String phoneStr = phoneInput.getText().toString().trim();
        // 1、判断手机号合理性：非空、格式
        if (TextUtils.isEmpty(phoneStr)) {
            Utils.showToast(R.string.remove_account_phone_type_in);
            return;
        }
        if (!Utils.isPhoneNumber(phoneStr)) {
            Utils.showToast(R.string.remove_account_phone_format_error);
            return;
        }

        // 2、发送获取验证码请求
        if (!requesting) {
            requesting = true;
            // source 4 and type 3 are sent as fixed values alongside the phone and uid.
            String url = HttpRequest.transform(ApiConfig.deleteSmsSendUrl, 1);
            RequestParams params = new RequestParams();
            params.addParam("phone", phoneStr);
            params.addParam("source", 4);
            params.addParam("type", 3);
            params.addParam("uid", userInfo.getUserId());
            // The callback below casts the result to a HashMap, so this parser must yield one. The
            // wealth and delete requests use parser 1 and read a JSONObject instead.
            ResponseParser parser = new ResponseParser(2);
            HttpRequest request = new HttpRequest(url, params, parser, this);

            request.executeOnMain(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(HttpRequest request, Object getResult) {
                    requesting = false;
                    HashMap<Object, Object> result = (HashMap<Object, Object>) getResult;
                    if (result != null) {
                        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
                        String message = (String) result.get(ApiConfig.messageKey);
                        // On status 0 the view is disabled and greyed, and "60s" is shown at once
                        // so the text is right before the timer's first tick.
                        if (statusCode == 0) {
                            // 3、发送完成后，验证码按钮变灰，并显示剩余时间
                            getVerifyCodeView.setBackgroundResource(R.drawable.remove_account_verify_code_negative_bg);
                            getVerifyCodeView.setText("60s");
                            getVerifyCodeView.setEnabled(false);
                            getVerifyCodeView.setTextColor(Color.parseColor("#888888"));

                            // An existing timer is reused; start restarts its 60 s countdown.
                            if (verifyCodeTimer == null) {
                                verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
                            }
                            verifyCodeTimer.start();

                            Utils.showToast("验证码已发送");
                        } else {
                            // Any non-zero status shows the server's message and leaves the
                            // get-code view enabled.
                            Utils.showToast(message);
                        }
                    }
                }
            });

        }
    }

    /**
     * Builds a new DialogHelper on each call and stores it in dialog, so the abandon button
     * dismisses the latest one.
     */
    private void showAssetsDialog(int assets) {
        dialog = new DialogHelper();
        View dialogView = View.inflate(RemoveAccountActivity.this, R.layout.remove_account_dialog_layout, null);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.remove_account_current_assets));
        // Only the digits are coloured. If the prefix is 10 chars and assets is 250, the span
        // covers offsets 10 to 13.
        int start = builder.length();
        builder.append(Integer.toString(assets));
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#df60ff")), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) dialogView.findViewById(R.id.tv_assets)).setText(builder);
        ((TextView) dialogView.findViewById(R.id.tv_prompt)).setText(
                ResourceConfig.getConstantString("user.delete.confirm.txt"));

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        dialogView.findViewById(R.id.tv_abandon).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_continue).setOnClickListener(this);
        dialog.showDialogWithStyle(RemoveAccountActivity.this,
                dialogView,
                1.0f,
                Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style,
                R.style.dialog);
    }

    /**
     * Fills one TextView with the ResourceConfig string for the given key.
     */
    private void setTextByKey(int viewId, String key) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(ResourceConfig.getConstantString(key));
    }

    /**
     * Only changes colours: the button stays clickable either way, and removeAccount repeats the
     * same checks with toasts. It shows the positive look only when the toggle is on, the phone is
     * valid and the code is valid.
     */
    private void updateRemoveButton() {
        if (removeAccountButton != null) {
            String phoneStr = phoneInput.getText().toString().trim();
            String verifyStr = verifyCodeInput.getText().toString().trim();
            if (agreedToRead && Utils.isPhoneNumber(phoneStr) && Utils.isVerifyCode(verifyStr)) {
                removeAccountButton.setBackgroundResource(R.drawable.remove_account_positive_bg);
                removeAccountButton.setTextColor(Color.WHITE);
            } else {
                removeAccountButton.setBackgroundResource(R.drawable.remove_account_negative_bg);
                removeAccountButton.setTextColor(Color.parseColor("#b0b0b0"));
            }
        }
    }

    /**
     * Validates in order: read toggle, phone present, phone format, code present, code format.
     * Only then does it fetch the wealth that the confirm dialog shows; nothing is deleted here.
     */
    private void removeAccount() {
        if (!agreedToRead) {
            Utils.showToast(R.string.remove_account_read_prompt);
            return;
        }
        String phoneStr = phoneInput.getText().toString().trim();
        String verifyStr = verifyCodeInput.getText().toString().trim();

        // 电话验证
        if (TextUtils.isEmpty(phoneStr)) {
            Utils.showToast(R.string.remove_account_phone_type_in);
            return;
        }
        if (!Utils.isPhoneNumber(phoneStr)) {
            Utils.showToast(R.string.remove_account_phone_format_error);
            return;
        }
        // 验证码验证
        if (TextUtils.isEmpty(verifyStr)) {
            Utils.showToast(R.string.remove_account_verify_code_type_in);
            return;
        }
        if (!Utils.isVerifyCode(verifyStr)) {
            Utils.showToast(R.string.remove_account_verify_code_format_error);
            return;
        }

        // 查询用户资产
        if (!requesting) {
            requesting = true;
            // The user id is formatted into the URL path, and the GET carries no extra params.
            String url = HttpRequest.transform(String.format(ApiConfig.deleteUserWealthUrl, userInfo.getUserId()), 1);
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(1);

            HttpRequest request = new HttpRequest(url, params, parser, this);

            request.executeGet(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(HttpRequest request, Object getResult) {
                    requesting = false;
                    JSONObject result = (JSONObject) getResult;
                    if (result != null) {
                        int statusCode = result.optInt(ApiConfig.statusCodeKey);
                        String message = result.optString(ApiConfig.messageKey);
                        if (statusCode == 0) {
                            // 3、显示用户资产情况
                            JSONObject data = result.optJSONObject("data");
                            // A success without a data object shows neither the dialog nor a
                            // toast.
                            if (data != null) {
                                int wealth = data.optInt("wealth");
                                showAssetsDialog(wealth);
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }
                }
            });

        }
    }

    /**
     * Does not re-validate. It reads the fields as they are now, so any edits made after the
     * dialog opened are what get sent.
     */
    private void confirmRemoval() {
        if (!requesting) {
            requesting = true;
            String phoneStr = phoneInput.getText().toString().trim();
            String verifyStr = verifyCodeInput.getText().toString().trim();

            String url = HttpRequest.transform(String.format(ApiConfig.deleteAccountUrl, userInfo.getUserId()), 1);
            RequestParams params = new RequestParams();
            params.addParam("phone", phoneStr);
            params.addParam("code", verifyStr);
            ResponseParser parser = new ResponseParser(1);
            HttpRequest request = new HttpRequest(url, params, parser, this);

            request.executeOnMain(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(HttpRequest request, Object getResult) {
                    requesting = false;
                    JSONObject result = (JSONObject) getResult;
                    if (result != null) {
                        int statusCode = result.optInt(ApiConfig.statusCodeKey);
                        String message = result.optString(ApiConfig.messageKey);
                        if (statusCode == 0) {
                            // Order on success: clear the gift cache, then send the broadcast,
                            // limited by setPackage to this app, then close the screen.
                            GiftProvider.getInstance().clear();
                            // 通知去登录
                            Intent intent = new Intent();
                            intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
                            intent.setPackage(getPackageName());
                            intent.putExtra("skip_to_page", 1);
                            intent.putExtra("showPromptDialog", true);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            // On failure the server message is shown and the activity and dialog
                            // stay open.
                            Utils.showToast(message);
                        }
                    }
                }
            });

        }
    }
}
