/*
 * Collects a Weibo call's parameters in insertion order and turns them into UTF-8 form-urlencoded
 * text, which WeiboRequest sends as the GET query or the POST body.
 */
package com.alsania.weibo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields of a Weibo call. */
public class RequestParams {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void add(String key, String value) {
        // Adding a key again replaces its value but keeps its first position; keys and values must
        // be non-null for encode.
        values.put(key, value);
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Example: add("a","1") then add("b","x y") encodes to "a=1&b=x+y", since URLEncoder
            // writes a space as '+'.
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
