package com.alsania.ui.chat;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.alsania.ui.ShowSelfApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fetches the images a chat message names (a media URL, or img links in its HTML) into Glide's cache ahead of display. */
public class ChatMediaCache {
    /**
     * A URL ends at whitespace, a quote or an angle bracket, so one inside src="..." stops at the
     * closing quote.
     */
    private static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>]+");

    public static void preload(String content) {
        if (TextUtils.isEmpty(content)) return;
        Matcher m = URL.matcher(content);
        while (m.find()) {
            // The future is not awaited. The call returns at once and failures go unreported.
            Glide.with(ShowSelfApp.getInstance()).downloadOnly().load(m.group()).submit();
        }
    }
}
