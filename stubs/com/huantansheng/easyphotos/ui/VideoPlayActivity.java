// Stand-in for EasyPhotos' video player screen: hands the video to whichever app plays it (ACTION_VIEW).
package com.huantansheng.easyphotos.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoPlayActivity {
    public static void start(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
