package com.alsania.utils;

import com.alsania.image.ResourceConfig;

/** App-wide modes set by the server's resource constants. */
public class AppUtils {
    /** Interactive mode: the home hall shows the live tag (id 6) as "互动". Constant home.interact.mode = 1. */
    public static boolean isInteractMode() {
        return "1".equals(ResourceConfig.getConstantString("home.interact.mode"));
    }

    /** PK limit mode: the local time lies between the constants pk.government.start.time and end.time ("HH:mm"); PK bars then use their limit artwork. */
    public static boolean isLimitMode() {
        String start = ResourceConfig.getPkGovernmentStartTime(), end = ResourceConfig.getPkGovernmentEndTime();
        // A missing or empty end turns the limit mode off.
        if (start == null || end == null || start.isEmpty() || end.isEmpty()) {
            return false;
        }
        String now = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(new java.util.Date());
        // Zero-padded "HH:mm" strings sort like times. If start <= end, the window is [start,
        // end). Otherwise it crosses midnight: 22:00-02:00 covers 23:30 and 01:00 but not 12:00.
        return start.compareTo(end) <= 0 ? now.compareTo(start) >= 0 && now.compareTo(end) < 0
                : now.compareTo(start) >= 0 || now.compareTo(end) < 0;
    }
}
