/*
 * Redeems a sale key. requestSaleKey sends task 200056 through the activity, and the reply arrives
 * on handler and goes to handleSaleKeyResponse. If the status is 0, success is false and the cost
 * is positive, it stores the cost and product ids and shows a PayChannelView dialog. Picking a
 * channel closes the dialog and pays, with the room id, through a PayManager made on first use.
 * isRequesting blocks overlapping requests until a reply arrives.
 */
package com.alsania.utils.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jumei.ui.R;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 兑换码兑换及支付处理
 */

public class SaleKeyRechargeHelper implements View.OnClickListener {

    //需要支付的金额（元）
    private double costYuan;
    private int wxProductId;  //微信兑换码充值产品id
    private int alipayProductId;   //支付宝兑换码充值产品id
    private boolean isRequesting;

    /**
     * Bound to the looper of the constructing thread; what, obj and arg1 are passed as varargs, so
     * objs[0] is the task id and objs[1] the result map.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (SaleKeyRechargeHelper.this.handler == null)
                return;
            handleSaleKeyResponse(msg.what, msg.obj, msg.arg1);
        }
    };
    private PayManager payManager;
    private int userId;
    private int roomId;
    private BaseActivity activity;
    private DialogHelper dialog;


    public SaleKeyRechargeHelper(BaseActivity activity, int roomId) {
        this.activity = activity;
        this.userId = PrefsUtils.loadLoginInfo(activity).getUserId();
        this.roomId = roomId;
    }

    /**
     * 以哪种方式支付
     *
     * @param payMethod
     * @param productId
     */
    private void payWithChannel(int payMethod, int productId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ensurePayManager();
        payManager.pay(payMethod, productId, costYuan, roomId);
    }

    private void handleSaleKeyResponse(Object... objs) {
        // Cleared before any early return, so every reply, even an ignored one, allows a new
        // request.
        isRequesting = false;
        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        ServiceHelper.onTaskFinished(activity);
        HashMap<String, Object> map = (HashMap<String, Object>) objs[1];
        if (map == null)
            return;
        // The map must hold an Integer under statusCodeKey, or unboxing throws.
        int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);
        switch ((Integer) objs[0]) {
            case 200056:
                if (statusCode == 0) {
                    if (!map.containsKey("data"))
                        return;
                    JSONObject data = (JSONObject) map.get("data");
                    if (data == null)
                        return;
                    boolean success = data.optBoolean("success");
                    String text = data.optString("text");
                    // Kept in a field for the dialog's amount label and for payWithChannel.
                    costYuan = data.optDouble("cost");
                    wxProductId = data.optInt("weixinProductId");
                    alipayProductId = data.optInt("alipayProductId");
                    int coinAmount = data.optInt("coinAmount");
                    boolean showCoinAmount = data.optBoolean("showCoinAmount");

                    // Example: success false with cost 6.0 shows the pay dialog; success false
                    // with cost 0 returns with no dialog and no toast.
                    if (!success) {
                        if (costYuan > 0) {//弹出弹窗支付
                            showPayDialog(text, coinAmount, showCoinAmount);
                        }
                        return;
                    }
                }
                // Reached when the status is nonzero or success is true.
                Utils.showToast(message);
                break;
            default:
                break;
        }
    }

    private void ensurePayManager() {

        if (payManager == null) {
            payManager = new PayManager(activity);
        }

    }

    public void release() {
        if (this.handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (payManager != null) {
            payManager.release();
        }
    }

    /**
     * Unlike release, also calls payManager.onDestroy.
     */
    public void close() {
        release();
        if (payManager != null) {
            payManager.onDestroy();
        }
    }

    /**
     * @param saleKey :兑换码
     */
    public void requestSaleKey(String saleKey) {
        if (isRequesting) {
            return;
        }
        if (TextUtils.isEmpty(saleKey)) {
            return;
        }
        // Stays set until handleSaleKeyResponse runs for the reply.
        isRequesting = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("uid", userId);
        map.put("roomId", roomId);
        map.put("saleKey", saleKey);
        ServiceTask task = new ServiceTask(200056, map);
        activity.addTask(task, activity, handler);
    }

    /**
     * 显示支付弹窗
     *
     * @param text         提示内容
     * @param coveredMoney 乐币个数
     * @param showDiamond  是否显示乐币个数
     */
    public void showPayDialog(String text, int coveredMoney, boolean showDiamond) {
        // One DialogHelper is reused; a call while it is showing does nothing.
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        if (dialog.isShowing())
            return;
        PayChannelView payChannelView =
                new PayChannelView(this, activity, text, costYuan + "元", coveredMoney + "乐币", showDiamond);
        View container = payChannelView.createView();
        dialog.showDialogWithStyle(activity, container, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(251.0f), 0, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close icon exists only inside the dialog, so dialog is already set here.
                dialog.dismiss();
                break;
            case R.id.ll_alipay:
                // 116 and 131 match ALIPAY_TYPE and WXPAY_TYPE in RechargeTypeDialog.
                payWithChannel(116, alipayProductId);
                break;
            case R.id.ll_wechatpay:
                payWithChannel(131, wxProductId);
                break;
        }
    }
}
