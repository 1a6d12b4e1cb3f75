/*
 * Hosts a web page inside an X5WebView and connects it to native features. init reads intent
 * extras to style the title and status bars, builds the final URL with activity and version query
 * parameters, and loads it. HtmlWebViewClient then intercepts every navigation: custom-scheme URLs
 * become native actions (exit, back, history lock, performance launch, recharge, routed intents),
 * and http pages load in place. A page file upload runs from the chrome client through a chooser
 * dialog, a permission request, a camera or gallery activity and onActivityResult, then ends in
 * onFileChosen, which answers the stored callback and clears it. Back navigation, the id-check
 * reload from onNewIntent and history clearing share the historyCleared and needClearHistory
 * flags.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jumei.ui.R;
import com.alsania.domain.ContactInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionDeniedHandler;
import com.alsania.permission.PermissionHelper;
import com.alsania.ui.fragments.card.ActivityLauncher;
import com.alsania.ui.share.ShareDialog;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.GiftSender;
import com.alsania.utils.ImageFileUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.SaleKeyRechargeHelper;
import com.alsania.view.X5WebView;
import com.alsania.analytics.Tracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HtmlDisplayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set from the is_mobile_show extra. Only the value 1 lets a page's startPerform link open a
	 * performance; any other value shows a prompt dialog instead.
	 */
	private int isMobileShow;
	/**
	 * title is URL-decoded in init. url holds the fully built address, and onNewIntent reuses it
	 * as the base for the id-check reload.
	 */
	private String title, url;
	private TextView titleView;
	private WebView webView;
	private LinearLayout webContainer;
	private SaleKeyRechargeHelper rechargeDialog;
	private PermissionHelper permissionHelper;
	private Button leftButton;
	private boolean displayTitle;
	//html webview 处理上传
	private ValueCallback<Uri> uploadCallback;
	/**
	 * Set once a page sends the clearhistory command and never reset here. After that, the back
	 * key and the left nav button stop walking WebView history and close the screen instead.
	 */
	private boolean historyCleared;
	/**
	 * One-shot flag set by the id-check reload and consumed by doUpdateVisitedHistory, which then
	 * clears history so the reloaded page becomes the first entry.
	 */
	private boolean needClearHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.htmldisplay);
		init();
	}

	@Override
	public void init() {
		StatusBarUtils.setImmersive(this,null);
		// With displayTitle false, the title bar is hidden. The status bar then either switches to
		// light mode, with the placeholder view painted black if the switch is unsupported, or is
		// removed for full screen. Otherwise the title bar stays and the status bar is coloured
		// white.
		displayTitle = getIntent().getBooleanExtra("displayTitle", true);
		if (!displayTitle) {
			findViewById(R.id.btn_title_relative).setVisibility(View.GONE);
			if (getIntent().getBooleanExtra("lightMode", false)) {
				if (!StatusBarUtils.setStatusBarLightMode(this, true)) {
					findViewById(R.id.immersive_status_bar).setBackgroundColor(
							getResources().getColor(R.color.BlackColor));
				}
			} else {
				findViewById(R.id.immersive_status_bar)
						.setVisibility(View.GONE);
				StatusBarUtils.setFullScreen(this);
			}
		} else if (StatusBarUtils.canSetStatusBarColor()) {
			findViewById(R.id.btn_title_relative).setVisibility(View.VISIBLE);
			StatusBarUtils.setStatusBarColor(this,
					findViewById(R.id.immersive_status_bar),
					R.color.WhiteColor, true);
		}
		isMobileShow = getIntent().getIntExtra("is_mobile_show", 0);
		title = getIntent().getStringExtra("title");

		// title 解码
		try {
			// The title extra is decoded as URL-encoded UTF-8 text, so "a%20b" becomes "a b". A
			// null or empty title skips decoding.
			if (!TextUtils.isEmpty(title)) {
				title = URLDecoder.decode(title, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		url = getIntent().getStringExtra("url");
		// Relative addresses are expanded through Utils.getFullUrl. If that throws, url falls back
		// to an empty string before the expansion on the next statement.
		if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
			try {
				url = Utils.getFullUrl(url);
			} catch (Exception e) {
				url = "";
			}
		}
		url = Utils.getFullUrl(url);
		// The query suffix depends on the type extra. Type 1 adds idCheckData, type 11 appends a
		// selfCheck path with its own query, and any other type adds activity. For type 0, a url
		// ending in /page becomes /page?activity=<activity param>&version=<versionName>. If url
		// already contains "?", the first separator is "&" instead.
		String param;
		if(getIntent().getIntExtra("type", 0) == 1) {
			param = "?idCheckData=";
			if(url.contains("?")){
				param = "&idCheckData=";
			}
		}else if (getIntent().getIntExtra("type", 0) == 11) {
			param = "/selfCheck?selfCheck=1&idCheckData=";
		} else {
			param = "?activity=";
			if(url.contains("?")){
				param = "&activity=";
			}
		}

		url += param + Utils.getActivityParam(this) + "&version="
				+ Tracker.getPackageInfo(this).versionName;

		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		titleView.setSelected(true);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// The web view is built in code and added to webContainer rather than taken from the
		// layout, and onDestroy detaches and destroys it explicitly.
		webView = new X5WebView(this);
		HtmlWebViewClient webViewClient = new HtmlWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		HtmlDownloadListener downloadListener = new HtmlDownloadListener();
		webView.setDownloadListener(downloadListener);
		// chromeClient is a field initialized when the activity is constructed, so it already
		// exists when init runs.
		webView.setWebChromeClient(chromeClient);
		android.view.ViewGroup.LayoutParams p = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(p);
		webView.loadUrl(url);

		webContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		webContainer.addView(webView);

		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(this);
		// The share icon is shown, sized to 19 dp with a 24 dp right margin, and wired to this
		// activity's onClick only when the showShare extra is true.
		boolean showShare = getIntent().getBooleanExtra("showShare", false);
		View rightBtn = findViewById(R.id.iv_nav_right);
		if (showShare) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setBackgroundResource(R.drawable.html_share_icon);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightBtn
					.getLayoutParams();
			lp.width = DensityUtils.dp2px(19.0F);
			lp.height = DensityUtils.dp2px(19.0F);
			lp.rightMargin = DensityUtils.dp2px(24.0F);
			rightBtn.setOnClickListener(this);
		}

	}


	/**
	 * Builds the share payload from the title and the page currently shown, not the launch URL.
	 * summary drops the query, so an address ending /a?x=1 becomes one ending /a. A URL without
	 * "?", or with "?" at index 0, is used whole. detail carries a fixed icon image address.
	 */
	private ContactInfo createShareInfo() {
		ContactInfo info = new ContactInfo();
		info.name = title;
		info.text = title;
		String webViewUrl = webView.getUrl();
		if (webViewUrl.indexOf("?") > 0) {
			info.summary = webViewUrl.substring(0, webViewUrl.indexOf("?"));
		} else {
			info.summary = webViewUrl;
		}
		info.detail = "https://pics.showcase.example/icons/logo/120.png";
		return info;
	}

	/**
	 * Passes the chosen share target id, the payload and a fresh ShareDialog to GiftSender.
	 */
	private void share(int appId) {
		GiftSender.share(appId, 100003, this, createShareInfo(),
				new ShareDialog(
		this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 11111 and 22222 are the ones openGallery and openCamera start with. They
        // are handled here only while a page upload callback is waiting; every other result goes
        // to GiftSender. A cancelled pick leaves uri null, which onFileChosen reports to the page
        // as no file.
        if ((requestCode == 11111 || requestCode == 22222) && (uploadCallbackArray != null || uploadCallback != null)) {
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                if (requestCode == 11111) {
                    uri = data.getData();
                    if (uri == null) {
                        Utils.showToast(R.string.network_get_photo_fail);
                    }
                } else if (requestCode == 22222) {
                    // Compresses the photo the camera wrote to the temp path, then builds its URI
                    // the same way openCamera built the output URI.
                    File file = ImageFileUtils.compressImage(this, Utils.getStoragePath() + "/myPhoto/temp", -1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
            onFileChosen(uri);
        } else {
            GiftSender.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onClick(View v) {
		// One listener serves the navigation bar and the share dialog icons. Each share icon maps
		// to its own numeric target id passed to share.
		switch (v.getId()) {
		case R.id.btn_nav_left:
			// The left button walks back through page history unless the page has locked history,
			// in which case it closes the screen.
			if (!historyCleared && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.iv_nav_right:
			showShareDialog();
			break;
		case R.id.iv_share_wx_space:
			share(22);
			break;
		case R.id.iv_share_wx_friend:
			share(2);
			break;
		case R.id.iv_share_qzone:
			share(11);
			break;
		case R.id.iv_share_qq:
			share(1);
			break;
		case R.id.iv_share_sina:
			share(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Downloads are not handled in-app. The URL goes to whatever app handles ACTION_VIEW for it,
	 * and the user agent, content disposition, MIME type and length are ignored.
	 */
	private class HtmlDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
		}

	}

	/**
	 * Every exit path reports RESULT_OK to the caller, including the back key and exits triggered
	 * by the page.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Detaches and destroys the web view, then nulls the field so late callbacks, such as the
		// id-check response in onNewIntent, can tell the screen is gone.
		webView.removeAllViews();
		webContainer.removeAllViews();
		webView.resumeTimers();
		webView.destroy();
		webView = null;
		super.onDestroy();
		// After teardown, all WebView cookies are removed, so page sessions are not kept for the
		// next visit. The sync manager instance is created first, as older platform versions
		// require before CookieManager is used.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();

	}

	/**
	 * Keeps the context only to show and dismiss the progress dialog around page loads.
	 */
	public class HtmlWebViewClient extends WebViewClient {
		private Context context;
		
		public HtmlWebViewClient(Context c) {
			context = c;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (url.equalsIgnoreCase("yujia://webview/exit")) {
					finish();
				} else if (url.contains("showself://goBackPage")) {
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				} else if (url.contains("showself://clearhistory")) {
					// Only sets the lock flag; the current page stays where it is.
					historyCleared = true;
				} else if(url.contains("teltezo://startPerform")){
					if (isMobileShow == 1) {
						String param = url.substring(11);
						String[] urls = param.split("/");
						if (urls != null && urls.length > 1) {
							int roomId = Integer.parseInt(urls[1]);
							startPerformance(roomId);
						}
					} else {
						// The OK button's handler is empty, so the dialog only informs the user
						// and closes.
						new AlertDialog.Builder(HtmlDisplayActivity.this)
								.setTitle(R.string.prompt)
								.setMessage("您不能进入自己的房间，请登录PC端进行表演哦！")
								.setPositiveButton(R.string.positive, (dialog, which) -> {

								}).create().show();
					}
				}else if (url.startsWith("showself")) {

					Intent intent = null;
					try {
						// The router turns the showself URL into an intent. A failure is printed
						// and leaves intent null, which skips the action.
						intent = UrlIntentRouter.createIntent(url,
								HtmlDisplayActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (intent != null) {

						// Recharge URLs do not start the routed intent. Instead, its "action"
						// extra goes to a recharge helper that is created once and reused for
						// later recharge links.
						if (url.startsWith("showself://recharge/")) {
							if (rechargeDialog == null)
								rechargeDialog = new SaleKeyRechargeHelper(
										HtmlDisplayActivity.this, 0);
							rechargeDialog
									.requestSaleKey(intent
											.getStringExtra("action"));
						} else {
									UrlIntentRouter.dispatchIntent(
											HtmlDisplayActivity.this, intent);
								} 
							}
				} else if (url.startsWith("http")
						|| url.startsWith("https")) {
					// 直接打开网页链接而不调用第三方浏览器
					view.loadUrl(url);
					return true;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so pages with invalid certificates are not
			// shown.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Pairs with the dialog shown in onPageStarted, so each page load opens and closes it.
			Utils.dismissProgressDialog(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Utils.showProgressDialog(context);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			// Runs after each history update. When the id-check reload has set needClearHistory,
			// history is cleared once, so back cannot return to pages from before the check.
			if (needClearHistory) {
				needClearHistory = false;
				webView.clearHistory();
			}
		}
	}

	/**
	 * Overridden with an empty body, so refresh requests have no effect on this screen.
	 */
	@Override
	public void refresh(Object... params) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks page history first. Once history is locked, or there is nothing to go back
		// to, default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !historyCleared) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch carrying data runs the id-check flow. The "url" query parameter of the data
		// URI is fetched with a GET, and whatever the response, the page reloads from the stored
		// url with "&idCheck=1" appended. The "&" joins the query init always adds, so an address
		// ending &version=2.0 becomes one ending &version=2.0&idCheck=1.
		if (webView != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String idCheckUrl = uri.getQueryParameter("url");
				ResponseParser parser = new ResponseParser(1);
				RequestParams params = new RequestParams();
				HttpRequest idCheckUrlRequest = new HttpRequest(idCheckUrl,
						params, parser, this);
				idCheckUrlRequest.executeGet(new OnRequestFinishListener() {
					@Override
					public void onRequestFinish(HttpRequest httpreq,
							Object obj) {
						// Reload the page with the check flag and drop the old history
						if (webView == null) {
							return;
						}
						webView.loadUrl(url + "&idCheck=1");
						needClearHistory = true;
					}

				});
			}
		}

	}

	@Override
	protected void onPause() {
		try {
			// The web view is paused by reflection and also, on Honeycomb and later, by a direct
			// call. Any exception is printed, and super.onPause always runs.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Mirrors onPause: resumes the web view by reflection and directly, then always calls
			// super.onResume.
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();

	}

	/**
	 * Needs both camera and microphone permission. After they are granted, the helper's
	 * availability checks still run, so a disabled camera or recorder shows a toast instead of
	 * launching the show for sessionId.
	 */
	private void startPerformance(int sessionId) {
		if (permissionHelper == null) {
			permissionHelper = new PermissionHelper(this);
		}
		permissionHelper.requestPermissions(new String[] {
				android.Manifest.permission.CAMERA,
				android.Manifest.permission.RECORD_AUDIO },
				new PermissionCallback() {

					@Override
					public void onGranted() {
						if(!permissionHelper.isCameraAvailable()){
							Utils.showToast("您的相机不可用，请检查相机是否被禁用");
						} else if(!permissionHelper.isRecordAudioAvailable()) {
							Utils.showToast("您未开启录音权限，请先开启后再试！");
						} else {
							ActivityLauncher launcher = new ActivityLauncher(
									HtmlDisplayActivity.this);
							launcher.launchShow(sessionId);
						}

					}

					@Override
					public void onDenied(String permission) {
						// A refusal is passed to the shared denial handler, and nothing launches.
						new PermissionDeniedHandler(HtmlDisplayActivity.this)
								.handle(permission);

					}
				});

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are forwarded to permissionHelper.handleResult; nothing else is done with them
		// here.
		if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {

		}
	}

    /**
     * Stores the callback from onShowFileChooser until onFileChosen answers it and sets it back to
     * null.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * True while the upload chooser is open and no source has been picked, so a plain dismissal
     * can report no file to the page.
     */
    private boolean chooserPending;
    /**
     * Handles full-screen content by swapping the web view in its parent for the page's custom
     * view and back, and captures file-chooser requests from the page.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private WebChromeClient.CustomViewCallback customCallback = null;

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customCallback != null) {
                    customCallback.onCustomViewHidden();
                    customCallback = null;
                }
                // Restores the layout: the custom view's parent gets the web view back in its
                // place.
                ViewGroup view = (ViewGroup) customView.getParent();
                view.removeView(customView);
                view.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // If a custom view callback is already held, a second request ends the current one and
            // returns without showing the new view.
            if (customCallback != null) {
                customCallback.onCustomViewHidden();
                customCallback = null;
                return;
            }
            ViewGroup view2 = (ViewGroup) webView.getParent();
            view2.removeView(webView);
            view2.addView(view);
            customView = view;
            customCallback = callback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            // Returning true promises the callback will be answered. The chooser dialog, the
            // permission request and onActivityResult do that through onFileChosen.
            uploadCallbackArray = callback;
            showUploadChooser();
            return true;
        }
    };

    private void showShareDialog(){
        // Bottom sheet whose five icons use this activity's onClick to pick a share target. A
        // touch outside dismisses it.
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);

        ImageView wxSpace = (ImageView) view.findViewById(R.id.iv_share_wx_space);
        ImageView wxFriend = (ImageView) view.findViewById(R.id.iv_share_wx_friend);
        ImageView qzone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ImageView qq = (ImageView) view.findViewById(R.id.iv_share_qq);
        ImageView sina = (ImageView) view.findViewById(R.id.iv_share_sina);

        wxSpace.setOnClickListener(this);
        wxFriend.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qq.setOnClickListener(this);
        sina.setOnClickListener(this);

        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    private void onFileChosen(Uri uri) {
        // Answers whichever upload callback is waiting. The array form gets a one-element array,
        // or null for no file; the single-URI form gets the URI itself. Each is cleared after use,
        // so a later result cannot answer a finished chooser.
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadCallbackArray = null;
        } else {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    private void showUploadChooser() {
        // Camera and gallery clear chooserPending before dismissing, so the dismiss listener stays
        // silent. Cancel or a touch outside leaves it set, and the listener then tells the page no
        // file was chosen.
        chooserPending = true;
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        TextView cameraBt = (TextView) view.findViewById(R.id.btn_one);
        cameraBt.setText("拍摄照片");
        TextView galleryBt = (TextView) view.findViewById(R.id.btn_two);
        galleryBt.setText("从相册上传");
        TextView cancelBt = (TextView) view.findViewById(R.id.btn_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_one:
                        chooserPending = false;
                        dialog.dismiss();
                        requestCameraPermission();
                        break;
                    case R.id.btn_two:
                        chooserPending = false;
                        dialog.dismiss();
                        requestGalleryPermission();
                        break;
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        cameraBt.setOnClickListener(listener);
        galleryBt.setOnClickListener(listener);
        cancelBt.setOnClickListener(listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissed without a choice: report no file to the page
                if (chooserPending) {
                    onFileChosen(null);
                }
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The gallery path needs storage write permission. A refusal reports no file, so the page's
     * chooser is not left waiting.
     */
    private void requestGalleryPermission(){
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        openGallery();
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionDeniedHandler(HtmlDisplayActivity.this).handle(permission);
                        onFileChosen(null);
                    }
                });
    }

    /**
     * The camera path asks for camera and storage permission together, and any refusal reports no
     * file.
     */
    private void requestCameraPermission(){
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermissions(
                new String[] {
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE  },
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openCamera();
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionDeniedHandler(HtmlDisplayActivity.this).handle(permission);
                        onFileChosen(null);
                    }
                });
    }

    private void openGallery() {
        // Opens the system image picker. Its result arrives in onActivityResult under 11111, with
        // the picked content URI in the data intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 11111);
    }

    private void openCamera() {
        // Uses the package named by packageName when it has a launch intent; otherwise any camera
        // app may answer.
        final String packageName = "com.android.camera";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (this.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            intent.setPackage(packageName);
        }
        File file = new File(Utils.getStoragePath() + "/myPhoto");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The myPhoto directory is created if needed and the old temp file deleted, so
        // onActivityResult under 22222 compresses only this capture.
        File imageFile = new File(Utils.getStoragePath() + "/myPhoto/temp");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // From Android N, the output URI comes from the app's FileProvider, because file URIs
        // cannot be passed to other apps there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,ShowSelfApp.getInstance().getPackageName() + ".fileprovider", imageFile) : Uri.fromFile(imageFile));
        startActivityForResult(intent, 22222);
    }
    
}
