/*
 * Opens the recharge product page. Depending on config, this is an H5 page in HtmlDisplayActivity,
 * a half-height poster in AudioShowActivity, or the native ProductsActivity. The H5 URLs are
 * mutable statics. openRecharge can first ask the server whether Lakala recharge applies and
 * switch both URLs to the Lakala page before opening it. With isLakalaEnabled returning false, it
 * goes straight to openProductsPage.
 */
package com.alsania.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.net.ResponseParser;
import com.alsania.net.ServerApi;
import com.alsania.show.event.MiscEvent;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RechargeLauncher {

    /**
     * Built from config when the class loads. half=0 is the full page and half=1 the half-height
     * poster. Once a Lakala check succeeds, both stay switched for the rest of the process.
     */
    public static String productsUrl = ResourceConfig.getConstantString("user.app.pay.h5") + "?half=0";
    public static String productsHalfUrl = ResourceConfig.getConstantString("user.app.pay.h5") + "?half=1";

    /**
     * Request code -1 makes openProductsPage use a plain startActivity.
     */
    public static void openRecharge(Context context) {
        openRecharge(context, -1);
    }

    /**
     * The Lakala check is a GET with uid, channel and payChannel. A success flag of true switches
     * both URLs. The page is opened after any parsed answer.
     */
    public static void openRecharge(final Context context, final int requestCode) {
        if (isLakalaEnabled(context)) {
            RequestParams params = new RequestParams();
            HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
            paramsMap.put("uid", PrefsUtils.loadLoginInfo(context).getUserId());
            paramsMap.put("channelid", ApiConfig.getChannel(context));
            paramsMap.put("payChannel", 10002);

            String url = ServerApi.getInstance().buildUrlWithQuery("v2/pay/isLakalaRecharge", paramsMap);
            com.alsania.http.ResponseParser responseConfig = new com.alsania.http.ResponseParser(3);
            new HttpRequest(url, params, responseConfig, context).executeGet(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest request, Object data) {
                    HashMap<Object, Object> result = ResponseParser.parseSuccess((String) data);
                    int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
                    String message = (String) result.get(ApiConfig.messageKey);
                    if (statusCode == ApiConfig.channelFlag) {
                        boolean success = (Boolean) result.get("success");
                        if (success) {
                            productsUrl = ResourceConfig.getConstantString("user.app.lakala.pay.h5") + "?half=0";
                            productsHalfUrl = ResourceConfig.getConstantString("user.app.lakala.pay.h5") + "?half=1";
                        }
                    }
                    openProductsPage(context, requestCode);
                }
            });
        }else{
            openProductsPage(context, requestCode);
        }
    }

    /**
     * True only when the config value is exactly "1".
     */
    public static boolean isH5RechargeEnabled() {
        return "1".equals(ResourceConfig.getConstantString("user.recharge.use.h5"));
    }

    private static boolean isLakalaEnabled(Context context) {
        // 配置项会被读取，但拉卡拉充值始终关闭
        ResourceConfig.getConstantString("lakala.pay.enabled");
        return false;
    }

    /**
     * Does nothing for a non-Activity context or an activity that is no longer alive. requestCode
     * above 0 uses startActivityForResult; 0 or -1 use startActivity. In AudioShowActivity the
     * chest box dialog is hidden first and requestCode is ignored.
     */
    private static void openProductsPage(Context context, int requestCode) {
        if (context instanceof Activity) {
            if (!Utils.isActivityAlive(context)) {
                return;
            }
            if (isH5RechargeEnabled()) {
                if (context instanceof AudioShowActivity) {
                    EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.HIDE_CHEST_BOX_DIALOG));
                    ((AudioShowActivity)context).showPoster(productsHalfUrl);
                }else{
                    Intent intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", ShowSelfApp.getAppString(R.string.get_money_free));
                    intent.putExtra("url", productsUrl);
                    intent.putExtra("product_page", true);
                    if (requestCode > 0) {
                        ((Activity)context).startActivityForResult(intent, requestCode);
                    }else{
                        context.startActivity(intent);
                    }
                }
            }else{
                if (requestCode > 0) {
                    ((Activity)context).startActivityForResult(new Intent(context, ProductsActivity.class), requestCode);
                }else{
                    context.startActivity(new Intent(context, ProductsActivity.class));
                }
            }
        }
    }
}
