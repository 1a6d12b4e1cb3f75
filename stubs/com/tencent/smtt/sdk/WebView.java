// Stand-in for Tencent X5's WebView: a frame around a framework android.webkit.WebView that does the work.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

/**
 * Hosts a framework WebView filling this frame and forwards calls and client callbacks, passing
 * this wrapper as the view.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public WebSettings getSettings() {
        return new WebSettings(webView.getSettings());
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener::onDownloadStart);
    }

    public void setWebChromeClient(final WebChromeClient client) {
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                // The error handed on is an empty object with no code or description, unlike X5,
                // which fills them.
                client.onReceivedError(WebView.this, (com.tencent.smtt.export.external.interfaces.WebResourceRequest) request::isForMainFrame, new com.tencent.smtt.export.external.interfaces.WebResourceError() {
                });
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse response) {
                client.onReceivedHttpError(WebView.this, (com.tencent.smtt.export.external.interfaces.WebResourceRequest) request::isForMainFrame, new com.tencent.smtt.export.external.interfaces.WebResourceResponse(response.getStatusCode()));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                // The handler given maps only to cancel and the error is empty, unlike X5, whose
                // handler can also proceed.
                client.onReceivedSslError(WebView.this, handler::cancel, new com.tencent.smtt.export.external.interfaces.SslError() {
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }
}
