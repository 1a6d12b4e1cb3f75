package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;

import com.alsania.domain.ContactInfo;
import com.alsania.ui.share.ShareListener;

/**
 * Shares a room or page: info.text is the title, info.name the message, info.summary the link and
 * info.detail the image url. Share types as in ShareManager.
 */
public class GiftSender {
    /**
     * Only the latest manager is kept; activity results go to it.
     */
    private static ShareManager current;

    public static void share(int type, int source, Activity activity, ContactInfo info, ShareListener listener) {
        if (info == null) {
            // A null info fails at once, before any manager is made.
            listener.onShareFail();
            return;
        }
        // Types 2 and 22 use manager kind 2, type 3 uses kind 3, and every other type uses kind 1.
        current = new ShareManager(type == 2 || type == 22 ? 2 : type == 3 ? 3 : 1, activity);
        current.share(type, info.text, info.name, info.summary, info.detail, listener);
    }

    /** The share SDK's activity result, from the screen that shared. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
