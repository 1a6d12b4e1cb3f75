/*
 * Keeps two resource sets in a single shared instance: the general tables and the PC tables. Each
 * set is read from its own file in the app's files directory by load. The version calls read the
 * server's version and record the set's id. The data calls send that id and the start version,
 * then merge the returned tables and write the set back to its file. Queries through getResource
 * read only the general set, so a set must be loaded or fetched before queries can return
 * anything.
 */
package com.alsania.show.rsparser;

import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.ResourceLoader;
import com.alsania.ui.ShowSelfApp;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResourceProvider;
import com.jumei.ui.R;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's resource tables (constants, gifts, styles, message templates, ...) and the PC
 * resources (face-effect props), each with its version, kept in memory and in a file. Queries are
 * JSON: {"res": table, "cons": {property: value or "$contextName"}, "property": name}.
 */
public class DefaultResourceProvider implements ResourceProvider {

    public interface GetVersionCallBack {
        /** The server's version, or -1 when it could not be had. */
        void callBackVersion(int version);
    }

    public interface GetDataCallBack {
        void callBackData();
    }

    public interface GetModeCallBack {
        void callBackSuccess(String state);

        void callBackFail(String msg);
    }

    /** One resource set: the server's id for it, its version and its tables by name. */
    public static class ResourceMap {
        /**
         * Sent with every data request; it is taken from a version reply, and load keeps the
         * current value when no file is read.
         */
        private int id;
        private long version;
        /**
         * Always replaced whole and never changed in place, so a reader holding the old map still
         * sees a complete set of tables.
         */
        private volatile Map<String, List<Map<String, Object>>> dataLists;

        public long getVersion() {
            return version;
        }

        public void setVersion(Long version) {
            this.version = version;
        }

        /** Null until the set is read from its file. */
        public Map<String, List<Map<String, Object>>> getDataLists() {
            return dataLists;
        }
    }

    /**
     * Created lazily under the class lock, so every caller shares the same two sets.
     */
    private static DefaultResourceProvider instance;
    private final ResourceMap resourceMap = new ResourceMap();
    private final ResourceMap pcresourceMap = new ResourceMap();

    public static synchronized DefaultResourceProvider getInstance() {
        if (instance == null) {
            instance = new DefaultResourceProvider();
        }
        return instance;
    }

    public ResourceMap getResourceMap() {
        return resourceMap;
    }

    public ResourceMap getPcresourceMap() {
        return pcresourceMap;
    }

    /** Reads the saved resources again and returns their version (0 when none are saved). */
    public int refreshAndgetVersion() {
        // Overwrites the in-memory id, version and tables with what the file holds, which drops
        // anything fetched but not saved.
        return load(resourceMap, "resource.json");
    }

    public int refreshAndgetPCVersion() {
        return load(pcresourceMap, "pcresource.json");
    }

    public void getRsVersion(GetVersionCallBack callBack) {
        // Besides returning the version, parsing the reply stores the server's id in the set,
        // which the next data request sends.
        ResourceLoader.fetchResourceVersion((request, result) -> callBack.callBackVersion(version(result, resourceMap)));
    }

    public void getPCRsVersion(GetVersionCallBack callBack) {
        ResourceLoader.fetchPcsuiteResourceVersion((request, result) -> callBack.callBackVersion(version(result, pcresourceMap)));
    }

    /** Fetches the tables changed since startVersion (all of them from 0) up to remoteVersion. */
    public void getRsData(int remoteVersion, int startVersion, GetDataCallBack callBack) {
        // The id is read when the request is made, so call getRsVersion or refreshAndgetVersion
        // first or the request carries a stale or zero id.
        ResourceLoader.fetchResourceByVersion(resourceMap.id, startVersion, data(resourceMap, "resource.json", remoteVersion, startVersion, callBack));
    }

    public void getPCRsData(int remoteVersion, int startVersion, GetDataCallBack callBack) {
        ResourceLoader.fetchPcsuiteResourceByVersion(pcresourceMap.id, startVersion, data(pcresourceMap, "pcresource.json", remoteVersion, startVersion, callBack));
    }

    /** Asks the server to switch the account's resource mode (0 or 1); the reply's message is the state. */
    public void switchRsModeAsync(int mode, GetModeCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addParam("mode", mode);
        new HttpRequest(HttpRequest.transform("v2/resource/mode", 1), params, new ResponseParser(1), ShowSelfApp.getAppContext())
                .executeOnMain((request, result) -> {
                    JSONObject json = result instanceof JSONObject ? (JSONObject) result : null;
                    // A missing statuscode defaults to -1 and counts as failure; only 0 is
                    // success.
                    if (json != null && json.optInt("statuscode", -1) == 0) {
                        callBack.callBackSuccess(json.optString("message"));
                    } else {
                        // With no JSON reply at all, the caller gets the localized cannot-connect
                        // text instead of a server message.
                        callBack.callBackFail(json != null ? json.optString("message")
                                : ShowSelfApp.getAppContext().getString(R.string.dialog_text_can_not_connect_serv));
                    }
                });
    }

