/*
 * Shows the PK MVP animation with the winner's avatar and name. showWinner loads the composition
 * from assets. Its success listener looks for the image asset keyed "image_4", downloads the
 * avatar with OkHttp, scales it to that asset's size, then posts playback to the view's handler.
 * Playback sets the name and schedules a hide after 10 seconds. If the asset is missing, or the
 * download or composition load fails, the view hides. cancelLoading detaches the task listeners,
 * cancels the request and clears pending posts. stopAndHide and detaching both go through it.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.jumei.ui.R;
import com.teltezo.ui.binding.PkWinnerMvpLayoutBinding;
import com.alsania.show.utils.download.DownloadHttpHolder;
import com.alsania.utils.BitmapScaler;
import com.alsania.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * PK最优秀用户动画视图
 */
public class PkWinnerMvpLottieView extends ConstraintLayout {
    private Context context;
    private PkWinnerMvpLayoutBinding binding;

    /**
     * Both listeners are kept in fields so cancelLoading can remove them from the same task they
     * were added to.
     */
    private LottieListener failureListener;
    private LottieListener compositionListener;

    private LottieTask<LottieComposition> compositionTask;

    /**
     * The in-flight avatar download. cancelLoading cancels it and sets it to null.
     */
    private Call imageCall;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Background
     * callbacks post UI work through it.
     */
    private Handler uiHandler = new Handler();

    /**
     * A delay of 0 hides on the next loop pass. Pending hides are removed by cancelLoading.
     */
    private void scheduleHide(int delayMillis) {
        if (uiHandler != null) {
            uiHandler.postDelayed(PkWinnerMvpLottieView.this::hideView, delayMillis);
        }
    }

    public PkWinnerMvpLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_winner_mvp_layout, this, true);
        setVisibility(VISIBLE);
    }

    /**
     * 播放动画
     *
     * @param composition lottie动画内容
     * @param mvpName 最佳用户昵称
     */
    private void playLottieAnimation(LottieComposition composition,
                                     String mvpName) {
        Logger.error("PkWinnerMvpLottieView", "playLottieAnimation");
        // Stopping the current run and removing its listeners before swapping compositions makes a
        // replay start clean.
        binding.mvpLottie.cancelAnimation();
        binding.mvpLottie.removeAllAnimatorListeners();
        binding.mvpLottie.setComposition(composition);
        setVisibility(VISIBLE);
        binding.mvpLottie.playAnimation();
        binding.mvpNameText.setText(mvpName);
        scheduleHide(10000);
    }

    private void loadImageAsset(LottieComposition composition,
                                Map.Entry<String, LottieImageAsset> item,
                                String avatarUrl,
                                String mvpName) {
        Request request = new Request.Builder()
                .url(avatarUrl)
                .get()
                .build();
        // enqueue runs the callbacks on OkHttp's worker thread, which is why playback is posted
        // back through uiHandler.
        imageCall = DownloadHttpHolder.ClientHolder.getClient().newCall(request);
        imageCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("PkWinnerMvpLottieView", "onFailed");
                scheduleHide(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On an unsuccessful or bodiless response the bitmap is left as it was, but the
                // animation still plays.
                if (response.isSuccessful() && response.body() != null) {
                    Logger.error("PkWinnerMvpLottieView", "onResponse");
                    InputStream inputStream=response.body().byteStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    //关闭流

                    LottieImageAsset imageAsset = item.getValue();
                    // Resizes the decoded avatar to the width and height the asset declares, so it
                    // fills the image slot.
                    final Bitmap scaledBitMap = BitmapScaler.scaleBitmap(
                            bitmap,
                            imageAsset.getWidth(),
                            imageAsset.getHeight());

                    imageAsset.setBitmap(scaledBitMap);
                }
                if (uiHandler != null) {
                    uiHandler.post(() -> playLottieAnimation(composition, mvpName));
                }
           }

        });
    }


    private void loadImageIfNeeded(String avatarUrl,
                                   String mvpName,
                                   LottieComposition composition) {
        final Map<String, LottieImageAsset> imageAssets = composition.getImages();
        Iterator<Map.Entry<String, LottieImageAsset>> iterator = imageAssets.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LottieImageAsset> item = iterator.next();
            // Only the first entry with this key is replaced. When the URL is empty, the method
            // returns without playing or scheduling a hide.
            if ("image_4".equals(item.getKey())) {
                Logger.error("PkWinnerMvpLottieView", avatarUrl);
                if (!TextUtils.isEmpty(avatarUrl)) {
                    loadImageAsset(composition, item, avatarUrl, mvpName);
                }
                return;
            }
        }
        // Reached only when the composition has no matching image, so the view hides at once.
        scheduleHide(0);
    }

    private void onLoadError(Throwable error) {
        resetView();
    }

    private void resetView() {
        setVisibility(GONE);
        binding.mvpNameText.setText("");
        binding.mvpLottie.cancelAnimation();
    }

    private void cancelLoading() {
        if (compositionTask != null) {
            compositionTask.removeListener(compositionListener);
            compositionTask.removeFailureListener(failureListener);
            compositionTask = null;
        }
        if (imageCall != null) {
            imageCall.cancel();
            imageCall = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    private void hideView() {
        resetView();
    }

    public void stopAndHide() {
        cancelLoading();
        resetView();
    }

    public void showWinner(String avatarUrl, String mvpName) {
        // The listeners capture avatarUrl and mvpName. Because they are stored in fields, the
        // result view's reset, through stopAndHide, can detach them from this task.
        compositionTask = LottieCompositionFactory.fromAsset(context, "lottie/room_pk_winner_mvp.json");
        compositionListener = (LottieListener<LottieComposition>)composition -> {
            loadImageIfNeeded(avatarUrl, mvpName, composition);
        };
        failureListener = (LottieListener<Throwable>)error -> {
            onLoadError(error);
        };
        compositionTask.addListener(compositionListener);
        compositionTask.addFailureListener(failureListener);
    }

    public void release() {
        cancelLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
