package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** X5 web view used by the room's H5 dialog, with scripts enabled. */
public class X5WebView2 extends WebView {

    public X5WebView2(Context context) {
        this(context, null);
    }

    public X5WebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only scripts and DOM storage are set; viewport and zoom keep the SDK's defaults.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
