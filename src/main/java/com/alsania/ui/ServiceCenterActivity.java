/*
 * Shows a web page in a WebView built in code and exposes a JavaScript bridge named "teltezo", so
 * the page can open a QQ chat or the phone dialer. init reads the title and url from the Intent,
 * URL-decodes the title, makes a relative url absolute and appends an activity query parameter. It
 * then configures the WebView, loads the page and adds the WebView to the container layout.
 * PageWebViewClient ties the progress dialog to page start and finish, and the chrome client swaps
 * the WebView for a full-screen custom view and back. onPause and onResume forward to the WebView
 * by reflection, and onDestroy tears it down and clears all cookies.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jumei.ui.R;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays null when the Intent has no url, because init returns before creating it; onDestroy
	 * checks for this case.
	 */
	private WebView webView;
	private Button leftButton;
	private String pageUrl;
	/** 页面标题 */
	private TextView titleView;
	private String pageTitle;
	private LinearLayout container;

	public class JavaScriptInterface {
		private Context context;

		public JavaScriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void startQQ(String qqNum) {
			ChatRouter.getInstance().startQQChat(ServiceCenterActivity.this, qqNum);
		}

		@JavascriptInterface
		public void startTel(String tel) {
			// A null or blank number is ignored. The number is trimmed and only prefilled in the
			// dialer through ACTION_DIAL, so no call is placed without the user.
			if (tel != null && tel.trim().length() > 0) {
				if (hasSimCard()) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
					startActivity(intent);
				} else {
					Toast.makeText(context, "SIM卡不可用", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Only SIM_STATE_READY counts as usable; any exception, such as a missing telephony
		 * service, is treated as having no SIM.
		 */
		private boolean hasSimCard() {
			try {
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				int simState = telManager.getSimState();
				if (simState == TelephonyManager.SIM_STATE_READY) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public class PageWebViewClient extends WebViewClient {
		private Context context;

		public PageWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Utils.dismissProgressDialog(context);
		}

		/**
		 * Every page start shows the dialog, and the matching onPageFinished dismisses it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Utils.showProgressDialog(context);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView rather than being handed to another
			// app.
			view.loadUrl(url);
			return true;
		};

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so the page stays unloaded.
			handler.cancel();
		}
	}

	/**
	 * customView and customViewCallback track the one full-screen view that currently replaces the
	 * WebView in its parent.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {
		private View customView = null;
		private CustomViewCallback customViewCallback = null;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A request that arrives while a custom view is active is answered by hiding it
			// through the stored callback; no views are swapped.
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
				return;
			}
			// The custom view takes the WebView's place in the same parent, and onHideCustomView
			// reverses this swap.
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			parent.addView(view);
			customView = view;
			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			if (customView != null) {
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
				ViewGroup parent = (ViewGroup) customView.getParent();
				parent.removeView(customView);
				parent.addView(webView);
				customView = null;
				return;
			}
		}
	};

	@Override
	public void refresh(Object... params) {

	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void init() {
		pageTitle = this.getIntent().getStringExtra("title");

		try {
			if (pageTitle != null) {
				// Undoes URL encoding as UTF-8, so "a+b%20c" becomes "a b c". If decoding fails,
				// the title stays encoded.
				pageTitle = URLDecoder.decode(pageTitle, "UTF-8");
			}
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		pageUrl = this.getIntent().getStringExtra("url");
		// Without a url, nothing else is set up: the title is not shown and the back button gets
		// no listener.
		if (pageUrl == null) {
			return;
		}
		if (pageUrl.startsWith("http:") == false && pageUrl.startsWith("https:") == false) {
			pageUrl = Utils.getFullUrl(pageUrl);
		}
		final String flag;
		// For example, ".../help?id=3" gets "&activity=..." while ".../help" gets "?activity=...",
		// which keeps the query string well formed.
		if (pageUrl.contains("?")) {
			flag = "&activity=";
		} else {
			flag = "?activity=";
		}
		pageUrl += flag + Utils.getActivityParam(this);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(pageTitle);
		titleView.setSelected(true);
		// The WebView is built in code, not taken from the layout, so that onDestroy can detach it
		// from the container and destroy it.
		webView = new WebView(this);
		PageWebViewClient client = new PageWebViewClient(this);
		// setMixedContentMode exists only from Lollipop onward, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.setWebViewClient(client);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(chromeClient);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 100 fixes page text at its own size, regardless of the system font scale.
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(this), "teltezo");
		webView.loadUrl(pageUrl);

		// The WebView is attached to the container after loadUrl, so loading starts before it is
		// on screen.
		container = (LinearLayout) findViewById(R.id.setting_help_html);
		container.addView(webView);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldisplay);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		init();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Child views are cleared and the WebView is detached from the container before
			// destroy is called on it.
			webView.removeAllViews();
			container.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
		// Clears every cookie in the app's WebView cookie store each time this screen is
		// destroyed, not only the cookies of this page.
		CookieSyncManager.createInstance(getApplicationContext());  
        CookieManager.getInstance().removeAllCookie(); 
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		try {
			// WebView.onPause is invoked by reflection; any failure is only logged, and the
			// activity still pauses.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		try {
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
