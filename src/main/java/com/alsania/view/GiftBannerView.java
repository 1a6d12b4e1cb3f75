/*
 * A room banner made of two parts: a recharge image and a gift banner layout. setBannerData
 * controls the recharge image, while setGiftBannerData fills the gift banner and hides the
 * recharge image. A click on the recharge image routes bannerUrl, or a fixed gold link when there
 * is no link, through UrlIntentRouter. A click on the gift banner goes to BannerClickHandler,
 * which reads the bean from the view tag, logs the click, then runs a game command, shows a half
 * web view poster or dispatches an intent. The Context must be an AudioShowActivity, and isShown
 * is overridden to also require that one part is showing.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.teltezo.ui.binding.RoomGiftBannerViewBinding;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.UrlIntentRouter;

public class GiftBannerView extends ConstraintLayout {

    private AudioShowActivity activity;
    private ImageLoader imageLoader;
    private BannerClickHandler clickHandler;
    private boolean hasLink;
    private String bannerUrl;

    private RoomGiftBannerViewBinding binding;

    public GiftBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException when the view is hosted by any other Context.
        activity = (AudioShowActivity) context;
        imageLoader = ImageLoader.getInstance(context);
        clickHandler = new BannerClickHandler();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_gift_banner_view,this,true);

        binding.giftBannerLayout.setVisibility(GONE);

        // The default recharge image loads at once but stays hidden until setBannerData or
        // setRechargeBannerData shows it.
        imageLoader.displayImage(ResourceConfig.getConstantString("banner.first.recharge.bg"), binding.rechargeView);
        binding.rechargeView.setVisibility(GONE);
        binding.rechargeView.setOnClickListener(this::onBannerClick);
    }

    private void reportBannerClick(int giftId, String url) {
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Banner")
                .withPage("RoomHome")
                .withAction("GiftPoster")
                .withType(EventType.Click)
                .withParam("Giftid", giftId)
                .withParam("url", url)
                .build());
    }

    private void onBannerClick(View view) {
        try {
            // Without a link, the fixed getgold URL is routed instead of bannerUrl, and the
            // tracking event below is skipped.
            String url = hasLink ? bannerUrl : "showself://getgold";

            Intent intent = UrlIntentRouter.createIntent(url, activity);
            if (intent != null) {
                UrlIntentRouter.dispatchIntent(activity, intent);
            }

            if (hasLink) {
                Tracker.getInstance().track(EventBuilder.create()
                        .withCategory("Banner")
                        .withPage("RoomGift")
                        .withAction("View")
                        .withType(EventType.Click)
                        .withParam("url", bannerUrl)
                        .build());
            }
        } catch (Exception e) {
            // Any exception from routing or tracking is printed and swallowed, so the click just
            // does nothing.
            e.printStackTrace();
        }

    }

    /** Opens whichever banner part is showing; false when none took the click. */
    public boolean onBannerClick() {
        // The recharge image takes priority. The gift banner counts only when it has a listener,
        // which setGiftBannerData sets only for a non-empty URL.
        if (binding.rechargeView.isShown()) {
            onBannerClick(binding.rechargeView);
        } else if (binding.giftBannerLayout.isShown() && binding.giftBannerLayout.hasOnClickListeners()) {
            clickHandler.onClick(binding.giftBannerLayout);
        } else {
            return false;
        }
        return true;
    }

    public void hideBanner()
    {
        binding.giftBannerLayout.setVisibility(GONE);
    }

    public void setBannerData(boolean hasLink, String url, String imageUrl) {
        // Example: (false, null, x) shows the image, since the default image is used, while (true,
        // "", x) hides it. It is shown unless there is a link with an empty URL.
        binding.rechargeView.setVisibility(!hasLink || !TextUtils.isEmpty(url) ? VISIBLE : GONE);

        bannerUrl = url;
        this.hasLink = hasLink;

        // has link => image url,  no link => default image
        if (!hasLink) {
            // When there is no link, the imageUrl argument is ignored and the configured default
            // is loaded instead.
            imageUrl = ResourceConfig.getConstantString("banner.first.recharge.bg");
        }

        imageLoader.displayImage(imageUrl, binding.rechargeView);
    }

    public boolean isBannerShowing() {
        // A child's isShown is true only if it and all its ancestors are visible and it is
        // attached to a window.
        return binding.rechargeView.isShown() || binding.giftBannerLayout.isShown();
    }

    @Override
    public boolean isShown() {
        // The view reports itself as shown only when some banner part is showing, not merely when
        // it is visible.
        return super.isShown() && isBannerShowing();
    }

    public void setGiftBannerData(GiftBannerBean bean) {
        // Gift data always hides the recharge image, so this call never leaves both parts showing.
        binding.rechargeView.setVisibility(GONE);

        if (bean == null) {
            binding.giftBannerLayout.setVisibility(GONE);
            return;
        }

        binding.giftBannerLayout.setVisibility(VISIBLE);

        imageLoader.displayImage(bean.getBg(), binding.bgView);
        imageLoader.displayImage(bean.getAvatar(), binding.avatarView);

        binding.upperTextView.setText(bean.getUpperText());
        binding.lowerTextView.setText(bean.getLowerText());

        // The bean stored in the tag is read back by BannerClickHandler.
        binding.giftBannerLayout.setTag(bean);
        // An empty URL removes the listener, and the public onBannerClick then reports false for
        // the gift banner.
        binding.giftBannerLayout.setOnClickListener(TextUtils.isEmpty(bean.getUrl()) ? null : clickHandler);
    }

    public void setRechargeBannerData(boolean hasRechargeBanner) {
        // Only false makes the recharge image visible; true leaves its current visibility
        // unchanged.
        if (!hasRechargeBanner) {
            binding.rechargeView.setVisibility(VISIBLE);
        }
    }

    private class BannerClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                GiftBannerBean bean = (GiftBannerBean) v.getTag();

                String url = bean.getUrl();
                // The click is reported before the URL is checked, so it is logged even when the
                // URL is empty.
                reportBannerClick(bean.getGiftId(), url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("showself://startGame")) {
                        String[] urlStrings = url.substring(11).split("/");
                        if (urlStrings.length > 1) {
                            try {
                                // A segment that is not a number fails to parse; that error is
                                // caught here and the click does nothing.
                                activity.onGmCommand(Integer.parseInt(urlStrings[1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Intent intent = UrlIntentRouter.createIntent(url, activity);
                        if (intent != null) {
                            // When the intent carries a non-empty "halfwebview" extra, the
                            // activity shows that poster instead of the intent being dispatched.
                            String posterUrl = intent.getStringExtra("halfwebview");
                            if (!TextUtils.isEmpty(posterUrl))  //half web view
                            {
                                activity.showPoster(posterUrl);
                            } else {
                                UrlIntentRouter.dispatchIntent(activity, intent);
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
