/*
 * Configures and sends one HTTP call with OkHttp, set up through chained setters that return this.
 * execute makes a blocking GET to url and returns the raw Response, or null on any error. send
 * builds a GET or a POST with a form or JSON body from params, runs it in the background or on the
 * calling thread depending on async, and reports the body to a ResultCallback as a String or as a
 * length plus stream, chosen by returnType. Each call builds a fresh OkHttpClient from the timeout
 * fields.
 */
package com.alsania.net.http;

import com.alsania.net.ServerApi;
import com.alsania.ui.ShowSelfApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpRequest {
    private boolean async = true;
    /**
     * Timeouts are in seconds; 0 skips the setting and leaves OkHttp's default in place.
     */
    private int connectTimeout = 5;
    private int readTimeout = 5;
    private int writeTimeout = 5;
    private String url = "";
    /**
     * Decides which onSuccess shape the callback gets: one String, or a Long length followed by an
     * InputStream as ResponseCallback expects.
     */
    private String returnType = "RETURN_TYPE_STRING";
    /**
     * Request, return and body types are plain strings matched in switch statements; a value
     * outside the listed cases leaves the request null or skips the callback.
     */
    private String requestType = "REQUEST_TYPE_GET";
    private Map<Object, Object> params = new HashMap<>();
    private String bodyType = "REQUEST_BODY_JSON";
    /**
     * When true, the async JSON POST adds the shared parameters from ServerApi under the key data.
     */
    private boolean includeCommonParams = false;

    public OkHttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public OkHttpRequest setReturnType(String returnType) {
        this.returnType = returnType;
        return this;
    }

    public OkHttpRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }

    /**
     * Ignores async, requestType and returnType. The caller owns the returned Response and must
     * close it or read its body fully to free the connection.
     */
    public Response execute() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (this.connectTimeout != 0) {
                builder.connectTimeout(this.connectTimeout, TimeUnit.SECONDS);
            }
            if (this.readTimeout != 0) {
                builder.readTimeout(this.readTimeout, TimeUnit.SECONDS);
            }
            if (this.writeTimeout != 0) {
                builder.writeTimeout(this.writeTimeout, TimeUnit.SECONDS);
            }
            OkHttpClient client = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // A null return means the call could not be built or run; HTTP error statuses still
            // return a Response.
            return null;
        }
    }

    public void send(final ResultCallback callback) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (this.connectTimeout != 0) {
                builder.connectTimeout(this.connectTimeout, TimeUnit.SECONDS);
            }
            if (this.readTimeout != 0) {
                builder.readTimeout(this.readTimeout, TimeUnit.SECONDS);
            }
            if (this.writeTimeout != 0) {
                builder.writeTimeout(this.writeTimeout, TimeUnit.SECONDS);
            }
            OkHttpClient client = builder.build();
            // The async and sync branches build requests the same way, except that only this one
            // adds the common parameters.
            if (this.async) {
                Request request = null;
                switch (this.requestType) {
                    case "REQUEST_TYPE_GET":
                        request = new Request.Builder()
                                .url(url)
                                .get()
                                .build();
                        break;
                    case "REQUEST_TYPE_POST":
                        Request.Builder postRequest = null;
                        switch (this.bodyType) {
                            case "REQUEST_BODY_FORM":
                                FormBody.Builder formBuilder = new FormBody.Builder();
                                // Keys and values are cast to String, so a non-String entry throws
                                // ClassCastException and ends in onError through the outer catch.
                                for (Map.Entry<Object, Object> entry : this.params.entrySet())
                                    formBuilder.add((String) entry.getKey(), (String) entry.getValue());
                                RequestBody formBody = formBuilder.build();
                                postRequest = new Request.Builder()
                                        .url(url)
                                        .post(formBody);
                                break;
                            case "REQUEST_BODY_JSON":
                                JSONObject jsonParams = new JSONObject();
                                for (Map.Entry<Object, Object> entry : this.params.entrySet()) {
                                    jsonParams.put((String) entry.getKey(), entry.getValue());
                                }
                                if (this.includeCommonParams) {
                                    ServerApi serverApi = ServerApi.getInstance();
                                    JSONObject jsonObjectData = new JSONObject();
                                    serverApi.addCommonParams(jsonObjectData, true, true, false, ShowSelfApp.getAppContext());
                                    // Put after the loop, so it replaces any param also named
                                    // data.
                                    jsonParams.put("data", jsonObjectData);
                                }
                                RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());
                                postRequest = new Request.Builder().url(url).post(jsonBody);
                                break;
                        }
                        if (postRequest != null) {
                            request = postRequest.build();
                        }
                        break;
                    default:
                        break;
                }
                // enqueue returns at once; the callbacks below run later on OkHttp's worker
                // thread, outside the outer try, so exceptions thrown in them do not become
                // onError.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            // Transport failures such as no connection or a timeout arrive here
                            // with code -1.
                            callback.onError(-1, "网络不可用");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The HTTP status is not checked, so error pages reach onSuccess too.
                        // string() reads the whole body and closes it; with RETURN_TYPE_STREAM the
                        // receiver gets contentLength, -1 when unknown, and the open byte stream,
                        // which it must close.
                        switch (returnType) {
                            case "RETURN_TYPE_STRING":
                                if (callback != null) {
                                    callback.onSuccess(response.body().string());
                                }
                                break;
                            case "RETURN_TYPE_STREAM":
                                if (callback != null) {
                                    callback.onSuccess(response.body().contentLength(), response.body().byteStream());
                                }
                                break;
                        }
                    }
                });
            } else {
                Request request = null;
                switch (this.requestType) {
                    case "REQUEST_TYPE_GET":
                        request = new Request.Builder()
                                .url(url)
                                .get()
                                .build();
                        break;
                    case "REQUEST_TYPE_POST":
                        Request.Builder postRequest = null;
                        switch (this.bodyType) {
                            case "REQUEST_BODY_FORM":
                                FormBody.Builder formBuilder = new FormBody.Builder();
                                for (Map.Entry<Object, Object> entry : this.params.entrySet())
                                    formBuilder.add((String) entry.getKey(), (String) entry.getValue());
                                RequestBody formBody = formBuilder.build();
                                postRequest = new Request.Builder()
                                        .url(url)
                                        .post(formBody);
                                break;
                            case "REQUEST_BODY_JSON":
                                JSONObject jsonParams = new JSONObject();
                                for (Map.Entry<Object, Object> entry : this.params.entrySet()) {
                                    jsonParams.put((String) entry.getKey(), entry.getValue());
                                }
                                RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());
                                postRequest = new Request.Builder().url(url).post(jsonBody);
                                break;
                        }
                        if (postRequest != null) {
                            request = postRequest.build();
                        }
                        break;
                    default:
                        break;
                }
                // Blocks the calling thread until the response arrives, so this path must not run
                // on Android's main thread.
                Response response = client.newCall(request).execute();
                switch (this.returnType) {
                    case "RETURN_TYPE_STREAM":
                        if (callback != null) {
                            callback.onSuccess(response.body().contentLength(), response.body().byteStream());
                        }
                        break;
                    case "RETURN_TYPE_STRING":
                        if (callback != null) {
                            callback.onSuccess(response.body().string());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the callback's own onSuccess throws on the synchronous path, so a
            // callback can see onSuccess followed by onError.
            if (callback != null) {
                callback.onError(-1, "网络请求出错");
            }
        }
    }

    public OkHttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Passed unchanged to Request.Builder.url, which throws on an empty or malformed URL; in send
     * that ends in onError, in execute in a null return.
     */
    public OkHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequest setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }
}
