/*
 * Routes two entry actions: opening recharge with argument 0, and opening a room whose id comes
 * from the intent's "roomid" extra.
 */
package com.alsania.image;

import android.content.Context;
import android.content.Intent;

import com.alsania.utils.RoomEnterHelper;
import com.alsania.utils.pay.RechargeLauncher;

public class IntentRouter {
    public static void launchDefault(Context context) {
        RechargeLauncher.openRecharge(context, 0);
    }

    public static void openRoomFromIntent(Context context, Intent intent) {
        // A missing "roomid" extra gives room id 0.
        RoomEnterHelper.openRoom(context, intent, intent.getIntExtra("roomid", 0));
    }
}
