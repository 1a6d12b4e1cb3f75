/*
 * Starts a payment for the logged-in user through one of several channels, picked by a numeric pay
 * type: Alipay, WeChat, Lakala, or a web recharge task. Each path sets the paying flag, shows a
 * progress dialog and asks the server for an order. The response callback clears the flag and
 * hands the order data to the matching SDK or activity. Alipay results come back from a worker
 * thread through resultHandler, and a success is broadcast as a PayState event. WeChat order
 * fields are copied into instance fields, signed and sent as a PayReq. release() drops both
 * handlers, so results that arrive later are ignored.
 */
package com.alsania.utils.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.jumei.ui.R;
import com.alsania.domain.PayResult;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.net.ResponseParser;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.FileNameHelper;
import com.alsania.utils.LklWebViewActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class PayManager {

    private BaseActivity activity;
    /**
     * Stops a second payment from starting while one is running. It is set when a request starts
     * and cleared in each response callback, in the WeChat not-installed case and in release().
     */
    private boolean paying;
    /**
     * Read once at construction from the saved login info. requestYbRecharge reads the user id
     * again instead of using this field.
     */
    private int userId;

    public PayManager(BaseActivity activity) {
        this.activity = activity;
        userId = PrefsUtils.loadLoginInfo(activity).getUserId();
    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (resultHandler == null) {
                return;
            }
            try {
                // The Alipay pay thread sends only what 0.
                if (msg.what == 0) {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功：9000
                        EventBus.getDefault().post(new PayState());
                    }else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中8000
                    } else {
                        // Any status other than 9000 or 8000 reaches here. 6001 gets the cancel
                        // message and every other code gets the generic failure text.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Utils.showToast("取消支付");
                        }else {
                            //失败：其他
                            Utils.showToast(R.string.pay_failed);
                        }
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The WeChat order values from the last server response are written by requestWechatOrder and
     * read by buildPayReq. Only the latest order's values are kept.
     */
    String appId = "";
    String partnerId = "";
    String nonceStr = "";
    String timeStamp = "";
    String prepayId = "";
    String sign = "";

    /**
     * Both are created again on every WeChat pay() call and used later from the order callback.
     */
    private IWXAPI wxApi;
    private PayReq payReq;

    /**
     * Given to activity.addTask for the web recharge task. It forwards what as the task id and obj
     * as the result map to onTaskFinish. arg1 is passed along, but onTaskFinish never reads it.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (callbackHandler != null) {
                onTaskFinish(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Joins the pairs in list order as name=value&, appends key= with AppConfig.apiKey, then
     * uppercases the MD5 hex. For example, appid=A and noncestr=N give "appid=A&noncestr=N&key="
     * followed by the key. The result depends on the order in which the caller adds the pairs.
     */
    private String signParams(List<NameValuePair> params) {
        String signString = null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=").append(AppConfig.apiKey);
        signString = builder.toString();
        signString = FileNameHelper.md5(signString.getBytes()).toUpperCase();
        Log.e("paysign", signString);
        return signString;
    }

    /**
     * Both handlers are set to null and never created again. From then on, an Alipay result is not
     * sent, callbackHandler deliveries are dropped, and the web recharge task is queued with a
     * null handler.
     */
    public void release() {
        paying = false;
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler = null;
        }
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }
    }

    /**
     * A roomId of 0 means no roomId parameter is sent to the server.
     */
    public void pay(int payForId, int productId, double fee) {
        pay(payForId, productId, fee, 0);
    }

    /**
     * While a payment is running, a toast is shown and the call returns. An unknown payForId does
     * nothing: no toast, and paying is unchanged.
     */
    public void pay(int payForId, int productId, double fee, int roomId) {
        if (paying) {
            Utils.showToast(R.string.paying_wait);
            return;
        }
        if (payForId == 116) {
            // 支付宝支付
            requestAlipayOrder(productId, fee, roomId);
        } else if (payForId == 131) {
            // 微信支付
            requestWechatOrder(productId, fee, roomId);
        } else if (payForId == 121) {
            // 网页充值
            requestYbRecharge(productId);
        } else if (payForId == 135) {
            // 拉卡拉支付
            requestLakalaOrder(productId, fee, roomId);
        }
    }

    /**
     * params[0] is the task id and params[1] is the result map. The dialog is dismissed before the
     * null check. Only task 10076, the one queued by requestYbRecharge, is handled. A matching
     * status opens the URL from retmsg in HtmlDisplayActivity; otherwise the server message is
     * shown.
     */
    public void onTaskFinish(Object... params) {
        Utils.dismissProgressDialog(activity);
        int taskId = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result == null) {
            return;
        }
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String message = (String) result.get(ApiConfig.messageKey);
        if (taskId == 10076) {
            paying = false;
            if (statusCode == ApiConfig.channelFlag) {
                String url = (String) result.get("retmsg");
                Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                intent.putExtra("url", url); intent.putExtra("title", "充值");
                activity.startActivity(intent);
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Uses the queued ServiceTask path instead of HttpRequest. fee and roomId are not sent; roomid
     * is always 0 here. The result arrives through callbackHandler into onTaskFinish.
     */
    private void requestYbRecharge(int product) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", PrefsUtils.loadLoginInfo(activity).getUserId());
        params.put("type", 121);
        params.put("category", 1);
        params.put("product_id", product);
        params.put("roomid", 0);
        ServiceTask task = new ServiceTask(10076, params);
        activity.addTask(task, activity, callbackHandler);
        paying = true;
        Utils.showProgressDialog(activity);
    }

    /**
     * roomId is added only when it is non-zero. The response is parsed by parsePayOrder. ret 0
     * means retmsg is the order string for the Alipay SDK; any other ret shows retmsg as the error
     * text.
     */
    private void requestAlipayOrder(final int product, final double fee, final int roomId) {
        paying = true;
        Utils.showProgressDialog(activity);
        RequestParams params = new RequestParams();
        if (roomId != 0) {
            params.addParam("roomId", roomId);
        }
        params.addParam("fuid", userId);
        params.addParam("type", 116); //支付宝支付
        params.addParam("payType", "AlipayApp");
        params.addParam("productId", product);
        params.addParam("fee", fee);
        params.addParam("channelId", 10002);

        String url = HttpRequest.transform(ApiConfig.payOrderUrl, 1);
        com.alsania.http.ResponseParser responseConfig = new com.alsania.http.ResponseParser(3);
        new HttpRequest(url, params, responseConfig, activity).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object data) {
                // paying is cleared as soon as the order response arrives, so another pay() can
                // start while the Alipay screen is still open.
                paying = false;
                Utils.dismissProgressDialog(activity);
                HashMap<Object, Object> result = ResponseParser.parsePayOrder((String) data);
                int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
                if (statusCode == ApiConfig.channelFlag) {
                    Integer ret = (Integer) result.get("ret");
                    final String retMsg = (String) result.get("retmsg");
                    if (ret != null && ret == 0) {
                        //生成订单，唤起支付宝
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 waits until the Alipay flow ends, so it runs on its own
                                // thread. Its result map goes back through resultHandler.
                                PayTask alipay = new PayTask(activity);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(retMsg, true);

                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = result;
                                // After release() the handler is null, so the result is dropped.
                                if (resultHandler != null) {
                                    resultHandler.sendMessage(msg);
                                }

                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else{
                        Utils.showToast(retMsg);
                    }
                }else{
                    Utils.showToast(R.string.pay_failed);
                }
            }
        });
    }

    /**
     * Sends the same parameters as Alipay, with type 135, to a fixed Lakala endpoint. A non-empty
     * lakalaResponse is a URL opened in LklWebViewActivity with request code 5, so the outcome
     * reaches the activity's onActivityResult, not this class.
     */
    private void requestLakalaOrder(final int product, final double fee, final int roomId) {
        paying = true;
        Utils.showProgressDialog(activity);
        RequestParams params = new RequestParams();
        if (roomId != 0) {
            params.addParam("roomId", roomId);
        }
        params.addParam("fuid", userId);
        params.addParam("type", 135); //拉卡拉支付
        params.addParam("payType", "Lakala");
        params.addParam("productId", product);
        params.addParam("fee", fee);
        params.addParam("channelId", 10002);

        String url = HttpRequest.transform("v2/pay/order/lakala", 1);
        com.alsania.http.ResponseParser responseConfig = new com.alsania.http.ResponseParser(3);
        new HttpRequest(url, params, responseConfig, activity).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object data) {
                paying = false;
                Utils.dismissProgressDialog(activity);
                HashMap<Object, Object> result = ResponseParser.parseLakalaOrder((String) data);
                int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
                String message = (String) result.get(ApiConfig.messageKey);
                if (statusCode == ApiConfig.channelFlag) {
                    final String retMsg = (String) result.get("lakalaResponse");
                    String payOrderNo = (String) result.get("payOrderNo");
                    if (!TextUtils.isEmpty(retMsg)) {
                        //生成订单，唤起拉卡拉支付
                        Intent intent = new Intent(activity, LklWebViewActivity.class);
                        intent.putExtra("url", retMsg);
                        activity.startActivityForResult(intent, 5);
                    }else{
                        Utils.showToast(R.string.pay_failed);
                    }
                }else{
                    // A non-success status shows the server's own message, unlike the Alipay and
                    // WeChat paths, which show the generic failure text.
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * The WeChat install check runs before any request, so nothing is sent when WeChat is missing,
     * and paying is reset there.
     */
    private void requestWechatOrder(final int product, final double fee, final int roomId) {
        paying = true;
        payReq = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId);
        wxApi.registerApp(AppConfig.wechatAppId);
        if (!wxApi.isWXAppInstalled()) {
            paying = false;
            Utils.showToast(activity.getResources().getString(R.string.no_install_wx_tip));
            return;
        }
        Utils.showProgressDialog(activity);
        RequestParams params = new RequestParams();
        if (roomId != 0) {
            params.addParam("roomId", roomId);
        }
        params.addParam("fuid", userId);
        params.addParam("type", 131); //微信支付
        params.addParam("payType", "WexinApp");
        params.addParam("productId", product);
        params.addParam("fee", fee);
        params.addParam("channelId", 10002);

        String url = HttpRequest.transform(ApiConfig.payOrderUrl, 1);
        com.alsania.http.ResponseParser responseConfig = new com.alsania.http.ResponseParser(3);
        new HttpRequest(url, params, responseConfig, activity).executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object data) {
                paying = false;
                Utils.dismissProgressDialog(activity);
                HashMap<Object, Object> result = ResponseParser.parsePayOrder((String) data);
                int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
                // On success the response fields are copied into the instance fields, and
                // buildPayReq signs and sends the request.
                if (statusCode == ApiConfig.channelFlag) {
                    appId = AppConfig.wechatAppId;
                    partnerId = (String) result.get("mch_id");
                    prepayId = (String) result.get("prepay_id");
                    payReq.packageValue = "Sign=WXPay";
                    nonceStr = (String) result.get("nonce_str");
                    timeStamp = (String) result.get("timeStamp");
                    sign = (String) result.get("sign");
                    buildPayReq();
                }else{
                    Utils.showToast(R.string.pay_failed);
                }
            }
        });
    }

    /**
     * Copies the stored order values into payReq, then signs six fields. They are added in
     * alphabetical order of name (appid, noncestr, package, partnerid, prepayid, timestamp)
     * because signParams keeps list order. Finally the request is sent.
     */
    private void buildPayReq() {
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;

        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", timeStamp));

        payReq.sign = signParams(signParams);
        Log.e("paysign", signParams.toString());
        sendPayReq();
    }

    /**
     * Registers the app again before sending. The WeChat pay result is not received by this class.
     */
    private void sendPayReq() {
        wxApi.registerApp(AppConfig.wechatAppId);
        wxApi.sendReq(payReq);
    }

    public void onDestroy() {
        release();
    }

    public boolean isPaying() {
        return paying;
    }

}
