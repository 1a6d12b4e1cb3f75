package com.alsania.utils;

/** Final URL of a request HttpHelper sends; ServerApi's builders already add the common query. */
public class UrlBuilder {

    /**
     * Returns url unchanged, so null stays null.
     */
    public static String buildUrl(String url) {
        return url;
    }

    /** The JSON body travels in the request entity, so the URL stays as it is. */
    public static String buildUrl(String url, String json) {
        return url;
    }
}
