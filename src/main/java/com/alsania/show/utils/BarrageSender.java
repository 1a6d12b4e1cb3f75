/*
 * Sends two kinds of paid room message, a broadcast and a fly-screen message, and reports the cost
 * of each. The query methods fetch counts and a price from a session URL and turn them into a hint
 * string. The send methods check the message length, store the message and target, and then either
 * post straight away or first ask the user to confirm a paid send. Each post's JSON result updates
 * the same counters that the hints and the confirm checks read, so one instance should stay alive
 * across queries and sends.
 */
package com.alsania.show.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.utils.Debouncer;

import org.json.JSONObject;

public class BarrageSender {
    /**
     * Type key for fly-screen messages; it is used both as the PrefsUtils alert key and to route
     * the confirm button in showUseDialog.
     */
    private final int flyType = 14;
    /**
     * Type key for broadcasts, with the same two uses as flyType.
     */
    private final int broadcastType = 53;

    private Context context;
    /**
     * -1 means no broadcast info has been loaded yet; queryBroadcastInfo treats any value above -1
     * as cached and skips the network call.
     */
    private int broadcastCouponCount = -1;
    private int broadcastPrice;
    /**
     * -1 means no fly info has been loaded yet; getFlyHint shows its own message for that state,
     * and sendFly never shows the paid confirm while the value is -1.
     */
    private int flyFreeCount = -1;
    private int flyCouponCount;
    private int flyPrice;
    private int targetId;
    private String message;

    /**
     * Set by sendBroadcast or sendFly; it receives the raw JSON result of the next post, whether
     * it succeeded or failed.
     */
    private Callback<JSONObject> callback;


    public BarrageSender(Context context) {
        this.context = context;
    }

    public interface Callback<T> {
        //callback
        void onResult(T t);
    }

