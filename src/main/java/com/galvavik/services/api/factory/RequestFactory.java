/*
 * Each factory method hands HttpSyncRequest a supplier of the reply text, the shared mapper and
 * the target JavaType, and the HTTP call sits inside that supplier rather than being made by the
 * factory method. The asynchronous variants wrap the matching synchronous request together with a
 * ResponseListener. Entity requests build the generic type EntityResultData<D> so that list
 * elements come back as D.
 */
package com.galvavik.services.api.factory;

import com.alsania.net.HttpHelper;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;
import com.galvavik.services.api.util.URLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Makes the REST client's requests over the app's net.HttpHelper: method 0 is a GET, any other a
 * POST of the raw JSON body; uploads send each file with the body. Replies are read into the
 * requested data type with Jackson (fields, unknown properties skipped). The tag is not used.
 */
public class RequestFactory {
    /**
     * Shared by every request built here and used only for reading replies, so reply classes need
     * no setters.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static String send(int method, String url, String rawData) {
        // A GET ignores rawData, so any body given with method 0 is dropped; a POST sends a null
        // body as an empty string.
        return method == 0 ? HttpHelper.sendGet(url) : HttpHelper.postJson(url, rawData == null ? "" : rawData);
    }

    public <T extends ResultData> HttpSyncRequest<T> getSyncRequest(int method, String url, String rawData, Object tag, Class<T> type) {
        return new HttpSyncRequest<>(() -> send(method, url, rawData), MAPPER, MAPPER.constructType(type));
    }

    public <T extends ResultData> HttpRequest<T> getRequest(int method, String url, String rawData, ResponseListener<T> listener,
                                                             Object tag, Class<T> type) {
        return new HttpRequest<>(getSyncRequest(method, url, rawData, tag, type), listener);
    }

    public <D> HttpSyncRequest<EntityResultData<D>> getSyncEntityRequest(int method, String url, String rawData, Object tag,
                                                                         Class<D> entityClass) {
        // Without the parametric type Jackson would read the entities as plain maps; with
        // ModuleResourceData as entityClass, for example, the reply reads as
        // EntityResultData<ModuleResourceData>.
        JavaType type = MAPPER.getTypeFactory().constructParametricType(EntityResultData.class, entityClass);
        return new HttpSyncRequest<>(() -> send(method, url, rawData), MAPPER, type);
    }

    public <D> HttpRequest<EntityResultData<D>> getEntityRequest(int method, String url, String rawData,
                                                                 ResponseListener<EntityResultData<D>> listener, Object tag, Class<D> entityClass) {
        return new HttpRequest<>(getSyncEntityRequest(method, url, rawData, tag, entityClass), listener);
    }

    /** Form parameters go into the query; each file is posted (from a temporary copy) with the body; the last reply counts. */
    public <T extends ResultData> HttpSyncRequest<T> getUploadSyncRequest(String url, String rawData, Map<String, String> formParams,
                                                                          Map<String, byte[]> files, Object tag, Class<T> type) {
        // The target URL is built once, when this method runs, and every file upload reuses it.
        StringBuilder target = new StringBuilder(url);
        if (formParams != null) {
            for (Map.Entry<String, String> e : formParams.entrySet()) {
                // The first parameter is added after '?' unless the URL already has one: "/upload"
                // with a=1 and b=2 gives "/upload?a=1&b=2", while "/u?x=1" gives "/u?x=1&a=1".
                target.append(target.indexOf("?") < 0 ? '?' : '&').append(URLUtils.encodeURIComponent(e.getKey()))
                        .append('=').append(URLUtils.encodeURIComponent(e.getValue()));
            }
        }
        return new HttpSyncRequest<>(() -> {
            String reply = null;
            // Files must not be null; with an empty map nothing is sent and the reply is null.
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                // The upload call takes a File, so each byte array is first written to a temporary
                // file; FileOutputStream has no buffer, so the bytes are in the file before
                // uploadFile reads it.
                File tmp = File.createTempFile("upload", null);
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(f.getValue());
                    // The map key is passed along with the file as its last argument.
                    reply = HttpHelper.uploadFile(target.toString(), tmp, rawData, f.getKey());
                } finally {
                    // The temporary file is deleted even when the upload throws.
                    tmp.delete();
                }
            }
            return reply;
        }, MAPPER, MAPPER.constructType(type));
    }
}
