package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.HtmlDisplayActivity;

/** Opens an H5 page in HtmlDisplayActivity; callFrom is the page's "type" (1 real-name check, 11 self check, 0 plain). */
public class H5Launcher {
    public static void launch(Activity activity, String title, String url, int callFrom) {
        activity.startActivity(intent(activity, new Intent(), title, url, callFrom));
    }

    /** Like launch, on top of the caller's intent (its extras kept), answering to requestCode. */
    public static void launchForResult(Activity activity, String title, String url, int callFrom, Intent intent, int requestCode) {
        activity.startActivityForResult(intent(activity, intent, title, url, callFrom), requestCode);
    }

    private static Intent intent(Activity activity, Intent intent, String title, String url, int callFrom) {
        // setClass replaces any target the caller's intent had. Its extras stay, except title, url
        // and type, which are overwritten.
        return intent.setClass(activity, HtmlDisplayActivity.class).putExtra("title", title)
                .putExtra("url", url).putExtra("type", callFrom);
    }
}
