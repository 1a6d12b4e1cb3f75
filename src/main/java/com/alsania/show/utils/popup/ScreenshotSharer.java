/*
 * Listens for a screenshot broadcast while the owning activity is in the foreground, shows a
 * progress dialog for a short delay, and then opens a popup with a blurred copy of the screenshot
 * plus share and upload actions. The constructor registers the broadcast receiver, which posts the
 * file path to messageHandler; messageHandler then builds or reuses the popup through
 * showScreenshot. Share buttons build a ShareTemplate holding the current screenshot path and pass
 * it to ShareUtils with shareCallback, whose outcomes arrive through ShareResultHandler. The
 * owning activity is expected to forward onResume, onPause and onActivityResult and to call
 * unregisterScreenshotReceiver when it is done.
 */
package com.alsania.show.utils.popup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ShareTemplate;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.ShareManager;
import com.alsania.ui.share.ShareListener;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.takepicture.PictrueUploadActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.ScreenshotObserver;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ShareUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.view.PopupDialogHelper;
import com.alsania.utils.Debouncer;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

public class ScreenshotSharer {
    
    /**
     * Path of the screenshot most recently passed to showScreenshot with a non-empty value; the
     * upload click and getTemplet both read it when they run, not when the popup was built.
     */
    private String screenshotPath;

    private ProgressDialog progressDialog;

    private Dialog screenshotDialog;
    private ImageView screenshotView;
    private LinearLayout shareIcons;
    private ImageView closeButton;
    private TextView dynamicText;

    private AudioShowActivity activity;

    /**
     * Replaced by a new instance on every share click and set back to null by ShareResultHandler
     * when any result message arrives, so onActivityResult forwards only while a share is pending.
     */
    private ShareManager shareHelper;
    private ShareResultHandler shareResultHandler;

    private ScreenshotObserver imageHelper;

    /**
     * The receiver is registered here, so each constructed instance needs a matching
     * unregisterScreenshotReceiver call.
     */
    public ScreenshotSharer(AudioShowActivity activity) {
        this.activity = activity;
        imageHelper = new ScreenshotObserver(this.activity);
        shareResultHandler = new ShareResultHandler(this, this.activity);

        registerScreenshotReceiver();
    }