    @Override
    public Object getResource(String query) {
        Map<?, ?> q = JsonUtil.fromJson(query, Map.class);
        // An unparseable query yields null rather than an exception, assuming JsonUtil returns
        // null on bad input.
        return q == null ? null : find(q, null);
    }

    @Override
    public List<?> getResource(String expression, Map<String, Object> context) {
        if (expression == null) {
            return null;
        }
        if (expression.startsWith("{")) {
            Map<?, ?> q = JsonUtil.fromJson(expression, Map.class);
            // The result is wrapped even when find returns null, so the caller gets a one-element
            // list holding null.
            return Collections.singletonList(q == null ? null : find(q, context));
        }
        if (expression.startsWith("$")) {
            Object value = context == null ? null : context.get(expression.substring(1));
            return value instanceof List ? (List<?>) value : Collections.singletonList(value);
        }
        return Collections.singletonList(expression);
    }

    /** The first entry of q's table whose properties equal all of q's conditions, or its q "property". */
    private Object find(Map<?, ?> q, Map<String, Object> context) {
        // Reads the volatile field once, so a data reply landing during the loop cannot switch
        // tables midway.
        Map<String, List<Map<String, Object>>> lists = resourceMap.dataLists;
        List<Map<String, Object>> list = lists == null ? null : lists.get(String.valueOf(q.get("res")));
        if (list == null) {
            return null;
        }
        // With no conditions, every entry matches, so the table's first entry is returned.
        Map<?, ?> cons = q.get("cons") instanceof Map ? (Map<?, ?>) q.get("cons") : Collections.emptyMap();
        for (Map<String, Object> item : list) {
            boolean match = true;
            for (Map.Entry<?, ?> c : cons.entrySet()) {
                Object want = c.getValue();
                // A "$name" value is looked up only when a context is given; without one the
                // literal "$name" text is compared.
                if (want instanceof String && ((String) want).startsWith("$") && context != null) {
                    want = context.get(((String) want).substring(1));
                }
                // Both sides are compared as strings, so an Integer 5 matches "5"; an absent
                // property becomes "null" and matches only a wanted null.
                match &= String.valueOf(want).equals(String.valueOf(item.get(String.valueOf(c.getKey()))));
            }
            if (match) {
                Object property = q.get("property");
                // Without a "property" key the whole entry map is returned.
                return property == null ? item : item.get(String.valueOf(property));
            }
        }
        return null;
    }

    private static int version(Object result, ResourceMap map) {
        JSONObject json = result instanceof JSONObject ? (JSONObject) result : null;
        // A failed or unparseable reply gives -1 and leaves the id untouched.
        JSONObject data = json == null || json.optInt("statuscode", -1) != 0 ? null : json.optJSONObject("data");
        if (data == null) {
            return -1;
        }
        // A reply without "id" keeps the previous id.
        map.id = data.optInt("id", map.id);
        return data.optInt("version", -1);
    }

    /** Takes the reply's "resources" tables into the set (replacing it from 0) and saves it; calls back in any case. */
    @SuppressWarnings("unchecked")
    private static OnRequestFinishListener data(ResourceMap map, String file, int remoteVersion, int startVersion, GetDataCallBack callBack) {
        return (request, result) -> {
            JSONObject json = result instanceof JSONObject ? (JSONObject) result : null;
            JSONObject data = json == null || json.optInt("statuscode", -1) != 0 ? null : json.optJSONObject("data");
            Map<String, List<Map<String, Object>>> tables = data == null ? null
                    : JsonUtil.fromJson(String.valueOf(data.optJSONObject("resources")), Map.class);
            if (tables != null) {
                Map<String, List<Map<String, Object>>> merged = new HashMap<>();
                // Example: holding {gift, style}, a reply with {gift} from start 5 gives {new
                // gift, style}; from start 0 it gives only {gift}.
                if (startVersion > 0 && map.dataLists != null) {
                    merged.putAll(map.dataLists);
                }
                merged.putAll(tables);
                // The merged map is built aside and then assigned, so readers never see a
                // half-merged set.
                map.dataLists = merged;
                // The version recorded is the one the caller asked for, not a value from the
                // reply.
                map.version = remoteVersion;
                try {
                    Files.write(file(file).toPath(), JsonUtil.toJson(map).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called whether or not anything was applied, so callers must compare versions to tell
            // success.
            callBack.callBackData();
        };
    }

    /**
     * A missing or unreadable file resets the version to 0 and the tables to empty, but keeps the
     * id.
     */
    private static int load(ResourceMap map, String file) {
        ResourceMap saved = null;
        File f = file(file);
        try {
            if (f.exists()) {
                saved = JsonUtil.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), ResourceMap.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.id = saved == null ? map.id : saved.id;
        map.version = saved == null ? 0 : saved.version;
        map.dataLists = saved == null || saved.dataLists == null ? new HashMap<>() : saved.dataLists;
        // The long version is narrowed to int for the callers.
        return (int) map.version;
    }

    private static File file(String name) {
        // The app's private files directory, so both files are per-app and per-user.
        return new File(ShowSelfApp.getAppContext().getFilesDir(), name);
    }
}
