// Stand-in for Cocos2d-x's Cocos2dxHelper: keeps the engine's current activity (the engine itself is not here).
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void onResume() {
    }
}
