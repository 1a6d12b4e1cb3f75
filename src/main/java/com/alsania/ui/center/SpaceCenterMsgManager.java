/*
 * Drives a room's "C position" feature for one AudioShowActivity. init stores the activity, the
 * raw JSON and the parsed RoomRobCenter, finds the rob icon and the SpaceCenterBgView, and
 * updateView picks by subtype whether to show the icon, hide it, or slide the banner in. The
 * banner slides in from the right over 700 ms, gets its data at the start of the slide and its
 * countdown at the end, and slides back out when the countdown finishes. Tapping the icon or the
 * banner opens a full-screen dialog with a web page whose showself links are intercepted to open
 * the gift pack or jump to another room. release tears all of this down and drops the activity
 * reference.
 */
package com.alsania.ui.center;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RoomRobCenter;
import com.alsania.image.ResourceConfig;
import com.alsania.show.event.MiscEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView2;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SpaceCenterMsgManager {

    /**
     * The single instance lives in a static field and holds the activity and views from init until
     * release, which nulls them.
     */
    @SuppressLint("StaticFieldLeak")
    private static SpaceCenterMsgManager instance;

    private RoomRobCenter centerInfo;
    private AudioShowActivity activity;
    private SpaceCenterBgView bgView;

    private ImageView robCenterImage;
    private JSONObject alertData;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private Dialog dialog;
    private RelativeLayout rootLayout;
    private X5WebView2 webView;

    /**
     * Creates the shared manager lazily on the first call and returns the same one after that.
     */
    public static SpaceCenterMsgManager getInstance() {
        if (instance == null) {
            synchronized (SpaceCenterMsgManager.class) {
                instance = new SpaceCenterMsgManager();
            }
        }
        return instance;
    }

    /**
     * The only listener given to the banner: ticks are ignored, and the end of the countdown
     * starts the slide-out.
     */
    private final SpaceCenterContentView.CountDownListener countDownListener = new SpaceCenterContentView.CountDownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            hideWithAnimation();
        }
    };

    /**
     * Builds the rule-page URL, joining with '?' when the base has no query yet and with '&'
     * otherwise, then adds the activity param and the whole init JSON as alertData; a base without
     * a query becomes base?activity=…&alertData=….
     */
    private void openPositionPage(View v) {
        // 打开C位页面
        trackEvent("Track", "CPositionPage", 0);
        String url = ResourceConfig.getCPositionRuleUrl();
        StringBuilder builder = new StringBuilder();
        String joinSign = "&";
        if (!url.contains("?")) {
            joinSign = "?";
        }
        builder.append(url).append(joinSign).append("activity=").append(Utils.getActivityParam(activity));
        builder.append("&alertData=");
        // The one-argument URLEncoder.encode uses the platform default charset.
        builder.append(URLEncoder.encode(alertData.toString()));
        Logger.error("SpaceCenterMsgManager === 展示C位内容---", builder.toString());
        showH5Dialog(builder.toString());
    }

    /**
     * The dialog, web view and root layout are built once and reused; while the dialog exists, a
     * later call only loads the new URL into the same web view.
     */
    private void showH5Dialog(String url) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.grey_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_h5, null);
            webView = view.findViewById(R.id.wv_show_poster_show_view);
            rootLayout = view.findViewById(R.id.rl_show_poster_show_root);
            webView.loadUrl(url);
            webView.getView().setBackgroundColor(Color.TRANSPARENT);
            WebViewClient client = new WebViewClient() {
                // On any certificate error the load is cancelled rather than continued.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书校验失败时不继续加载
                    handler.cancel();
                }

                // Returns true for the showself links it handles; other links are loaded in the
                // same view and then the super result is returned.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String async_webview_url = url;
                    try {
                        // 拦截showself协议
                        if (!async_webview_url.startsWith("showself")) {
                            view.loadUrl(async_webview_url);
                        } else {
                            // The pullupgift link closes the dialog and posts an EventBus request
                            // for the gift pack dialog with position data.
                            if (async_webview_url.startsWith("showself://pullupgift")) {
                                trackEvent("Room", "CPositionGrab", 0);
                                dialog.dismiss();
                                EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.SHOW_PACK_DIALOG, new MiscEvent.PositionData()));
                                return true;
                            }
                            if (async_webview_url.startsWith("showself://liveshow")) {
                                async_webview_url = async_webview_url.substring(11);
                                String[] pathParts = async_webview_url.split("/");
                                if (pathParts != null && pathParts.length > 1) {
                                    if ("liveshow".endsWith(pathParts[0])) {
                                        // A non-numeric id throws NumberFormatException; the catch
                                        // below prints it and falls through to super.
                                        int roomid = Integer.parseInt(pathParts[1]);
                                        Intent intent = new Intent();
                                        intent.setClass(activity, PullStreamActivity.class);
                                        intent.putExtra("roomid", roomid);
                                        intent.putExtra("isToAudioShowActivity", true);
                                        // For the room already open, it shows a toast and consumes
                                        // the link without leaving.
                                        if (roomid == activity.getRoomId()) {
                                            Utils.showToast("你已在此房间!");
                                            return true;
                                        }
                                        trackEvent("Room", "CPositionCircuSee", roomid);
                                        // 跳转到目标房间后释放资源
                                        robCenterImage.setVisibility(View.GONE);
                                        RoomLauncher.enterPullStreamRoom(activity, roomid);
                                        // release dismisses the dialog and clears the activity, so
                                        // nothing after this point may use the activity.
                                        release();
                                    }
                                }
                            } else {
                                // Any other showself link just closes the dialog.
                                dialog.dismiss();
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, async_webview_url);
                }
            };
            webView.setWebViewClient(client);
            dialog.setContentView(view);
            // Without a window the dialog is neither configured nor shown.
            if (dialog.getWindow() == null) return;
            dialog.getWindow().setDimAmount(0);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Tapping outside dismisses, which runs the cleanup in the dismiss listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Blanking the page and nulling dialog, webView and rootLayout makes the next
                    // showH5Dialog build everything again.
                    webView.loadUrl("about:blank");
                    dialog = null;
                    rootLayout.removeView(webView);
                    webView.removeAllViews();
                    webView = null;
                    rootLayout = null;
                }
            });
        } else {
            webView.loadUrl(url);
        }
        dialog.show();
    }

    /**
     * Every event is a Click on page "CPosition"; callers pass 0 for toroomId except the room-jump
     * event, and the current room always comes from the activity.
     */
    private void trackEvent(String Category2, String action, int roomId) {
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory(Category2)
                .withPage("CPosition")
                .withAction(action)
                .withType(EventType.Click)
                .withParam("toroomId", roomId)
                .withParam("roomId", activity.getRoomId())
                .build());
    }

    /**
     * Opens the grab URL as it is, with no activity param or alertData added.
     */
    private void openGrabPage(View v) {
        // 打开C位页面-抢C位
        trackEvent("Room", "CPositionButton", 0);
        String url = ResourceConfig.getCPositionRunUrl();
        Logger.error("SpaceCenterMsgManager === 抢C位---", url);
        showH5Dialog(url);
    }

    /**
     * Reloads only while the dialog is showing, using the same URL as openPositionPage so the page
     * sees the latest alertData from init.
     */
    private void refreshDialogUrl() {
        // 更新dialog内容
        if (dialog != null && dialog.isShowing()) {
            String url = ResourceConfig.getCPositionRuleUrl();
            StringBuilder navigationUrl = new StringBuilder();
            String joinSign = "&";
            if (!url.contains("?")) {
                joinSign = "?";
            }
            navigationUrl.append(url).append(joinSign).append("activity=").append(Utils.getActivityParam(activity));
            navigationUrl.append("&alertData=");
            navigationUrl.append(URLEncoder.encode(alertData.toString()));
            if (webView != null) {
                webView.loadUrl(navigationUrl.toString());
            }
        }
    }

    /**
     * stopAnimations first hides the banner, which cancels its Lottie and timer, and cancels any
     * running slide, so repeated calls restart cleanly; the slide then runs translationX from
     * screen width to 0.
     */
    private void showWithAnimation() {
        stopAnimations();
        float screenWidth = Utils.getScreenWidth();
        showAnimator = ObjectAnimator.ofFloat(bgView, "translationX", screenWidth, 0f);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.setDuration(700);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.error("SpaceCenterMsgManager", "init---onAnimationStart 111111111111111111111");
                // Data and the Lottie loop are applied at the start, so the banner is already
                // filled while it slides in.
                if (bgView != null) {
                    bgView.show(centerInfo, countDownListener);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (bgView != null) {
                    // The timer was built by show; this call is what starts it, once the banner is
                    // fully in place.
                    bgView.restartCountDown();
                }
                showAnimator.cancel();
                // Removing the listeners leaves no callbacks attached to the finished animator.
                showAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showAnimator.start();
    }

    /**
     * Slides from 0 to screen width over 700 ms without calling hide, so the banner stays visible
     * off-screen with its Lottie looping until stopAnimations or release.
     */
    private void hideWithAnimation() {
        float width = Utils.getScreenWidth();
        hideAnimator = ObjectAnimator.ofFloat(bgView, "translationX", 0f, width);
        hideAnimator.setDuration(700);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // 动画开始时调用
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.error("SpaceCenterMsgManager", "animator.onAnimationEnd  22222222222222222222");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Logger.error("SpaceCenterMsgManager", "animator.onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // 动画重复时调用（如果设置了重复次数）
            }
        });
        hideAnimator.start();
    }

    /**
     * Each call replaces the activity, JSON and parsed data, finds the views in that activity and
     * applies updateView.
     */
    public void init(AudioShowActivity activity, JSONObject jsonObject) {
        this.activity = activity;
        this.alertData = jsonObject;
        this.centerInfo = RoomRobCenter.parseRoomRobCenter(jsonObject);

        robCenterImage = this.activity.findViewById(R.id.room_rob_center_img);
        bgView = this.activity.findViewById(R.id.space_center_bg_view);

        updateView();
    }

    /**
     * Order: hide and drop the banner, cancel running slides, dismiss the dialog (whose listener
     * clears the web view fields), then clear the data, hide and drop the icon, and drop the
     * activity.
     */
    public void release() {
        if (bgView != null) {
            bgView.hide();
            bgView = null;
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        centerInfo = null;
        // hideRobImage needs robCenterImage still set, so it runs before the field is nulled.
        hideRobImage();
        robCenterImage = null;
        activity = null;
    }

    public void hideRobImage() {
        if (robCenterImage != null) {
            robCenterImage.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike release, this keeps every reference, so the banner can be shown again.
     */
    public void stopAnimations() {
        if (bgView != null) {
            bgView.hide();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
    }

    /**
     * Subtype 1 shows the icon, 2 hides it, and 3 slides the banner in and reloads an open dialog;
     * other values change neither. Click handlers are then attached again to whichever views
     * exist.
     */
    public void updateView() {
        if (centerInfo == null) {
            return;
        }
        // 是否隐藏C位图标或者展示
        switch (centerInfo.getSubtype()) {
            case 1:
                this.robCenterImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.robCenterImage.setVisibility(View.GONE);
                break;
            case 3:
                show();
                refreshDialogUrl();
                break;
            default:
                break;
        }
        if (robCenterImage != null) {
            robCenterImage.setOnClickListener(this::openGrabPage);
        }

        if (bgView != null) {
            bgView.setOnClickListener(this::openPositionPage);
        }
    }

    /**
     * Public entry point for the slide-in animation.
     */
    public void show() {
        showWithAnimation();
    }
}
