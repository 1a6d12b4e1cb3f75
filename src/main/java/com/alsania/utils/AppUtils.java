package com.alsania.utils;

/**
 * App-variant switches: the "interact" naming of room tag 6 and the time-limited PK skins. This
 * build ships neither variant.
 */
public class AppUtils {

    public static boolean isInteractMode() {
        return false;
    }

    public static boolean isLimitMode() {
        return false;
    }
}
