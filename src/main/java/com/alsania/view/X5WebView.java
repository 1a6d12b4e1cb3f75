package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** In-app browser view (the X5 engine is not available, so the framework WebView) with scripts and storage on. */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings s = getSettings();
        // Scripts and DOM storage are on for pages that need them.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // Pages with a viewport meta tag use its width; wide pages without one are zoomed out to
        // fit the screen.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
    }
}
