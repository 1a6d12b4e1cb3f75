/*
 * Hosts one web page full-screen and lets that page call back into the app. onCreate inflates the
 * layout, finds the progress bar and web view, takes the page address from the launching intent's
 * "url" extra, and then calls init. init configures the view, installs the script bridge and a
 * client that shows the progress bar while a page loads, and starts the load. The back key steps
 * back through web history before closing the activity. Page scripts can close the activity, open
 * a link through a system VIEW intent, or launch a mini program.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jumei.ui.R;
import com.alsania.ui.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;



public class LklWebViewActivity extends BaseActivity{

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * onCreate always overwrites this with the intent's "url" extra before init reads it, so this
     * initial value never reaches loadUrl.
     */
    private String url = "http://pay.example/b/pay?payOrderNo=";
    private String fallbackUrl = "";

    /**
     * The null check covers a back press that arrives before onCreate has found the view.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Only the down half of a back press acts; the matching up event returns false and gets
     * default handling, so one press moves back just one step.
     */
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return false;
    }



    /**
     * Needs webView and progressBar to be assigned first, which onCreate does just before calling
     * this.
     */
    @Override
    public void init() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Local file access stays on, but the next two settings stop file-URL pages from reading
        // other files or reaching other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Page scripts see the bridge as window.LKLWebObject, and only its methods annotated
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsBridge(), "LKLWebObject");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below API 26 the client loads each link itself and reports it handled; from 26
                // on it returns false and the view loads it. Either way, navigation stays inside
                // this view.
                if (Build.VERSION.SDK_INT < 26) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
        LklWebViewActivity activity = LklWebViewActivity.this;
        // The listener sees keys only while the web view has focus.
        webView.setOnKeyListener((v, keyCode, event) -> activity.onKeyPressed(v, keyCode, event));
    }

    @Override
    public void refresh(Object... params) {

    }

    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lka_webview_activity);
        progressBar = (ProgressBar)findViewById(R.id.lkl_progress_bar);
        webView = (WebView)findViewById(R.id.lkl_webView);
        url = getIntent().getStringExtra("url");
        StatusBarUtils.setImmersive(this, null);
        init();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the web view's resources before the activity goes away.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void closeWindow(){
            finish();
        }

        /**
         * 通过系统 VIEW 意图打开支付宝链接
         * @param path 要打开的链接
         */
        @JavascriptInterface
        public void jumpAlipay(String path) {
            // The intent is resolved only by its action, the browsable category and the data URI,
            // because the component and selector are cleared. NEW_TASK lets the target start in
            // its own task. If no app handles the URI's scheme, startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(path);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(content_url);
            LklWebViewActivity.this.startActivity(intent);
        }

        /**
         * 跳转到微信小程序
         */
        @JavascriptInterface
        public void jumpWxApplet(String appId, String path, String extra, int envVersion) {
            // When the app is installed, the launch request is sent with the page's path and with
            // envVersion as the program type. Otherwise only a toast is shown.
            IWXAPI api = WXAPIFactory.createWXAPI(LklWebViewActivity.this, AppConfig.wechatAppId);
            boolean installed = api.isWXAppInstalled();
            if (installed) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = envVersion;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else {
                Utils.showToast((Context) LklWebViewActivity.this, R.string.no_install_wx_tip);
            }
        }
    }
}
