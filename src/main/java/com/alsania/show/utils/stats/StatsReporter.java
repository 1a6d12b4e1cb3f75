package com.alsania.show.utils.stats;

import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;

/** Room statistics, sent through the app's analytics Tracker: the gift panel's tabs and the H5 notice dialog. */
public class StatsReporter {

    /** The gift panel was opened on a tab (giftId -1: no gift chosen yet). */
    public static void report(int uid, int roomId, int giftId, String tab, String source) {
        // A View event. A giftId of -1 is sent unchanged, marking that no gift is chosen.
        Tracker.getInstance().track(event("Gift", "GiftPanel", EventType.View, uid, roomId)
                .withParam("giftId", giftId).withParam("tab", tab).withParam("source", source).build());
    }

    public static void reportDialogShow(int uid, int roomId) {
        Tracker.getInstance().track(event("H5Notice", "Show", EventType.View, uid, roomId).build());
    }

    /** action: 1 close button, 2 closed by its page, 3 another action of its page. */
    public static void reportDialogAction(int uid, int roomId, int action) {
        // Both closing and page actions are Click events, told apart only by the action param.
        Tracker.getInstance().track(event("H5Notice", "Action", EventType.Click, uid, roomId).withParam("action", action).build());
    }

    public static void reportButtonClick(int uid, int roomId, int buttonId, String text, String url) {
        // Button clicks share the H5Notice category with the dialog events, so the action name is
        // what separates them.
        Tracker.getInstance().track(event("H5Notice", "Button", EventType.Click, uid, roomId)
                .withParam("buttonId", buttonId).withParam("text", text).withParam("url", url).build());
    }

    /**
     * Every event carries uid and roomId. Callers add their own params and must call build()
     * before track().
     */
    private static EventBuilder event(String category, String action, EventType type, int uid, int roomId) {
        return EventBuilder.create().withCategory(category).withAction(action).withType(type)
                .withParam("uid", uid).withParam("roomId", roomId);
    }
}
