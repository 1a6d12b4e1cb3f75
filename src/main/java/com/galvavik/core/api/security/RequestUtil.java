package com.galvavik.core.api.security;

import java.util.Map;
import java.util.TreeMap;

/** Builds the string a request's signature is made over. */
public class RequestUtil {
    public enum SignType { MD5, SHA1WITHRSA }

    /** appId, the path, the query parameters sorted by name as k=v joined by '&', then the raw body. */
    public String buildOrderedParamStr(String appId, String path, Map<String, String> params, String rawData) {
        // For example, app "a1", path "/p", params {b=2, a=1} and body "{}" give "a1/p?a=1&b=2{}".
        StringBuilder sb = new StringBuilder(appId == null ? "" : appId).append(path);
        String separator = "?";
        // TreeMap sorts by key, so the map's own order never changes the signature; a null params
        // map throws.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(separator).append(e.getKey()).append('=').append(e.getValue());
            separator = "&";
        }
        if (rawData != null) sb.append(rawData);
        return sb.toString();
    }
}
