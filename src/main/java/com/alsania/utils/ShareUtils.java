package com.alsania.utils;

import com.alsania.domain.ShareTemplate;
import com.alsania.ui.share.ShareListener;

public class ShareUtils {

    /** Shares the template's picture through manager as share type type; a missing template fails. */
    public static void share(ShareTemplate template, ShareManager manager, int type, int source, ShareListener listener) {
        if (template == null || template.imagePath == null) {
            listener.onShareFail();
            return;
        }
        // No url is passed, so every platform takes the image branch of ShareManager.share with
        // the template's picture.
        manager.share(type, null, "", null, template.imagePath, listener);
    }
}
