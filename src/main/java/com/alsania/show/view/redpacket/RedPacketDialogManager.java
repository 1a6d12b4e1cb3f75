package com.alsania.show.view.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.image.IntentRouter;
import com.alsania.image.ResourceConfig;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.view.SoftKeyboardWatcher;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RedPacketDialogManager {

    // 申明为volatile
    private volatile static RedPacketDialogManager instance = null;

    //当前活动
    private Activity activity;

    //webView的下载监听
    private class RedPacketDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Hands the download URL to whichever app handles ACTION_VIEW; startActivity throws
            // ActivityNotFoundException if none does.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }

    }

    /**
     * The dialog most recently shown by this instance; error handling and the closedialog link
     * dismiss this one, not any other in dialogMap.
     */
    private Dialog dialog;

    public Dialog createDialog(Context context, View dialogView) {
        Dialog dialog = new Dialog(context, R.style.RedPackDialog);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Static, so it is shared by every instance, including those created for nested dialogs. Keys
     * are game ids; gid 0 is never stored, and a second show with the same gid replaces the
     * earlier entry.
     */
    private static Map<Integer, Dialog> dialogMap = new HashMap<>();

    /**
     * While true, the closedialog link leaves the dialog open.
     */
    private boolean keyboardShown = false;

    /**
     * Watches audioActivity's window, so it must run after show has assigned that field.
     */
    private void registerKeyboardListener() {
        SoftKeyboardWatcher.watch(audioActivity.getWindow(), new SoftKeyboardWatcher.OnSoftKeyboardChangeListener() {
            @Override
            public void onShow(int height) {
                keyboardShown = true;
            }

            @Override
            public void onHide(int height) {
                keyboardShown = false;
            }
        });
    }

    //音频Show
    private AudioShowActivity audioActivity;

    /**
     * 显示dialog方法
     *
     * @param audioActivity 音频show界面
     * @param host          网页URL
     * @param gid           活动ID
     * @param bottomHalf    是否显示下半部分
     * @param closeListener 关闭dialog时的监听
     */
    public void show(AudioShowActivity audioActivity, String host, int mRoomID, final int gid, int userId, boolean bottomHalf, final CloseListener closeListener) {

        // Assigned first because buildUrl, configureWebView and registerKeyboardListener read
        // these fields.
        this.activity = audioActivity;
        this.audioActivity = audioActivity;
        //构造dialog
        View view = LayoutInflater.from(audioActivity).inflate(R.layout.dialog_red_packet_web, null);
        ///关闭时使用
        final RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.web_dialog_root_layout);

        final Dialog dialog = createDialog(audioActivity, view);

        // Stored before loading starts so the web client's error and close handling reach this
        // dialog.
        RedPacketDialogManager.this.dialog = dialog;

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

        windowLayoutParams.width = Utils.getScreenWidth();

        if (bottomHalf) {
            // A screen height of 1920 gives a 960-pixel window anchored to the bottom.
            windowLayoutParams.height = Utils.getScreenHeight() / 2;
            windowLayoutParams.gravity = Gravity.BOTTOM;
        } else {
            windowLayoutParams.height = Utils.getScreenHeight();
        }

        WebView rea_packet_web_view = (WebView) view.findViewById(R.id.rea_packet_web_view);
        rea_packet_web_view.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rea_packet_web_view.getLayoutParams();

        rl.width = Utils.getScreenWidth();
        // The WebView itself is set to the full screen size whatever bottomHalf is.
        rl.height = Utils.getScreenHeight();

        rea_packet_web_view.setLayoutParams(rl);
        configureWebView(rea_packet_web_view);
        // An empty host makes buildUrl return "", which is what gets loaded.
        String url = buildUrl(host, mRoomID, gid, userId);
        rea_packet_web_view.loadUrl(url);

        String defaultGid = "0";
        // Comparing the string form against "0" is the same as checking gid != 0.
        if (!defaultGid.equals(String.valueOf(gid))) {
            dialogMap.put(gid, dialog);
        }

        // Fires for back press, outside touch, the closedialog link and error dismissal alike.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releaseWebView(rlRoot, rea_packet_web_view, closeListener, dialog);
            }
        });

        dialog.show();

        Logger.error("RedPacketWebDialog", url);
        Logger.error("RedPacketWebDialog", "当前dialog--show---gameId == " + gid);
        Logger.error("RedPacketWebDialog", "dialogMap---内容 = " + dialogMap.toString());
        Logger.error("RedPacketWebDialog", dialog.toString());

        registerKeyboardListener();

    }

    /**
     * 构建URL
     *
     * @param url 网页URL
     * @param gid 活动ID
     * @return 构造好的URL
     */
    private String buildUrl(String url, int roomId, final int gid, int user) {
        // Host "page" with gid 0 and room 12 gives "page?activity=<param>&roomid=12". Host
        // "page?a=1" with gid 7 and user 0 gives "page?a=1&activity=<param>&roomid=12&gameId=7". A
        // non-zero user adds "&uid=", but only when gid is non-zero; no value is URL-encoded.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String urlPararSymbol = "?activity=";
        if (url.contains("?")) {
            urlPararSymbol = "&activity=";
        }

        if (gid == 0) {
            url += urlPararSymbol + Utils.getActivityParam(activity) + "&roomid=" + roomId;
        } else if (user == 0) {
            url += urlPararSymbol + Utils.getActivityParam(activity) + "&roomid=" + roomId + "&gameId=" + gid;
        } else {
            url += urlPararSymbol + Utils.getActivityParam(activity) + "&roomid=" + roomId + "&gameId=" + gid + "&uid=" + user;
        }
        return url;
    }

    /**
     * 获取单例
     *
     * @return 工具类对象
     */
    public static RedPacketDialogManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketDialogManager.class) {
                if (instance == null) {
                    instance = new RedPacketDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Detaches the WebView from the dialog layout and removes its children before notifying the
     * caller.
     */
    private static void releaseWebView(RelativeLayout rlRoot, WebView mWebView, CloseListener closeListener, DialogInterface dialog) {

        Logger.error("RedPacketWebDialog", "释放webview");

        rlRoot.removeView(mWebView);
        mWebView.removeAllViews();

        if (closeListener != null) {
            closeListener.closeOnclick();
        }
    }

    /**
     * 配置WebView
     *
     * @param mWebView WebView
     */
    private void configureWebView(WebView mWebView) {
        // Reset on each show because the flag belongs to the instance, and an earlier page's error
        // would otherwise dismiss the new dialog.
        pageError = false;
        mWebView.setWebViewClient(new RedPacketWebViewClient(activity));
        mWebView.setDownloadListener(new RedPacketDownloadListener());

        //重要！！
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Compatibility mode lets passive HTTP content such as images load inside an HTTPS page,
        // while HTTP scripts are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebChromeClient(chromeClient);
    }

    /**
     * Set by the title check or by a main-frame HTTP error, and read once loading finishes.
     */
    private boolean pageError;

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //5.1及以下
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("403")) {    //判断过滤词
                    pageError = true;
                } else if (title.contains("Error")) {
                    pageError = true;
                } else if (title.contains("找不到网页")) {
                    pageError = true;
                } else if (title.contains("网页无法打开")) {
                    pageError = true;
                }
            }
        }
    };

    public class RedPacketWebViewClient extends WebViewClient {

        public RedPacketWebViewClient(Activity ctx) {
            context = ctx;
        }

        private Context context;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissal runs the dismiss listener, so the WebView is released and the
            // CloseListener is called.
            if (pageError) {
                dialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only 403, 404 and 500 count; a 502, for example, does not. Only the main frame
                // request marks the page; a failing image does not.
                if (request.isForMainFrame() && (404 == errorResponse.getStatusCode() || 500 == errorResponse.getStatusCode() || 403 == errorResponse.getStatusCode())) {
                    pageError = true;
                    //是网路数据请求的错误
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with a certificate error is not loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("khw", "-shouldOverrideUrlLoading-> " + url);

            if (url.startsWith("showself://redpacket/")) {
                int gid = Integer.parseInt(url.split("showself://redpacket/")[1]);
                String gameInfoUrl = ResourceConfig.getRedPacketDetailH5Url();

                new RedPacketDialogManager().show(audioActivity, gameInfoUrl, audioActivity.getRoomId(), gid, 0, false, new CloseListener() {
                    @Override
                    public void closeOnclick() {

                    }
                });
            } else if (url.startsWith("showself://closedialog")) {

                // Removes the first map entry holding this instance's dialog. The break right
                // after remove ends the iteration before the iterator is used again. The entry is
                // removed even when the keyboard keeps the dialog open.
                if (dialogMap.size() > 0) {

                    Iterator<Map.Entry<Integer, Dialog>> it = dialogMap.entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<Integer, Dialog> entry = it.next();
                        if (entry.getValue().equals(dialog)) {
                            dialogMap.remove(entry.getKey());
                            Logger.error("RedPacketWebDialog", dialog.toString() + "从dialogMap中移除");
                            break;
                        }
                    }
                }

                if (!keyboardShown) {
                    dialog.dismiss();
                }

                Logger.error("RedPacketWebDialog", dialog.toString() + "关闭了");
            } else if (url.startsWith("showself://getgold")) {
                IntentRouter.launchDefault(audioActivity);
            } else {
                Intent intent = null;
                try {
                    intent = UrlIntentRouter.createIntent(url, audioActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A URL the router cannot turn into an intent, or one that throws, is swallowed.
                if (intent == null) {
                    return true;
                }

                String halfLayoutUrl = intent.getStringExtra("halfwebview");
                if (!TextUtils.isEmpty(halfLayoutUrl)) {
                    String anchorUrl;
                    if (halfLayoutUrl.contains("?")) {
                        // The anchor id is appended with "&" or "?" depending on whether a query
                        // string exists, then the page opens through showPoster.
                        anchorUrl = halfLayoutUrl
                                + "&anchorId=" + audioActivity.anchorBean.getAnchor_uid();
                    } else {
                        anchorUrl = halfLayoutUrl
                                + "?anchorId=" + audioActivity.anchorBean.getAnchor_uid();
                    }
                    audioActivity.showPoster(anchorUrl);
                } else if (intent.getBooleanExtra("isToAudioShowActivity", false)) {
                    if (!(audioActivity instanceof PushStreamActivity)) {
                        IntentRouter.openRoomFromIntent(audioActivity, intent);
                    } else {
                        if (intent.getComponent() != null &&
                                HtmlDisplayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                            String urlS = intent.getStringExtra("url");
                            // "page?x=1" for user 99 becomes "page?x=1&uid=99"; without a query
                            // string it becomes "page?uid=99".
                            if (urlS.contains("?")) {
                                urlS += "&uid=" + audioActivity.currentUser.getUserId();
                            } else {
                                urlS += "?uid=" + audioActivity.currentUser.getUserId();
                            }

                            intent.putExtra("url", urlS);
                            Log.i("khw", "=11111=> " + urlS);
                        }
                        audioActivity.startActivity(intent);
                    }
                } else {
                    if (intent.getComponent() != null &&
                            HtmlDisplayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                        String urlS = intent.getStringExtra("url");
                        if (urlS.contains("?")) {
                            urlS += "&uid=" + audioActivity.currentUser.getUserId();
                        } else {
                            urlS += "?uid=" + audioActivity.currentUser.getUserId();
                        }

                        intent.putExtra("url", urlS);
                        Log.i("khw", "=11111=> " + urlS);
                    }
                    audioActivity.startActivity(intent);
                }
            }
            return true;
        }
    }

    /**
     * 返回接口
     */
    public interface CloseListener {
        /**
         * Called after the WebView is released, once per dismissal.
         */
        void closeOnclick();
    }

    public Map<Integer, Dialog> getDialogMap() {
        // Returns the static map itself, so callers see and can change the entries shared by all
        // instances.
        return dialogMap;
    }
}
