/*
 * Fetches the poster for one gift by GET from the web host (host 1), with the price as a query
 * parameter. It reads the reply's data object into a GiftBannerBean and hands it, or null, to the
 * callback on the main thread. pendingGift holds the most recent pick, so when picks come quickly
 * only the reply for the last one reaches the gift panel.
 */
package com.alsania.gift;

import android.text.Html;

import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.ui.show.AudioShowActivity;

import org.json.JSONObject;

/**
 * Asks the room host for the poster shown above the gift panel for the gift picked (its
 * background, avatar, two lines of rich text and a link) and hands it to the gift panel; no
 * poster (or a failed request) hides it.
 */
public class GiftRequester {
    private final AudioShowActivity activity;
    private final GiftManager.GiftBannerCallback callback;
    /**
     * Written on every request and compared when its reply arrives.
     */
    private int pendingGift;

    public GiftRequester(AudioShowActivity activity, GiftManager.GiftBannerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestGiftBanner(int giftId, int price) {
        pendingGift = giftId;
        RequestParams p = new RequestParams();
        // executeGet appends this as "?price=…" to the URL.
        p.addParam("price", price);
        // With room 12 and gift 5 the path is "v2/yrooms/12/gifts/5/banner".
        String url = HttpRequest.transform(String.format("v2/yrooms/%d/gifts/%d/banner", activity.getRoomId(), giftId), 1);
        new HttpRequest(url, p, new ResponseParser(1), activity).executeGet((r, o) -> {
            if (giftId != pendingGift) return; // a later pick is already on its way
            JSONObject json = (JSONObject) o;
            // data is used only when the status key equals ApiConfig.channelFlag. A null result, a
            // missing status (-1) or any other status gives null.
            JSONObject d = json != null && json.optInt(ApiConfig.statusCodeKey, -1) == ApiConfig.channelFlag ? json.optJSONObject("data") : null;
            GiftBannerBean bean = null;
            // An empty data object counts as no poster, just like a missing one.
            if (d != null && d.length() > 0) {
                bean = new GiftBannerBean();
                bean.setGiftId(giftId);
                bean.setBg(d.optString("bg"));
                bean.setAvatar(d.optString("avatar"));
                bean.setUpperText(Html.fromHtml(d.optString("upperText")));
                bean.setLowerText(Html.fromHtml(d.optString("lowerText")));
                bean.setUrl(d.optString("url"));
            }
            // Called with null too, and the panel then hides the poster.
            callback.onGiftBannerData(bean);
        });
    }
}
