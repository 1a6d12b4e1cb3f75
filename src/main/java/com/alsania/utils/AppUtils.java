package com.alsania.utils;

import com.alsania.image.ResourceConfig;

/** App-wide modes set by the server's resource constants. */
public class AppUtils {
    /** Interactive mode: the home hall shows the live tag (id 6) as "互动". Constant home.interact.mode = 1. */
    public static boolean isInteractMode() {
        return "1".equals(ResourceConfig.getConstantString("home.interact.mode"));
    }
}
