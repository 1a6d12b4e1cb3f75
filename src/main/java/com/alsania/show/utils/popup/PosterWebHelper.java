/*
 * Shows a web poster over a live-show activity in one of two forms: a bottom panel built from
 * layouts passed in, with a mask behind it, or a bottom-anchored popup dialog whose WebView is
 * inflated afresh on each show. showPoster builds the URL and picks the form. Both WebViews share
 * one WebViewClient that handles custom showself links for going back, closing, paying and
 * recharging, and turns other app links into intents. The constructor computes panelHeight before
 * bindLayouts applies it to the panel. reset hides both forms and clears the URL, while release
 * also closes the pay and recharge helpers and drops the dialog references.
 */
package com.alsania.show.utils.popup;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeTypeDialog;
import com.alsania.utils.pay.SaleKeyRechargeHelper;
import com.alsania.utils.pay.PayManager;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.view.X5WebView;
import com.alsania.view.PopupDialogHelper;
import com.alsania.image.ResourceConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterWebHelper {

    private AudioShowActivity activity;

    private RelativeLayout panelLayout;
    private RelativeLayout maskLayout;
    private X5WebView bottomWebView;
    private X5WebView halfWebView;

    private View posterView;
    private PopupDialogHelper popupDialog;

    /**
     * Height used by both forms: the screen height minus a 4:3 area at full screen width and minus
     * the status bar.
     */
    private int panelHeight;

    private String posterUrl;
    private String posterParam;
    private boolean bottomMode;

    /**
     * Both helpers are created lazily on first use, reused afterwards and shut down only in
     * release.
     */
    private PayManager payHelper;
    private SaleKeyRechargeHelper rechargeHelper;

    public PosterWebHelper(AudioShowActivity activity, RelativeLayout panelLayout, RelativeLayout maskLayout) {
        this.activity = activity;
        // Example: a 1920 high, 1080 wide screen with a 60 pixel status bar gives 1920 - 1080*3/4
        // - 60 = 1920 - 810 - 60 = 1050.
        panelHeight = Utils.getScreenHeight() - Utils.getScreenWidth() * 3 / 4 - StatusBarUtils.getStatusBarHeight();
        // bindLayouts reads panelHeight, so it has to run after the line above.
        bindLayouts(panelLayout, maskLayout);
    }

    /**
     * The isShown guards turn repeated calls into no-ops, so the enter or exit animation only
     * plays when visibility really changes.
     */
    private void setPanelShown(boolean show) {
        if (show) {
            if (!panelLayout.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.bottom_enter);
                panelLayout.setAnimation(animation);
                panelLayout.startAnimation(animation);
                panelLayout.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (panelLayout.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.bottom_exit);
                panelLayout.setAnimation(animation);
                panelLayout.startAnimation(animation);
                // Replaces the page with an empty one while hiding, so the next show always starts
                // from a fresh load of posterUrl.
                bottomWebView.loadUrl("about:blank");
                panelLayout.setVisibility(View.GONE);
                maskLayout.setVisibility(View.GONE);
                // Clears the activity's top-layer flag on hide. Showing the panel here never sets
                // it.
                activity.topLayerPoster = false;
            }
        }
    }

    private void showHalfPoster(){
        // Inflates a new view and WebView on every call. The dialog helper below is created once
        // and reused.
        initHalfWebView();
        halfWebView.loadUrl(posterUrl);
        if (popupDialog == null){
            popupDialog = new PopupDialogHelper();
        }
        // Full width at panelHeight, anchored to the bottom of the screen.
        popupDialog.showDialog(activity, posterView, 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, 0);
        // The listener is set again on every show. Dismissing blanks whichever half WebView is
        // current at that moment.
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != halfWebView) {
                    halfWebView.loadUrl("about:blank");
                }
            }
        });
    }

    private void showBottomPoster(){
        bottomWebView.loadUrl(posterUrl);
        setPanelShown(true);
    }

    private void initHalfWebView() {
        posterView = View.inflate(activity, R.layout.room_half_poster, null);
        halfWebView = (X5WebView) posterView.findViewById(R.id.wv_show_poster_show);
        halfWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        halfWebView.setBackgroundColor(Color.TRANSPARENT);
        halfWebView.setWebViewClient(webClient);
    }

    /**
     * Works in any state: it destroys the half WebView if one exists, dismisses the dialog only if
     * it is showing, and setPanelShown(false) does nothing when the panel is already hidden.
     */
    public void reset(){
        posterUrl = "";
        if (halfWebView != null){
            halfWebView.destroy();
        }
        if (popupDialog != null && popupDialog.isShowing()){
            popupDialog.dismiss();
        }
        setPanelShown(false);
    }

    public void bindLayouts(RelativeLayout panelLayout, RelativeLayout maskLayout) {
        this.panelLayout = panelLayout;
        this.maskLayout = maskLayout;
        bottomWebView = (X5WebView)this.panelLayout.findViewById(R.id.wv_show_poster_show);
        ViewGroup.LayoutParams layoutParams = this.panelLayout.getLayoutParams();
        // Changes the panel's existing layout params in place, so the panel must already have
        // params from its parent.
        layoutParams.height = panelHeight;
        bottomWebView.setWebViewClient(webClient);
        bottomWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        bottomWebView.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the mask outside the panel hides the bottom poster.
        this.maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelShown(false);
            }
        });
    }

    /**
     * Runs funcPetEggRefresh in whichever visible WebView is on the pet-egg page, checking the
     * half dialog before the bottom panel. The id is added unquoted as a JavaScript argument:
     * petID "12" gives javascript:funcPetEggRefresh(12). A null or empty id calls the function
     * with no argument.
     */
    public void refreshPetEgg(String petID){
        try {
            if (popupDialog != null && popupDialog.isShowing()) {
                String petEggUrl = ResourceConfig.getPersonalPetEggsH5Url();
                if (halfWebView.getUrl().contains(petEggUrl)) {
                    if (TextUtils.isEmpty(petID)){
                        halfWebView.loadUrl("javascript:funcPetEggRefresh()");
                    }else{
                        halfWebView.loadUrl("javascript:funcPetEggRefresh("+petID+")");
                    }
                } else if (panelLayout.isShown() && bottomWebView.getUrl().contains(petEggUrl)) {
                    if (TextUtils.isEmpty(petID)){
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh()");
                    }else{
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh("+petID+")");
                    }
                }
            } else {
                if (panelLayout.isShown()) {
                    String petEggUrl = ResourceConfig.getPersonalPetEggsH5Url();
                    if (bottomWebView.getUrl().contains(petEggUrl)) {
                        if (TextUtils.isEmpty(petID)){
                            bottomWebView.loadUrl("javascript:funcPetEggRefresh()");
                        }else{
                            bottomWebView.loadUrl("javascript:funcPetEggRefresh("+petID+")");
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception raised during the checks is printed and the refresh is skipped.
            e.printStackTrace();
        }
    }

    /**
     * The raw parameter and the intent code are turned into the URL by Utils.buildWebUrl. isBottom
     * picks the panel form or the dialog form.
     */
    public void showPoster(String posterParam, int intent, boolean isBottom){
        this.posterParam = posterParam;
        posterUrl = Utils.buildWebUrl(posterParam, intent);
        bottomMode = isBottom;

        if (isBottom) {
            showBottomPoster();
        } else {
            showHalfPoster();
        }
    }

    public boolean isPanelShown() {
        return panelLayout.isShown();
    }

    /**
     * Shared by both WebViews, so its handlers find their container by comparing the view against
     * bottomWebView and halfWebView.
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of continuing.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                // Steps back in the WebView's history when it can. With no history left, it closes
                // the container that holds this view.
                if (url.contains("showself://goBackPage")){
                    if (view != null && view.canGoBack()){
                        view.goBack();
                    }else{
                        if (view != null && view.equals(bottomWebView)){
                            setPanelShown(false);
                        }else if (view != null && view.equals(halfWebView)){
                            if (popupDialog != null && popupDialog.isShowing()){
                                popupDialog.dismiss();
                            }
                        }
                    }
                } else if (url.contains("showself://appPay")) {
                    url = url.substring(11);
                    String [] strs = url.split("/");
                    if (strs.length > 1) {
                        // The payload is Base64-encoded JSON. "type" is the pay platform, "spend"
                        // becomes price and "price" becomes the exchange rate passed to the
                        // chooser.
                        String payParam = new String(Base64.decode(strs[1], Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(payParam);
                        int platform = jsonObject.optInt("type");
                        int price = jsonObject.optInt("spend");
                        int exChangeRate = jsonObject.optInt("price");
                        JSONArray productsJSON = jsonObject.optJSONArray("productIdObj");
                        List<ProductInfo> products = new ArrayList<>();
                        if (productsJSON != null && productsJSON.length() > 0) {
                            int size = productsJSON.length();
                            ProductInfo product;
                            for (int i = 0; i < size; i++) {
                                // Entries that ProductInfo.parseJson returns as null are skipped.
                                product = ProductInfo.parseJson(productsJSON.optJSONObject(i));
                                if (product != null) {
                                    products.add(product);
                                }
                            }
                        }
                        // A non-zero platform pays at once with the first product of the same
                        // type, and productId stays 0 if none matches. Zero opens the
                        // recharge-type chooser with every parsed product.
                        if (platform != 0) {
                            int productId = 0;
                            for (int i = 0; i < products.size(); i++) {
                                if (products.get(i).getType() == platform) {
                                    productId = products.get(i).getProductId();
                                    break;
                                }
                            }
                            if (payHelper == null) {
                                payHelper = new PayManager(activity);
                            }
                            payHelper.pay(platform, productId, price);
                        } else {
                            RechargeTypeDialog.getInstance().show(activity, products, price, exChangeRate);
                        }
                    }
                }
                // Reached by every link, including after the appPay branch above. Close links
                // reset all posters and consume the load.
                if (url.contains("showself://closePoster") || url.contains("showself://closedialog")) {
                    reset();
                    return true;
                }

                if (url.startsWith("showself://getgold")) {
                    RechargeLauncher.openRecharge(activity);
                    return true;
                }

                // Any other showself link is turned into an intent. If building it fails or
                // returns null, the link is consumed with no action.
                if (url.startsWith("showself")){
                    Intent intent = null;
                    try {
                        intent = UrlIntentRouter.createIntentWithShare(url, activity, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent == null) {
                        return true;
                    }
                    // Recharge links pass the intent's "action" extra to the sale-key helper,
                    // which is created with the current room id. Every other link is dispatched as
                    // a normal intent.
                    if (url.startsWith("showself://recharge/")) {
                        if (rechargeHelper == null) {
                            rechargeHelper = new SaleKeyRechargeHelper(activity, activity.getRoomId());
                        }
                        rechargeHelper.requestSaleKey(intent.getStringExtra("action"));
                    } else {
                        UrlIntentRouter.dispatchIntent(activity, intent);
                    }
                    // These two link kinds leave the current poster open. Every other app link
                    // resets the posters after it is dispatched.
                    if (url.startsWith("showself://halfwebview/") || url.startsWith("showself://pullupposter/")) {
                        return true;
                    }
                    reset();
                    return true;
                }

                // Web links load inside the same WebView instead of opening a browser.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (view != null) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // Links with any other scheme are handed to the system through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }catch(Exception e){
                e.printStackTrace();
            }
            // When handling throws, the error is printed and the link is still consumed, so the
            // WebView never loads it itself.
            return true;
        }
    };

    /**
     * Call when the activity is done with the posters. reset runs first, while the dialog and half
     * WebView references are still set.
     */
    public void release() {
        reset();
        if (rechargeHelper != null) {
            rechargeHelper.close();
        }
        if (payHelper != null) {
            payHelper.onDestroy();
        }
        // With these references cleared, the next showHalfPoster creates a new dialog helper.
        halfWebView = null;
        popupDialog = null;
    }
}
