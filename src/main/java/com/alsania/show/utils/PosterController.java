/*
 * Loads the room's posters, splits them between a plain poster pager and a banner view, and keeps
 * their visibility in step with the user's poster setting. requestPosters fetches the list, and
 * onPostersLoaded sends posters with a banner to PosterBannerView and the rest to
 * NormalPosterView. Both views must be created through createView and getNormalView before a reply
 * arrives, since their setPosters calls use the inflated pagers. Visibility changes update the
 * static bannerMargin and post an event so that other code can read it again.
 */
package com.alsania.show.utils;

import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.domain.PosterResponse;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.show.event.MiscEvent;
import com.alsania.domain.ActivityInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PosterController {
    private AudioShowActivity activity;
    private NormalPosterView normalView;
    private PosterBannerView bannerView;
    private UserInfo userInfo;
    private LoginPrefs settings;
    /**
     * Pixel margin shared through a static field. It is 6dp while posters are hidden and 42dp
     * while shown, and refreshLayout recomputes it.
     */
    public static int bannerMargin;
    private boolean requesting;
    private boolean posterVisible;

    public PosterController(AudioShowActivity activity) {
        this.activity = activity;
        bannerView = new PosterBannerView(this.activity);
        normalView = new NormalPosterView(this.activity);
        userInfo = PrefsUtils.loadLoginInfo(this.activity);
        settings = LoginPrefs.getInstance();
        // The saved per-user setting is read once here. togglePosterVisible flips only this
        // in-memory copy, and nothing in this class writes it back.
        posterVisible = settings.isPosterEnabled(userInfo.getUserId());
        bannerMargin = DensityUtils.dp2px(6);
    }

    private void onPostersLoaded(HashMap<Object, Object> response) {
        if (response != null) {
            int statusCode = (int) response.get(ApiConfig.statusCodeKey);
            // Status 0 is success; any other status leaves both views unchanged.
            if (statusCode == 0) {
                ArrayList<ActivityInfo> posters = (ArrayList<ActivityInfo>) response.get("posters");
                int takeTurnSeconds = (int) response.get("take_turn_time");
                // A turn time of 0 falls back to 90 seconds.
                if (takeTurnSeconds == 0) {
                    takeTurnSeconds = 90;
                }
                if (posters != null) {
                    ArrayList<ActivityInfo> normalPosters = new ArrayList<>();
                    ArrayList<ActivityInfo> bannerPosters = new ArrayList<>();
                    boolean valid;
                    for (int i = 0; i < posters.size(); i++) {
                        if (posters.get(i).getHasBanner() == 1) {
                            bannerPosters.add(posters.get(i));
                        } else {
                            normalPosters.add(posters.get(i));
                        }
                    }
                    // A group with no posters leaves that view's current posters untouched instead
                    // of clearing them.
                    valid = normalPosters.size() > 0;
                    if (valid) {
                        normalView.setPosters(normalPosters, takeTurnSeconds);
                    }
                    if (!bannerPosters.isEmpty()) {
                        bannerView.setPosters(bannerPosters, takeTurnSeconds);
                    }
                }
            }
        }
    }

    public View createView(ViewGroup parent) {
        return bannerView.createView(parent);
    }

    public void togglePosterVisible() {
        posterVisible = !posterVisible;
        refreshLayout();
    }

    /**
     * The first argument is matched against the banner's current page URL, and the second becomes
     * the refresh argument.
     */
    public void refreshPoster(String posterId, String fromUid) {
        bannerView.refreshPoster(posterId, fromUid);
    }

    public void updateFromJson(JSONObject jsonObject) {
        // A game poster triggers a full refetch. Other pushes go to the banner view as a
        // removal-and-addition diff, and a missing posters object is ignored there.
        if (jsonObject.optBoolean("hasGamePoster")) {
            requestPosters();
        } else {
            JSONObject posterJson = jsonObject.optJSONObject("posters");
            bannerView.updateFromJson(posterJson);
        }
    }

    public void setVisible(boolean visible) {
        normalView.setVisible(visible);
        bannerView.setBannerVisible(visible);
    }

    public void refreshLayout() {
        float margin = 6;
        if (posterVisible) {
            setVisible(true);
            margin = 42;
        } else {
            setVisible(false);
        }
        bannerMargin = DensityUtils.dp2px(margin);
        EventBus.getDefault().post(new MiscEvent(MiscEvent.MiscAction.POSTER_VISIBLE_CHANGE));
    }

    public void setHidden(boolean hide) {
        bannerView.setHidden(hide);
    }

    public View getNormalView() {
        // Each call inflates a new pager, and the latest one is what later poster lists fill.
        return normalView.createView();
    }

    public void requestPosters() {
        // Only one request runs at a time. The flag clears when the reply arrives, before the
        // reply is handled.
        if (!requesting) {
            requesting = true;
            RequestParams params = new RequestParams();
            HashMap<Object, Object> queryParams = new HashMap<>();
            queryParams.put("roomid", activity.getRoomId());
            queryParams.put("ver", Tracker.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            queryParams.put("withBanner", true);
            String url = ServerApi.getInstance().buildUrlWithQuery("v2/yrooms/posters", queryParams);
            PosterResponse response = new PosterResponse();
            HttpRequest request2 = new HttpRequest(url, params, response, activity);
            request2.executeGet(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest request, Object object) {
                    HashMap response = (HashMap) object;
                    requesting = false;
                    onPostersLoaded(response);
                }
            });
        }
    }
}
