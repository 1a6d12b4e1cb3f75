/*
 * Shows posters that carry a banner as auto-scrolling images and pairs the selected poster with
 * its banner web page. Selecting a page loads that poster's banner and either slides the web view
 * in or plays a short down-and-up bounce. Tapping an image toggles the web view in or out.
 * updateFromJson applies pushed removals and room-filtered additions to the poster list, then
 * rebuilds through setPosters. createView must run before the other public methods, since it looks
 * up the views they use. Links clicked in the banner page are routed by BannerWebViewClient.
 */
package com.alsania.show.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.PosterPagerAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.ActivityInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.view.CircleWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterBannerView {
    /**
     * hideReady and showReady are both true only while no bounce is running. Starting the hide
     * half clears hideReady; its end sets hideReady and clears showReady; the end of the show half
     * sets showReady again.
     */
    private boolean hideReady;
    private boolean showReady;
    private List<ActivityInfo> posters;
    private List<View> posterViews;
    public PosterPagerAdapter adapter;
    private ShowPosterScrollableViewPager viewPager;
    // Until the posters reply sets them, the turns of a banner the room pushes are that reply's fallback (PosterController), not 0 ms.
    private int turnTimeSeconds = 90;
    /**
     * True from the moment the web view slides in until its exit animation ends. setPosters also
     * sets it directly from whether the list is non-empty.
     */
    private boolean bannerShown;
    private CircleWebView webView;
    private RelativeLayout coverLayout;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Raw banner URL of the last load, before the activity and room parameters are appended.
     * showBanner reloads from it, and refreshPoster matches against it.
     */
    private String currentUrl;
    /**
     * Poster page opened by a clickPoster link. currentPosterId is the id sent with click
     * tracking, and both follow the selected page.
     */
    private String currentLink;
    private AudioShowActivity activity;
    private Context context;
    private int currentPosterId;
    /**
     * Requested hidden state. It overrides page selections, which hide the banner again instead of
     * showing or bouncing it.
     */
    private boolean hidden;

    public PosterBannerView(AudioShowActivity activity) {
        this.hideReady = true;
        this.showReady = true;
        this.activity = activity;
        context = this.activity.getApplicationContext();
    }

    /**
     * Builds the bounce once and reuses it. The hide half moves the web view 40dp down in 100ms,
     * and its end starts the show half, which moves it back up in 100ms.
     */
    private void initAnimations() {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dp2px(context, 40));
            hideAnimation.setDuration(100);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PosterBannerView.this.hideReady = true;
                    webView.startAnimation(showAnimation);
                    PosterBannerView.this.showReady = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(0, 0, DensityUtils.dp2px(context, 40), 0);
            showAnimation.setDuration(100);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PosterBannerView.this.showReady = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The cover layout and pager start gone until setBannerVisible(true).
     */
    private void initViews(View view) {
        coverLayout = view.findViewById(R.id.rl_show_banner_web_view_and_cover);
        webView = view.findViewById(R.id.wv_show_banner);
        viewPager = view.findViewById(R.id.vp_show_banner);
        webView.setBackgroundColor(Color.TRANSPARENT);
        setBannerVisible(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addPosterView(ActivityInfo poster) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance(activity).displayImage(poster.getImage(), imageView);
        imageView.setTag(poster);
        // Each image toggles the web view and tracks the state it is switching to: false when
        // hiding, true when showing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInfo tag = (ActivityInfo) v.getTag();
                if (bannerShown) {
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Banner").withPage("RoomHome").withAction("ExPoster").withType(EventType.Click).withParam("posterId", tag.getId()).withParam("state", false).withParam("postType", 2).build());
                    hideBanner();
                } else {
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Banner").withPage("RoomHome").withAction("ExPoster").withType(EventType.Click).withParam("posterId", tag.getId()).withParam("state", true).withParam("postType", 2).build());
                    showBanner();
                }
            }
        });
        // Appends to the current posterViews, so setPosters must create a fresh list before
        // calling this.
        posterViews.add(imageView);
    }

    private void loadWebPage(CircleWebView webView, String url) {
        // An empty URL leaves the page and currentUrl as they were.
        if (TextUtils.isEmpty(url)) return;
        currentUrl = url;
        String params = "&roomid=" + activity.getRoomId();
        // Parameters join with '?' or '&' depending on whether a query already exists. A URL
        // without a query gets '?activity=…&roomid=…', and one with a query gets
        // '&activity=…&roomid=…'.
        if (url.contains("?")) {
            url += "&activity=" + Utils.getActivityParam(activity) + params;
        } else {
            url += "?activity=" + Utils.getActivityParam(activity) + params;
        }
        webView.loadUrl(url);
        // A new client is attached on each load so that link taps go through BannerWebViewClient.
        webView.setWebViewClient(new BannerWebViewClient());
    }

    private void showBanner() {
        // Does nothing while already shown. Otherwise the current banner page is reloaded with
        // fresh parameters before it slides in.
        if (!bannerShown) {
            loadWebPage(webView, currentUrl);
            webView.setVisibility(View.VISIBLE);
            bannerShown = true;
            Animation bottomEnter = AnimationUtils.loadAnimation(activity, R.anim.bottom_enter);
            webView.startAnimation(bottomEnter);
        }
    }

    public View createView(ViewGroup parent) {
        // With a non-null parent the layout is attached to it and the parent itself is returned,
        // so the views are found inside the parent.
        View view = View.inflate(activity, R.layout.room_poster_banner_layout, parent);
        initViews(view);
        return view;
    }

    public void setBannerVisible(boolean visible) {
        // Only the cover layout and pager are switched. The web view's own visibility is left to
        // showBanner and hideBanner.
        coverLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            hideBanner();
        } else {
            showBanner();
        }
    }

    private void insertPoster(ActivityInfo poster) {
        // A poster with an id already in the list replaces that entry instead of being added
        // twice. New posters are placed by descending display order.
        if (posters.size() == 0) {
            posters.add(poster);
        } else {
            //check if poster already exists
            for (int i = 0; i < posters.size(); i++) {
                if (posters.get(i).getId() == poster.getId()) {
                    posters.remove(i);
                    break;
                }
            }
            //insert poster to the correct position
            int index = -1;
            // Scans from the tail for the last entry whose order is at least the new one and
            // inserts after it, so equal orders keep arrival order. Example: orders [5,3,1] and
            // new 3 gives [5,3,3,1]; new 9 finds none and goes to the front.
            for (int i = posters.size() - 1; i >= 0; i--) {
                if (poster.getDisplayOrder() <= posters.get(i).getDisplayOrder()) {
                    index = i;
                    posters.add(index + 1, poster);
                    break;
                }
            }
            if (index == -1) {
                posters.add(0, poster);
            }
        }
    }

    private void hideBanner() {
        // bannerShown stays true until the exit animation ends. INVISIBLE keeps the web view's
        // space in the layout.
        if (bannerShown) {
            Animation hide = AnimationUtils.loadAnimation(activity, R.anim.bottom_exit);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    webView.setVisibility(View.INVISIBLE);
                    bannerShown = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            webView.startAnimation(hide);
        }
    }

    public void refreshPoster(String url, String params) {
        // Acts only when there are posters, the pager is on screen and url equals the raw URL
        // loaded last; anything else is ignored.
        if (posterViews.size() > 0 && viewPager.isShown() && currentUrl != null && currentUrl.equals(url)) {
            if (TextUtils.isEmpty(params)) {
                webView.loadUrl("javascript:refresh()");
            } else {
                // Digit-only params go into the script as a number and anything else as a quoted
                // JSON string. For example, 42 gives refresh(42) and abc gives refresh("abc").
                String argument = TextUtils.isDigitsOnly(params) ? params : JSONObject.quote(params);
                webView.loadUrl("javascript:refresh(" + argument + ")");
            }
        }
    }

    public void setPosters(final List<ActivityInfo> posters, int takeTurnSeconds) {
        // The list is kept by reference, so insertions and removals in updateFromJson edit it in
        // place.
        this.posters = posters;
        this.turnTimeSeconds = takeTurnSeconds;
        viewPager.setTime(takeTurnSeconds * 1000);
        // A non-empty list marks the banner shown without running the enter animation. The first
        // poster's banner page, link and id then become current.
        bannerShown = posters.size() != 0;
        if (posters != null && posters.size() > 0) {
            loadWebPage(webView, posters.get(0).getRefBannerHtml());
            currentLink = posters.get(0).getRefHtml();
            currentPosterId = posters.get(0).getId();
        }
        posterViews = new ArrayList<>();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int count = posters.size();
            for (int i = 0; i < count; i++) {
                addPosterView(posters.get(i));
            }
            // with more than one poster the views are added twice so the pager can loop
            if (posterViews.size() > 1) {
                for (int i = 0; i < count; i++) {
                    addPosterView(posters.get(i));
                }
            }
        }
        adapter = new PosterPagerAdapter(posterViews);
        viewPager.setAdapter(adapter);
        // The start item is a multiple of the view count, so six views start at item 3000, which
        // maps back to the first poster.
        viewPager.scrollToItem(posterViews.size() * 500, 1);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPageChangeListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onPageSelected(int position) {
                int posterViewSize = posterViews.size();
                // map the looping page position back to a poster index
                int realPosition = position % posterViewSize;
                // The second half of the doubled views repeats the first, so it is folded back.
                // With three posters, position 3004 gives 4 and then poster 1. A single poster has
                // one view and maps to 0.
                if (realPosition >= posterViewSize / 2) {
                    realPosition -= posterViewSize / 2;
                }
                // When the position falls outside the current poster list, the banner page is not
                // reloaded.
                if (realPosition < posters.size()) {
                    loadWebPage(webView, posters.get(realPosition).getRefBannerHtml());
                    currentLink = posters.get(realPosition).getRefHtml();
                    currentPosterId = posters.get(realPosition).getId();
                }
                // A hidden banner stays hidden on each page change.
                if (PosterBannerView.this.hidden) {
                    setHidden(true);
                } else {
                    // if banner is not shown now, show it, else bounce it.
                    if (!bannerShown) {
                        if (!hideReady || !showReady) {
                            // previous animation has not finished yet, reset animations
                            webView.clearAnimation();
                            showReady = true;
                            PosterBannerView.this.hideReady = true;
                        }
                        showBanner();
                    } else {
                        // When already shown, the bounce starts only if neither half of an earlier
                        // bounce is still running; otherwise this selection plays no animation.
                        initAnimations();
                        if (PosterBannerView.this.hideReady && showReady) {
                            webView.startAnimation(hideAnimation);
                            PosterBannerView.this.hideReady = false;
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Re-applies the hidden state, which plays the exit animation because a non-empty list has
        // just set bannerShown.
        if (hidden) {
            setHidden(true);
        }
    }

    public void updateFromJson(JSONObject jsonObject) {
        // A null object changes nothing. Otherwise auto-scroll stops here and setPosters starts it
        // again at the end.
        if (jsonObject == null) return;
        if (posters == null) {
            posters = new ArrayList<>();
        }
        viewPager.stopAutoScroll();
        ArrayList<Integer> subPosters = new ArrayList<>();
        JSONArray subPostersArray = jsonObject.optJSONArray("subPosters");
        for (int i = 0; i < subPostersArray.length(); i++) {
            subPosters.add(subPostersArray.optInt(i));
        }
        // Every poster whose id appears in subPosters is removed, repeats included.
        for (int i = 0; i < subPosters.size(); i++) {
            int posterId = subPosters.get(i);
            for (Iterator<ActivityInfo> iterator = posters.iterator(); iterator.hasNext(); ) {
                ActivityInfo poster = iterator.next();
                if (poster.getId() == posterId) {
                    iterator.remove();
                }
            }
        }
        JSONArray addPostersArray = jsonObject.optJSONArray("addPosters");
        ArrayList<ActivityInfo> addPosters = new ArrayList<>();
        for (int i = 0; i < addPostersArray.length(); i++) {
            addPosters.add(ActivityInfo.parseActivityJson(addPostersArray.optJSONObject(i)));
        }
        for (int i = 0; i < addPosters.size(); i++) {
            ActivityInfo poster = addPosters.get(i);
            ArrayList<Integer> includedRooms = poster.getIncludedRooms();
            // A non-empty included list admits the poster only for rooms in it. Otherwise a
            // non-empty excluded list rejects rooms in it. With both lists empty the poster is
            // admitted.
            if (includedRooms.size() > 0) {
                boolean posterAllowed = false;
                for (int j = 0; j < includedRooms.size(); j++) {
                    if (includedRooms.get(j) == activity.getRoomId()) {
                        posterAllowed = true;
                        break;
                    }
                }
                if (!posterAllowed) {
                    continue;
                }
            } else {
                ArrayList<Integer> excludedRooms = poster.getExcludedRooms();
                if (excludedRooms.size() > 0) {
                    boolean posterAllowed = true;
                    for (int j = 0; j < excludedRooms.size(); j++) {
                        if (excludedRooms.get(j) == activity.getRoomId()) {
                            posterAllowed = false;
                            break;
                        }
                    }
                    if (!posterAllowed) {
                        continue;
                    }
                }
            }
            insertPoster(poster);
        }
        // The whole pager and the current banner page are rebuilt from the edited list, so after
        // any push the first poster's banner loads again.
        setPosters(posters, turnTimeSeconds);
    }

    public class BannerWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every intercepted navigation is tracked as a poster click with the current link and
            // poster id, whichever branch follows.
            Tracker.getInstance().track(EventBuilder.create().withCategory("Banner").withPage("RoomHome").withAction("Poster").withType(EventType.Click).withParam("url", currentLink).withParam("posterId", currentPosterId).withParam("postType", 2).build());
            // An exact clickPoster link opens the current poster's page with the room id appended.
            // Nothing opens when no link is set.
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickPoster")) {
                if (!TextUtils.isEmpty(currentLink)) {
                    String link = Utils.buildWebUrl(currentLink);
                    String params = "&roomid=" + activity.getRoomId();
                    link += params;
                    activity.showPoster(link);
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("showself://startGame")) {
                String[] urls = url.substring(11).split("/");
                if (urls.length > 1)
                    try {
                        activity.onGmCommand(Integer.parseInt(urls[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            } else if (url.startsWith("showself")) {
                Intent intent = null;
                try {
                    intent = UrlIntentRouter.createIntent(url, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    UrlIntentRouter.dispatchIntent(activity, intent);
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the web view from navigating on its own, so ordinary links are
            // followed only through the explicit loadUrl above.
            return true;
        }
    }
}
