package com.alsania.show.utils.stats;

import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;

/** Room statistics as Tracker events: gift panel opened on a tab, H5 notice dialog shown, closed (action 1 back, 2 close link, 3 other link) and its buttons. */
public class StatsReporter {
    public static void report(int uid, int roomId, int giftId, String tab, String source) {
        track(event("GiftPanel", "Show", EventType.View, uid, roomId).withParam("giftId", giftId)
                .withParam("tab", tab).withParam("source", source == null ? "" : source));
    }

    public static void reportDialogShow(int uid, int roomId) {
        track(event("H5Notice", "Show", EventType.View, uid, roomId));
    }

    public static void reportDialogAction(int uid, int roomId, int action) {
        track(event("H5Notice", "Close", EventType.Click, uid, roomId).withParam("action", action));
    }

    public static void reportButtonClick(int uid, int roomId, int buttonId, String name, String url) {
        track(event("H5Notice", "Button", EventType.Click, uid, roomId).withParam("buttonId", buttonId)
                .withParam("name", name).withParam("url", url));
    }

    private static EventBuilder event(String page, String action, EventType type, int uid, int roomId) {
        return EventBuilder.create().withCategory("Room").withPage(page).withAction(action).withType(type)
                .withParam("uid", uid).withParam("roomId", roomId);
    }

    private static void track(EventBuilder b) {
        Tracker.getInstance().track(b.build());
    }
}