    /**
     * Returns early for a null or empty path. The whole layout is inflated again only when no
     * popup exists or the previous one is no longer showing; a popup that is still on screen is
     * kept and only receives the new image.
     */
    private void showScreenshot(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        screenshotPath = filePath;

        if (null == screenshotDialog || !screenshotDialog.isShowing()) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popLayout = inflater.inflate(R.layout.pop_screenshot_layout, null);
            screenshotView = (ImageView) popLayout.findViewById(R.id.iv_screenshot);
            closeButton = (ImageView) popLayout.findViewById(R.id.iv_screenshot_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenshotDialog.dismiss();
                }
            });
            dynamicText = (TextView) popLayout.findViewById(R.id.tv_screenshot_dynamic);

            // The image is the screen width minus 100 dp, with height scaled to the screen's
            // aspect ratio; e.g. on a 1080x1920 screen where 100 dp is 300 px, the width is 780
            // and the height is 780*1920/1080 = 1386 after integer division. The dialog adds 48 dp
            // (144 px) to get 924 wide and 1642 tall.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)screenshotView.getLayoutParams();
            params.width = Utils.getScreenWidth() - DensityUtils.dp2px(100);
            params.height = params.width * Utils.getScreenHeight() / Utils.getScreenWidth();
            screenshotView.setLayoutParams(params);

            int dialogWidth = params.width + DensityUtils.dp2px(48);
            int dialogHeight = dialogWidth * Utils.getScreenHeight() / Utils.getScreenWidth();

            screenshotDialog = new PopupDialogHelper()
                    .createDialog(activity, popLayout, 1, Gravity.CENTER, dialogWidth, dialogHeight, 0);
            popLayout.findViewById(R.id.pop_share_qq).setOnClickListener(shareClickListener);
            popLayout.findViewById(R.id.pop_share_qzone).setOnClickListener(shareClickListener);
            popLayout.findViewById(R.id.pop_share_wx).setOnClickListener(shareClickListener);
            popLayout.findViewById(R.id.pop_share_wxf).setOnClickListener(shareClickListener);
            popLayout.findViewById(R.id.tv_screenshot_upload).setOnClickListener(shareClickListener);
            shareIcons = (LinearLayout) popLayout.findViewById(R.id.ll_share_icons);
        }
        // Attached on every call, not only when the layout is built; because it reads
        // screenshotPath when clicked, the upload screen always receives the latest path.
        dynamicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(activity, PictrueUploadActivity.class);
                Bundle bd = new Bundle();
                bd.putString("picPath", screenshotPath);
                bd.putInt("shareType", 1);
                intent2.putExtras(bd);
                activity.startActivity(intent2);
            }
        });

        // If decoding fails, a toast is shown and the popup stays hidden, but screenshotPath has
        // already been overwritten with this path.
        Bitmap bitmap = BitmapFactory.decodeFile(screenshotPath);
        if (bitmap != null) {
            Bitmap newbitmap = Utils.blurBitmap(bitmap, 25);
            screenshotView.setImageBitmap(newbitmap);

            screenshotDialog.show();
        } else {
            Utils.showToast("读取图片失败");
        }
        Log.i("screenShutPicUrl", screenshotPath);
    }

    /**
     * When the stored template string is empty, it asks Utils to refresh the template, shows a
     * failure toast and returns null. The share call receives that null unchanged.
     */
    private ShareTemplate buildShareContent() {
        String templet = PrefsUtils.getMyLive();
        if (!TextUtils.isEmpty(templet)) {
            return getTemplet(templet);
        } else {
            //分享失败
            Utils.refreshShareTemplate(activity);
            Utils.showToast("分享失败");
        }
        return null;
    }

    /**
     * The JSONArray is built only to check that the string parses, and its contents are discarded;
     * the returned template carries just the screenshot path. Malformed JSON prints the stack
     * trace and yields null.
     */
    private ShareTemplate getTemplet(String str) {
        try {
            new JSONArray(str);
            ShareTemplate tmplet = new ShareTemplate();
            tmplet.imagePath = screenshotPath;
            return tmplet;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void registerScreenshotReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.receive_screenshot");
        // A priority of 1001 places this receiver ahead of lower-priority receivers for the same
        // action when the broadcast is sent as ordered.
        intentFilter.setPriority(1001);
        activity.registerReceiver(screenshotReceiver, intentFilter);
    }

    private BroadcastReceiver screenshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alsania.receive_screenshot".equals(intent.getAction())) {
                // Broadcasts that arrive while ShowselfService.inForeground is false are dropped,
                // with no dialog and no delayed message.
                if (ShowselfService.inForeground) {
                    final String filePath = intent.getStringExtra("filePath");
                    // One progress dialog is created lazily and reused for every later screenshot.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("处理中。。。");
                    }
                    progressDialog.show();
                    // After 2500 ms the path is sent as message 10 instead of being shown
                    // directly. This lets handleMessage check first whether the activity is
                    // closing.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 10;
                            message.obj = filePath;
                            messageHandler.sendMessage(message);
                        }
                    }, 2500);
                }
            }
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click is handled only when the debouncer for key 0 returns false from acquire; any
            // other tap is ignored.
            if (!Debouncer.forKey(0).acquire()) {
                switch (v.getId()) {
                    case R.id.pop_share_qq:
                        // Each share button creates a fresh ShareManager and template. The numeric
                        // arguments are passed unchanged to ShareManager and ShareUtils, and the
                        // buttons differ only in those numbers.
                        shareHelper = new ShareManager(1, activity);

                        ShareTemplate tmplet = buildShareContent();

                        ShareUtils.share(tmplet, shareHelper,
                                1, 100002, shareCallback);
                        break;
                    case R.id.pop_share_qzone:
                        shareHelper = new ShareManager(1, activity);

                        ShareTemplate tmplet2 = buildShareContent();

                        ShareUtils.share(tmplet2, shareHelper,
                                11, 100002, shareCallback);
                        break;
                    case R.id.pop_share_wx:
                        shareHelper = new ShareManager(2, activity);

                        ShareTemplate tmplet3 = buildShareContent();

                        ShareUtils.share(tmplet3, shareHelper,
                                2, 100002, shareCallback);
                        break;
                    case R.id.pop_share_wxf:
                        shareHelper = new ShareManager(2, activity);

                        ShareTemplate tmplet4 = buildShareContent();

                        ShareUtils.share(tmplet4, shareHelper,
                                22, 100002, shareCallback);
                        break;
                    case R.id.tv_screenshot_upload:
                        // The upload entry shows or hides the row of share icons, depending on
                        // whether it is currently shown.
                        if (shareIcons.isShown()) {
                            shareIcons.setVisibility(View.GONE);
                        } else {
                            shareIcons.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

        }
    };

    /**
     * Turns each share outcome into a message code (1004 fail, 1005 success, 1006 cancel), so the
     * result is handled on ShareResultHandler's looper rather than inside the callback.
     */
    private ShareListener shareCallback = new ShareListener() {

        @Override
        public void onShareFail() {

            shareResultHandler.sendEmptyMessage(1004);

        }

        @Override
        public void onShareSuccess() {
            shareResultHandler.sendEmptyMessage(1005);
        }

        @Override
        public void onShareCancel() {
            shareResultHandler.sendEmptyMessage(1006);
        }

    };

    /**
     * Ignores every message once the activity reference is null or roomClosing is set, so a
     * delayed screenshot does not open a popup over a room that is closing.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity == null) {
                return;
            }
            if (activity.roomClosing) {
                return;
            }
            switch (msg.what) {

                case 10:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String filePath = (String) msg.obj;
                    showScreenshot(filePath);
                    break;
            }
        }
    };

    /**
     * Forwards only request codes 10001, 10103 and 10104, and only while shareHelper is set; after
     * a share result has cleared it, later results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (shareHelper != null) {
            if (requestCode == 10001 || requestCode == 10103 || requestCode == 10104) {
                shareHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sets the foreground flag, so the receiver accepts screenshots, and starts the observer.
     * onPause stops the observer but does not reset the flag.
     */
    public void onResume() {
        ShowselfService.inForeground = true;
        imageHelper.start();
    }

    public void onPause() {
        imageHelper.stop();
    }

    public void unregisterScreenshotReceiver() {
        if (screenshotReceiver != null) {
            activity.unregisterReceiver(screenshotReceiver);
        }
    }

    /**
     * Keeps weak references to the sharer and the activity, so a share result message that is
     * still queued does not keep either of them alive.
     */
    static class ShareResultHandler extends Handler{
        WeakReference<ScreenshotSharer> owner;
        WeakReference<AudioShowActivity> activityRef;

        ShareResultHandler(ScreenshotSharer owner, AudioShowActivity activity) {
            this.owner = new WeakReference<>(owner);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenshotSharer sharer = owner.get();
            // shareHelper is cleared for every message before the switch, including unknown codes
            // that then return without showing a toast.
            if (null != sharer) {
                sharer.shareHelper = null;
            }
            int stringId;
            switch (msg.what) {
                case 1004:
                    stringId = R.string.share_fail;
                    break;
                case 1005:
                    // Only a successful share asks the activity for the share result, and only if
                    // the activity has not already been garbage-collected.
                    AudioShowActivity activity = activityRef.get();
                    if (null != activity) {
                        activity.requestShareResult();
                    }
                    stringId = R.string.share_success;
                    break;
                case 1006:
                    stringId = R.string.share_cancel;
                    break;
                default:
                    return;
            }
            Utils.showToast(stringId);
        }
    }
}
