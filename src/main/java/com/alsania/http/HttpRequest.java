/*
 * Sends one request on a shared worker pool and posts the parsed result back to the main thread.
 * The three execute methods differ only in the Callable they pass to send: a form POST of body(),
 * a GET with the values in the query, or one multipart upload per added file. body() builds
 * {"data": …} from the common params and then the caller's values, unless a raw body was set.
 * Every failure becomes a null reply, which still goes through the parser to the listener, so a
 * listener is always called exactly once.
 */
package com.alsania.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsania.net.HttpHelper;
import com.alsania.net.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call to the app's hosts, sent off the main thread through net.HttpHelper (DES-encoded
 * jsonstr body, common headers, failure replies); the reply, shaped by the ResponseParser, goes to
 * the listener on the main thread.
 */
public class HttpRequest {
    /**
     * A cached pool gives each request its own thread, so replies from different requests can come
     * back in any order.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final RequestParams params;
    private final ResponseParser parser;
    private final Context context;

    public HttpRequest(String url, RequestParams params, ResponseParser parser, Context context) {
        this.url = url;
        // A null argument becomes an empty set, so body() and executeGet can always iterate.
        this.params = params != null ? params : new RequestParams();
        this.parser = parser;
        this.context = context;
    }

    /** Host 0: the PHP API host (serv_*.php); host 1: the web host (v2/...), as ServerApi builds them. */
    public static String transform(String path, int host) {
        // Any host other than 0 goes to the session URL.
        return host == 0 ? ServerApi.getInstance().buildApiUrl(path) : ServerApi.getInstance().buildSessionUrl(path);
    }

    public RequestParams getParams() {
        return params;
    }

    /** POST of {"data": params + common params} (or the set body), as ServerApi posts. */
    public void executeOnMain(OnRequestFinishListener listener) {
        // body() runs on the worker thread inside the Callable, so a JSONException from it ends up
        // as a null reply.
        send(listener, () -> HttpHelper.postForm(url, body()));
    }

    /** GET, the params added to the query. */
    public void executeGet(OnRequestFinishListener listener) {
        send(listener, () -> {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, Object> e : params.values.entrySet()) {
                // Only values are URL-encoded, not keys. With url ".../banner" and price 100 the
                // result is ".../banner?price=100", and any later value is joined with '&'.
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            return HttpHelper.sendGet(sb.toString());
        });
    }

    /** Multipart POST of each added file, with the JSON body as the jsonstr part. */
    public void executeMultipartOnMain(OnRequestFinishListener listener) {
        send(listener, () -> {
            String reply = null;
            for (RequestParams.FileEntry f : params.files) {
                // Each file gets its own upload with the same body. Only the last reply is
                // returned, and with no files the reply is null.
                reply = HttpHelper.uploadFile(url, new File(f.filePath), body(), f.name);
            }
            return reply;
        });
    }

    private String body() throws JSONException {
        if (params.body != null) {
            // A set body is sent exactly as given, so neither the values nor the common params are
            // added.
            return params.body;
        }
        JSONObject data = new JSONObject();
        // The common params go in first, so a caller value with the same key overwrites it.
        ServerApi.getInstance().addCommonParams(data, true, true, true, context);
        for (Map.Entry<String, Object> e : params.values.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        return new JSONObject().put("data", data).toString();
    }

    private void send(OnRequestFinishListener listener, Callable<String> call) {
        POOL.execute(() -> {
            String reply;
            try {
                reply = call.call();
            } catch (Exception e) {
                e.printStackTrace();
                reply = null;
            }
            // The parser runs on the worker thread; only the listener call moves to the main
            // thread.
            Object result = parser.resultOf(reply);
            MAIN.post(() -> {
                // With a null listener the request still runs and the result is dropped.
                if (listener != null) {
                    listener.onRequestFinish(this, result);
                }
            });
        });
    }
}