    /**
     * Builds a confirm dialog for a paid send. If the checkbox is ticked, the choice is saved with
     * PrefsUtils.setShowAlert under this type before the post starts. The type then picks which
     * request runs; a type other than flyType or broadcastType only closes the dialog.
     */
    private void showUseDialog(String text, final int type) {
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(context, R.layout.action_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
        view.findViewById(R.id.bt_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the debouncer returns true, the tap is ignored and the dialog stays open.
                if (Debouncer.forKey(0).acquire()) return;
                if (checkBox.isChecked()) {
                    PrefsUtils.setShowAlert(true, type);
                }
                dialog.cancel();
                if (type == flyType) {
                    //飞屏
                    BarrageSender.this.requestFly();
                } else if (type == broadcastType) {
                    //广播
                    BarrageSender.this.requestBroadcast();
                }
            }
        });
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(text);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.showDialog(context, view, 1f, Gravity.CENTER);
    }

    /**
     * Posts the stored message to the target stored by sendBroadcast, with the logged-in uid, and
     * shows a progress dialog until the reply arrives.
     */
    private void requestBroadcast() {
        Utils.showProgressDialog(context);
        ResponseParser responseParser = new ResponseParser(1);
        RequestParams seRequestParams = new RequestParams();
        String toUrl = String.format(ServerApi.getInstance().buildSessionUrl(ApiConfig.loudspeakerUrl), targetId);
        seRequestParams.addParam("uid", PrefsUtils.loadLoginInfo(context).getUserId());
        seRequestParams.addParam("text", message);
        HttpRequest httpRequest = new HttpRequest(toUrl, seRequestParams, responseParser, context);
        httpRequest.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                Utils.dismissProgressDialog(context);
                JSONObject resutJson = (JSONObject) result;
                int status = resutJson.optInt(ApiConfig.statusCodeKey);
                // The callback runs before the counters are updated, so a hint read inside the
                // callback still shows the values from before this send.
                if (callback != null) {
                    callback.onResult((JSONObject)result);
                }
                if (status == 0) {
                    JSONObject dataJson = resutJson.optJSONObject("data");
                    if (dataJson != null) {
                        // The reply carries the new coupon count and price, so the next
                        // sendBroadcast decides whether to confirm using these values without
                        // another query.
                        broadcastCouponCount = dataJson.optInt("couponCount");
                        broadcastPrice = dataJson.optInt("price");
                    }
                }
            }
        });
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(context).setTitle(R.string.dialog_title_notice).setMessage(message)
                .setNegativeButton(R.string.dialog_button_confirm, null).show();
    }

    private void requestFly() {
        Utils.showProgressDialog(context);
        ResponseParser responseParser = new ResponseParser(1);
        RequestParams seRequestParams = new RequestParams();
        String toUrl = String.format(ServerApi.getInstance().buildSessionUrl(ApiConfig.flyScreenUrl), targetId);
        seRequestParams.addParam("uid", PrefsUtils.loadLoginInfo(context).getUserId());
        seRequestParams.addParam("text", message);
        HttpRequest httpRequest = new HttpRequest(toUrl, seRequestParams, responseParser, context);
        httpRequest.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                Utils.dismissProgressDialog(context);
                JSONObject resutJson = (JSONObject) result;
                int status = resutJson.optInt(ApiConfig.statusCodeKey);

                if (callback != null) {
                    callback.onResult((JSONObject)result);
                }

                if (status == 0) {
                    JSONObject dataJson = resutJson.optJSONObject("data");
                    if (dataJson != null) {
                        flyFreeCount = dataJson.optInt("freeCount");
                        flyCouponCount = dataJson.optInt("couponCount");
                        flyPrice = dataJson.optInt("price");
                    }
                }
            }
        });
    }

    /**
     * Uses the coupon text while coupons remain; otherwise it uses the price text. For example, a
     * coupon count of 0 and a price of 10 formats the money string with 10.
     */
    private String getBroadcastHint() {
        String dlg;
        if (broadcastCouponCount > 0) {
            dlg = context.getString(R.string.surpluse_broadcast_coupon_tex);
            dlg = String.format(dlg, broadcastCouponCount);
        } else {
            dlg = context.getString(R.string.input_broadcast_money_tex);
            dlg = String.format(dlg, broadcastPrice);
        }

        return dlg;
    }

    /**
     * The checks run in this order: free sends left, then not loaded (-1), then coupons left, then
     * price. For example, freeCount 0 and couponCount 3 gives the coupon text with 3.
     */
    private String getFlyHint() {
        String dlg;
        if (flyFreeCount > 0) {
            dlg = context.getString(R.string.surpluse_fly_free_tex);
            dlg = String.format(dlg, flyFreeCount);
        } else if (flyFreeCount == -1) {
            dlg = context.getString(R.string.free_delivery_of_barrage);
        } else if (flyCouponCount > 0) {
            dlg = context.getString(R.string.surpluse_fly_coupon_tex);
            dlg = String.format(dlg, flyCouponCount);
        } else {
            dlg = context.getString(R.string.input_fly_money_tex);
            dlg = String.format(dlg, flyPrice);
        }

        return dlg;
    }


    public int getFlyFreeCount() {
        return flyFreeCount;
    }

    /**
     * The callback receives the hint String, not JSON. Once the info is cached, it is answered at
     * once from the stored counts; otherwise a GET loads them. A failed status or a missing data
     * object shows the server message as a toast, and the callback is not called.
     */
    public void queryBroadcastInfo(int sessionId, final Callback callback) {
        if (broadcastCouponCount > -1) {
            callback.onResult(getBroadcastHint());
            return;
        }
        RequestParams seRequestParams = new RequestParams();
        String toUrl = String.format(ServerApi.getInstance().buildSessionUrl(ApiConfig.loudspeakerUrl), sessionId);
        ResponseParser responseParser = new ResponseParser(1);
        HttpRequest httpRequest = new HttpRequest(toUrl, seRequestParams, responseParser, context);
        httpRequest.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                JSONObject resutJson = (JSONObject) result;
                int status = resutJson.optInt(ApiConfig.statusCodeKey);
                String message = resutJson.optString(ApiConfig.messageKey);
                if (status == 0) {
                    JSONObject dataJson = resutJson.optJSONObject("data");
                    if (dataJson != null) {
                        broadcastCouponCount = dataJson.optInt("couponCount");
                        broadcastPrice = dataJson.optInt("price");
                        if (callback != null) {
                            callback.onResult(getBroadcastHint());
                        }
                        return;
                    }
                }
                Utils.showToast(message);
            }
        });
    }

    /**
     * The target and message go into fields because the post may run later, after the user
     * confirms in showUseDialog. A message over 50 characters shows an alert and is not sent.
     */
    public void sendBroadcast(int targetId, String message, Callback callback){
        this.callback = callback;
        String msg = message;
        if (!isOverLimit(msg)) {
            this.message = msg;
            this.targetId = targetId;
            // Only an exact count of 0 asks for confirmation; the -1 "not loaded" state posts
            // directly.
            if(broadcastCouponCount == 0 && PrefsUtils.isShowAlert(broadcastType)){
                String string = context.getString(R.string.surpluse_broadcast_money_tex);
                string = String.format(string, broadcastPrice);
                showUseDialog(string, broadcastType);
            }else {
                requestBroadcast();
            }
        } else {
            showAlert(context.getString(R.string.send_chat_msg_over_max_note));
        }
    }

    /**
     * The length limit comes from LoginPrefs, not from a constant, unlike the 50-character limit
     * in isOverLimit.
     */
    public boolean isTooLong(String msg) {
        return msg.length() > LoginPrefs.getInstance().getFlyScreenWords();
    }

    public int getFlyCouponCount() {
        return flyCouponCount;
    }

    /**
     * Unlike queryBroadcastInfo, this always performs a GET and overwrites all three fly counters
     * before building the hint.
     */
    public void queryFlyInfo(int sendUserId, final Callback callback) {
        RequestParams seRequestParams = new RequestParams();
        String toUrl = String.format(ServerApi.getInstance().buildSessionUrl(ApiConfig.flyScreenUrl), sendUserId);
        ResponseParser responseParser = new ResponseParser(1);
        HttpRequest httpRequest = new HttpRequest(toUrl, seRequestParams, responseParser, context);
        httpRequest.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object result) {
                JSONObject resutJson = (JSONObject) result;
                int status = resutJson.optInt(ApiConfig.statusCodeKey);
                String message = resutJson.optString(ApiConfig.messageKey);
                if (status == 0) {
                    JSONObject dataJson = resutJson.optJSONObject("data");
                    if (dataJson != null) {
                        flyFreeCount = dataJson.optInt("freeCount");
                        flyCouponCount = dataJson.optInt("couponCount");
                        flyPrice = dataJson.optInt("price");
                        if (callback != null) {
                            callback.onResult(getFlyHint());
                        }
                        return;
                    }
                }
                Utils.showToast(message);
            }
        });
    }

    public void sendFly(int targetId, String message, Callback callback){
        this.callback = callback;
        String msg = message;
        if (!isTooLong(msg)) {
            this.message = msg;
            this.targetId = targetId;
            // Confirmation is asked only when both the free count and the coupon count are exactly
            // 0 and the stored preference for flyType allows it.
            if (flyFreeCount == 0 && flyCouponCount == 0 && PrefsUtils.isShowAlert(flyType)) {
                String string = context.getString(R.string.surpluse_fly_money_tex);
                string = String.format(string, flyPrice);
                showUseDialog(string, flyType);
            } else {
                requestFly();
            }
        } else {
            // The alert text for an overlong fly message also comes from LoginPrefs.
            showAlert(LoginPrefs.getInstance().getFlyScreenAlertMessage());
        }
    }

    public boolean isOverLimit(String msg) {
        return msg.length() > 50;
    }
}
