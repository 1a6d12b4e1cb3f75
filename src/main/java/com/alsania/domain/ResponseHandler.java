package com.alsania.domain;

import android.content.Context;

import com.alsania.http.ResponseParser;

import java.util.HashMap;

/** Reply of a third-party login: saves the user and settings, and gives status and the WeChat tokens. */
public class ResponseHandler extends ResponseParser {
    private final Context context;

    public ResponseHandler(Context context) {
        super(2);
        // Only the application context is kept, so a reply arriving after the calling screen is
        // gone does not hold on to that screen.
        this.context = context.getApplicationContext();
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return com.alsania.net.ResponseParser.parseSettings(mResponse, context);
    }
}
