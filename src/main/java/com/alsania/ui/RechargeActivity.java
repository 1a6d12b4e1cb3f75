/*
 * Collects a prepaid card number and password, lets the user choose an amount from a server list,
 * and submits a recharge order. onCreate reads the recharge type, category and other options from
 * the Intent. init then reveals the card inputs that match the type, and loadRechargeList sends
 * request 10075. Every response comes back through refresh: 10075 fills the amount picker, and
 * 10076 answers the submit. A successful submit starts a countdown thread that then sends query
 * 10077, whose message appears in a dialog that closes the screen. The click handler and refresh
 * share amount, productId and the submitting flag.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.RechargeInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class RechargeActivity extends BaseActivity {
    private String title;
    private int rechargeType;
    private int category = 1;// category=2开通会员 =1 直接充值
    private String noHint; // 充值卡号输入框提示
    private String pwHint; // 充值密码输入框提示
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private TextView amountView;
    /**
     * Amount of the chosen entry. Zero means nothing has been picked yet, which blocks submit.
     */
    private int amount;
    /**
     * Server entries in picker order; options[i] describes rechargeList.get(i).
     */
    private List<RechargeInfo> rechargeList;
    private String[] options;
    private EditText cardNumInput;
    private EditText passwordInput;
    private String cardNum;
    private String password;
    private int vipProductId;
    private LinearLayout carrierLayout;
    /**
     * True from submitRecharge until a 10076 reply with a map arrives. A tap in between only shows
     * a wait message.
     */
    private boolean submitting = false;
    private String prompt;
    private TextView promptView;
    /**
     * Minimum amount used to trim the list when category is 2.
     */
    private int realValue;
    private int roomId;
    private int productId;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The amount text and the item row open the same picker, and only once options has
                // been loaded.
                case R.id.tv_recharge_type1_amount:
                case R.id.tv_recharge_type1_item: {
                    if (options != null && options.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                RechargeActivity.this);
                        builder.setCancelable(true).setItems(options,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The dialog index matches rechargeList because options
                                        // was built from that list in the same order.
                                        amount = rechargeList.get(which)
                                                .getMoney();
                                        productId = rechargeList.get(which)
                                                .getProductId();
                                        amountView.setText(amount + "元");
                                    }

                                });
                        builder.show();
                    }
                }
                break;
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    // Checks run in order: an amount is chosen, the inputs match the type's digit
                    // pattern, and no submit is pending.
                    if (amount != 0) {
                        if (validateInputs()) {
                            if (!submitting) {
                                submitRecharge();
                            } else {
                                Utils.showToast(RechargeActivity.this,
                                        getString(R.string.paying_wait));
                            }
                        } else {
                            Utils.showToast(RechargeActivity.this,
                                    getString(R.string.account_pwd_error));
                        }
                    } else {
                        Utils.showToast(RechargeActivity.this,
                                getString(R.string.select_recharge_item));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends request 10075 with the type and category. The reply comes back through refresh, which
     * dismisses this progress dialog.
     */
    private void loadRechargeList() {
        Utils.showProgressDialog(this);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", rechargeType);
        params.put("category", category);
        ServiceTask req = new ServiceTask(10075, params);
        addTask(req, this);
    }

    /**
     * Only the button closes the activity. Cancelling with back dismisses the dialog and leaves
     * the screen open.
     */
    private void showResultDialog(String showMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);
        builder.setTitle("充值提示");
        builder.setMessage(showMsg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();// 关闭此页面
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Seconds to wait before querying the order; replaced by actiontime when the server sends one.
     */
    private int countdown = 10;

    /**
     * The new thread sleeps one second per step while countdown is 0 or more, so a value of n
     * waits about n+1 seconds. With actiontime "3" it sleeps at 3, 2, 1 and 0 and stops at -1,
     * about four seconds. The default 10 waits about eleven. It then queues query 10077 for
     * orderId.
     */
    private void startCountdown(String actionTime, final String orderId) {
        if (actionTime != null)
            countdown = Utils.parseInt(actionTime);
        // 倒计时结束后查询充值结果
        new Thread() {
            public void run() {
                while (countdown >= 0) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                HashMap<Object, Object> params = new HashMap<Object, Object>();
                params.put("orderid", orderId);
                ServiceTask query = new ServiceTask(10077, params);
                addTask(query, RechargeActivity.this);
            }
        }.start();
    }

    /**
     * Sends the logged-in user id, the type and category from the Intent, the picked productId,
     * the VIP product, the card pair stored by validateInputs and the room as request 10076.
     * submitting is set right after queueing, so taps before the reply are refused.
     */
    private void submitRecharge() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int userId = PrefsUtils.loadLoginInfo(this)
                .getUserId();
        params.put("fuid", userId);
        params.put("type", rechargeType);
        params.put("category", category);
        params.put("product_id", productId);
        params.put("vip_productid", vipProductId);
        params.put("cardnum", cardNum);
        params.put("password", password);
        params.put("roomid", roomId);

        ServiceTask req = new ServiceTask(10076,
                params);
        addTask(req, this);
        submitting = true;

        Utils.showProgressDialog(this);
    }

    /**
     * Reads and trims both inputs into cardNum and password, which submitRecharge later sends,
     * then matches each as a whole string of digits. Types 103 and 123 need 17 and 18 digits, 106
     * and 124 need 15 and 19, and 112 and 125 need 19 and 18; any other type fails. For example,
     * type 106 with a 15-digit number and a 19-digit password passes, while a 16-digit number
     * fails.
     */
    private boolean validateInputs() {
        cardNum = cardNumInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (cardNum == null || password == null) {
            return false;
        }
        switch (rechargeType) {
            case 123:
            case 103: {
                if (cardNum.matches("\\d{17}")
                        && password.matches("\\d{18}")) {
                    return true;
                } else {
                    return false;
                }
            }
            case 124:
            case 106: {
                if (cardNum.matches("\\d{15}")
                        && password.matches("\\d{19}")) {
                    return true;
                } else {
                    return false;
                }
            }
            case 125:
            case 112: {
                if (cardNum.matches("\\d{19}")
                        && password.matches("\\d{18}")) {
                    return true;
                } else {
                    return false;
                }
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.recharge));
        rightButton.setBackgroundDrawable(null);
        titleView.setText(title);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        // The item row shares the click listener with the amount text and the nav buttons.
        TextView tv = (TextView) findViewById(R.id.tv_recharge_type1_item);
        tv.setOnClickListener(clickListener);
        carrierLayout = (LinearLayout) findViewById(R.id.ll_charge_type1);
        carrierLayout.setVisibility(View.VISIBLE);
        amountView = (TextView) findViewById(R.id.tv_recharge_type1_amount);
        amountView.setOnClickListener(clickListener);
        // Each pair of type values reveals its own pair of input fields with the Intent's hints.
        // These are the same pairs that validateInputs checks.
        switch (rechargeType) {
            case 125:
            case 112: {
                cardNumInput = (EditText) findViewById(R.id.et_recharge_cardnum_dianxin);
                passwordInput = (EditText) findViewById(R.id.et_recharge_pw_dianxin);
                cardNumInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                cardNumInput.setHint(noHint);
                passwordInput.setHint(pwHint);
            }
            break;
            case 124:
            case 106: {
                cardNumInput = (EditText) findViewById(R.id.et_recharge_cardnum_liantong);
                passwordInput = (EditText) findViewById(R.id.et_recharge_pw_liantong);
                cardNumInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                cardNumInput.setHint(noHint);
                passwordInput.setHint(pwHint);
            }
            break;
            case 123:
            case 103: {
                cardNumInput = (EditText) findViewById(R.id.et_recharge_cardnum_yidong);
                passwordInput = (EditText) findViewById(R.id.et_recharge_pw_yidong);
                cardNumInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                cardNumInput.setHint(noHint);
                passwordInput.setHint(pwHint);
            }
            break;
        }
        if (category == 2) {
            promptView = (TextView) findViewById(R.id.tv_recharge_prompt);
            promptView.setText(prompt);
            promptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.recharge);
        title = intent.getStringExtra("title");
        // Missing extras fall back to type 103 and category 1.
        rechargeType = intent.getIntExtra("type", 103);
        noHint = intent.getStringExtra("nohint");
        pwHint = intent.getStringExtra("pwhint");
        category = intent.getIntExtra("category", 1);
        vipProductId = intent.getIntExtra("vip_productid", 0);
        prompt = intent.getStringExtra("prompt");
        realValue = intent.getIntExtra("realvalue", 0);
        roomId = intent.getIntExtra("roomid", 0);
        // init runs after the extras are read, because it picks inputs by type and shows the
        // prompt by category. Loading starts last, so the picker handler finds amountView already
        // bound.
        init();
        loadRechargeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rechargeList != null) {
            rechargeList.clear();
            rechargeList = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dispatches on params[0], the request code, with params[1] holding the response map. The
     * progress dialog is dismissed first, and ServiceHelper.onTaskFinished runs after every code,
     * including unknown ones.
     */
    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        int what = (Integer) params[0];
        int statuCode;
        String msg;
        HashMap map = null;
        switch (what) {
            case 10075: {
                map = (HashMap) params[1];
                if (map != null) {
                    statuCode = (Integer) map.get(ApiConfig.statusCodeKey);
                    msg = (String) map.get(ApiConfig.messageKey);
                    if (statuCode == ApiConfig.channelFlag) {
                        rechargeList = (List<RechargeInfo>) map.get("recharge_list");
                        if (rechargeList != null && rechargeList.size() > 0) {
                            // productId defaults to the first entry of the untrimmed list, but
                            // amount stays 0, so submit stays blocked until a pick sets both.
                            productId = rechargeList.get(0).getProductId();
                            // 开通会员时从第一个不低于 realValue 的金额开始显示
                            if (category == 2) {
                                // Example: with realValue 30 and amounts 10, 20, 50 and 100, the
                                // list becomes 50 and 100. If no amount reaches realValue, the
                                // list is kept whole.
                                int pos = 0;
                                for (pos = 0; pos < rechargeList.size(); pos++) {
                                    if (rechargeList.get(pos).getMoney() >= realValue) {
                                        rechargeList = rechargeList.subList(pos, rechargeList.size());
                                        break;
                                    }
                                }
                            }
                            options = new String[rechargeList.size()];
                            for (int i = 0; i < rechargeList.size(); i++) {
                                RechargeInfo info = rechargeList.get(i);
                                // Category 1 labels add the gold for each amount; other categories
                                // show the amount only.
                                if (category == 1) {
                                    options[i] = info.getMoney() + "元    可购买" + info.getGold() + "乐币";
                                } else {
                                    options[i] = info.getMoney() + "元";
                                }
                            }
                        }
                        // The picker opens as soon as the list loads. If the list is empty or
                        // missing, options is not rebuilt, so on a first load no picker opens.
                        if (options != null && options.length > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);
                            builder.setCancelable(true).setItems(options,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            amount = rechargeList.get(which).getMoney();
                                            productId = rechargeList.get(which).getProductId();
                                            amountView.setText(amount + "元");
                                        }
                                    });
                            builder.show();
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                }
            }
            break;
            case 10076:
                map = (HashMap) params[1];
                if (map != null) {
                    // submitting is cleared only when a response map is present.
                    submitting = false;
                    statuCode = (Integer) map.get(ApiConfig.statusCodeKey);
                    msg = (String) map.get(ApiConfig.messageKey);
                    if (statuCode == ApiConfig.channelFlag) {
                        Integer ret = (Integer) map.get("ret");
                        String showMsg = (String) map.get("retmsg");
                        String actionTime = (String) map.get("actiontime");
                        String orderId = (String) map.get("orderid");
                        if (ret != null && ret == 0) { // 提交成功，等待查询结果
                            // This progress dialog stays up through the countdown until the 10077
                            // reply, which dismisses it at the top of refresh.
                            Utils.showProgressDialog(this, null, false, false);
                            startCountdown(actionTime, orderId);
                        } else {
                            // Any other ret shows retmsg in a dialog whose button closes the
                            // screen.
                            showResultDialog(showMsg);
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                }
                break;
            case 10077: {
                map = (HashMap) params[1];
                if (map != null) {
                    statuCode = (Integer) map.get(ApiConfig.statusCodeKey);
                    msg = (String) map.get(ApiConfig.messageKey);
                    if (statuCode == ApiConfig.channelFlag) {
                        String showMsg = (String) map.get("retmsg");
                        // The final result is shown the same way, ending the flow.
                        showResultDialog(showMsg);
                    } else {
                        Utils.showToast(this, msg);
                    }
                }
                break;
            }
            default:
                break;
        }
        ServiceHelper.onTaskFinished(this);
    }

}
