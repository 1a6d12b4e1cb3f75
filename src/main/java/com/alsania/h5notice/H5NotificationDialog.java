/*
 * Shows one H5 notice at a time in a full-screen dialog that holds a WebView, through a lazily
 * created singleton. dialogShowNotification inflates the layout, sizes the views from the screen
 * size, and configures the WebView through init. It then loads the h5url with an activity
 * parameter added and decides whether the close icon appears at once, after a countdown, or never.
 * Links with the "showself" scheme are turned into intents by UrlIntentRouter, acted on by their
 * type, reported to StatsReporter, and then close the dialog. Other links load inside the WebView.
 * The fields context, mDialog, ivClose, tv_count_down and loadError are per-show state that each
 * call overwrites. The dismiss listener clears mDialog and calls the caller's listener.
 */
package com.alsania.h5notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.event.ActionEvent;
import com.alsania.domain.event.TaggedValue;
import com.events.MediaEvent;
import com.alsania.show.utils.stats.StatsReporter;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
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

import org.greenrobot.eventbus.EventBus;

public class H5NotificationDialog {
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // Below API 23 a failed load is detected from the page title, which is checked for error
        // codes or error phrases. From Lollipop on, onReceivedHttpError also checks the HTTP
        // status code.
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404") || title.contains("500") || title.contains("403") || title.contains("Error")
                        || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    loadError = true;
                }
            }
        }
    };

    /**
     * Downloads never run inside the WebView. The first argument, the download URL, is opened with
     * ACTION_VIEW from the activity of the current show.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            Uri uri = Uri.parse(s);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Holds its own reference to the activity passed in init, and uses it for intent routing and
     * stats.
     */
    public class MyWebViewClient extends WebViewClient {
        private Context context;

        public MyWebViewClient(Activity activity) {
            this.context = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusCode = errorResponse.getStatusCode();
                // Only 403, 404 and 500 set loadError. Other error codes leave it unchanged.
                if (404 == statusCode || 500 == statusCode || 403 == statusCode) {
                    loadError = true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Always returns true, so the WebView never navigates by itself. Non-showself URLs are
         * loaded explicitly with loadUrl, and showself URLs always dismiss the dialog, even when
         * no intent could be built.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("showself")) {
                    Intent intent = UrlIntentRouter.createIntent(url, context);
                    if (intent != null) {
                        String type = intent.getStringExtra("type");
                        if ("upgrade".equals(type)) {
                            String upgradeUrl = intent.getStringExtra("upgradeUrl");
                            if (!TextUtils.isEmpty(upgradeUrl)) {
                                Intent intent_upgrate = new Intent();
                                intent_upgrate.setAction(Intent.ACTION_VIEW);
                                // The upgrade page is opened only when upgradeUrl contains "http".
                                // Otherwise the link does nothing apart from closing the dialog.
                                if (upgradeUrl.contains("http")) {
                                    intent_upgrate.setData(Uri.parse(upgradeUrl));
                                    UrlIntentRouter.dispatchIntent(context, intent_upgrate);
                                }

                            }
                        } else if ("closedialog".equals(type)) {
                            // Dialog action codes passed to reportDialogAction: 1 is sent from the
                            // close icon, 2 from a closedialog link, and 3 from any other showself
                            // link.
                            StatsReporter.reportDialogAction(PrefsUtils.loadLoginInfo(context).getUserId(), context instanceof AudioShowActivity ? ((AudioShowActivity) context).getRoomId() : -1, 2);
                        } else if ("refreshRoomLive".equals(type)) {
                            EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.REFRESH_ROOM));
                        } else if ("exitRoomLive".equals(type)) {
                            EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.EXIT_ROOM));
                        } else {
                            UrlIntentRouter.dispatchIntent(context, intent);
                        }

                        // Button clicks are not reported for the two pullupgift types.
                        if (!"pullupgiftType".equals(type) && !"pullupgift".equals(type)) {
                            int btnId = intent.getIntExtra(UrlIntentRouter.IntentExtraKey.GameCode.name(), -1);
                            try {
                                String url_v = "";
                                String path = url.substring("showself://".length());
                                String[] param = path.split("/");
                                if (param.length > 2 && "webview".equals(param[0])) {
                                    url_v = path.substring(path.indexOf(param[2]));
                                    if (!url_v.startsWith("http:")) {
                                        url_v = Utils.getFullUrl(url_v);
                                    }
                                } else if (param.length > 1 && "webviewnotitle".equals(param[0])) {
                                    url_v = path.substring(path.indexOf(param[1]));
                                    if (!url_v.startsWith("http:")) {
                                        url_v = Utils.getFullUrl(url_v);
                                    }
                                } else {
                                    if (UrlIntentRouter.hasHalfWebview(intent) && context instanceof AudioShowActivity) {
                                        url_v = intent.getStringExtra("halfwebview");
                                    } else if (UrlIntentRouter.isPullUpPoster(intent) && context instanceof AudioShowActivity) {
                                        url_v = intent.getStringExtra(UrlIntentRouter.IntentExtraKey.Url.name());
                                    }
                                }
                                // A failure while building or sending this report is swallowed, so
                                // it never stops the dismissal below.
                                StatsReporter.reportButtonClick(PrefsUtils.loadLoginInfo(context).getUserId(), context instanceof AudioShowActivity ? ((AudioShowActivity) context).getRoomId() : -1, btnId, "", url_v);
                            } catch (Exception ignored) {
                            }
                        }


                        if (!"closedialog".equals(type)) {
                            StatsReporter.reportDialogAction(PrefsUtils.loadLoginInfo(context).getUserId(), context instanceof AudioShowActivity ? ((AudioShowActivity) context).getRoomId() : -1, 3);
                        }

                    }
                    // Dismissing runs the dismiss listener set in dialogShowNotification, which
                    // detaches the WebView and notifies the caller.
                    mDialog.dismiss();
                    return true;
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Kept across shows so that a countdown still running from an earlier dialog is cancelled
     * before a new one starts.
     */
    private H5CountDownTimer timer;

    private Dialog getDialog(Context context, View contentView) {
        Dialog loadDialog = new Dialog(context, R.style.MyLoadDialog);
        loadDialog.setContentView(contentView);
        return loadDialog;
    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile H5NotificationDialog instance;
    private Dialog mDialog;
    private TextView tv_count_down;
    private ImageView ivClose;
    private Activity context;
    private boolean loadError;

    public boolean dialogIsShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads from
     * each creating one.
     */
    public static H5NotificationDialog getInstance() {
        if (instance == null) {// 双重检查锁定
            synchronized (H5NotificationDialog.class) {
                if (instance == null) {
                    instance = new H5NotificationDialog();
                }
            }
        }
        return instance;
    }

    //url 后面加上activity参数
    private String getWebUrl(String url) {
        // For an empty url, the empty string is what gets loaded.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String web_url = url + (url.contains("?") ? "&" : "?") + "activity=" + Utils.getActivityParam(context);
        return web_url;
    }

    /**
     * Must run before loadUrl so that the client, download listener and settings apply to the
     * first load. It also resets loadError for the new page.
     */
    private void init(WebView webView) {
        loadError = false;//重置
        webView.setWebViewClient(new MyWebViewClient(context));
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(chromeClient);
    }

    public interface DialogListener {
        void closeOnclick();
    }

    /**
     * Returns early for a null info without calling the listener, so no close callback happens in
     * that case.
     */
    public void dialogShowNotification(final Activity context, NewsNoticeInfo info, final DialogListener listener) {
        if (info == null) {
            return;
        }
        boolean canClose = info.isCloseable();
        String h5url = info.getH5url();
        int countDown = info.getCountDownTime();
        // Assigned before the views are built because getWebUrl and the WebView client read this
        // field.
        this.context = context;
        View para = LayoutInflater.from(context).inflate(R.layout.dialog_h5_activity, null);
        mDialog = getDialog(context, para);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setWindowAnimations(R.style.anim_sclae_inout_style);
        wl.width = Utils.getScreenWidth();
        wl.height = Utils.getScreenHeight();
        // The back key and touches outside the dialog cannot close it. Only the close icon, a
        // showself link or dismiss() can.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        final RelativeLayout rootView = (RelativeLayout) para.findViewById(R.id.h5_common_dialog_root_view);
        final WebView webView = (WebView) para.findViewById(R.id.h5_common_dialog_webView);
        ivClose = (ImageView) para.findViewById(R.id.h5_common_dialog_iv_close);
        tv_count_down = (TextView) para.findViewById(R.id.h5_common_dialog_tv_count_down);
        webView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webParams.width = Utils.getScreenWidth();
        webParams.height = Utils.getScreenHeight();
        webView.setLayoutParams(webParams);
        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) tv_count_down.getLayoutParams();
        // The countdown text and the close icon are placed with the same margins, as fractions of
        // the screen height and width, so one replaces the other in the same spot.
        timeParams.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);
        timeParams.rightMargin = (int) (Utils.getScreenWidth() * 0.18333334f);
        tv_count_down.setLayoutParams(timeParams);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        imgParams.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);
        imgParams.rightMargin = (int) (Utils.getScreenWidth() * 0.18333334f);
        ivClose.setLayoutParams(imgParams);

        init(webView);

        webView.loadUrl(getWebUrl(h5url));

        // Runs on every kind of dismissal. Setting mDialog to null afterwards makes
        // dialogIsShowing return false and dismiss() do nothing until the next show.
        mDialog.setOnDismissListener(dialog -> {
            rootView.removeView(webView);
            webView.removeAllViews();
            mDialog = null;
            if (listener != null)
                listener.closeOnclick();
        });
        ivClose.setOnClickListener(v -> {
            mDialog.dismiss();
            StatsReporter.reportDialogAction(PrefsUtils.loadLoginInfo(context).getUserId(), context instanceof AudioShowActivity ? ((AudioShowActivity) context).getRoomId() : -1, 1);
        });
        // A closeable notice with a countdown of, for example, 5 starts a 5000 ms timer with 1 s
        // ticks and hides the icon until onFinish. A closeable notice with no countdown shows the
        // icon at once. A notice that is not closeable shows neither the icon nor the countdown.
        if (canClose) {
            if (countDown > 0) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new H5CountDownTimer(countDown * 1000L, 1000L);
                timer.start();
                ivClose.setVisibility(View.GONE);
                tv_count_down.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
                tv_count_down.setVisibility(View.GONE);
            }
        } else {
            ivClose.setVisibility(View.GONE);
            tv_count_down.setVisibility(View.GONE);
        }
        // These events are posted before show(), so their receivers see them before the dialog
        // appears.
        EventBus.getDefault().post(new TaggedValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
        EventBus.getDefault().post(new MediaEvent(MediaEvent.MediaEventType.IF_H5_DIALOG_RESUME, true));
        mDialog.show();
    }

    /**
     * An inner class, so it updates the views of the show currently held by the singleton's
     * fields.
     */
    class H5CountDownTimer extends CountDownTimer {

        H5CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Replaces the countdown text with the close icon once the time runs out.
            if (tv_count_down != null && ivClose != null) {
                tv_count_down.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up to whole seconds. For example, 4999 ms left gives 4999
            // / 1000 + 1 = 5 and shows "5s".
            int time = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000 + 1;
            if (tv_count_down != null) {
                tv_count_down.setText(time + "s");
            }
            if (time == 0) {
                if (ivClose != null && tv_count_down != null) {
                    tv_count_down.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing when no dialog is held. Otherwise it goes through the same dismiss listener as
     * the other close paths.
     */
    public void dismiss() {
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }

    /**
     * Needs dialogShowNotification to have run, because ivClose is only assigned there. A
     * countdown still running will make the icon visible again in onFinish.
     */
    public void hideCloseIcon() {
        ivClose.setVisibility(View.GONE);
    }
}
