/*
 * ClientHolder builds CLIENT when that nested class is first loaded, and every caller of getClient
 * gets that same instance. Its connect timeout is 15 s and its read timeout 30 s.
 */
package com.alsania.show.utils.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client the room's downloads share. */
public class DownloadHttpHolder {

    public static class ClientHolder {
        private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

        public static OkHttpClient getClient() {
            return CLIENT;
        }
    }
}
